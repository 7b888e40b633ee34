/*
 * Forwards every exchange sent to the in-process direct:snmpService endpoint on to the
 * sjms:snmpService JMS destination.
 */
package com.e2e.stingray.core.service.snmp;

import com.e2e.stingray.core.integration.StingrayRouteBuilder;

/**
 * Stingray Snmp Service routes.
 */
@SnmpServiceRoute
public class SnmpServiceRoutes extends StingrayRouteBuilder {
    @Override
    public void configure() throws Exception {
        from("direct:snmpService")
                .to("sjms:snmpService");
    }
}
