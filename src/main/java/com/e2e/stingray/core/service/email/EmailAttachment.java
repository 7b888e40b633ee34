/*
 * Describes where an email attachment's content comes from: a local file at path, or, when shared
 * is true, a file called name on a network location at path, read with the given user and
 * password.
 */
package com.e2e.stingray.core.service.email;

/**
 * Email attachment
 */
public class EmailAttachment {
    private final String path;
    private final String name;
    /**
     * Boxed, so it may be null, which EmailServiceImpl handles as not shared.
     */
    private final Boolean shared;
    private final String user;
    private final String password;

    public EmailAttachment(String path, String name) {
        // Local attachment: not shared and without credentials.
        this(path, name, false, null, null);
    }

    public EmailAttachment(String path, String name, Boolean shared, String user, String password) {
        this.path = path;
        this.name = name;
        this.shared = shared;
        this.user = user;
        this.password = password;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public Boolean isShared() {
        return shared;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }
}
