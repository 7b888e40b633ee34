/*
 * Keeps SNMP trap groups in the "snmpTrapGroups" MongoDB collection with String keys. The
 * inherited operations use the handle set at injection.
 */
package com.e2e.stingray.core.data.dao.snmp;

import com.e2e.stingray.core.data.dao.AbstractDao;
import com.e2e.stingray.core.data.model.snmp.SnmpTrapGroup;
import com.e2e.stingray.core.data.mongo.MongoDbCollection;
import com.mongodb.client.MongoCollection;

import javax.inject.Inject;

public class SnmpTrapGroupDaoImpl extends AbstractDao<SnmpTrapGroup> implements SnmpTrapGroupDao {

    public SnmpTrapGroupDaoImpl() {
        super(KeyType.STRING, SnmpTrapGroup.class);
    }

    /**
     * The injected handle is rebound so that documents decode as SnmpTrapGroup.
     */
    @Inject
    @SuppressWarnings("unused")
    private void setCollection(@MongoDbCollection("snmpTrapGroups") MongoCollection<SnmpTrapGroup> collection) {
        this.collection = collection.withDocumentClass(SnmpTrapGroup.class);
    }
}
