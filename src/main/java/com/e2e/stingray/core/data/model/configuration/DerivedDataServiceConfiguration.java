/*
 * Configuration stored under the name "derivedData", which differs from the class name, with a
 * single nullable thread count.
 */
package com.e2e.stingray.core.data.model.configuration;

public class DerivedDataServiceConfiguration extends Configuration {
    private static final String NAME = "derivedData";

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
