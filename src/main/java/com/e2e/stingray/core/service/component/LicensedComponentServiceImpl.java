/*
 * Keeps an in-memory set of product ids taken from the active licenses and decides from it whether
 * components are licensed. The set is loaded when the service initializes. It is reloaded whenever
 * a database event names the licenses collection, and the route started in startService delivers
 * those events to onDbEvent. The get methods pass a component through, or filter an iterable,
 * against the current set.
 */
package com.e2e.stingray.core.service.component;

import com.e2e.stingray.core.data.model.db.DbEvent;
import com.e2e.stingray.core.data.model.license.License;
import com.e2e.stingray.core.service.ServiceException;
import com.e2e.stingray.core.service.license.LicenseService;
import com.e2e.stingray.core.service.service.AbstractManagedService;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.StreamSupport;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ApplicationScoped
public class LicensedComponentServiceImpl extends AbstractManagedService implements LicensedComponentService {
    private static final Logger logger = LoggerFactory.getLogger(LicensedComponentServiceImpl.class);
    @Inject private LicenseService licenseService;
    @Inject private @LicensedComponentServiceRoute LicensedComponentServiceRoutes licensedComponentServiceRoutes;

    /**
     * Product ids of the currently active licenses; refilled in place by loadProductIds.
     */
    private final Set<String> productIds = new HashSet<>();

    @Override
    protected void initService() {
        logger.info("initialize Licensed Component Service");
        try {
            loadProductIds();
        }
        catch (Exception e) {
            throw new ServiceException("Could not initialize Licensed Component Service", e);
        }
    }

    @Override
    public void startService() {
        logger.info("Licensed Component Service started");
        try {
            licensedComponentServiceRoutes.start();
        }
        catch (Exception e) {
            throw new ServiceException("Could not start Licensed Component Service", e);
        }
    }

    public <T extends LicensedComponent> T get(T component) {
        return isLicensed(component) ? component : null;
    }

    public <T extends LicensedComponent> Iterable<T> get(Iterable<T> iterable) {
        // The returned Iterable is a method reference bound to one stream, so it can be iterated
        // only once; a second iterator() call throws IllegalStateException. The license check runs
        // lazily as elements are pulled.
        return StreamSupport.stream(iterable.spliterator(), false)
                .filter(this::isLicensed)
                ::iterator;
    }

    private boolean isLicensed(LicensedComponent component) {
        if (component == null)
            return false;

        String productId = component.getProductId();
        // A component with a null or empty product id counts as licensed.
        if (StringUtils.isEmpty(productId))
            return true;

        // The id string may list several ids separated by commas and/or whitespace, and one match
        // is enough. For example, " A, B C" trims to "A, B C", splits into A, B and C, and is
        // licensed if any of them is in the set.
        String[] ids = productId.trim().split("[,\\s]+");
        return Arrays.stream(ids).anyMatch(productIds::contains);
    }

    private synchronized void loadProductIds() {
        // Cleared first so that ids of licenses that are no longer active are dropped.
        productIds.clear();
        StreamSupport.stream(licenseService.retrieveActiveLicenses().spliterator(), false)
                .map(License::getProductId)
                .forEach(productIds::add);
    }

    public void onDbEvent(DbEvent event) {
        logger.debug("{}", event);
        try {
            // Only events on the licenses collection trigger a reload; any error, including a null
            // collection name, is logged and not rethrown to the route.
            if (event.getCollection().equals("licenses"))
                loadProductIds();
        }
        catch (Throwable t) {
            logger.warn("error handling db event", t);
        }
    }

    @Override
    public void stopService() {
        logger.info("Licensed Component Service stopped");
        licensedComponentServiceRoutes.stop();
    }
}
