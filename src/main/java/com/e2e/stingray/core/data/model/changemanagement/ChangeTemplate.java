/*
 * Model of a saved change template. The name, taken from "_id" at construction, is the only
 * immutable field. Every other field is set through a setter, and the details list grows through
 * addDetail.
 */
package com.e2e.stingray.core.data.model.changemanagement;

import com.e2e.stingray.core.data.model.Model;
import com.e2e.stingray.core.data.mongo.MongoId;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * A reusable change: its type, the change config it applies, the values to set or the firmware
 * file to load, and readable details. The name is the document id.
 */
public class ChangeTemplate extends Model {

    @MongoId
    private final String name;
    private String description;
    private ChangeType type;
    /**
     * Starts as an empty list so addDetail never meets null. configChanges has no default and
     * stays null until it is set.
     */
    private List<ChangeDetail> details = new ArrayList<>();
    private String changeConfig;
    /**
     * LocalDateTime carries no zone or offset.
     */
    private LocalDateTime createTime;
    private String firmwareServer;
    private String firmwareFile;
    private FileTransferProtocol fileTransferProtocol;
    /**
     * Boxed, so an unset timeout is null rather than 0; no unit is fixed here.
     */
    private Integer fileTransferTimeout;
    private List<ConfigChange> configChanges;

    @JsonCreator
    public ChangeTemplate(@JsonProperty("_id") String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setType(ChangeType type) {
        this.type = type;
    }

    /**
     * Appends the detail, so duplicates are kept and insertion order is preserved.
     */
    public void addDetail(ChangeDetail detail) {
        details.add(detail);
    }

    public String getChangeConfig() {
        return changeConfig;
    }

    public void setChangeConfig(String changeConfig) {
        this.changeConfig = changeConfig;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public void setFirmwareServer(String firmwareServer) {
        this.firmwareServer = firmwareServer;
    }

    public void setFirmwareFile(String firmwareFile) {
        this.firmwareFile = firmwareFile;
    }

    public void setFileTransferProtocol(FileTransferProtocol fileTransferProtocol) {
        this.fileTransferProtocol = fileTransferProtocol;
    }

    public void setFileTransferTimeout(Integer fileTransferTimeout) {
        this.fileTransferTimeout = fileTransferTimeout;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in the template.
     */
    public List<ConfigChange> getConfigChanges() {
        return configChanges;
    }

    /**
     * Keeps the given reference without copying it, so null is accepted.
     */
    public void setConfigChanges(List<ConfigChange> configChanges) {
        this.configChanges = configChanges;
    }
}
