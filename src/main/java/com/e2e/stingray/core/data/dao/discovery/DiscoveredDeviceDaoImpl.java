/*
 * Keeps devices found by discovery requests in the "discoveredDevices" collection, keyed by
 * ObjectId. Each record links a requestId to an embedded device identified by its _id. The unique
 * index built at injection allows one record per request and device pair, which the single-result
 * lookup and deleteOne rely on.
 */
package com.e2e.stingray.core.data.dao.discovery;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.discovery.DiscoveredDevice;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.IndexOptions;
import com.mongodb.client.model.Indexes;

import java.util.List;

import javax.inject.Inject;

import org.bson.conversions.Bson;

/**
 * DAO implementation.
 */
public class DiscoveredDeviceDaoImpl extends AbstractDao<DiscoveredDevice> implements DiscoveredDeviceDao {

    public DiscoveredDeviceDaoImpl() {
        super(KeyType.OBJECT_ID, DiscoveredDevice.class);
    }

    @Inject
    private void setCollection(@MongoDbCollection("discoveredDevices") MongoCollection<DiscoveredDevice> collection) {
        this.collection = collection.withDocumentClass(DiscoveredDevice.class);

        // Inserting the same device twice for one request fails with a duplicate key error instead
        // of creating a second record.
        this.collection.createIndex(
                Indexes.ascending("requestId", "device._id"),
                new IndexOptions().unique(true)
        );
    }

    @Override
    public Iterable<DiscoveredDevice> findByRequest(String requestId) {
        return collection.find(Filters.eq("requestId", requestId));
    }

    @Override
    public DiscoveredDevice findByRequest(String requestId, String deviceId) {
        // Returns null when no record matches, since first() yields null on an empty result.
        return collection.find(Filters.and(
                Filters.eq("requestId", requestId),
                Filters.eq("device._id", deviceId)
        )).first();
    }

    @Override
    public void removeByRequest(String requestId) {
        collection.deleteMany(Filters.eq("requestId", requestId));
    }

    @Override
    public void removeByRequest(String requestId, String deviceId) {
        // Removes at most one record; the unique index means no other record can match the same
        // pair.
        collection.deleteOne(Filters.and(
                Filters.eq("requestId", requestId),
                Filters.eq("device._id", deviceId)
        ));
    }

    @Override
    public void removeByDevice(String deviceId) {
        collection.deleteMany(Filters.eq("device._id", deviceId));
    }

    @Override
    public void removeByDevice(List<String> deviceIds) {
        // An empty list matches nothing, so no records are deleted.
        collection.deleteMany(Filters.in("device._id", deviceIds));
    }
}
