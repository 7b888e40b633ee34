/*
 * QuartzJob that Quartz never runs concurrently for one job key.
 */
package com.e2e.stingray.core.service.scheduler;

import org.quartz.DisallowConcurrentExecution;

@DisallowConcurrentExecution
public class SerialQuartzJob extends QuartzJob {

}
