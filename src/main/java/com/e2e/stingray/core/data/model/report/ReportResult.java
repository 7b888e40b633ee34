/*
 * Record of one report run: when it ran, its status and message, and where the output file is
 * stored. The file's absolute location is resolved either from the stored path alone or under the
 * stingray.home system property.
 */
package com.e2e.stingray.core.data.model.report;

import com.e2e.stingray.core.service.report.ReportStatus;

import java.io.File;
import java.time.LocalDateTime;
import java.util.UUID;

public class ReportResult {
    /**
     * Assigned a random UUID when the object is created and never changed afterwards.
     */
    private final String id = UUID.randomUUID().toString();
    private LocalDateTime runTime;
    private ReportStatus status;
    private String message;
    private String fileName;
    private String filePath;
    /**
     * Selects how getAbsoluteFilePath resolves filePath.
     */
    private Boolean relativePath;
    private Boolean shared;
    private Integer size;

    public String getId() {
        return id;
    }

    public LocalDateTime getRunTime() {
        return runTime;
    }

    public void setRunTime(LocalDateTime runTime) {
        this.runTime = runTime;
    }

    public ReportStatus getStatus() {
        return status;
    }

    public void setStatus(ReportStatus status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getAbsoluteFilePath() {
        // relativePath is unboxed here, so it must be set before this method is called.
        if (relativePath) {
            // For example, with home "/srv/app" and filePath "reports", this returns
            // "/srv/app/reports" when the separator is '/'.
            String home = System.getProperty("stingray.home");
            return home + File.separator + filePath;
        }

        return filePath;
    }

    public String getAbsoluteFileName() {
        // Joins the directory and file name with the platform separator. Continuing the example,
        // fileName "r.pdf" gives "/srv/app/reports/r.pdf".
        return getAbsoluteFilePath() + File.separator + fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Boolean isRelativePath() {
        return relativePath;
    }

    public void setRelativePath(Boolean relativePath) {
        this.relativePath = relativePath;
    }

    public Boolean isShared() {
        return shared;
    }

    public void setShared(Boolean shared) {
        this.shared = shared;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }
}
