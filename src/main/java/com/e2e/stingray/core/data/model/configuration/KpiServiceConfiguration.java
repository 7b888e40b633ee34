/*
 * Configuration named "kpi" holding an interval count and its ScheduleTimeUnit. Both are nullable
 * and set independently, so a reader must check each one before combining them.
 */
package com.e2e.stingray.core.data.model.configuration;

import com.e2e.stingray.core.data.model.schedule.ScheduleTimeUnit;

public class KpiServiceConfiguration extends Configuration {
    private static final String NAME = "kpi";

    private Integer interval;
    private ScheduleTimeUnit intervalUnit;

    @Override
    public String getName() {
        return NAME;
    }

    public Integer getInterval() {
        return interval;
    }

    public void setInterval(Integer interval) {
        this.interval = interval;
    }

    public ScheduleTimeUnit getIntervalUnit() {
        return intervalUnit;
    }

    public void setIntervalUnit(ScheduleTimeUnit intervalUnit) {
        this.intervalUnit = intervalUnit;
    }
}
