/*
 * Declares the device filter DAO with only the generic operations.
 */
package com.e2e.stingray.core.data.dao.device;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.device.DeviceFilter;

public interface DeviceFilterDao extends Dao<DeviceFilter> {
}
