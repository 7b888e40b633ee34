/*
 * Builds a hardware identifier from a license version, product and MAC address. newInstance looks
 * up the version's prototype in LicenseVersion and calls its create, which returns the populated
 * subclass instance. The two-argument form first reads the MAC address from the stored
 * SystemConfiguration.
 */
package com.e2e.stingray.core.service.license;

import com.e2e.stingray.core.data.model.configuration.SystemConfiguration;
import com.e2e.stingray.core.service.ServiceLocator;

import org.apache.commons.lang3.StringUtils;

public abstract class HardwareId {
    
    /**
     * Set by the subclass create implementations; this class only exposes them through getters.
     */
    protected LicenseVersion version;
    protected String productId;
    protected String macAddress;
    protected int quantity;
    protected String hardwareId;

// CONSTRUCTORS

    public static HardwareId newInstance(LicenseVersion version, String productId) {
        SystemConfiguration configuration = ServiceLocator.getConfigurationService().retrieveConfiguration(SystemConfiguration.class);
        // A missing configuration or an empty MAC address fails at once with an unchecked
        // exception rather than producing an identifier with no address.
        if(configuration == null || StringUtils.isEmpty(configuration.getMacAddress())) {
            throw new RuntimeException("Error generating hardware ID: could not retrieve MAC address for system");
        }
        return newInstance(version, productId, configuration.getMacAddress());
    }

    public static HardwareId newInstance(LicenseVersion version, String productId, String macAddress) {
        return version.getHardwareId().create(productId, macAddress);
    }

// GETTERS

    public LicenseVersion getVersion() {
        return version;
    }

    public String getProductId() {
        return productId;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getHardwareId() {
        return hardwareId;
    }

// ABSTRACT METHODS

    protected abstract HardwareId create(String productId, String macAddress);

}
