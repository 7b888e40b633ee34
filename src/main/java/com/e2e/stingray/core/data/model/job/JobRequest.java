/*
 * Message carrying a single scheduled-job string, fixed at construction and read back through one
 * getter.
 */
package com.e2e.stingray.core.data.model.job;

import com.e2e.stingray.core.integration.Message;

public class JobRequest implements Message {

	private final String scheduledJob;
	
	public JobRequest(String scheduledJob) {
		this.scheduledJob = scheduledJob;
	}
	
	public String getScheduledJob() {
		return scheduledJob;
	}
	
}
