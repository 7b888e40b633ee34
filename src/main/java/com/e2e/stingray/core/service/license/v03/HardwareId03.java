/*
 * Version-03 hardware identifier that uses the HardwareId02 encoding unchanged, but writes "03" as
 * the version prefix and records V03. The no-argument instance acts as the factory, and create
 * returns a fully built object.
 */
package com.e2e.stingray.core.service.license.v03;

import com.e2e.stingray.core.service.license.HardwareId;
import com.e2e.stingray.core.service.license.LicenseVersion;
import com.e2e.stingray.core.service.license.v02.HardwareId02;

public class HardwareId03 extends HardwareId02 {

    public HardwareId03() {

    }

    private HardwareId03(String productId, String macAddress) {
        this.version = LicenseVersion.V03;
        this.productId = productId;
        this.macAddress = macAddress;
        this.hardwareId = encode("03", productId, macAddress);
    }

    @Override
    public HardwareId create(String productId, String macAddress) {
        return new HardwareId03(productId, macAddress);
    }

}
