/*
 * Request to reschedule the wrapped report. Jackson builds it from its "report" property.
 */
package com.e2e.stingray.core.data.model.report;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class RescheduleReportRequest extends ReportRequest {
    @JsonCreator
    public RescheduleReportRequest(@JsonProperty("report") Report report) {
        super(report);
    }
}
