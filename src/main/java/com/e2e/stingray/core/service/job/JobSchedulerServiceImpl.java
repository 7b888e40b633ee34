/*
 * Loads the stored jobs at start, registers each with the scheduler under one job group, and then
 * starts the route that carries run requests. A run request wraps the job name in a JobRequest and
 * sends it to direct:jobService. That route passes it to the jobService JMS destination, where
 * JobServiceRoutes hands it to the job service. Stopping stops that route and then clears the
 * whole group from the scheduler.
 */
package com.e2e.stingray.core.service.job;

import com.e2e.stingray.core.data.model.job.JobRequest;
import com.e2e.stingray.core.data.model.job.RunScheduledJob;
import com.e2e.stingray.core.data.model.job.ScheduledJob;
import com.e2e.stingray.core.data.model.schedule.Schedule;
import com.e2e.stingray.core.service.ServiceException;
import com.e2e.stingray.core.service.scheduler.Scheduler;
import com.e2e.stingray.core.service.service.AbstractManagedService;

import java.util.stream.StreamSupport;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;

import org.apache.camel.EndpointInject;
import org.apache.camel.ProducerTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ApplicationScoped
public class JobSchedulerServiceImpl extends AbstractManagedService implements JobSchedulerService {

    private static final Logger logger = LoggerFactory.getLogger(JobSchedulerServiceImpl.class);
    /**
     * Group under which every loaded job is scheduled; stopService clears the scheduler by this
     * group in one call.
     */
    private static final String JOB_GROUP = "scheduledJob";

    @Inject
    private JobService jobService;

    @Inject
    private Scheduler scheduler;

    @Inject
    private Instance<RunScheduledJob> runScheduledJobInstance;

    @Inject
    @JobServiceRoute
    private JobSchedulerServiceRoutes jobSchedulerServiceRoutes;

    @EndpointInject(uri = "direct:jobService")
    private ProducerTemplate producer;

    @Override
    public void startService() {
        logger.info("Job Scheduler Service started");
        try {
            // Jobs are scheduled before the route starts. An exception from either step is wrapped
            // in a ServiceException, and jobs scheduled so far stay in place.
            loadJobs();
            jobSchedulerServiceRoutes.start();
        } catch (Exception e) {
            throw new ServiceException("Could not start Job Scheduler Service", e);
        }
    }

    @Override
    public void runScheduledJob(String scheduledJob) {
        // Only the name travels. The receiving side looks the job up again by that name, so it
        // sees the stored job as it is at run time.
        producer.sendBody(new JobRequest(scheduledJob));
    }

    private void loadJobs() {
        // retrieveJobs returns an Iterable, so it is wrapped in a sequential stream only to apply
        // schedule to each element in order.
        StreamSupport.stream(jobService.retrieveJobs().spliterator(), false)
                .forEach(this::schedule);
    }

    private void schedule(ScheduledJob scheduledJob) {
        Schedule schedule = scheduledJob.getScheduleSelector().getSchedule();
        // A job whose selector yields no schedule is logged and skipped, and the remaining jobs
        // are still scheduled.
        if (schedule == null) {
            logger.error("schedule not found for job {}", scheduledJob.getName());
            return;
        }
        String name = scheduledJob.getName();
        // Each job gets a RunScheduledJob from the CDI Instance, named after the stored job, and
        // that same name is set as the job to run.
        RunScheduledJob job = runScheduledJobInstance.get();
        job.setName(name);
        job.setGroup(JOB_GROUP);
        job.setScheduledJob(name);

        scheduler.schedule(job, schedule);
        logger.debug("job {} scheduled", name);
    }

    @Override
    public void stopService() {
        logger.info("Job Scheduler Service stopped");
        jobSchedulerServiceRoutes.stop();
        scheduler.clear(JOB_GROUP);
    }
}
