/*
 * Data access contract for schedules, adding a lookup by schedule type to the shared Dao
 * operations.
 */
package com.e2e.stingray.core.data.dao.schedule;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.schedule.Schedule;
import com.e2e.stingray.core.data.model.schedule.ScheduleType;

public interface ScheduleDao extends Dao<Schedule> {

    Iterable<Schedule> findByType(ScheduleType type);
}
