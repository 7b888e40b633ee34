/*
 * Stores syslog messages in the "syslog" MongoDB collection with ObjectId keys, and indexes
 * deviceId at injection for the per-device queries. Time windows are half-open, [from, to), and
 * the same filter shape is used for reads and deletes. Ranged reads come back sorted by timestamp,
 * while the device-only read has no order.
 */
package com.e2e.stingray.core.data.dao.syslog;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.model.syslog.SyslogMessage;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.Indexes;
import com.mongodb.client.model.Sorts;

import javax.inject.Inject;

public class SyslogDaoImpl extends AbstractDao<SyslogMessage> implements SyslogDao {

    public SyslogDaoImpl() {
        super(KeyType.OBJECT_ID, SyslogMessage.class);
    }

    /**
     * Injection also ensures an ascending index on deviceId, which the findByDevice and
     * removeByDevice filters can use. Creating an index that already exists with the same spec has
     * no effect.
     */
    @Inject
    @SuppressWarnings("unused")
    private void setCollection(@MongoDbCollection("syslog") MongoCollection<SyslogMessage> collection) {
        this.collection = collection.withDocumentClass(SyslogMessage.class);
        collection.createIndex(Indexes.ascending("deviceId"));
    }

    @Override
    public Iterable<SyslogMessage> find(Timestamp from, Timestamp to) {
        // The range includes from and excludes to: a window from 10:00 to 11:00 takes a 10:00
        // message, and the 11:00 message falls into the next window, so back-to-back windows never
        // count a message twice. A null bound throws NullPointerException on asDate().
        return collection.find(Filters.and(
                Filters.gte("timestamp", from.asDate()),
                Filters.lt("timestamp", to.asDate())))
                .sort(Sorts.ascending("timestamp"));
    }

    @Override
    public Iterable<SyslogMessage> findByDevice(String deviceId) {
        // No sort is applied, so the order is whatever MongoDB returns.
        return collection.find(Filters.eq("deviceId", deviceId));
    }

    @Override
    public Iterable<SyslogMessage> findByDevice(String deviceId, Timestamp from, Timestamp to) {
        // Combines the device match with the same half-open [from, to) window as find, sorted
        // ascending by timestamp.
        return collection.find(Filters.and(
                Filters.eq("deviceId", deviceId),
                Filters.gte("timestamp", from.asDate()),
                Filters.lt("timestamp", to.asDate())))
                .sort(Sorts.ascending("timestamp"));
    }

    @Override
    public void remove(Timestamp from, Timestamp to) {
        // Deletes with the same half-open bounds as find, so the messages removed here are exactly
        // those find returns for the same window.
        collection.deleteMany(Filters.and(
                Filters.gte("timestamp", from.asDate()),
                Filters.lt("timestamp", to.asDate())));
    }

    @Override
    public void removeByDevice(String deviceId) {
        // Deletes every message for the device, in any time range.
        collection.deleteMany(Filters.eq("deviceId", deviceId));
    }
}
