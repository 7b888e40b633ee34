/*
 * Persisted schedule definition. The name is final and is the Mongo _id, set only by the
 * @JsonCreator constructor, while every other field is mutable. Triggers start as an empty list so
 * addTrigger works on a new instance. productId satisfies LicensedComponent.
 */
package com.e2e.stingray.core.data.model.schedule;

import com.e2e.stingray.core.data.model.Model;
import com.e2e.stingray.core.data.mongo.MongoId;
import com.e2e.stingray.core.service.component.LicensedComponent;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * A named set of triggers with an optional end time. The name is the document id. Serial
 * schedules never run two instances of their job at once.
 */
public class Schedule extends Model implements LicensedComponent {

    /**
     * Final, so renaming a schedule means storing a new document under a new _id.
     */
    @MongoId
    private final String name;
    private String description;
    private ScheduleType type;
    private RecurrenceType recurrenceType;
    private LocalDateTime startTime;
    private LocalDateTime endTime;
    private List<Trigger> triggers = new ArrayList<>();
    /**
     * Boxed Boolean, so an unset serial stays null rather than false, and isSerial can return
     * null. Unboxing that null into a boolean throws a NullPointerException.
     */
    private Boolean serial;
    private String productId;

    /**
     * Jackson reads the document's _id into name through this constructor, because the field is
     * final and has no setter.
     */
    @JsonCreator
    public Schedule(@JsonProperty("_id") String name) {
        this.name = name;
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

    public ScheduleType getType() {
        return type;
    }

    public void setType(ScheduleType type) {
        this.type = type;
    }

    public RecurrenceType getRecurrenceType() {
        return recurrenceType;
    }

    public void setRecurrenceType(RecurrenceType recurrenceType) {
        this.recurrenceType = recurrenceType;
    }

    public LocalDateTime getStartTime() {
        return startTime;
    }

    public void setStartTime(LocalDateTime startTime) {
        this.startTime = startTime;
    }

    public LocalDateTime getEndTime() {
        return endTime;
    }

    public void setEndTime(LocalDateTime endTime) {
        this.endTime = endTime;
    }

    /**
     * Returns the live list, so a caller's changes alter this schedule.
     */
    public List<Trigger> getTriggers() {
        return triggers;
    }

    /**
     * Also lets PropertyUtils.copyProperties carry the triggers of another schedule.
     */
    public void setTriggers(List<Trigger> triggers) {
        // Keeps the given reference rather than copying it, so the caller's list is shared, and a
        // null argument makes a later addTrigger throw.
        this.triggers = triggers;
    }

    public void addTrigger(Trigger trigger) {
        triggers.add(trigger);
    }

    public Boolean isSerial() {
        return serial;
    }

    public void setSerial(Boolean serial) {
        this.serial = serial;
    }

    @Override
    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
