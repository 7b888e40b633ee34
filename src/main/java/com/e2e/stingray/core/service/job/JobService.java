/*
 * Stores scheduled jobs keyed by name, with add, lookup of one or all, update, and removal.
 */
package com.e2e.stingray.core.service.job;

import com.e2e.stingray.core.data.model.job.ScheduledJob;
import com.e2e.stingray.core.service.service.ManagedService;

public interface JobService extends ManagedService {

    void addJob(ScheduledJob job);

    ScheduledJob retrieveJob(String name);

    Iterable<ScheduledJob> retrieveJobs();

    void updateJob(ScheduledJob job);

    void removeJob(String name);

}
