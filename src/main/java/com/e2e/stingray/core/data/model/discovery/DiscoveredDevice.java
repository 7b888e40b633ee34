/*
 * Pairs one discovered device with the id of the discovery request that found it. Jackson builds
 * it through the annotated constructor, and the id field, marked as the Mongo object id, is not
 * part of that constructor.
 */
package com.e2e.stingray.core.data.model.discovery;

import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.mongo.MongoId;
import com.e2e.stingray.core.data.mongo.MongoObjectId;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class DiscoveredDevice {
    @MongoId
    @MongoObjectId
    private String id;

    private final String requestId;
    private final Device device;

    /**
     * Jackson maps the requestId and device properties here, and there is no no-argument
     * constructor, so deserialization relies on this creator.
     */
    @JsonCreator
    public DiscoveredDevice(@JsonProperty("requestId") String requestId,
                            @JsonProperty("device") Device device) {
        this.requestId = requestId;
        this.device = device;
    }

    public String getRequestId() {
        return requestId;
    }

    public Device getDevice() {
        return device;
    }
}
