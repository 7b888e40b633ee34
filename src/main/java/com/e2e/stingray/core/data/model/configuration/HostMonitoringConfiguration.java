/*
 * Configuration named "hostMonitoring" holding one nullable collection interval, without the
 * separate time unit field that JvmMonitoringConfiguration has.
 */
package com.e2e.stingray.core.data.model.configuration;

public class HostMonitoringConfiguration extends Configuration {

    private static final String NAME = "hostMonitoring";

    private Integer collectionInterval;

    @Override
    public String getName() {
        return NAME;
    }

    public Integer getCollectionInterval() {
        return collectionInterval;
    }

    public void setCollectionInterval(Integer collectionInterval) {
        this.collectionInterval = collectionInterval;
    }
}
