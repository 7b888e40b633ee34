/*
 * Derives a device's AVAILABLE flag from its AVAILABILITY number. getDataUsed names AVAILABILITY
 * as the only input, and calculate returns a single-entry map holding the flag.
 */
package com.e2e.stingray.core.data.model.data;

import com.e2e.stingray.core.data.model.device.CoreDeviceData;
import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.model.device.DeviceData;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DeviceAvailable extends DerivedData {

  @JsonCreator
  public DeviceAvailable(@JsonProperty("_id") String name) {
    super(name);
  }

  @Override
  public Set<String> getDataUsed() {
    // Declares AVAILABILITY as the only input this derivation reads.
    return Collections.singleton(CoreDeviceData.AVAILABILITY.getName());
  }

  @Override
  public Map<DeviceData, Object> calculate(Device device) {
    Map<DeviceData, Object> result = new HashMap<>();
    result.put(CoreDeviceData.AVAILABLE, isAvailable(device));
    return result;
  }

  private Boolean isAvailable(Device device) {
    Integer availability = device.getDataAsInteger(CoreDeviceData.AVAILABILITY);
    // An availability of null, zero or a negative number gives false. For example, 1 gives true.
    return availability != null && availability > 0;
  }

}
