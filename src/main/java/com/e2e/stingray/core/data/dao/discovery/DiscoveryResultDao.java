package com.e2e.stingray.core.data.dao.discovery;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.discovery.DiscoveryResult;

/**
 * DAO interface.
 */
public interface DiscoveryResultDao extends Dao<DiscoveryResult> {

    <T extends DiscoveryResult> Iterable<T> findByType(Class<T> type);

    <T extends DiscoveryResult> T findByRequest(String requestId, Class<T> type);

}
