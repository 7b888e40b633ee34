/*
 * Implements LicenseService over the license and licensed-object DAOs. A license row stores the
 * raw key plus copies of the parsed product, type, expiry and quantity. isValid re-parses the key
 * on every check and requires those copies to match, so every active, available or licensed query
 * depends on the key still parsing. Licensed-object rows link an object to a license, and their
 * count per license is compared against the license quantity.
 */
package com.e2e.stingray.core.service.license;

import com.e2e.stingray.common.server.ServerUtils;
import com.e2e.stingray.core.data.dao.license.LicenseDao;
import com.e2e.stingray.core.data.dao.license.LicensedObjectDao;
import com.e2e.stingray.core.data.model.license.License;
import com.e2e.stingray.core.data.model.license.LicensedObject;
import com.e2e.stingray.core.data.model.product.Product;
import com.e2e.stingray.core.service.ServiceException;
import com.e2e.stingray.core.service.product.ProductService;

import java.time.LocalDate;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

@ApplicationScoped
public class LicenseServiceImpl implements LicenseService {

    @Inject
    private LicenseDao licenseDao;

    @Inject
    private LicensedObjectDao licensedObjectDao;

    @Inject
    private ProductService productService;

// PUBLIC METHODS

    @Override
    public HardwareId getHardwareId(LicenseVersion version, String productId) {
        return HardwareId.newInstance(version, productId);
    }

    @Override
    public LicenseKey parseLicenseKey(String licenseKey) {
        return LicenseKey.newInstance(licenseKey);
    }

    @Override
    public License installLicense(String licenseKey) {
        // The duplicate check runs on the raw key string before parsing, so installing the same
        // key again fails with LICENSE_ALREADY_INSTALLED without any validation.
        checkIfInstalled(licenseKey);
        License license = buildLicense(licenseKey);
        licenseDao.insert(license);
        return license;
    }

    @Override
    public License retrieveLicense(String licenseId) {
        return licenseDao.find(licenseId);
    }

    @Override
    public License retrieveLicenseByObject(String productId, String objectId) {
        LicensedObject lo = licensedObjectDao.findByObject(productId, objectId);
        if(lo != null) {
            return licenseDao.find(lo.getLicenseId());
        }
        return null;
    }

    @Override
    public Iterable<License> retrieveLicenses() {
        return licenseDao.find();
    }

    @Override
    public Iterable<License> retrieveActiveLicenses() {
        // Filtering happens in memory after loading every license; a stored key whose version
        // cannot be parsed throws VERSION_ERROR rather than being filtered out.
        return StreamSupport.stream(licenseDao.find().spliterator(), false)
                            .filter(this::isValid)
                            .collect(Collectors.toList());
    }

    @Override
    public Iterable<License> retrieveAvailableLicenses() {
        return StreamSupport.stream(licenseDao.find().spliterator(), false)
                            .filter(this::isAvailable)
                            .collect(Collectors.toList());
    }

    @Override
    public Iterable<License> retrieveLicensesByProduct(String productId) {
        return licenseDao.findByProduct(productId);
    }

    @Override
    public Iterable<License> retrieveAvailableLicensesByProduct(String productId) {
        // Filters the available list by product in memory, so each license still goes through the
        // validity and count checks.
        return StreamSupport.stream(retrieveAvailableLicenses().spliterator(), false)
                            .filter(l -> l.getProductId().equals(productId))
                            .collect(Collectors.toList());
    }

    @Override
    public LicensedObject retrieveLicensedObject(String id) {
        return licensedObjectDao.find(id);
    }

    @Override
    public LicensedObject retrieveLicensedObject(String productId, String objectId) {
        return licensedObjectDao.findByObject(productId, objectId);
    }

    @Override
    public Iterable<LicensedObject> retrieveLicensedObjects() {
        return licensedObjectDao.find();
    }

    @Override
    public Iterable<LicensedObject> retrieveLicensedObjectsByProduct(String productId) {
        return licensedObjectDao.findByProduct(productId);
    }

    @Override
    public Iterable<LicensedObject> retrieveLicensedObjectsByLicense(String licenseId) {
        return licensedObjectDao.findByLicense(licenseId);
    }

    @Override
    public int retrieveLicensedObjectCount(String licenseId) {
        return licensedObjectDao.count(licenseId);
    }

    @Override
    public int retrieveAvailableObjectCount(License license) {
        // Quantity minus the rows linked to the license: 5 allowed with 3 linked gives 2. Because
        // licenseObject does not check capacity, the result can go negative.
        Integer usedCount = retrieveLicensedObjectCount(license.getId());
        return license.getQuantity() - usedCount;
    }

    @Override
    public boolean isLicenseAvailable(License license) {
        return isAvailable(license);
    }

    @Override
    public boolean isObjectLicensed(String productId, String objectId) {
        License license = retrieveLicenseByObject(productId, objectId);
        return license != null && isValid(license);
    }

