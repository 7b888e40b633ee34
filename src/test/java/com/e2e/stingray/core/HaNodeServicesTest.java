package com.e2e.stingray.core;

import static com.e2e.stingray.core.TestProgram.await;
import static com.e2e.stingray.core.TestProgram.awaitHaServices;
import static com.e2e.stingray.core.TestProgram.bean;
import static com.e2e.stingray.core.TestProgram.brokerConnection;
import static com.e2e.stingray.core.TestProgram.model;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e2e.stingray.core.data.model.backup.DeviceBackupConfig;
import com.e2e.stingray.core.data.model.backup.DeviceBackupRequest;
import com.e2e.stingray.core.data.model.collection.IcmpCollectionRequest;
import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.model.device.CoreDeviceData;
import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.model.device.DeviceFilter;
import com.e2e.stingray.core.data.model.observation.DeviceObservation;
import com.e2e.stingray.core.service.ServiceLocator;
import com.e2e.stingray.core.service.backup.DeviceBackupConfigService;
import com.e2e.stingray.core.service.backup.DeviceBackupManager;
import com.e2e.stingray.core.service.backup.DeviceBackupRunner;
import com.e2e.stingray.core.service.device.DeviceService;
import com.e2e.stingray.core.service.kpi.AvailabilityKpi;
import com.e2e.stingray.core.service.kpi.KpiService;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoDatabase;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Session;

import org.bson.Document;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The services that the launcher starts beside the core ones: file management on every host, and
 * the collection scheduler, derived data, KPIs and device backups on the HA node. Needs the servers
 * that bin/test starts.
 */
class HaNodeServicesTest {

    private static final Path OLD_LOG = new File("home/logs/ha-test-old.log").toPath();
    private static final Path NEW_LOG = new File("home/logs/ha-test-new.log").toPath();

    private static DeviceService deviceService;

    private static long started;

    @BeforeAll
    static void start() throws Exception {
        started = System.currentTimeMillis();
        Files.createDirectories(OLD_LOG.getParent());
        Files.write(OLD_LOG, new byte[]{1});
        Files.setLastModifiedTime(OLD_LOG, FileTime.from(Instant.now().minus(40, ChronoUnit.DAYS)));
        Files.write(NEW_LOG, new byte[]{1});

        // stored before the start, which reads derived data, schedules and collectors
        try (MongoClient client = MongoClients.create("mongodb://stingray:stingray@localhost:27017/stingray")) {
            MongoDatabase db = client.getDatabase("stingray");
            db.getCollection("derivedData").insertOne(Document.parse("{_id: 'ha-available', triggerType: 'DATA',"
                    + " _class: 'com.e2e.stingray.core.data.model.data.DeviceAvailable', deviceSelector: {devices: ['ha-3']}}"));
            db.getCollection("deviceFilters").insertOne(Document.parse("{_id: 'ha-routers', predicate: {name: 'name',"
                    + " value: 'ha router', _class: 'com.e2e.stingray.core.data.model.query.PredicateBuilder$StartsWithPredicate'}}"));
            db.getCollection("devices").insertMany(Arrays.asList(
                    Document.parse("{_id: 'ha-1', name: 'ha router 1', managedService: 'core'}"),
                    Document.parse("{_id: 'ha-2', name: 'ha router 2', managedService: 'core'}"),
                    Document.parse("{_id: 'ha-3', name: 'switch 3', managedService: 'core'}")));
            db.getCollection("collectors").insertOne(Document.parse(
                    "{_id: 'ha-icmp', service: 'core', type: 'AVAILABILITY', deviceFilter: 'ha-routers'}"));
            db.getCollection("collectionSchedules").insertOne(Document.parse("{_id: 'ha-schedule', service: 'core',"
                    + " order: 1, availabilityInterval: 1, deviceSelector: {devices: ['ha-1', 'ha-2', 'ha-3']}}"));
        }

        TestProgram.start();
        deviceService = ServiceLocator.getDeviceService();
        awaitHaServices();

        // the KPI runs on the interval of the kpi configuration, a minute
        submitAvailability("ha-1", 100);
        submitAvailability("ha-2", 50);
        bean(KpiService.class).addKpi(model(AvailabilityKpi.class, "name", "ha-kpi", "interval", 10,
                "intervalUnit", "MINUTES", "deviceSelector", Map.of("devices", List.of("ha-1", "ha-2"))));
    }

