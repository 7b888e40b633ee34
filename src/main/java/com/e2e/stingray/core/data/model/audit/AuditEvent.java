/*
 * Write-mostly audit record. Every field except id has a setter, and targetId is the only field
 * this class lets callers read back.
 */
package com.e2e.stingray.core.data.model.audit;

import com.e2e.stingray.core.data.model.Model;
import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.mongo.MongoId;
import com.e2e.stingray.core.data.mongo.MongoObjectId;

/**
 * Records an action a user took through a service on a target object. The field names are the
 * ones AuditEventFilter and the DAO query by.
 *
 */
public class AuditEvent extends Model
{
    /**
     * The annotations mark this field as the stored document id, held as an object-id value in a
     * String.
     */
    @MongoId
    @MongoObjectId
    private String    id;
    private String    user;
    private String    service;
    private String    action;
    private String    targetId;
    /**
     * Free-form text; nothing here fixes its format.
     */
    private String    data;
    private Timestamp timestamp;

    public void setUser( String user )
    {
        this.user = user;
    }

    public void setService( String service )
    {
        this.service = service;
    }

    public void setAction( String action )
    {
        this.action = action;
    }

    public String getTargetId()
    {
        return targetId;
    }

    public void setTargetId( String targetId )
    {
        this.targetId = targetId;
    }

    public void setData( String data )
    {
        this.data = data;
    }

    public void setTimestamp( Timestamp timestamp )
    {
        this.timestamp = timestamp;
    }
}
