/*
 * Turns device state into stored observations and answers queries over them through
 * ObservationDao. submitData stamps a device with the current time if it has none. It then walks
 * the device's data tree, keeping observation and metric values and recursing into nested objects
 * and lists of objects, and stores only results that still hold data. Most reads pass each stored
 * observation through DeviceService.copyDeviceObservation with the optional data set and drop
 * nulls. Multi-device reads query each device on a parallel stream and collect a map keyed by
 * device id, while count and removal go straight to the DAO.
 */
package com.e2e.stingray.core.service.observation;

import com.e2e.stingray.core.data.dao.observation.ObservationDao;
import com.e2e.stingray.core.data.model.data.DataObject;
import com.e2e.stingray.core.data.model.data.DataType;
import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.model.device.DeviceData;
import com.e2e.stingray.core.data.model.device.DeviceObject;
import com.e2e.stingray.core.data.model.device.ValueType;
import com.e2e.stingray.core.data.model.observation.DeviceObservation;
import com.e2e.stingray.core.service.device.DeviceDataService;
import com.e2e.stingray.core.service.device.DeviceService;
import com.e2e.stingray.core.service.util.DbUtils;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

import org.bson.types.ObjectId;

@ApplicationScoped
public class ObservationServiceImpl implements ObservationService {

    /**
     * Period label given to every observation built by submitData.
     */
    private static final String RAW_PERIOD = "raw";

    @Inject private ObservationDao observationDao;
    @Inject private DeviceDataService dataService;
    @Inject private DeviceService deviceService;

    @Override
    public void submitData(Device device) {
        // Sets the timestamp on the caller's Device in place; getDeviceObservation reads it, so
        // this must run first.
        if (device.getTimestamp() == null) {
            device.setTimestamp(Timestamp.now());
        }
        DeviceObservation observation = getDeviceObservation(device);

        // A device with no observation or metric values gives an empty observation, which is not
        // stored.
        if (observation.hasData()) {
            observationDao.insert(observation);
        }
    }

    @Override
    public void submitData(List<Device> devices) {
        List<DeviceObservation> observations = devices
                .stream()
                .map(d -> {
                    if (d.getTimestamp() == null) {
                        d.setTimestamp(Timestamp.now());
                    }
                    return d;
                })
                .map(this::getDeviceObservation)
                .filter(DataObject::hasData)
                .collect(Collectors.toList());

        // When every device was filtered out, the batch insert is skipped entirely.
        if (observations.isEmpty()) {
            return;
        }

        observationDao.insert(observations);
    }

    @Override
    public void addObservation(DeviceObservation observation) {
        // Stored as given, with no timestamp default and no data filtering, unlike submitData.
        observationDao.insert(observation);
    }

    @Override
    public DeviceObservation retrieveObservation(String id) {
        // The null data set is handed to DeviceService.copyDeviceObservation, which decides what
        // it means.
        return retrieveObservation(id, null);
    }

    @Override
    public Iterable<DeviceObservation> retrieveObservations(String deviceId, Timestamp start, Timestamp end) {
        return retrieveObservations(deviceId, start, end, null);
    }

    @Override
    public Map<String, List<DeviceObservation>> retrieveObservations(List<String> devices,
            Timestamp start, Timestamp end) {
        return retrieveObservations(devices, start, end, null);
    }

    @Override
    public Map<String, List<DeviceObservation>> retrieveObservationsByDevice(List<Device> devices,
            Timestamp start, Timestamp end) {
        return retrieveObservationsByDevice(devices, start, end, null);
    }

    @Override
    public DeviceObservation retrieveObservation(String id, Set<String> data) {
        // When the DAO returns null, get returns null as well.
        return get(observationDao.find(id), data);
    }

    @Override
    public Iterable<DeviceObservation> retrieveObservations(String deviceId, Timestamp start,
                                                            Timestamp end, Set<String> data) {
        return get(observationDao.findByDevice(deviceId, start, end), data);
    }

    @Override
    public Map<String, List<DeviceObservation>> retrieveObservations(List<String> devices,
                                                              Timestamp start, Timestamp end, Set<String> data) {
        // Collectors.toMap throws IllegalStateException on a repeated key, so the list must not
        // name a device twice.
        return devices.parallelStream()
                .collect(Collectors.toMap(d -> d, d -> getObservations(d, start, end, data)));
    }

    @Override
    public Map<String, List<DeviceObservation>> retrieveObservationsByDevice(List<Device> devices,
                                                                      Timestamp start, Timestamp end, Set<String> data) {
        // Keys come from the device ids, so two devices with the same id cause the same
        // duplicate-key failure.
        return devices.parallelStream()
                .collect(Collectors.toMap(DeviceObject::getId,
                        d -> getObservations(d.getId(), start, end, data)));
    }

