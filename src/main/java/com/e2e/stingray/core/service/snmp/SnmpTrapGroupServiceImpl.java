/*
 * Implements SnmpTrapGroupService by forwarding each call once to SnmpTrapGroupDao and returning
 * the DAO result as it is.
 */
package com.e2e.stingray.core.service.snmp;

import com.e2e.stingray.core.data.dao.snmp.SnmpTrapGroupDao;
import com.e2e.stingray.core.data.model.snmp.SnmpTrapGroup;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

@ApplicationScoped
public class SnmpTrapGroupServiceImpl implements SnmpTrapGroupService {
    @Inject
    private SnmpTrapGroupDao snmpTrapGroupDao;

    @Override
    public void addSnmpTrapGroup(SnmpTrapGroup snmpTrapGroup) {
        snmpTrapGroupDao.insert(snmpTrapGroup);
    }

    @Override
    public SnmpTrapGroup retrieveSnmpTrapGroup(String name) {
        return snmpTrapGroupDao.find(name);
    }

    @Override
    public Iterable<SnmpTrapGroup> retrieveSnmpTrapGroups() {
        return snmpTrapGroupDao.find();
    }

    @Override
    public void updateSnmpTrapGroup(SnmpTrapGroup snmpTrapGroup) {
        // Trap groups are updated by name rather than by id, which is the same key that
        // retrieveSnmpTrapGroup and removeSnmpTrapGroup use.
        snmpTrapGroupDao.update(snmpTrapGroup.getName(), snmpTrapGroup);
    }

    @Override
    public void removeSnmpTrapGroup(String name) {
        snmpTrapGroupDao.remove(name);
    }
}
