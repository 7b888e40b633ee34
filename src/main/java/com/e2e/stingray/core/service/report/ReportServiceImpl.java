/*
 * Client side of ReportService. Template CRUD and report reads go straight to the DAOs, and
 * template reads pass through LicensedComponentService first. Run, schedule, reschedule,
 * unschedule and remove are wrapped in request objects and sent to direct:reportService as
 * request-reply messages, with the request's class name in the JMSType header. Replies come back
 * as JSON bytes, are read with the shared ObjectMapper, and their schedule state is copied into
 * the request's Report. init starts the route that consumes direct:reportService, so it must have
 * run before any request is sent.
 */
package com.e2e.stingray.core.service.report;

import com.e2e.stingray.core.data.dao.report.ReportDao;
import com.e2e.stingray.core.data.dao.report.ReportTemplateDao;
import com.e2e.stingray.core.data.model.report.RemoveReportRequest;
import com.e2e.stingray.core.data.model.report.Report;
import com.e2e.stingray.core.data.model.report.ReportRequest;
import com.e2e.stingray.core.data.model.report.ReportTemplate;
import com.e2e.stingray.core.data.model.report.RescheduleReportRequest;
import com.e2e.stingray.core.data.model.report.RunReportRequest;
import com.e2e.stingray.core.data.model.report.ScheduleReportRequest;
import com.e2e.stingray.core.data.model.report.UnscheduleReportRequest;
import com.e2e.stingray.core.data.util.ObjectMapperFactory;
import com.e2e.stingray.core.service.component.LicensedComponentService;

import javax.annotation.PostConstruct;
import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

import org.apache.camel.EndpointInject;
import org.apache.camel.ProducerTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ApplicationScoped
public class ReportServiceImpl implements ReportService {

    private static final Logger logger = LoggerFactory.getLogger(ReportServiceImpl.class);

    @Inject
    private ReportTemplateDao reportTemplateDao;

    @Inject
    private ReportDao reportDao;

    @Inject
    private LicensedComponentService licensedComponentService;

    @Inject
    @ReportServiceRoute
    private ReportServiceRoutes reportServiceRoutes;

    @EndpointInject(uri = "direct:reportService")
    private ProducerTemplate producer;

    /**
     * Runs once after injection; without the started route, the direct endpoint has no consumer
     * and sends on producer fail.
     */
    @PostConstruct
    private void init() {
        reportServiceRoutes.start();
    }

    @Override
    public void addReportTemplate(ReportTemplate reportTemplate) {
        reportTemplateDao.insert(reportTemplate);
    }

    @Override
    public Iterable<ReportTemplate> retrieveReportTemplates() {
        return licensedComponentService.get(reportTemplateDao.find());
    }

    @Override
    public ReportTemplate retrieveReportTemplate(String reportTemplateId) {
        return licensedComponentService.get(reportTemplateDao.find(reportTemplateId));
    }

    @Override
    public void updateReportTemplate(ReportTemplate reportTemplate) {
        // The id is read from the template itself, so it must be set for the update to reach the
        // stored record.
        reportTemplateDao.update(reportTemplate.getId(), reportTemplate);
    }

    @Override
    public void removeReportTemplate(String reportTemplateId) {
        reportTemplateDao.remove(reportTemplateId);
    }

    @Override
    public void runReport(Report report) {
        sendReportRequest(new RunReportRequest(report));
    }

    @Override
    public void scheduleReport(Report report) {
        sendReportRequest(new ScheduleReportRequest(report));
    }

    @Override
    public void rescheduleReport(Report report) {
        sendReportRequest(new RescheduleReportRequest(report));
    }

    @Override
    public Iterable<Report> retrieveReports() {
        return reportDao.find();
    }

    @Override
    public Report retrieveReport(String reportId) {
        return reportDao.find(reportId);
    }

    @Override
    public void unscheduleReport(Report report) {
        sendReportRequest(new UnscheduleReportRequest(report));
    }

    @Override
    public boolean removeReport(String reportId, String resultId) {
        // The reply must be JSON bytes holding a boolean.
        Boolean reply = processReply(producer.requestBodyAndHeader(new RemoveReportRequest(reportId, resultId), "JMSType",
            RemoveReportRequest.class.getName()), Boolean.class);
        // A null, non-byte or unreadable reply becomes false, so false covers both a refused
        // removal and a lost reply.
        return reply != null && reply;
    }

    private void sendReportRequest(ReportRequest reportRequest) {
        // The reply is read as a Report, and its schedule fields and results are copied into the
        // Report returned by the request's getReport().
        Report reply = processReply(producer.requestBodyAndHeader(reportRequest, "JMSType", reportRequest.getClass().getName()), Report.class);
        updateReport(reportRequest.getReport(), reply);
    }

    /**
     * Returns null instead of throwing when the reply is not a byte array or fails to parse. A
     * parse failure is logged only at debug level.
     */
    private <T> T processReply(Object reply, Class<T> type) {
        try {
            if (!(reply instanceof byte[])) {
                return null;
            }
            return ObjectMapperFactory.getObjectMapper().readValue(((byte[]) reply), type);
        } catch (Exception e) {
            logger.debug("could not deserialize reply", e);
            return null;
        }
    }

    private void updateReport(Report report, Report reply) {
        // With no usable reply, every field of the report keeps its local value.
        if (reply == null) {
            return;
        }
        // Only the schedule selector, scheduled flag, next runtime, retention count and results
        // are taken from the reply; other fields stay as they were.
        report.setScheduleSelector(reply.getScheduleSelector());
        report.setScheduled(reply.isScheduled());
        report.setNextRuntime(reply.getNextRuntime());
        report.setNumRetained(reply.getNumRetained());
        report.setResults(reply.getResults());
    }
}
