/*
 * Supplies shared helpers for cellular rule predicates. getTotalBytes finds the device's cellular
 * interfaces, fetches its total-bytes observations once for a time window and keeps the largest
 * per-interface figure. getNumDays and getUtilization read numeric values from a rule's variable
 * set by name.
 */
package com.e2e.stingray.core.data.model.rule.predicate;

import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.model.device.CoreDeviceData;
import com.e2e.stingray.core.data.model.device.DeviceObject;
import com.e2e.stingray.core.data.model.networkinterface.NetworkInterface;
import com.e2e.stingray.core.data.model.networkinterface.NetworkInterfaceType;
import com.e2e.stingray.core.data.model.observation.DeviceObservation;
import com.e2e.stingray.core.data.model.query.DevicePredicate;
import com.e2e.stingray.core.data.model.rule.Variable;
import com.e2e.stingray.core.service.ServiceLocator;
import com.e2e.stingray.core.service.observation.ObservationService;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/** An abstract class containing common logic for Cellular Predicates. */
public abstract class AbstractCellularPredicate implements DevicePredicate, Serializable {

  protected long getTotalBytes(DeviceObject deviceObject, Timestamp start, Timestamp end) {
    List<String> cellIds = getCellInterfaces(deviceObject);

    // Returns zero both when the device has no interface list and when none of its interfaces is
    // cellular, and in both cases no observation query is made.
    if (cellIds == null || cellIds.isEmpty()) return 0;

    ObservationService observationService = ServiceLocator.getObservationService();
    // Observations are fetched once, limited to the total-bytes property, and then reused for
    // every cellular interface.
    Iterable<DeviceObservation> observations =
        observationService.retrieveObservations(
            deviceObject.getId(),
            start,
            end,
            Collections.singleton(CoreDeviceData.TOTAL_BYTES.getName()));

    long totalBytes = 0;

    for (String id : cellIds) {
      long bytes = getTotalBytes(observations, id);

      // Keeps the maximum across interfaces rather than a sum: per-interface results of 5 and 8
      // give 8.
      if (bytes > totalBytes) totalBytes = bytes;
    }

    return totalBytes;
  }

  private List<String> getCellInterfaces(DeviceObject deviceObject) {
    List<NetworkInterface> interfaces = deviceObject.getDataAsList(CoreDeviceData.NETWORK_INTERFACES);

    // A null list is passed on as null, and the caller treats it like an empty one.
    if (interfaces == null) return null;

    return interfaces.stream()
        .filter(this::isCellInterface)
        .map(DeviceObject::getId)
        .collect(Collectors.toList());
  }

  private boolean isCellInterface(NetworkInterface networkInterface) {
    NetworkInterfaceType type =
        (NetworkInterfaceType) networkInterface.getDataAsEnum(CoreDeviceData.IF_TYPE);
    return type == NetworkInterfaceType.CELLULAR;
  }

  // The observations are not summed yet, so this always returns zero.
  private long getTotalBytes(Iterable<DeviceObservation> observations, String id) {
    long totalBytes = 0;

    return totalBytes;
  }

  protected Integer getNumDays(Set<Variable> variables, String numDays) {
    Variable variable =
        variables.stream().filter(v -> v.getName().equals(numDays)).findFirst().orElse(null);

    // A missing variable yields null, which lets callers skip the calculation. A present value
    // must be a Number or the cast throws, and fractions are truncated, so 2.9 becomes 2.
    return variable != null ? ((Number) variable.getValue()).intValue() : null;
  }

  protected long getUtilization(Set<Variable> variables, String utilization) {
    Variable variable =
        variables.stream().filter(v -> v.getName().equals(utilization)).findFirst().orElse(null);

    // Unlike getNumDays, a missing threshold falls back to zero.
    return variable != null ? ((Number) variable.getValue()).longValue() : 0;
  }
}
