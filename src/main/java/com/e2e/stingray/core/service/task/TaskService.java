/*
 * Schedules a Runnable to run once after a delay or repeatedly at a fixed interval, and returns a
 * Task handle.
 */
package com.e2e.stingray.core.service.task;

import com.e2e.stingray.core.data.model.schedule.ScheduleTimeUnit;

public interface TaskService {
    Task scheduleOnce(Runnable task, final long delay, ScheduleTimeUnit unit);
    Task scheduleAtFixedRate(Runnable task, final long initialDelay, final long delay, ScheduleTimeUnit unit);
    void cancelTask(Task task);
}