    @Override
    public boolean isObjectLicensed(String objectId) {
        Iterable<LicensedObject> licensedObjects = licensedObjectDao.findByObject(objectId);
        // True if any row for this object, under any product, points at an existing license that
        // is valid; rows whose license was deleted are skipped.
        return StreamSupport.stream(licensedObjects.spliterator(), false)
                            .map(l -> licenseDao.find(l.getLicenseId()))
                            .filter(Objects::nonNull)
                            .filter(this::isValid)
                            .findFirst()
                            .orElse(null) != null;                          
    }

    @Override
    public boolean isProductLicensed(String productId) {
        Iterable<License> licenses = retrieveLicensesByProduct(productId);
        return StreamSupport.stream(licenses.spliterator(), false)
                            .anyMatch(this::isValid);
    }

    @Override
    public void licenseObject(String productId, String licenseId, String objectId) {
        // Inserts without checking that the license exists, is valid or has capacity;
        // isLicenseAvailable is the separate check for that.
        LicensedObject licensedObject = new LicensedObject(productId, licenseId, objectId);
        licensedObjectDao.insert(licensedObject);
    }

    @Override
    public void licenseObjects(String productId, String licenseId, List<String> objectIds) {
        List<LicensedObject> licensedObjects = objectIds.stream()
                .map(o -> new LicensedObject(productId, licenseId, o))
                .collect(Collectors.toList());        
        licensedObjectDao.insert(licensedObjects);
    }

    @Override
    public void unlicenseObject(String productId, String objectId) {
        LicensedObject licensedObject = retrieveLicensedObject(productId, objectId);
        // Unknown objects are ignored.
        if(licensedObject != null) {
            licensedObjectDao.remove(licensedObject.getId());
        }
    }

    @Override
    public void migrateLicense(String fromLicense, String toLicense, String... objectIds) {
        // Moves the listed objects' rows from one license id to the other in the DAO; nothing here
        // checks the target's validity or capacity.
        licensedObjectDao.updateLicense(fromLicense, toLicense, objectIds);        
    }

    @Override
    public void updateExpDate(String licenseId, LocalDate expDate) {
        License license = retrieveLicense(licenseId);
        // An unknown license id is silently ignored.
        if(license == null) {
            return;
        }
        // The key is re-parsed and rewritten together with the new date because isValid compares
        // the stored expiry with the one parsed from the key; updating only the column would make
        // the license invalid.
        LicenseKey licenseKey = LicenseKey.newInstance(license.getKey());
        licenseKey.updExpDate(expDate);
        licenseDao.updateExpDate(licenseId, licenseKey.getKey(), expDate);
    }

    @Override
    public void removeLicense(String licenseId) {
        // Linked objects are removed before the license, so no object rows are left pointing at a
        // missing license.
        licensedObjectDao.removeLicense(licenseId);
        licenseDao.remove(licenseId);
    }

// PRIVATE METHODS

    private void checkIfInstalled(String key) {
        License l = licenseDao.findByKey(key);
        if(l != null) {
            throw new ServiceException(LicenseError.LICENSE_ALREADY_INSTALLED);
        }
    }

    private License buildLicense(String licenseKey) {
        License license = new License();
        // Checks run in order: the product exists, the key's MAC address is one of this server's,
        // then expiry. The first failure throws and nothing is stored.
        LicenseKey key = LicenseKey.newInstance(licenseKey);
        validateProduct(key.getProductId());
        validateMacAddress(key.getMacAddress());
        license.setKey(key.getKey());
        license.setProductId(key.getProductId());
        license.setType(key.getType());
        license.setExpDate(key.getExpDate());
        license.setQuantity(key.getQuantity());
        // Runs after the fields are copied because isActive reads the expiry from the License, not
        // from the key.
        validateExpDate(license);
        return license;
    }

    private void validateProduct(String productId) {
        Product product = productService.retrieveProduct(productId);
        if(product == null) {
            throw new ServiceException(LicenseError.INVALID_PRODUCT_ID, productId);
        }
    }

    private void validateMacAddress(String macAddress) {
        // The key's MAC address must appear among the addresses the server reports, so a key
        // carrying any other address fails here.
        List<String> macs = ServerUtils.getServerInfo().getMacAddresses();
        if(!macs.contains(macAddress)) {
            throw new ServiceException(LicenseError.MAC_ADDRESS_MISMATCH);
        }
    }

    private void validateExpDate(License license) {
        if(!isActive(license)) {
            throw new ServiceException(LicenseError.EXPIRED_LICENSE);
        }
    }

    private boolean isAvailable(License license) {
        // Strict comparison: with quantity 5, four linked objects leave the license available and
        // the fifth makes it unavailable.
        return isValid(license) && (retrieveLicensedObjectCount(license.getId()) < license.getQuantity());
    }

    private boolean isActive(License license) {
        LocalDate now = LocalDate.now();
        // A license stays active through its expiry day: with expiry today, isBefore(now) is
        // false, so it still counts.
        return !license.getExpDate().isBefore(now);
    }

    private boolean isValid(License license) {
        // Guards against edited rows: product, expiry and quantity must equal the values parsed
        // from the stored key, and the license must not be expired.
        LicenseKey key = parseLicenseKey(license.getKey());
        return isActive(license) && 
               license.getProductId().equals(key.getProductId()) &&
               license.getExpDate().equals(key.getExpDate()) &&
               license.getQuantity().equals(key.getQuantity());
    }    
}
