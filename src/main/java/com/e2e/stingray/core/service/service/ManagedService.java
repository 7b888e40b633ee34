/*
 * Lifecycle contract for services. start and stop drive the service, and startService and
 * stopService are hooks for when it actually begins and ends work; all four do nothing by default.
 * The static helpers run a stop, or any runnable, through ProcessUtils.run with a limit in
 * seconds, ten unless one is given, and log any exception at debug level instead of throwing it.
 */
package com.e2e.stingray.core.service.service;

import com.e2e.stingray.core.service.util.ProcessUtils;

import java.util.concurrent.TimeUnit;

/**
 * Interface for a managed service.
 */
public interface ManagedService {

    /**
     * Default limit, in seconds, for the static stop helpers.
     */
    long TIMEOUT = 10;

    default void start() {

    }

    default void startService() {

    }

    default void stopService() {

    }

    default void stop() {

    }

    static void stop(ManagedService service) {

        try {
            ProcessUtils.run(service::stop, TIMEOUT, TimeUnit.SECONDS);
        } catch (Exception e) {
            LogHolder.logger.debug("error stopping managed service", e);
        }
    }

    static void stop(ManagedService service, long timeout) {

        try {
            ProcessUtils.run(service::stop, timeout, TimeUnit.SECONDS);
        } catch (Exception e) {
            LogHolder.logger.debug("error stopping managed service", e);
        }
    }

    static void stopProcess(Runnable runnable) {

        try {
            ProcessUtils.run(runnable, TIMEOUT, TimeUnit.SECONDS);
        } catch (Exception e) {
            LogHolder.logger.debug("error stopping process", e);
        }
    }

    static void stopProcess(Runnable runnable, long timeout) {

        try {
            ProcessUtils.run(runnable, timeout, TimeUnit.SECONDS);
        } catch (Exception e) {
            LogHolder.logger.debug("error stopping process", e);
        }
    }
}
