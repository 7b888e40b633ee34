/*
 * Records one execution of a change request: its id, start and stop times, device counts and
 * outcome. ChangeRequestJob creates it as STARTED with a start time, and fills in the stop time,
 * counts and final status when the run ends. Jackson rebuilds it from the "id" property.
 */
package com.e2e.stingray.core.data.model.changemanagement;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalDateTime;

public class ChangeRequestRun {

    /**
     * ChangeRequestJob sets STARTED while a run is in progress; the other four values are outcomes
     * chosen when the run ends.
     */
    public enum Status {
        STARTED,
        COMPLETED,
        CANCELED,
        FAILED,
        DID_NOT_FINISH
    }

    private final String id;

    private LocalDateTime startTime;

    private LocalDateTime stopTime;

    /**
     * These wrappers stay null until the job sets them at the end of the run.
     */
    private Integer numDevices;

    private Integer numUpdated;

    private Status status;

    @JsonCreator
    public ChangeRequestRun(@JsonProperty("id") String runId) {
        this.id = runId;
    }

    public String getId() {
        return id;
    }

    public LocalDateTime getStartTime() {
        return startTime;
    }

    public void setStartTime(LocalDateTime startTime) {
        this.startTime = startTime;
    }

    public LocalDateTime getStopTime() {
        return stopTime;
    }

    public void setStopTime(LocalDateTime stopTime) {
        this.stopTime = stopTime;
    }

    public Integer getNumDevices() {
        return numDevices;
    }

    public void setNumDevices(Integer numDevices) {
        this.numDevices = numDevices;
    }

    public Integer getNumUpdated() {
        return numUpdated;
    }

    public void setNumUpdated(Integer numUpdated) {
        this.numUpdated = numUpdated;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
