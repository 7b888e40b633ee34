package com.e2e.stingray.core.data.dao.data;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.device.DeviceData;

/**
 * The Interface DeviceDataDao.
 *
 */
public interface DeviceDataDao extends Dao<DeviceData> {
	   
}
