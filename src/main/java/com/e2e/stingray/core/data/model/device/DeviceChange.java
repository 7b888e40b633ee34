/*
 * A stored record of property changes for one device. It holds the device id, which is fixed at
 * construction, a timestamp and a list of PropertyChange entries. The id is marked as the Mongo id
 * and as an ObjectId. This class has no setter for it, so it starts as null. The JSON creator
 * takes only deviceId, and the timestamp and change list are set through their setters.
 */
package com.e2e.stingray.core.data.model.device;

import com.e2e.stingray.core.data.model.Model;
import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.mongo.MongoId;
import com.e2e.stingray.core.data.mongo.MongoObjectId;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class DeviceChange extends Model
{
    @MongoId
    @MongoObjectId
    private String id;
    private final String deviceId;
    private Timestamp timestamp;
    private List<PropertyChange> changes;

    @JsonCreator
    public DeviceChange(@JsonProperty("deviceId") String deviceId)
    {
        this.deviceId = deviceId;
    }

    public String getId()
    {
        return id;
    }

    public String getDeviceId()
    {
        return deviceId;
    }

    public Timestamp getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp(Timestamp timestamp)
    {
        this.timestamp = timestamp;
    }

    public List<PropertyChange> getChanges()
    {
        return changes;
    }

    public void setChanges(List<PropertyChange> changes)
    {
        this.changes = changes;
    }

    @Override
    public String toString()
    {
        // The timestamp prints in ISO form with milliseconds, and the changes print through the
        // list's own toString.
        return "DeviceChange{" +
               "id=" + id +
               ", deviceId=" + deviceId +
               ", timestamp=" + timestamp +
               ", changes=" + changes +
               "}";
    }
}
