/*
 * Contract for installed services: install, look up, update and remove records, find which
 * instance holds a named lock, tell whether the setup is replicated, and turn observations into
 * service devices.
 */
package com.e2e.stingray.core.service.service;

import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.model.observation.DeviceObservation;
import com.e2e.stingray.core.data.model.service.InstalledService;

import java.util.Set;

public interface ServiceService {

    void installService(InstalledService service);

    InstalledService retrieveInstalledService(String id);

    Iterable<InstalledService> retrieveInstalledServices();

    void updateInstalledService(InstalledService service);

    void uninstallService(String id);

    InstalledService getInstalledService();

    InstalledService getActiveService(String name);

    Set<String> getActiveServices();

    boolean isHa();

    void submitObservations(Device device);

    Device retrieveServiceByObservation(DeviceObservation message);
}
