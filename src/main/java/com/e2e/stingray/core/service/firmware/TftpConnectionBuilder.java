/*
 * Builds a TftpConnection from only the shared port, timeout and folder setters, since TFTP takes
 * no credentials; build returns the one instance created in the constructor.
 */
package com.e2e.stingray.core.service.firmware;

import java.net.InetAddress;

public class TftpConnectionBuilder extends AbstractFtpConnectionBuilder<TftpConnectionBuilder, TftpConnection> {

    private final TftpConnection tftpConnection = (TftpConnection)super.ftpConnection;

    public TftpConnectionBuilder(InetAddress address) {
        super(new TftpConnection(address));
    }

    @Override
    protected TftpConnectionBuilder self() {
        return this;
    }

    @Override
    public TftpConnection build() {
        return this.tftpConnection;
    }
}
