package com.e2e.stingray.core.service.device;

import com.e2e.stingray.core.data.model.device.QueuedDevice;

/**
 * Queued Device Service.
 */
public interface QueuedDeviceService {

    /**
     * Adds a new queued device.
     *
     * @param device the device to add.
     */
    void addDevice(QueuedDevice device);

    /**
     * Retrieves the queued device for the given id.
     *
     * @param id the queued device id.
     */
    QueuedDevice retrieveDevice(String id);

    /**
     * Retrieves all queued devices.
     *
     * @return the list of queued devices.
     */
    Iterable<QueuedDevice> retrieveDevices();

    /**
     * Retrieves the queued devices for the given queue name.
     *
     * @param queue the queued device queue.
     * @return the list of queued devices.
     */
    Iterable<QueuedDevice> retrieveDevices(String queue);

    /**
     * Updates an existing queued device.
     *
     * @param device the queued device to update.
     */
    void updateDevice(QueuedDevice device);

    /**
     * Removes a queued device.
     *
     * @param id the queued device id.
     */
    void removeDevice(String id);
}
