package com.e2e.stingray.core.data.dao.device;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.device.QueuedDevice;

/**
 * The queued device DAO interface.
 */
public interface QueuedDeviceDao extends Dao<QueuedDevice> {

    /**
     * Finds devices associated with the given queue.
     */
    Iterable<QueuedDevice> findByQueue(String queue);

}
