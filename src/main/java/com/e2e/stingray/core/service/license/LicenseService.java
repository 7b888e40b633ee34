/*
 * Defines the licensing operations: parsing and installing license keys, querying licenses and the
 * objects bound to them, and binding, moving or unbinding objects against a license's quantity.
 */
package com.e2e.stingray.core.service.license;

import com.e2e.stingray.core.data.model.license.License;
import com.e2e.stingray.core.data.model.license.LicensedObject;

import java.time.LocalDate;
import java.util.List;

public interface LicenseService {

    HardwareId getHardwareId(LicenseVersion version, String productId);

    LicenseKey parseLicenseKey(String licenseKey);

    /**
     * In LicenseServiceImpl, a key that is already stored, an unknown product, a MAC address not
     * on this server or an expired date is rejected with a ServiceException.
     */
    License installLicense(String licenseKey);

    License retrieveLicense(String license);

    License retrieveLicenseByObject(String productId, String objectId);

    Iterable<License> retrieveLicenses();

    /**
     * Active here means the license passes the validity check, not expired and matching its parsed
     * key; available additionally requires free quantity.
     */
    Iterable<License> retrieveActiveLicenses();

    Iterable<License> retrieveAvailableLicenses();

    Iterable<License> retrieveLicensesByProduct(String productId);

    Iterable<License> retrieveAvailableLicensesByProduct(String productId);

    LicensedObject retrieveLicensedObject(String id);

    LicensedObject retrieveLicensedObject(String productId, String objectId);

    Iterable<LicensedObject> retrieveLicensedObjects();

    Iterable<LicensedObject> retrieveLicensedObjectsByProduct(String productId);

    Iterable<LicensedObject> retrieveLicensedObjectsByLicense(String licenseId);

    int retrieveLicensedObjectCount(String licenseId);

    int retrieveAvailableObjectCount(License license);

    boolean isLicenseAvailable(License license);

    boolean isObjectLicensed(String productId, String objectId);

    /**
     * Checks the object under any product.
     */
    boolean isObjectLicensed(String objectId);

    boolean isProductLicensed(String productId);

    void licenseObject(String productId, String licenseId, String objectId);

    void licenseObjects(String productId, String licenseId, List<String> objectIds);

    void unlicenseObject(String productId, String objectId);

    void migrateLicense(String fromLicenseId, String toLicenseId, String... objectIds);

    void updateExpDate(String licenseId, LocalDate expDate);

    void removeLicense(String licenseId);
}
