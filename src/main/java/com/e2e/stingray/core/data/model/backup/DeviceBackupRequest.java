/*
 * Stored backup request model. The name is fixed at construction and doubles as the document id;
 * config, selector, priority and enabled have only getters here.
 */
package com.e2e.stingray.core.data.model.backup;

import com.e2e.stingray.core.data.model.Model;
import com.e2e.stingray.core.data.model.device.DeviceSelector;
import com.e2e.stingray.core.data.mongo.MongoId;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * A backup request names a backup config and optionally narrows its devices with a selector.
 * Priority 0 is the highest. The concrete class is kept in "_class" because subtypes are stored
 * together.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, property = "_class")
public class DeviceBackupRequest extends Model {

    @MongoId
    private final String name;
    private String config;
    private DeviceSelector deviceSelector;
    /**
     * These fields are boxed, so a document without priority or enabled yields null. Callers must
     * handle null before comparing or unboxing.
     */
    private Integer priority;
    private Boolean enabled;

    /**
     * The name is taken from the "_id" property and can never change afterwards.
     */
    @JsonCreator
    public DeviceBackupRequest(@JsonProperty("_id") String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getConfig() {
        return config;
    }

    public DeviceSelector getDeviceSelector() {
        return deviceSelector;
    }

    public Integer getPriority() {
        return priority;
    }

    /**
     * Returns the Boolean box, so the result may be null, and using it directly in a condition
     * would throw on unboxing.
     */
    public Boolean isEnabled() {
        return enabled;
    }
}
