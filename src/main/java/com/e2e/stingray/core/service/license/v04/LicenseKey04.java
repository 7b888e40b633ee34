/*
 * Version-04 license key with the LicenseKey02 layout and decoding. decode is called with V04, so
 * only keys whose leading version characters read as 04 load.
 */
package com.e2e.stingray.core.service.license.v04;

import com.e2e.stingray.core.service.license.LicenseKey;
import com.e2e.stingray.core.service.license.LicenseVersion;
import com.e2e.stingray.core.service.license.v02.LicenseKey02;

public class LicenseKey04 extends LicenseKey02 {

    public LicenseKey04() {

    }

    private LicenseKey04(String key) {
        decode(key, LicenseVersion.V04);
    }

    @Override
    protected LicenseKey create(String key) {
        return new LicenseKey04(key);
    }
}
