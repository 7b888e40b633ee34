/*
 * Stores devices through DeviceDao, merges incoming data into stored copies, records property
 * changes and forwards submitted devices to the observation service. Writes go through
 * mergeDeviceObjects, which takes each data name of the incoming object, looks up its DeviceData
 * definition in DeviceDataService, and copies the value according to its value type and data type.
 * Reads return fresh copies built by get and copyDevice. The time-range variants then overlay
 * observations fetched for that window. updateDevice diffs the stored and incoming device before
 * merging, so changes are measured against the pre-merge state. The aggregator configuration is
 * loaded once at startup and decides how metrics are copied.
 */
package com.e2e.stingray.core.service.device;

import com.e2e.stingray.common.util.ListUtils;
import com.e2e.stingray.core.data.dao.device.DeviceChangeDao;
import com.e2e.stingray.core.data.dao.device.DeviceDao;
import com.e2e.stingray.core.data.model.configuration.AggregatorConfiguration;
import com.e2e.stingray.core.data.model.data.CoreDataProperty;
import com.e2e.stingray.core.data.model.data.DataType;
import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.model.device.CoreDeviceData;
import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.model.device.DeviceChange;
import com.e2e.stingray.core.data.model.device.DeviceData;
import com.e2e.stingray.core.data.model.device.DeviceFilter;
import com.e2e.stingray.core.data.model.device.DeviceGroup;
import com.e2e.stingray.core.data.model.device.DeviceObject;
import com.e2e.stingray.core.data.model.device.PropertyChange;
import com.e2e.stingray.core.data.model.device.ValueType;
import com.e2e.stingray.core.data.model.observation.DeviceObservation;
import com.e2e.stingray.core.data.model.observation.Metric;
import com.e2e.stingray.core.data.model.query.DevicePredicate;
import com.e2e.stingray.core.service.configuration.ConfigurationService;
import com.e2e.stingray.core.service.observation.ObservationService;
import com.e2e.stingray.core.service.query.QueryService;

import java.lang.reflect.Constructor;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.annotation.PostConstruct;
import javax.annotation.Priority;
import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.inject.Alternative;
import javax.inject.Inject;

import org.apache.commons.lang3.BooleanUtils;

/**
 * Device Service implementation.
 */
@ApplicationScoped
@Alternative
@Priority(2000)
public class DeviceServiceImpl implements DeviceService {

    /**
     * Canonical boxed instances that copyDouble hands back for 0.0 and 100.0.
     */
    private static final Double ZERO = 0.0, ONE_HUNDRED = 100.0;

    @Inject
    private DeviceDao deviceDao;

    @Inject
    private DeviceChangeDao deviceChangeDao;

    @Inject
    protected ObservationService observationService;

    @Inject
    private DeviceDataService dataService;

    @Inject
    private DeviceGroupService groupService;

    @Inject
    private DeviceFilterService filterService;

    @Inject
    private QueryService queryService;

    @Inject
    private ConfigurationService configurationService;

    /**
     * Set only in init; copyMetric reads it, so it must be loaded before any metric copy.
     */
    private AggregatorConfiguration aggregatorConfiguration;

    @PostConstruct
    private void init() {
        // Read once when the bean is constructed; this instance never re-reads it later.
        aggregatorConfiguration = configurationService.retrieveConfiguration(AggregatorConfiguration.class);
    }

    @Override
    public void addDevice(Device device) {
        // An existing id makes the call a no-op: nothing is inserted and no observations are
        // submitted.
        if (deviceDao.find(device.getId()) != null) {
            return;
        }
        // The stored copy holds the merged property data plus the creation and compliance dates.
        // The untouched input, including its metrics, goes to the observation service.
        Device d = buildDevice(device);
        deviceDao.insert(d);
        observationService.submitData(device);
    }

