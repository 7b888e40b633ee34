/*
 * Four status levels for NETCONF results: ok, warning, error and unknown.
 */
package com.e2e.stingray.core.data.model.netconf;

public enum NetconfStatus {

	STATUS_OK, STATUS_WARN, STATUS_ERROR, STATUS_UNKNOWN;
	
}
