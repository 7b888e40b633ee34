package com.e2e.stingray.core.data.model.rule.predicate;

import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.model.device.DeviceObject;
import com.e2e.stingray.core.data.model.rule.Variable;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Set;

/**
 * A rule predicate that determines whether an object is projected to exceed its data utilization
 * using the current 24-hour data utilization.
 */
public class CellularUtilizationTrendPredicate extends AbstractCellularPredicate {

  /** The variable name containing the number of days to project over. */
  private final String numDays;

  /** The object's variable name containing the cellular utilization threshold in megabytes. */
  private final String utilization;

  /**
   * Constructor.
   *
   * @param numDays The variable name containing the number of days to project over.
   * @param utilization The object's variable name containing the cellular utilization threshold in
   *     megabytes.
   */
  @JsonCreator
  public CellularUtilizationTrendPredicate(
      @JsonProperty("numDays") String numDays,
      @JsonProperty("utilization") String utilization) {
    this.numDays = numDays;
    this.utilization = utilization;
  }

  /** {@inheritDoc} */
  @Override
  public boolean test(DeviceObject deviceObject, Set<Variable> variables) {
    long totalBytes = getTotalBytes(deviceObject, variables);
    long utilization = getUtilization(variables, this.utilization);

    // The threshold is converted from megabytes to bytes: 1,000 MB is 1,048,576,000 bytes.
    return totalBytes > utilization * 1024 * 1024;
  }

  /**
   * Projects the last 24 hours over numDays: 50 MB in the past day over 30 days projects to 1,500
   * MB.
   */
  private long getTotalBytes(DeviceObject deviceObject, Set<Variable> variables) {
    Integer days = getNumDays(variables, numDays);

    // With no days variable, the projection is 0.
    if (days == null) return 0;

    Timestamp end = Timestamp.now();
    // The window is always one day, whatever numDays holds.
    Timestamp start = end.minusSeconds(86400);
    long totalBytes = getTotalBytes(deviceObject, start, end);

    return totalBytes * days;
  }
}
