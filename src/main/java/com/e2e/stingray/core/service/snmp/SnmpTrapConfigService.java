/*
 * Declares create, lookup, list, group-filtered list, update and delete operations for SNMP trap
 * configurations; single lookups and removals are keyed by name.
 */
package com.e2e.stingray.core.service.snmp;

import com.e2e.stingray.core.data.model.snmp.SnmpTrapConfig;

public interface SnmpTrapConfigService {
    void addSnmpTrapConfig(SnmpTrapConfig snmpTrapConfig);

    SnmpTrapConfig retrieveSnmpTrapConfig(String name);

    Iterable<SnmpTrapConfig> retrieveSnmpTrapConfigs();

    Iterable<SnmpTrapConfig> retrieveSnmpTrapConfigsByGroup(String group);

    void updateSnmpTrapConfig(SnmpTrapConfig snmpTrapConfig);

    void removeSnmpTrapConfig(String name);
}
