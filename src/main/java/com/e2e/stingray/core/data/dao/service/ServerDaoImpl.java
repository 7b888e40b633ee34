/*
 * Keeps servers in the "servers" MongoDB collection with String keys. It adds no queries, and the
 * inherited operations use the collection set by method injection.
 */
package com.e2e.stingray.core.data.dao.service;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.service.Server;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;

import javax.inject.Inject;

public class ServerDaoImpl extends AbstractDao<Server> implements ServerDao {

    public ServerDaoImpl() {
        super(KeyType.STRING, Server.class);
    }

    /**
     * The injected handle is rebound so that documents decode as Server.
     */
    @Inject
    @SuppressWarnings("unused")
    private void setCollection(@MongoDbCollection("servers") MongoCollection<Server> collection) {
        this.collection = collection.withDocumentClass(Server.class);
    }
}
