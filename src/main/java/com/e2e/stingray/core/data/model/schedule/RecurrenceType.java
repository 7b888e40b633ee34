package com.e2e.stingray.core.data.model.schedule;

/**
 * Plain constants with no fields; the comment on each one says how that kind of schedule recurs.
 */
public enum RecurrenceType {
	// Never
	ONCE,
	// Repeating schedule repeated at a fixed interval based on a value and time unit.
	PERIODICAL,
	// Run at a fixed hour and minute each day.
	DAILY,
	// Run at a specific time on a specific day of the week.
	WEEKLY,
	// Run at a specific time on a specific date of the month.
	MONTHLY,
	// Run at a specific time on a specific date of the year.
	YEARLY;
}
