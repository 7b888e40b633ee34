/*
 * Sends an SNMP discovery request through SnmpServiceProxy and reads it back from the snmpService
 * broker queue, checking that both address lists survive the trip.
 */
package com.e2e.stingray.core.service.snmp;

import static com.e2e.stingray.core.TestProgram.bean;
import static com.e2e.stingray.core.TestProgram.brokerConnection;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.e2e.stingray.core.TestProgram;
import com.e2e.stingray.core.data.model.discovery.SnmpDiscoveryRequest;

import java.util.List;

import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Session;

import org.junit.jupiter.api.Test;

/**
 * Needs the servers of bin/services.
 */
class SnmpServiceProxyTest {

    @Test
    void discoveryRequestReachesTheQueueWithItsAddresses() throws Exception {
        TestProgram.start();
        SnmpDiscoveryRequest request = new SnmpDiscoveryRequest();
        request.setIncludeIps(List.of("10.1.4.0/24", "10.1.5.1"));
        request.setExcludeIps(List.of("10.1.4.1"));

        bean(SnmpServiceProxy.class).discoverDevices(request);

        Connection connection = brokerConnection();
        try {
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            // Consuming with auto-acknowledge takes messages off the queue, including unrelated
            // ones read while searching.
            MessageConsumer consumer = session.createConsumer(session.createQueue("snmpService"));
            SnmpDiscoveryRequest received = null;
            // the queue may hold requests of earlier runs
            for (ObjectMessage m; received == null && (m = (ObjectMessage) consumer.receive(10_000)) != null; ) {
                // A message counts only if its request id matches this request. Each receive waits
                // up to 10 seconds; if none matches, received stays null and the assertions below
                // fail.
                if (m.getObject() instanceof SnmpDiscoveryRequest
                        && ((SnmpDiscoveryRequest) m.getObject()).getRequestId().equals(request.getRequestId())) {
                    received = (SnmpDiscoveryRequest) m.getObject();
                }
            }
            // Both lists must arrive with the same entries in the same order.
            assertEquals(List.of("10.1.4.0/24", "10.1.5.1"), received.getIncludeIps());
            assertEquals(List.of("10.1.4.1"), received.getExcludeIps());
        } finally {
            // Closed in finally so the connection is released even when a receive or an assertion
            // fails.
            connection.close();
        }
    }
}
