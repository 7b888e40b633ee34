/*
 * Change request that also carries the SNMP version and credential used for writes. Jackson builds
 * it with the "_id" property as its name.
 */
package com.e2e.stingray.core.data.model.changemanagement;

import com.e2e.stingray.core.data.model.snmp.SnmpVersion;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class SnmpChangeRequest extends ChangeRequest {

	private SnmpVersion writeVersion;
	private String writeCredential;

	@JsonCreator
	public SnmpChangeRequest(@JsonProperty("_id") String name) {
		super(name);
	}

	/**
	 * The new request has only the name set, so the write version and credential are not carried
	 * over.
	 */
	@Override
	public ChangeRequest newInstance(String name) {
		return new SnmpChangeRequest(name);
	}

	public SnmpVersion getWriteVersion() {
		return writeVersion;
	}

	public void setWriteVersion(SnmpVersion writeVersion) {
		this.writeVersion = writeVersion;
	}

	public String getWriteCredential() {
		return writeCredential;
	}

	public void setWriteCredential(String writeCredential) {
		this.writeCredential = writeCredential;
	}

}
