package com.e2e.stingray.core.data.model.schedule;

import java.time.temporal.ChronoUnit;
import java.util.concurrent.TimeUnit;

/**
 * Maps each unit to its TimeUnit and ChronoUnit counterparts where this enum supplies one.
 */
public enum ScheduleTimeUnit {
	// Milliseconds 
	// 1/1000 of a second 
	MILLISECONDS(TimeUnit.MILLISECONDS, ChronoUnit.MILLIS),
	// Seconds
	SECONDS(TimeUnit.SECONDS, ChronoUnit.SECONDS),
	// Minutes
	MINUTES(TimeUnit.MINUTES, ChronoUnit.MINUTES),
	// Hours
	HOURS(TimeUnit.HOURS, ChronoUnit.HOURS),
	// Days
	DAYS(TimeUnit.DAYS, ChronoUnit.DAYS),
	// Weeks
	WEEKS, 
	// Months
	MONTHS, 
	// Years
	YEARS,
	// No time unit
	NONE;

	private final TimeUnit timeUnit;
	private final ChronoUnit chronoUnit;

	ScheduleTimeUnit(TimeUnit timeUnit, ChronoUnit chronoUnit) {
		this.timeUnit = timeUnit;
		this.chronoUnit = chronoUnit;
	}

	/**
	 * WEEKS, MONTHS, YEARS and NONE use this constructor, so toTimeUnit() and toChronoUnit()
	 * return null for them.
	 */
	ScheduleTimeUnit() {
		this(null, null);
	}

	/**
	 * Returns the time unit corresponding to this schedule time unit.
	 */
	public TimeUnit toTimeUnit() {
		return timeUnit;
	}

	/**
	 * Returns the chrono unit corresponding to this schedule time unit.
	 */
	public ChronoUnit toChronoUnit() {
		return chronoUnit;
	}
}
