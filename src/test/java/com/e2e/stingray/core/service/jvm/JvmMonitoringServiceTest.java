/*
 * Checks that stopping the JVM monitoring service removes the "jvmMonitoring" job that starting
 * the program scheduled. The test first waits until the scheduler reports a next runtime, so that
 * the stop comes after the scheduling rather than racing it.
 */
package com.e2e.stingray.core.service.jvm;

import static com.e2e.stingray.core.TestProgram.await;
import static com.e2e.stingray.core.TestProgram.bean;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.e2e.stingray.core.TestProgram;
import com.e2e.stingray.core.service.scheduler.Scheduler;

import org.junit.jupiter.api.Test;

/**
 * Needs the servers that bin/test starts.
 */
class JvmMonitoringServiceTest {

    @Test
    void stopEndsTheCollectionThatTheStartScheduled() throws Exception {
        TestProgram.start();
        Scheduler scheduler = bean(Scheduler.class);
        await(() -> scheduler.nextRuntime("jvmMonitoring", "jvmMonitoring") != null, 30);

        bean(JvmMonitoringService.class).stopService();

        assertNull(scheduler.nextRuntime("jvmMonitoring", "jvmMonitoring"));
    }
}
