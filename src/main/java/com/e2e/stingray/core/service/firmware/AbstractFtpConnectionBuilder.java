/*
 * Gives the FTP, SFTP and TFTP connection builders their shared fluent setup. Each setter writes
 * straight into the one connection object passed to the constructor and returns self(), typed B.
 * Calls can therefore chain without losing the subclass type.
 */
package com.e2e.stingray.core.service.firmware;

public abstract class AbstractFtpConnectionBuilder<B extends AbstractFtpConnectionBuilder, T extends AbstractFtpConnection> {
    protected final AbstractFtpConnection ftpConnection;

    protected AbstractFtpConnectionBuilder(T ftpConnection) {
        this.ftpConnection = ftpConnection;
    }

    public B port(int port) {
        this.ftpConnection.setPort(port);
        return self();
    }

    public B timeout(int timeout) {
        this.ftpConnection.setTimeout(timeout);
        return self();
    }

    public B folderPath(String folderPath) {
        this.ftpConnection.setFolderPath(folderPath);
        return self();
    }

    protected abstract B self();
    public abstract T build();
}
