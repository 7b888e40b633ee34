/*
 * Contract for the main device store. It covers adding and updating devices and submitting
 * observations. It covers retrieving devices by id, service, group, filter or predicate, with
 * optional start and end Timestamps. It also covers merging and copying device objects, reading
 * change history, counting, group and filter membership tests, and removing data or devices.
 * DeviceDataServiceImpl calls removeData after deleting a data definition.
 */
package com.e2e.stingray.core.service.device;

import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.model.device.DeviceChange;
import com.e2e.stingray.core.data.model.device.DeviceData;
import com.e2e.stingray.core.data.model.device.DeviceObject;
import com.e2e.stingray.core.data.model.observation.DeviceObservation;
import com.e2e.stingray.core.data.model.query.DevicePredicate;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface DeviceService {

    void addDevice(Device device);
    void addDevices(List<Device> devices);
    void updateDevice(Device device);
    void updateDevices(Device device, String... devices);
    void submitObservations(Device device);

    Device retrieveDevice(String id);
    Iterable<Device> retrieveDevices();
    Iterable<Device> retrieveDevices(String... devices);
    Iterable<Device> retrieveDevicesByService(String service);
    Iterable<Device> retrieveDevicesByGroup(String group);
    Iterable<Device> retrieveDevicesByFilter(String filter);
    Iterable<Device> retrieveDevicesByPredicate(DevicePredicate predicate);

    /**
     * Each Timestamp overload takes a start and end pair next to the same selector as its plain
     * counterpart. The retrieveDevices overload takes devices already loaded instead of ids.
     */
    Device retrieveDevice(String id, Timestamp start, Timestamp end);
    Iterable<Device> retrieveDevices(Iterable<Device> devices, Timestamp start, Timestamp end);
    Iterable<Device> retrieveDevicesByGroup(String group, Timestamp start, Timestamp end);
    Iterable<Device> retrieveDevicesByFilter(String filter, Timestamp start, Timestamp end);
    Iterable<Device> retrieveDevicesByPredicate(DevicePredicate predicate, Timestamp start, Timestamp end);

    void appendLatestObservations(Device device, Iterable<DeviceObservation> observations);
    /**
     * This overload takes a map from String keys to observation lists, so a whole list of devices
     * is handled in one call instead of one call per device.
     */
    void appendLatestObservations(List<Device> devices, Map<String, List<DeviceObservation>> observationIndex);
    DeviceObject mergeDeviceObjects(DeviceObject source, DeviceObject target);
    Device retrieveDeviceByObservation(DeviceObservation observation);

    Iterable<DeviceChange> retrieveChanges(Timestamp start, Timestamp end);
    /**
     * Unlike the overload without ids, this returns the changes in a map keyed by String instead
     * of a flat Iterable.
     */
    Map<String, List<DeviceChange>> retrieveChanges(Timestamp start, Timestamp end, String... devices);
    Iterable<DeviceChange> retrieveChangesByDevice(String device, Timestamp start, Timestamp end);

    long countDevices();

    boolean isInGroup(Device device, String group);
    boolean matchesFilter(Device device, String filter);

    /**
     * Both removeDeviceData overloads work on one device id, taking the data either as DeviceData
     * objects or as names. removeData takes only names and no id.
     */
    void removeDeviceData(String id, DeviceData... deviceData);
    void removeDeviceData(String id, String... names);
    void removeData(String... names);

    void removeDevice(String id);
    void removeDevices(String... ids);

    Device copyDevice(Device source, Device target);
    /**
     * The skipFields set names fields that the observation copy leaves out.
     */
    DeviceObservation copyDeviceObservation(DeviceObservation source, DeviceObservation target, Set<String> skipFields);
}
