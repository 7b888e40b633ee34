package com.e2e.stingray.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import com.e2e.stingray.core.data.model.db.DbEvent;
import com.e2e.stingray.core.data.model.db.DbOperation;
import com.e2e.stingray.core.data.model.device.CoreDeviceData;
import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.service.ServiceLocator;
import com.e2e.stingray.core.service.device.DeviceService;

import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Session;

import org.junit.jupiter.api.Test;

/**
 * Needs the broker and the MongoDB replacement that bin/test starts with the seed data.
 */
class StingrayLauncherTest {

    @Test
    void startedProgramStoresDevicesAndPublishesTheirInsertsOnTheDbTopic() throws Exception {
        TestProgram.start();

        Connection connection = TestProgram.brokerConnection();
        try {
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            MessageConsumer consumer = session.createConsumer(session.createTopic("db"));
            DeviceService deviceService = ServiceLocator.getDeviceService();

            // the db events start once this instance holds the HA lock, so devices are added
            // until one insert is seen on the topic
            long deadline = System.currentTimeMillis() + 120_000;
            for (int i = 0; System.currentTimeMillis() < deadline; i++) {
                Device device = new Device("test-device-" + i);
                device.setData(CoreDeviceData.NAME, "router " + i);
                deviceService.addDevice(device);
                assertEquals("router " + i, deviceService.retrieveDevice(device.getId()).getDataAsString(CoreDeviceData.NAME));

                for (ObjectMessage m; (m = (ObjectMessage) consumer.receive(2000)) != null; ) {
                    DbEvent event = (DbEvent) m.getObject();
                    if (event.getCollection().equals("devices") && event.getOperation() == DbOperation.INSERT
                            && event.getId().startsWith("test-device-")) {
                        return;
                    }
                }
            }
            fail("no insert of a device reached the db topic");
        } finally {
            connection.close();
        }
    }
}
