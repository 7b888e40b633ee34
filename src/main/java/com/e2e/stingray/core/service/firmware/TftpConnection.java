/*
 * Checks that a TFTP server is reachable, using Apache Commons Net. TFTP has no login or listing,
 * so connect asks for the file ".test" and treats the server's file-not-found reply as proof that
 * it is up. testConnection always closes the socket afterwards, and any other outcome becomes
 * COULD_NOT_CONNECT.
 */
package com.e2e.stingray.core.service.firmware;

import java.io.IOException;
import java.net.InetAddress;

import org.apache.commons.net.tftp.TFTP;
import org.apache.commons.net.tftp.TFTPClient;
import org.apache.commons.net.tftp.TFTPErrorPacket;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TftpConnection extends AbstractFtpConnection {

    private static final Logger logger = LoggerFactory.getLogger(TftpConnection.class);
    private static final int DEFAULT_PORT = 69;

    private TFTPClient tftpClient;

    public TftpConnection(InetAddress address) {
        super(address);

        this.port = DEFAULT_PORT; // default port
        this.timeout = 15000; // default timeout (15 s)
    }

    public void testConnection() {
        try {
            this.connect();
        }
        finally {
            this.disconnect();
        }
    }

    private void connect() {
        try {
            this.tftpClient = new TFTPClient();
            // Timeout in milliseconds for waiting on each reply over UDP.
            this.tftpClient.setDefaultTimeout(this.timeout);
            this.tftpClient.open();
            // a missing file still proves the server answered
            this.tftpClient.receiveFile(".test", TFTP.BINARY_MODE, null, this.address, this.port);
        } catch (IOException e) {
            // the server's file-not-found error, by its text or by its TFTP error code
            if (e.getMessage().contains("Could not find file")
                    || e.getMessage().startsWith("Error code " + TFTPErrorPacket.FILE_NOT_FOUND + " received")) {
                return;
            }
            // Other I/O errors are logged and fall through to COULD_NOT_CONNECT.
            logger.debug("could not connect to TFTP server", e);
        } catch (Exception e) {
            logger.debug("could not connect to TFTP server", e);
        }

        throw new FirmwareServerException(FirmwareServerError.COULD_NOT_CONNECT);
    }

    private void disconnect() {
        // connect assigns tftpClient as its first step, so the field is already set when this
        // runs.
        this.tftpClient.close();
    }
}
