/*
 * Runs, schedules and cleans up reports. On start it loads the report configuration, registers a
 * scheduler job in the report group for each stored report that is still active, and then starts
 * its routes. A run executes the report, writes its bytes to a local directory or an SMB share,
 * emails each recipient, and records the result in the stored report, deleting old result files
 * beyond the retained count. Ad hoc runs go through a single daemon thread. The configuration
 * field is read by every write, attachment and delete path, and it is reloaded when the
 * reportService configuration document changes.
 */
package com.e2e.stingray.core.service.report;

import com.e2e.stingray.common.smb.SmbClient;
import com.e2e.stingray.core.data.dao.report.ReportDao;
import com.e2e.stingray.core.data.exceptions.DuplicateObjectException;
import com.e2e.stingray.core.data.model.configuration.ReportServiceConfiguration;
import com.e2e.stingray.core.data.model.db.DbEvent;
import com.e2e.stingray.core.data.model.report.RemoveReportRequest;
import com.e2e.stingray.core.data.model.report.Report;
import com.e2e.stingray.core.data.model.report.ReportResult;
import com.e2e.stingray.core.data.model.report.RescheduleReportRequest;
import com.e2e.stingray.core.data.model.report.RunReportRequest;
import com.e2e.stingray.core.data.model.report.ScheduleReportRequest;
import com.e2e.stingray.core.data.model.report.UnscheduleReportRequest;
import com.e2e.stingray.core.data.model.schedule.RecurrenceType;
import com.e2e.stingray.core.data.model.schedule.Schedule;
import com.e2e.stingray.core.data.model.schedule.Trigger;
import com.e2e.stingray.core.service.ServiceException;
import com.e2e.stingray.core.service.configuration.ConfigurationService;
import com.e2e.stingray.core.service.email.EmailAttachment;
import com.e2e.stingray.core.service.email.EmailBuilder;
import com.e2e.stingray.core.service.email.EmailRequest;
import com.e2e.stingray.core.service.email.EmailService;
import com.e2e.stingray.core.service.email.MimeType;
import com.e2e.stingray.core.service.scheduler.Scheduler;
import com.e2e.stingray.core.service.service.AbstractManagedService;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.StreamSupport;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Report service
 * 
 *
 */
@ApplicationScoped
public class CoreReportServiceImpl extends AbstractManagedService implements CoreReportService {

	private static final Logger logger = LoggerFactory.getLogger(CoreReportServiceImpl.class);

	/**
	 * Group shared by every report job; job names within it are report ids, so each report has at
	 * most one job.
	 */
	private static final String JOB_GROUP = "report";
	/**
	 * Run times become 12 digits (two-digit year, month, day, hour, minute, second), so two runs
	 * of the same report within one second produce the same file name.
	 */
	private static final DateTimeFormatter DATE_FORMATTER_FOR_NAME = DateTimeFormatter.ofPattern("yyMMddHHmmss");
	private static final DateTimeFormatter DATE_FORMATTER_FOR_EMAIL = DateTimeFormatter.ofPattern("E MMM dd, yyyy 'at' hh:mm a");
	
	@Inject
	private ConfigurationService configurationService;
	@Inject
	private ReportDao reportDao;
	@Inject
	private Scheduler scheduler;
	@Inject
	private Instance<RunReport> runReportInstance;
	@Inject
	private EmailService emailService;
	@Inject
    @ReportServiceRoute
    private CoreReportServiceRoutes reportServiceRoutes;
	
	/**
	 * Set by initReports during startup and again on configuration updates, and read by every
	 * write and delete path, so it must be loaded before any report runs.
	 */
	private ReportServiceConfiguration configuration;
	/**
	 * A single daemon thread, so ad hoc runs execute one at a time in submission order and do not
	 * keep the JVM alive.
	 */
	private ExecutorService executorService;
	
	@Override
	public void startService() {
		logger.info("Report Service started");
		try {
			executorService = Executors.newSingleThreadExecutor(new ThreadFactoryBuilder().setNameFormat("reports-%d").setDaemon(true).build());
			
			// Loads the configuration and registers active schedules before the routes start.
			initReports();
			reportServiceRoutes.start();
		} catch (Exception e) {
		    throw new ServiceException("Could not start Report Service", e);
		}
	}
	
