/*
 * Keeps a name-to-group cache that is loaded in startService and reloaded when a database event
 * touches the deviceGroups or licenses collection. Add, update and remove write to the DAO and set
 * the dirty flag. While that flag is true, lookups by name go to the DAO, until the next reload
 * clears it. A read-write lock makes writes and reloads exclusive against lookups. Listing all
 * groups or listing by user always queries the DAO.
 */
package com.e2e.stingray.core.service.device;

import com.e2e.stingray.core.data.dao.device.DeviceGroupDao;
import com.e2e.stingray.core.data.model.db.DbEvent;
import com.e2e.stingray.core.data.model.device.DeviceGroup;
import com.e2e.stingray.core.service.ServiceException;
import com.e2e.stingray.core.service.component.LicensedComponentService;
import com.e2e.stingray.core.service.service.AbstractManagedService;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ApplicationScoped
public class DeviceGroupServiceImpl extends AbstractManagedService implements DeviceGroupService {

    private static final Logger logger = LoggerFactory.getLogger(DeviceGroupServiceImpl.class);

    @Inject
    private DeviceGroupDao deviceGroupDao;

    @Inject
    private LicensedComponentService licensedComponentService;

    @Inject
    @DeviceGroupServiceRoute
    private DeviceGroupServiceRoutes deviceGroupServiceRoutes;

    /**
     * Null until the first loadGroups; it is read only while dirty is false, which only a finished
     * load sets.
     */
    private Map<String, DeviceGroup> groups;
    /**
     * Starts true, so lookups made before startService go to the database and never touch the null
     * map.
     */
    private AtomicBoolean dirty = new AtomicBoolean(true);
    private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();

    @Override
    public void startService() {
        logger.info("Device Group Service started");
        try {
            loadGroups();
            deviceGroupServiceRoutes.start();
        } catch (Exception e) {
            throw new ServiceException("Could not start Device Group Service", e);
        }
    }

    @Override
    public void addDeviceGroup(DeviceGroup deviceGroup) {
        // The write lock keeps a lookup from reading the cache between the DAO write and setting
        // dirty.
        rwLock.writeLock().lock();
        try {
            deviceGroupDao.insert(deviceGroup);
            dirty.set(true);
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    @Override
    public DeviceGroup retrieveDeviceGroup(String name) {
        // The read lock lets lookups run together while keeping them out during writes and
        // reloads.
        rwLock.readLock().lock();
        try {
            // directly query database if db event is pending
            return dirty.get() ? deviceGroupDao.find(name) : groups.get(name);
        } finally {
            rwLock.readLock().unlock();
        }
    }

    @Override
    public Iterable<DeviceGroup> retrieveDeviceGroups() {
        // The cache is built from this same call, so it holds exactly what
        // licensedComponentService returns for the DAO list.
        return licensedComponentService.get(deviceGroupDao.find());
    }

    @Override
    public Iterable<DeviceGroup> retrieveDeviceGroupsForUser(String name) {
        // Goes to the DAO every time, with no cache and no lock, and passes the result through
        // licensedComponentService like the full list.
        return licensedComponentService.get(deviceGroupDao.findByUser(name));
    }

    @Override
    public void updateDeviceGroup(DeviceGroup deviceGroup) {
        rwLock.writeLock().lock();
        try {
            deviceGroupDao.update(deviceGroup.getName(), deviceGroup);
            dirty.set(true);
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    @Override
    public void removeDeviceGroup(String name) {
        rwLock.writeLock().lock();
        try {
            deviceGroupDao.remove(name);
            dirty.set(true);
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    private void loadGroups() {
        // The lock is taken before the try, so unlock in finally only runs once the lock is held.
        rwLock.writeLock().lock();
        logger.debug("load device groups...");
        try {
            // Collectors.toMap throws IllegalStateException on two groups with the same name. In
            // that case groups and dirty keep their old values and the lock is still released.
            groups = StreamSupport.stream(retrieveDeviceGroups().spliterator(), false)
                    .collect(Collectors.toMap(DeviceGroup::getName, g -> g));
            dirty.set(false);
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    public void onDbEvent(DbEvent event) {
        logger.debug("{}", event);
        try {
            // reload all groups on every change of the deviceGroups or the licenses collection
            if (event.getCollection().equals("deviceGroups") || event.getCollection().equals("licenses")) {
                loadGroups();
            }
        } catch (Throwable t) {
            logger.warn("error handling db event", t);
        }
    }

    @Override
    public void stopService() {
        logger.info("Device Group Service stopped");
    }
}
