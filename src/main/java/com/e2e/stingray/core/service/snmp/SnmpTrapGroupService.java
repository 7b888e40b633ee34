/*
 * Declares create, lookup by name, list-all, update and delete-by-name operations for SNMP trap
 * groups.
 */
package com.e2e.stingray.core.service.snmp;

import com.e2e.stingray.core.data.model.snmp.SnmpTrapGroup;

public interface SnmpTrapGroupService {
    void addSnmpTrapGroup(SnmpTrapGroup snmpTrapGroup);

    SnmpTrapGroup retrieveSnmpTrapGroup(String name);

    Iterable<SnmpTrapGroup> retrieveSnmpTrapGroups();

    void updateSnmpTrapGroup(SnmpTrapGroup snmpTrapGroup);

    void removeSnmpTrapGroup(String name);
}
