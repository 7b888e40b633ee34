package com.e2e.stingray.core.data.dao.host;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.device.Device;

/** Data Access Object that contains access functions to Hosts */
public interface HostDao extends Dao<Device> {

}
