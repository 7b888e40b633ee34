package com.e2e.stingray.core.service.changemanagement;

import com.e2e.stingray.core.data.model.changemanagement.ChangeConfig;
import com.e2e.stingray.core.data.model.changemanagement.ChangeType;
import com.e2e.stingray.core.data.model.changemanagement.ConfigData;

/**
 * Contract for change configurations stored by name and for the named config data entries that
 * belong to each one; the lookups return configs with their data attached.
 */
public interface ChangeConfigService {

    void addChangeConfig(ChangeConfig<?> changeConfig);

    ChangeConfig<?> retrieveChangeConfig(String name);

    Iterable<ChangeConfig<?>> retrieveChangeConfigs();

    Iterable<ChangeConfig<?>> retrieveChangeConfigsByType(ChangeType changeType);

    void updateChangeConfig(ChangeConfig<?> changeConfig);

    void removeChangeConfig(String name);

    void addConfigData(ConfigData configData);

    void updateConfigData(ConfigData configData);

    /**
     * Removes one named entry of a change config's data; the overload below removes all of that
     * config's entries.
     */
    void removeConfigData(String changeConfig, String name);

    void removeConfigData(String changeConfig);

}
