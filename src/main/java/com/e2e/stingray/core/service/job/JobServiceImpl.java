/*
 * Persists scheduled jobs through the DAO and runs a job when a JobRequest arrives from the
 * jobService route. Both lookups return the licensed component service's result for the DAO value,
 * while writes go straight to the DAO. Starting only starts the consuming route; stopping only
 * logs.
 */
package com.e2e.stingray.core.service.job;

import com.e2e.stingray.core.data.dao.job.JobDao;
import com.e2e.stingray.core.data.model.job.JobRequest;
import com.e2e.stingray.core.data.model.job.ScheduledJob;
import com.e2e.stingray.core.service.ServiceException;
import com.e2e.stingray.core.service.component.LicensedComponentService;
import com.e2e.stingray.core.service.service.AbstractManagedService;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ApplicationScoped
public class JobServiceImpl extends AbstractManagedService implements JobService {

    private static final Logger logger = LoggerFactory.getLogger(JobServiceImpl.class);

    @Inject
    private JobDao jobDao;

    @Inject
    private LicensedComponentService licensedComponentService;

    @Inject
    @JobServiceRoute
    private JobServiceRoutes jobServiceRoutes;

    @Override
    public void startService() {
        logger.info("Job Service started");
        try {
            jobServiceRoutes.start();
        } catch (Exception e) {
            throw new ServiceException("Could not start Job Service", e);
        }
    }

    @Override
    public void addJob(ScheduledJob job) {
        jobDao.insert(job);
    }

    @Override
    public ScheduledJob retrieveJob(String name) {
        return licensedComponentService.get(jobDao.find(name));
    }

    @Override
    public Iterable<ScheduledJob> retrieveJobs() {
        return licensedComponentService.get(jobDao.find());
    }

    @Override
    public void updateJob(ScheduledJob job) {
        // The key passed to the DAO is the job's own name, the same key that retrieveJob and
        // removeJob use.
        jobDao.update(job.getName(), job);
    }

    @Override
    public void removeJob(String name) {
        jobDao.remove(name);
    }

    /**
     * Reached through the Camel bean binding in JobServiceRoutes, which delivers the JobRequest
     * sent by the job scheduler; no shown code calls it directly.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void runScheduledJob(JobRequest jobRequest) {
        ScheduledJob scheduledJob = retrieveJob(jobRequest.getScheduledJob());
        // A job removed after it was scheduled gives null here, so the request is logged at debug
        // level and dropped without error.
        if (scheduledJob == null) {
            logger.debug("scheduled job {} not found", jobRequest.getScheduledJob());
            return;
        }

        // Runs on the thread consuming the route's message; for UpgradeJob this call only
        // schedules the real work and returns.
        scheduledJob.execute();
    }

    @Override
    public void stopService() {
        logger.info("Job Service stopped");
    }

}
