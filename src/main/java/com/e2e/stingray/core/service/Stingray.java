/*
 * Application-scoped entry point. start sets the log level and then starts the messaging routes;
 * stop halts those routes and then shuts down the scheduler.
 */
package com.e2e.stingray.core.service;

import com.e2e.stingray.core.integration.StingrayRoute;
import com.e2e.stingray.core.integration.StingrayRoutes;
import com.e2e.stingray.core.service.log.LogService;
import com.e2e.stingray.core.service.scheduler.Scheduler;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ApplicationScoped
public class Stingray {

    private static final Logger logger = LoggerFactory.getLogger(Stingray.class);

    @Inject
    private LogService logService;

    @Inject
    private Scheduler scheduler;

    @Inject
    @StingrayRoute
    private StingrayRoutes stingrayRoutes;

    public void start() {

        logger.info("starting Stingray...");
        logService.setLogLevel();
        // Adds the three routes to the Camel context and records their ids for stop.
        stingrayRoutes.start();

    }

    /**
     * The "stopped" message is logged before anything stops. If stopping the routes throws, for
     * instance because start never ran, scheduler.shutdown is skipped.
     */
    public void stop() {

        logger.info("Stingray stopped");
        stingrayRoutes.stop();
        scheduler.shutdown();

    }

}
