/*
 * Declares report persistence: generic Dao operations plus setting the next runtime, replacing the
 * results, finding a scheduled report by name, unscheduling, and removing one result.
 */
package com.e2e.stingray.core.data.dao.report;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.report.Report;
import com.e2e.stingray.core.data.model.report.ReportResult;

import java.time.LocalDateTime;
import java.util.List;

public interface ReportDao extends Dao<Report> {

    void updateReport(String id, LocalDateTime nextRuntime);

    void updateResults(String id, List<ReportResult> results);

    Report findScheduledByName(String name);

    void unschedule(String id);

    void removeResult(String reportId, String id);

}
