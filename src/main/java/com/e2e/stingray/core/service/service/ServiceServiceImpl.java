/*
 * Implements the service contract over a DAO for installed service records, a distributed lock
 * service, a device service and an observation service. Record operations go straight to the DAO,
 * and active-service queries read lock owners, each owner being an installed service id.
 */
package com.e2e.stingray.core.service.service;

import com.e2e.stingray.common.configuration.ConfigProperty;
import com.e2e.stingray.core.data.dao.service.InstalledServiceDao;
import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.model.lock.DistributedLock;
import com.e2e.stingray.core.data.model.observation.DeviceObservation;
import com.e2e.stingray.core.data.model.service.InstalledService;
import com.e2e.stingray.core.data.model.service.ServiceStatus;
import com.e2e.stingray.core.service.device.DeviceService;
import com.e2e.stingray.core.service.lock.DistributedLockService;
import com.e2e.stingray.core.service.observation.ObservationService;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

@ApplicationScoped
public class ServiceServiceImpl implements ServiceService {

    @Inject
    private InstalledServiceDao installedServiceDao;

    @Inject
    private DistributedLockService distributedLockService;

    @Inject
    private DeviceService deviceService;

    @Inject
    private ObservationService observationService;

    /**
     * Id of this process's own installed service taken from configuration; when it is null,
     * getInstalledService returns null.
     */
    @Inject
    @ConfigProperty("id")
    private String serviceId;

    @Override
    public void installService(InstalledService service) {

        // Every new record starts as INSTALLED, overwriting any status the caller set.
        service.setStatus(ServiceStatus.INSTALLED);
        installedServiceDao.insert(service);
    }

    @Override
    public InstalledService retrieveInstalledService(String id) {
        return installedServiceDao.find(id);
    }

    @Override
    public Iterable<InstalledService> retrieveInstalledServices() {
        return installedServiceDao.find();
    }

    @Override
    public void updateInstalledService(InstalledService service) {
        installedServiceDao.update(service.getId(), service);
    }

    @Override
    public void uninstallService(String id) {
        installedServiceDao.remove(id);
    }

    @Override
    public InstalledService getInstalledService() {

        return serviceId != null ? installedServiceDao.find(serviceId) : null;
    }

    @Override
    public InstalledService getActiveService(String name) {

        // The service name is used as the lock name, and the lock owner is the id of the active
        // instance; a missing lock or owner gives null.
        DistributedLock lock = distributedLockService.retrieveLock(name);
        String serviceId = lock != null ? lock.getOwner() : null;

        return serviceId != null ? installedServiceDao.find(serviceId) : null;
    }

    @Override
    public Set<String> getActiveServices() {

        Iterable<DistributedLock> locks = distributedLockService.getActiveLocks();

        // Locks whose names start with "host:" are excluded, and the Set lists an owner of several
        // locks only once.
        return StreamSupport.stream(locks.spliterator(), false)
                .filter(l -> !l.getName().startsWith("host:"))
                .map(DistributedLock::getOwner)
                .collect(Collectors.toSet());
    }

    @Override
    public boolean isHa() {

        // Setup is treated as HA when more than one installed service is named "stingmongo": two
        // give true and one gives false.
        return StreamSupport.stream(retrieveInstalledServices().spliterator(), false)
            .filter(s -> "stingmongo".equals(s.getName()))
            .count() > 1;
    }

    @Override
    public void submitObservations(Device service) {
        observationService.submitData(service);
    }

    /**
     * For an observation id such as "obs:abc:1" the service id is "abc"; an id without ':' makes
     * the split throw, and an unknown service gives null.
     */
    @Override
    public Device retrieveServiceByObservation(DeviceObservation observation) {

        // the service id is the second ':'-separated part of the observation id

        String serviceId = observation.getId().split(":")[1];
        InstalledService service = retrieveInstalledService(serviceId);
        if (service == null) {
            return null;
        }

        // merge the installed service's device with the observation

        Device device = service.asDevice();

        // The merge result is cast back to Device.
        return (Device) deviceService.mergeDeviceObjects(device, observation);
    }
}
