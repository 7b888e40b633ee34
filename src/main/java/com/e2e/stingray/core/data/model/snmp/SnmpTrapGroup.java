/*
 * Models an SNMP trap group keyed by its name, which is stored as the Mongo id, with a trap OID
 * and a map from trap id to trap name. Jackson writes the map's entries as top-level properties
 * and puts back into it any property not otherwise bound.
 */
package com.e2e.stingray.core.data.model.snmp;

import com.e2e.stingray.core.data.model.Model;
import com.e2e.stingray.core.data.mongo.MongoId;
import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Class representing an SNMP Trap Group
 *
 */
public class SnmpTrapGroup extends Model
{
    @MongoId
    private final String name;
    private final String trapOid;

    @JsonCreator
    public SnmpTrapGroup(@JsonProperty("_id")String name,
                         @JsonProperty("trapOid")String trapOid)
    {
        this.name = name;
        this.trapOid = trapOid;
    }

    @JsonIgnore
    private final Map<String, String> traps = new HashMap<>();

    /**
     * Read-only view; entries come in only through addTrap.
     */
    @JsonAnyGetter
    public Map<String, String> getTraps()
    {
        return Collections.unmodifiableMap(traps);
    }

    @JsonAnySetter
    public void addTrap(String trapId, String trapName)
    {
        // A repeated trap id replaces the earlier name.
        this.traps.put(trapId, trapName);
    }

    public String getName() { return this.name; }
    public String getTrapOid() { return this.trapOid; }

    public String getTrapName(String trapId)
    {
        // Null or unknown ids give null.
        return trapId != null ? traps.get(trapId) : null;
    }
}
