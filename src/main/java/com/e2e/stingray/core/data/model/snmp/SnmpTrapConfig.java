/*
 * Persisted trap configuration with an ObjectId-backed id. Group and oid are plain strings mapped
 * by field access, and only the id has a getter.
 */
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
}
