/*
 * Declares how device readings are stored as observations and read back, for one device or as a
 * map keyed by device id, over a time range. Each query can also be limited to a set of data
 * names, and the implementation passes null when that set is not given. It also covers lookup by
 * period label, counting, and removal of a device's observations, either all of them or by period.
 */
package com.e2e.stingray.core.service.observation;

import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.model.observation.DeviceObservation;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ObservationService {
    void submitData(Device device);

    void submitData(List<Device> devices);

    void addObservation(DeviceObservation observation);

    DeviceObservation retrieveObservation(String id);

    Iterable<DeviceObservation> retrieveObservations(String deviceId, Timestamp start, Timestamp end);

    Map<String, List<DeviceObservation>> retrieveObservations(List<String> devices,
                                                              Timestamp start, Timestamp end);

    Map<String, List<DeviceObservation>> retrieveObservationsByDevice(List<Device> devices,
                                                                      Timestamp start, Timestamp end);

    DeviceObservation retrieveObservation(String id, Set<String> data);

    Iterable<DeviceObservation> retrieveObservations(String deviceId, Timestamp start,
                                                     Timestamp end, Set<String> data);

    Map<String, List<DeviceObservation>> retrieveObservations(List<String> devices, Timestamp start,
                                                              Timestamp end, Set<String> data);

    Map<String, List<DeviceObservation>> retrieveObservationsByDevice(List<Device> devices,
                                                                      Timestamp start, Timestamp end, Set<String> data);

    /**
     * Same as retrieveObservationsByDevice, but the implementation turns start and end into
     * ObjectId bounds before querying.
     */
    Map<String, List<DeviceObservation>> retrieveObservationsByDeviceUsingId(List<Device> devices,
                                                                      Timestamp start, Timestamp end, Set<String> data);

    /**
     * period is the label stored on each observation; the implementation stores submitted data
     * under the label raw.
     */
    Iterable<DeviceObservation> retrieveObservationsByPeriod(String deviceId, String period, Timestamp end);

    long countObservations();

    void removeObservations(String deviceId);

    void removeObservationsByPeriod(String deviceId, String period, Timestamp end);
}
