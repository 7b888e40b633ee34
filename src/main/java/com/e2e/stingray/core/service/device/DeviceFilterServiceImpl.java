/*
 * Keeps a name-to-filter cache that is loaded in startService and reloaded when a database event
 * touches the deviceFilters or licenses collection. Add, update and remove write to the DAO and
 * set the dirty flag. While that flag is true, lookups by name go to the DAO, until the next
 * reload clears it. A read-write lock makes these writes and reloads exclusive against lookups.
 */
package com.e2e.stingray.core.service.device;

import com.e2e.stingray.core.data.dao.device.DeviceFilterDao;
import com.e2e.stingray.core.data.model.db.DbEvent;
import com.e2e.stingray.core.data.model.device.DeviceFilter;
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
public class DeviceFilterServiceImpl extends AbstractManagedService implements DeviceFilterService {

    private static final Logger logger = LoggerFactory.getLogger(DeviceFilterServiceImpl.class);

    @Inject
    private DeviceFilterDao deviceFilterDao;

    @Inject
    private LicensedComponentService licensedComponentService;

    @Inject
    @DeviceFilterServiceRoute
    private DeviceFilterServiceRoutes deviceFilterServiceRoutes;

    /**
     * Null until the first loadFilters; it is read only while dirty is false, which only a
     * finished load sets.
     */
    private Map<String, DeviceFilter> filters;
    /**
     * Starts true, so lookups made before startService go to the database and never touch the null
     * map.
     */
    private AtomicBoolean dirty = new AtomicBoolean(true);
    private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();

    @Override
    public void startService() {
        logger.info("Device Filter Service started");
        try {
            loadFilters();
            deviceFilterServiceRoutes.start();
        } catch (Exception e) {
            throw new ServiceException("Could not start Device Filter Service", e);
        }
    }

    @Override
    public void addDeviceFilter(DeviceFilter deviceFilter) {
        // The write lock keeps a lookup from reading the cache between the DAO write and setting
        // dirty.
        rwLock.writeLock().lock();
        try {
            deviceFilterDao.insert(deviceFilter);
            dirty.set(true);
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    @Override
    public DeviceFilter retrieveDeviceFilter(String name) {
        // The read lock lets lookups run together while keeping them out during writes and
        // reloads.
        rwLock.readLock().lock();
        try {
            // directly query database if db event is pending
            return dirty.get() ? deviceFilterDao.find(name) : filters.get(name);
        } finally {
            rwLock.readLock().unlock();
        }
    }

    @Override
    public Iterable<DeviceFilter> retrieveDeviceFilters() {
        // The cache is built from this same call, so it holds exactly what
        // licensedComponentService returns for the DAO list.
        return licensedComponentService.get(deviceFilterDao.find());
    }

    @Override
    public void updateDeviceFilter(DeviceFilter deviceFilter) {
        rwLock.writeLock().lock();
        try {
            deviceFilterDao.update(deviceFilter.getName(), deviceFilter);
            dirty.set(true);
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    @Override
    public void removeDeviceFilter(String name) {
        rwLock.writeLock().lock();
        try {
            deviceFilterDao.remove(name);
            dirty.set(true);
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    private void loadFilters() {
        // The lock is taken before the try, so unlock in finally only runs once the lock is held.
        rwLock.writeLock().lock();
        logger.debug("load device filters...");
        try {
            // Collectors.toMap throws IllegalStateException on two filters with the same name. In
            // that case filters and dirty keep their old values and the lock is still released.
            filters = StreamSupport.stream(retrieveDeviceFilters().spliterator(), false)
                    .collect(Collectors.toMap(DeviceFilter::getName, f -> f));
            dirty.set(false);
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    public void onDbEvent(DbEvent event) {
        logger.debug("{}", event);
        try {
            // reload all filters on every change of the deviceFilters or the licenses collection
            if (event.getCollection().equals("deviceFilters") || event.getCollection().equals("licenses")) {
                loadFilters();
            }
        } catch (Throwable t) {
            logger.warn("error handling db event", t);
        }
    }

    @Override
    public void stopService() {
        logger.info("Device Filter Service stopped");
    }
}
