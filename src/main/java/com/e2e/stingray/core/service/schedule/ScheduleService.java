/*
 * Contract for storing, looking up, updating and removing schedules by name, plus lookups of all
 * schedules or those of one type.
 */
package com.e2e.stingray.core.service.schedule;

import com.e2e.stingray.core.data.model.schedule.Schedule;
import com.e2e.stingray.core.data.model.schedule.ScheduleType;

public interface ScheduleService {
    void addSchedule(Schedule schedule);

    Schedule retrieveSchedule(String name);

    Iterable<Schedule> retrieveSchedules();
    
    Iterable<Schedule> retrieveSchedulesByType(ScheduleType type);

    void updateSchedule(Schedule schedule);

    void removeSchedule(String name);
}
