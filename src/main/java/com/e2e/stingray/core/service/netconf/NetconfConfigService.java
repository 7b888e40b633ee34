/*
 * Declares storage operations for NetconfConfig records: add, update and remove, plus lookups by
 * id, by name, by type or all at once.
 */
package com.e2e.stingray.core.service.netconf;

import com.e2e.stingray.core.data.model.netconf.NetconfConfig;
import com.e2e.stingray.core.data.model.netconf.NetconfConfigType;

public interface NetconfConfigService {

    void addNetconfConfig(NetconfConfig config);

    NetconfConfig retrieveNetconfConfig(String id);

    Iterable<NetconfConfig> retrieveNetconfConfigs();

    NetconfConfig retrieveNetconfConfigByName(String name);

    Iterable<NetconfConfig> retrieveNetconfConfigsByType(NetconfConfigType type);

    void updateNetconfConfig(NetconfConfig config);

    void removeNetconfConfig(String id);
}
