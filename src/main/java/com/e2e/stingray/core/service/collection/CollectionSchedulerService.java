/*
 * Contract for a managed service that runs the collection jobs of one named service. It also
 * reports which devices a schedule collects from and which collector handles a device for each
 * collection type.
 */
package com.e2e.stingray.core.service.collection;

import com.e2e.stingray.core.data.model.collection.CollectionSchedule;
import com.e2e.stingray.core.data.model.collection.CollectionType;
import com.e2e.stingray.core.data.model.collection.Collector;
import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.service.service.ManagedService;

import java.util.List;

public interface CollectionSchedulerService extends ManagedService {

	void start(String service);

	List<Device> getDevicesForCollection(CollectionSchedule collectionSchedule);

	Collector getCollectorForDevice(Device device, CollectionType type);
}
