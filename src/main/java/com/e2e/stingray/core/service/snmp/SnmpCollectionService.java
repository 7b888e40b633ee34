/*
 * Declares create, lookup, list, group-filtered list, update and delete operations for SNMP
 * collections; single lookups and removals are keyed by name.
 */
package com.e2e.stingray.core.service.snmp;

import com.e2e.stingray.core.data.model.snmp.SnmpCollection;

public interface SnmpCollectionService {
    void addSnmpCollection(SnmpCollection snmpCollection);

    SnmpCollection retrieveSnmpCollection(String name);

    Iterable<SnmpCollection> retrieveSnmpCollections();

    Iterable<SnmpCollection> retrieveSnmpCollectionsByGroup(String group);

    void updateSnmpCollection(SnmpCollection snmpCollection);

    void removeSnmpCollection(String name);
}
