/*
 * Stores queued devices in the "queuedDevices" collection with string keys and lists them by queue
 * name. Injection sets the collection and builds the index before any query runs.
 */
package com.e2e.stingray.core.data.dao.device;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.device.DeviceFilter;
import com.e2e.stingray.core.data.model.device.QueuedDevice;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.IndexOptions;
import com.mongodb.client.model.Indexes;

import javax.inject.Inject;

/**
 * The queued device DAO implementation.
 */
public class QueuedDeviceDaoImpl extends AbstractDao<QueuedDevice> implements QueuedDeviceDao {

    public QueuedDeviceDaoImpl() {
        super(KeyType.STRING, QueuedDevice.class);
    }

    @Inject
    private void setCollection(@MongoDbCollection("queuedDevices") MongoCollection<DeviceFilter> collection) {
        this.collection = collection.withDocumentClass(QueuedDevice.class);
        // The unique index on queue plus _id rejects a second insert of the same pair. findByQueue
        // can use its queue prefix.
        collection.createIndex(
                Indexes.ascending("queue", "_id"),
                new IndexOptions().unique(true)
        );
    }

    @Override
    public Iterable<QueuedDevice> findByQueue(String queue) {
        return collection.find(Filters.eq("queue", queue));
    }
}
