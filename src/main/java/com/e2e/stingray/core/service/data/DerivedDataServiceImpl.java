/*
 * Runs derived-data calculations for devices, driven either by schedules or by newly inserted
 * observations. initService reads every derived data definition once: schedule-triggered ones
 * become scheduler jobs, and the rest are indexed under each input data name they use.
 * startService then builds the worker pool and starts the routes that deliver db events to this
 * bean. onDbEvent hands each inserted observation to a pool task, which finds the matching derived
 * data and queues one calculation per match. Each calculation writes its results back through
 * deviceService. The in-memory index is built only during initService, so addData, updateData and
 * removeData change the store alone.
 */
package com.e2e.stingray.core.service.data;

import com.e2e.stingray.core.data.dao.data.DerivedDataDao;
import com.e2e.stingray.core.data.model.configuration.DerivedDataServiceConfiguration;
import com.e2e.stingray.core.data.model.data.DerivedData;
import com.e2e.stingray.core.data.model.db.DbEvent;
import com.e2e.stingray.core.data.model.db.DbOperation;
import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.model.device.DeviceData;
import com.e2e.stingray.core.data.model.observation.DeviceObservation;
import com.e2e.stingray.core.data.model.rule.TriggerType;
import com.e2e.stingray.core.data.model.schedule.Schedule;
import com.e2e.stingray.core.data.model.schedule.ScheduleBuilder;
import com.e2e.stingray.core.data.model.schedule.Trigger;
import com.e2e.stingray.core.data.model.schedule.TriggerBuilder;
import com.e2e.stingray.core.service.ServiceException;
import com.e2e.stingray.core.service.component.LicensedComponentService;
import com.e2e.stingray.core.service.configuration.ConfigurationService;
import com.e2e.stingray.core.service.device.DeviceService;
import com.e2e.stingray.core.service.observation.ObservationService;
import com.e2e.stingray.core.service.schedule.ScheduleService;
import com.e2e.stingray.core.service.scheduler.Scheduler;
import com.e2e.stingray.core.service.service.AbstractManagedService;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ApplicationScoped
public class DerivedDataServiceImpl extends AbstractManagedService implements DerivedDataService {

    private static final Logger logger = LoggerFactory.getLogger(DerivedDataServiceImpl.class);

    /**
     * Group shared by every job made in scheduleData; each job in it is named "deriveData:" plus
     * the derived data name, e.g. "deriveData:avg".
     */
    private static final String JOB_GROUP = "derivedData";

    @Inject
    private ConfigurationService configurationService;

    @Inject
    private DerivedDataDao derivedDataDao;

    @Inject
    private DeviceService deviceService;

    @Inject
    private ObservationService observationService;

    @Inject
    private ScheduleService scheduleService;

    @Inject
    private Scheduler scheduler;

    @Inject
    private Instance<DeriveData> deriveDataInstance;

    @Inject
    private LicensedComponentService licensedComponentService;

    @Inject
    @DerivedDataServiceRoute
    private DerivedDataServiceRoutes derivedDataServiceRoutes;

    /**
     * Null until startService runs, so calculateData and the observation path must not be reached
     * before then; both task kinds share this one pool.
     */
    private ExecutorService executorService;

    // Map<deviceData, Set<derivedData>>
    private final Map<String, Set<DerivedData>> data = new HashMap<>();

    @Override
    public void initService() {
        logger.info("initialize Derived Data Service");

        // Any failure while loading, including a bad schedule lookup, surfaces as a
        // ServiceException so the service does not start half-loaded.
        try {
            // load data
            loadData();

        } catch (Exception e) {
            throw new ServiceException("Could not initialize Derived Data Service", e);
        }
    }

    @Override
    public void startService() {
        logger.info("Derived Data Service started");

        try {
            // The thread count comes from configuration; newFixedThreadPool rejects a value below
            // 1 with IllegalArgumentException, which is rethrown here as a ServiceException.
            DerivedDataServiceConfiguration configuration = configurationService.retrieveConfiguration(DerivedDataServiceConfiguration.class);

            executorService = Executors.newFixedThreadPool(configuration.getNumThreads(),
                    new ThreadFactoryBuilder().setNameFormat("derived-data-%d").build());

            // start routes
            derivedDataServiceRoutes.start();

        } catch (Exception e) {
            throw new ServiceException("Could not start Derived Data Service", e);
        }
    }

    @Override
    public void addData(DerivedData data) {
        derivedDataDao.insert(data);
    }

    @Override
    public DerivedData retrieveData(String name) {
        return derivedDataDao.find(name);
    }

    @Override
    public Iterable<DerivedData> retrieveData() {
        // loadData reads through this same licensed view, so only what licensedComponentService
        // returns is scheduled or indexed.
        return licensedComponentService.get(derivedDataDao.find());
    }

    @Override
    public void updateData(DerivedData data) {
        // The stored record is matched by the name inside the object, so renaming through this
        // call targets the new name.
        derivedDataDao.update(data.getName(), data);
    }

    @Override
    public void removeData(String name) {
        derivedDataDao.remove(name);
    }

