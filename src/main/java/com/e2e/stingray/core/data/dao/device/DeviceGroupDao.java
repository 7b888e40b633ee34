/*
 * Declares a lookup of device groups by the name of an owner.
 */
package com.e2e.stingray.core.data.dao.device;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.device.DeviceGroup;

public interface DeviceGroupDao extends Dao<DeviceGroup>{

    Iterable<DeviceGroup> findByUser(String username);

}
