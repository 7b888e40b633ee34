/*
 * Runs a service only while this host holds a named distributed lock. initService records this
 * host's service id and hostname, then schedules checkServiceState at once and then at every
 * configured interval. Each check extends the lock while the service is started, and stops it and
 * returns to WAITING if the extension fails; otherwise it tries to take the lock and starts the
 * service once. initMonitoring, for subclasses, marks the service RUNNING and then sends a RUNNING
 * message every monitoring interval. stop sets a flag that silences later checks and sends,
 * cancels both tasks and stops the service if it was started.
 */
package com.e2e.stingray.core.service.service;

import com.e2e.stingray.core.data.model.configuration.HaServiceConfiguration;
import com.e2e.stingray.core.data.model.configuration.ServiceMonitoringConfiguration;
import com.e2e.stingray.core.data.model.schedule.ScheduleTimeUnit;
import com.e2e.stingray.core.data.model.service.CoreServiceData;
import com.e2e.stingray.core.data.model.service.InstalledService;
import com.e2e.stingray.core.data.model.service.ServiceState;
import com.e2e.stingray.core.data.model.service.ServiceStatus;
import com.e2e.stingray.core.data.model.service.ServiceStatusMessage;
import com.e2e.stingray.core.service.configuration.ConfigurationService;
import com.e2e.stingray.core.service.lock.DistributedLockService;
import com.e2e.stingray.core.service.task.Task;
import com.e2e.stingray.core.service.task.TaskService;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import org.apache.camel.EndpointInject;
import org.apache.camel.ProducerTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages a service configured for high availability. Uses a {@link DistributedLockService} to ensure that only one running instance of a service exists in
 * the cluster.
 * <p>
 * Optionally reports the running status of the service at a fixed interval.
 */
public abstract class HaService implements ManagedService {

    private static final Logger logger = LoggerFactory.getLogger(HaService.class);

    @Inject
    private ConfigurationService configurationService;

    @Inject
    private ServiceService serviceService;

    @Inject
    private TaskService taskService;

    @Inject
    private DistributedLockService distributedLockService;

    @EndpointInject
    private ProducerTemplate producer;

    /**
     * Taken from this host's installed service; used as the lock owner and in every status update.
     */
    protected String serviceId;

    protected String host;

    private String name;

    /**
     * Only the compareAndSet in startHaService sets it to true, so startService runs once per lock
     * acquisition.
     */
    protected final AtomicBoolean started = new AtomicBoolean(false);

    /**
     * Moves to RUNNING on start and back to WAITING on lock loss; it is read only for debug
     * logging.
     */
    private ServiceState state = ServiceState.WAITING;

    /**
     * Volatile because task threads read it after stop sets it on another thread.
     */
    private volatile boolean stopped = false;

    private Task serviceTask;
    private Task monitoringTask;

    /**
     * Throws before any task is scheduled if this host has no installed service record.
     */
    protected void initService(String name) {

        InstalledService service = serviceService.getInstalledService();

        if (service == null) {
            throw new RuntimeException("Could not find installed service");
        }

        serviceId = service.getId();
        host = service.getDataAsString(CoreServiceData.HOSTNAME);

        this.name = name;

        HaServiceConfiguration haServiceConfiguration = configurationService.retrieveConfiguration(HaServiceConfiguration.class);
        int interval = haServiceConfiguration.getCheckStateInterval();

        // No initial delay, so the first lock attempt runs at once. With an interval of 10, checks
        // run at 0, 10 and 20 seconds.
        serviceTask = taskService.scheduleAtFixedRate(this::checkServiceState, 0, interval, ScheduleTimeUnit.SECONDS);
    }

    private void checkServiceState() {

        if (stopped) {
            return;
        }

        logger.debug("check service state [{}] = {}", name, state);

        // When the service is started and the extension succeeds, control still falls to the lock
        // call below; the compareAndSet in startHaService keeps a second success from starting the
        // service again.
        if (started.get() && !distributedLockService.extendLock(name, serviceId)) {

            // service was locked and now is unable to extend the lock...switch to waiting state
            logger.info("unable to extend lock... stopping service");
            // stopService runs before started is cleared, so isStarted still reads true while the
            // service is stopping.
            stopService();
            started.set(false);
            state = ServiceState.WAITING;

        } else if (distributedLockService.lock(name, serviceId)) {

            logger.info("lock acquired... starting service");
            startHaService();
        }
    }

    private void startHaService() {

        if (started.compareAndSet(false, true)) {

            // Once stop has been called, startup is skipped even though the lock was just taken.
            if (!stopped) {

                state = ServiceState.RUNNING;

                startService();
            }
        }
    }

    /**
     * Writes RUNNING once, then sends a RUNNING message every interval seconds, with the first one
     * interval after this call.
     */
    protected void initMonitoring() {

        updateServiceStatus(ServiceStatus.RUNNING);

        ServiceMonitoringConfiguration configuration = configurationService.retrieveConfiguration(ServiceMonitoringConfiguration.class);
        int interval = configuration.getInterval();

        monitoringTask = taskService.scheduleAtFixedRate(this::sendServiceStatus, interval, interval, ScheduleTimeUnit.SECONDS);
    }

    protected void updateServiceStatus(ServiceStatus status) {

        InstalledService service = new InstalledService(serviceId);
        service.setStatus(status);
        serviceService.updateInstalledService(service);
    }

    /**
     * Scheduled form of the send; after stop it sends nothing even if the task fires again.
     */
    private void sendServiceStatus() {

        if (!stopped) {
            sendServiceStatus(ServiceStatus.RUNNING);
        }
    }

    protected void sendServiceStatus(ServiceStatus status) {

        // The message carries this host's service id and the given status to the
        // direct:serviceStatus Camel endpoint.
        producer.sendBody("direct:serviceStatus", new ServiceStatusMessage(serviceId, status));
    }

    /**
     * CoreServiceManager uses this to decide whether to stop the lock-guarded tier.
     */
    public boolean isStarted() {
        return started.get();
    }

    @Override
    public void stop() {

        // Set before the cancels, so any check or send that begins afterwards returns early.
        stopped = true;

        taskService.cancelTask(serviceTask);
        taskService.cancelTask(monitoringTask);

        // stopService runs only if a lock acquisition had started the service.
        if (started.get()) {
            stopService();
        }
    }
}
