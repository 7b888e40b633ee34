/*
 * Builds an FtpConnection, adding user and password to the shared port, timeout and folder
 * setters.
 */
package com.e2e.stingray.core.service.firmware;

import java.net.InetAddress;

public class FtpConnectionBuilder extends AbstractFtpConnectionBuilder<FtpConnectionBuilder, FtpConnection> {

    /**
     * Field initializers run after super(...), so this cast sees the connection just passed up,
     * and both fields name one object.
     */
    private final FtpConnection ftpConnection = (FtpConnection)super.ftpConnection;

    public FtpConnectionBuilder(InetAddress address) {
        super(new FtpConnection(address));
    }

    public FtpConnectionBuilder user(String user) {
        this.ftpConnection.setUser(user);
        return this;
    }

    public FtpConnectionBuilder password(String password) {
        this.ftpConnection.setPassword(password);
        return this;
    }

    @Override
    protected FtpConnectionBuilder self() {
        return this;
    }

    @Override
    public FtpConnection build() {
        return this.ftpConnection;
    }
}