    @Override
    public Map<String, List<DeviceObservation>> retrieveObservationsByDeviceUsingId(List<Device> devices,
                                                                     Timestamp start, Timestamp end, Set<String> data) {
        // The converted bounds select the DAO's findByDevice overload that takes ObjectId, rather
        // than the one that takes Timestamp.
        return devices.parallelStream()
                .collect(Collectors.toMap(DeviceObject::getId,
                        d -> getObservationsUsingId(d.getId(), DbUtils.objectId(start), DbUtils.objectId(end), data)));
    }

    @Override
    public Iterable<DeviceObservation> retrieveObservationsByPeriod(String deviceId, String period,
                                                                    Timestamp end) {
        // Returned straight from the DAO without the copy and filter step that the other reads
        // apply.
        return observationDao.findByPeriod(deviceId, period, end);
    }

    @Override
    public long countObservations() {
        return observationDao.count();
    }

    @Override
    public void removeObservations(String deviceId) {
        observationDao.removeByDevice(deviceId);
    }

    @Override
    public void removeObservationsByPeriod(String deviceId, String period, Timestamp end) {
        observationDao.removeByPeriod(deviceId, period, end);
    }

    private DeviceObservation getDeviceObservation(Device device) {
        DeviceObservation observation = new DeviceObservation(
                device.getId(), RAW_PERIOD, device.getTimestamp());
        // Passing false means top-level fields are kept only if their own value type is
        // OBSERVATION or METRIC.
        DeviceObject data = buildObservation(device, false);
        observation.copyData(data);
        return observation;
    }

    /**
     * isObservation is inherited downward: under a field typed OBSERVATION, every leaf is kept
     * whatever its own type. For example, a METRIC-free leaf inside an OBSERVATION object gets b =
     * true and is copied.
     */
    private DeviceObject buildObservation(DeviceObject device, boolean isObservation) {
        DeviceObject data = new DeviceObject(device.getId());

        device.getData().forEach(d -> {
            // The id and ui:-prefixed keys are skipped before any metadata lookup.
            if (d.equals("id") || d.startsWith("ui:")) {
                return;
            }
            // The field name is resolved through DeviceDataService to get its data type and value
            // type.
            DeviceData deviceData = dataService.getData(d);
            boolean b = isObservation || deviceData.getValueType() == ValueType.OBSERVATION;
            if (deviceData.getDataType() == DataType.OBJECT) {
                DeviceObject observation = buildObservation((DeviceObject) device.getDataAsObject(deviceData), b);
                // Nested objects with nothing kept are left out, so no empty sub-objects are
                // stored.
                if (observation.hasData()) {
                    data.setData(d, observation);
                }
            } else if (deviceData.getDataType() == DataType.LIST &&
                    DeviceObject.class.isAssignableFrom(deviceData.getType())) {
                // Only lists whose element type is DeviceObject recurse; lists of other types fall
                // through to the leaf branch.
                List<DeviceObject> observations = buildObservationList(device.getDataAsList(deviceData), b);
                if (!observations.isEmpty()) {
                    data.setData(d, observations);
                }
            } else if (b || deviceData.getValueType() == ValueType.METRIC) {
                data.setData(d, device.getData(deviceData));
            }
        });

        return data;
    }

    private List<DeviceObject> buildObservationList(List<DeviceObject> devices, boolean isObservation) {
        // Elements that end up with no data are dropped, so the result can be shorter than the
        // input.
        return devices.stream()
                .map(d -> buildObservation(d, isObservation))
                .filter(DataObject::hasData)
                .collect(Collectors.toList());
    }

    private List<DeviceObservation> getObservations(String deviceId, Timestamp start,
                                              Timestamp end, Set<String> data) {
        Iterable<DeviceObservation> observations = get(
                observationDao.findByDevice(deviceId, start, end), data);

        // Drains the lazy result into a list on one thread; parallelism exists only across
        // devices.
        return StreamSupport.stream(observations.spliterator(), false).collect(Collectors.toList());
    }

    private List<DeviceObservation> getObservationsUsingId(String deviceId, ObjectId start,
                                                    ObjectId end, Set<String> data) {
        Iterable<DeviceObservation> observations = get(
                observationDao.findByDevice(deviceId, start, end), data);

        return StreamSupport.stream(observations.spliterator(), false).collect(Collectors.toList());
    }

    private Iterable<DeviceObservation> get(Iterable<DeviceObservation> observations,
                                                   Set<String> data) {
        // Lazy: each observation is copied through get only as it is iterated, and null results
        // are removed.
        return StreamSupport.stream(observations.spliterator(), false)
                .map(o -> get(o, data))
                .filter(Objects::nonNull)::iterator;
    }

    private DeviceObservation get(DeviceObservation observation, Set<String> data) {
        if (observation == null) {
            return null;
        }
        // Starts a new observation from the stored one, and the device service then copies data
        // into it, limited by the data set.
        DeviceObservation d = DeviceObservation.from(observation);
        return deviceService.copyDeviceObservation(d, observation, data);
    }
}
