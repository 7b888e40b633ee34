package com.e2e.stingray.core.data.model.rule.predicate;

import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.model.device.DeviceObject;
import com.e2e.stingray.core.data.model.rule.Variable;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Set;

/**
 * A rule predicate that determines whether an object's cellular interface exceeds its data
 * utilization threshold.
 */
public class CellularUtilizationPredicate extends AbstractCellularPredicate {

  /** The variable set name containing the number of days. */
  private final String numDays;

  /** The object's variable set name containing the cellular utilization threshold in megabytes. */
  private final String utilization;

  /** The variable set name to save the total bytes under. */
  private final String totalBytes;

  /**
   * Constructor.
   *
   * @param numDays The variable set name containing the number of days.
   * @param utilization The object's variable set name containing the cellular utilization threshold
   *     in megabytes.
   * @param totalBytes The variable set name to save the total bytes under.
   */
  @JsonCreator
  public CellularUtilizationPredicate(
      @JsonProperty("numDays") String numDays,
      @JsonProperty("utilization") String utilization,
      @JsonProperty("totalBytes") String totalBytes) {
    this.numDays = numDays;
    this.utilization = utilization;
    this.totalBytes = totalBytes;
  }

  /** {@inheritDoc} */
  @Override
  public boolean test(DeviceObject deviceObject, Set<Variable> variables) {
    long totalBytes = getTotalBytes(deviceObject, variables);
    long utilization = getUtilization(variables, this.utilization);

    // The threshold is in megabytes and is compared in bytes, using long arithmetic: 100 MB is
    // 104,857,600 bytes.
    return totalBytes > utilization * 1024 * 1024;
  }

  private long getTotalBytes(DeviceObject deviceObject, Set<Variable> variables) {
    // When numDays is set, the total is computed from observations and saved as a variable.
    // Otherwise the value saved earlier under totalBytes is read instead.
    if (numDays != null) {
      Integer days = getNumDays(variables, numDays);

      // With no days variable, this returns 0 and saves nothing.
      if (days == null) return 0;

      Timestamp end = Timestamp.now();
      // The window is whole days back from now: 7 days is 604,800 seconds.
      Timestamp start = end.minusSeconds(86400 * days);
      long totalBytes = getTotalBytes(deviceObject, start, end);

      // Added to the shared set so that later evaluations can read it through getTotalBytes(Set).
      // The set must be mutable.
      Variable v = new Variable();
      v.setName(this.totalBytes);
      v.setValue(totalBytes);
      variables.add(v);

      return totalBytes;
    }

    return getTotalBytes(variables);
  }

  /**
   * Returns 0 when no variable of that name exists.
   */
  private long getTotalBytes(Set<Variable> variables) {
    Variable variable =
        variables.stream().filter(v -> v.getName().equals(totalBytes)).findFirst().orElse(null);

    return variable != null ? ((Number) variable.getValue()).longValue() : 0;
  }
}
