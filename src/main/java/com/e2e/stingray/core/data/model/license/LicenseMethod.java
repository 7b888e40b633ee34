/*
 * Lists the four license methods: server, device, endpoint and add-on.
 */
package com.e2e.stingray.core.data.model.license;

public enum LicenseMethod {

	SERVER, DEVICE, ENDPOINT, ADDON;
	
}
