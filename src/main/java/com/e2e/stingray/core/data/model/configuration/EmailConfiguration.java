/*
 * Holds the SMTP settings under the configuration name "email" as a Jackson-mapped bean. The
 * password goes through PasswordSerializer when written and PasswordDeserializer when read, while
 * the other fields map directly.
 */
package com.e2e.stingray.core.data.model.configuration;

import com.e2e.stingray.core.data.util.PasswordDeserializer;
import com.e2e.stingray.core.data.util.PasswordSerializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * Settings of the SMTP server used to send email.
 */
public class EmailConfiguration extends Configuration {
    /**
     * Returned by getName. It is the same for every instance and identifies this configuration
     * kind.
     */
    private static final String NAME = "email";

    private String server;
    /**
     * Boxed, so it is null, not 0, when no port was given.
     */
    private Integer port;
    private String user;
    private String password;
    /**
     * Both TLS flags are boxed Booleans and may be null when unset, so callers must treat null
     * apart from false.
     */
    private Boolean enableSsl;
    private Boolean enableStartTls;
    private String senderAddress;
    private String defaultRecipient;

    @Override
    public String getName() {
        return NAME;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public String getUser() {
        return user;
    }

    /**
     * Stored encoded, as in the other configurations with passwords.
     */
    @JsonSerialize(using = PasswordSerializer.class)
    public String getPassword() {
        return password;
    }

    @JsonDeserialize(using = PasswordDeserializer.class)
    public void setPassword(String password) {
        this.password = password;
    }

    public Boolean isEnableSsl() {
        return enableSsl;
    }

    public Boolean isEnableStartTls() {
        return enableStartTls;
    }

    public String getSenderAddress() {
        return senderAddress;
    }

    public void setSenderAddress(String senderAddress) {
        this.senderAddress = senderAddress;
    }

    public String getDefaultRecipient() {
        return defaultRecipient;
    }
}
