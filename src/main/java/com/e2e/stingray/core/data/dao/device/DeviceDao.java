/*
 * Declares device lookup by managed service on top of the generic DAO.
 */
package com.e2e.stingray.core.data.dao.device;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.device.Device;

public interface DeviceDao extends Dao<Device> {

    Iterable<Device> findByService(String service);

}
