package com.e2e.stingray.core.service.syslog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import com.e2e.stingray.core.StingrayLauncher;
import com.e2e.stingray.core.data.model.configuration.SyslogServerConfiguration;
import com.e2e.stingray.core.data.model.device.CoreDeviceData;
import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.model.device.DeviceSelector;
import com.e2e.stingray.core.data.model.syslog.LogMessage;
import com.e2e.stingray.core.data.model.syslog.SyslogFacility;
import com.e2e.stingray.core.data.model.syslog.SyslogFilter;
import com.e2e.stingray.core.data.model.syslog.SyslogFilterAction;
import com.e2e.stingray.core.data.model.syslog.SyslogMessage;
import com.e2e.stingray.core.data.model.syslog.SyslogRule;
import com.e2e.stingray.core.data.model.syslog.SyslogSeverity;
import com.e2e.stingray.core.service.ServiceLocator;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.List;
import java.util.Set;

import javax.enterprise.inject.spi.CDI;

import org.junit.jupiter.api.Test;

/**
 * Needs the broker and the MongoDB replacement that bin/test starts with the seed data.
 */
class SyslogServerTest {

    @Test
    void packetFromDeviceIsStoredByMatchingRule() throws Exception {
        System.setProperty("stingray.home", new File("home").getAbsolutePath());
        StingrayLauncher.main(new String[0]);

        Device device = new Device("syslog-test-device");
        device.setData(CoreDeviceData.IP_ADDRESS, "127.0.0.1");
        ServiceLocator.getDeviceService().addDevice(device);

        SyslogFilter filter = new SyslogFilter();
        filter.setMessagePatterns(List.of("link down"));
        SyslogRule rule = new SyslogRule("syslog-test-rule");
        rule.setEnabled(true);
        rule.setDeviceSelector(DeviceSelector.byDevices(List.of(device.getId())));
        rule.setFilterActions(List.of(new SyslogFilterAction(List.of(filter), Set.of(new LogMessage()))));
        CDI.current().select(SyslogRuleService.class).get().addRule(rule);

        // The port comes from the stored SyslogServerConfiguration rather than a constant, so the
        // test follows whatever port the home configuration holds.
        int port = ServiceLocator.getConfigurationService().retrieveConfiguration(SyslogServerConfiguration.class).getPort();
        // <34> is facility AUTH (4), severity CRIT (2)
        byte[] packet = "<34>Oct 11 22:14:15 router su: link down on eth0".getBytes();

        // the listener starts once this instance holds the HA lock, so the packet is resent
        // until the rule has stored it
        long deadline = System.currentTimeMillis() + 120_000;
        try (DatagramSocket socket = new DatagramSocket()) {
            while (System.currentTimeMillis() < deadline) {
                socket.send(new DatagramPacket(packet, packet.length, InetAddress.getLoopbackAddress(), port));
                // Each round sends once and then waits two seconds, so within the 120 second
                // deadline the packet goes out about 60 times.
                Thread.sleep(2000);
                for (SyslogMessage m : ServiceLocator.getSyslogService().retrieveMessagesByDevice(device.getId())) {
                    // The stored text keeps only what follows the host name: "<34>", the timestamp
                    // and "router" are gone. 34 is 4 * 8 + 2, which gives facility 4 and severity
                    // 2.
                    assertEquals("su: link down on eth0", m.getMessage());
                    assertEquals(SyslogFacility.AUTH, m.getFacility());
                    assertEquals(SyslogSeverity.CRITICAL, m.getSeverity());
                    return;
                }
            }
        }
        fail("no syslog message was stored for the device");
    }
}
