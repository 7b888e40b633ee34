/*
 * Stores YANG models in the yangModels collection, where one name and version pair identifies one
 * model.
 */
package com.e2e.stingray.core.data.dao.yang;

import static com.mongodb.client.model.Filters.and;
import static com.mongodb.client.model.Filters.eq;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.yang.YangModel;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.IndexOptions;
import com.mongodb.client.model.Indexes;

import javax.inject.Inject;

public class YangModelDaoImpl extends AbstractDao<YangModel> implements YangModelDao {

    public YangModelDaoImpl() {
        super(KeyType.STRING, YangModel.class);
    }

    @Inject
    private void setCollection(@MongoDbCollection("yangModels") MongoCollection<YangModel> collection) {
        this.collection = collection.withDocumentClass(YangModel.class);
        // Creates a unique compound index at injection, leaving it unchanged if it already exists.
        // A second insert of the same name and version then fails on the server.
        this.collection.createIndex(Indexes.ascending("name", "version"), new IndexOptions().unique(true));
    }

    @Override
    public YangModel find(String name, String version) {
        return collection.find(and(eq("name", name), eq("version", version))).first();
    }

    @Override
    public void remove(String name, String version) {
        // Deletes at most one document; given the unique index, that is the only holder of the
        // pair. No match deletes nothing.
        collection.deleteOne(and(eq("name", name), eq("version", version)));
    }
}
