/*
 * Implements the ICMP service by sending each request object unchanged to the direct:icmpService
 * Camel endpoint. The qualified route builder forwards that endpoint to the icmpService JMS
 * destination through the sjms component. No method waits for or returns a result, so callers only
 * learn that the message was handed to the route.
 */
package com.e2e.stingray.core.service.icmp;

import com.e2e.stingray.core.data.model.collection.IcmpCollectionRequest;
import com.e2e.stingray.core.data.model.discovery.CancelDiscoveryRequest;
import com.e2e.stingray.core.data.model.discovery.IcmpDiscoveryRequest;

import javax.annotation.PostConstruct;
import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

import org.apache.camel.EndpointInject;
import org.apache.camel.ProducerTemplate;

@ApplicationScoped
public class IcmpServiceProxy implements IcmpService {

    @Inject
    @IcmpServiceRoute
    private IcmpServiceRoutes icmpServiceRoutes;

    @EndpointInject(uri = "direct:icmpService")
    private ProducerTemplate producer;

    @PostConstruct
    private void init() {
        // Runs once after injection, so the route that consumes direct:icmpService is started
        // before any request method can send to it.
        icmpServiceRoutes.start();
    }

    @Override
    public void discoverDevices(IcmpDiscoveryRequest request) {
        producer.sendBody(request);
    }

    @Override
    public void cancelDiscovery(CancelDiscoveryRequest request) {
        producer.sendBody(request);
    }

    @Override
    public void runAvailabilityCollection(IcmpCollectionRequest request) {
        producer.sendBody(request);
    }

}