    @Override
    public void addDevices(List<Device> devices) {
        // Unlike addDevice there is no existence check here, so ids already stored go straight to
        // the DAO insert.
        List<Device> deviceList = devices.stream().map(this::buildDevice).collect(Collectors.toList());
        deviceDao.insert(deviceList);
        observationService.submitData(devices);
    }

    @Override
    public void updateDevice(Device device) {
        Device curDevice = deviceDao.find(device.getId());
        if (curDevice == null) {
            return;
        }
        // Must run before the merge, because mergeDeviceObjects mutates curDevice in place;
        // diffing afterwards would find no differences.
        getDeviceChanges(curDevice, device);
        Device d = (Device) mergeDeviceObjects(curDevice, device, false);
        deviceDao.update(d.getId(), d);
        observationService.submitData(device);
    }

    @Override
    public void updateDevices(Device device, String... ids) {
        // Starting from an empty Device(null) with mergeObservations false collects only the
        // PROPERTY data of device into one update document for all listed ids.
        Device curDevice = new Device(null);
        Device updDevice = (Device) mergeDeviceObjects(curDevice, device, false);
        // Nulls the id entry so the single shared document does not carry device's own id onto
        // every listed device.
        updDevice.setData(CoreDeviceData.DEVICE_ID, null);
        deviceDao.update(updDevice, ids);
    }

    @Override
    public void submitObservations(Device device) {
        observationService.submitData(device);
    }

    @Override
    public Device retrieveDevice(String id) {
        // Returns a fresh copy built by get(Device), or null when the DAO finds nothing.
        return get(deviceDao.find(id));
    }

    @Override
    public Iterable<Device> retrieveDevices(String... ids) {
        return get(deviceDao.find(ids));
    }

    @Override
    public Iterable<Device> retrieveDevices() {
        return get(deviceDao.find());
    }

    @Override
    public Iterable<Device> retrieveDevicesByService(String service) {
        return get(deviceDao.findByService(service));
    }

    @Override
    public Iterable<Device> retrieveDevicesByGroup(String group) {
        // A group resolves to a named filter, and the filter to a predicate that QueryService
        // turns into a DAO query. An unknown group or filter throws IllegalArgumentException.
        DeviceGroup deviceGroup = groupService.retrieveDeviceGroup(group);
        if (deviceGroup == null) {
            throw new IllegalArgumentException("Device Group " + group + " not found");
        }
        return retrieveDevicesByFilter(deviceGroup.getDeviceFilter());
    }

    @Override
    public Iterable<Device> retrieveDevicesByFilter(String filter) {
        DeviceFilter deviceFilter = filterService.retrieveDeviceFilter(filter);
        if (deviceFilter == null) {
            throw new IllegalArgumentException("Device Filter " + filter + " not found");
        }
        return retrieveDevicesByPredicate(deviceFilter.getPredicate());
    }

    @Override
    public Iterable<Device> retrieveDevicesByPredicate(DevicePredicate predicate) {
        return get(deviceDao.find(queryService.buildQuery(predicate)));
    }

    @Override
    public Device retrieveDevice(String id, Timestamp start, Timestamp end) {
        Device device = retrieveDevice(id);
        if (device == null) {
            return null;
        }
        return retrieveLatestObservations(device, start, end);
    }

    @Override
    public Iterable<Device> retrieveDevices(Iterable<Device> devices, Timestamp start, Timestamp end) {
        // Non-list iterables are drained into a list first. Observation lookups run lazily, one
        // per device, as the result is iterated.
        List<Device> deviceList = devices instanceof List ? (List<Device>) devices :
            StreamSupport.stream(devices.spliterator(), false).collect(Collectors.toList());
        // The result is bound to one stream, so it can be iterated only once.
        return deviceList.stream().map(d -> retrieveLatestObservations(d, start, end))::iterator;
    }

    @Override
    public Iterable<Device> retrieveDevicesByGroup(String group, Timestamp start, Timestamp end) {
        return retrieveDevices(retrieveDevicesByGroup(group), start, end);
    }

