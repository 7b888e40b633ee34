/*
 * Base class for stored discovery results, keyed by request id. The id arrives as the _id property
 * and is the @MongoId field. Each subclass names its kind through getType(), and the constructor
 * copies that value into the type field so it is stored with the result.
 */
package com.e2e.stingray.core.data.model.discovery;

import com.e2e.stingray.core.data.model.Model;
import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.mongo.MongoId;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public abstract class DiscoveryResult extends Model {
    @MongoId
    private String requestId;
    private final String type;
    private Timestamp timestamp;

    /**
     * Ignored by Jackson, so it is neither written nor read. It starts as an empty list, but
     * setDevices can replace it with any list, including null.
     */
    @JsonIgnore
    private List<Device> devices = new ArrayList<>();

    @JsonCreator
    public DiscoveryResult(@JsonProperty("_id") String requestId) {
        // Calls the subclass override during construction, so getType() must not rely on subclass
        // fields; the subclasses here return static constants.
        this.type = getType();
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }

    public abstract String getType();

    public Timestamp getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Timestamp timestamp) {
        this.timestamp = timestamp;
    }

    public List<Device> getDevices() {
        return devices;
    }

    public void setDevices(List<Device> devices) {
        this.devices = devices;
    }
}
