/*
 * Runs periodic self-monitoring of this JVM for a named service. start stores the name and has the
 * TaskService run startService once with no delay. startService reads JvmMonitoringConfiguration
 * and registers a repeating RunJvmCollection job with the Scheduler under the id jvmMonitoring.
 * stopService cancels that task and clears the same id.
 */
package com.e2e.stingray.core.service.jvm;

import com.e2e.stingray.core.data.model.configuration.JvmMonitoringConfiguration;
import com.e2e.stingray.core.data.model.schedule.Schedule;
import com.e2e.stingray.core.data.model.schedule.ScheduleBuilder;
import com.e2e.stingray.core.data.model.schedule.ScheduleTimeUnit;
import com.e2e.stingray.core.data.model.schedule.Trigger;
import com.e2e.stingray.core.data.model.schedule.TriggerBuilder;
import com.e2e.stingray.core.service.configuration.ConfigurationService;
import com.e2e.stingray.core.service.scheduler.Scheduler;
import com.e2e.stingray.core.service.task.Task;
import com.e2e.stingray.core.service.task.TaskService;

import java.time.LocalDateTime;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ApplicationScoped
public class JvmMonitoringServiceImpl implements JvmMonitoringService {

	private static final Logger logger = LoggerFactory.getLogger(JvmMonitoringServiceImpl.class);

	/**
	 * Used as the job name, job group and schedule id, and as the key stopService clears, so all
	 * four must stay equal.
	 */
	private static final String JOB_ID = "jvmMonitoring";

	@Inject
	private ConfigurationService configurationService;

	@Inject
	private Instance<RunJvmCollection> runJvmCollectionInstance;

	@Inject
	private Scheduler scheduler;

	@Inject
	private TaskService taskService;

	private String service;

	private Task task;

	@Override
	public void start(String service) {
		try {
			// Set before scheduling because startService reads this field later, on the task
			// thread.
			this.service = service;
			this.task = taskService.scheduleOnce(this::startService, 0L, ScheduleTimeUnit.SECONDS);

		} catch (Exception e) {
			logger.error("Could not start JVM Monitoring Service", e);
		}
	}

	@Override
	public void startService() {
		logger.info("JVM Monitoring Service started for {}", this.service);
		scheduleCollection();
	}

	private void scheduleCollection() {

		JvmMonitoringConfiguration configuration = configurationService.retrieveConfiguration(JvmMonitoringConfiguration.class);

		// Each call obtains a RunJvmCollection from the container so that its ServiceService is
		// injected.
		RunJvmCollection runCollection = runJvmCollectionInstance.get();
		runCollection.setName(JOB_ID);
		runCollection.setGroup(JOB_ID);
		runCollection.setService(this.service);

		long interval = configuration.getCollectionInterval().longValue();
		ScheduleTimeUnit unit = configuration.getCollectionTimeUnit();

		Trigger trigger = new TriggerBuilder()
				.interval(interval)
				.unit(unit)
				.startTime(LocalDateTime.now().plus(interval, unit.toChronoUnit()))
				.build();

		Schedule s = new ScheduleBuilder(JOB_ID)
				.trigger(trigger)
				.serial(true).build();

		scheduler.schedule(runCollection, s);
	}

	/**
	 * Cancels the task saved by start and removes the collection job it scheduled.
	 */
	@Override
	public void stopService() {
		logger.info("JVM Monitoring Service stopped");
		taskService.cancelTask(this.task);
		scheduler.clear(JOB_ID);
	}
}
