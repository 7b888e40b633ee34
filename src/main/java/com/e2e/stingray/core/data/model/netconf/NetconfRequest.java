/*
 * Holds the XML text of one rpc as a single string field.
 */
package com.e2e.stingray.core.data.model.netconf;

/**
 * One NETCONF rpc that a NetconfConfig sends to a device, held as the XML of the rpc operation.
 */
public class NetconfRequest {

	private String rpc;

}
