/*
 * Aggregate operations that can be applied to a metric.
 */
package com.e2e.stingray.core.data.model.report;

public enum MetricAggregate {
    MIN, MAX, COUNT, AVERAGE, SUM, STANDARD_DEVIATION
}
