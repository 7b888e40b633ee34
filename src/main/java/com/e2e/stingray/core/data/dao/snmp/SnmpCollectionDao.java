/*
 * Data access contract for SNMP collections, adding a lookup of all members of one group.
 */
package com.e2e.stingray.core.data.dao.snmp;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.snmp.SnmpCollection;

public interface SnmpCollectionDao extends Dao<SnmpCollection> {

    Iterable<SnmpCollection> findByGroup(String groupId);
}