    @Override
    public Iterable<Device> retrieveDevicesByFilter(String filter, Timestamp start, Timestamp end) {
        return retrieveDevices(retrieveDevicesByFilter(filter), start, end);
    }

    @Override
    public Iterable<Device> retrieveDevicesByPredicate(DevicePredicate predicate, Timestamp start, Timestamp end) {
        return retrieveDevices(retrieveDevicesByPredicate(predicate), start, end);
    }

    @Override
    public void appendLatestObservations(Device device, Iterable<DeviceObservation> observations) {
        // Mutates device in place; the returned device is discarded.
        getLatestObservations(device, observations);
    }

    @Override
    public void appendLatestObservations(List<Device> devices, Map<String, List<DeviceObservation>> observations) {
        // A device with no entry in the map receives null and is left unchanged, since
        // getLatestObservations returns early on null.
        devices.forEach(d -> getLatestObservations(d, observations.get(d.getId())));
    }

    @Override
    public DeviceObject mergeDeviceObjects(DeviceObject o1, DeviceObject o2) {
        return mergeDeviceObjects(o1, o2, true);
    }

    @Override
    public Device retrieveDeviceByObservation(DeviceObservation observation) {
        Device device = retrieveDevice(observation.getId());
        if (device == null) {
            return null;
        }
        // Overlays the observation on a fresh copy of the stored device, with metrics taken as
        // numbers; nothing is persisted.
        return (Device) mergeDeviceObjects(device, observation, true);
    }

    @Override
    public Iterable<DeviceChange> retrieveChanges(Timestamp start, Timestamp end) {
        return deviceChangeDao.find(start, end);
    }

    @Override
    public Map<String, List<DeviceChange>> retrieveChanges(Timestamp start, Timestamp end, String... ids) {
        // Groups the changes by device id; a device with no changes in the range gets no key.
        return getChanges(deviceChangeDao.findByDevice(start, end, ids));
    }

    @Override
    public Iterable<DeviceChange> retrieveChangesByDevice(String id, Timestamp start, Timestamp end) {
        return deviceChangeDao.findByDevice(id, start, end);
    }

    @Override
    public long countDevices() {
        return deviceDao.count();
    }

    @Override
    public boolean isInGroup(Device device, String group) {
        DeviceGroup deviceGroup = groupService.retrieveDeviceGroup(group);
        if (deviceGroup == null) {
            throw new IllegalArgumentException("Device Group " + group + " not found");
        }
        return matchesFilter(device, deviceGroup.getDeviceFilter());
    }

    @Override
    public boolean matchesFilter(Device device, String filter) {
        DeviceFilter deviceFilter = filterService.retrieveDeviceFilter(filter);
        if (deviceFilter == null) {
            throw new IllegalArgumentException("Device Filter " + filter + " not found");
        }
        // The predicate is tested in memory against the given device rather than run as a DAO
        // query.
        return deviceFilter.getPredicate().test(device);
    }

    @Override
    public void removeDeviceData(String id, DeviceData... data) {
        if (data == null || data.length == 0) {
            return;
        }
        // The set removes duplicate names, so each field is passed to unset once.
        Set<String> s = new HashSet<>();
        for (DeviceData d : data) {
            s.add(d.getName());
        }
        deviceDao.unset(id, s.toArray(new String[0]));
    }

    @Override
    public void removeDeviceData(String id, String... dataPaths) {
        if (dataPaths == null || dataPaths.length == 0) {
            return;
        }
        deviceDao.unset(id, dataPaths);
    }

    @Override
    public void removeData(String... data) {
        if (data == null || data.length == 0) {
            return;
        }
        deviceDao.unsetFields(data);
    }

    @Override
    public void removeDevice(String id) {
        deviceDao.remove(id);
    }

    @Override
    public void removeDevices(String... ids) {
        deviceDao.remove(ids);
    }

