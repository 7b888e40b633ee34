/*
 * Declares lookups, counting, reassignment and bulk deletion of LicensedObject records by product,
 * object and license ids.
 */
package com.e2e.stingray.core.data.dao.license;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.license.LicensedObject;

public interface LicensedObjectDao extends Dao<LicensedObject>{

    /**
     * Returns the record for one product-object pair, or null when none exists.
     */
    LicensedObject findByObject(String productId, String objectId);

    Iterable<LicensedObject> findByObject(String objectId);

    Iterable<LicensedObject> findByProduct(String productId);

    Iterable<LicensedObject> findByLicense(String licenseId);

    int count(String licenseId);
    
    void updateLicense(String oldLicenseId, String newLicenseId, String... objectIds);

    void removeLicense(String licenseId);    
}
