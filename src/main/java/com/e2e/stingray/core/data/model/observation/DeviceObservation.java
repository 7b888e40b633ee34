/*
 * Records one observation of a device for a period and timestamp, stored in Mongo under its own
 * _id, separate from the device id. Jackson builds it through the constructor, reading the device
 * id from "id"; period and timestamp are final, so only the database id can change afterwards.
 */
package com.e2e.stingray.core.data.model.observation;

import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.model.device.DeviceObject;
import com.e2e.stingray.core.data.mongo.MongoId;
import com.e2e.stingray.core.data.mongo.MongoObjectId;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class DeviceObservation extends DeviceObject {

    @MongoId
    @MongoObjectId
    private String _id;
    private final String period;
    private final Timestamp timestamp;

    @JsonCreator
    public DeviceObservation(@JsonProperty("id") String deviceId,
                             @JsonProperty("period") String period,
                             @JsonProperty("timestamp") Timestamp timestamp) {
        super(deviceId);
        this.period = period;
        this.timestamp = timestamp;
    }

    public static DeviceObservation from(DeviceObservation obs) {
        // The copy shares the same Timestamp object and interns the period string so that equal
        // periods across many copies share one String; a null period throws here.
        DeviceObservation o = new DeviceObservation(obs.getId(), obs.getPeriod().intern(), obs.getTimestamp());
        o._id = obs.getDbId();
        return o;
    }

    public String getDbId() {
        return _id;
    }

    public void setDbId(String id) {
        this._id = id;
    }

    public String getPeriod() {
        return period;
    }

    public Timestamp getTimestamp() {
        return timestamp;
    }

    @JsonProperty("id")
    public void setId(String id) {
        // Ignored; the device id is taken from the constructor
    }
}
