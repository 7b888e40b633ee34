/*
 * Parses and edits version-02 license keys. create passes a raw key to the private constructor,
 * which runs decode: the key is unshifted, then fixed character positions give the version,
 * product id, MAC address, expiry date and quantity. updExpDate unwraps the stored key field,
 * rewrites only the date slot and wraps it again, keeping key and expDate in step. Subclasses
 * reuse decode and pass a different expected version.
 */
package com.e2e.stingray.core.service.license.v02;

import com.e2e.stingray.core.data.model.license.LicenseType;
import com.e2e.stingray.core.service.ServiceException;
import com.e2e.stingray.core.service.license.LicenseError;
import com.e2e.stingray.core.service.license.LicenseKey;
import com.e2e.stingray.core.service.license.LicenseUtils;
import com.e2e.stingray.core.service.license.LicenseVersion;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LicenseKey02 extends LicenseKey {

    private static final DateTimeFormatter DATE_FORMATTER = DateTimeFormatter.ofPattern("MMddyy");

    /**
     * Expiry dates strictly after this day make a key PERMANENT; this day and earlier ones make it
     * EVAL.
     */
    private static LocalDate MIN_PERM_DATE = LocalDate.of(2030, 12, 31);

    public LicenseKey02() {

    }

    private LicenseKey02(String key) {
        decode(key, LicenseVersion.V02);
    }

    @Override
    protected LicenseKey create(String key) {
        return new LicenseKey02(key);
    }

    @Override
    protected void updExpDate(LocalDate expDate) {
        String updKey = LicenseUtils.decode(LicenseUtils.decode(this.key));
        StringBuilder sb = new StringBuilder(unobfuscate(updKey));
        updKey = obfuscate(sb.replace(36, 42, DATE_FORMATTER.format(expDate)).toString());
        this.key = LicenseUtils.encode(LicenseUtils.encode(updKey));
        this.expDate = expDate;
    }

    protected void decode(String src, LicenseVersion licenseVersion) {
        try {
            StringBuilder dst = new StringBuilder(unobfuscate(src));

            // The first two characters, such as "02", become "V02" and are resolved with valueOf.
            // An unknown pair throws and ends in the catch below.
            this.version = LicenseVersion.valueOf("V" + dst.substring(0, 2));
            if (this.version != licenseVersion) {
                throw new ServiceException(LicenseError.VERSION_MISMATCH);
            }
            this.productId = dst.substring(2, 18);
            // MAC address bytes are separated by one filler character each
            String s = dst.substring(18, 35);
            // Within the 17-character slice, the pairs start at offsets 0, 3, 6, 9, 12 and 15. The
            // filler at offsets 2, 5, 8, 11 and 14 is dropped, leaving 12 characters.
            this.macAddress = s.substring(0, 2)
                    + s.substring(3, 5)
                    + s.substring(6, 8)
                    + s.substring(9, 11)
                    + s.substring(12, 14)
                    + s.substring(15, 17);
            // Position 35 is skipped. The text "123130" parses as 31 December 2030, because
            // two-digit years fall in 2000 to 2099. That date equals MIN_PERM_DATE, so the key is
            // EVAL.
            s = dst.substring(36, 42);
            this.expDate = LocalDate.parse(s, DATE_FORMATTER);
            this.type = this.expDate.isAfter(MIN_PERM_DATE) ? LicenseType.PERMANENT : LicenseType.EVAL;

            s = dst.substring(42);
            // Only leading digits count. A tail of "5xy" gives 5, while an empty tail or one that
            // starts with a non-digit gives 0.
            Matcher matcher = Pattern.compile("^(\\d+)(.*)").matcher(s);
            if (matcher.matches()) {
                s = matcher.group(1);
            } else {
                s = "0";
            }
            this.quantity = Integer.parseInt(s);

        } catch (Exception e) {
            // Any failure ends here, for example a key shorter than 42 characters or an invalid
            // date. The caller gets LICENSE_KEY_ERROR without the original cause.
            throw new ServiceException(LicenseError.LICENSE_KEY_ERROR);
        }
    }

    private String unobfuscate(String key) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 25; i++) {
            sb.append(((char) (key.charAt(i) - 2)));
        }
        for (int i = 25; i < key.length(); i++) {
            sb.append(((char) (key.charAt(i) - 1)));
        }
        return sb.toString();
    }

    private String obfuscate(String key) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 25; i++) {
            sb.append(((char) (key.charAt(i) + 2)));
        }
        for (int i = 25; i < key.length(); i++) {
            sb.append(((char) (key.charAt(i) + 1)));
        }
        return sb.toString();
    }

}
