/*
 * Boots a Weld SE container, pulls the core beans out of it, then starts them in a fixed order and
 * registers a JVM shutdown hook that tears them down. The HA-only services are bundled into an
 * anonymous ServiceManager handed to CoreServiceManager, so CoreServiceManager decides when they
 * start and stop, not main. Every bean is resolved before anything starts, so a missing or failing
 * bean aborts startup before any route or service runs.
 */
package com.e2e.stingray.core;

import com.e2e.stingray.core.config.CorePropertyFileResolver;
import com.e2e.stingray.core.service.Stingray;
import com.e2e.stingray.core.service.backup.DeviceBackupManager;
import com.e2e.stingray.core.service.changemanagement.ChangeManagementService;
import com.e2e.stingray.core.service.collection.CollectionSchedulerService;
import com.e2e.stingray.core.service.data.DerivedDataService;
import com.e2e.stingray.core.service.filemanagement.FileManagementService;
import com.e2e.stingray.core.service.kpi.KpiService;
import com.e2e.stingray.core.service.service.CoreHaService;
import com.e2e.stingray.core.service.service.CoreServiceManager;
import com.e2e.stingray.core.service.service.ManagedService;
import com.e2e.stingray.core.service.service.ServiceManager;
import com.e2e.stingray.core.service.service.ServiceService;

import org.jboss.weld.environment.se.Weld;
import org.jboss.weld.environment.se.WeldContainer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts the core: the CDI container (whose @Initializer beans register the sjms component and
 * fill the static service holders), the Stingray routes, then the core services under the id of
 * server.properties, with the file management service of this host and, on the node holding the HA
 * lock, the collection scheduler, derived data, KPI service, device backup manager and change
 * management of the installed service. Stops them in reverse order on shutdown.
 */
public final class StingrayLauncher {

    private static final Logger logger = LoggerFactory.getLogger(StingrayLauncher.class);

    private StingrayLauncher() {
    }

    public static void main(String[] args) {

        // Weld's own shutdown hook is skipped, so the container is shut down only by the hook
        // below, after the services that use its beans have been stopped.
        Weld weld = new Weld().skipShutdownHook();
        WeldContainer container = weld.initialize();

        Stingray stingray = container.select(Stingray.class).get();
        CoreHaService haService = container.select(CoreHaService.class).get();
        // Property "id" of the core property file becomes the service id passed to
        // CoreServiceManager.start.
        String serviceId = container.select(CorePropertyFileResolver.class).get().getProperty("id");
        // The installed service's name is passed to file management here, and to the collection
        // scheduler inside serviceManager.
        String service = container.select(ServiceService.class).get().getInstalledService().getName();
        FileManagementService fileManagementService = container.select(FileManagementService.class).get();
        ServiceManager serviceManager = serviceManager(container, service);

        // The hook is registered before any start, so an interrupt during startup still runs all
        // four stops, including for components that had not started yet.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            logger.info("shutting down...");
            // The stops run in the reverse of the start order below, with the container shut down
            // last.
            ManagedService.stop(fileManagementService);
            haService.stop();
            stingray.stop();
            weld.shutdown();
        }));

        // The start order is routes, then core services with the HA bundle, then file management.
        stingray.start();
        // CoreServiceManager receives the bundle from serviceManager(); whether and when
        // startServices runs is decided there, not here.
        container.select(CoreServiceManager.class).get().start(serviceId, serviceManager);
        fileManagementService.start(service);
    }

    /**
     * The services that run on the HA node only, started and stopped with the core's HA services.
     */
    private static ServiceManager serviceManager(WeldContainer container, String service) {

        // All five beans are resolved eagerly, so the anonymous class captures ready instances and
        // a later start or stop does no container lookup.
        CollectionSchedulerService collectionSchedulerService = container.select(CollectionSchedulerService.class).get();
        DerivedDataService derivedDataService = container.select(DerivedDataService.class).get();
        KpiService kpiService = container.select(KpiService.class).get();
        DeviceBackupManager deviceBackupManager = container.select(DeviceBackupManager.class).get();
        ChangeManagementService changeManagementService = container.select(ChangeManagementService.class).get();

        return new ServiceManager() {

            @Override
            public void startServices() {
                // Only the collection scheduler takes the installed service's name; the other four
                // start without arguments.
                collectionSchedulerService.start(service);
                derivedDataService.start();
                kpiService.start();
                deviceBackupManager.start();
                changeManagementService.start();
            }

            @Override
            public void stopServices() {
                // The stops run in the same order as the starts, not reversed.
                collectionSchedulerService.stop();
                derivedDataService.stop();
                kpiService.stop();
                deviceBackupManager.stop();
                changeManagementService.stop();
            }
        };
    }
}
