/*
 * Runs application jobs on one embedded Quartz scheduler that init starts with the custom
 * SchedulerThreadPool. schedule turns a Job and a Schedule into a Quartz JobDetail carrying the
 * Job in its data map plus one Quartz trigger per kept schedule trigger, replacing any earlier job
 * with the same name and group. The other methods address jobs by that name and group key. The
 * shutdown flag is false only between a successful start and shutdown, and lets unschedule and
 * interrupt ignore failures once the scheduler is stopped.
 */
package com.e2e.stingray.core.service.scheduler;

import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.model.job.Job;
import com.e2e.stingray.core.data.model.schedule.Schedule;
import com.e2e.stingray.core.data.model.schedule.ScheduleTimeUnit;
import com.e2e.stingray.core.service.ServiceException;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.enterprise.context.ApplicationScoped;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.quartz.CalendarIntervalScheduleBuilder;
import org.quartz.CronScheduleBuilder;
import org.quartz.DateBuilder;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.ScheduleBuilder;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.UnableToInterruptJobException;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.impl.matchers.GroupMatcher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ApplicationScoped
public class QuartzScheduler implements Scheduler {
    private static final Logger logger = LoggerFactory.getLogger(QuartzScheduler.class);

    /**
     * Units whose steps follow the calendar, so they get calendar-interval schedules; all other
     * units are turned into a fixed number of milliseconds.
     */
    private final EnumSet<ScheduleTimeUnit> CALENDAR_UNITS =
            EnumSet.of(ScheduleTimeUnit.DAYS, ScheduleTimeUnit.WEEKS, ScheduleTimeUnit.MONTHS, ScheduleTimeUnit.YEARS);
    private org.quartz.Scheduler scheduler;
    /**
     * Starts true and turns false only after a successful start, so a failed init leaves it true;
     * volatile, so a write on one thread is seen by reads on others.
     */
    private volatile boolean shutdown = true;

    @PostConstruct
    private void init() {
        try {
            Properties properties = new Properties();
            // Quartz creates the thread pool from this class name, so that class must keep its
            // public no-argument constructor.
            properties.put("org.quartz.threadPool.class", "com.e2e.stingray.core.service.scheduler.SchedulerThreadPool");
            // With this set, stopping the scheduler also interrupts running jobs that support
            // interruption.
            properties.put("org.quartz.scheduler.interruptJobsOnShutdown", "true");
            properties.put("org.quartz.scheduler.skipUpdateCheck", "true");
            properties.put("org.quartz.scheduler.jmx.export", "true");

            SchedulerFactory schedulerFactory = new StdSchedulerFactory(properties);
            this.scheduler = schedulerFactory.getScheduler();
            scheduler.start();
            this.shutdown = false;
        } catch (SchedulerException e) {
            // The failure is rethrown as a ServiceException, so creating this bean fails rather
            // than leaving a scheduler that never started.
            throw new ServiceException("Could not start Quartz scheduler", e);
        }
    }

    @Override
    public void schedule(Job job, Schedule schedule) {
        // A null start time lets each trigger use its own start time.
        schedule(job, schedule, null);
    }
    
    @Override
    public void schedule(Job job, Schedule schedule, LocalDateTime startTime) {
        JobDetail jobDetail = buildJobDetail(job, schedule);
        Set<Trigger> triggers = buildTriggers(job, schedule, startTime);
        try {
            // When no trigger survives, for example because every start lies after the schedule's
            // end, nothing is changed and any job already scheduled under this key stays in place.
            if (!triggers.isEmpty()) {
                // An existing job with the same name and group is removed along with all its
                // triggers, then overwritten.
                scheduler.deleteJob(jobDetail.getKey());
                scheduler.scheduleJob(jobDetail, triggers, true);
            }
        } catch (SchedulerException e) {
            throw new ServiceException("Could not schedule job: " + job.getName(), e);
        }
    }

    @Override
    public void unschedule(Job job) {
        unschedule(job.getName(), job.getGroup());
    }

    @Override
    public void unschedule(String name, String group) {
        try {
            scheduler.deleteJob(new JobKey(name, group));
        } catch (SchedulerException e) {
            // After shutdown a failed removal is ignored rather than thrown.
            if (!shutdown) {
                throw new ServiceException("Could not remove job: " + name, e);
            }
        }
    }

