/*
 * Contract for managing collection schedules by name, for listing them all or per managed service,
 * and for choosing the schedule that applies to one device.
 */
package com.e2e.stingray.core.service.collection;

import com.e2e.stingray.core.data.model.collection.CollectionSchedule;
import com.e2e.stingray.core.data.model.device.Device;

public interface CollectionScheduleService {

	void addSchedule(CollectionSchedule schedule);

	Iterable<CollectionSchedule> retrieveSchedules();

	Iterable<CollectionSchedule> retrieveSchedulesByService(String service);

	CollectionSchedule retrieveSchedule(String name);

	CollectionSchedule retrieveScheduleForDevice(Device device);

	void updateSchedule(CollectionSchedule schedule);

	void removeSchedule(String name);
}