    @Override
    public void calculateData(DerivedData data, Device device) {
        // Returns at once; the calculation and device update happen later on a pool thread, in no
        // fixed order relative to other calls.
        executorService.execute(new RunCalculateData(data, device));
    }

    private void loadData() {
        // Processed one by one on the calling thread, which keeps the unsynchronized index writes
        // in loadData(DerivedData) single-threaded.
        StreamSupport.stream(retrieveData().spliterator(), false)
                .forEach(this::loadData);
    }

    private void loadData(DerivedData data) {
        // Schedule-triggered data never enter the index, so an observation insert never
        // recalculates them.
        if (data.getTriggerType() == TriggerType.SCHEDULE) {
            scheduleData(data);

        } else {
            Set<String> used = data.getDataUsed();
            used.forEach(d -> {
                // Each input name gets its own set; e.g. data A using {temp, hum} and B using
                // {temp} yield temp -> {A, B} and hum -> {A}.
                Set<DerivedData> derivedData = this.data.computeIfAbsent(d, v -> new HashSet<>());
                derivedData.add(data);
            });
        }
    }

    private void scheduleData(DerivedData data) {
        // A job object from CDI is tied to one derived data through its name, group and data.
        DeriveData deriveData = deriveDataInstance.get();
        deriveData.setName("deriveData:" + data.getName());
        deriveData.setGroup(JOB_GROUP);
        deriveData.setData(data);

        Schedule schedule = getSchedule(data);
        // A null schedule, from an unknown schedule name, leaves the data with no job and only the
        // error logged in getSchedule.
        if (schedule != null) {
            // schedule
            scheduler.schedule(deriveData, schedule);
        }
    }

    private Schedule getSchedule(DerivedData data) {
        Schedule schedule;
        // A named schedule wins over interval and unit, which are then ignored.
        if (data.getSchedule() != null) {
            schedule = scheduleService.retrieveSchedule(data.getSchedule());
            if (schedule == null) {
                logger.error("schedule {} not found for derived data {}", data.getSchedule(), data.getName());
            }

        } else {
            // First run is one interval after loading, then every interval; e.g. interval 5 with a
            // minute unit loaded at 10:00 first fires at 10:05.
            Trigger trigger = new TriggerBuilder()
                    .interval(data.getInterval())
                    .unit(data.getUnit())
                    .startTime(LocalDateTime.now().plus(data.getInterval(), data.getUnit().toChronoUnit()))
                    .build();
            schedule = new ScheduleBuilder(null)
                    .trigger(trigger)
                    .build();
        }

        return schedule;
    }

    @SuppressWarnings("unused")
    public void onDbEvent(DbEvent event) {
        logger.debug("{}", event);

        try {
            // Only inserts into the observations collection trigger work; updates, deletes and
            // other collections are logged and dropped.
            if (event.getCollection().equals("observations") &&
                    event.getOperation() == DbOperation.INSERT) {

                onDeviceObservation(event.getId());
            }

        } catch (Throwable t) {
            // Throwable is caught so a failing event is logged and never propagates back into the
            // route delivering it.
            logger.warn("error handling db event", t);
        }
    }

    private void onDeviceObservation(String observationId) {
        executorService.execute(new RunDeriveData(observationId));
    }

    private class RunDeriveData implements Runnable {

        private final String observationId;

        RunDeriveData(String observationId) {
            this.observationId = observationId;
        }

        @Override
        public void run() {
            DeviceObservation observation = observationService.retrieveObservation(observationId);
            if (observation == null) {
                logger.debug("observation not found: {}", observationId);
                return;
            }

            Device device = deviceService.retrieveDeviceByObservation(observation);
            if (device == null) {
                return;
            }

            // Merges the derived data of every input name present; with the index above, an
            // observation carrying temp and hum gives {A, B}, and since the index stores the same
            // instances, A reached through both names is collected once.
            Set<DerivedData> dd = observation.getData().stream()
                    .map(data::get)
                    .filter(Objects::nonNull)
                    .flatMap(Collection::stream)
                    .collect(Collectors.toSet());

            // Each remaining entry is queued as its own pool task, so calculations for one
            // observation may run in parallel.
            dd.stream()
                    .filter(d -> d.getDeviceSelector().includes(device))
                    .forEach(d -> calculateData(d, device));
        }
    }

    private class RunCalculateData implements Runnable {

        private final DerivedData data;
        private final Device device;

        RunCalculateData(DerivedData data, Device device) {
            this.data = data;
            this.device = device;
        }

        @Override
        public void run() {

            // A null result means nothing is written for this device.
            Map<DeviceData, Object> values = data.calculate(device);
            if (values != null) {
                // A fresh Device holding only the id and the computed values is passed to
                // updateDevice, rather than the device that was read.
                Device d = new Device(device.getId());
                values.forEach(d::setData);
                deviceService.updateDevice(d);
            }
        }
    }

    @Override
    public void stopService() {
        // shutdownNow interrupts running calculations and drops queued ones, so pending derived
        // values are lost on stop.
        logger.info("Derived Data Service stopped");

        // shutdown executor service
        executorService.shutdownNow();
    }
}
