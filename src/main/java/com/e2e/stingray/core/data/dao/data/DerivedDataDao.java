package com.e2e.stingray.core.data.dao.data;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.data.DerivedData;

/**
 * The Interface DerivedDataDao.
 *
 */
public interface DerivedDataDao extends Dao<DerivedData> {
	   
}
