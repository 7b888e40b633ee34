/*
 * Message describing a NETCONF discovery run: IPs to include and exclude plus the login user and
 * password, with a random request id fixed when the object is created.
 */
package com.e2e.stingray.core.data.model.netconf;

import com.e2e.stingray.core.integration.Message;

import java.util.List;
import java.util.UUID;

public class NetconfDiscoveryRequest implements Message {

	/**
	 * The only final field; every other field stays null until its setter runs.
	 */
	private final String requestId;
	/**
	 * The setters store the caller's lists by reference, so later changes to those lists show
	 * through here.
	 */
	private List<String> includeIps;
	private List<String> excludeIps;
	private String user;
	private String password;

	public NetconfDiscoveryRequest() {
		this.requestId = UUID.randomUUID().toString();
	}

	public String getRequestId() {
		return requestId;
	}

	public List<String> getIncludeIps() {
		return includeIps;
	}

	public void setIncludeIps(List<String> includeIps) {
		this.includeIps = includeIps;
	}
	
	public List<String> getExcludeIps() {
		return excludeIps;
	}

	public void setExcludeIps(List<String> excludeIps) {
		this.excludeIps = excludeIps;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	
}
