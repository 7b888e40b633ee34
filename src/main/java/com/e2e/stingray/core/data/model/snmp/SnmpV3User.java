package com.e2e.stingray.core.data.model.snmp;

import com.e2e.stingray.core.data.util.PasswordDeserializer;
import com.e2e.stingray.core.data.util.PasswordSerializer;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.UUID;

/**
 * An SnmpV3User instance represents an SNMP v3 user.
 */
public class SnmpV3User
{
    /**
     * Fixed at construction and never changed afterwards.
     */
    private final String id;
    private String userName;
    /**
     * Boolean wrappers, so null means the flag was never set.
     */
    private Boolean read;
    private Boolean write;
    /**
     * Null until set; there is no default of NONE.
     */
    private SnmpAuthType authType;
    private String authPassword;
    private SnmpPrivacyType privacyType;
    private String privacyPassword;

    /**
     * Creates a new SnmpV3User with automatically generated id.
     */
    public SnmpV3User()
    {
        // Each call draws a random UUID, so users built this way get distinct ids.
        this.id = UUID.randomUUID().toString();
    }

    /**
     * Creates a new SnmpV3User with the specified id.
     *
     * @param id
     *            the specified id.
     */
    @JsonCreator
    public SnmpV3User(String id)
    {
        // Stored as given; null and duplicate ids are not rejected.
        this.id = id;
    }

    /**
     * @return the unique id of the user
     */
    public String getId()
    {
        return id;
    }

    /**
     * @return the userName
     */
    public String getUserName()
    {
        return userName;
    }

    /**
     * @param userName
     *            the userName to set
     */
    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    /**
     * @return if the user can be used for reading from SNMP agents
     */
    public Boolean isRead()
    {
        // May return null, and unboxing that into a boolean throws NullPointerException.
        return this.read;
    }

    public void setRead(Boolean read)
    {
        this.read = read;
    }

    /**
     * @return if the user can be used for writing to SNMP agents
     */
    public Boolean isWrite()
    {
        // May return null, and unboxing that into a boolean throws NullPointerException.
        return this.write;
    }

    public void setWrite(Boolean write)
    {
        this.write = write;
    }

    /**
     * @return the authType
     */
    public SnmpAuthType getAuthType()
    {
        return authType;
    }

    /**
     * @param authType
     *            the authType to set
     */
    public void setAuthType(SnmpAuthType authType)
    {
        this.authType = authType;
    }

    /**
     * @return the authPassword
     */
    @JsonSerialize(using = PasswordSerializer.class)
    public String getAuthPassword()
    {
        // Only JSON output passes through PasswordSerializer; Java callers get the field as
        // stored.
        return authPassword;
    }

    /**
     * @param authPassword
     *            the authPassword to set
     */
    @JsonDeserialize(using = PasswordDeserializer.class)
    public void setAuthPassword(String authPassword)
    {
        // Jackson hands the value to PasswordDeserializer before it reaches this setter.
        this.authPassword = authPassword;
    }

    /**
     * @return the privacyType
     */
    public SnmpPrivacyType getPrivacyType()
    {
        return privacyType;
    }

    /**
     * @param privacyType
     *            the privacyType to set
     */
    public void setPrivacyType(SnmpPrivacyType privacyType)
    {
        this.privacyType = privacyType;
    }

    /**
     * @return the privacyPassword
     */
    @JsonSerialize(using = PasswordSerializer.class)
    public String getPrivacyPassword()
    {
        // Only JSON output passes through PasswordSerializer; Java callers get the field as
        // stored.
        return privacyPassword;
    }

    /**
     * @param privacyPassword
     *            the privacyPassword to set
     */
    @JsonDeserialize(using = PasswordDeserializer.class)
    public void setPrivacyPassword(String privacyPassword)
    {
        // Jackson hands the value to PasswordDeserializer before it reaches this setter.
        this.privacyPassword = privacyPassword;
    }
}
