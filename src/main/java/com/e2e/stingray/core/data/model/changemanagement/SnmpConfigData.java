/*
 * SNMP change config entry that adds an OID to the base fields. No values, parent or seq are
 * passed to the base class, so these entries are flat and not grouped like device entries.
 */
package com.e2e.stingray.core.data.model.changemanagement;

import com.e2e.stingray.core.data.model.data.Unit;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class SnmpConfigData extends ConfigData {

	private final String oid;

	@JsonCreator
	public SnmpConfigData(@JsonProperty("changeConfig") String changeConfig, @JsonProperty("name") String name,
			@JsonProperty("changeType") ChangeType changeType, @JsonProperty("dataType") ConfigDataType dataType,
			@JsonProperty("type") Class<?> type, @JsonProperty("unit") Unit unit,
			@JsonProperty("oid") String oid) {
		super(changeConfig, name, changeType, dataType, null, type, unit, null, null);
		this.oid = oid;
	}

	public String getOid() {
		return oid;
	}

}
