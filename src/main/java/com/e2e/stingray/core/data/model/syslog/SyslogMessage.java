/*
 * Persisted syslog entry holding an ObjectId-backed id and the sending device's id, timestamp,
 * facility, severity and message text. Every value except the id is set through a setter. toString
 * prints every field except the id.
 */
package com.e2e.stingray.core.data.model.syslog;

import com.e2e.stingray.core.data.model.Model;
import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.mongo.MongoId;
import com.e2e.stingray.core.data.mongo.MongoObjectId;

/**
 * A received syslog message, stored with the id of the device that sent it.
 *
 */
public class SyslogMessage extends Model
{
    @MongoId
    @MongoObjectId
    private String id;
    private String deviceId;
    private Timestamp timestamp;
    private SyslogFacility facility;
    private SyslogSeverity severity;
    private String message;

    public String getDeviceId()
    {
        return deviceId;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    /**
     * Timestamp has a setter but no getter; the mapper still writes it through the field.
     */
    public void setTimestamp(Timestamp timestamp)
    {
        this.timestamp = timestamp;
    }

    public SyslogFacility getFacility()
    {
        return facility;
    }

    public void setFacility(SyslogFacility facility)
    {
        this.facility = facility;
    }

    public SyslogSeverity getSeverity()
    {
        return severity;
    }

    public void setSeverity(SyslogSeverity severity)
    {
        this.severity = severity;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    @Override
    public String toString()
    {
        // String concatenation prints unset fields as "null".
        return "SyslogMessage{" +
                "deviceId=" + deviceId +
                ", timestamp=" + timestamp +
                ", facility=" + facility +
                ", severity=" + severity +
                ", message=" + message +
                '}';
    }
}
