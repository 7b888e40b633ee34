/*
 * Holds one change request: which change template to apply to which devices, its change window,
 * its flags and overall status, and the runs made for it. Jackson builds it through the
 * constructor, reading the final name from the stored "_id" field. Because of the JsonTypeInfo
 * annotation, Jackson also writes the concrete class name into "_class", so a subclass survives a
 * round trip. The three add methods create their list on first use, so getDevices, getRuns and
 * getNotUpdated return null until something has been added. The Boolean flags are wrappers and may
 * be null; ChangeRequestJob reads them with BooleanUtils.isTrue, so null counts as false there.
 */
package com.e2e.stingray.core.data.model.changemanagement;

import com.e2e.stingray.core.data.model.Model;
import com.e2e.stingray.core.data.mongo.MongoId;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, property = "_class")
public class ChangeRequest extends Model {

    /**
     * Overall state of the request. ChangeRequestJob sets RUNNING when a run starts. When the run
     * ends it sets COMPLETED only if the run did not fail and every targeted device was updated,
     * and PENDING otherwise.
     */
    public enum Status {
        SUBMITTED,
        QUEUED,
        RUNNING,
        PENDING,
        COMPLETED
    }

    /**
     * Stored as the document id and bound from "_id". It is final and set only by the constructor,
     * so a different name means building a new instance.
     */
    @MongoId
    private final String name;

    private String description;

    private LocalDateTime createdDate;

    private ChangeType type;

    private String user;

    private String deviceGroup;

    private LocalDateTime startTime;

    private LocalDateTime stopTime;

    private LocalTime changeWindowStart;

    private LocalTime changeWindowStop;

    private LocalDateTime changeWindowExp;

    private String changeTemplate;

    private List<String> devices;

    private String firmwareVersion;

    /**
     * ChangeRequestJob assigns this from the "changeRequestSeq" sequence the first time a request
     * with forceCompliance set runs, then saves it, so later runs reuse the same number.
     */
    private Number changeSeq;

    private Boolean forceCompliance;

    private Boolean delOnCompletion;

    private Boolean internal;

    private Status status;

    private List<ChangeRequestRun> runs;

    /**
     * Excluded from JSON, so this list lives only in memory and is lost when the request is stored
     * and read back.
     */
    @JsonIgnore
    private List<ChangeResultDetail> notUpdated;

    @JsonCreator
    public ChangeRequest(@JsonProperty("_id") String name) {
        this.name = name;
    }

    /**
     * Ignores this instance's state: the result carries only the given name, with every other
     * field null.
     */
    public ChangeRequest newInstance(String name) {
        return new ChangeRequest(name);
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

    public LocalDateTime getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(LocalDateTime createdDate) {
        this.createdDate = createdDate;
    }

    public ChangeType getType() {
        return type;
    }

    public void setType(ChangeType type) {
        this.type = type;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getDeviceGroup() {
        return deviceGroup;
    }

    public void setDeviceGroup(String deviceGroup) {
        this.deviceGroup = deviceGroup;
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

    public LocalTime getChangeWindowStart() {
        return changeWindowStart;
    }

    public void setChangeWindowStart(LocalTime changeWindowStart) {
        this.changeWindowStart = changeWindowStart;
    }

    public LocalTime getChangeWindowStop() {
        return changeWindowStop;
    }

    public void setChangeWindowStop(LocalTime changeWindowStop) {
        this.changeWindowStop = changeWindowStop;
    }

    public LocalDateTime getChangeWindowExp() {
        return changeWindowExp;
    }

    public void setChangeWindowExp(LocalDateTime changeWindowExp) {
        this.changeWindowExp = changeWindowExp;
    }

    public String getChangeTemplate() {
        return changeTemplate;
    }

    public void setChangeTemplate(String changeTemplate) {
        this.changeTemplate = changeTemplate;
    }

    /**
     * Returns the field itself rather than a copy, or null if no device was ever added, so changes
     * made through it affect this request.
     */
    public List<String> getDevices() {
        return devices;
    }

    /**
     * Creates the list on the first call. Ids are not checked, so a duplicate is added again.
     */
    public void addDevice(String id) {
        if (devices == null) {
            devices = new ArrayList<>();
        }

        devices.add(id);
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public Number getChangeSeq() {
        return changeSeq;
    }

    public void setChangeSeq(Number changeSeq) {
        this.changeSeq = changeSeq;
    }

    /**
     * Null means unset; ChangeRequestJob treats null as false.
     */
    public Boolean isForceCompliance() {
        return forceCompliance;
    }

    public void setForceCompliance(Boolean forceCompliance) {
        this.forceCompliance = forceCompliance;
    }

    public Boolean isDelOnCompletion() {
        return delOnCompletion;
    }

    public void setDelOnCompletion(Boolean delOnCompletion) {
        this.delOnCompletion = delOnCompletion;
    }

    public Boolean isInternal() {
        return internal;
    }

    public void setInternal(Boolean internal) {
        this.internal = internal;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public List<ChangeRequestRun> getRuns() {
        return runs;
    }

    /**
     * Same lazy creation as addDevice; runs are kept in the order they were added.
     */
    public void addRun(ChangeRequestRun run) {
        if (runs == null) {
            runs = new ArrayList<>();
        }

        runs.add(run);
    }

    public List<ChangeResultDetail> getNotUpdated() {
        return notUpdated;
    }

    /**
     * Same lazy creation as addDevice. The entries are in-memory only, because the field is
     * ignored by JSON.
     */
    public void addNotUpdated(ChangeResultDetail detail) {
        if (notUpdated == null) {
            notUpdated = new ArrayList<>();
        }

        notUpdated.add(detail);
    }
}
