/*
 * Builds a version-02 hardware identifier from a 16-character product id and a 12-character MAC
 * address string. The public no-argument instance acts as a factory: create builds a fully
 * populated object through the private constructor, which sets the inherited fields and then calls
 * encode. encode puts a random filler character before each MAC pair, appends the product id and
 * the inherited quantity, shifts the characters, and applies LicenseUtils.encode twice. Subclasses
 * reuse encode with their own version prefix.
 */
package com.e2e.stingray.core.service.license.v02;

import com.e2e.stingray.core.service.ServiceException;
import com.e2e.stingray.core.service.license.HardwareId;
import com.e2e.stingray.core.service.license.LicenseError;
import com.e2e.stingray.core.service.license.LicenseUtils;
import com.e2e.stingray.core.service.license.LicenseVersion;

public class HardwareId02 extends HardwareId {

    private static final int PRODUCT_ID_LEN = 16;

    private static final int MAC_ADDRESS_LEN = 12;

    public HardwareId02() {

    }

    private HardwareId02(String productId, String macAddress) {
        this.version = LicenseVersion.V02;
        this.productId = productId;
        this.macAddress = macAddress;
        // The two-character version string is written first, ahead of all filler and MAC
        // characters.
        this.hardwareId = encode("02", productId, macAddress);
    }

    @Override
    public HardwareId create(String productId, String macAddress) {
        return new HardwareId02(productId, macAddress);
    }

    protected String encode(String version, String productId, String macAddress) {
        // Both lengths are checked before the try, because the substring offsets below assume
        // exactly 12 MAC characters.
        if (productId.length() != PRODUCT_ID_LEN) {
            throw new ServiceException(LicenseError.INVALID_PRODUCT_ID, productId);
        }
        if (macAddress.length() != MAC_ADDRESS_LEN) {
            throw new ServiceException(LicenseError.INVALID_MAC_ADDRESS, macAddress);
        }
        try {
            // each MAC address byte is preceded by one random filler character
            String src = version
                    + LicenseUtils.randomString(1)
                    + macAddress.substring(0, 2)
                    + LicenseUtils.randomString(1)
                    + macAddress.substring(2, 4)
                    + LicenseUtils.randomString(1)
                    + macAddress.substring(4, 6)
                    + LicenseUtils.randomString(1)
                    + macAddress.substring(6, 8)
                    + LicenseUtils.randomString(1)
                    + macAddress.substring(8, 10)
                    + LicenseUtils.randomString(1)
                    + macAddress.substring(10, 12)
                    + LicenseUtils.randomString(1)
                    + productId
                    + this.quantity;

            // shift the first 25 characters by 2 and the rest by 1
            StringBuilder dst = new StringBuilder();
            // The fixed prefix is 2 version, 7 filler, 12 MAC and 16 product id characters, 37 in
            // all. So the first loop always stays in range, and the quantity digits are shifted by
            // 1. For example, the version character '0' becomes '2'.
            for (int i = 0; i < 25; i++) {
                dst.append(((char) (src.charAt(i) + 2)));
            }
            for (int i = 25; i < src.length(); i++) {
                dst.append(((char) (src.charAt(i) + 1)));
            }

            // Because the filler is random, two calls with the same inputs generally produce
            // different identifiers.
            return LicenseUtils.encode(LicenseUtils.encode(dst.toString()));
        } catch (Exception e) {
            // Any failure in building or encoding, including one raised by LicenseUtils, surfaces
            // as HARDWARE_ID_ERROR with the cause attached.
            throw new ServiceException(e, LicenseError.HARDWARE_ID_ERROR);
        }
    }

}
