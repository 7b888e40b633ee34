/*
 * Adapts a Runnable into a scheduler Job, and doubles as the Task handle callers use to cancel it.
 * execute() records the thread that runs the job, so interrupt() can reach that thread later.
 * cancel() asks the scheduler to interrupt the job and then unschedule it.
 */
package com.e2e.stingray.core.service.task;

import com.e2e.stingray.core.data.model.job.Job;
import com.e2e.stingray.core.service.scheduler.Scheduler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScheduledTask extends Job implements Task {

    private static final Logger logger = LoggerFactory.getLogger(ScheduledTask.class);

    private final Runnable task;

    private final Scheduler scheduler;

    private boolean canceled;

    /**
     * Volatile because execute() sets it on the scheduler's worker thread, while interrupt() reads
     * it from another thread.
     */
    private volatile Thread thread;

    public ScheduledTask(Runnable task, Scheduler scheduler) {
        this.scheduler = scheduler;
        this.task = task;
    }

    @Override
    public void execute() {
        thread = Thread.currentThread();
        task.run();
    }

    @Override
    public void cancel(boolean interuptIfRunning) {
        // A repeat cancel returns at once, so the scheduler is contacted only on the first call.
        if (canceled) {
            return;
        }
        canceled = true;

        try {
            if (interuptIfRunning) {
                scheduler.interrupt(this);
            }
            scheduler.unschedule(this);
        } catch (Exception ex) {
            logger.debug("Exception trying to cancel task", ex);
        }
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public void interrupt() {
        // Before the first execute() no thread is recorded, so this does nothing.
        if( thread != null) thread.interrupt();
    }
}
