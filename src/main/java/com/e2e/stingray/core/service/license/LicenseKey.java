/*
 * Parses a license key string into its version, product, MAC address, expiry date, type and
 * quantity. newInstance passes the text through LicenseUtils.decode twice and reads the version
 * from the first two characters. It then hands the decoded text to that version's prototype
 * create, which fills the fields.
 */
package com.e2e.stingray.core.service.license;

import com.e2e.stingray.core.data.model.license.LicenseType;
import com.e2e.stingray.core.service.ServiceException;

import java.time.LocalDate;

public abstract class LicenseKey {	
	
    protected String key;
	protected LicenseVersion version;
	protected String productId;
	protected String macAddress;
	protected LocalDate expDate;
	protected LicenseType type;
	protected int quantity;

// CONSTRUCTORS

    public static LicenseKey newInstance(String key) {
        String decoded = LicenseUtils.decode(LicenseUtils.decode(key));
        LicenseVersion version = parseVersion(decoded);
        LicenseKey licenseKey = version.getLicenseKey().create(decoded);
        // Set after create because create only sees the decoded text; getKey returns the string
        // exactly as given.
        licenseKey.key = key;
        return licenseKey;
    }

// PRIVATE METHODS

    private static LicenseVersion parseVersion(String s) {
        try {
            // Each of the first two characters is shifted down by 2 and prefixed with "V" to match
            // a LicenseVersion constant name; a too-short string or an unknown name both end as
            // VERSION_ERROR.
            String version = "V" + (char)(s.charAt(0) - 2) + (char)(s.charAt(1) - 2);
            return LicenseVersion.valueOf(version);
        }
        catch(Exception e) {
            throw new ServiceException(LicenseError.VERSION_ERROR);
        }
    }

// GETTERS

    public String getKey() {
        return key;
    }

    public LicenseVersion getVersion() {
        return version;
    }

    public String getProductId() {
        return productId;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public LocalDate getExpDate() {
        return expDate;
    }

    public LicenseType getType() {
        return type;
    }

    public int getQuantity() {
        return quantity;
    }

// ABSTRACT METHODS

    protected abstract LicenseKey create(String key);

    protected abstract void updExpDate(LocalDate exp_date);

}
