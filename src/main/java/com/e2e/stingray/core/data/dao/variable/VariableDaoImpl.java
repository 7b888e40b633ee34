/*
 * Keeps global variables in the variables collection and treats one as a counter by incrementing
 * its value field on the server.
 */
package com.e2e.stingray.core.data.dao.variable;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.variable.GlobalVariable;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;

import javax.inject.Inject;

import org.bson.Document;

public class VariableDaoImpl extends AbstractDao<GlobalVariable> implements VariableDao {

    public VariableDaoImpl() {
        super(KeyType.STRING, GlobalVariable.class);
    }

    @Inject
    private void setCollection(@MongoDbCollection("variables") MongoCollection<GlobalVariable> collection) {
        this.collection = collection.withDocumentClass(GlobalVariable.class);
    }

    @Override
    public Long getNextSequence(String name) {
        // The increment is atomic, and by default the driver returns the document as it was before
        // the update. A stored 5 becomes 6, but the 5 is what is read back.
        GlobalVariable var = collection.findOneAndUpdate(Filters.eq("_id", name),
                new Document("$inc", new Document("value", 1)));
        // No upsert is requested, so an unknown name creates nothing and yields null.
        if (var == null) {
            return null;
        }
        return var.asLong();
    }
}
