/*
 * Runs FTP operations through Apache Commons Net. Each public operation calls connect, which makes
 * a fresh FTPClient and logs in, then does its work and always calls disconnect in finally.
 * Failures are narrowed to FirmwareServerException: connection or login problems become
 * COULD_NOT_CONNECT, a missing folder becomes FOLDER_NOT_FOUND, and anything else becomes
 * SYSTEM_ERROR through getWrappedException.
 */
package com.e2e.stingray.core.service.firmware;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FtpConnection extends AbstractFtpConnection {

    private static final Logger logger = LoggerFactory.getLogger(FtpConnection.class);
    private static final int DEFAULT_PORT = 21;

    private String user;
    private String password;

    /**
     * Replaced on every connect, so it refers only to the session of the operation in progress.
     */
    private FTPClient ftpClient;

    public FtpConnection(InetAddress address) {
        super(address);

        this.port = DEFAULT_PORT; // default port
        this.timeout = 15000; // default timeout (15 s)
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void testConnection() {
        try {
            this.connect();
            // A blank path skips this check, and the test then proves only connect and login.
            if (StringUtils.isNotBlank(this.folderPath)) {
                if (!this.ftpClient.changeWorkingDirectory(this.folderPath)) {
                    throw new FirmwareServerException(FirmwareServerError.FOLDER_NOT_FOUND);
                }
            }
        }
        catch (Exception e) {
            throw getWrappedException(e);
        }
        finally {
            this.disconnect();
        }
    }

    @Override
    public List<String> listFiles() {
        try {
            this.connect();
            // Lists the configured folder by path without changing directory, keeping only the
            // file names in the order the server returned them.
            FTPFile[] files = this.ftpClient.listFiles(this.folderPath);
            return Arrays.stream(files).map(FTPFile::getName).collect(Collectors.toList());
        }
        catch (Exception e) {
            throw getWrappedException(e);
        }
        finally {
            this.disconnect();
        }
    }

    private void connect() {
        try {
            this.ftpClient = new FTPClient();
            // The same timeout, in milliseconds, bounds both the connect and the later socket
            // reads.
            this.ftpClient.setConnectTimeout(this.timeout);
            this.ftpClient.setDefaultTimeout(this.timeout);
            this.ftpClient.connect(this.address.getHostAddress(), this.port);
            // A false return from login falls through to the COULD_NOT_CONNECT throw below, the
            // same as a thrown error.
            if (this.ftpClient.login(this.user, this.password)) {
                return;
            }
        } catch (Exception e) {
            logger.debug("could not connect to FTP server", e);
        }

        throw new FirmwareServerException(FirmwareServerError.COULD_NOT_CONNECT);
    }

    private void disconnect() {
        if (this.ftpClient != null) {
            try { this.ftpClient.disconnect(); }
            catch (Exception ignored) {}
        }
    }

    /**
     * Keeps errors that are already mapped, such as FOLDER_NOT_FOUND from testConnection, instead
     * of turning them into SYSTEM_ERROR.
     */
    private FirmwareServerException getWrappedException(Exception e) {
        if (e instanceof FirmwareServerException) {
            return (FirmwareServerException) e;
        }
        else {
            return new FirmwareServerException(FirmwareServerError.SYSTEM_ERROR);
        }
    }
}
