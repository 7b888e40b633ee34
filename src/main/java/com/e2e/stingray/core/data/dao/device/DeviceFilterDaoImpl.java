/*
 * Backs device filters with the "deviceFilters" collection and string keys, adding no queries; the
 * private injected setter supplies the collection the base class uses.
 */
package com.e2e.stingray.core.data.dao.device;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.device.DeviceFilter;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;

import javax.inject.Inject;

public class DeviceFilterDaoImpl extends AbstractDao<DeviceFilter> implements DeviceFilterDao {

    public DeviceFilterDaoImpl() {
        super(KeyType.STRING, DeviceFilter.class);
    }

    @Inject
    private void setCollection(@MongoDbCollection("deviceFilters") MongoCollection<DeviceFilter> collection) {
        this.collection = collection.withDocumentClass(DeviceFilter.class);
    }

}
