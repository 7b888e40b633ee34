/*
 * Job that runs one stored report. execute looks the report up by the id given through setReport
 * and hands it to CoreReportService.runScheduledReport. setReport must be called first, or
 * reportId is null when the lookup runs.
 */
package com.e2e.stingray.core.service.report;

import com.e2e.stingray.core.data.model.job.Job;
import com.e2e.stingray.core.data.model.report.Report;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RunReport extends Job {

    private static final Logger logger = LoggerFactory.getLogger(RunReport.class);

    @Inject
    private ReportService reportService;

    @Inject
    private CoreReportService coreReportService;

    private String reportId;

    @Override
    public void execute() {
        // Declared before the try so the catch block can log the report's name if the lookup
        // succeeded, and the id otherwise.
        Report report = null;
        try {
            report = reportService.retrieveReport(reportId);
            if (report == null) {
                logger.error("could not run report: report {} not found", reportId);
                return;
            }
            logger.debug("run report {} started", report.getName());
            coreReportService.runScheduledReport(report);
            logger.debug("run report {} completed", report.getName());
        } catch (Exception e) {
            String name = report != null ? report.getName() : reportId;
            logger.error("error running report {}", name, e);
        }
    }

    public void setReport(String reportId) {
        this.reportId = reportId;
    }
}
