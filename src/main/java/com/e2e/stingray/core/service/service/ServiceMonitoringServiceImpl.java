/*
 * Tracks the health of installed services. At start it loads the installed services into an
 * in-memory map keyed by id, registers "stingmq" broker instances as separate ping targets, and
 * schedules checkServices at the configured interval. Status messages and db change events arrive
 * through the routes and reach onServiceStatus and onDbEvent. Each status change updates the
 * in-memory entry and is written back to the installed service store. A read-write lock guards the
 * services map, and startService must run before any callback, because only it sets the map,
 * configuration and task.
 */
package com.e2e.stingray.core.service.service;

import com.e2e.stingray.core.data.model.configuration.ServiceMonitoringConfiguration;
import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.model.db.DbEvent;
import com.e2e.stingray.core.data.model.db.DbOperation;
import com.e2e.stingray.core.data.model.schedule.ScheduleTimeUnit;
import com.e2e.stingray.core.data.model.service.CoreServiceData;
import com.e2e.stingray.core.data.model.service.InstalledService;
import com.e2e.stingray.core.data.model.service.ServiceStatus;
import com.e2e.stingray.core.data.model.service.ServiceStatusMessage;
import com.e2e.stingray.core.service.ServiceException;
import com.e2e.stingray.core.service.activemq.ActiveMqMonitor;
import com.e2e.stingray.core.service.configuration.ConfigurationService;
import com.e2e.stingray.core.service.task.Task;
import com.e2e.stingray.core.service.task.TaskService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

import org.apache.camel.EndpointInject;
import org.apache.camel.ProducerTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ApplicationScoped
public class ServiceMonitoringServiceImpl extends AbstractManagedService implements ServiceMonitoringService {

    private static final Logger logger = LoggerFactory.getLogger(ServiceMonitoringServiceImpl.class);

    @Inject
    private ConfigurationService configurationService;

    @Inject
    private ServiceService serviceService;

    @Inject
    private TaskService taskService;

    @Inject
    @ServiceMonitoringServiceRoute
    private ServiceMonitoringServiceRoutes serviceMonitoringServiceRoutes;

    @EndpointInject(uri = "direct:serviceStatus")
    private ProducerTemplate producer;

    /**
     * Read at start and read again when the "serviceMonitoring" configuration document changes; it
     * supplies the check interval and the fail timeout, both in seconds.
     */
    private ServiceMonitoringConfiguration configuration;

    /**
     * Monitored services by id, holding only those loadService accepts; loadServices replaces the
     * whole map, and every read or write takes rwLock.
     */
    private Map<String, ServiceData> services;

    /**
     * Broker instances found among the installed services; they are pinged on each check and never
     * enter the services map.
     */
    private Map<String, ActiveMqMonitor> activeMqs = new ConcurrentHashMap<>();

    /**
     * True only if at least one broker answered during the most recent round of pings in
     * checkActiveMqServices.
     */
    private volatile boolean activeMqRunning;

    private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();

    private Task task;

    @Override
    public void startService() {

        logger.info("Service Monitoring Service started");

        try {

            // Services and configuration are loaded before scheduling because the interval comes
            // from the configuration; the routes start last, so incoming messages find the map and
            // configuration ready.
            loadServices();

            getConfiguration();

            // The interval is both the initial delay and the period, so an interval of 30 gives a
            // first check after 30 s and then one every 30 s.
            task = taskService
                    .scheduleAtFixedRate(this::checkServices, configuration.getInterval().intValue(),
                                         configuration.getInterval().intValue(), ScheduleTimeUnit.SECONDS);

            serviceMonitoringServiceRoutes.start();

        } catch (Exception e) {
            throw new ServiceException("Could not start Service Monitoring Service", e);
        }
    }

