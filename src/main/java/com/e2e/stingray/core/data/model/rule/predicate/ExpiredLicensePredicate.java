package com.e2e.stingray.core.data.model.rule.predicate;

import com.e2e.stingray.core.data.model.device.DeviceObject;
import com.e2e.stingray.core.data.model.query.DevicePredicate;
import com.e2e.stingray.core.service.ServiceLocator;

import java.io.Serializable;

/** A rule predicate that determines if an object's license has expired. */
public class ExpiredLicensePredicate implements DevicePredicate, Serializable {

  /** {@inheritDoc} */
  @Override
  public boolean test(DeviceObject device) {
    // Matches any object the license service does not report as licensed, whatever the reason.
    return !ServiceLocator.getLicenseService().isObjectLicensed(device.getId());
  }
}
