package com.e2e.stingray.core.service.backup;

import com.e2e.stingray.core.data.dao.backup.DeviceBackupRequestDao;
import com.e2e.stingray.core.data.model.backup.DeviceBackupRequest;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

/**
 * This service manages the persistence of device backup requests in the Stingray application.
 * These requests determine when device backups are run (e.g. only weekdays between 9pm) and
 * what devices are required for those jobs.
 * <p>
 * note: The ability to manage device backup requests is in the web service layer.
 */
@ApplicationScoped
public class DeviceBackupRequestServiceImpl implements DeviceBackupRequestService {

    /**
     * Every call passes straight to the DAO without caching, so priority checks in
     * DeviceBackupManager read the request as currently stored.
     */
    private @Inject DeviceBackupRequestDao deviceBackupRequestDao;

    @Override
    public void addDeviceBackupRequest(DeviceBackupRequest deviceBackupRequest) {
        deviceBackupRequestDao.insert(deviceBackupRequest);
    }

    @Override
    public DeviceBackupRequest retrieveDeviceBackupRequest(String name) {
        // DeviceBackupManager treats a null result as no competing backup job for a device.
        return deviceBackupRequestDao.find(name);
    }

    @Override
    public Iterable<DeviceBackupRequest> retrieveDeviceBackupRequests() {
        return deviceBackupRequestDao.find();
    }

    @Override
    public void updateDeviceBackupRequest(DeviceBackupRequest deviceBackupRequest) {
        // The record is chosen by the request's own name, so a changed name addresses a different
        // record.
        deviceBackupRequestDao.update(deviceBackupRequest.getName(), deviceBackupRequest);
    }

    @Override
    public void removeDeviceBackupRequest(String name) {
        deviceBackupRequestDao.remove(name);
    }
}
