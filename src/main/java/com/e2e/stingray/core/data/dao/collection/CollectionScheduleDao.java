package com.e2e.stingray.core.data.dao.collection;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.collection.CollectionSchedule;

/**
 * The Interface CollectionScheduleDao.
 *
 */
public interface CollectionScheduleDao extends Dao<CollectionSchedule> {
	
	/**
	 * Find by service.
	 *
	 * @param service the service
	 * @return the iterable
	 */
	Iterable<CollectionSchedule> findByService(String service);
	
}