	@Override
	public Report runReport(RunReportRequest request) {
		// Clears the scheduling fields and earlier results. With the scheduled flag null, the
		// finally block in run never asks the scheduler for a next runtime; a report still
		// carrying a ONCE schedule is unscheduled there.
		Report report = request.getReport();
		report.setScheduleSelector(null);
		report.setScheduled(null);
		report.setNextRuntime(null);
		report.setNumRetained(null);
		report.setResults(null);
		
		reportDao.insert(report);
		// The report is inserted first so it has an id, because updateResults later reads this
		// stored copy back by id on the executor thread.
		executorService.execute(() -> run(report));
		
		return null;
	}

	@Override
	public void runScheduledReport(Report report) {
		// Runs on the caller's thread. A failure is rethrown as a ServiceException after the
		// result has been recorded.
		run(report);
	}

	@Override
	public Report scheduleReport(ScheduleReportRequest request) {
		Report report = request.getReport();
		
		// check if report exists
		Report r = reportDao.findScheduledByName(report.getName());
		// The lookup is by name among scheduled reports, so a duplicate name throws before
		// anything is stored.
		if (r != null) throw new DuplicateObjectException("Scheduled report already exists");
		
		// Checked before the insert, so a report without a schedule is never stored.
		if (report.getSchedule() == null) throw new ServiceException("Schedule not defined for report " + report.getName());
		
		// initially store report so we have a report ID to schedule it
		reportDao.insert(report);
		
		// schedule report
		schedule(report);
		
		// store nextRuntime
		reportDao.update(report.getId(), report);
		
		return report;
	}
	
	@Override
	public Report rescheduleReport(RescheduleReportRequest request) {
		Report report = request.getReport();
		
		// Unlike scheduleReport there is no duplicate check and no insert. The existing job is
		// removed and added again so the new schedule replaces it, and then the stored copy is
		// updated by id.
		if (report.getSchedule() == null) throw new ServiceException("Schedule not defined for report " + report.getName());
		
		// unschedule report
		unschedule(report);
		
		// schedule report
		schedule(report);
		
		// store nextRuntime
		reportDao.update(report.getId(), report);
		
		return report;
	}
	
	@Override
	public Report unscheduleReport(UnscheduleReportRequest request) {
		// The job is removed from the scheduler before the stored scheduled state is changed.
		Report report = request.getReport();
		
		// unschedule report
		unschedule(report);
		
		// set scheduled state to false
		reportDao.unschedule(report.getId());
		
		return report;
	}
	
	@Override
	public boolean removeReport(RemoveReportRequest request) {
		String id = request.getId();
		String resultId = request.getResultId(); // if resultId provided then just remove the result, not the report
		
		Report report = reportDao.find(id);
		// A report that is already gone counts as removed, so repeated deletes succeed.
		if (report == null) {
			logger.debug("report {} already deleted", id);
			return true;
		}
		
		// A resultId is used only for reports with a schedule. For an ad hoc report the whole
		// report and all its files are removed even when a resultId is given.
		if ((resultId != null) && (report.getSchedule() != null)) { // remove result only
			return removeResult(report, resultId);
		} else { // remove report
			return removeReport(report); 
		}
	}
	
	/**
	 * Refreshes the configuration field and registers a job for each stored report that passes
	 * isScheduled. The configuration-update path clears the job group first, so jobs are not
	 * registered twice.
	 */
	private void initReports() {
		// get report configuration
		configuration = configurationService.retrieveConfiguration(ReportServiceConfiguration.class);
		
		// reschedule scheduled reports
		StreamSupport.stream(reportDao.find().spliterator(), false)
			.filter(this::isScheduled)
			.forEach(this::schedule);
	}
	
	/**
	 * A report is active only when it has a schedule, its scheduled flag is exactly true (null
	 * counts as false), and at least one trigger passes the end-time check. A schedule with no
	 * triggers is never active.
	 */
	private boolean isScheduled(Report report) {
		Schedule schedule = report.getSchedule();
		if ((schedule == null) || (!BooleanUtils.isTrue(report.isScheduled()))) return false; // unscheduled
		
		// schedule is scheduled if any triggers are not expired
		return schedule.getTriggers().stream().anyMatch(t -> isScheduled(t, schedule));
	}
	
