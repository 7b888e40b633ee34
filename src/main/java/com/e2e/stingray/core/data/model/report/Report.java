/*
 * Abstract, persisted report definition: the output settings, recipients, scheduling state,
 * retention count and the history of runs. Subclasses supply run(), which produces the report
 * output as bytes. Each run can be recorded through addResult. The @JsonTypeInfo annotation writes
 * the concrete class name into a "_class" property. That lets requests typed as Report be read
 * back into the right subclass.
 */
package com.e2e.stingray.core.data.model.report;

import com.e2e.stingray.core.data.model.schedule.Schedule;
import com.e2e.stingray.core.data.model.schedule.ScheduleSelector;
import com.e2e.stingray.core.data.mongo.MongoId;
import com.e2e.stingray.core.data.mongo.MongoObjectId;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, property = "_class")
public abstract class Report {
    /**
     * Stored through the MongoId and MongoObjectId annotations, which are handled elsewhere.
     */
    @MongoId
    @MongoObjectId
    private String id;
    private String name;
    private String template;
    private ReportFormat format;
    private ReportContent content;
    private Set<String> emailRecipients;
    private ScheduleSelector scheduleSelector;
    /**
     * Boxed, so it may be null when the flag has never been set.
     */
    private Boolean scheduled;
    private LocalDateTime nextRuntime;
    /**
     * Stored and exposed as is; nothing in this class limits results to this count.
     */
    private Integer numRetained;
    private List<ReportResult> results;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public ReportFormat getFormat() {
        return format;
    }

    public void setFormat(ReportFormat format) {
        this.format = format;
    }

    public ReportContent getContent() {
        return content;
    }

    public void setContent(ReportContent content) {
        this.content = content;
    }

    public Set<String> getEmailRecipients() {
        return emailRecipients;
    }

    public void setEmailRecipients(Set<String> emailRecipients) {
        this.emailRecipients = emailRecipients;
    }

    public ScheduleSelector getScheduleSelector() {
        return scheduleSelector;
    }

    public void setScheduleSelector(ScheduleSelector scheduleSelector) {
        this.scheduleSelector = scheduleSelector;
    }

    /**
     * Delegates to the selector, so a report without a scheduleSelector yields null rather than
     * throwing.
     */
    public Schedule getSchedule() {
        return scheduleSelector != null ? scheduleSelector.getSchedule() : null;
    }

    public Boolean isScheduled() {
        return scheduled;
    }

    public void setScheduled(Boolean scheduled) {
        this.scheduled = scheduled;
    }

    public LocalDateTime getNextRuntime() {
        return nextRuntime;
    }

    public void setNextRuntime(LocalDateTime nextRuntime) {
        this.nextRuntime = nextRuntime;
    }

    public Integer getNumRetained() {
        return numRetained;
    }

    public void setNumRetained(Integer numRetained) {
        this.numRetained = numRetained;
    }

    public List<ReportResult> getResults() {
        return results;
    }

    public void setResults(List<ReportResult> results) {
        this.results = results;
    }

    /**
     * Creates the list on first use, so results may be null until a result is added.
     */
    public void addResult(ReportResult result) {
        if (results == null) {
            results = new ArrayList<>();
        }

        results.add(result);
    }

    /**
     * Implemented by each concrete report to produce the finished output.
     */
    public abstract byte[] run();
}
