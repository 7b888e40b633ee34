/*
 * Declares the ICMP service operations: discovering devices, cancelling a discovery, and running
 * an availability collection. Each operation takes a request object and returns nothing.
 */
package com.e2e.stingray.core.service.icmp;

import com.e2e.stingray.core.data.model.collection.IcmpCollectionRequest;
import com.e2e.stingray.core.data.model.discovery.CancelDiscoveryRequest;
import com.e2e.stingray.core.data.model.discovery.IcmpDiscoveryRequest;
import com.e2e.stingray.core.service.service.ManagedService;

public interface IcmpService extends ManagedService {

    String NAME = "icmp";

    void discoverDevices(IcmpDiscoveryRequest request);

    void cancelDiscovery(CancelDiscoveryRequest request);

    void runAvailabilityCollection(IcmpCollectionRequest request);
}
