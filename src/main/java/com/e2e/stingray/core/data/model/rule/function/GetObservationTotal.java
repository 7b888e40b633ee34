package com.e2e.stingray.core.data.model.rule.function;

import com.e2e.stingray.core.data.function.DataFunction;
import com.e2e.stingray.core.data.model.device.DeviceData;
import com.e2e.stingray.core.data.model.device.DeviceObject;
import com.e2e.stingray.core.data.model.observation.ObservationPeriod;
import com.e2e.stingray.core.data.model.observation.ObservationTotal;
import com.e2e.stingray.core.service.ServiceLocator;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalDate;

/** Retrieves the average value from an {@link ObservationTotal} for an object. */
public class GetObservationTotal implements DataFunction {

  /** The {@link DeviceData} of the total property. */
  @JsonIgnore
  private final DeviceData totalData;

  /** The {@link DeviceData} of the count property. */
  @JsonIgnore
  private final DeviceData countData;

  /** The {@link ObservationPeriod} to retrieve. */
  private final ObservationPeriod period;

  /** The number of intervals to subtract from the current interval to find the one to retrieve. */
  private final Integer minusIntervals;

  /**
   * Constructor.
   *
   * @param totalData The name of the {@link DeviceData} of the total property.
   * @param countData The name of the {@link DeviceData} of the count property.
   * @param period The {@link ObservationPeriod} to retrieve.
   * @param minusIntervals The number of intervals to subtract from the current interval to find the
   *     one to retrieve.
   */
  @JsonCreator
  public GetObservationTotal(
      @JsonProperty("totalData") String totalData,
      @JsonProperty("countData") String countData,
      @JsonProperty("period") ObservationPeriod period,
      @JsonProperty("minusIntervals") Integer minusIntervals) {
    // The names are resolved to DeviceData once, here. The fields are kept out of JSON, and the
    // getters write the names back, so the JSON holds names on the way in and on the way out.
    this.totalData = ServiceLocator.getDeviceDataService().getData(totalData);
    this.countData = ServiceLocator.getDeviceDataService().getData(countData);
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
  public Object apply(Object object) {
    // The argument must be a DeviceObject, or the cast throws a ClassCastException.
    DeviceObject deviceObject = (DeviceObject) object;
    // The interval id and the year both come from the shifted date. So with MONTHLY and one
    // interval back, a January date looks up December of the previous year.
    LocalDate ld = getDate();
    ObservationTotal observationTotal =
        ServiceLocator.getObservationTotalService()
            .retrieveObservationTotal(deviceObject.getId(), period, period.id(ld), ld.getYear());

    // Null is returned when no total is stored for that interval.
    if (observationTotal == null) return null;

    // Example of the rounding below: an average of 12.36 becomes 123.6, then 124, then 12.4. A
    // null average stays null.
    Double average = observationTotal.getAverage(totalData, countData);

    // Rounded to one decimal place
    return average != null ? Math.round(average * 10.0) / 10.0 : null;
  }

  /**
   * WEEKLY and MONTHLY shift by weeks and months, and every other period shifts by days. Both
   * period and minusIntervals must be non-null; the switch and the unboxing throw otherwise.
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
