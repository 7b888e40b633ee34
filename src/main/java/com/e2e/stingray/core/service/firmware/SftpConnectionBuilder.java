/*
 * Builds an SftpConnection, adding user and password to the shared port, timeout and folder
 * setters; build returns the same instance every time.
 */
package com.e2e.stingray.core.service.firmware;

import java.net.InetAddress;

public class SftpConnectionBuilder extends AbstractFtpConnectionBuilder<SftpConnectionBuilder, SftpConnection> {

    /**
     * Set after super(...) has stored the new connection, so this typed view and the base field
     * point at one object.
     */
    private final SftpConnection sftpConnection = (SftpConnection)super.ftpConnection;

    public SftpConnectionBuilder(InetAddress address) {
        super(new SftpConnection(address));
    }

    public SftpConnectionBuilder user(String user) {
        this.sftpConnection.setUser(user);
        return this;
    }

    public SftpConnectionBuilder password(String password) {
        this.sftpConnection.setPassword(password);
        return this;
    }

    @Override
    protected SftpConnectionBuilder self() {
        return this;
    }

    @Override
    public SftpConnection build() {
        return this.sftpConnection;
    }
}
