/*
 * Implements SnmpService as a one-way forwarder: every operation hands its request object to a
 * Camel ProducerTemplate bound to direct:snmpService. SnmpServiceRoutes is selected by its
 * qualifier and started after construction, and connects that endpoint to the sjms:snmpService
 * destination. The requested work is therefore done by whatever consumes that destination, not in
 * this class. Nothing is returned to callers.
 */
package com.e2e.stingray.core.service.snmp;

import com.e2e.stingray.core.data.model.backup.DeviceBackupMessage;
import com.e2e.stingray.core.data.model.changemanagement.ChangeRequestMessage;
import com.e2e.stingray.core.data.model.collection.SnmpConfigCollectionRequest;
import com.e2e.stingray.core.data.model.collection.SnmpPerfCollectionRequest;
import com.e2e.stingray.core.data.model.discovery.CancelDiscoveryRequest;
import com.e2e.stingray.core.data.model.discovery.SnmpAutoDiscoveryRequest;
import com.e2e.stingray.core.data.model.discovery.SnmpDiscoveryRequest;
import com.e2e.stingray.core.data.model.snmp.SnmpConfigurationRequest;

import javax.annotation.PostConstruct;
import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

import org.apache.camel.EndpointInject;
import org.apache.camel.ProducerTemplate;

@ApplicationScoped
public class SnmpServiceProxy implements SnmpService {
    @Inject
    @SnmpServiceRoute
    private SnmpServiceRoutes snmpServiceRoutes;
    @EndpointInject(uri = "direct:snmpService")
    private ProducerTemplate producer;

    /**
     * Starts the routes once injection is done, so direct:snmpService has a consumer before any
     * sendBody call; sending to a direct endpoint with no consumer fails.
     */
    @PostConstruct
    private void init() {
        snmpServiceRoutes.start();
    }

    @Override
    public void discoverDevices(SnmpDiscoveryRequest snmpDiscoveryRequest) {
        // sendBody uses an in-only exchange, so the call returns once the request has been passed
        // on, without waiting for a reply.
        producer.sendBody(snmpDiscoveryRequest);
    }

    @Override
    public void discoverDevices(SnmpAutoDiscoveryRequest snmpDiscoveryRequest) {
        producer.sendBody(snmpDiscoveryRequest);
    }

    @Override
    public void cancelDiscovery(CancelDiscoveryRequest cancelDiscoveryRequest) {
        producer.sendBody(cancelDiscoveryRequest);
    }

    @Override
    public void runConfigCollection(SnmpConfigCollectionRequest collectionRequest) {
        producer.sendBody(collectionRequest);
    }

    @Override
    public void runPerformanceCollection(SnmpPerfCollectionRequest collectionRequest) {
        producer.sendBody(collectionRequest);
    }

    @Override
    public void changeConfiguration(SnmpConfigurationRequest snmpConfigurationRequest) {
        producer.sendBody(snmpConfigurationRequest);
    }


    @Override
    public void runChangeRequest(ChangeRequestMessage changeRequestMessage) {
        producer.sendBody(changeRequestMessage);
    }

    @Override
    public void runDeviceBackup(DeviceBackupMessage deviceBackupMessage) {
        producer.sendBody(deviceBackupMessage);
    }
}
