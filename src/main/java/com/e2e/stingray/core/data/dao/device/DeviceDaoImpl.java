/*
 * Backs the device DAO with the "devices" collection using string keys. The injected collection is
 * set before use, and findByService matches the managedService field exactly.
 */
package com.e2e.stingray.core.data.dao.device;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;

import javax.inject.Inject;

public class DeviceDaoImpl extends AbstractDao<Device> implements DeviceDao {

    public DeviceDaoImpl() {
        super(KeyType.STRING, Device.class);
    }

    @Inject
    private void setCollection(@MongoDbCollection("devices") MongoCollection<Device> collection) {
        this.collection = collection.withDocumentClass(Device.class);
    }

    @Override
    public Iterable<Device> findByService(String service) {
        // Returns a lazy result; the query runs only when the caller iterates it.
        return collection.find(Filters.eq("managedService", service));
    }
}
