/*
 * Named configuration document for reaching the broker console. getName always returns the fixed
 * key, and the password passes through the project's password codec in both directions.
 */
package com.e2e.stingray.core.data.model.configuration;

import com.e2e.stingray.core.data.util.PasswordDeserializer;
import com.e2e.stingray.core.data.util.PasswordSerializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * Access to the broker's web console, used to ping it: credentials, port, timeout in ms and the
 * number of retries.
 */
public class ActiveMqConfiguration extends Configuration {
    private static final String NAME = "activeMq";

    /**
     * retryCount is a primitive int, so a missing value reads as 0; timeout and port are boxed and
     * read as null.
     */
    private int retryCount;
    private String user;
    private String password;
    private Integer timeout;
    private Integer port;

    @Override
    public String getName() {
        return NAME;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getUser() {
        return user;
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
     * writing use the codec.
     */
    @JsonDeserialize(using = PasswordDeserializer.class)
    public void setPassword(String password) {
        this.password = password;
    }

    public Integer getTimeout() {
        return timeout;
    }

    public Integer getPort() {
        return port;
    }
}
