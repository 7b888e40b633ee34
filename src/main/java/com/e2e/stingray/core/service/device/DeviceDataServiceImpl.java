/*
 * Keeps an in-memory map from name to DeviceData, built from the DAO's custom entries plus every
 * injected DeviceDataProvider. The map is built at construction and rebuilt when a database event
 * reports a change to the configuration document customData. Add and update write to the DAO first
 * and then to the map, and removal also strips the field from devices through DeviceService.
 * startService starts the Camel routes that deliver those database events to onDbEvent.
 */
package com.e2e.stingray.core.service.device;

import com.e2e.stingray.core.data.dao.data.DeviceDataDao;
import com.e2e.stingray.core.data.model.db.DbEvent;
import com.e2e.stingray.core.data.model.device.DeviceData;
import com.e2e.stingray.core.data.model.device.DeviceDataProvider;
import com.e2e.stingray.core.service.ServiceException;
import com.e2e.stingray.core.service.service.AbstractManagedService;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.StreamSupport;

import javax.annotation.PostConstruct;
import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ApplicationScoped
public class DeviceDataServiceImpl extends AbstractManagedService implements DeviceDataService {

    private static final Logger logger = LoggerFactory.getLogger(DeviceDataServiceImpl.class);

    @Inject
    private DeviceDataDao deviceDataDao;

    @Inject
    private DeviceService deviceService;

    @Inject
    private Instance<DeviceDataProvider> providers;

    @Inject
    @DeviceDataServiceRoute
    private DeviceDataServiceRoutes deviceDataServiceRoutes;

    /**
     * A synchronized wrapper whose own monitor guards each call. getData returns this live map, so
     * a caller that iterates it must synchronize on it, as loadDeviceData does for its clear and
     * putAll.
     */
    private final Map<String, DeviceData> data = Collections.synchronizedMap(new HashMap<>());

    /**
     * Wraps any load failure in a ServiceException, so a failed first load stops the bean from
     * being created instead of leaving an empty map.
     */
    @PostConstruct
    public void init() {
        try {
            loadDeviceData();
        } catch (Exception e) {
            throw new ServiceException("Could not initialize device data service", e);
        }
    }

    @Override
    public void startService() {
        logger.info("Device Data Service started");
        try {
            deviceDataServiceRoutes.start();
        } catch (Exception e) {
            throw new ServiceException("Could not start Device Data Service", e);
        }
    }

    @Override
    public synchronized void addDeviceData(DeviceData deviceData) {
        deviceDataDao.insert(deviceData);
        data.put(deviceData.getName(), deviceData);
    }

    @Override
    public Iterable<DeviceData> retrieveDeviceData() {
        return deviceDataDao.find();
    }

    @Override
    public DeviceData retrieveDeviceData(String name) {
        return deviceDataDao.find(name);
    }

    @Override
    public synchronized void updateDeviceData(DeviceData deviceData) {
        deviceDataDao.update(deviceData.getName(), deviceData);
        data.put(deviceData.getName(), deviceData);
    }

    @Override
    public void removeDeviceData(String name) {
        // Order: storage, then the cache, then the named field is unset on devices, so a deleted
        // definition leaves no values behind.
        deviceDataDao.remove(name);
        data.remove(name);
        deviceService.removeData(name);
    }

    @Override
    public Map<String, DeviceData> getData() {
        return data;
    }

    @Override
    public DeviceData getData(String name) {
        // A missing name throws a ServiceException instead of returning null.
        DeviceData data = this.data.get(name);
        if (data == null) {
            throw new ServiceException("Device data '" + name + "' not found");
        }
        return data;
    }

    private synchronized void loadDeviceData() {
        // Collects into a local map first, so readers never see a half-built cache.
        Map<String, DeviceData> loaded = new HashMap<>();
        try {
            // load custom data
            StreamSupport.stream(deviceDataDao.find().spliterator(), false)
                    .filter(Objects::nonNull)
                    .forEach(d -> loaded.put(d.getName(), d));

            // load device data from external providers
            for (DeviceDataProvider p : getDataProviders()) {
                // Provider entries are put after the DAO entries, so when both have a name such as
                // "temp", the provider's definition wins.
                for (DeviceData d : p.getData()) {
                    loaded.put(d.getName(), d);
                }
            }
            // Holding the map's monitor makes clear and putAll look like one step to readers of
            // the synchronized map.
            synchronized (data) {
                data.clear();
                data.putAll(loaded);
            }
        } catch (Exception e) {
            // At init this is wrapped again in a ServiceException; from onDbEvent it is only
            // logged, and the old cache stays.
            throw new RuntimeException("Could not load device data", e);
        }
    }

    private List<DeviceDataProvider> getDataProviders() {
        // Copies the Instance into a list, which resolves every provider bean again on each
        // reload.
        return Lists.newArrayList(providers);
    }

    public void onDbEvent(DbEvent event) {
        logger.debug("{}", event);
        try {
            // Only the configuration collection's customData document triggers a reload; a null
            // collection or id throws and is logged below.
            if (event.getCollection().equals("configuration") && event.getId().equals("customData")) {
                onConfigurationUpdate();
            }
        } catch (Throwable t) {
            logger.warn("error handling db event", t);
        }
    }

    private void onConfigurationUpdate() {
        logger.debug("handle configuration update");
        loadDeviceData();
    }

    @Override
    public void stopService() {
        logger.info("Device Data Service stopped");
        deviceDataServiceRoutes.stop();
    }
}
