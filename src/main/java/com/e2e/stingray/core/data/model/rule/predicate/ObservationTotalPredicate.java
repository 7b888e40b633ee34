package com.e2e.stingray.core.data.model.rule.predicate;

import com.e2e.stingray.core.data.model.device.DeviceData;
import com.e2e.stingray.core.data.model.device.DeviceObject;
import com.e2e.stingray.core.data.model.observation.ObservationPeriod;
import com.e2e.stingray.core.data.model.observation.ObservationTotal;
import com.e2e.stingray.core.data.model.query.DevicePredicate;
import com.e2e.stingray.core.service.ServiceLocator;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.Collections;
import java.util.Set;

import javax.persistence.Transient;

/**
 * A rule predicate that determines whether the average of an object's {@link ObservationTotal}
 * satisfies a specified operator and a threshold value.
 */
public class ObservationTotalPredicate implements DevicePredicate, Serializable {

  /** The {@link DeviceData} of the total property. */
  @JsonIgnore
  @Transient
  private final DeviceData totalData;

  /** The {@link DeviceData} of the count property. */
  @JsonIgnore
  @Transient
  private final DeviceData countData;

  /** The {@link DeviceData} of the property to test. */
  @JsonIgnore
  @Transient
  private final DeviceData propertyData;

  /** The {@link DeviceData} containing the threshold to test. */
  @JsonIgnore
  @Transient
  private final DeviceData thresholdData;

  /** The operator to use to compare the property value with the threshold value. */
  private final String operator;

  /** The {@link ObservationPeriod} to retrieve. */
  private final ObservationPeriod period;

  /** The number of intervals to subtract from the current interval to find the one to retrieve. */
  private final Integer minusIntervals;

  /**
   * Constructor.
   *
   * @param totalData The name of the {@link DeviceData} of the total property.
   * @param countData The name of the {@link DeviceData} of the count property.
   * @param propertyData The name of the {@link DeviceData} of the property to test.
   * @param thresholdData The name of the {@link DeviceData} containing the threshold to test.
   * @param operator The operator to use to compare the property value with the threshold value.
   * @param period The {@link ObservationPeriod} to retrieve.
   * @param minusIntervals The number of intervals to subtract from the current interval to find the
   *     one to retrieve.
   */
  @JsonCreator
  public ObservationTotalPredicate(
      @JsonProperty("totalData") String totalData,
      @JsonProperty("countData") String countData,
      @JsonProperty("propertyData") String propertyData,
      @JsonProperty("thresholdData") String thresholdData,
      @JsonProperty("operator") String operator,
      @JsonProperty("period") ObservationPeriod period,
      @JsonProperty("minusIntervals") Integer minusIntervals) {
    // The names are resolved to DeviceData once, here. The getters write the names back for JSON,
    // and @Transient keeps these fields out of persistence.
    this.totalData = ServiceLocator.getDeviceDataService().getData(totalData);
    this.countData = ServiceLocator.getDeviceDataService().getData(countData);
    this.propertyData = ServiceLocator.getDeviceDataService().getData(propertyData);
    this.thresholdData = ServiceLocator.getDeviceDataService().getData(thresholdData);
    this.operator = operator;
    this.period = period;
    this.minusIntervals = minusIntervals;
  }

  /**
   * Returns the name of the {@link DeviceData} of the total property.
   *
   * @return The name of the {@link DeviceData} of the total property.
   */
  @JsonProperty
  String getTotalData() {
    return this.totalData.getName();
  }

  /**
   * Returns the name of the {@link DeviceData} of the count property.
   *
   * @return The name of the {@link DeviceData} of the count property.
   */
  @JsonProperty
  String getCountData() {
    return this.countData.getName();
  }

  /**
   * Returns the name of the {@link DeviceData} of the property to test.
   *
   * @return The name of the {@link DeviceData} of the property to test.
   */
  @JsonProperty
  String getPropertyData() {
    return this.propertyData.getName();
  }

  /**
   * Returns The name of the {@link DeviceData} containing the threshold to test.
   *
   * @return The name of the {@link DeviceData} containing the threshold to test.
   */
  @JsonProperty
  String getThresholdData() {
    return this.thresholdData.getName();
  }

  /**
   * Returns The operator to use to compare the property value with the threshold value.
   *
   * @return The operator to use to compare the property value with the threshold value.
   */
  public String getOperator() {
    return operator;
  }

  /**
   * Returns the {@link ObservationPeriod} to retrieve.
   *
   * @return The {@link ObservationPeriod} to retrieve.
   */
  public ObservationPeriod getPeriod() {
    return period;
  }

  /**
   * Returns The number of intervals to subtract from the current interval to find the one to
   * retrieve.
   *
   * @return The number of intervals to subtract from the current interval to find the one to
   *     retrieve.
   */
  public Integer getMinusIntervals() {
    return minusIntervals;
  }

  /** {@inheritDoc} */
  @Override
  public boolean test(DeviceObject deviceObject) {
    // The threshold is read from the device's own data, so each device can carry its own. A
    // missing threshold makes the test false.
    Double threshold = deviceObject.getDataAsDouble(thresholdData);

    if (threshold == null) return false;

    // A missing total or a missing average also makes the test false. The comparison uses the
    // unrounded average.
    Double average = getAverage(deviceObject.getId());
    if (average == null) return false;

    // A null operator throws here. Any operator not listed below falls through to equality.
    switch (operator) {
      case "<":
        return average < threshold;

      case "<=":
        return average <= threshold;

      case ">":
        return average > threshold;

      case ">=":
        return average >= threshold;

      case "=":
      default:
        // Double.equals is exact: NaN equals NaN here, while 0.0 and -0.0 differ.
        return average.equals(threshold);
    }
  }

  /** {@inheritDoc} */
  @Override
  public Set<String> getDataUsed() {
    return Collections.singleton(this.propertyData.getName());
  }

  /**
   * Keyed by the period id and the year of the shifted date. With WEEKLY and one interval back, a
   * date early in January can resolve to the previous year.
   */
  private Double getAverage(String deviceId) {
    LocalDate ld = getDate();
    ObservationTotal observationTotal =
        ServiceLocator.getObservationTotalService()
            .retrieveObservationTotal(deviceId, period, period.id(ld), ld.getYear());

    return observationTotal != null ? observationTotal.getAverage(totalData, countData) : null;
  }

  /**
   * WEEKLY and MONTHLY shift by weeks and months, and every other period shifts by days. period
   * and minusIntervals must be non-null.
   */
  private LocalDate getDate() {
    switch (period) {
      case WEEKLY:
        return LocalDate.now().minusWeeks(minusIntervals);
      case MONTHLY:
        return LocalDate.now().minusMonths(minusIntervals);
      default:
        return LocalDate.now().minusDays(minusIntervals);
    }
  }
}
