/*
 * Stores SNMP collections in the "snmpCollections" MongoDB collection with String keys. Injection
 * sets the document-typed handle. findByGroup returns one group's entries ordered by their order
 * field.
 */
package com.e2e.stingray.core.data.dao.snmp;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.snmp.SnmpCollection;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.Sorts;

import javax.inject.Inject;

public class SnmpCollectionDaoImpl extends AbstractDao<SnmpCollection> implements SnmpCollectionDao {

    public SnmpCollectionDaoImpl() {
        super(KeyType.STRING, SnmpCollection.class);
    }

    /**
     * Method injection sets the inherited collection field, which both the inherited operations
     * and findByGroup query.
     */
    @Inject
    @SuppressWarnings("unused")
    private void setCollection(@MongoDbCollection("snmpCollections") MongoCollection<SnmpCollection> collection) {
        this.collection = collection.withDocumentClass(SnmpCollection.class);
    }

    @Override
    public Iterable<SnmpCollection> findByGroup(String groupId) {
        // Results come back sorted ascending by order, so entries with order 1, 3, 2 are returned
        // as 1, 2, 3; a null groupId matches documents whose group is null or missing.
        return collection.find(Filters.eq("group", groupId)).sort(Sorts.ascending("order"));
    }
}
