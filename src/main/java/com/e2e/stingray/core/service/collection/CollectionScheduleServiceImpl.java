/*
 * Stores collection schedules through the DAO and passes every read result through the licensed
 * component service before returning it. Writes go to the DAO without that step. The per-device
 * lookup is built on the per-service read, so it can only choose schedules that have passed the
 * licensing step.
 */
package com.e2e.stingray.core.service.collection;

import com.e2e.stingray.core.data.dao.collection.CollectionScheduleDao;
import com.e2e.stingray.core.data.model.collection.CollectionSchedule;
import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.service.component.LicensedComponentService;

import java.util.stream.StreamSupport;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

@ApplicationScoped
public class CollectionScheduleServiceImpl implements CollectionScheduleService {

	@Inject
	private CollectionScheduleDao collectionScheduleDao;
	@Inject
	private LicensedComponentService licensedComponentService;

	@Override
	public void addSchedule(CollectionSchedule schedule) {
		collectionScheduleDao.insert(schedule);
	}

	@Override
	public Iterable<CollectionSchedule> retrieveSchedules() {
		return licensedComponentService.get(collectionScheduleDao.find());
	}

	@Override
	public Iterable<CollectionSchedule> retrieveSchedulesByService(String service) {
		return licensedComponentService.get(collectionScheduleDao.findByService(service));
	}

	@Override
	public CollectionSchedule retrieveSchedule(String name) {
		return licensedComponentService.get(collectionScheduleDao.find(name));
	}

	@Override
	public CollectionSchedule retrieveScheduleForDevice(Device device) {
		// A device with no managed service has no schedules to match against, so the lookup ends
		// here with null.
		String service = device.getManagedService();
		if (service == null) {
			return null;
		}
		// Schedules are sorted by their natural order before matching, so the first schedule in
		// that order that matches the device wins. If none match, the result is null.
		return StreamSupport.stream(retrieveSchedulesByService(service).spliterator(), false).sorted()
				.filter(s -> s.matches(device)).findFirst().orElse(null);
	}

	@Override
	public void updateSchedule(CollectionSchedule schedule) {
		collectionScheduleDao.update(schedule.getName(), schedule);
	}

	@Override
	public void removeSchedule(String name) {
		collectionScheduleDao.remove(name);
	}
}