    private void loadServices() {

        rwLock.writeLock().lock();
        try {

            // Only services that pass loadService enter the map, and loadService also registers
            // broker monitors as a side effect; Collectors.toMap throws if two services share an
            // id.
            services = StreamSupport.stream(serviceService.retrieveInstalledServices().spliterator(), false)
                    .filter(this::loadService)
                    .collect(Collectors.toMap(InstalledService::getId,
                                              s -> new ServiceData(s.getId(),
                                                                   s.getName(),
                                                                   getServiceStatus(s))));

        } finally {
            rwLock.writeLock().unlock();
        }
    }

    private boolean loadService(InstalledService service) {

        // Broker instances are recognised by the name "stingmq" and are monitored by pinging their
        // IP address; returning false keeps them out of the services map.
        if (service.getName().equals("stingmq")) {

            activeMqs.put(service.getId(),
                          new ActiveMqMonitor(service.getDataAsString(CoreServiceData.IP_ADDRESS)));

            return false;

        } else {

            // services reached over https are not monitored
            return service.isMonitored() && service.getDataAsString(CoreServiceData.HTTPS) == null;
        }
    }

    /**
     * Gives each entry its starting monitoring status: INSTALLED and FAILED are kept, and any
     * other stored status starts as NOT_RUNNING until a status message arrives.
     */
    private ServiceStatus getServiceStatus(InstalledService service) {

        switch (service.getStatus()) {

            case INSTALLED:
                return ServiceStatus.INSTALLED;

            case FAILED:
                return ServiceStatus.FAILED;

            default:
                return ServiceStatus.NOT_RUNNING;
        }
    }

    /**
     * Scheduled body: brokers are pinged first, and failure detection is skipped when none
     * answered, because status updates travel over the broker and running services would otherwise
     * be marked failed for missing updates.
     */
    private void checkServices() {

        // monitor active mq instances

        checkActiveMqServices();

        // service status updates arrive via active mq

        if (!activeMqRunning) {
            return;
        }

        rwLock.writeLock().lock();
        try {

            // The write lock is held because serviceFailed and updateService change entries;
            // updateService takes the write lock again, which the reentrant lock allows on the
            // same thread.
            services.values()
                    .stream()
                    .filter(this::serviceFailed)
                    .forEach(d -> updateService(d, ServiceStatus.FAILED));

        } finally {
            rwLock.writeLock().unlock();
        }
    }

    private void checkActiveMqServices() {

        // Reset before pinging so the flag reflects only this round; with no brokers registered it
        // stays false and checkServices stops after the pings.
        activeMqRunning = false;

        activeMqs.forEach((serviceId, activeMqMonitor) -> {

            ServiceStatus status;

            // A broker's status is written straight to the store and is not kept in the services
            // map.
            if (activeMqMonitor.pingActiveMq()) {

                status = ServiceStatus.RUNNING;
                activeMqRunning = true;

            } else {

                status = ServiceStatus.FAILED;
            }

            logger.debug("activemq {} status: {}", serviceId, status);

            updateServiceStatus(serviceId, status);

        });
    }

    /**
     * Example: timestamp 10:00:00 with failTimeout 60 gives failTime 10:01:00, so at 10:01:05 a
     * RUNNING entry returns true and the caller marks it FAILED, while a NOT_RUNNING entry gets a
     * fresh timestamp and a store write; INSTALLED and FAILED entries are left alone.
     */
    private boolean serviceFailed(ServiceData data) {

        Timestamp failTime = data.timestamp.plusSeconds(configuration.getFailTimeout().intValue());

        if (Timestamp.now().isAfter(failTime)) {

            // if running service did not update for long enough change status

            if (data.status == ServiceStatus.RUNNING) {

                return true;
            }

            // refresh the timestamp and stored status of a service that is not running

            else if (data.status == ServiceStatus.NOT_RUNNING) {

                updateService(data, ServiceStatus.NOT_RUNNING);
            }
        }

        return false;
    }

