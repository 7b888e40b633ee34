/*
 * Abstract report over a selected set of devices, which gathers observations and alerts for each
 * device over the configured TimeRange. Call initReportData first. It computes derived per-device
 * values and group-wide values into derivedData. After that, getReportDevices or getReportData
 * append those values to each device's observations as synthetic observations. The shared range
 * field is refreshed from timeRange by each new iterator and by getReportData, and every service
 * fetch in getData reads it. Devices are looked up through DeviceService, observations through
 * ObservationService and alerts through AlertService.
 */
package com.e2e.stingray.core.data.model.report.device;

import com.e2e.stingray.core.data.model.alert.Alert;
import com.e2e.stingray.core.data.model.data.AverageValue;
import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.model.device.CoreDeviceData;
import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.model.device.DeviceData;
import com.e2e.stingray.core.data.model.device.DeviceObject;
import com.e2e.stingray.core.data.model.device.DeviceSelector;
import com.e2e.stingray.core.data.model.observation.DeviceObservation;
import com.e2e.stingray.core.data.model.query.DevicePredicate;
import com.e2e.stingray.core.data.model.report.Report;
import com.e2e.stingray.core.data.model.report.TimeRange;
import com.e2e.stingray.core.data.model.report.TimestampRange;
import com.e2e.stingray.core.service.ServiceLocator;
import com.e2e.stingray.core.service.alert.AlertService;
import com.e2e.stingray.core.service.device.DeviceService;
import com.e2e.stingray.core.service.observation.ObservationService;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

public abstract class DeviceReport extends Report {
    // Key under which group-wide derived values are stored and attached to every device
    private static final String GROUP_ID = "0";
    /**
     * The services are looked up through ServiceLocator when the object is constructed. They are
     * excluded from JSON.
     */
    @JsonIgnore
    private final DeviceService deviceService = ServiceLocator.getDeviceService();
    @JsonIgnore
    private final ObservationService observationService = ServiceLocator.getObservationService();
    @JsonIgnore
    private final AlertService alertService = ServiceLocator.getAlertService();
    private DeviceSelector deviceSelector;
    private DevicePredicate predicate;
    private TimeRange timeRange;
    @JsonIgnore
    private TimestampRange range;
    @JsonIgnore
    private final Map<String, Map<DeviceData, Object>> derivedData = new HashMap<>();
    // Derived data name mapped to the raw data name it is calculated from
    @JsonIgnore
    private final Map<String, String> derivedDeviceData = new HashMap<String, String>() {{
        put(CoreDeviceData.AVERAGE_AVAILABILITY.getName(),
                CoreDeviceData.AVAILABILITY.getName());
    }};

    public DeviceSelector getDeviceSelector() {
        return deviceSelector;
    }

    public void setDeviceSelector(DeviceSelector deviceSelector) {
        this.deviceSelector = deviceSelector;
    }

    public DevicePredicate getPredicate() {
        return predicate;
    }

    public void setPredicate(DevicePredicate predicate) {
        this.predicate = predicate;
    }

    public TimeRange getTimeRange() {
        return timeRange;
    }

    public void setTimeRange(TimeRange timeRange) {
        this.timeRange = timeRange;
    }

    /**
     * Per-device values are computed first, because the group average reads those per-device maps.
     */
    public void initReportData(Set<String> data) {
        getDerivedData(data);
        getGroupData(data);
    }

    /**
     * Every call to iterator() builds a new DeviceDataIterator. So the result can be traversed
     * more than once, and each pass recomputes the range and the device list.
     */
    public Iterable<DeviceReportData> getReportDevices(Set<String> data) {
        return () -> new DeviceDataIterator(data);
    }

    /**
     * Passing null data makes getData fetch all observations together with the alerts. It returns
     * null for an unknown device.
     */
    public DeviceReportData getReportData(String deviceId) {
        range = timeRange.getTimestampRange();
        return getData(deviceId, null);
    }

