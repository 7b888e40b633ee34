/*
 * Request to run the wrapped report. Jackson builds it from its "report" property.
 */
package com.e2e.stingray.core.data.model.report;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class RunReportRequest extends ReportRequest {
    @JsonCreator
    public RunReportRequest(@JsonProperty("report") Report report) {
        super(report);
    }
}
