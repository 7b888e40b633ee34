/*
 * Passes each QueuedDeviceService call straight to QueuedDeviceDao, with no existence checks,
 * copying or validation in between.
 */
package com.e2e.stingray.core.service.device;

import com.e2e.stingray.core.data.dao.device.QueuedDeviceDao;
import com.e2e.stingray.core.data.model.device.QueuedDevice;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

/**
 * Queued Device Service implementation.
 */
@ApplicationScoped
public class QueuedDeviceServiceImpl implements QueuedDeviceService {

    @Inject
    private QueuedDeviceDao queuedDeviceDao;

    @Override
    public void addDevice(QueuedDevice device) {
        queuedDeviceDao.insert(device);
    }

    @Override
    public QueuedDevice retrieveDevice(String id) {
        return queuedDeviceDao.find(id);
    }

    @Override
    public Iterable<QueuedDevice> retrieveDevices() {
        return queuedDeviceDao.find();
    }

    @Override
    public Iterable<QueuedDevice> retrieveDevices(String queue) {
        return queuedDeviceDao.findByQueue(queue);
    }

    @Override
    public void updateDevice(QueuedDevice device) {
        // The update is keyed by device.getId(), so the device must carry the id of a stored
        // record.
        queuedDeviceDao.update(device.getId(), device);
    }

    @Override
    public void removeDevice(String id) {
        queuedDeviceDao.remove(id);
    }
}
