/*
 * Job that runs one collection pass for a schedule and a collection type. It asks the scheduler
 * service for the schedule's devices and groups them by the collector that handles each device for
 * that type. It then calls each collector once with its batch of devices. The schedule and type
 * must be set through the setters before execute runs, because execute reads both.
 */
package com.e2e.stingray.core.service.collection;

import com.e2e.stingray.core.data.model.collection.CollectionSchedule;
import com.e2e.stingray.core.data.model.collection.CollectionType;
import com.e2e.stingray.core.data.model.collection.Collector;
import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.model.job.Job;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RunCollection extends Job {
    private static final Logger logger = LoggerFactory.getLogger(RunCollection.class);
    @Inject
    private CollectionSchedulerService collectionSchedulerService;

    private CollectionSchedule schedule;
    private CollectionType type;

    public void execute() {
        List<Device> devices = collectionSchedulerService.getDevicesForCollection(schedule);
        // A null or empty device list ends the run early, with only a debug log.
        if (CollectionUtils.isEmpty(devices)) {
            logger.debug("no devices found for collection {}/{} ...skipping", schedule.getName(), type);
            return;
        }

        Map<Collector, List<Device>> collections = new HashMap<>();
        for(Device device : devices) {
            Collector collector = collectionSchedulerService.getCollectorForDevice(device, type);
            // Devices with no collector for this type are dropped without notice. Grouping relies
            // on Collector equality and hashing: three devices mapping to collectors A, A and B
            // yield two runs, A with two devices and B with one.
            if (collector != null) {
                List<Device> deviceList = collections.computeIfAbsent(collector, v -> new ArrayList<>());
                deviceList.add(device);
            }
        }

        collections.forEach(this::runCollection);
    }

    private void runCollection(Collector collector, List<Device> devices) {
        logger.debug("run collection {} [{}]", collector.getName(), schedule.getName());
        collector.run(schedule, devices);
    }

    public void setSchedule(CollectionSchedule schedule) {
        this.schedule = schedule;
    }

    public void setType(CollectionType type) {
        this.type = type;
    }
}
