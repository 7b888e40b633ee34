/*
 * Version-03 license key with the LicenseKey02 layout and decoding. decode is called with V03, so
 * only keys whose leading version characters read as 03 load.
 */
package com.e2e.stingray.core.service.license.v03;

import com.e2e.stingray.core.service.license.LicenseKey;
import com.e2e.stingray.core.service.license.LicenseVersion;
import com.e2e.stingray.core.service.license.v02.LicenseKey02;

public class LicenseKey03 extends LicenseKey02 {

    public LicenseKey03() {

    }

    private LicenseKey03(String key) {
        decode(key, LicenseVersion.V03);
    }

    @Override
    protected LicenseKey create(String key) {
        return new LicenseKey03(key);
    }
}
