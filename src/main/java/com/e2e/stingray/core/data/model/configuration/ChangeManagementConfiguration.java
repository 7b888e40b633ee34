/*
 * Configuration stored under the name "changeManagement". It groups retry settings, a daily change
 * window, a default approver filter, thread counts, a file transfer timeout and device connection
 * options. Every field is a nullable wrapper or object set through its own setter, so an unset
 * value stays null rather than taking a default, and readers must check for null before unboxing.
 * No method here relates one field to another, so rules such as the window start preceding its
 * stop are not enforced.
 */
package com.e2e.stingray.core.data.model.configuration;

import com.e2e.stingray.core.data.model.user.UserFilter;

import java.time.LocalTime;

public class ChangeManagementConfiguration extends Configuration {
    private static final String NAME = "changeManagement";

    private Integer retryCount;
    private Integer retryInterval;
    /**
     * LocalTime carries only a time of day with no date or zone, so a window whose stop is earlier
     * than its start can be stored; nothing here rejects it.
     */
    private LocalTime changeWindowStart;
    private LocalTime changeWindowStop;
    /**
     * Holds a UserFilter rather than a single user reference.
     */
    private UserFilter defaultApprover;
    private Integer numThreads;
    private Integer numFileTransferThreads;
    private Integer fileTransferTimeout;
    private Boolean https;
    private Integer devicePort;
    private Boolean disableRemoteFirmwareUpgrade;

    @Override
    public String getName() {
        return NAME;
    }

    public Integer getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(Integer retryCount) {
        this.retryCount = retryCount;
    }

    public Integer getRetryInterval() {
        return retryInterval;
    }

    public void setRetryInterval(Integer retryInterval) {
        this.retryInterval = retryInterval;
    }

    public LocalTime getChangeWindowStart() {
        return changeWindowStart;
    }

    public void setChangeWindowStart(LocalTime changeWindowStart) {
        this.changeWindowStart = changeWindowStart;
    }

    public LocalTime getChangeWindowStop() {
        return changeWindowStop;
    }

    public void setChangeWindowStop(LocalTime changeWindowStop) {
        this.changeWindowStop = changeWindowStop;
    }

    public UserFilter getDefaultApprover() {
        return defaultApprover;
    }

    public void setDefaultApprover(UserFilter defaultApprover) {
        this.defaultApprover = defaultApprover;
    }

    public Integer getNumThreads() {
        return numThreads;
    }

    public void setNumThreads(Integer numThreads) {
        this.numThreads = numThreads;
    }

    public Integer getNumFileTransferThreads() {
        return numFileTransferThreads;
    }

    public void setNumFileTransferThreads(Integer numFileTransferThreads) {
        this.numFileTransferThreads = numFileTransferThreads;
    }

    public Integer getFileTransferTimeout() {
        return fileTransferTimeout;
    }

    public void setFileTransferTimeout(Integer fileTransferTimeout) {
        this.fileTransferTimeout = fileTransferTimeout;
    }

    /**
     * Returns a Boolean that can be null; unboxing it directly in a condition throws
     * NullPointerException.
     */
    public Boolean isHttps() {
        return https;
    }

    public void setHttps(Boolean https) {
        this.https = https;
    }

    public Integer getDevicePort() {
        return devicePort;
    }

    public void setDevicePort(Integer devicePort) {
        this.devicePort = devicePort;
    }

    public Boolean isDisableRemoteFirmwareUpgrade() {
        return disableRemoteFirmwareUpgrade;
    }

    public void setDisableRemoteFirmwareUpgrade(Boolean disableRemoteFirmwareUpgrade) {
        this.disableRemoteFirmwareUpgrade = disableRemoteFirmwareUpgrade;
    }
}
