/*
 * The top-level device record. It is a DeviceObject whose id is also kept in _id, the field marked
 * as the Mongo id. It adds a timestamp that is left out of JSON and the name of the service that
 * manages the device. isBlackedOut is worked out from the blackout data entry and is not stored.
 */
package com.e2e.stingray.core.data.model.device;

import com.e2e.stingray.core.data.model.blackout.BlackoutType;
import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.mongo.MongoId;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class Device extends DeviceObject
{
    @MongoId
    private final String _id;

    /**
     * This is not serialized. When DeviceBuilder parses core JSON, it moves the timestamp data
     * entry into this field.
     */
    @JsonIgnore
    private Timestamp timestamp;

    private String managedService;

    @JsonCreator
    public Device(@JsonProperty("_id") String id)
    {
        super(id);
        this._id = id;
    }

    /**
     * Gets the timestamp for the device data
     */
    public Timestamp getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp(Timestamp timestamp)
    {
        this.timestamp = timestamp;
    }

    /**
     * Get the name of the service managing this device
     */
    public String getManagedService()
    {
        return managedService;
    }

    /**
     * Sets the name of the service managing this device
     */
    public void setManagedService(String managedService)
    {
        this.managedService = managedService;
    }

    /**
     * Tests if device is in blackout
     */
    @JsonIgnore
    public Boolean isBlackedOut()
    {
        // The blackout entry is cast to BlackoutType. A missing entry and NONE both count as not
        // blacked out.
        BlackoutType blackoutType = (BlackoutType)getDataAsType(CoreDeviceData.BLACKOUT);

        return blackoutType != null && blackoutType != BlackoutType.NONE;
    }
}
