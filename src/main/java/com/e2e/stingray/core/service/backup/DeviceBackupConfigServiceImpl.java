package com.e2e.stingray.core.service.backup;

import com.e2e.stingray.core.data.dao.backup.DeviceBackupConfigDao;
import com.e2e.stingray.core.data.model.backup.DeviceBackupConfig;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

/**
 * This service manages the persistence of device backup configurations in the Stingray application.
 * These configurations determine the method of backing up device configurations (e.g. snmp, telnet ssh, etc.)
 * <p>
 * note: The ability to manage device backup configurations is in the web service layer.
 */
@ApplicationScoped
public class DeviceBackupConfigServiceImpl implements DeviceBackupConfigService {

    /**
     * Every call passes straight to the DAO without caching, so DeviceBackupManager sees the
     * stored config as of each lookup.
     */
    private @Inject DeviceBackupConfigDao deviceBackupConfigDao;

    @Override
    public void addDeviceBackupConfig(DeviceBackupConfig deviceBackupConfig) {
        deviceBackupConfigDao.insert(deviceBackupConfig);
    }

    @Override
    public DeviceBackupConfig retrieveDeviceBackupConfig(String name) {
        // DeviceBackupManager treats a null result as a missing config and selects no devices.
        return deviceBackupConfigDao.find(name);
    }

    @Override
    public Iterable<DeviceBackupConfig> retrieveDeviceBackupConfigs() {
        return deviceBackupConfigDao.find();
    }

    @Override
    public void updateDeviceBackupConfig(DeviceBackupConfig deviceBackupConfig) {
        // The record is chosen by the config's own name, so a changed name addresses a different
        // record.
        deviceBackupConfigDao.update(deviceBackupConfig.getName(), deviceBackupConfig);
    }

    @Override
    public void removeDeviceBackupConfig(String name) {
        deviceBackupConfigDao.remove(name);
    }
}
