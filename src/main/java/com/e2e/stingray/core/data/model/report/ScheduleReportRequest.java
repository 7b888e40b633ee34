/*
 * Request to schedule the wrapped report. Jackson builds it from its "report" property.
 */
package com.e2e.stingray.core.data.model.report;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ScheduleReportRequest extends ReportRequest {
    @JsonCreator
    public ScheduleReportRequest(@JsonProperty("report") Report report) {
        super(report);
    }
}
