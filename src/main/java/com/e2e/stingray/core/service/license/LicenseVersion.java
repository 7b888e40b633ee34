/*
 * Maps each supported license version to prototype HardwareId and LicenseKey instances, whose
 * create methods build the real objects for that version.
 */
package com.e2e.stingray.core.service.license;

import com.e2e.stingray.core.service.license.v02.HardwareId02;
import com.e2e.stingray.core.service.license.v02.LicenseKey02;
import com.e2e.stingray.core.service.license.v03.HardwareId03;
import com.e2e.stingray.core.service.license.v03.LicenseKey03;
import com.e2e.stingray.core.service.license.v04.HardwareId04;
import com.e2e.stingray.core.service.license.v04.LicenseKey04;

public enum LicenseVersion {

    /**
     * Constant names are matched by valueOf in LicenseKey.parseVersion, so renaming one breaks
     * parsing of keys for that version.
     */
    V02(new HardwareId02(), new LicenseKey02()),
	V03(new HardwareId03(), new LicenseKey03()),
    V04(new HardwareId04(), new LicenseKey04());

    private final HardwareId hardwareId;
    private final LicenseKey licenseKey;

    LicenseVersion(HardwareId hardwareId, LicenseKey licenseKey) {
        this.hardwareId = hardwareId;
        this.licenseKey = licenseKey;        
    }

    public HardwareId getHardwareId() {
        return hardwareId;
    }

    public LicenseKey getLicenseKey() {
		return licenseKey;
	}

}
