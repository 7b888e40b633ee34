/*
 * Holds an SNMP community string and boxed read and write flags. The Jackson annotations on the
 * community getter and setter attach PasswordSerializer for writing and PasswordDeserializer for
 * reading that property. Read and write are mapped as plain fields.
 */
package com.e2e.stingray.core.data.model.snmp;

import com.e2e.stingray.core.data.util.PasswordDeserializer;
import com.e2e.stingray.core.data.util.PasswordSerializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * An SNMP v1/v2c community, usable for reading and/or writing. The community string is stored
 * encoded, like the SnmpV3User passwords.
 */
public class SnmpCommunity
{
    private String community;
    private Boolean read;
    private Boolean write;

    @JsonSerialize(using = PasswordSerializer.class)
    public String getCommunity()
    {
        return community;
    }

    @JsonDeserialize(using = PasswordDeserializer.class)
    public void setCommunity(String community)
    {
        this.community = community;
    }
}
