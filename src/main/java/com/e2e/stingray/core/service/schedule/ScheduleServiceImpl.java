/*
 * Implements the schedule contract over an injected ScheduleDao as one shared application-scoped
 * bean. Every read passes the DAO result through LicensedComponentService.get before returning it;
 * add, update and remove go straight to the DAO.
 */
package com.e2e.stingray.core.service.schedule;

import com.e2e.stingray.core.data.dao.schedule.ScheduleDao;
import com.e2e.stingray.core.data.model.schedule.Schedule;
import com.e2e.stingray.core.data.model.schedule.ScheduleType;
import com.e2e.stingray.core.service.component.LicensedComponentService;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

@ApplicationScoped
public class ScheduleServiceImpl implements ScheduleService {
    @Inject
    private ScheduleDao scheduleDao;
    @Inject
    private LicensedComponentService licensedComponentService;

    @Override
    public void addSchedule(Schedule schedule) {
        scheduleDao.insert(schedule);
    }

    @Override
    public Schedule retrieveSchedule(String name) {
        return licensedComponentService.get(scheduleDao.find(name));
    }

    @Override
    public Iterable<Schedule> retrieveSchedules() {
        return licensedComponentService.get(scheduleDao.find());
    }

    @Override
    public Iterable<Schedule> retrieveSchedulesByType(ScheduleType type) {
        return licensedComponentService.get(scheduleDao.findByType(type));
    }

    @Override
    public void updateSchedule(Schedule schedule) {
        // The update is keyed by the schedule's own current name, so a changed name writes to the
        // record under the new name.
        scheduleDao.update(schedule.getName(), schedule);
    }

    @Override
    public void removeSchedule(String name) {
        scheduleDao.remove(name);
    }
}
