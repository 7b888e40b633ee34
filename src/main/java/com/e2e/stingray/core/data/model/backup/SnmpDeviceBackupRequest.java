/*
 * Backup request over SNMP. It adds to the base request the SNMP version and the credential used
 * for write operations.
 */
package com.e2e.stingray.core.data.model.backup;

import com.e2e.stingray.core.data.model.snmp.SnmpVersion;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class SnmpDeviceBackupRequest extends DeviceBackupRequest {

    private SnmpVersion writeVersion;

    private String writeCredential;

    /**
     * Jackson builds the object from the _id property, passed to the parent as the request name.
     * The write version and credential are then filled in through the setters.
     */
    @JsonCreator
    public SnmpDeviceBackupRequest(@JsonProperty("_id") String name) {
        super(name);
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