    @Override
    public LocalDateTime nextRuntime(String name, String group) {
    	return nextRuntime(name, group, LocalDateTime.now());
    }
    
    @Override
    public LocalDateTime nextRuntime(String name, String group, LocalDateTime after) {
    	Date afterDate = new Timestamp(after).asDate();
        try {
            // Takes the earliest next fire time over all the job's triggers, e.g. triggers next
            // due at 10:00 and 09:30 give 09:30; the result is null when none of them fires after
            // the given time.
            List<? extends Trigger> triggers = scheduler.getTriggersOfJob(new JobKey(name, group));
            Date nextRuntime = null;
            for (Trigger t : triggers) {
                Date triggerDate = t.getFireTimeAfter(afterDate);
                // a trigger that will not fire again has no fire time
                if (triggerDate != null && (nextRuntime == null || triggerDate.before(nextRuntime))) {
                	nextRuntime = triggerDate;
                }
            }
            return nextRuntime != null ? new Timestamp(nextRuntime).asLocalDateTime() : null;
        } catch (SchedulerException e) {
            throw new ServiceException("Could not get next runtime for job: " + name, e);
        }
    }

    @Override
    public void interrupt(Job job) {
        interrupt(job.getName(), job.getGroup());
    }

    @Override
    public void interrupt(String name, String group) {
        try {
            scheduler.interrupt(new JobKey(name, group));
		} catch (UnableToInterruptJobException e) {
			if (!shutdown) {
                // The underlying cause, when present, is reported instead of the Quartz wrapper
                // exception.
                if (e.getUnderlyingException() != null) {
                    throw new ServiceException("Could not interrupt job: " + name, e.getUnderlyingException());
                } else {
                    throw new ServiceException("Could not interrupt job: " + name, e);
                }
            }
        }
    }
    
    @Override
    public void clear(String group) {
        try {
            // Deletes every job whose group equals the given one, together with its triggers.
            for (JobKey jobKey : scheduler.getJobKeys(GroupMatcher.<JobKey> groupEquals(group))) {
                scheduler.deleteJob(jobKey);
            }
        } catch (SchedulerException e) {
            throw new ServiceException("Could not clear jobs in group " + group);
        }
    }
    
    private JobDetail buildJobDetail(Job job, Schedule schedule) {
        JobDataMap jobData = new JobDataMap();
        // The Job instance itself travels in the Quartz job data under the key "job".
        jobData.put("job", job);
        
        // A serial schedule selects SerialQuartzJob, which Quartz never runs twice at once for the
        // same key; a null serial flag counts as not serial.
        return JobBuilder.newJob(BooleanUtils.isTrue(schedule.isSerial()) ? SerialQuartzJob.class : QuartzJob.class)
            .withIdentity(job.getName(), job.getGroup())
            .setJobData(jobData)
            .build();
    }

    private Set<Trigger> buildTriggers(Job job, Schedule schedule, LocalDateTime startTime) {
        Set<Trigger> triggers = new HashSet<>();
        // The counter grows only for kept triggers, so names stay consecutive: a job named report
        // whose second of three triggers is skipped gets report-1 and report-2.
        int i = 1;
        for (com.e2e.stingray.core.data.model.schedule.Trigger trigger : schedule.getTriggers()) {
        	// An explicit start time overrides every trigger's own start and is used as given even
        	// if already past; otherwise a missing or past start becomes now.
        	LocalDateTime triggerStartTime = (startTime != null ? startTime : trigger.getStartTime());
        	LocalDateTime now = LocalDateTime.now();
            if (startTime == null && (triggerStartTime == null || triggerStartTime.isBefore(now))) {
    			triggerStartTime = now;
    		}
            
            LocalDateTime endTime = schedule.getEndTime();
    		// Triggers that would begin after the schedule's end are dropped; with an explicit
    		// start after the end, all of them are.
    		if (endTime != null && triggerStartTime.isAfter(endTime)) {
    			continue;
    		}
    		
            String name = job.getName() + "-" + i++;
            triggers.add(buildTrigger(name, job, schedule, trigger, triggerStartTime));
        }
        return triggers;
    }