	private boolean isScheduled(Trigger trigger, Schedule schedule) {
		// The answer depends only on the schedule end time and the current local time, so every
		// trigger of one schedule gets the same result.
		LocalDateTime now = LocalDateTime.now();
		LocalDateTime end = schedule.getEndTime();
		
		// A trigger whose start lies ahead is still scheduled. The schedule end bound is exclusive,
		// so a trigger exactly at the schedule end counts as not scheduled. Uses the system
		// default time zone.
		return (end == null) || (now.isBefore(end));
	}
	
	/**
	 * Takes a fresh RunReport from the CDI Instance each time, names it by report id, and passes
	 * the stored nextRuntime, which may be null, to the scheduler. The report then takes the
	 * scheduler's computed next runtime in memory only: scheduleReport and rescheduleReport save
	 * it, but initReports does not.
	 */
	private void schedule(Report report) {
		RunReport job = runReportInstance.get();
		
		String id = report.getId();
		job.setName(id);
		job.setGroup(JOB_GROUP);
		job.setReport(id);
		 
		scheduler.schedule(job, report.getSchedule(), report.getNextRuntime());
		
		report.setScheduled(true);
		report.setNextRuntime(scheduler.nextRuntime(id, JOB_GROUP));
		
		logger.debug("report {} [{}] scheduled", report.getName(), report.getId());
	}
	
	/**
	 * Reacts only to a change to the configuration document with id reportService. Any failure,
	 * including a null collection or id, is logged and not passed on.
	 */
	public void onDbEvent(DbEvent event) {
		logger.debug("{}", event);
		
		try {
			if (event.getCollection().equals("configuration") && event.getId().equals("reportService")) {
				onConfigurationUpdate();
			}
		} catch (Throwable t) {
			logger.warn("error handling db event", t);
		}
	}
	
	private void onConfigurationUpdate() {
		logger.debug("handle configuration update");
		
		// Removes all report jobs before initReports registers them again under the new
		// configuration, so existing job names do not collide.
		scheduler.clear(JOB_GROUP);
		
		initReports();
	}
	
	private void unschedule(Report report) {
		scheduler.unschedule(report.getId(), JOB_GROUP);
		report.setScheduled(false);
		report.setNextRuntime(null);
		
		logger.debug("report {} unscheduled", report.getId());
	}
	
	/**
	 * The run time is set before the report runs, so the file name and the email date use the
	 * start time and a failed run still has a time. Any exception marks the result ERROR through
	 * handleException, which rethrows, but the finally block stores the result before the
	 * exception leaves.
	 */
	private void run(Report report) {
		ReportResult result = new ReportResult();
		
		try {
			result.setRunTime(LocalDateTime.now());
			
			byte[] data = report.run();
			writeReport(report, data, result);
			// Email failures are logged per recipient inside emailReport, so they do not change
			// the OK status.
			emailReport(report, result);
			result.setStatus(ReportStatus.OK);
		} catch (Exception e) {
			logger.warn("error running report {}", report.getName(), e);
			handleException(result, e);
		} finally {
			try {
				String reportId = report.getId(); // result is added to the db copy of the report, not the copy in scheduler
				updateResults(reportId, result);
				
				// A ONCE schedule is unscheduled after its first run, whether that run succeeded
				// or failed. Other scheduled reports get the scheduler's next runtime stored.
				if ((report.getSchedule() != null) && (report.getSchedule().getRecurrenceType() == RecurrenceType.ONCE)) { // report runs once; unscheduled
					report.setScheduled(false);
					reportDao.unschedule(report.getId());
				} else if (BooleanUtils.isTrue(report.isScheduled())) { // update next runtime
					reportDao.updateReport(reportId, scheduler.nextRuntime(reportId, JOB_GROUP));
				}
			} catch (Exception e) {
				logger.warn("could not update report results for {}", report.getName(), e);
				// cannot report error
			}
		}
	}

	/**
	 * Builds the name from the report name, run time and format extension, then writes either to
	 * the SMB share or to the checked local directory.
	 */
	private void writeReport(Report report, byte[] data, ReportResult result) throws Exception {
		String fileName = getFileName(report, result);
		
		if (BooleanUtils.isTrue(configuration.isShared())) { // shared directory
			writeReport(data, fileName, result);
		} else { // local directory
			Path path = getPath();
			
			// write report
			Path base = path.toAbsolutePath().normalize();
			Path file = base.resolve(fileName).normalize();
			// Rejects names that normalise outside the report directory or to the directory
			// itself. For example, a report named ../x yields ../x_<time>.<ext>, which normalises
			// into the parent directory and is refused.
			if (!file.startsWith(base) || file.equals(base)) {
				throw new ServiceException("Invalid report file name " + fileName);
			}
			Files.write(file, data);
			
			// store file info.
			result.setFileName(fileName);
			// In relative mode the configured directory is stored as given, flagged relative,
			// instead of the resolved absolute path.
			if (configuration.isRelativePath()) {
				result.setFilePath(configuration.getReportDir());
				result.setRelativePath(true);
			} else {
				result.setFilePath(path.toString());
				result.setRelativePath(false);
			}
			result.setShared(false);
			result.setSize(data.length);
		}
	}
	