    /**
     * Looks up the entry under the read lock and releases it before updateService, because a read
     * lock cannot be upgraded to the write lock, and holding it would deadlock; unknown ids, such
     * as brokers or https services, are ignored.
     */
    public void onServiceStatus(ServiceStatusMessage serviceStatus) {

        ServiceData data;

        rwLock.readLock().lock();
        try {

            data = services.get(serviceStatus.getId());

        } finally {
            rwLock.readLock().unlock();
        }

        if (data == null) {

            logger.debug("service data not found: {}", serviceStatus.getId());
            return;
        }

        logger.debug("status of service {} is {}", data.name, serviceStatus.getStatus());

        updateService(data, serviceStatus.getStatus());
    }

    /**
     * Status and timestamp are changed on the shared entry before the lock is taken, and the same
     * object is put back; the fresh timestamp stops serviceFailed from firing until another full
     * fail timeout has passed.
     */
    private void updateService(ServiceData data, ServiceStatus status) {

        data.status = status;
        data.timestamp = Timestamp.now();

        rwLock.writeLock().lock();
        try {

            services.put(data.id, data);

        } finally {
            rwLock.writeLock().unlock();
        }

        updateServiceStatus(data.id, status);
    }

    /**
     * Sends a partial record carrying only the id and the status to the store.
     */
    private void updateServiceStatus(String id, ServiceStatus status) {

        InstalledService service = new InstalledService(id);
        service.setStatus(status);

        serviceService.updateInstalledService(service);
    }

    /**
     * Inserts into installedServices add an entry, deletes remove it, and a change to the
     * "serviceMonitoring" configuration reloads the settings; any Throwable is logged, so a bad
     * event does not propagate into the route.
     */
    public void onDbEvent(DbEvent event) {

        logger.debug("{}", event);

        try {

            if (event.getCollection().equals("installedServices") &&
                event.getOperation() == DbOperation.INSERT) {

                addService(event.getId());

            } else if (event.getCollection().equals("installedServices") &&
                       event.getOperation() == DbOperation.DELETE) {

                removeService(event.getId());

            } else if (event.getCollection().equals("configuration") &&
                       event.getId().equals("serviceMonitoring")) {

                getConfiguration();
            }

        } catch (Throwable t) {

            logger.warn("error handling db event", t);
        }
    }

    /**
     * The event carries only the id, so the record is read back from the store; the new entry
     * takes the stored status as it is, without the mapping in getServiceStatus.
     */
    private void addService(String id) {

        InstalledService service = serviceService.retrieveInstalledService(id);
        if (service == null) {

            logger.warn("installed service not found: {}", id);
            return;
        }

        rwLock.writeLock().lock();
        try {

            // A "stingmq" insert registers a broker monitor here and adds nothing to the services
            // map.
            if (loadService(service)) {

                services.put(service.getId(),
                             new ServiceData(service.getId(), service.getName(), service.getStatus()));
            }

        } finally {
            rwLock.writeLock().unlock();
        }
    }

    private void removeService(String id) {

        rwLock.writeLock().lock();
        try {

            services.remove(id);

        } finally {
            rwLock.writeLock().unlock();
        }
    }

    /**
     * Replaces the configuration reference, and the next scheduled check reads the new
     * interval-independent fail timeout.
     */
    private void getConfiguration() {

        configuration = configurationService.retrieveConfiguration(ServiceMonitoringConfiguration.class);
    }

    /**
     * Mutable per-service record: id and name are fixed, updateService replaces status and
     * timestamp, and the timestamp starts at creation time.
     */
    private class ServiceData {

        final String id;
        final String name;

        ServiceStatus status;
        Timestamp timestamp;

        ServiceData(String id, String name, ServiceStatus status) {

            this.id = id;
            this.name = name;
            this.status = status;
            timestamp = Timestamp.now();
        }
    }

    @Override
    public void stopService() {

        logger.info("Service Monitoring Service stopped");

        // The routes stop first so that no message arrives while the task is cancelled and the
        // maps are cleared.
        serviceMonitoringServiceRoutes.stop();

        taskService.cancelTask(task);

        rwLock.writeLock().lock();
        try {

            services.clear();
            activeMqs.clear();

        } finally {
            rwLock.writeLock().unlock();
        }
    }
}
