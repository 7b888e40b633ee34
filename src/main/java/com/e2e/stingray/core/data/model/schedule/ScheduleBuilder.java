/*
 * Fluent builder around one Schedule created from the given name. Each method writes straight into
 * that Schedule and returns the builder, so calls can be chained in any order before build.
 */
package com.e2e.stingray.core.data.model.schedule;

import java.time.LocalDateTime;

public class ScheduleBuilder {

	private final Schedule schedule;
	
	public ScheduleBuilder(String name) {
		schedule = new Schedule(name);
	}
	
	public ScheduleBuilder description(String description) {
		schedule.setDescription(description);
		return this;
	}
	
	public ScheduleBuilder type(ScheduleType type) {
		schedule.setType(type);
		return this;
	}
	
	public ScheduleBuilder recurrenceType(RecurrenceType recurrenceType) {
		schedule.setRecurrenceType(recurrenceType);
		return this;
	}
	
	public ScheduleBuilder startTime(LocalDateTime startTime) {
		schedule.setStartTime(startTime);
		return this;
	}
	
	public ScheduleBuilder endTime(LocalDateTime endTime) {
		schedule.setEndTime(endTime);
		return this;
	}
	
	public ScheduleBuilder trigger(Trigger trigger) {
		schedule.addTrigger(trigger);
		return this;
	}
	
	public ScheduleBuilder serial(Boolean serial) {
		schedule.setSerial(serial);
		return this;
	}
	
	/**
	 * Returns the instance the builder keeps changing, not a copy, so further builder calls after
	 * build also alter the Schedule already returned.
	 */
	public Schedule build() {
		return schedule;
	}
}
