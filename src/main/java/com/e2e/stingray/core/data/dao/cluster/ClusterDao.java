package com.e2e.stingray.core.data.dao.cluster;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.cluster.Cluster;

/**
 * The Interface ClusterDao.
 *
 */
public interface ClusterDao extends Dao<Cluster> {
	
}
