/*
 * Implements NetconfConfigService as an application-scoped pass-through. Each call maps one-to-one
 * onto a NetconfConfigDao method, and lookups return whatever the DAO returns, including any null
 * or empty result, unchanged.
 */
package com.e2e.stingray.core.service.netconf;

import com.e2e.stingray.core.data.dao.netconf.NetconfConfigDao;
import com.e2e.stingray.core.data.model.netconf.NetconfConfig;
import com.e2e.stingray.core.data.model.netconf.NetconfConfigType;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

@ApplicationScoped
public class NetconfConfigServiceImpl implements NetconfConfigService {

    @Inject
    private NetconfConfigDao netconfConfigDao;

    @Override
    public void addNetconfConfig(NetconfConfig config) {
        netconfConfigDao.insert(config);
    }

    @Override
    public NetconfConfig retrieveNetconfConfig(String id) {
        return netconfConfigDao.find(id);
    }

    @Override
    public Iterable<NetconfConfig> retrieveNetconfConfigs() {
        return netconfConfigDao.find();
    }

    @Override
    public NetconfConfig retrieveNetconfConfigByName(String name) {
        return netconfConfigDao.findByName(name);
    }

    @Override
    public Iterable<NetconfConfig> retrieveNetconfConfigsByType(NetconfConfigType type) {
        return netconfConfigDao.findByType(type);
    }

    @Override
    public void removeNetconfConfig(String id) {
        netconfConfigDao.remove(id);
    }

    @Override
    public void updateNetconfConfig(NetconfConfig config) {
        // The update key comes from the config's own id, so the object must carry the id of the
        // stored record it replaces.
        netconfConfigDao.update(config.getId(), config);
    }

}
