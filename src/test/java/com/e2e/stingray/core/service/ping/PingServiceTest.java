/*
 * Pings loopback through PingServiceImpl with a HostPinger set up by hand. The private init and
 * the hostPinger field are reached by reflection, so no container is needed.
 */
package com.e2e.stingray.core.service.ping;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.jupiter.api.Test;

/**
 * Needs the ping library that bin/services builds into home/native.
 */
class PingServiceTest {

    @Test
    void loopbackAnswersThePing() throws Exception {
        // Set before init runs, so the HostPinger sees home as an absolute path when it looks for
        // the native library.
        System.setProperty("stingray.home", new File("home").getAbsolutePath());
        HostPinger hostPinger = new HostPinger();
        Method init = HostPinger.class.getDeclaredMethod("init");
        init.setAccessible(true);
        init.invoke(hostPinger);
        PingServiceImpl pingService = new PingServiceImpl();
        Field field = PingServiceImpl.class.getDeclaredField("hostPinger");
        field.setAccessible(true);
        field.set(pingService, hostPinger);

        PingReply reply = pingService.ping(new PingRequest("127.0.0.1", 2000));

        assertTrue(reply.isReachable());
        assertEquals(PingStatus.OK, reply.getStatus());
        // The reply must carry a positive response time, not zero.
        assertTrue(reply.getResponseTime() > 0);
    }
}
