/*
 * Change request carrying connection settings for SSH or telnet. The name comes from "_id" and
 * goes to ChangeRequest's constructor. newInstance creates a blank request of the same subtype
 * under another name, so code typed as ChangeRequest can produce one without knowing the subtype.
 */
package com.e2e.stingray.core.data.model.changemanagement;

import com.e2e.stingray.core.data.util.PasswordDeserializer;
import com.e2e.stingray.core.data.util.PasswordSerializer;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * A change request run over SSH, or over telnet when telnet is true. The user and password apply
 * to devices that carry no credentials of their own; the timeout is in milliseconds.
 */
public class SshChangeRequest extends ChangeRequest {

    private String sshUser;
    private String password;
    private Integer port;
    /**
     * These fields are boxed, so an unset port, timeout or telnet flag reads as null, not 0 or
     * false. CliCommandRunner treats a null telnet flag as SSH.
     */
    private Integer timeout;
    private Boolean telnet;

    @JsonCreator
    public SshChangeRequest(@JsonProperty("_id") String name) {
        super(name);
    }

    @Override
    public ChangeRequest newInstance(String name) {
        // Only the name is carried over; the user, password, port, timeout and telnet flag all
        // start null.
        return new SshChangeRequest(name);
    }

    public String getSshUser() {
        return sshUser;
    }

    /**
     * Stored encoded through PasswordSerializer and decoded by PasswordDeserializer.
     */
    @JsonSerialize(using = PasswordSerializer.class)
    public String getPassword() {
        return password;
    }

    /**
     * The deserializer sits on the setter and the serializer on the getter, so both reading and
     * writing pass the password through the codec.
     */
    @JsonDeserialize(using = PasswordDeserializer.class)
    public void setPassword(String password) {
        this.password = password;
    }

    public Integer getPort() {
        return port;
    }

    public Integer getTimeout() {
        return timeout;
    }

    /**
     * Returns the Boolean box, so callers must allow for null.
     */
    public Boolean isTelnet() {
        return telnet;
    }
}
