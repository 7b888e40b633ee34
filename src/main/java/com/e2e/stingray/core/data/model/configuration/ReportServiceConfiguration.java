/*
 * Configuration named "reportService" with a report directory, flags for a relative path and
 * shared storage, a user and password, a retained-report count and a gpsPrecision value. The
 * password accessors are bound to PasswordSerializer and PasswordDeserializer, so Jackson reads
 * and writes that field through those classes rather than as a plain string.
 */
package com.e2e.stingray.core.data.model.configuration;

import com.e2e.stingray.core.data.util.PasswordDeserializer;
import com.e2e.stingray.core.data.util.PasswordSerializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

public class ReportServiceConfiguration extends Configuration {
    public static final String NAME = "reportService";

    private String reportDir;
    private Boolean relativePath;
    private Boolean shared;
    private String user;
    /**
     * The field holds whatever setPassword received; the annotations affect only Jackson's JSON
     * handling, not direct setter calls.
     */
    private String password;
    private Integer numRetained;
    private Integer gpsPrecision;

    @Override
    public String getName() {
        return NAME;
    }

    public String getReportDir() {
        return reportDir;
    }

    public void setReportDir(String reportDir) {
        this.reportDir = reportDir;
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

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    @JsonSerialize(using = PasswordSerializer.class)
    public String getPassword() {
        return password;
    }

    @JsonDeserialize(using = PasswordDeserializer.class)
    public void setPassword(String password) {
        this.password = password;
    }

    public Integer getNumRetained() {
        return numRetained;
    }

    public void setNumRetained(Integer numRetained) {
        this.numRetained = numRetained;
    }

    public Integer getGpsPrecision() {
        return gpsPrecision;
    }

    public void setGpsPrecision(Integer gpsPrecision) {
        this.gpsPrecision = gpsPrecision;
    }
}