    /**
     * A null schedule end time reaches endAt as null, so the trigger has no end.
     */
    private Trigger buildTrigger(String name, Job job, Schedule schedule, 
    		com.e2e.stingray.core.data.model.schedule.Trigger trigger, LocalDateTime startTime) {
        return TriggerBuilder.newTrigger()
            // Triggers are keyed in the job's group, so jobs of the same name in other groups keep
            // theirs.
            .withIdentity(name, job.getGroup())
            .forJob(job.getName(), job.getGroup())
            .startAt(getDate(startTime))
            .withSchedule(buildSchedule(trigger))
            .endAt(getDate(schedule.getEndTime()))
            .build();
    }

    private ScheduleBuilder<?> buildSchedule(com.e2e.stingray.core.data.model.schedule.Trigger trigger) {
        // A non-blank cron expression wins over any interval; missed cron fires are skipped and
        // the trigger waits for its next regular time.
        if (StringUtils.isNotBlank(trigger.getCronExpr())) {
            return CronScheduleBuilder
                .cronSchedule(trigger.getCronExpr())
                .withMisfireHandlingInstructionDoNothing();
        } else if (trigger.getInterval() == null) {
            // Without an interval the trigger fires once at its start time.
            return SimpleScheduleBuilder
                .simpleSchedule();
        } else if (CALENDAR_UNITS.contains(trigger.getUnit())) {
            // Calendar units step by whole calendar days, weeks, months or years; the interval is
            // cut down to an int.
            return CalendarIntervalScheduleBuilder
                .calendarIntervalSchedule()
                .withInterval(trigger.getInterval().intValue(), toIntervalUnit(trigger.getUnit())); 
        } else {
            // Other units become a fixed period, e.g. 90 minutes gives 5,400,000 ms; after a
            // misfire the trigger resumes at its next scheduled time.
            long interval = TimeUnit.MILLISECONDS.convert(trigger.getInterval(), trigger.getUnit().toTimeUnit());
        	return SimpleScheduleBuilder
        		.simpleSchedule()
        		.withIntervalInMilliseconds(interval)
        		.repeatForever()
                .withMisfireHandlingInstructionNextWithExistingCount();
        }
    }
    
    private Date getDate(LocalDateTime localDateTime) {
        // The local time is read in the JVM's default zone; null stays null.
        if (localDateTime != null) {
            Instant instant = localDateTime.atZone(ZoneId.systemDefault()).toInstant();
            return Date.from(instant);
        } else {
            return null;
        }
    }
    
    private DateBuilder.IntervalUnit toIntervalUnit(ScheduleTimeUnit unit) {
        // Only called for CALENDAR_UNITS, though sub-day units map as well; any other unit throws
        // IllegalArgumentException.
        switch (unit) {
        case SECONDS:
            return DateBuilder.IntervalUnit.SECOND;
        case MINUTES:
            return DateBuilder.IntervalUnit.MINUTE;
        case HOURS:
            return DateBuilder.IntervalUnit.HOUR;
        case DAYS:
            return DateBuilder.IntervalUnit.DAY;
        case WEEKS:
            return DateBuilder.IntervalUnit.WEEK;
        case MONTHS:
            return DateBuilder.IntervalUnit.MONTH;
        case YEARS:
            return DateBuilder.IntervalUnit.YEAR;
        default:
            throw new IllegalArgumentException("IntervalUnit conversion unavailable for ScheduleTimeUnit: " + unit);
        }
    }

    @Override
    @PreDestroy
    public void shutdown() {
        try {
            // Returns at once when never started or already stopped, so repeated calls do nothing.
            if (shutdown) return;
            logger.info("shutdown scheduler...");
            // Passing false does not wait for running jobs; Quartz hands the same flag to
            // SchedulerThreadPool, and running jobs are interrupted as set up in init.
            scheduler.shutdown(false);
            // Set only after a successful shutdown, so a failed call leaves the flag false and can
            // be retried.
            shutdown = true;
        } catch (SchedulerException e) {
            throw new ServiceException("Could not shutdown Quartz scheduler", e);
        }
    }
}
