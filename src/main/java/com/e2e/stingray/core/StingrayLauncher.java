package com.e2e.stingray.core;

import com.e2e.stingray.core.config.CorePropertyFileResolver;
import com.e2e.stingray.core.service.Stingray;
import com.e2e.stingray.core.service.service.CoreHaService;
import com.e2e.stingray.core.service.service.CoreServiceManager;

import org.jboss.weld.environment.se.Weld;
import org.jboss.weld.environment.se.WeldContainer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts the core: the CDI container (whose @Initializer beans register the sjms component and
 * fill the static service holders), the Stingray routes, then the core services under the id of
 * server.properties. Stops them in reverse order on shutdown.
 */
public final class StingrayLauncher {

    private static final Logger logger = LoggerFactory.getLogger(StingrayLauncher.class);

    private StingrayLauncher() {
    }

    public static void main(String[] args) {

        Weld weld = new Weld().skipShutdownHook();
        WeldContainer container = weld.initialize();

        Stingray stingray = container.select(Stingray.class).get();
        CoreHaService haService = container.select(CoreHaService.class).get();
        String serviceId = container.select(CorePropertyFileResolver.class).get().getProperty("id");

        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            logger.info("shutting down...");
            haService.stop();
            stingray.stop();
            weld.shutdown();
        }));

        stingray.start();
        container.select(CoreServiceManager.class).get().start(serviceId, null);
    }
}
