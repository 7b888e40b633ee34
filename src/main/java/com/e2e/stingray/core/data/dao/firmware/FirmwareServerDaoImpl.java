/*
 * Provides Mongo-backed storage for FirmwareServer records by passing string keys and the entity
 * class to AbstractDao, which then works on the collection supplied here by injection.
 */
package com.e2e.stingray.core.data.dao.firmware;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.firmware.FirmwareServer;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;

import javax.inject.Inject;

/** Mongo implementation of {@link FirmwareServerDao} */
public class FirmwareServerDaoImpl extends AbstractDao<FirmwareServer> implements FirmwareServerDao {

    public FirmwareServerDaoImpl() {
        super(KeyType.STRING, FirmwareServer.class);
    }
    
    /**
     * JSR-330 method injection calls this after the constructor, so the collection field stays
     * unset until then.
     */
    @Inject
    private void setCollection(@MongoDbCollection("firmwareServers") MongoCollection<FirmwareServer> collection) {
        this.collection = collection.withDocumentClass(FirmwareServer.class);
    }

}