    private static void submitAvailability(String id, int availability) {
        Device device = new Device(id);
        device.setData(CoreDeviceData.AVAILABILITY, availability);
        ServiceLocator.getObservationService().submitData(device);
    }

    @Test
    void cleanupDeletesFilesPastTheRetentionPolicy() throws Exception {
        await(() -> !Files.exists(OLD_LOG), 30);
        assertTrue(Files.exists(NEW_LOG));
    }

    @Test
    void derivedDataIsCalculatedWhenAnObservationIsInserted() throws Exception {
        await(() -> {
            submitAvailability("ha-3", 100);
            return Boolean.TRUE.equals(deviceService.retrieveDevice("ha-3").getDataAsBoolean(CoreDeviceData.AVAILABLE));
        }, 30);
        // ha-1 is not selected by the definition
        assertEquals(null, deviceService.retrieveDevice("ha-1").getDataAsBoolean(CoreDeviceData.AVAILABLE));
    }

    @Test
    void kpiIsStoredAsAnObservationOnItsInterval() throws Exception {
        Timestamp start = Timestamp.now().minusSeconds(120);
        List<DeviceObservation> observations = new ArrayList<>();
        await(() -> {
            observations.clear();
            ServiceLocator.getObservationService().retrieveObservations("ha-kpi", start, Timestamp.now()).forEach(observations::add);
            return !observations.isEmpty();
        }, 90);
        assertEquals(75.0, observations.get(0).getDataAsDouble(CoreDeviceData.AVAILABILITY));
    }

    @Test
    void collectionScheduleSendsAvailabilityRequestsForTheDevicesOfItsCollector() throws Exception {
        Connection connection = brokerConnection();
        try {
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            MessageConsumer consumer = session.createConsumer(session.createQueue("icmpService"));

            Set<String> requested = ConcurrentHashMap.newKeySet();
            long deadline = System.currentTimeMillis() + 100_000;
            while (requested.size() < 2 && System.currentTimeMillis() < deadline) {
                ObjectMessage m = (ObjectMessage) consumer.receive(1000);
                // the broker keeps the requests of earlier runs
                if (m != null && m.getJMSTimestamp() >= started && m.getObject() instanceof IcmpCollectionRequest) {
                    requested.add(((IcmpCollectionRequest) m.getObject()).getDeviceId());
                }
            }
            assertEquals(Set.of("ha-1", "ha-2"), requested);
        } finally {
            connection.close();
        }
    }

    @Test
    void deviceBackupRunsTheRunnerForEachDeviceOfTheConfigFilter() throws Exception {
        DeviceBackupConfig config = new DeviceBackupConfig();
        config.setName("ha-backup");
        config.setDeviceFilter("ha-routers");
        bean(DeviceBackupConfigService.class).addDeviceBackupConfig(config);

        Set<String> backedUp = ConcurrentHashMap.newKeySet();
        DeviceBackupRunner runner = new DeviceBackupRunner() {
            @Override
            public List<Device> getDevices(DeviceFilter filter) {
                return StreamSupport.stream(deviceService.retrieveDevices().spliterator(), false)
                        .filter(filter.getPredicate()).collect(Collectors.toList());
            }

            @Override
            public void backupDevice(DeviceBackupRequest request, Device device) {
                backedUp.add(device.getId());
            }
        };
        bean(DeviceBackupManager.class).runDeviceBackup(
                model(DeviceBackupRequest.class, "_id", "ha-backup-now", "config", "ha-backup", "priority", 0), runner);
        await(() -> backedUp.size() == 2, 10);
        assertEquals(Set.of("ha-1", "ha-2"), backedUp);
    }
}
