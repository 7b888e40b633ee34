/*
 * Persists resources in the "resources" MongoDB collection with ObjectId keys. The injector hands
 * over a collection handle, which is rebound to decode Resource documents. The inherited
 * operations and findByType then run against that handle.
 */
package com.e2e.stingray.core.data.dao.resource;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.report.Report;
import com.e2e.stingray.core.data.model.resource.Resource;
import com.e2e.stingray.core.data.model.resource.ResourceType;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;

import javax.inject.Inject;

public class ResourceDaoImpl extends AbstractDao<Resource> implements ResourceDao {

    public ResourceDaoImpl() {
        super(KeyType.OBJECT_ID, Resource.class);
    }

    /**
     * Method injection sets the inherited collection field, and every query here needs it.
     * withDocumentClass returns a view of the same collection that decodes documents as Resource,
     * whatever type the injected handle was declared with.
     */
    @Inject
    @SuppressWarnings("unused")
    private void setCollection(@MongoDbCollection("resources") MongoCollection<Report> collection) {
        this.collection = collection.withDocumentClass(Resource.class);
    }

    @Override
    public Iterable<Resource> findByType(ResourceType type) {
        // Compares resourceType with the enum constant's name() string, so stored values must be
        // those names; a null type throws NullPointerException.
        return collection.find(Filters.eq("resourceType", type.name()));
    }
}
