/*
 * Adds lookups by key and product, plus an update of a license's key and expiry, to the generic
 * Dao.
 */
package com.e2e.stingray.core.data.dao.license;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.license.License;

import java.time.LocalDate;

/** Data access object for {@link License} */
public interface LicenseDao extends Dao<License> {
    License findByKey(String key);
    Iterable<License> findByProduct(String productId);
    void updateExpDate(String licenseId, String licenseKey, LocalDate date);
}
