/*
 * Holds one aggregateMetricAsNumber flag under the name "aggregator". The Boolean can be null when
 * unset, so callers must handle three states, not two.
 */
package com.e2e.stingray.core.data.model.configuration;

public class AggregatorConfiguration extends Configuration {
    private static final String NAME = "aggregator";

    Boolean aggregateMetricAsNumber;

    @Override
    public String getName() {
        return NAME;
    }

    public Boolean isAggregateMetricAsNumber() {
        return aggregateMetricAsNumber;
    }

    public void setAggregateMetricAsNumber(Boolean aggregateMetricAsNumber) {
        this.aggregateMetricAsNumber = aggregateMetricAsNumber;
    }
}
