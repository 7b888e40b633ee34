/*
 * A job that can also travel as a message; executing it passes its scheduledJob string to the
 * injected JobSchedulerService.
 */
package com.e2e.stingray.core.data.model.job;

import com.e2e.stingray.core.integration.Message;
import com.e2e.stingray.core.service.job.JobSchedulerService;

import javax.inject.Inject;

public class RunScheduledJob extends Job implements Message {

	private String scheduledJob;
	
	@Inject private JobSchedulerService jobSchedulerService;
	
	public String getScheduledJob() {
		return scheduledJob;
	}
	
	public void setScheduledJob(String scheduledJob) {
		this.scheduledJob = scheduledJob;
	}

	@Override
	public void execute() {
		// jobSchedulerService is set only by injection, so this needs an injector-created
		// instance, and scheduledJob stays null unless its setter ran first.
		jobSchedulerService.runScheduledJob(scheduledJob);
	}
	
}
