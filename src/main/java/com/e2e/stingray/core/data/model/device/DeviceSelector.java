package com.e2e.stingray.core.data.model.device;

import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.model.query.DevicePredicate;
import com.e2e.stingray.core.service.ServiceLocator;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Picks devices by exactly one criterion: a group, a filter, a predicate or a list of device ids.
 * Each factory sets one field and the matching Selector, and leaves the other fields null.
 */
public class DeviceSelector {

    /**
     * Used only to turn the JSON "predicate" value into a DevicePredicate.
     */
    private static final ObjectMapper mapper = new ObjectMapper();

    private String group;
    private String filter;
    private DevicePredicate predicate;
    private List<String> devices;
    /**
     * Not serialized. It is rebuilt through the factory methods when byProperties runs.
     */
    private @JsonIgnore Selector selector;

    private DeviceSelector() {}

    /**
     * Keys are checked in the fixed order group, filter, predicate, devices. The first non-null
     * one wins and any others are ignored. If none is present the result is null. The "devices"
     * value is cast to List<String> without checking its elements.
     */
    @JsonCreator
    private static DeviceSelector byProperties(Map<String, Object> properties) {
        Object o;
        if ((o = properties.get("group")) != null) {
            return byGroup((String) o);
        } else if ((o = properties.get("filter")) != null) {
            return byFilter((String) o);
        } else if ((o = properties.get("predicate")) != null) {
            return byPredicate(mapper.convertValue(o, DevicePredicate.class));
        } else if ((o = properties.get("devices")) != null) {
            return byDevices((List<String>) o);
        }
        return null;
    }

    /**
     * Generates a selector based on a group
     * @param group group
     * @return device selector
     */
    public static DeviceSelector byGroup(String group) {
        DeviceSelector d = new DeviceSelector();
        d.group = group;
        // The inner instance is bound to d, so it reads d's field each time it is called.
        d.selector = d.new GroupSelector();
        return d;
    }

    /**
     * Generates a selector based on a filter
     * @param filter filter
     * @return device selector
     */
    public static DeviceSelector byFilter(String filter) {
        DeviceSelector d = new DeviceSelector();
        d.filter = filter;
        d.selector = d.new FilterSelector();
        return d;
    }

    /**
     * Generates a selector based on a predicate
     * @param predicate predicate
     * @return device selector
     */
    public static DeviceSelector byPredicate(DevicePredicate predicate) {
        DeviceSelector d = new DeviceSelector();
        d.predicate = predicate;
        d.selector = d.new PredicateSelector();
        return d;
    }

    /**
     * Generates a selector based on a list of devices
     * @param devices devices
     * @return device selector
     */
    public static DeviceSelector byDevices(List<String> devices) {
        DeviceSelector d = new DeviceSelector();
        d.devices = devices;
        d.selector = d.new DevicesSelector();
        return d;
    }

    /**
     * Gets an iterable list of devices represented by the selector
     * @return devices
     */
    public Iterable<Device> getDevices() {
        // Each call queries the device service again; nothing is cached.
        return selector.getDevices();
    }

    /**
     * Gets an iterable list of devices represented by the selector and loads up
     * their data from the specified date range.
     * @param start start timestamp
     * @param end end timestamp
     * @return devices
     */
    public Iterable<Device> getDevices(Timestamp start, Timestamp end) {
        return selector.getDevices(start, end);
    }

    /**
     * Gets the group
     * @return group
     */
    public String getGroup() {
        return group;
    }

    /**
     * Gets the filter
     * @return filter
     */
    public String getFilter() {
        return filter;
    }

    /**
     * Gets the predicate
     * @return predicate
     */
    public DevicePredicate getPredicate() {
        return predicate;
    }

    private class GroupSelector implements Selector {
        @Override
        public Iterable<Device> getDevices() {
            return ServiceLocator.getDeviceService().retrieveDevicesByGroup(group);
        }

        @Override
        public Iterable<Device> getDevices(Timestamp start, Timestamp end) {
            return ServiceLocator.getDeviceService().retrieveDevicesByGroup(group, start, end);
        }
    }

    private class FilterSelector implements Selector {
        @Override
        public Iterable<Device> getDevices() {
            return ServiceLocator.getDeviceService().retrieveDevicesByFilter(filter);
        }

        @Override
        public Iterable<Device> getDevices(Timestamp start, Timestamp end) {
            return ServiceLocator.getDeviceService().retrieveDevicesByFilter(filter, start, end);
        }
    }

    private class PredicateSelector implements Selector {
        @Override
        public Iterable<Device> getDevices() {
            return ServiceLocator.getDeviceService().retrieveDevicesByPredicate(predicate);
        }

        @Override
        public Iterable<Device> getDevices(Timestamp start, Timestamp end) {
            return ServiceLocator.getDeviceService().retrieveDevicesByPredicate(predicate, start, end);
        }
    }

    private class DevicesSelector implements Selector {
        @Override
        public Iterable<Device> getDevices() {
            // Ids with no matching device are dropped, so the result can be shorter than the id
            // list. The list is built at once with one lookup per id.
            return devices.stream()
                    .map((d) -> ServiceLocator.getDeviceService().retrieveDevice(d))
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());
        }

        @Override
        public Iterable<Device> getDevices(Timestamp start, Timestamp end) {
            return devices.stream()
                    .map((d) -> ServiceLocator.getDeviceService().retrieveDevice(d, start, end))
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());
        }
    }

    /**
     * Determines whether a device belongs to this selector.
     * @param device device
     * @return true if the device belongs
     */
    public boolean includes(Device device) {
        // Uses the same precedence as byProperties. The id list is used only when group, filter
        // and predicate are all null, and it is matched on the device id.
        if (group != null) {
            return ServiceLocator.getDeviceService().isInGroup(device, group);
        } else if (filter != null) {
            return ServiceLocator.getDeviceService().matchesFilter(device, filter);
        } else if (predicate != null) {
            return predicate.test(device);
        } else {
            return devices.contains(device.getId());
        }
    }

    /**
     * Two forms: all matching devices, or matching devices loaded with data from a timestamp
     * range.
     */
    private interface Selector {
        Iterable<Device> getDevices();
        Iterable<Device> getDevices(Timestamp start, Timestamp end);
    }
}