	/**
	 * Checks existence, then type, then writability, and each failure raises its own report error
	 * carrying the path.
	 */
	private Path getPath() {
		// check reporting directory
		Path path = Paths.get(getAbsoluteReportPath());
		if (!Files.exists(path)) throw new ServiceException(ReportError.REPORT_DIR_NOT_FOUND, path);
		if (!Files.isDirectory(path)) throw new ServiceException(ReportError.REPORT_PATH_NOT_DIR, path);
		if (!Files.isWritable(path)) throw new ServiceException(ReportError.REPORT_DIR_NOT_WRITABLE, path);
		
		return path;
	}
	
	private String getAbsoluteReportPath() {
		// For example, a home of /opt/s and a reportDir of reports give /opt/s/reports on
		// Unix-like systems.
		if (configuration.isRelativePath()) { // report dir is relative to stingray home directory
			String home = System.getProperty("stingray.home");
			return home + File.separator + configuration.getReportDir();
		}
		
		return configuration.getReportDir();
	}
	
	private String getFileName(Report report, ReportResult result) {
		String runtime = DATE_FORMATTER_FOR_NAME.format(result.getRunTime());
		return report.getName() + "_" + runtime + "." + report.getFormat().getExtension();
	}
	
	/**
	 * Creates a new SMB client for each write, using the configured share and credentials. The
	 * stored path is the share itself and the result is marked shared.
	 */
	private void writeReport(byte[] data, String fileName, ReportResult result) throws Exception {
		SmbClient smbClient = new SmbClient(configuration.getReportDir(), 
											configuration.getUser(),
											configuration.getPassword());
		smbClient.writeFile(data, fileName);
		
		// store file info.
		result.setFileName(fileName);
		result.setFilePath(configuration.getReportDir());
		result.setRelativePath(false);
		result.setShared(true);
		result.setSize(data.length);
	}
	
	/**
	 * Sends a separate email to each recipient, and a failure for one is logged with its message
	 * only while the rest still send. Null or empty recipients skip emailing.
	 */
	private void emailReport(Report report, ReportResult result) {
		Set<String> recipients = report.getEmailRecipients();
		
		if ((recipients == null) || recipients.isEmpty()) return;
		
		String subject = "Report: " + report.getName();
		report.getEmailRecipients().forEach(r -> {
			try {
				EmailRequest email = new EmailBuilder()
						.to(r)
						.subject(subject)
						.body(buildMessage(report, result))
						.mimeType(MimeType.TEXT_PLAIN)
						.attachment(getAttachement(result))
						.build();
				emailService.sendEmail(email);
			} catch (Exception e) {
				logger.warn("could not email report {} to {}: {}", result.getFileName(), r, e.getMessage());
			}
		    	
		});
	}
	
	/**
	 * Shared results are attached by share path, file name and the configured credentials. Local
	 * results are attached by absolute file name.
	 */
	private EmailAttachment getAttachement(ReportResult result) {
		// setup attachment
		return BooleanUtils.isTrue(result.isShared()) ? new EmailAttachment(result.getFilePath(), 
																			result.getFileName(), 
																			true,
																			configuration.getUser(),
																			configuration.getPassword()) :
														   	new EmailAttachment(result.getAbsoluteFileName(),
														   						result.getFileName());
	}
	
	private String buildMessage(Report report, ReportResult result) {
		return "The attached report [" + report.getName() + "]" + 
			   " was run on " + DATE_FORMATTER_FOR_EMAIL.format(result.getRunTime());
	}
	