    @Override
    public Device copyDevice(Device d1, Device d2) {
        // With copyMetrics false and no name filter, every entry is copied; metric values take the
        // plain-value branch instead of copyMetric.
        return (Device) copyDeviceObject(d1, d2, false, null);
    }

    @Override
    public DeviceObservation copyDeviceObservation(DeviceObservation o1, DeviceObservation o2, Set<String> data) {
        // Only names in data are copied, and null means all. Nested objects and lists are always
        // walked, but their own entries are filtered by the same set.
        return (DeviceObservation) copyDeviceObject(o1, o2, true, data);
    }

    private Device buildDevice(Device device) {
        Device d = new Device(device.getId());
        d.setManagedService(device.getManagedService());
        LocalDateTime now = LocalDateTime.now();
        // These defaults are set before the merge, so a same-named property in device overrides
        // them.
        d.setData(CoreDeviceData.CREATED_DATE, now);
        d.setData(CoreDeviceData.COMPLIANCE_DATE, now);
        d = (Device) mergeDeviceObjects(d, device, false);
        return d;
    }

    /**
     * Mutates and returns o1. With mergeObservations false, only PROPERTY entries are copied; for
     * example a metric "cpu" is skipped while a property "name" is copied. With it true, METRIC
     * entries are stored as numbers and every other entry takes the general path. Names starting
     * with "ui:" are skipped in both modes.
     */
    protected DeviceObject mergeDeviceObjects(DeviceObject o1, DeviceObject o2, boolean mergeObservations) {
        o2.getData().forEach(d -> {
            // UI data is never merged
            if (d.startsWith("ui:")) {
                return;
            }
            // Every name in o2 needs a definition here, since its value type and data type drive
            // the branch below.
            DeviceData data = dataService.getData(d);
            if (mergeObservations && data.getValueType() == ValueType.METRIC) {
                o1.setData(d, o2.getDataAsNumber(data));
            } else if (mergeObservations || data.getValueType() == ValueType.PROPERTY) {
                if (data.getDataType() == DataType.OBJECT) {
                    // Nested objects are merged recursively, keeping o1's existing nested entries.
                    o1.setData(d, mergeObject(data, o1, o2, mergeObservations));
                } else if (data.getDataType() == DataType.LIST &&
                    DeviceObject.class.isAssignableFrom(data.getType()) &&
                    !BooleanUtils.isFalse(data.getDataAsBoolean(CoreDataProperty.MERGE))) {
                    // Lists of DeviceObject are merged element by element unless MERGE is
                    // explicitly false. Such lists fall to the final branch and are replaced
                    // whole.
                    o1.setData(d, mergeObjectList(data, o1, o2, mergeObservations));
                } else if (data.getDataType() == DataType.PASSWORD) {
                    o1.setData(d, o2.getDataAsPassword(data));
                } else {
                    o1.setData(d, o2.getData(data));
                }
            }
        });
        return o1;
    }

    private DeviceObject mergeObject(DeviceData data, DeviceObject o1, DeviceObject o2, boolean mergeObservations) {
        DeviceObject obj1 = (DeviceObject) o1.getDataAsObject(data);
        DeviceObject obj2 = (DeviceObject) o2.getDataAsObject(data);
        // When o1 has no nested object, an empty instance of obj2's class with obj2's id is
        // created. The result then holds only obj2's entries that pass the merge rules.
        if (obj1 == null) {
            obj1 = newDeviceObject(obj2);
        }
        return mergeDeviceObjects(obj1, obj2, mergeObservations);
    }

