/*
 * Defines the SNMP operations other code can request: device discovery and its cancellation,
 * configuration and performance collection, configuration changes, change requests and device
 * backups. Each method takes one request object and returns nothing.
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
import com.e2e.stingray.core.service.service.ManagedService;

/**
 * <code>ManagedService</code> interface for SNMP Service.
 */
public interface SnmpService extends ManagedService {
    /**
     * Fixed name string for this service, shared by every implementation through the interface.
     */
    String NAME = "snmp";

    /**
     * Overloaded with the SnmpAutoDiscoveryRequest variant below; the argument's static type picks
     * which one is called.
     */
    void discoverDevices(SnmpDiscoveryRequest snmpDiscoveryRequest);

    void discoverDevices(SnmpAutoDiscoveryRequest snmpDiscoveryRequest);

    void cancelDiscovery(CancelDiscoveryRequest cancelDiscoveryRequest);

    void runConfigCollection(SnmpConfigCollectionRequest collectionRequest);

    void runPerformanceCollection(SnmpPerfCollectionRequest collectionRequest);

    void changeConfiguration(SnmpConfigurationRequest snmpConfigurationRequest);

    void runChangeRequest(ChangeRequestMessage changeRequestMessage);

    void runDeviceBackup(DeviceBackupMessage deviceBackupMessage);
}
