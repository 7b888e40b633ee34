/*
 * Keeps installed services in the "installedServices" MongoDB collection with String keys. It adds
 * no queries of its own, and the inherited operations work through the collection set at
 * injection.
 */
package com.e2e.stingray.core.data.dao.service;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.service.InstalledService;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;

import javax.inject.Inject;

public class InstalledServiceDaoImpl extends AbstractDao<InstalledService> implements InstalledServiceDao {

    public InstalledServiceDaoImpl() {
        super(KeyType.STRING, InstalledService.class);
    }

    /**
     * withDocumentClass gives a view of the same collection that decodes documents as
     * InstalledService.
     */
    @Inject
    @SuppressWarnings("unused")
    private void setCollection(@MongoDbCollection("installedServices") MongoCollection<InstalledService> collection) {
        this.collection = collection.withDocumentClass(InstalledService.class);
    }
}
