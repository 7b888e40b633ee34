/*
 * Starts and stops a host's core services in two tiers. start(serviceId, serviceManager) starts
 * the per-host components and monitors, then runs this object as a threaded service whose
 * startService gives the name core to CoreHaService.initService for lock checks. While that lock
 * is held, CoreHaService calls startServices, which starts the lock-guarded services and then the
 * extra ServiceManager; stopServices does the same stops on lock loss. stop then ends every
 * service with a time limit, the lock-guarded tier only if HA reports it started, and finally
 * shuts down the scheduler.
 */
package com.e2e.stingray.core.service.service;

import com.e2e.stingray.core.service.ServiceException;
import com.e2e.stingray.core.service.alert.AlertService;
import com.e2e.stingray.core.service.authorization.AuthorizationService;
import com.e2e.stingray.core.service.blackout.BlackoutService;
import com.e2e.stingray.core.service.blackout.CoreBlackoutService;
import com.e2e.stingray.core.service.component.LicensedComponentService;
import com.e2e.stingray.core.service.data.DataManagementService;
import com.e2e.stingray.core.service.data.UnitConversionService;
import com.e2e.stingray.core.service.db.DbEventService;
import com.e2e.stingray.core.service.device.DeviceDataService;
import com.e2e.stingray.core.service.device.DeviceFilterService;
import com.e2e.stingray.core.service.device.DeviceGroupService;
import com.e2e.stingray.core.service.job.JobSchedulerService;
import com.e2e.stingray.core.service.job.JobService;
import com.e2e.stingray.core.service.jvm.JvmMonitoringService;
import com.e2e.stingray.core.service.notification.EmailNotifier;
import com.e2e.stingray.core.service.report.CoreReportService;
import com.e2e.stingray.core.service.ruleengine.RuleEngine;
import com.e2e.stingray.core.service.scheduler.Scheduler;
import com.e2e.stingray.core.service.syslog.SyslogServer;
import com.e2e.stingray.core.service.user.UserService;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ApplicationScoped
public class CoreServiceManager extends AbstractManagedService implements ServiceManager {

    private static final Logger logger = LoggerFactory.getLogger(CoreServiceManager.class);

    /**
     * Lock name given to CoreHaService, so every host using this manager competes for the same
     * lock.
     */
    public static final String NAME = "core";

    @Inject
    private AlertService alertService;

    @Inject
    private AppMonitoringService appMonitoringService;

    @Inject
    private AuthorizationService authorizationService;

    @Inject
    @CoreBlackoutService
    private BlackoutService blackoutService;

    @Inject
    private CoreReportService coreReportService;

    @Inject
    private DataManagementService dataManagementService;

    @Inject
    private DbEventService dbEventService;

    @Inject
    private DeviceDataService deviceDataService;

    @Inject
    private DeviceFilterService deviceFilterService;

    @Inject
    private DeviceGroupService deviceGroupService;

    @Inject
    private EmailNotifier emailNotifier;

    @Inject
    private JobSchedulerService jobSchedulerService;

    @Inject
    private JobService jobService;

    @Inject
    private JvmMonitoringService jvmMonitoringService;

    @Inject
    private LicensedComponentService licensedComponentService;

    @Inject
    private RuleEngine ruleEngine;

    @Inject
    private ServiceMonitoringService serviceMonitoringService;

    @Inject
    private UnitConversionService unitConversionService;

    @Inject
    private UserService userService;

    @Inject
    private SyslogServer syslogServer;

    @Inject
    private Scheduler scheduler;

    /**
     * Calls back into startServices and stopServices when the lock is gained or lost.
     */
    @Inject
    private CoreHaService haService;

    /**
     * Extra manager started after, and stopped after, the lock-guarded core tier; null means there
     * is none.
     */
    private ServiceManager serviceManager;

    /**
     * Stores serviceManager before start() begins the HA checks, because a check that takes the
     * lock calls startServices, which reads it.
     */
    public void start(String serviceId, ServiceManager serviceManager) {

        logger.info("starting core services for service [{}]", serviceId);

        this.serviceManager = serviceManager;

        // start components that are required on each host
        licensedComponentService.start();
        deviceDataService.start();
        authorizationService.start();
        userService.start();
        deviceGroupService.start();
        deviceFilterService.start();
        emailNotifier.start();
        unitConversionService.start();
        jobService.start();

        // start managed services
        jvmMonitoringService.start(serviceId);
        // Both calls return once the service has started or launched its thread; the app monitor's
        // startService runs on its own thread.
        appMonitoringService.start();

        // Launches this object's thread, whose startService begins the lock checks, so the
        // lock-guarded tier can start only after everything above has started.
        start();
    }

    @Override
    public void startService() {

        logger.info("Core Service Manager started");

        try {
            // Schedules lock checks with no initial delay, so the first check can call
            // startServices on the task thread right away. A missing installed service is reported
            // as ServiceException.
            haService.initService(NAME);
        } catch (Exception e) {
            throw new ServiceException("Could not start Core Service Manager", e);
        }
    }

    @Override
    public void startServices() {

        logger.info("starting core services...");

        dbEventService.start();
        ruleEngine.start();
        alertService.start();
        coreReportService.start();
        dataManagementService.start();
        jobSchedulerService.start();
        blackoutService.start();
        syslogServer.start();

        serviceMonitoringService.start(); // start last

        // The extra manager starts only after every core lock-guarded service has started.
        if (serviceManager != null) {
            serviceManager.startServices();
        }
    }

    @Override
    public void stopServices() {

        logger.info("stopping core services...");

        // Stops follow the same order as startServices, and the extra manager stops after the core
        // tier.
        dbEventService.stop();
        ruleEngine.stop();
        alertService.stop();
        coreReportService.stop();
        dataManagementService.stop();
        jobSchedulerService.stop();
        blackoutService.stop();
        syslogServer.stop();

        serviceMonitoringService.stop(); // stop last

        if (serviceManager != null) {
            serviceManager.stopServices();
        }
    }

    /**
     * Each stop goes through ManagedService.stop, which passes a ten-second limit to
     * ProcessUtils.run and logs any exception at debug level, so one failing stop does not prevent
     * the ones after it.
     */
    @Override
    public void stop() {

        logger.info("Core Service Manager stopped");

        // The lock-guarded tier is stopped here only when the HA flag reports it started on this
        // host.
        if (haService.isStarted()) {
            ManagedService.stop(dbEventService);
            ManagedService.stop(ruleEngine);
            ManagedService.stop(alertService);
            ManagedService.stop(coreReportService);
            ManagedService.stop(dataManagementService);
            ManagedService.stop(jobSchedulerService);
            ManagedService.stop(blackoutService);
            ManagedService.stop(syslogServer);
            ManagedService.stop(serviceMonitoringService); // stop last
        }

        // Per-host components stop in the order start(serviceId, serviceManager) started them.
        ManagedService.stop(licensedComponentService);
        ManagedService.stop(deviceDataService);
        ManagedService.stop(authorizationService);
        ManagedService.stop(userService);
        ManagedService.stop(deviceGroupService);
        ManagedService.stop(deviceFilterService);
        ManagedService.stop(emailNotifier);
        ManagedService.stop(unitConversionService);
        ManagedService.stop(jobService);
        ManagedService.stop(jvmMonitoringService);
        ManagedService.stop(appMonitoringService);

        // The scheduler is shut down only after every service has been asked to stop.
        scheduler.shutdown();
    }
}
