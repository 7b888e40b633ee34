/*
 * Keeps per-object license assignments in Mongo, with each record linking a productId and objectId
 * to a licenseId. Setup creates a unique index on the pair and an index on licenseId, which serve
 * the pair lookup and the license-based queries, count and delete.
 */
package com.e2e.stingray.core.data.dao.license;

import static com.mongodb.client.model.Filters.and;
import static com.mongodb.client.model.Filters.eq;
import static com.mongodb.client.model.Filters.in;
import static com.mongodb.client.model.Filters.ne;
import static com.mongodb.client.model.Updates.set;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.license.LicensedObject;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.IndexOptions;
import com.mongodb.client.model.Indexes;

import javax.inject.Inject;

/** Mongo implementation of {@link LicensedObjectDao} */
public class LicensedObjectDaoImpl extends AbstractDao<LicensedObject> implements LicensedObjectDao {

    public LicensedObjectDaoImpl() {
        super(KeyType.OBJECT_ID, LicensedObject.class);
    }

    @Inject
    private void setCollection(@MongoDbCollection("licensedObjects") MongoCollection<LicensedObject> collection) {
        this.collection = collection.withDocumentClass(LicensedObject.class);
        // createIndex does nothing when an identical index already exists, so repeated injection
        // leaves the indexes unchanged. The unique flag makes a second insert of the same pair
        // fail with a duplicate-key error.
        this.collection.createIndex(Indexes.ascending("productId", "objectId"), new IndexOptions().unique(true));
        this.collection.createIndex(Indexes.ascending("licenseId"));
    }

    @Override
    public LicensedObject findByObject(String productId, String objectId) {
        FindIterable<LicensedObject> iter = collection.find(and(
            eq("productId", productId),
            eq("objectId", objectId)));
        // The unique index allows at most one match. The result is null when there is none.
        return iter.first();
    }
    
    @Override
    public Iterable<LicensedObject> findByObject(String objectId) {
        // Matches the object under every product except one whose productId equals that literal
        // value. Records without a productId also match, because ne matches absent fields.
        return collection.find(and( 
            ne("productId", "\"\""),
            eq("objectId", objectId)));
    }

    @Override
    public Iterable<LicensedObject> findByProduct(String productId) {
        return collection.find(eq("productId", productId));           
    }

    @Override
    public Iterable<LicensedObject> findByLicense(String licenseId) {
        return collection.find(eq("licenseId", licenseId));
    }
    
    @Override
    public int count(String licenseId) {
        // countDocuments returns a long, which is narrowed to int here.
        return (int) collection.countDocuments(eq("licenseId", licenseId));
    }
 
    @Override
    public void updateLicense(String oldLicenseId, String newLicenseId, String ... objectIds) {
        // Moves every record whose objectId is listed, across all products, to newLicenseId. An
        // empty list matches nothing.
        collection.updateMany(in("objectId", objectIds), set("licenseId", newLicenseId));
    }

    @Override
    public void removeLicense(String licenseId) {
        // Deletes the assignment records themselves rather than clearing the link.
        collection.deleteMany(eq("licenseId", licenseId));
    }


}
