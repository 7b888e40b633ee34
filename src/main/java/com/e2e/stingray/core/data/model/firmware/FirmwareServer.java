/*
 * A stored file server entry keyed by its name, which Jackson reads from "_id" through the
 * creator. Connection details are plain fields with accessors, and the password goes through
 * PasswordSerializer and PasswordDeserializer. getFilePath joins the folder path with a file name
 * to build a file's path.
 */
package com.e2e.stingray.core.data.model.firmware;

import com.e2e.stingray.core.data.model.Model;
import com.e2e.stingray.core.data.model.changemanagement.FileTransferProtocol;
import com.e2e.stingray.core.data.mongo.MongoId;
import com.e2e.stingray.core.data.util.PasswordDeserializer;
import com.e2e.stingray.core.data.util.PasswordSerializer;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import org.apache.commons.lang3.StringUtils;

/**
 * A file server that firmware is fetched from or sent to, keyed by its name. The timeout is in
 * milliseconds.
 */
public class FirmwareServer extends Model {

    @MongoId
    private final String name;
    private String description;
    private String ipAddress;
    /**
     * Primitive, so it reads as 0 when never set.
     */
    private int port;
    private FileTransferProtocol protocol;
    private String user;
    private String password;
    /**
     * Primitive like port, so it is 0 when never set.
     */
    private int timeout;
    /**
     * May be null or blank, in which case getFilePath uses the bare file name.
     */
    private String folderPath;

    @JsonCreator
    public FirmwareServer(@JsonProperty("_id") String name) {
        this.name = name;
    }

    /**
     * The path of a file in the server's folder; with no folder it is the file name alone.
     */
    public String getFilePath(String filename) {
        // isBlank is true for null, empty and whitespace-only text, so a folder of "  " is treated
        // as none.
        if (StringUtils.isBlank(folderPath)) {
            return filename;
        }
        // appendIfMissing adds a slash only when one is absent, so folder "fw" or "fw/" with
        // "a.bin" both give "fw/a.bin".
        return StringUtils.appendIfMissing(folderPath, "/") + filename;
    }

    public String getName() {
        return name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public FileTransferProtocol getProtocol() {
        return protocol;
    }

    public void setProtocol(FileTransferProtocol protocol) {
        this.protocol = protocol;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    /**
     * Stored encoded through PasswordSerializer and decoded by PasswordDeserializer.
     */
    @JsonSerialize(using = PasswordSerializer.class)
    public String getPassword() {
        return password;
    }

    @JsonDeserialize(using = PasswordDeserializer.class)
    public void setPassword(String password) {
        this.password = password;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }
}
