/*
 * Configuration named "deviceBackup" with a retry count and a thread count. Both are nullable
 * Integers exposed without validation, so null means the value was never set.
 */
package com.e2e.stingray.core.data.model.configuration;

public class DeviceBackupConfiguration extends Configuration {
    private static final String NAME = "deviceBackup";

    private Integer retryCount;
    private Integer numThreads;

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

    public Integer getNumThreads() {
        return numThreads;
    }

    public void setNumThreads(Integer numThreads) {
        this.numThreads = numThreads;
    }
}
