package com.e2e.stingray.core.data.dao.collection;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.collection.Collector;

/**
 * Access to stored collectors, with a lookup by service.
 */
public interface CollectorDao extends Dao<Collector> {
	
	/**
	 * Find the collectors belonging to service.
	 *
	 * @param service the service
	 * @return the iterable
	 */
	Iterable<Collector> findByService(String service);
	
}
