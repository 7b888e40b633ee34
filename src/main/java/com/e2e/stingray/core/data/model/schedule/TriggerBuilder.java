/*
 * Fluent builder around one Trigger created along with the builder. Each method sets one field and
 * returns the builder for chaining, and build hands back that same Trigger.
 */
package com.e2e.stingray.core.data.model.schedule;

import java.time.LocalDateTime;

public class TriggerBuilder {

	private final Trigger trigger = new Trigger();
	
	public TriggerBuilder cronExpr(String cronExpr) {
		trigger.setCronExpr(cronExpr);
		return this;
	}
	
	public TriggerBuilder interval(Long interval) {
		trigger.setInterval(interval);
		return this;
	}
	
	public TriggerBuilder unit(ScheduleTimeUnit unit) {
		trigger.setUnit(unit);
		return this;
	}
	
	public TriggerBuilder startTime(LocalDateTime startTime) {
		trigger.setStartTime(startTime);
		return this;
	}
	
	public TriggerBuilder duration(Long duration) {
		trigger.setDuration(duration);
		return this;
	}
	
	public TriggerBuilder durationUnit(ScheduleTimeUnit durationUnit) {
		trigger.setDurationUnit(durationUnit);
		return this;
	}
	
	/**
	 * Returns the live instance, not a copy, so reusing the builder after build changes triggers
	 * already handed out.
	 */
	public Trigger build() {
		return trigger;
	}
}
