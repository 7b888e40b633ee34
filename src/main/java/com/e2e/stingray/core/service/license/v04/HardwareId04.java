/*
 * Version-04 hardware identifier that uses the HardwareId02 encoding unchanged, but writes "04" as
 * the version prefix and records V04. The no-argument instance acts as the factory, and create
 * returns a fully built object.
 */
package com.e2e.stingray.core.service.license.v04;

import com.e2e.stingray.core.service.license.HardwareId;
import com.e2e.stingray.core.service.license.LicenseVersion;
import com.e2e.stingray.core.service.license.v02.HardwareId02;

public class HardwareId04 extends HardwareId02 {

    public HardwareId04() {

    }

    private HardwareId04(String productId, String macAddress) {
        this.version = LicenseVersion.V04;
        this.productId = productId;
        this.macAddress = macAddress;
        this.hardwareId = encode("04", productId, macAddress);
    }

    @Override
    public HardwareId create(String productId, String macAddress) {
        return new HardwareId04(productId, macAddress);
    }

}
