/*
 * Immutable pair of a start and an end Timestamp, both final and set only by the constructor,
 * which checks neither for null nor that the start comes first.
 */
package com.e2e.stingray.core.data.model.report;

import com.e2e.stingray.core.data.model.data.Timestamp;

/**
 * A period between two timestamps, as resolved from a TimeRange when a report runs.
 */
public class TimestampRange {
    private final Timestamp startTime;
    private final Timestamp endTime;

    public TimestampRange(Timestamp startTime, Timestamp endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public Timestamp getStartTime() {
        return startTime;
    }

    public Timestamp getEndTime() {
        return endTime;
    }
}
