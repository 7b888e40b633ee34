/*
 * Base for predicates that pick a device out of the variables map and test it with a settable
 * DevicePredicate. Subclasses supply only the lookup.
 */
package com.e2e.stingray.core.service.util.predicate;

import com.e2e.stingray.core.data.model.device.DeviceObject;
import com.e2e.stingray.core.data.model.query.DevicePredicate;

import java.util.Map;

public abstract class CoreDevicePredicate implements CorePredicate {
  private DevicePredicate predicate;

  public DevicePredicate getPredicate() {
    return predicate;
  }

  public void setPredicate(DevicePredicate predicate) {
    this.predicate = predicate;
  }

  @Override
  public boolean test(Map<String, Object> variables) {
    DeviceObject device = getDevice(variables);
    // Returns false, rather than throwing, when no device is found or no predicate has been set.
    return device != null && predicate != null && predicate.test(device);
  }

  public abstract DeviceObject getDevice(Map<String, Object> variables);
}
