/*
 * Two kinds of NETCONF configuration: one used for discovery and one for collection.
 */
package com.e2e.stingray.core.data.model.netconf;

public enum NetconfConfigType {

	DISCOVERY, COLLECTION;
	
}
