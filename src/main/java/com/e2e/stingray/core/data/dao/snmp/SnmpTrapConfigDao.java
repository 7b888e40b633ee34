/*
 * Data access contract for SNMP trap configurations, adding a lookup by group.
 */
package com.e2e.stingray.core.data.dao.snmp;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.snmp.SnmpTrapConfig;

public interface SnmpTrapConfigDao extends Dao<SnmpTrapConfig> {

    Iterable<SnmpTrapConfig> findByGroup(String groupId);
}
