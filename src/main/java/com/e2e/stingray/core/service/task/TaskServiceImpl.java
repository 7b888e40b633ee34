/*
 * Wraps each Runnable in a ScheduledTask with a unique "task-N" name in the "task" group. It
 * builds a Trigger whose start time is now plus the delay, adding an interval for repeating tasks,
 * and registers job and schedule with the injected Scheduler. The job itself is returned as the
 * Task, so cancelling it goes through ScheduledTask.cancel.
 */
package com.e2e.stingray.core.service.task;

import com.e2e.stingray.core.data.model.schedule.Schedule;
import com.e2e.stingray.core.data.model.schedule.ScheduleBuilder;
import com.e2e.stingray.core.data.model.schedule.ScheduleTimeUnit;
import com.e2e.stingray.core.data.model.schedule.Trigger;
import com.e2e.stingray.core.data.model.schedule.TriggerBuilder;
import com.e2e.stingray.core.service.scheduler.Scheduler;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

@ApplicationScoped
public class TaskServiceImpl implements TaskService {
    private static final String JOB_PREFIX = "task-";
    private static final String JOB_GROUP = "task";

    @Inject
    private Scheduler scheduler;
    /**
     * Shared by both schedule methods; getAndIncrement gives task-0, task-1 and so on, unique
     * within this instance.
     */
    private final AtomicLong taskId = new AtomicLong(0);


    @Override
    public Task scheduleOnce(final Runnable task, final long delay, ScheduleTimeUnit unit) {

        ScheduledTask job = buildTask(task);
        Trigger trigger = new TriggerBuilder()
                .startTime(getStartTime(delay, unit))
                .build();
        // The schedule takes the job's name so the scheduler can pair the two.
        Schedule schedule = new ScheduleBuilder(job.getName())
                .trigger(trigger)
                .build();

        scheduler.schedule(job, schedule);

        return job;
    }

    @Override
    public Task scheduleAtFixedRate(final Runnable task, final long initialDelay, final long delay, ScheduleTimeUnit unit) {

        ScheduledTask job = buildTask(task);
        // The interval uses the same unit as the initial delay. For example, initialDelay 5, delay
        // 30 and SECONDS give a start about 5 s from now and an interval of 30 seconds.
        Trigger trigger = new TriggerBuilder()
                .startTime(getStartTime(initialDelay, unit))
                .interval(delay).unit(unit)
                .build();
        Schedule schedule = new ScheduleBuilder(job.getName())
                .trigger(trigger)
                .build();

        scheduler.schedule(job, schedule);

        return job;
    }

    @Override
    public void cancelTask(Task task) {
        // A null task is a no-op, so callers need not check before cancelling.
        if (task == null) {
            return;
        }

        try {
            // Always asks for interruption of a running job as well as unscheduling.
            task.cancel(true);
        } catch (Exception ex) {
            // failures while cancelling are ignored
        }
    }

    private ScheduledTask buildTask(Runnable task) {
        ScheduledTask scheduledTask = new ScheduledTask(task, scheduler);
        scheduledTask.setName(JOB_PREFIX + taskId.getAndIncrement());
        scheduledTask.setGroup(JOB_GROUP);
        return scheduledTask;
    }

    private LocalDateTime getStartTime(long initialDelay, ScheduleTimeUnit unit) {
        // The delay becomes milliseconds added to the current epoch time. For example, 2 MINUTES
        // adds 120000 ms.
        Instant instant = Instant.ofEpochMilli(System.currentTimeMillis() +
                TimeUnit.MILLISECONDS.convert(initialDelay, unit.toTimeUnit()));
        // Converted to a wall-clock time in the JVM's default zone, the form the Trigger takes.
        return LocalDateTime.ofInstant(instant, ZoneId.systemDefault());
    }
}
