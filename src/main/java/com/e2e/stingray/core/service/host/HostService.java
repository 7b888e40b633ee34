package com.e2e.stingray.core.service.host;

import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.model.observation.DeviceObservation;

/**
 * Stores and looks up host devices by id. retrieveHostByObservation expects ids in the form
 * 'prefix:name'.
 */
public interface HostService
{
    void addHost(Device host);

    void submitObservations(Device host);

    Device retrieveHost(String hostId);

    Iterable<Device> retrieveHosts();

    /**
     * Get host based on an observation.
     * It also updates the host device's 'Host' data field, which is the real 'host' name without
     * its prefix.
     * @param data the observation of the host
     * @return the host merged with the observation, or null if there is no such host
     */
    Device retrieveHostByObservation(DeviceObservation data);



    void updateHost(Device device);

    void removeHost(String hostId);

}
