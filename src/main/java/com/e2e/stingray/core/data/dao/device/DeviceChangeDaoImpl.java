/*
 * Reads and deletes device change records in the "deviceChanges" collection, keyed by ObjectId.
 * Each query selects a half-open window on the timestamp field, optionally narrowed by device id,
 * and the two indexes built at injection back those filters.
 */
package com.e2e.stingray.core.data.dao.device;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.model.device.DeviceChange;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.Indexes;
import com.mongodb.client.model.Sorts;

import javax.inject.Inject;

import org.bson.conversions.Bson;

/**
 * The device change DAO implementation.
 */
public class DeviceChangeDaoImpl extends AbstractDao<DeviceChange> implements DeviceChangeDao {

    public DeviceChangeDaoImpl() {
        super(KeyType.OBJECT_ID, DeviceChange.class);
    }

    @Inject
    private void setCollection(@MongoDbCollection("deviceChanges") MongoCollection<DeviceChange> collection) {
        this.collection = collection.withDocumentClass(DeviceChange.class);
        // The deviceId-first compound index serves both findByDevice forms, which match on device
        // and then range over timestamp. Creating an identical existing index again is a no-op in
        // MongoDB.
        collection.createIndex(Indexes.ascending("deviceId", "timestamp"));
        // Serves find, which filters and sorts on timestamp alone.
        collection.createIndex(Indexes.ascending("timestamp"));
    }

    @Override
    public Iterable<DeviceChange> find(Timestamp from, Timestamp to) {
        // The window includes from and excludes to. With back-to-back windows 10:00–11:00 and
        // 11:00–12:00, a change at exactly 11:00 is counted only once.
        return collection.find(Filters.and(
                Filters.gte("timestamp", from.asDate()),
                Filters.lt("timestamp", to.asDate())
        )).sort(Sorts.ascending("timestamp"));
    }

    @Override
    public Iterable<DeviceChange> findByDevice(Timestamp from, Timestamp to, String... deviceId) {
        // An empty deviceId array gives an empty $in list, which matches no documents; unlike
        // find, these results are not sorted.
        return collection.find(Filters.and(
                Filters.in("deviceId", deviceId),
                Filters.gte("timestamp", from.asDate()),
                Filters.lt("timestamp", to.asDate())
        ));
    }

    @Override
    public Iterable<DeviceChange> findByDevice(String deviceId, Timestamp from, Timestamp to) {
        return collection.find(Filters.and(
                Filters.eq("deviceId", deviceId),
                Filters.gte("timestamp", from.asDate()),
                Filters.lt("timestamp", to.asDate())
        ));
    }

    @Override
    public void removeByDevice(String deviceId) {
        collection.deleteMany(Filters.eq("deviceId", deviceId));
    }
}
