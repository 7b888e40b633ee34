/*
 * Contract for triggering a stored job by its name.
 */
package com.e2e.stingray.core.service.job;

import com.e2e.stingray.core.service.service.ManagedService;

public interface JobSchedulerService extends ManagedService {

    void runScheduledJob(String scheduledJob);

}
