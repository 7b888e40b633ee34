/*
 * Checks that stopping the ICMP ping service ends a batch that is still under way. The test
 * obtains the service through its CDI qualifier, gives it one pool thread and starts it. It then
 * sends 200 loopback pings from a separate thread and stops the service after 300 ms. The batch
 * thread must end within 10 s, and the listener must report errors for the pings that never ran.
 */
package com.e2e.stingray.core.service.icmp;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e2e.stingray.core.TestProgram;

import java.net.InetAddress;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import javax.enterprise.inject.spi.CDI;
import javax.enterprise.util.AnnotationLiteral;

import org.junit.jupiter.api.Test;

/**
 * Needs the servers and the ping library that bin/test provides.
 */
class IcmpPingServiceTest {

    @Test
    void stopFailsTheRequestsOfABatchThatHaveNotRun() throws Exception {
        TestProgram.start();
        // configured as the producer of InjectIcmpPingService does, with one pool thread
        CoreIcmpPingService pingService = CDI.current().select(CoreIcmpPingService.class,
                new AnnotationLiteral<InjectCoreIcmpPingService>() { }).get();
        pingService.setService("icmp-test");
        pingService.setNumThreads(1);
        pingService.start();

        AtomicInteger errors = new AtomicInteger();
        ICMPReplyListener listener = new ICMPReplyListener() {
            public void onReply(InetAddress host, long responseTime) { }

            public void onTimeout(InetAddress host, long socketTimeout) { }

            public void onError(InetAddress host, int errorCode, long responseTime) {
                errors.incrementAndGet();
            }

            public boolean isCancelled() {
                return false;
            }
        };
        // the seed's ping delay of 10 ms spaces the 200 pings over at least 2 s
        Thread batch = new Thread(() -> pingService.ping(Collections.nCopies(200, InetAddress.getLoopbackAddress()),
                listener, 2000, 1));
        // Daemon, so a batch that hangs cannot keep the JVM alive after the test.
        batch.setDaemon(true);
        batch.start();
        // At 10 ms or more per ping, at most about 30 of the 200 have run by now, so most are
        // still waiting when stop is called.
        Thread.sleep(300);

        pingService.stop();

        // Bounded wait; a batch that ignores the stop shows up as a live thread, not a hung test.
        batch.join(10000);
        assertFalse(batch.isAlive(), "the batch still waits");
        assertTrue(errors.get() > 0);
    }
}
