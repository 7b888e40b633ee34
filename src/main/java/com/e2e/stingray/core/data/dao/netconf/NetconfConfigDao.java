/*
 * Extends the generic Dao with two NetconfConfig lookups: a single record by name, and every
 * record of a given type.
 */
package com.e2e.stingray.core.data.dao.netconf;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.netconf.NetconfConfig;
import com.e2e.stingray.core.data.model.netconf.NetconfConfigType;

public interface NetconfConfigDao extends Dao<NetconfConfig> {

    NetconfConfig findByName(String name);

    Iterable<NetconfConfig> findByType(NetconfConfigType type);

}