    /**
     * Elements are matched with equals. For example, l1=[A,B] and l2=[B2,C] with B2 equal to B
     * gives [A, B merged with B2, C]. A is merged with itself, and C is built into a new instance.
     * Elements of l1 are mutated, and the order is l1's order followed by l2's new elements.
     */
    private List<DeviceObject> mergeObjectList(DeviceData data, DeviceObject o1, DeviceObject o2, boolean mergeObservations) {
        List<DeviceObject> l1 = o1.getDataAsList(data);
        List<DeviceObject> l2 = o2.getDataAsList(data);
        List<DeviceObject> deviceObjects = new ArrayList<>();
        if (ListUtils.isNotNullAndNotEmpty(l1)) {
            l1.forEach(d1 -> {
                DeviceObject d2 = findObject(l2, d1);
                if (d2 == null) {
                    // An unmatched element is kept by merging it with itself.
                    d2 = d1;
                }
                deviceObjects.add(mergeDeviceObjects(d1, d2, mergeObservations));
            });
        }
        if (ListUtils.isNotNullAndNotEmpty(l2)) {
            l2.stream()
                .filter(d -> l1 == null || !l1.contains(d))
                .forEach(d -> deviceObjects.add(mergeDeviceObjects(newDeviceObject(d), d, mergeObservations)));
        }
        return deviceObjects;
    }

    private DeviceObject newDeviceObject(DeviceObject deviceObject) {
        try {
            // Each DeviceObject subclass needs a constructor taking a single String. setAccessible
            // lets a non-public one be used, and any reflection failure is rethrown as a
            // RuntimeException.
            Constructor c = deviceObject.getClass().getDeclaredConstructor(String.class);
            c.setAccessible(true);
            return (DeviceObject) c.newInstance(deviceObject.getId());
        } catch (Exception e) {
            throw new RuntimeException("Could not create new device object for type: " + deviceObject.getClass(), e);
        }
    }

    private DeviceObject findObject(List<DeviceObject> deviceObjects, DeviceObject deviceObject) {
        // First element equal under DeviceObject.equals, or null.
        return deviceObjects.stream().filter(d -> d.equals(deviceObject)).findFirst().orElse(null);
    }

    protected Device retrieveLatestObservations(Device device, Timestamp start, Timestamp end) {
        Iterable<DeviceObservation> observations = observationService.retrieveObservations(device.getId(), start, end);
        return getLatestObservations(device, observations);
    }

    private Device getLatestObservations(Device device, Iterable<DeviceObservation> observations) {
        if (observations == null) {
            return device;
        }
        // Observations are merged in the order the iterable yields them, so for a repeated name
        // the last one wins.
        observations.forEach(o -> mergeDeviceObjects(device, o, true));
        return device;
    }

    protected Iterable<Device> get(Iterable<Device> devices) {
        // Copies are made lazily while iterating, and the returned Iterable wraps one stream, so
        // it can be iterated only once.
        return StreamSupport.stream(devices.spliterator(), false).map(this::get)::iterator;
    }

    protected Device get(Device device) {
        if (device == null) {
            return null;
        }
        // A new Device with the same id and managed service receives a copy of every data entry.
        Device d = new Device(device.getId());
        d.setManagedService(device.getManagedService());
        return copyDevice(d, device);
    }

    /**
     * Writes into d1 and returns it, or null when nothing was copied, so empty nested objects
     * disappear from the parent. Null values are never set.
     */
    private DeviceObject copyDeviceObject(DeviceObject d1, DeviceObject d2, boolean copyMetrics, Set<String> data) {
        d2.getData().forEach(d -> {
            DeviceData dd = dataService.getData(d);
            Object value = null;
            // A metric outside the name filter falls through the later branches and, unless it is
            // an object or list, is left out.
            if (copyMetrics && dd.getValueType() == ValueType.METRIC && includeData(data, d)) {
                value = copyMetric(d2.getDataAsMetric(dd));
            } else if (dd.getDataType() == DataType.OBJECT) {
                DeviceObject o = (DeviceObject) d2.getDataAsObject(dd);
                value = copyDeviceObject(newDeviceObject(o), o, copyMetrics, data);
            } else if (dd.getDataType() == DataType.LIST && DeviceObject.class.isAssignableFrom(dd.getType())) {
                value = copyObjectList(d2.getDataAsList(dd), copyMetrics, data);
            } else if (includeData(data, d)) {
                value = dd.getDataType() == DataType.PASSWORD ? d2.getDataAsPassword(dd) : d2.getData(dd);
            }
            if (value != null) {
                // Interning lets the many copied objects share one String instance per data name.
                String name = dd.getName().intern();
                d1.setData(name, value);
            }
        });
        return d1.hasData() ? d1 : null;
    }

