/*
 * Implements SnmpCollectionService by delegating each call to SnmpCollectionDao. The three read
 * methods also pass the DAO result through LicensedComponentService.get before returning it, while
 * add, update and remove go to the DAO directly.
 */
package com.e2e.stingray.core.service.snmp;

import com.e2e.stingray.core.data.dao.snmp.SnmpCollectionDao;
import com.e2e.stingray.core.data.model.snmp.SnmpCollection;
import com.e2e.stingray.core.service.component.LicensedComponentService;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

@ApplicationScoped
public class SnmpCollectionServiceImpl implements SnmpCollectionService {
    @Inject
    private SnmpCollectionDao snmpCollectionDao;
    @Inject
    private LicensedComponentService licensedComponentService;

    @Override
    public void addSnmpCollection(SnmpCollection snmpCollection) {
        snmpCollectionDao.insert(snmpCollection);
    }

    @Override
    public SnmpCollection retrieveSnmpCollection(String name) {
        // Callers receive whatever licensedComponentService.get returns for the found collection,
        // not the raw DAO result.
        return licensedComponentService.get(snmpCollectionDao.find(name));
    }

    @Override
    public Iterable<SnmpCollection> retrieveSnmpCollections() {
        return licensedComponentService.get(snmpCollectionDao.find());
    }

    @Override
    public Iterable<SnmpCollection> retrieveSnmpCollectionsByGroup(String group) {
        return licensedComponentService.get(snmpCollectionDao.findByGroup(group));
    }

    @Override
    public void updateSnmpCollection(SnmpCollection snmpCollection) {
        // The DAO update is keyed by the collection's id, not by the name that retrieve and remove
        // use.
        snmpCollectionDao.update(snmpCollection.getId(), snmpCollection);
    }

    @Override
    public void removeSnmpCollection(String name) {
        snmpCollectionDao.remove(name);
    }
}
