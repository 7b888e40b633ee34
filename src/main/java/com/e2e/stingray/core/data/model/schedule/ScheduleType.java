package com.e2e.stingray.core.data.model.schedule;

/**
 * Type specifying the format of the schedule. Trigger type schedules specify
 * only a starting time. Window type schedules specify a starting and ending
 * time which form the window.
 */
public enum ScheduleType {
	/**
	 * TRIGGER needs only a start time, and WINDOW also needs an end.
	 */
	TRIGGER, 
	WINDOW
}
