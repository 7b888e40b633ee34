package com.e2e.stingray.core.data.dao.firmware;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.firmware.FirmwareServer;

/** Data access object for {@link FirmwareServer} */
public interface FirmwareServerDao extends Dao<FirmwareServer> {

}
