/*
 * Stores device groups in the "deviceGroups" collection with string keys and finds them by owner
 * name.
 */
package com.e2e.stingray.core.data.dao.device;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.device.DeviceGroup;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;

import javax.inject.Inject;

public class DeviceGroupDaoImpl extends AbstractDao<DeviceGroup> implements DeviceGroupDao {

    public DeviceGroupDaoImpl() {
        super(KeyType.STRING, DeviceGroup.class);
    }

    @Inject
    private void setCollection(@MongoDbCollection("deviceGroups") MongoCollection<DeviceGroup> collection) {
        this.collection = collection.withDocumentClass(DeviceGroup.class);
    }

    @Override
    public Iterable<DeviceGroup> findByUser(String username) {
        // The dotted path matches a group if any element of its owners array has that name, so a
        // user who owns several groups gets all of them.
        return collection.find(Filters.eq("owners.name", username));
    }
}
