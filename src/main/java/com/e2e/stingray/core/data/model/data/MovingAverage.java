/*
 * Computes the mean of one device metric over its newest n observations inside a time window.
 * Jackson builds it from key names, which the device data service resolves, and writes the two
 * keys back out as names. calculate reads observations from now minus period back to now, keeps
 * the newest n non-null values, and stores their mean under averageData. It returns null, meaning
 * no result, when fewer than n values are found.
 */
package com.e2e.stingray.core.data.model.data;

import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.model.device.DeviceData;
import com.e2e.stingray.core.data.model.observation.DeviceObservation;
import com.e2e.stingray.core.service.ServiceLocator;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.OptionalDouble;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

public class MovingAverage extends DerivedData {

  /**
   * The number of newest samples to average. The window length is period in periodUnit units.
   */
  private Integer n;
  private Integer period;
  private TimeUnit periodUnit;
  @JsonIgnore
  private final DeviceData averageData;
  @JsonIgnore
  private final DeviceData metric;

  public MovingAverage(String name, DeviceData averageData, DeviceData metric) {
    super(name);
    this.averageData = averageData;
    this.metric = metric;
  }

  /**
   * Jackson resolves both key names to DeviceData through the device data service when the object
   * is built.
   */
  @JsonCreator
  private MovingAverage(@JsonProperty("_id") String name,
      @JsonProperty("averageData") String averageData,
      @JsonProperty("metric") String metric) {
    super(name);
    this.averageData = ServiceLocator.getDeviceDataService().getData(averageData);
    this.metric = ServiceLocator.getDeviceDataService().getData(metric);
  }

  public Integer getN() {
    return n;
  }

  public void setN(Integer n) {
    this.n = n;
  }

  public Integer getPeriod() {
    return period;
  }

  public void setPeriod(Integer period) {
    this.period = period;
  }

  public TimeUnit getPeriodUnit() {
    return periodUnit;
  }

  public void setPeriodUnit(TimeUnit periodUnit) {
    this.periodUnit = periodUnit;
  }

  /**
   * The key is written to JSON as its name, and the JsonIgnore field itself is not written.
   */
  @JsonProperty("averageData")
  private String getAverageData() {
    return averageData.getName();
  }

  @JsonProperty("metric")
  private String getMetric() {
    return metric.getName();
  }

  @Override
  public Set<String> getDataUsed() {
    return Collections.singleton(metric.getName());
  }

  @Override
  public Map<DeviceData, Object> calculate(Device device) {
    List<Double> values = getValues(device);
    // With n = 3 and only two non-null samples in the window, the result is null. With n = 0 the
    // list is empty and calculateAverage returns null.
    if (values.size() < n) {
      return null;
    }
    Double average = calculateAverage(values);
    if (average == null) {
      return null;
    }
    Map<DeviceData, Object> result = new HashMap<>();
    result.put(averageData, average);
    return result;
  }

  private List<Double> getValues(Device device) {
    Timestamp end = Timestamp.now();
    // For example, period 10 with MINUTES gives a window of 600 seconds ending now.
    long seconds = periodUnit.toSeconds(period);
    Timestamp start = end.minusSeconds(seconds);
    Iterable<DeviceObservation> observations = ServiceLocator.getObservationService()
        .retrieveObservations(device.getId(), start, end);
    // Sorted newest first before the limit, so with n = 3 and values 4, 6, 8, 10 from newest to
    // oldest the mean is (4 + 6 + 8) / 3 = 6. Observations with no metric value are dropped before
    // the limit is counted.
    return StreamSupport.stream(observations.spliterator(), false)
        .sorted(Comparator.comparing(DeviceObservation::getTimestamp).reversed())
        .map(this::getValue)
        .filter(Objects::nonNull)
        .limit(n)
        .collect(Collectors.toList());
  }

  private Double getValue(DeviceObservation observation) {
    return observation.getDataAsDouble(metric);
  }

  private Double calculateAverage(List<Double> values) {
    OptionalDouble avg = values.stream().mapToDouble(d -> d).average();
    // An empty list has no average, so the result is null rather than NaN.
    return avg.isPresent() ? avg.getAsDouble() : null;
  }

}
