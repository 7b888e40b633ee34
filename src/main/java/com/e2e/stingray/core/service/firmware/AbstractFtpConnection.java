package com.e2e.stingray.core.service.firmware;

import com.e2e.stingray.core.data.model.firmware.FirmwareServer;

import java.net.InetAddress;
import java.util.List;

/**
 * A connection to a firmware file server. Subclasses set their default port and timeout (ms) and
 * override the operations their protocol supports.
 */
public abstract class AbstractFtpConnection {

    protected final InetAddress address;
    protected int port;
    protected int timeout;
    protected String folderPath;

    protected AbstractFtpConnection(InetAddress address) {
        this.address = address;
    }

    public abstract void testConnection();

    /**
     * Lists the file names in the folder. Protocols without a directory listing, such as TFTP,
     * refuse it.
     */
    public List<String> listFiles() {
        throw new UnsupportedOperationException("Listing files is not supported by " + getClass().getSimpleName());
    }

    /**
     * Writes data as the named file on the server. Refused by connections that do not upload.
     */
    void putFile(FirmwareServer firmwareServer, String filename, String data) {
        throw new UnsupportedOperationException("Uploading files is not supported by " + getClass().getSimpleName());
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }
}
