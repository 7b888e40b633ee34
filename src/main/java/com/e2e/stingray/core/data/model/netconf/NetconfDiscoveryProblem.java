/*
 * Shared DiscoveryProblem constants for NETCONF discovery, each pairing a short code with a
 * readable message.
 */
package com.e2e.stingray.core.data.model.netconf;

import com.e2e.stingray.core.data.model.discovery.DiscoveryProblem;

public interface NetconfDiscoveryProblem {

	/**
	 * Interface fields are implicitly public static final, so these instances are created once and
	 * shared by all users.
	 */
	public static DiscoveryProblem NOT_REACHABLE_BY_NETCONF = new DiscoveryProblem(
		"NotReachableByNetconf", 
		"Device not reachable by NETCONF or user/password is incorrect"
	);
	
	public static DiscoveryProblem NOT_DISCOVERABLE_BY_NETCONF = new DiscoveryProblem(
		"NotDiscoverableByNetconf", 
		"Device not discoverable by NETCONF"
	);
	
	public static DiscoveryProblem DISCOVERY_CONFIGURATION_NOT_FOUND = new DiscoveryProblem(
		"DiscoveryConfigurationNotFound", 
		"Discovery configuration not found for device"
	);
	
}
