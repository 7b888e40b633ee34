package com.e2e.stingray.core.data.model.rule.predicate;

import com.e2e.stingray.core.data.model.license.License;
import com.e2e.stingray.core.data.model.rule.RulePredicate;
import com.e2e.stingray.core.service.ServiceLocator;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/** License pool predicate that determines if there are available licenses. */
public class AvailableLicensePredicate implements RulePredicate<Object>, Serializable {

  /** The minimum number of available objects allowed. */
  private final int numAvailable;

  /**
   * Constructor.
   *
   * @param numAvailable The minimum number of available objects allowed.
   */
  @JsonCreator
  public AvailableLicensePredicate(@JsonProperty("numAvailable") int numAvailable) {
    this.numAvailable = numAvailable;
  }

  /** {@inheritDoc} */
  @Override
  public boolean test(Object object) {
    // Sums the available object counts across all license pools. The argument is ignored.
    Iterable<License> licenses = ServiceLocator.getLicenseService().retrieveAvailableLicenses();
    int count = 0;

    for (License license : licenses) {
      count += ServiceLocator.getLicenseService().retrieveAvailableObjectCount(license);
    }

    // True when the total falls below the minimum. With no pools the count is 0, so this is true
    // for any positive numAvailable.
    return count < numAvailable;
  }
}
