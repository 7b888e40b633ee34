/*
 * Passes record management straight to the injected FirmwareServerDao. testConnection, listFiles
 * and putFile each build a new connection from the server's settings and hand it a single
 * operation. buildConnection picks the connection type from the server's protocol, and the three
 * builder methods copy the address, port, credentials, timeout and folder into it. No connection
 * is kept between calls, so every operation opens and closes its own session inside the connection
 * class.
 */
package com.e2e.stingray.core.service.firmware;

import com.e2e.stingray.core.data.dao.firmware.FirmwareServerDao;
import com.e2e.stingray.core.data.model.firmware.FirmwareServer;

import java.net.InetAddress;
import java.util.List;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

@ApplicationScoped
public class FirmwareManagementServiceImpl implements FirmwareManagementService {

    @Inject private FirmwareServerDao firmwareServerDao;

    @Override
    public void addFirmwareServer(FirmwareServer firmwareServer) {
        this.firmwareServerDao.insert(firmwareServer);
    }

    @Override
    public FirmwareServer retrieveFirmwareServer(String name) {
        return this.firmwareServerDao.find(name);
    }

    @Override
    public Iterable<FirmwareServer> retrieveFirmwareServers() {
        return this.firmwareServerDao.find();
    }

    @Override
    public void updateFirmwareServer(FirmwareServer firmwareServer) {
        // The object's own getName() is passed as the key, so the name both locates the record and
        // forms part of the new data.
        this.firmwareServerDao.update(firmwareServer.getName(), firmwareServer);
    }

    @Override
    public void removeFirmwareServer(String name) {
        this.firmwareServerDao.remove(name);
    }

    @Override
    public void testConnection(FirmwareServer firmwareServer) {
        AbstractFtpConnection ftpConnection = buildConnection(firmwareServer);
        ftpConnection.testConnection();
    }

    @Override
    public List<String> listFiles(FirmwareServer firmwareServer) {
        AbstractFtpConnection ftpConnection = buildConnection(firmwareServer);
        return ftpConnection.listFiles();
    }

    @Override
    public void putFile(FirmwareServer firmwareServer, String filename, String data) {
        AbstractFtpConnection ftpConnection = buildConnection(firmwareServer);
        ftpConnection.putFile(firmwareServer, filename, data);
    }

    /**
     * Every protocol value other than FTP and SFTP falls through to TFTP, so a new enum constant
     * is served as TFTP until it gets its own case.
     */
    private AbstractFtpConnection buildConnection(FirmwareServer firmwareServer) {
        switch (firmwareServer.getProtocol()) {
            case FTP:
                return buildFtpConnection(firmwareServer);
            case SFTP:
                return buildSftpConnection(firmwareServer);
            default:
                return buildTftpConnection(firmwareServer);
        }
    }

    private FtpConnection buildFtpConnection(FirmwareServer firmwareServer) {
        try {
            // The host is resolved here, before any setter runs. Any exception in the chain, a
            // resolution failure included, is reported as INVALID_ADDRESS. A blank folder path
            // becomes ".", the current directory, so the connection always has a folder to list.
            return new FtpConnectionBuilder(InetAddress.getByName(firmwareServer.getIpAddress()))
                    .port(firmwareServer.getPort())
                    .user(firmwareServer.getUser())
                    .password(firmwareServer.getPassword())
                    .timeout(firmwareServer.getTimeout())
                    .folderPath(StringUtils.defaultIfBlank(firmwareServer.getFolderPath(), "."))
                    .build();
        } catch (Exception e) {
            throw new FirmwareServerException(FirmwareServerError.INVALID_ADDRESS);
        }
    }

    private SftpConnection buildSftpConnection(FirmwareServer firmwareServer) {
        try {
            // Follows the same steps as the FTP builder, including the "." fallback, so
            // SftpConnection's blank-path checks never see a blank value from this path.
            return new SftpConnectionBuilder(InetAddress.getByName(firmwareServer.getIpAddress()))
                    .port(firmwareServer.getPort())
                    .user(firmwareServer.getUser())
                    .password(firmwareServer.getPassword())
                    .timeout(firmwareServer.getTimeout())
                    .folderPath(StringUtils.defaultIfBlank(firmwareServer.getFolderPath(), "."))
                    .build();
        } catch (Exception e) {
            throw new FirmwareServerException(FirmwareServerError.INVALID_ADDRESS);
        }
    }

    private TftpConnection buildTftpConnection(FirmwareServer firmwareServer) {
        try {
            // TFTP has no login, so user and password are not copied; port and timeout replace the
            // connection's defaults of 69 and 15000 ms.
            return new TftpConnectionBuilder(InetAddress.getByName(firmwareServer.getIpAddress()))
                    .port(firmwareServer.getPort())
                    .timeout(firmwareServer.getTimeout())
                    .folderPath(StringUtils.defaultIfBlank(firmwareServer.getFolderPath(), "."))
                    .build();
        } catch (Exception e) {
            throw new FirmwareServerException(FirmwareServerError.INVALID_ADDRESS);
        }
    }
}
