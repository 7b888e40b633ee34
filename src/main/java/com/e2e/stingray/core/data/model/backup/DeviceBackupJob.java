/*
 * Abstract base for backup jobs. JSON records the concrete class under _class, so the right
 * subtype is rebuilt when the job is read.
 */
package com.e2e.stingray.core.data.model.backup;

import com.e2e.stingray.core.data.model.job.Job;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, property = "_class")
public abstract class DeviceBackupJob extends Job {

    /**
     * Protected and write-only from outside, so only subclasses read it.
     */
    protected String request;

    public void setRequest(String request) {
        this.request = request;
    }
}
