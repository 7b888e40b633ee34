/*
 * Stores SNMP trap configurations in the "snmpTrapConfigs" MongoDB collection with ObjectId keys.
 * Injection both binds the collection and ensures a unique index, so within one group each oid can
 * appear only once. findByGroup returns a group's configs in no set order.
 */
package com.e2e.stingray.core.data.dao.snmp;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.snmp.SnmpTrapConfig;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.IndexOptions;
import com.mongodb.client.model.Indexes;

import javax.inject.Inject;

public class SnmpTrapConfigDaoImpl extends AbstractDao<SnmpTrapConfig> implements SnmpTrapConfigDao {

    public SnmpTrapConfigDaoImpl() {
        super(KeyType.OBJECT_ID, SnmpTrapConfig.class);
    }

    @Inject
    @SuppressWarnings("unused")
    private void setCollection(@MongoDbCollection("snmpTrapConfigs") MongoCollection<SnmpTrapConfig> collection) {
        this.collection = collection.withDocumentClass(SnmpTrapConfig.class);
        // The unique compound index on (group, oid) makes a second insert with the same pair fail
        // with a duplicate key error. Repeating this call with the same spec leaves the index as
        // it is, and it fails if existing documents already duplicate a pair.
        collection.createIndex(Indexes.ascending("group", "oid"), new IndexOptions().unique(true));
    }

    @Override
    public Iterable<SnmpTrapConfig> findByGroup(String groupId) {
        // Unlike the SNMP collection lookup, this applies no sort.
        return collection.find(Filters.eq("group", groupId));
    }
}
