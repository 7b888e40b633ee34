/*
 * Derives a device's DEVICE_HEALTH from its active alerts. calculate asks the alert service for
 * them, sorts them by their natural order and takes the last one. The result map holds that
 * alert's severity, or NORMAL when the device has no active alert.
 */
package com.e2e.stingray.core.data.model.data;

import com.e2e.stingray.core.data.model.alert.Alert;
import com.e2e.stingray.core.data.model.alert.AlertSeverity;
import com.e2e.stingray.core.data.model.device.CoreDeviceData;
import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.model.device.DeviceData;
import com.e2e.stingray.core.service.ServiceLocator;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.StreamSupport;

public class DeviceHealth extends DerivedData {

  @JsonCreator
  public DeviceHealth(@JsonProperty("_id") String name) {
    super(name);
  }

  public DeviceHealth() {
    // Builds an instance with a null name, separate from the JSON creator.
    super(null);
  }

  @Override
  public Map<DeviceData, Object> calculate(Device device) {
    Map<DeviceData, Object> result = new HashMap<>();
    // reduce((a, b) -> b) keeps the last element of the sorted stream, which is the greatest alert
    // in natural order. An empty stream yields null.
    Alert alert = StreamSupport.stream(ServiceLocator.getAlertService().retrieveActiveAlerts(device.getId())
        .spliterator(), false)
        .sorted()
        .reduce((a, b) -> b).orElse(null);
    AlertSeverity severity = alert != null ? alert.getSeverity() : AlertSeverity.NORMAL;
    result.put(CoreDeviceData.DEVICE_HEALTH, severity);
    return result;
  }

}
