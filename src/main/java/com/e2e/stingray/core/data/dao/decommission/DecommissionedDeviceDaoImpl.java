/*
 * Stores decommissioned devices in the "decommissionedDevices" collection with string keys. The
 * injector sets the collection first, and service lookups and deletes then run against it.
 */
package com.e2e.stingray.core.data.dao.decommission;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.Updates;

import javax.inject.Inject;

/**
 * DAO implementation.
 */
public class DecommissionedDeviceDaoImpl extends AbstractDao<Device> implements DecommissionedDeviceDao {

    public DecommissionedDeviceDaoImpl() {
        super(KeyType.STRING, Device.class);
    }

    @Inject
    private void setCollection(@MongoDbCollection("decommissionedDevices") MongoCollection<Device> collection) {
        this.collection = collection.withDocumentClass(Device.class);
    }

    @Override
    public Iterable<Device> findByService(String service) {
        return collection.find(Filters.eq("managedService", service));
    }

    @Override
    public void delete(String id) {
        // Marks the device by setting its deleted field to true rather than removing the document;
        // an id that matches nothing leaves the collection unchanged.
        collection.updateOne(Filters.eq("_id", id), Updates.set("deleted", true));
    }
}
