/*
 * Declares lookup by managed service and deletion by id for decommissioned devices.
 */
package com.e2e.stingray.core.data.dao.decommission;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.device.Device;

/**
 * DAO interface.
 */
public interface DecommissionedDeviceDao extends Dao<Device> {

    Iterable<Device> findByService(String service);

    void delete(String id);

}
