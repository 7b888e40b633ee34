/*
 * Matches devices that report zero availability while none of their topology ancestors is
 * explicitly marked unavailable.
 */
package com.e2e.stingray.core.data.model.rule.predicate;

import com.e2e.stingray.core.data.model.device.CoreDeviceData;
import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.model.device.DeviceObject;
import com.e2e.stingray.core.data.model.query.DevicePredicate;
import com.e2e.stingray.core.service.ServiceLocator;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.BooleanUtils;

/**
 * A rule predicate that determines whether a device is unavailable while none of its upstream
 * devices is down.
 */
public class AvailabilityPredicate implements DevicePredicate, Serializable {

  /** {@inheritDoc} */
  @Override
  public boolean test(DeviceObject deviceObject) {
    if (isAvailable(deviceObject)) return false;

    // Only the id and parent are copied into a fresh Device before the topology service is asked
    // for ancestors.
    Device device = new Device(deviceObject.getId());
    device.setData(CoreDeviceData.PARENT, deviceObject.getDataAsString(CoreDeviceData.PARENT));
    List<Device> parents = ServiceLocator.getTopologyService().getAncestors(device);

    // An empty ancestor list makes noneMatch true, so an unavailable device with no ancestors
    // matches.
    return parents.stream().noneMatch(this::isDown);
  }

  /** {@inheritDoc} */
  @Override
  public Set<String> getDataUsed() {
    return Collections.singleton(CoreDeviceData.AVAILABILITY.getName());
  }

  boolean isAvailable(DeviceObject device) {
    Integer availability = device.getDataAsInteger(CoreDeviceData.AVAILABILITY);

    // Only an availability of exactly zero counts as unavailable, and a missing value counts as
    // available.
    return availability == null || availability != 0;
  }

  boolean isDown(DeviceObject device) {
    // isFalse is true only for Boolean.FALSE, so an ancestor with no AVAILABLE value is not down;
    // this reads AVAILABLE, a different property from the AVAILABILITY used by isAvailable.
    return BooleanUtils.isFalse(device.getDataAsBoolean(CoreDeviceData.AVAILABLE));
  }
}
