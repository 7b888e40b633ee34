/*
 * Implements SnmpTrapConfigService as a thin pass-through: each method makes exactly one
 * SnmpTrapConfigDao call and returns its result unchanged. Unlike the collection and rule
 * services, the reads are not passed through LicensedComponentService.
 */
package com.e2e.stingray.core.service.snmp;

import com.e2e.stingray.core.data.dao.snmp.SnmpTrapConfigDao;
import com.e2e.stingray.core.data.model.snmp.SnmpTrapConfig;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

@ApplicationScoped
public class SnmpTrapConfigServiceImpl implements SnmpTrapConfigService {
    @Inject
    private SnmpTrapConfigDao snmpTrapConfigDao;

    @Override
    public void addSnmpTrapConfig(SnmpTrapConfig snmpTrapConfig) {
        snmpTrapConfigDao.insert(snmpTrapConfig);
    }

    @Override
    public SnmpTrapConfig retrieveSnmpTrapConfig(String name) {
        return snmpTrapConfigDao.find(name);
    }

    @Override
    public Iterable<SnmpTrapConfig> retrieveSnmpTrapConfigs() {
        return snmpTrapConfigDao.find();
    }

    @Override
    public Iterable<SnmpTrapConfig> retrieveSnmpTrapConfigsByGroup(String group) {
        return snmpTrapConfigDao.findByGroup(group);
    }

    @Override
    public void updateSnmpTrapConfig(SnmpTrapConfig snmpTrapConfig) {
        // Updates by the config's id, whereas lookup and removal take a name, so the object passed
        // in must carry its id.
        snmpTrapConfigDao.update(snmpTrapConfig.getId(), snmpTrapConfig);
    }

    @Override
    public void removeSnmpTrapConfig(String name) {
        snmpTrapConfigDao.remove(name);
    }
}
