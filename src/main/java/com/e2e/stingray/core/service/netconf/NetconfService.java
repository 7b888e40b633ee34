/*
 * Declares the netconf requests other code can make: device discovery and its cancellation, config
 * and performance collection, and change requests, each one-way with no return value. It extends
 * ManagedService and carries a NAME constant. NetconfServiceProxy implements it by putting every
 * request on one queue.
 */
package com.e2e.stingray.core.service.netconf;

import com.e2e.stingray.core.data.model.changemanagement.ChangeRequestMessage;
import com.e2e.stingray.core.data.model.discovery.CancelDiscoveryRequest;
import com.e2e.stingray.core.data.model.netconf.NetconfConfigCollectionRequest;
import com.e2e.stingray.core.data.model.netconf.NetconfDiscoveryRequest;
import com.e2e.stingray.core.data.model.netconf.NetconfPerfCollectionRequest;
import com.e2e.stingray.core.service.service.ManagedService;

public interface NetconfService extends ManagedService {

    String NAME = "netconf";

    void discoverDevices(NetconfDiscoveryRequest discoveryRequest);

    void cancelDiscovery(CancelDiscoveryRequest cancelRequest);

    void runConfigCollection(NetconfConfigCollectionRequest collectionRequest);

    void runPerformanceCollection(NetconfPerfCollectionRequest collectionRequest);

    void runChangeRequest(ChangeRequestMessage changeRequestMessage);
}
