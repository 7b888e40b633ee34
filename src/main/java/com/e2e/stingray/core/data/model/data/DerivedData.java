/*
 * Base for stored derived-data definitions. The name is the document key, and the concrete class
 * goes into "_class" so the subtype is rebuilt when read. Trigger, schedule, interval, unit and
 * selector decide when calculate runs. productId ties the definition to a licensed product.
 */
package com.e2e.stingray.core.data.model.data;

import com.e2e.stingray.core.data.model.Model;
import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.model.device.DeviceData;
import com.e2e.stingray.core.data.model.device.DeviceSelector;
import com.e2e.stingray.core.data.model.rule.TriggerType;
import com.e2e.stingray.core.data.model.schedule.ScheduleTimeUnit;
import com.e2e.stingray.core.data.mongo.MongoId;
import com.e2e.stingray.core.service.component.LicensedComponent;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Device data calculated from other data of a device. A SCHEDULE trigger runs it on the named
 * schedule, or else every interval units, for the devices of the selector; any other trigger runs
 * it when an observation holds one of the data it uses.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, property = "_class")
public abstract class DerivedData extends Model implements LicensedComponent {

  @MongoId
  private final String name;
  /**
   * Decides between runs driven by a schedule and runs on observation.
   */
  private TriggerType triggerType;
  private String schedule;
  /**
   * Used with unit only when no schedule name is set. It is boxed, so it may be null.
   */
  private Long interval;
  private ScheduleTimeUnit unit;
  private DeviceSelector deviceSelector;
  private String productId;

  protected DerivedData(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public TriggerType getTriggerType() {
    return triggerType;
  }

  public String getSchedule() {
    return schedule;
  }

  public Long getInterval() {
    return interval;
  }

  public ScheduleTimeUnit getUnit() {
    return unit;
  }

  public DeviceSelector getDeviceSelector() {
    return deviceSelector;
  }

  @Override
  public String getProductId() {
    return productId;
  }

  /**
   * Names of the device data whose observation starts the calculation.
   */
  public Set<String> getDataUsed() {
    // Subclasses that react to observations override this. The default is an empty immutable set,
    // so adding to it throws UnsupportedOperationException.
    return Collections.emptySet();
  }

  /**
   * Returns the values to store on the device, or null to store nothing.
   */
  public abstract Map<DeviceData, Object> calculate(Device device);
}
