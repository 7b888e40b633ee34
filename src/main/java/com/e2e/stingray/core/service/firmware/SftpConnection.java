/*
 * Runs SFTP operations through JSch. Every operation opens a password-authenticated session and an
 * sftp channel in connect, works through ChannelSftp, and closes the channel and then the session
 * in finally. Errors come out as FirmwareServerException. getWrappedException maps an
 * SftpException whose message contains "No such file" to FOLDER_NOT_FOUND, so a cd or ls on a
 * missing path reports the folder rather than a system error.
 */
package com.e2e.stingray.core.service.firmware;

import com.e2e.stingray.core.data.model.firmware.FirmwareServer;
import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class SftpConnection extends AbstractFtpConnection {

    private static final int DEFAULT_PORT = 22;

    private String user;
    private String password;

    /**
     * connect sets the session, the raw channel and its ChannelSftp view, and the operation that
     * follows reuses them; disconnect closes the first two.
     */
    private Session session;
    private Channel channel;
    private ChannelSftp channelSftp;

    public SftpConnection(InetAddress address) {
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

    @Override
    public void testConnection() {
        try {
            this.connect();
            if (StringUtils.isNotBlank(this.folderPath)) {
                // cd throws SftpException for a missing directory, which getWrappedException turns
                // into FOLDER_NOT_FOUND.
                this.channelSftp.cd(this.folderPath);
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
            // Each entry is an LsEntry, and names starting with a dot are dropped, which removes
            // ".", ".." and hidden files. For example, entries ".", "..", ".cfg" and "fw.bin" give
            // ["fw.bin"].
            Vector<?> filelist = this.channelSftp.ls(StringUtils.isNotBlank(this.folderPath) ? this.folderPath : ".");
            return filelist.stream()
                    .map(f -> ((ChannelSftp.LsEntry) f).getFilename())
                    .filter(s -> !s.startsWith("."))
                    .collect(Collectors.toList());
        }
        catch (Exception e) {
            throw getWrappedException(e);
        }
        finally {
            this.disconnect();
        }
    }

    @Override
    void putFile(FirmwareServer firmwareServer, String filename, String data) {
        try {
            this.connect();
            // The text is sent from memory as UTF-8 bytes, to the path the FirmwareServer builds
            // from filename.
            InputStream inputStream = new ByteArrayInputStream(data.getBytes(StandardCharsets.UTF_8));
            this.channelSftp.put(inputStream, firmwareServer.getFilePath(filename));
        } catch (SftpException e) {
            throw getWrappedException(e);
        } finally {
            this.disconnect();
        }
    }

    private void connect() {
        try {
            JSch jsch = new JSch();
            this.session = jsch.getSession(this.user, this.address.getHostAddress(), this.port);
            this.session.setConfig("StrictHostKeyChecking", "no");
            this.session.setPassword(password);
            // Timeout in milliseconds for the session's connect and socket reads.
            this.session.setTimeout(this.timeout);
            this.session.connect();

            this.channel = this.session.openChannel("sftp");
            this.channel.connect();
            this.channelSftp = (ChannelSftp)this.channel;

        } catch (Exception e) {
            // A failure at any step, from session setup to channel open, gives COULD_NOT_CONNECT,
            // and the cause is not kept.
            throw new FirmwareServerException(FirmwareServerError.COULD_NOT_CONNECT);
        }
    }

    private void disconnect() {
        if (this.channel != null) {
            try { this.channel.disconnect(); }
            catch (Exception ignored) {}
        }

        if (this.session != null) {
            try { this.session.disconnect(); }
            catch (Exception ignored) {}
        }
    }

    private FirmwareServerException getWrappedException(Exception e) {
        if (e instanceof FirmwareServerException) {
            return (FirmwareServerException) e;
        }
        else if (e instanceof SftpException && e.getMessage() != null && e.getMessage().contains("No such file")) {
            return new FirmwareServerException(FirmwareServerError.FOLDER_NOT_FOUND);
        }
        else {
            return new FirmwareServerException(FirmwareServerError.SYSTEM_ERROR);
        }
    }
}
