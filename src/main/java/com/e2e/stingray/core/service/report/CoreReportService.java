package com.e2e.stingray.core.service.report;

import com.e2e.stingray.core.data.model.report.RemoveReportRequest;
import com.e2e.stingray.core.data.model.report.Report;
import com.e2e.stingray.core.data.model.report.RescheduleReportRequest;
import com.e2e.stingray.core.data.model.report.RunReportRequest;
import com.e2e.stingray.core.data.model.report.ScheduleReportRequest;
import com.e2e.stingray.core.data.model.report.UnscheduleReportRequest;
import com.e2e.stingray.core.service.service.ManagedService;

/**
 * Report service interface
 * 
 *
 */
public interface CoreReportService extends ManagedService {

	/**
	 * Runs and stores the given report
	 * 
	 * @param request
	 * @return report
	 */
	Report runReport(RunReportRequest request);
	
	/**
	 * Runs the given report
	 * 
	 * @param report
	 */
	void runScheduledReport(Report report);
	
	/**
	 * Schedules and store the given report
	 * 
	 * @param request
	 * @return report
	 */
	Report scheduleReport(ScheduleReportRequest request);
	
	/**
	 * Reschedules the given report
	 * 
	 * @param request
	 * @return report
	 */
	Report rescheduleReport(RescheduleReportRequest request);
	
	/**
	 * Unschedules the given report
	 * 
	 * @param request
	 * @return report
	 */
	Report unscheduleReport(UnscheduleReportRequest request);
	
	/**
	 * Removes the given report
	 * 
	 * @param request
	 * @return true if removed, remains false if report is not removed
	 */
	boolean removeReport(RemoveReportRequest request);
	
}
