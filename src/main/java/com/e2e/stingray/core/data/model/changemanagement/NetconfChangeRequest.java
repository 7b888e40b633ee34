/*
 * Abstract change request that adds a NetconfConfiguration, set after construction, to the fields
 * of ChangeRequest.
 */
package com.e2e.stingray.core.data.model.changemanagement;

import com.e2e.stingray.core.data.model.configuration.NetconfConfiguration;

public abstract class NetconfChangeRequest extends ChangeRequest {

	private NetconfConfiguration netconfConfiguration;

	public NetconfChangeRequest(String name) {
		super(name);
	}

	public NetconfConfiguration getNetconfConfiguration() {
		return netconfConfiguration;
	}

	public void setNetconfConfiguration(NetconfConfiguration netconfConfiguration) {
		this.netconfConfiguration = netconfConfiguration;
	}

}
