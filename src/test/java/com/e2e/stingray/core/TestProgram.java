package com.e2e.stingray.core;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e2e.stingray.core.data.util.ObjectMapperFactory;
import com.e2e.stingray.core.service.service.CoreHaService;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.enterprise.inject.spi.CDI;
import javax.jms.Connection;
import javax.jms.JMSException;

import org.apache.activemq.ActiveMQConnectionFactory;

/**
 * Starts the program as bin/start does, for tests that need the servers of bin/test, and builds
 * model objects the way they are read from JSON.
 */
public final class TestProgram {

    private TestProgram() {
    }

    public static void start() {
        System.setProperty("stingray.home", new File("home").getAbsolutePath());
        StingrayLauncher.main(new String[0]);
    }

    /**
     * Waits until this instance holds the HA lock and has started its HA services.
     */
    public static void awaitHaServices() throws InterruptedException {
        await(() -> bean(CoreHaService.class).isStarted(), 60);
        Thread.sleep(2000);
    }

    /**
     * Checks the condition every half second, and fails when it is still false after the seconds.
     */
    public static void await(BooleanSupplier condition, int seconds) throws InterruptedException {
        long deadline = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < deadline, "not seen within " + seconds + " s");
            Thread.sleep(500);
        }
    }

    /**
     * A started connection to the broker of bin/services that trusts the program's messages.
     */
    public static Connection brokerConnection() throws JMSException {
        ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory("tcp://localhost:61616");
        factory.setTrustedPackages(Arrays.asList("java", "com.e2e"));
        Connection connection = factory.createConnection();
        connection.start();
        return connection;
    }

    public static <T> T bean(Class<T> type) {
        return CDI.current().select(type).get();
    }

    /**
     * The properties are name and value pairs; values are written with their own type information.
     */
    public static <T> T model(Class<T> type, Object... properties) {
        ObjectMapper mapper = ObjectMapperFactory.getObjectMapper();
        Map<String, Object> map = new HashMap<>(Map.of("_class", type.getName()));
        for (int i = 0; i < properties.length; i += 2) {
            map.put((String) properties[i], mapper.valueToTree(properties[i + 1]));
        }
        return mapper.convertValue(map, type);
    }
}
