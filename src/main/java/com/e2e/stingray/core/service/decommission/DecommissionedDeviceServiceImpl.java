/*
 * Stores and queries decommissioned devices through their own DAO, and reuses the device-merging
 * logic inherited from DeviceServiceImpl. Each added device is rebuilt by buildDevice before it is
 * inserted. A filter lookup asks DeviceFilterService for the filter, takes its predicate, and has
 * QueryService turn that into a Bson query for the DAO. The other methods hand their arguments
 * straight to the DAO.
 */
package com.e2e.stingray.core.service.decommission;

import com.e2e.stingray.core.data.dao.decommission.DecommissionedDeviceDao;
import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.model.device.DeviceFilter;
import com.e2e.stingray.core.data.model.query.DevicePredicate;
import com.e2e.stingray.core.service.device.DeviceFilterService;
import com.e2e.stingray.core.service.device.DeviceServiceImpl;
import com.e2e.stingray.core.service.query.QueryService;

import java.util.Arrays;
import java.util.Collections;

import javax.annotation.Priority;
import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.inject.Alternative;
import javax.inject.Inject;

import org.bson.conversions.Bson;

@ApplicationScoped
@Alternative
@Priority(1990)
public class DecommissionedDeviceServiceImpl extends DeviceServiceImpl implements DecommissionedDeviceService {

    @Inject
    private DecommissionedDeviceDao deviceDao;

    @Inject
    private DeviceFilterService filterService;

    @Inject
    private QueryService queryService;

    @Override
    public void addDevice(Device device) {
        deviceDao.insert(buildDevice(device));
    }

    @Override
    public void addDevices(Device... devices) {
        // Every element is rebuilt through buildDevice, then all are inserted in one batched call.
        // A null array or a null element throws a NullPointerException before anything is stored.
        deviceDao.insert(Arrays.stream(devices).map(this::buildDevice).toArray(Device[]::new));
    }

    @Override
    public Device retrieveDevice(String id) {
        return deviceDao.find(id);
    }

    @Override
    public Iterable<Device> retrieveDevices() {
        return deviceDao.find();
    }

    @Override
    public Iterable<Device> retrieveDevicesByService(String service) {
        return deviceDao.findByService(service);
    }

    @Override
    public Iterable<Device> retrieveDevicesByFilter(String filter) {
        DeviceFilter deviceFilter = filterService.retrieveDeviceFilter(filter);
        // An unknown filter name throws instead of returning an empty result, so a caller can tell
        // a bad name from a filter that matches no devices.
        if (deviceFilter == null) {
            throw new IllegalArgumentException("Device Filter " + filter + " not found");
        } else {
            return retrieveDevicesByPredicate(deviceFilter.getPredicate());
        }
    }

    @Override
    public Iterable<Device> retrieveDevicesByPredicate(DevicePredicate predicate) {
        Bson query = queryService.buildQuery(predicate);
        // When QueryService returns no query, an empty list comes back instead of an unfiltered
        // find, so that case never returns every decommissioned device.
        return query != null ? deviceDao.find(query) : Collections.emptyList();
    }

    @Override
    public void removeData(String... names) {
        // Null or empty names return early, so the DAO is never asked to unset zero fields.
        if (names == null || names.length == 0) {
            return;
        }
        deviceDao.unsetFields(names);
    }

    @Override
    public void removeDevice(String id) {
        deviceDao.remove(id);
    }

    @Override
    public void deleteDevice(String id) {
        deviceDao.delete(id);
    }

    private Device buildDevice(Device device) {
        // Starts from a fresh Device that holds only the id and managed service, then merges the
        // incoming device into it, so the stored object is a new instance and not the caller's.
        // The merge result is cast back to Device.
        Device d = new Device(device.getId());
        d.setManagedService(device.getManagedService());
        d = (Device) mergeDeviceObjects(d, device, false);
        return d;
    }
}