    private void getDerivedData(Set<String> data) {
        // Keeps only the derived names that were requested, mapped to the raw data names they are
        // calculated from.
        Map<String, String> derivedData = derivedDeviceData.entrySet().stream()
                .filter(d -> data.contains(d.getKey()))
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));

        if (!derivedData.isEmpty()) {
            // Iterates the selected devices, fetching only the raw data names. It gives each
            // device its own map, keyed by device id.
            getReportDevices(new HashSet<>(derivedData.values()))
                    .forEach(d -> getDerivedData(d,
                            this.derivedData.computeIfAbsent(d.getDevice().getId(), v -> new HashMap<>()),
                            derivedData.keySet()));
        }
    }

    private void getDerivedData(DeviceReportData reportData, Map<DeviceData, Object> derivedData, Set<String> data) {
        // The average is computed from that device's AVAILABILITY observations in the range.
        if (data.contains(CoreDeviceData.AVERAGE_AVAILABILITY.getName())) {
            derivedData.put(CoreDeviceData.AVERAGE_AVAILABILITY,
                    AverageValue.calculate(reportData.getObservations(), CoreDeviceData.AVAILABILITY.getName()));
        }
    }

    private void getGroupData(Set<String> data) {
        // Only one group value is supported. It averages each device's AVERAGE_AVAILABILITY.
        if (data.contains(CoreDeviceData.GROUP_AVG_AVAILABILITY.getName())) {
            getGroupData(CoreDeviceData.GROUP_AVG_AVAILABILITY, CoreDeviceData.AVERAGE_AVAILABILITY,
                    this::getGroupAverage);
        }
    }

    private void getGroupData(DeviceData derivedDeviceData, DeviceData data, Function<DeviceData, Object> groupFunction) {
        // The GROUP_ID map is created before groupFunction runs. It holds no AVERAGE_AVAILABILITY
        // yet, so it adds nothing to the average.
        Map<DeviceData, Object> derivedData = this.derivedData.computeIfAbsent(GROUP_ID, v -> new HashMap<>());
        derivedData.put(derivedDeviceData, groupFunction.apply(data));
    }

    /**
     * Averages the values present across all maps. For example, device values 0.9 and 0.7 and one
     * device without a value give (0.9 + 0.7) / 2 = 0.8. If no device has a value, the result is
     * null.
     */
    private Double getGroupAverage(DeviceData data) {
        double totalValue = 0;
        int totalCount = 0;
        for (Map<DeviceData, Object> m : derivedData.values()) {
            Object value = m.get(data);
            if (value != null) {
                // The Object is cast to double, so the stored values must be Doubles.
                totalValue += (double) value;
                totalCount++;
            }
        }

        return totalCount > 0 ? totalValue / totalCount : null;
    }

    private DeviceReportData getData(String deviceId, Set<String> data) {
        Device device = deviceService.retrieveDevice(deviceId);
        if (device == null) {
            return null;
        }

        // With a data filter, only those observations are fetched and alerts are an empty list.
        // Without a filter, all observations in the range and all alerts are fetched.
        DeviceReportData reportData = data != null ?
                new DeviceReportData(device,
                        getObservations(deviceId, data),
                        Collections.emptyList()) :
                new DeviceReportData(device,
                        getObservations(deviceId),
                        getAlerts(deviceId));

        // Device values are added first, then group values. So each device carries the group
        // average as well, stamped with its own id.
        addDerivedData(reportData, reportData.getDevice().getId());
        addDerivedData(reportData, GROUP_ID);

        return reportData;
    }

    private List<DeviceObservation> getObservations(String deviceId, Set<String> data) {
        return StreamSupport.stream(
                observationService.retrieveObservations(
                        deviceId,
                        range.getStartTime(), range.getEndTime(),
                        data
                ).spliterator(), false)
                .collect(Collectors.toList());
    }

    private List<DeviceObservation> getObservations(String deviceId) {
        return StreamSupport.stream(
                observationService.retrieveObservations(
                        deviceId,
                        range.getStartTime(), range.getEndTime()
                ).spliterator(), false)
                .collect(Collectors.toList());
    }

    private List<Alert> getAlerts(String deviceId) {
        return StreamSupport.stream(
                alertService.retrieveAlerts(
                        deviceId,
                        range.getStartTime(), range.getEndTime()
                ).spliterator(), false)
                .collect(Collectors.toList());
    }

    private void addDerivedData(DeviceReportData reportData, String deviceId) {
        Map<DeviceData, Object> derivedData = this.derivedData.get(deviceId);
        if (derivedData != null) {
            // Appends to the list held by reportData, so the observation list must accept
            // additions.
            derivedData.forEach((k,v) -> reportData.getObservations().add(
                    buildObservation(reportData.getDevice().getId(), k, v)));
        }
    }

    private DeviceObservation buildObservation(String deviceId, DeviceData data, Object value) {
        // Synthetic observation timestamped now rather than inside the report range.
        DeviceObservation observation = new DeviceObservation(deviceId, "raw", Timestamp.now());
        observation.setData(data, value);
        return observation;
    }

    private class DeviceDataIterator implements Iterator<DeviceReportData> {
        final Iterator<String> devices;
        final Set<String> data;
        DeviceReportData reportData;

        DeviceDataIterator(Set<String> data) {
            // Overwrites the outer range, so the window is fixed when iteration starts.
            range = timeRange.getTimestampRange();
            devices = getDeviceIds();
            this.data = data;
        }

        @Override
        public boolean hasNext() {
            // Look ahead, skipping devices that can no longer be retrieved
            if (reportData == null) {
                // The assignment inside the condition keeps the first retrievable device. Ids for
                // which getData returns null are skipped.
                while (devices.hasNext() &&
                        (reportData = getData(devices.next(), data)) == null) {
                    ;
                }
            }

            return reportData != null;
        }

        @Override
        public DeviceReportData next() {
            // Calling hasNext here lets next() work without a prior hasNext call. The cached item
            // is cleared once it is handed out.
            if (reportData == null && !hasNext()) {
                throw new NoSuchElementException();
            }

            DeviceReportData next = reportData;
            reportData = null;
            return next;
        }

        Iterator<String> getDeviceIds() {
            // Collects the ids into a list up front. A null predicate keeps every device the
            // selector returns for the range.
            return StreamSupport.stream(
                    deviceSelector.getDevices(range.getStartTime(), range.getEndTime()).spliterator(), false)
                    .filter(d -> predicate == null || predicate.test(d))
                    .map(DeviceObject::getId)
                    .collect(Collectors.toList())
                    .iterator();
        }
    }
}
