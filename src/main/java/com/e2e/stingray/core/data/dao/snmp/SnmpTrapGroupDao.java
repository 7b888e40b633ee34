/*
 * Data access contract for SNMP trap groups, using only the shared Dao operations.
 */
package com.e2e.stingray.core.data.dao.snmp;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.snmp.SnmpTrapGroup;

public interface SnmpTrapGroupDao extends Dao<SnmpTrapGroup> {
}
