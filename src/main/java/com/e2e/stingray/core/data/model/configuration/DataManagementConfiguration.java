/*
 * Configuration named "dataManagement" with a start delay and a thread count. Both are nullable
 * Integers with no defaults or range checks here, so the reading code decides what null or zero
 * means.
 */
package com.e2e.stingray.core.data.model.configuration;

public class DataManagementConfiguration extends Configuration {
    private static final String NAME = "dataManagement";

    private Integer startDelay;
    private Integer numThreads;

    @Override
    public String getName() {
        return NAME;
    }

    public Integer getStartDelay() {
        return startDelay;
    }

    public void setStartDelay(Integer startDelay) {
        this.startDelay = startDelay;
    }

    public Integer getNumThreads() {
        return numThreads;
    }

    public void setNumThreads(Integer numThreads) {
        this.numThreads = numThreads;
    }
}
