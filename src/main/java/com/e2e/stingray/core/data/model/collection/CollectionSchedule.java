/*
 * Holds one data-collection schedule, stored under its name as the Mongo id and as "_id" in JSON.
 * It pairs a DeviceSelector, which picks the devices the schedule applies to, with a config
 * schedule, performance and availability intervals, and flags for continuous polling, AP remote
 * polling, limits and system status. Schedules sort by their order value but are equal when their
 * names match. getProductId satisfies the LicensedComponent interface.
 */
package com.e2e.stingray.core.data.model.collection;

import com.e2e.stingray.core.data.model.Model;
import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.model.device.DeviceSelector;
import com.e2e.stingray.core.data.model.schedule.Schedule;
import com.e2e.stingray.core.data.mongo.MongoId;
import com.e2e.stingray.core.service.component.LicensedComponent;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

public class CollectionSchedule extends Model implements Comparable<CollectionSchedule>, LicensedComponent {

    /**
     * The name is the Mongo id and the only field used by equals and hashCode. It is final, so a
     * schedule's identity cannot change after construction.
     */
    @MongoId
    private final String name;
    private String description;
    private String service;
    private DeviceSelector deviceSelector;
    private Schedule configSchedule;
    /**
     * The intervals are boxed Integers that stay null until set; this class gives no unit for
     * them.
     */
    private Integer performanceInterval;
    private Integer availabilityInterval;
    /**
     * The flags are boxed, so their getters return null while unset, and callers that unbox them
     * must check for null first.
     */
    private Boolean continuous;
    private Boolean pollApRemotes;
    private Integer forgiveMissedPolls;
    private Boolean limited;
    /**
     * Sort key for compareTo; it must be non-null on both schedules being compared, or unboxing
     * throws.
     */
    private Integer order;
    private Boolean system;
    private String productId;

    @JsonCreator
    public CollectionSchedule(@JsonProperty("_id") String name) {
        this.name = name;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public DeviceSelector getDeviceSelector() {
        return deviceSelector;
    }

    public void setDeviceSelector(DeviceSelector deviceSelector) {
        this.deviceSelector = deviceSelector;
    }

    public Schedule getConfigSchedule() {
        return configSchedule;
    }

    public void setConfigSchedule(Schedule configSchedule) {
        this.configSchedule = configSchedule;
    }

    public Integer getPerformanceInterval() {
        return performanceInterval;
    }

    public void setPerformanceInterval(Integer performanceInterval) {
        this.performanceInterval = performanceInterval;
    }

    public Integer getAvailabilityInterval() {
        return availabilityInterval;
    }

    public void setAvailabilityInterval(Integer availabilityInterval) {
        this.availabilityInterval = availabilityInterval;
    }

    public Boolean isContinuous() {
        return continuous;
    }

    public void setContinuous(Boolean continuous) {
        this.continuous = continuous;
    }

    public Boolean isPollApRemotes() {
        return pollApRemotes;
    }

    public void setPollApRemotes(Boolean pollApRemotes) {
        this.pollApRemotes = pollApRemotes;
    }

    public Integer getForgiveMissedPolls() {
        return forgiveMissedPolls;
    }

    public void setForgiveMissedPolls(Integer forgiveMissedPolls) {
        this.forgiveMissedPolls = forgiveMissedPolls;
    }

    public Boolean isLimited() {
        return limited;
    }

    public void setLimited(Boolean limited) {
        this.limited = limited;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public Boolean isSystem() {
        return system;
    }

    public void setSystem(Boolean system) {
        this.system = system;
    }

    @Override
    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Delegates to the selector, which must be set. A schedule built only from its name has no
     * selector, so calling this on it throws NullPointerException.
     */
    public boolean matches(Device device) {
        return deviceSelector.includes(device);
    }

    /**
     * Sorts in ascending order: order 1 compared with order 3 gives -2, so the first sorts
     * earlier. Two schedules with the same order compare as 0 even when their names differ and
     * equals is false.
     */
    @Override
    public int compareTo(CollectionSchedule s) {
        return order - s.order;
    }

    /**
     * Equality uses only the name and requires exactly the same class, so a subclass instance
     * never equals a CollectionSchedule with the same name.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CollectionSchedule other = (CollectionSchedule) o;
        return Objects.equals(name, other.name);
    }

    /**
     * Uses only the name, consistent with equals; a null name hashes to 0.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }

}
