/*
 * Stores Device entities as hosts with string keys, using the collection injected under the
 * "hosts" qualifier.
 */
package com.e2e.stingray.core.data.dao.host;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;

import javax.inject.Inject;

public class HostDaoImpl extends AbstractDao<Device> implements HostDao {

    public HostDaoImpl() {
        super(KeyType.STRING, Device.class);
    }
    
    @Inject
    private void setCollection(@MongoDbCollection("hosts") MongoCollection<Device> collection) {
        // withDocumentClass gives a view that decodes each document as Device, the type HostDao
        // exposes.
        this.collection = collection.withDocumentClass(Device.class);
    }
}
