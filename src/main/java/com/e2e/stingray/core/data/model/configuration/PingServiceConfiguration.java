package com.e2e.stingray.core.data.model.configuration;

/**
 * Its id is "pingService". numThreads may be null and is not range-checked here.
 */
public class PingServiceConfiguration extends Configuration {
    private static final String NAME = "pingService";

    private Integer numThreads;

    @Override
    public String getName() {
        return NAME;
    }

    public Integer getNumThreads() {
        return numThreads;
    }

    public void setNumThreads(Integer numThreads) {
        this.numThreads = numThreads;
    }
}
