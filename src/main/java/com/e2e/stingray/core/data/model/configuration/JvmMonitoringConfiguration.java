/*
 * Configuration named "jvmMonitoring" pairing a collection interval with a ScheduleTimeUnit. The
 * two values are set independently, so either can be null while the other is set, and readers must
 * combine them.
 */
package com.e2e.stingray.core.data.model.configuration;

import com.e2e.stingray.core.data.model.schedule.ScheduleTimeUnit;

/**
 * Captures configuration for JVM monitoring.
 *
 * Defines the collection interval and its time unit.
 */
public class JvmMonitoringConfiguration extends Configuration {
    private static final String NAME = "jvmMonitoring";

    private Integer collectionInterval;
    private ScheduleTimeUnit collectionTimeUnit;

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Returns only the count, which has meaning only together with getCollectionTimeUnit().
     */
    public Integer getCollectionInterval() {
        return collectionInterval;
    }

    public void setCollectionInterval(Integer collectionInterval) {
        this.collectionInterval = collectionInterval;
    }

    public ScheduleTimeUnit getCollectionTimeUnit() {
        return collectionTimeUnit;
    }

    public void setCollectionTimeUnit(ScheduleTimeUnit collectionTimeUnit) {
        this.collectionTimeUnit = collectionTimeUnit;
    }
}
