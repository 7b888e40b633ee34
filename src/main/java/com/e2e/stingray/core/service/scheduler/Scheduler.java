/*
 * Contract for putting jobs on a schedule, removing or interrupting them by job or by name and
 * group, querying a job's next run time, clearing a whole group and shutting down.
 */
package com.e2e.stingray.core.service.scheduler;

import com.e2e.stingray.core.data.model.job.Job;
import com.e2e.stingray.core.data.model.schedule.Schedule;

import java.time.LocalDateTime;

public interface Scheduler {
    void schedule(Job job, Schedule schedule);
    
    void schedule(Job job, Schedule schedule, LocalDateTime startTime);

    void unschedule(Job job);

    void unschedule(String name, String group);

    LocalDateTime nextRuntime(String name, String group);
    
    LocalDateTime nextRuntime(String name, String group, LocalDateTime after);

    void interrupt(Job job);

    void interrupt(String name, String group);
    
    void clear(String group);

    void shutdown();
}
