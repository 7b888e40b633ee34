package com.e2e.stingray.core.data.model.rule.predicate;

import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.model.device.DeviceData;
import com.e2e.stingray.core.data.model.device.DeviceObject;
import com.e2e.stingray.core.data.model.query.DevicePredicate;
import com.e2e.stingray.core.service.ServiceLocator;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Collections;
import java.util.Set;

import javax.persistence.Transient;

/**
 * A rule predicate that determines whether an object's specified property has changed. Saves the
 * current value for future comparisons.
 */
public class PropertyChangePredicate implements DevicePredicate, Serializable {

  /** The {@link DeviceData} of the property to test. */
  @JsonIgnore
  @Transient
  private final DeviceData propertyData;

  /** The {@link DeviceData} of the last value of the property to test. */
  @JsonIgnore
  @Transient
  private final DeviceData lastPropertyData;

  /**
   * Constructor.
   *
   * @param propertyData The name of the {@link DeviceData} of the property to test.
   * @param lastPropertyData The name of the {@link DeviceData} of the last value of the property to
   *     test.
   */
  @JsonCreator
  public PropertyChangePredicate(
      @JsonProperty("propertyData") String propertyData,
      @JsonProperty("lastPropertyData") String lastPropertyData) {
    // The names are resolved to DeviceData once, here. The getters write the names back for JSON,
    // and @Transient keeps these fields out of persistence.
    this.propertyData = ServiceLocator.getDeviceDataService().getData(propertyData);
    this.lastPropertyData = ServiceLocator.getDeviceDataService().getData(lastPropertyData);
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
   * Returns the name of the {@link DeviceData} of the last value of the property to test.
   *
   * @return The name of the {@link DeviceData} of the last value of the property to test.
   */
  @JsonProperty
  String lastPropertyData() {
    return this.lastPropertyData.getName();
  }

  /** {@inheritDoc} */
  @Override
  public boolean test(DeviceObject deviceObject) {
    Object value = deviceObject.getData(propertyData);

    // A null current value is never a change, and nothing is stored.
    if (value == null) return false;

    Object lastValue = deviceObject.getData(lastPropertyData);

    // The first value seen is only recorded, so it never counts as a change.
    if (lastValue == null) {
      updateLastValue(deviceObject, value);
      return false;
    }

    // Compared with equals. Only a real change writes the new value, so an unchanged value causes
    // no update.
    if (!value.equals(lastValue)) {
      updateLastValue(deviceObject, value);
      return true;
    } else {
      return false;
    }
  }

  /** {@inheritDoc} */
  @Override
  public Set<String> getDataUsed() {
    return Collections.singleton(this.propertyData.getName());
  }

  /**
   * The update goes through the device service as a Device holding only the id and the last value.
   * The deviceObject passed to test is not modified, so it still holds the old last value.
   */
  private void updateLastValue(DeviceObject deviceObject, Object value) {
    Device device = new Device(deviceObject.getId());
    device.setData(lastPropertyData, value);
    ServiceLocator.getDeviceService().updateDevice(device);
  }
}
