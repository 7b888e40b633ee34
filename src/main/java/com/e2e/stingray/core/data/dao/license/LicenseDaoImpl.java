/*
 * Stores License records in Mongo under ObjectId keys and answers lookups with single-field
 * equality filters.
 */
package com.e2e.stingray.core.data.dao.license;

import static com.mongodb.client.model.Filters.eq;
import static com.mongodb.client.model.Updates.combine;
import static com.mongodb.client.model.Updates.set;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.license.License;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoCollection;

import java.time.LocalDate;

import javax.inject.Inject;

import org.bson.types.ObjectId;

/** Mongo implementation of {@link LicenseDao} */
public class LicenseDaoImpl extends AbstractDao<License> implements LicenseDao {

    public LicenseDaoImpl() {
        super(KeyType.OBJECT_ID, License.class);
    }
    
    @Inject
    private void setCollection(@MongoDbCollection("licenses") MongoCollection<License> collection) {
        this.collection = collection.withDocumentClass(License.class);        
    }

    @Override
    public License findByKey(String key) {
        FindIterable<License> iter = collection.find(eq("key", key));
        // Returns the first match, or null when no license has this key.
        return iter.first();
    }

    @Override
    public Iterable<License> findByProduct(String productId) {
        // The returned iterable is lazy, and the query runs when it is iterated.
        return collection.find(eq("productId", productId));
    }
    
    @Override
    public void updateExpDate(String licenseId, String licenseKey, LocalDate date) {
        // new ObjectId throws IllegalArgumentException unless licenseId is a 24-character hex
        // string. Both fields change in one update, the date is stored as ISO-8601 text, and an
        // unknown id changes nothing.
        collection.updateOne(eq("_id", new ObjectId(licenseId)), combine(
            set("key", licenseKey),
            set("expDate", date.toString())));
    }
}
