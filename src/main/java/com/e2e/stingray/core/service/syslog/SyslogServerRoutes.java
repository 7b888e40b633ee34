/*
 * Runs three Camel routes that all end at the injected SyslogServer bean. The first two listen for
 * syslog over TCP and over UDP on a port read from SyslogServerConfiguration, and parse each frame
 * with Camel's syslog data format. The third passes messages from the "db" JMS topic to the bean
 * without parsing.
 */
package com.e2e.stingray.core.service.syslog;

import com.e2e.stingray.core.data.model.configuration.SyslogServerConfiguration;
import com.e2e.stingray.core.integration.StingrayRouteBuilder;
import com.e2e.stingray.core.service.configuration.ConfigurationService;

import java.nio.BufferUnderflowException;

import javax.inject.Inject;

import org.apache.camel.component.syslog.SyslogDataFormat;
import org.apache.camel.spi.DataFormat;

@SyslogServerRoute
public class SyslogServerRoutes extends StingrayRouteBuilder {

    private static final String ROUTE_ID = "syslogServer";

    @Inject
    private ConfigurationService configurationService;

    @Inject
    private SyslogServer syslogServer;

    @Override
    public void configure () {
        DataFormat syslogDataFormat = new SyslogDataFormat();

        // Marks truncated-frame errors as handled, so they are not passed back to the consumer as
        // failures.
        onException(BufferUnderflowException.class).handled(true);

        // Because allowDefaultCodec=false, Netty's string codecs are off and the raw bytes reach
        // the syslog unmarshaller; sync=false means no reply is sent.
        from("netty4:tcp://0.0.0.0:" + getPort() + "?sync=false&allowDefaultCodec=false")
                .routeId(ROUTE_ID + ":tcp")
                .unmarshal(syslogDataFormat)
                .bean(syslogServer);

        from("netty4:udp://0.0.0.0:" + getPort() + "?sync=false&allowDefaultCodec=false")
                .routeId(ROUTE_ID + ":udp")
                .unmarshal(syslogDataFormat)
                .bean(syslogServer);

        from("sjms:topic:db?")
                .routeId(ROUTE_ID + ":db")
                .bean(syslogServer);
    }

    /**
     * Reads the configuration on every call, so both listeners bind the port that is configured
     * when configure() runs.
     */
    private int getPort() {
        SyslogServerConfiguration configuration = configurationService.retrieveConfiguration(SyslogServerConfiguration.class);
        return configuration.getPort();
    }

    public void start() {
        // These ids must match the routeId values set in configure().
        start(ROUTE_ID + ":tcp", ROUTE_ID + ":udp", ROUTE_ID + ":db");
    }
}
