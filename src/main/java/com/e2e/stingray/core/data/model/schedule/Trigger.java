package com.e2e.stingray.core.data.model.schedule;

import java.time.LocalDateTime;
import java.util.Objects;

/**
 * Defines a trigger for a schedule, given either by a cron expression or by a
 * start time together with an interval and a duration, each with its own time
 * unit.
 */
public class Trigger {
    // A quartz cron expression of the form demonstrated in the following examples.
    // Example: To fire a job daily at 9:30am within a time window:
    // "0 30 9 ? * * *"
    private String cronExpr;
    // An interval specifying the amount of time to wait between trigger fires.
    private Long interval;
    // A unit to be used with the interval.
    private ScheduleTimeUnit unit;
    // The start time of a recurrence trigger.
    private LocalDateTime startTime;
    // A duration specifying the length of time of a recurrence trigger.
    private Long duration;
    // A unit to be used with the duration to measure the length of a trigger.
    private ScheduleTimeUnit durationUnit;

    /**
     * Gets the cron expression for a cron-based recurrence trigger.
     */
    public String getCronExpr() {
        // Nothing here keeps the cron form and the interval form apart, so both may be set at
        // once.
        return cronExpr;
    }

    /**
     * Sets the cron expression for a cron-based recurrence trigger.
     */
    public void setCronExpr(String cronExpr) {
        this.cronExpr = cronExpr;
    }

    /**
     * Gets the interval for a periodic recurrence trigger.
     */
    public Long getInterval() {
        // Boxed so that an unset interval is null rather than zero.
        return interval;
    }

    /**
     * Sets the interval for a periodic recurrence trigger.
     */
    public void setInterval(Long interval) {
        this.interval = interval;
    }

    /**
     * Gets the time unit for a periodic recurrence trigger.
     */
    public ScheduleTimeUnit getUnit() {
        return unit;
    }

    /**
     * Sets the time unit for a periodic recurrence trigger.
     */
    public void setUnit(ScheduleTimeUnit unit) {
        this.unit = unit;
    }

    /**
     * Gets the start time for a recurrence trigger.
     */
    public LocalDateTime getStartTime() {
        return startTime;
    }

    /**
     * Sets the start time for a recurrence trigger.
     */
    public void setStartTime(LocalDateTime startTime) {
        this.startTime = startTime;
    }

    /**
     * Gets the duration for a recurrence trigger.
     */
    public Long getDuration() {
        // This duration is measured in durationUnit, not in unit, which belongs to the interval.
        return duration;
    }

    /**
     * Sets the duration for a recurrence trigger.
     */
    public void setDuration(Long duration) {
        this.duration = duration;
    }

    /**
     * Gets the time unit for a recurrence trigger duration.
     */
    public ScheduleTimeUnit getDurationUnit() {
        return durationUnit;
    }

    /**
     * Sets the time unit for a recurrence trigger duration.
     */
    public void setDurationUnit(ScheduleTimeUnit durationUnit) {
        this.durationUnit = durationUnit;
    }

    /**
     * Compares all six fields, so a cron trigger with a leftover interval does not equal the same
     * cron trigger without one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Trigger trigger = (Trigger) o;
        return Objects.equals(cronExpr, trigger.cronExpr) &&
                Objects.equals(interval, trigger.interval) &&
                Objects.equals(unit, trigger.unit) &&
                Objects.equals(startTime, trigger.startTime) &&
                Objects.equals(duration, trigger.duration) &&
                Objects.equals(durationUnit, trigger.durationUnit);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals. Changing a trigger after putting it in a hash set
        // changes its hash.
        return Objects.hash(cronExpr, interval, unit, startTime, duration, durationUnit);
    }

    @Override
    public String toString() {
        return "Trigger{" +
                "cronExpr=" + cronExpr +
                ", interval=" + interval +
                ", unit=" + unit +
                ", startTime=" + startTime +
                ", duration=" + duration +
                ", durationUnit=" + durationUnit +
                '}';
    }
}
