package com.e2e.stingray.core.data.dao.backup;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.backup.DeviceBackupConfig;

/**
 * Declares no queries of its own; only the inherited Dao operations apply.
 */
public interface DeviceBackupConfigDao extends Dao<DeviceBackupConfig> {

}
