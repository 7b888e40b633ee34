/*
 * Stores discovery results in the "discoveryResults" collection with string keys and reads them
 * back as a subclass the caller chooses. findByType derives the stored type value from a fresh
 * instance of the class. findByRequest looks a result up by its _id, which holds the request id.
 */
package com.e2e.stingray.core.data.dao.discovery;

import com.e2e.stingray.core.data.DataException;
import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.discovery.DiscoveryResult;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;

import javax.inject.Inject;

/**
 * DAO implementation.
 */
public class DiscoveryResultDaoImpl extends AbstractDao<DiscoveryResult> implements DiscoveryResultDao {

    public DiscoveryResultDaoImpl() {
        super(KeyType.STRING, DiscoveryResult.class);
    }

    @Inject
    private void setCollection(@MongoDbCollection("discoveryResults") MongoCollection<DiscoveryResult> collection) {
        this.collection = collection.withDocumentClass(DiscoveryResult.class);
    }

    @Override
    public <T extends DiscoveryResult> Iterable<T> findByType(Class<T> type) {
        try {
            // Reflection needs a no-argument constructor. The new instance is used only to read
            // its getType() value, and matching documents are decoded as the given class.
            return collection.find(Filters.eq("type", type.getDeclaredConstructor().newInstance().getType()), type);
        } catch (Exception e) {
            // Covers a missing constructor, an abstract class and a failing constructor; query
            // errors arise later, when the lazy result is iterated.
            throw new DataException("Could not find discovery results for type: " + type.getCanonicalName(), e);
        }
    }

    @Override
    public <T extends DiscoveryResult> T findByRequest(String requestId, Class<T> type) {
        // Decodes as the requested class without checking the stored type field; returns null if
        // no result has that id.
        return collection.find(Filters.eq("_id", requestId), type).first();
    }
}