	private void updateResults(String reportId, ReportResult result) {
		// retrieve the actual report instance from the db
		// note: the report container run by scheduler is a different instance (copy) of the report
		// the container never contains results
		Report report = reportDao.find(reportId);
		if (report == null) throw new ServiceException("Report [" + reportId + "] not found");
		
		// add result
		report.addResult(result);
		
		// remove old results if needed
		Integer numRetained = report.getNumRetained();
		
		// Pruning runs only when numRetained is positive and exceeded. For example, with 5 results
		// and numRetained 3, deleteIdx is 2, so the first two in list order are dropped. A result
		// whose file cannot be deleted is kept, so the list can stay above numRetained.
		if ((numRetained != null) && (numRetained > 0) && (report.getResults().size() > numRetained)) { // reached max number of results
			int deleteIdx = 	report.getResults().size() - numRetained;
			List<ReportResult> results = new ArrayList<>();
			
			for (int i = 0; i < report.getResults().size(); i++) {
				ReportResult r = report.getResults().get(i);
				
				if ((i < deleteIdx) && deleteReportFile(r)) { // older than deleteIdx and file deleted
					continue;
				}
				
				results.add(r);
			}
			
			report.setResults(results);
		}
		
		// update report
		reportDao.updateResults(reportId, report.getResults());
	}
	
	/**
	 * Only the first result with a matching id is considered. It is removed from storage only when
	 * its file was deleted or already missing, and an unknown resultId returns false.
	 */
	private boolean removeResult(Report report, String resultId) {
		boolean fileDeleted = false;
		
		if (report.getResults() != null) {
			ReportResult result = report.getResults()
									.stream()
									.filter(r -> r.getId().equals(resultId))
									.findFirst()
									.orElse(null);
			if (result != null) fileDeleted = deleteReportFile(result);
		}
		
		if (fileDeleted) {
			reportDao.removeResult(report.getId(), resultId);
		}
		
		return fileDeleted;
	}
	
	/**
	 * Every file is tried even after one fails, because &= does not short-circuit. The report
	 * record is removed only if every deletion succeeded.
	 */
	private boolean removeReport(Report report) {
		boolean fileDeleted = true; // default to true in case report is empty
		
		if (report.getResults() != null) {
			for (ReportResult result : report.getResults()) {
				fileDeleted &= deleteReportFile(result);
			}
		}
		
		if (fileDeleted) {
			reportDao.remove(report.getId());
		}
		
		return fileDeleted;
	}
	
	/**
	 * A result with no file path counts as deleted, and so does a NoSuchFileException. Any other
	 * error is logged and returns false.
	 */
	private boolean deleteReportFile(ReportResult result) {
		boolean deleted = false;
		
		if (StringUtils.isEmpty(result.getFilePath())) return true; // incomplete result
		
		try {
			if (BooleanUtils.isTrue(result.isShared())) { // report located in shared directory
				deleteReport(result.getFilePath(), result.getFileName());
			} else { // report located in local directory
				// delete the report file
				Files.delete(Paths.get(result.getAbsoluteFileName()));
			}
			
			deleted = true;
		} catch (NoSuchFileException e) { // file already deleted
			deleted = true;
		} catch (Exception e) {
			logger.warn("could not delete report file {}", result.getAbsoluteFileName(), e);
		}
		
		return deleted;
	}
	
	private void deleteReport(String path, String fileName) throws Exception {
		SmbClient smbClient = new SmbClient(path, 
											configuration.getUser(),
											configuration.getPassword());
		smbClient.deleteFile(fileName);
	}
	
	/**
	 * Marks the result as failed and rethrows the error as a ServiceException
	 * 
	 * @param result
	 * @param e
	 */
	private void handleException(ReportResult result, Exception e) {
		ServiceException se;
		
		if (e instanceof ServiceException) {
			se = (ServiceException) e;	
		} else {
			// Other exceptions are wrapped as SYSTEM_ERROR, using their message or, when that is
			// null, their toString.
			se =new ServiceException(ReportError.SYSTEM_ERROR, Objects.toString(e.getMessage(), e.toString()));
		}
		
		result.setStatus(ReportStatus.ERROR);
		// The result keeps the original exception's message, not the wrapper's.
		result.setMessage(e.getMessage());
		
		throw se;
	}

	/**
	 * Stops the routes first, then interrupts the executor thread and drops queued ad hoc runs,
	 * and finally clears the report jobs.
	 */
	@Override
	public void stopService() {
		logger.info("Report Service stopped");
		
		reportServiceRoutes.stop();
		executorService.shutdownNow();
		scheduler.clear(JOB_GROUP);
	}
}
