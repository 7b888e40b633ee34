package com.e2e.stingray.core.service.netconf;

import com.e2e.stingray.core.data.model.changemanagement.ChangeRequestMessage;
import com.e2e.stingray.core.data.model.discovery.CancelDiscoveryRequest;
import com.e2e.stingray.core.data.model.netconf.NetconfConfigCollectionRequest;
import com.e2e.stingray.core.data.model.netconf.NetconfDiscoveryRequest;
import com.e2e.stingray.core.data.model.netconf.NetconfPerfCollectionRequest;

import javax.annotation.PostConstruct;
import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

import org.apache.camel.EndpointInject;
import org.apache.camel.ProducerTemplate;

/**
 * Proxy used to make requests to the NetconfService. Sends a message onto a sjms
 * broker queue.
 *
 */
@ApplicationScoped
public class NetconfServiceProxy implements NetconfService {

    @Inject
    @NetconfServiceRoute
    private NetconfServiceRoutes netconfServiceRoutes;

    @EndpointInject(uri = "direct:netconfService")
    private ProducerTemplate producer;

    /**
     * Starts the route before any send; sendBody fails on a direct endpoint with no running
     * consumer.
     */
    @PostConstruct
    private void init() {
        netconfServiceRoutes.start();
    }

    /**
     * All operations share one endpoint and queue, so only the body's type tells them apart.
     * sendBody is one-way and returns without a reply.
     */
    @Override
    public void discoverDevices(NetconfDiscoveryRequest discoveryRequest) {
        producer.sendBody(discoveryRequest);
    }

    @Override
    public void cancelDiscovery(CancelDiscoveryRequest cancelRequest) {
        producer.sendBody(cancelRequest);
    }

    @Override
    public void runConfigCollection(NetconfConfigCollectionRequest collectionRequest) {
        producer.sendBody(collectionRequest);
    }

    @Override
    public void runPerformanceCollection(NetconfPerfCollectionRequest collectionRequest) {
        producer.sendBody(collectionRequest);
    }

    @Override
    public void runChangeRequest(ChangeRequestMessage changeRequestMessage) {
        producer.sendBody(changeRequestMessage);
    }

}
