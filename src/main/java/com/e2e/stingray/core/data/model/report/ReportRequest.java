/*
 * Base for requests that carry a single Report for an operation on it.
 */
package com.e2e.stingray.core.data.model.report;

public abstract class ReportRequest {
    private final Report report;

    public ReportRequest(Report report) {
        this.report = report;
    }

    public Report getReport() {
        return report;
    }
}
