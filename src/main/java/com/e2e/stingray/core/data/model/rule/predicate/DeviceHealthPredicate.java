/*
 * For a device with topology children, computes the percentage of children whose active alerts
 * reach each severity level and stores those percentages on the device. getState reduces each
 * child's alerts to one worst severity, and counts are then accumulated per level. Every device
 * with at least one child matches.
 */
package com.e2e.stingray.core.data.model.rule.predicate;

import com.e2e.stingray.core.data.model.alert.Alert;
import com.e2e.stingray.core.data.model.alert.AlertSeverity;
import com.e2e.stingray.core.data.model.device.CoreDeviceData;
import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.model.device.DeviceObject;
import com.e2e.stingray.core.data.model.query.DevicePredicate;
import com.e2e.stingray.core.service.ServiceLocator;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** A rule predicate that determines if objects have sufficient device health. */
public class DeviceHealthPredicate implements DevicePredicate, Serializable {

  /** {@inheritDoc} */
  @Override
  public boolean test(DeviceObject deviceObject) {
    List<Device> children = ServiceLocator.getTopologyService().getChildren((Device) deviceObject);

    // Returning early for childless devices also keeps childCount nonzero for the divisions below.
    if (children.isEmpty()) return false;

    List<String> childIds =
        children.stream().map(DeviceObject::getId).collect(Collectors.toList());

    Map<String, List<Alert>> alerts =
        ServiceLocator.getAlertService().retrieveActiveAlerts(childIds);

    Map<AlertSeverity, Integer> alertCounts = new HashMap<>();

    // Each severity also counts towards all lower severities.
    for (List<Alert> alertList : alerts.values()) {
      // With no break statements, a FATAL child increments FATAL, CRITICAL and WARNING, while a
      // NORMAL child matches no case and adds nothing.
      switch (getState(alertList)) {
        case FATAL:
          alertCounts.merge(AlertSeverity.FATAL, 1, Integer::sum);

        case CRITICAL:
          alertCounts.merge(AlertSeverity.CRITICAL, 1, Integer::sum);

        case WARNING:
          alertCounts.merge(AlertSeverity.WARNING, 1, Integer::sum);
      }
    }

    int childCount = children.size();

    // Integer division is taken over all children: one fatal child out of three gives 1 * 100 / 3
    // = 33.
    deviceObject.setData(
        CoreDeviceData.CHILDREN_FATAL, getCount(alertCounts.get(AlertSeverity.FATAL)) * 100 / childCount);
    deviceObject.setData(
        CoreDeviceData.CHILDREN_CRITICAL, getCount(alertCounts.get(AlertSeverity.CRITICAL)) * 100 / childCount);
    deviceObject.setData(
        CoreDeviceData.CHILDREN_WARNING, getCount(alertCounts.get(AlertSeverity.WARNING)) * 100 / childCount);

    return true;
  }

  private int getCount(Integer count) {
    // A severity that no child reached has no map entry, which becomes zero here.
    return count != null ? count : 0;
  }

  private AlertSeverity getState(List<Alert> alerts) {
    AlertSeverity severity = null;

    // An empty alert list maps to NORMAL, which the counting switch ignores.
    if (alerts.isEmpty()) return AlertSeverity.NORMAL;

    for (Alert alert : alerts) {
      if (alert.getSeverity() == AlertSeverity.FATAL) {
        return AlertSeverity.FATAL;
      } else if (alert.getSeverity() == AlertSeverity.CRITICAL) {
        severity = AlertSeverity.CRITICAL;
      } else if (severity == null) {
        // Any alert that is neither fatal nor critical counts as WARNING, but only when no
        // critical alert was seen first, so CRITICAL is never lowered.
        severity = AlertSeverity.WARNING;
      }
    }

    return severity;
  }
}
