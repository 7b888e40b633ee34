/*
 * Rule that runs over devices. getObjects takes the devices from the configured selector and drops
 * blacked-out ones, and getObject loads the device named by a DeviceEvent through the device
 * service. Before a condition is evaluated, getObjectData can backfill the device with
 * observations from the last dataInterval minutes, for fields that the condition's predicate uses
 * but the device lacks. During message interpolation, # and @ tokens read device data. The @ form
 * falls back to the stored device and accepts | separated alternative field names.
 */
package com.e2e.stingray.core.data.model.rule;

import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.model.device.CoreDeviceData;
import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.model.device.DeviceObject;
import com.e2e.stingray.core.data.model.device.DeviceSelector;
import com.e2e.stingray.core.data.model.event.Event;
import com.e2e.stingray.core.data.model.event.device.DeviceEvent;
import com.e2e.stingray.core.data.model.observation.DeviceObservation;
import com.e2e.stingray.core.data.model.query.DevicePredicate;
import com.e2e.stingray.core.data.util.DeviceUtils;
import com.e2e.stingray.core.service.ServiceLocator;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collection;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

/**
 * Device Rules run against n number of devices.
 */
public class DeviceRule extends Rule<DeviceObject> {

    private String group;
    private Integer priority;
    /**
     * Source of candidate devices; getObjects reads from it, so it must be set before that method
     * is called.
     */
    private DeviceSelector deviceSelector;
    /**
     * Lookback window in minutes; while it is null, getObjectData never fetches observations.
     */
    private Integer dataInterval;

    /**
     * Jackson builds the rule from its _id alone, and the event is left null here.
     */
    @JsonCreator
    public DeviceRule(@JsonProperty("_id") String name) {
        this(name, null);
    }

    public DeviceRule(String name, String event) {
        super(name);
        setEvent(event);
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public DeviceSelector getDeviceSelector() {
        return deviceSelector;
    }

    public void setDeviceSelector(DeviceSelector deviceSelector) {
        this.deviceSelector = deviceSelector;
    }

    public Integer getDataInterval() {
        return dataInterval;
    }

    public void setDataInterval(Integer dataInterval) {
        this.dataInterval = dataInterval;
    }

    @Override
    public Collection<DeviceObject> getObjects() {
        // Builds a new list from the selector's devices, leaving out any whose isBlackedOut is
        // true.
        return StreamSupport.stream(deviceSelector.getDevices().spliterator(), false)
                .filter(d -> !d.isBlackedOut())
                .collect(Collectors.toList());
    }

    @Override
    public String getObjectId(DeviceObject device) {
        return device != null ? device.getId() : null;
    }

    @Override
    public String getObjectName(DeviceObject device) {
        return device != null ? device.getDataAsString(CoreDeviceData.NAME) : null;
    }

    @Override
    public DeviceObject getObject(Event event) {
        // Only device events carry a device id; any other event type yields null.
        if (event instanceof DeviceEvent) {
            return ServiceLocator.getDeviceService().retrieveDevice(((DeviceEvent) event).getDeviceId());
        }
        return null;
    }

    @Override
    public Object getObjectData(DeviceObject device, Condition<DeviceObject> condition) {

        // dataInterval determines if the rule uses the device as given, or appends the latest available data
        // within the dataInterval (aka lookback period, in minutes).
        if (dataInterval == null) {
            return device;
        }

        // Determines which data fields are used.
        DevicePredicate predicate = (DevicePredicate) condition.getPredicate();
        // The cast expects device rule conditions to hold a DevicePredicate. A null predicate
        // means there are no fields to backfill.
        if (predicate == null) {
            return device;
        }

        Set<String> dataUsed = predicate.getDataUsed();
        if (dataUsed == null || dataUsed.isEmpty()) {
            return device;
        }

        // Retrieves only the data fields the device does not already hold.
        Set<String> data = dataUsed.stream()
                .filter(d -> device.getData(d) == null)
                .collect(Collectors.toSet());
        // The device is updated in place, so the same instance returned below carries any appended
        // observations.
        getLatestData(device, data);

        return device;
    }

    private void getLatestData(DeviceObject device, Set<String> data) {

        // Calculate the data interval.
        Timestamp end = Timestamp.now();
        // With dataInterval 15, the window runs from 15 minutes before now up to now.
        Timestamp start = end.minusMinutes(dataInterval);

        // Retrieve the data.
        Iterable<DeviceObservation> observations =
                ServiceLocator.getObservationService().retrieveObservations(device.getId(), start, end, data);

        // Append the data to the device object.
        ServiceLocator.getDeviceService().appendLatestObservations((Device)device, observations);
    }

    @Override
    public Object getObjectData(DeviceObject deviceObject, String variable) {

        // Strips the sigil. A name containing | is not looked up directly; data stays null so that
        // only the @ path resolves it through getData.
        String name = variable.substring(1);
        Object data = !name.contains("|") ? deviceObject.getData(name) : null;

        // "#temp" reads only the given object. "@valve|relay" skips the direct lookup, loads the
        // stored device and returns the first non-null of valve, then relay. Any other sigil
        // yields null.
        switch (variable.charAt(0)) {

            // Device data as defined by the deviceObject model.
            case '#' : return data;

            // Device data; falls back to the stored device when the input deviceObject lacks it.
            case '@' :
                if (data != null) {
                    return data;
                }

                // Reloads the device by id to find data the given object lacks; if no stored
                // device is found, the result is null.
                Device device = ServiceLocator.getDeviceService().retrieveDevice(deviceObject.getId());
                return device != null ? getData(device, name) : null;

            default: return null;
        }
    }

    @Override
    public String getManagedService(DeviceObject device) {
        // Only full Device instances carry a managed service; any other DeviceObject gives an
        // empty string.
        return (device instanceof Device) ? ((Device) device).getManagedService() : "";
    }

    @Override
    public String getUrl(DeviceObject deviceObject) {
        String url = (deviceObject instanceof Device) ? DeviceUtils.getDeviceUrl(deviceObject.getId()) : "";
        // Never returns null: non-Device objects and a null URL from DeviceUtils both become an
        // empty string.
        return url != null ? url : "";
    }

    private Object getData(Device device, String name) {

        // Below allows @data to represent one of many potential data fields.
        // This provides a mechanism for an action to work with unique actuator fields
        // defined on different products.
        Object value = null;
        // Alternatives are tried left to right and the first non-null value wins. If every
        // alternative is null, the loop ends and null is returned.
        if (name.contains("|")) {
            String[] args = name.split("\\|");
            for (String s : args) {
                value = device.getData(s);
                if (value != null) {
                    return value;
                }
            }
        } else {
            value = device.getData(name);
        }

        return value;
    }

}