    private boolean includeData(Set<String> data, String deviceData) {
        return data == null || data.contains(deviceData);
    }

    private List<DeviceObject> copyObjectList(List<DeviceObject> objects, boolean copyMetrics, Set<String> data) {
        if (objects == null) {
            return null;
        }
        ArrayList<DeviceObject> l = new ArrayList<>();
        objects.stream()
            .map(o -> copyDeviceObject(newDeviceObject(o), o, copyMetrics, data))
            .filter(Objects::nonNull)
            .forEach(l::add);
        l.trimToSize();
        // trimToSize drops spare capacity. An empty result becomes null so the parent entry is
        // omitted.
        return !l.isEmpty() ? l : null;
    }

    private Object copyMetric(Metric metric) {
        // In number mode only the Double value is returned and min and max are dropped. Otherwise
        // the source Metric itself is modified and returned.
        if (aggregatorConfiguration.isAggregateMetricAsNumber()) {
            return copyDouble(metric.getValue(), null);
        }
        Double value = copyDouble(metric.getValue(), null);
        metric.setValue(value);
        // Passing value lets a min or max equal to the value share its instance. For example,
        // value 100.0 and min 100.0 both end up as the same Double.
        metric.setMin(copyDouble(metric.getMin(), value));
        metric.setMax(copyDouble(metric.getMax(), value));
        return metric;
    }

    // Reuses shared instances for common values
    private Double copyDouble(Double d, Double value) {
        // Double.equals compares bit patterns, so -0.0 does not match ZERO and is returned as is.
        if (d == null) {
            return null;
        }
        if (d.equals(value)) {
            return value;
        }
        if (d.equals(ZERO)) {
            return ZERO;
        }
        if (d.equals(ONE_HUNDRED)) {
            return ONE_HUNDRED;
        }
        return d;
    }

    /**
     * At most one DeviceChange per update, stamped now and stored only when some tracked property
     * differs.
     */
    private void getDeviceChanges(Device d1, Device d2) {
        List<PropertyChange> changes = new ArrayList<>();
        diffDeviceObjects("", d1, d2, changes);
        if (!changes.isEmpty()) {
            DeviceChange deviceChange = new DeviceChange(d1.getId());
            deviceChange.setTimestamp(Timestamp.now());
            deviceChange.setChanges(changes);
            deviceChangeDao.insert(deviceChange);
        }
    }

    /**
     * Only names present in o2 are examined, so changes record additions and updates, never
     * removals. o1 may be null when a nested object is new, and every value under it is then an
     * ADD.
     */
    private void diffDeviceObjects(String path, DeviceObject o1, DeviceObject o2, List<PropertyChange> changes) {
        o2.getData().forEach(d -> {
            // UI and internal data are not tracked
            if (d.startsWith("ui:") || d.startsWith("_")) {
                return;
            }
            DeviceData data = dataService.getData(d);
            // Only PROPERTY entries are tracked, and TRACK_CHANGES left unset counts as tracked.
            if (data.getValueType() == ValueType.PROPERTY &&
                !BooleanUtils.isFalse(data.getDataAsBoolean(CoreDataProperty.TRACK_CHANGES))) {
                if (data.getDataType() == DataType.OBJECT) {
                    diffObject(path, data, o1, o2, changes);
                } else if (data.getDataType() == DataType.LIST && DeviceObject.class.isAssignableFrom(data.getType())) {
                    // Lists with MERGE false are compared as a whole, matching how
                    // mergeDeviceObjects replaces them; other object lists are diffed per element.
                    if (BooleanUtils.isFalse(data.getDataAsBoolean(CoreDataProperty.MERGE))) {
                        diffLists(path, data, o1, o2, changes);
                    } else {
                        diffObjectList(path, data, o1, o2, changes);
                    }
                } else if (data.getDataType() == DataType.PASSWORD) {
                    diffPassword(path, data, o1, o2, changes);
                } else {
                    diffValue(path, data, o1, o2, changes);
                }
            }
        });
    }

