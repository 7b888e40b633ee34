/*
 * Mongo-backed ServiceProvider storage with string keys, where AbstractDao runs queries once the
 * injected collection is set.
 */
package com.e2e.stingray.core.data.dao.logistics;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.logistics.ServiceProvider;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;

import javax.inject.Inject;

public class ServiceProviderDaoImpl extends AbstractDao<ServiceProvider> implements ServiceProviderDao {

    public ServiceProviderDaoImpl() {
        super(KeyType.STRING, ServiceProvider.class);
    }
    
    /**
     * Injection runs after the constructor, so this assignment must happen before any base-class
     * call that uses collection.
     */
    @Inject
    private void setCollection(@MongoDbCollection("serviceProviders") MongoCollection<ServiceProvider> collection) {
        this.collection = collection.withDocumentClass(ServiceProvider.class);
    }
}
