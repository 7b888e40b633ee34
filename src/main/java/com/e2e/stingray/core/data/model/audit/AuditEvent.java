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
    @MongoId
    @MongoObjectId
    private String    id;
    private String    user;
    private String    service;
    private String    action;
    private String    targetId;
    private String    data;
    private Timestamp timestamp;

    public String getId()
    {
        return id;
    }

    public void setId( String id )
    {
        this.id = id;
    }

    public String getUser()
    {
        return user;
    }

    public void setUser( String user )
    {
        this.user = user;
    }

    public String getService()
    {
        return service;
    }

    public void setService( String service )
    {
        this.service = service;
    }

    public String getAction()
    {
        return action;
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

    public String getData()
    {
        return data;
    }

    public void setData( String data )
    {
        this.data = data;
    }

    public Timestamp getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp( Timestamp timestamp )
    {
        this.timestamp = timestamp;
    }
}
