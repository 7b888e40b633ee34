/*
 * Holds NETCONF session settings under the configuration name "netconf". The password is passed
 * through PasswordSerializer when written and PasswordDeserializer when read, the same pair the
 * other configurations with passwords use.
 */
package com.e2e.stingray.core.data.model.configuration;

import com.e2e.stingray.core.data.util.PasswordDeserializer;
import com.e2e.stingray.core.data.util.PasswordSerializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * NETCONF session settings: credentials, port and timeout.
 */
public class NetconfConfiguration extends Configuration {
    private static final String NAME = "netconf";

    private String user;
    private String password;
    private Integer port;
    /**
     * Boxed, so it is null when no timeout was set.
     */
    private Integer timeout;

    @Override
    public String getName() {
        return NAME;
    }

    @JsonSerialize(using = PasswordSerializer.class)
    public String getPassword() {
        return password;
    }

    @JsonDeserialize(using = PasswordDeserializer.class)
    public void setPassword(String password) {
        this.password = password;
    }
}
