package com.e2e.stingray.core.data.model.snmp;

import com.e2e.stingray.core.data.model.Model;
import com.e2e.stingray.core.data.mongo.MongoId;
import com.e2e.stingray.core.data.mongo.MongoObjectId;

/**
 * Configuration of one trap oid within a trap group; group and oid together are unique.
 */
public class SnmpTrapConfig extends Model
{
    @MongoId
    @MongoObjectId
    private String id;
    private String group;
    private String oid;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getGroup()
    {
        return group;
    }

    public void setGroup(String group)
    {
        this.group = group;
    }

    public String getOid()
    {
        return oid;
    }

    public void setOid(String oid)
    {
        this.oid = oid;
    }
}
