package com.e2e.stingray.core.service.scheduler;

import com.e2e.stingray.core.data.model.job.Job;

import org.quartz.InterruptableJob;
import org.quartz.JobExecutionContext;
import org.quartz.UnableToInterruptJobException;

/**
 * Quartz job that runs the Job stored under "job" in the job data map. Quartz builds a new
 * instance for every run.
 */
public class QuartzJob implements InterruptableJob {

    private volatile Job job;

    @Override
    public void execute(JobExecutionContext context) {
        job = (Job) context.getMergedJobDataMap().get("job");
        job.executeInCurrentThread();
    }

    /**
     * Passes the interrupt to the Job; a failure becomes the cause of the Quartz exception.
     */
    @Override
    public void interrupt() throws UnableToInterruptJobException {
        Job j = job;
        if (j == null) {
            return;
        }
        try {
            j.interrupt();
        } catch (RuntimeException e) {
            throw new UnableToInterruptJobException(e);
        }
    }
}
