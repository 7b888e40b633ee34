/*
 * Contract for managing report templates and reports. Templates are stored directly. Reports are
 * run, scheduled, rescheduled and unscheduled as requests, and stored reports and their results
 * can be read or removed.
 */
package com.e2e.stingray.core.service.report;

import com.e2e.stingray.core.data.model.report.Report;
import com.e2e.stingray.core.data.model.report.ReportTemplate;

public interface ReportService {

    void addReportTemplate(ReportTemplate reportTemplate);

    Iterable<ReportTemplate> retrieveReportTemplates();

    ReportTemplate retrieveReportTemplate(String reportTemplateId);

    void updateReportTemplate(ReportTemplate reportTemplate);

    void removeReportTemplate(String reportTemplateId);

    void runReport(Report report);

    void scheduleReport(Report report);

    void rescheduleReport(Report report);

    Iterable<Report> retrieveReports();

    Report retrieveReport(String reportId);

    void unscheduleReport(Report report);

    /**
     * Returns true only when the removal is confirmed; in ReportServiceImpl a missing or
     * unreadable reply gives false.
     */
    boolean removeReport(String reportId, String resultId);
}
