/*
 * Work is split in two steps. execute records the job's name and hands this object to the task
 * service to run once after the delay. run then performs the subclass work and deletes the stored
 * job by the recorded name.
 */
package com.e2e.stingray.core.service.job;

import com.e2e.stingray.core.data.model.job.ScheduledJob;
import com.e2e.stingray.core.data.model.schedule.ScheduleTimeUnit;
import com.e2e.stingray.core.service.ServiceLocator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Job that runs once after a delay in minutes and then removes itself from the job service.
 */
public abstract class UpgradeJob extends ScheduledJob implements Runnable {

    private static final Logger logger = LoggerFactory.getLogger(UpgradeJob.class);
    private final Integer delay;
    private String job;

    /**
     * A null delay is accepted here but fails with a NullPointerException when execute unboxes it.
     */
    protected UpgradeJob(Integer delay) {
        this.delay = delay;
    }

    @Override
    public void execute() {
        job = getName();
        logger.info("Submit job: {}", job);

        ServiceLocator.getTaskService().scheduleOnce(this, delay.intValue(), ScheduleTimeUnit.MINUTES);
    }

    @Override
    public void run() {
        logger.info("Start job: {}", job);
        // If runJob throws, removeJob is not reached and the stored job remains.
        runJob();
        ServiceLocator.getJobService().removeJob(job);
        logger.info("End job: {}", job);
    }

    protected abstract void runJob();

}
