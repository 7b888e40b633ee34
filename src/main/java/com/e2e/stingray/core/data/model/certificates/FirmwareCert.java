/*
 * Models a firmware certificate read from a device and held in the DeviceObject data map. Its
 * CERT_IDENTITY and CERT_HASH values alone decide equality, hashing and printing.
 */
package com.e2e.stingray.core.data.model.certificates;

import com.e2e.stingray.core.data.model.device.CoreDeviceData;
import com.e2e.stingray.core.data.model.device.DeviceObject;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

public class FirmwareCert extends DeviceObject {

    @JsonCreator
    public FirmwareCert(@JsonProperty("_id") String tag) {
        super(tag);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FirmwareCert that = (FirmwareCert) o;

        // Certificates with the same identity and hash are equal even under different tags, and
        // hashCode uses the same pair, so sets and maps deduplicate on them.
        return Objects.equals(getDataAsString(CoreDeviceData.CERT_IDENTITY), that.getDataAsString(CoreDeviceData.CERT_IDENTITY)) &&
                Objects.equals(getDataAsString(CoreDeviceData.CERT_HASH), that.getDataAsString(CoreDeviceData.CERT_HASH));
    }

    @Override
    public int hashCode() {
        return Objects.hash(getDataAsString(CoreDeviceData.CERT_IDENTITY), getDataAsString(CoreDeviceData.CERT_HASH));
    }

    @JsonIgnore
    @Override
    public String toString() {
        return "FirmwareCert{" +
                "certIdentity=" + getDataAsString(CoreDeviceData.CERT_IDENTITY) +
                ", certHash=" + getDataAsString(CoreDeviceData.CERT_HASH) +
                '}';
    }
}