    private void diffObject(String path, DeviceData data, DeviceObject o1, DeviceObject o2, List<PropertyChange> changes) {
        DeviceObject obj1 = o1 != null ? (DeviceObject) o1.getDataAsObject(data) : null;
        DeviceObject obj2 = (DeviceObject) o2.getDataAsObject(data);
        // The path gains the entry name and a dot, for example "" becomes "config.".
        diffDeviceObjects(path + data.getName() + ".", obj1, obj2, changes);
    }

    private void diffObjectList(String path, DeviceData data, DeviceObject o1, DeviceObject o2, List<PropertyChange> changes) {
        List<DeviceObject> l1 = o1 != null ? o1.getDataAsList(data) : null;
        List<DeviceObject> l2 = o2.getDataAsList(data);
        if (ListUtils.isNotNullAndNotEmpty(l2)) {
            l2.forEach(d2 -> {
                // Each new element is paired with its equal old element; one with no match is
                // diffed against null, so all its fields are ADDs.
                DeviceObject d1 = l1 != null ? findObject(l1, d2) : null;
                diffDeviceObjects(getListPath(path, data, d2.getId()), d1, d2, changes);
            });
        }
    }

    private void diffLists(String path, DeviceData data, DeviceObject o1, DeviceObject o2, List<PropertyChange> changes) {
        List<DeviceObject> l1 = o1 != null ? o1.getDataAsList(data) : null;
        List<DeviceObject> l2 = o2.getDataAsList(data);
        if (!l2.equals(l1)) {
            // The old list is passed as null, so a replaced list is always recorded as an ADD.
            changes.add(getPropertyChange(path + data.getName(), data, null, l2));
        }
    }

    private void diffValue(String path, DeviceData data, DeviceObject o1, DeviceObject o2, List<PropertyChange> changes) {
        Object v1 = o1 != null ? o1.getData(data) : null;
        Object v2 = o2.getData(data);
        if (!v2.equals(v1)) {
            changes.add(getPropertyChange(path + data.getName(), data, v1, v2));
        }
    }

    private void diffPassword(String path, DeviceData data, DeviceObject o1, DeviceObject o2, List<PropertyChange> changes) {
        String v1 = o1 != null ? o1.getDataAsPassword(data) : null;
        String v2 = o2.getDataAsPassword(data);
        if (!v2.equals(v1)) {
            changes.add(getPropertyChange(path + data.getName(), data, v1, v2));
        }
    }

    private PropertyChange getPropertyChange(String path, DeviceData data, Object oldValue, Object newValue) {
        // ADD when there was no previous value, UPDATE otherwise.
        PropertyChange.Op op = oldValue == null ? PropertyChange.Op.ADD : PropertyChange.Op.UPDATE;
        return new PropertyChange(op, path, data.getName(), oldValue, newValue);
    }

    private String getListPath(String path, DeviceData data, String id) {
        // For example, path "" with name "interfaces" and id "eth0" gives "interfaces[eth0].".
        return path + data.getName() + "[" + id + "].";
    }

    private Map<String, List<DeviceChange>> getChanges(Iterable<DeviceChange> changes) {
        return StreamSupport.stream(changes.spliterator(), false).collect(Collectors.groupingBy(DeviceChange::getDeviceId));
    }
}
