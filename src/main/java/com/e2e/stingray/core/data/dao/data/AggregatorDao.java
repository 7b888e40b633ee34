package com.e2e.stingray.core.data.dao.data;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.service.data.Aggregator;

/**
 * The Interface AggregatorDao.
 *
 */
public interface AggregatorDao extends Dao<Aggregator> {
	   
}
