package com.e2e.stingray.core.service.changemanagement;

import com.e2e.stingray.core.data.dao.changemanagement.ChangeConfigDao;
import com.e2e.stingray.core.data.dao.changemanagement.ConfigDataDao;
import com.e2e.stingray.core.data.model.changemanagement.ChangeConfig;
import com.e2e.stingray.core.data.model.changemanagement.ChangeType;
import com.e2e.stingray.core.data.model.changemanagement.ConfigData;
import com.e2e.stingray.core.service.component.LicensedComponentService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

/**
 * Writes go straight to ChangeConfigDao or ConfigDataDao. Reads first pass the DAO results through
 * LicensedComponentService.get, then fill each returned config with its data entries mapped by
 * entry name. Lookups therefore cost one config-data query per config that declares a data type.
 */
@ApplicationScoped
public class ChangeConfigServiceImpl implements ChangeConfigService {

    @Inject
    private ChangeConfigDao changeConfigDao;
    @Inject
    private ConfigDataDao configDataDao;
    @Inject
    private LicensedComponentService licensedComponentService;

    @Override
    public void addChangeConfig(ChangeConfig<?> changeConfig) {
        changeConfigDao.insert(changeConfig);
    }

    @Override
    public ChangeConfig<?> retrieveChangeConfig(String name) {
        // If get returns null for the DAO result, the method returns null without querying config
        // data.
        ChangeConfig<?> config = licensedComponentService.get(changeConfigDao.find(name));
        if (config == null) {
            return null;
        }
        // The raw Map cast is needed because ChangeConfig<?> cannot accept the wildcard map type
        // directly.
        config.setConfigData((Map) retrieveConfigData(config));
        return config;
    }

    @Override
    public Iterable<ChangeConfig<?>> retrieveChangeConfigs() {
        return retrieveConfigs(licensedComponentService.get(changeConfigDao.find()));
    }

    @Override
    public Iterable<ChangeConfig<?>> retrieveChangeConfigsByType(ChangeType changeType) {
        return retrieveConfigs(licensedComponentService.get(changeConfigDao.findByType(changeType)));
    }

    @Override
    public void updateChangeConfig(ChangeConfig<?> changeConfig) {
        changeConfigDao.update(changeConfig.getName(), changeConfig);
    }

    @Override
    public void removeChangeConfig(String name) {
        changeConfigDao.remove(name);
    }

    @Override
    public void addConfigData(ConfigData configData) {
        configDataDao.insert(configData);
    }

    @Override
    public void updateConfigData(ConfigData configData) {
        configDataDao.update(configData);
    }

    @Override
    public void removeConfigData(String changeConfig, String name) {
        configDataDao.removeByName(changeConfig, name);
    }

    @Override
    public void removeConfigData(String changeConfig) {
        configDataDao.removeByChangeConfig(changeConfig);
    }

    /**
     * The results are copied into a new list as each config's data is set, so the caller gets a
     * fully loaded list rather than a view of the DAO's iterable.
     */
    private Iterable<ChangeConfig<?>> retrieveConfigs(Iterable<ChangeConfig<?>> configs) {
        List<ChangeConfig<?>> changeConfigs = new ArrayList<>();
        configs.forEach(c -> {
            c.setConfigData((Map) retrieveConfigData(c));
            changeConfigs.add(c);
        });
        return changeConfigs;
    }

    private Map<String, ? extends ConfigData> retrieveConfigData(ChangeConfig<?> changeConfig) {
        // A config with no data type gets an empty map, and ConfigDataDao is not queried.
        if (changeConfig.getConfigDataType() == null) {
            return Collections.emptyMap();
        }
        Iterable<? extends ConfigData> configData = configDataDao.find(changeConfig.getName(),
                changeConfig.getConfigDataType());
        // Entries are keyed by name; two entries with the same name make Collectors.toMap throw
        // IllegalStateException.
        return StreamSupport.stream(configData.spliterator(), false)
                .collect(Collectors.toMap(ConfigData::getName, c -> c));
    }

}
