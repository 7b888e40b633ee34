package com.e2e.stingray.core.data.model.snmp;

import com.e2e.stingray.core.data.model.discovery.DiscoveryProblem;

/**
 * Interface defining SNMP discovery problems
 *
 */
public interface SnmpDiscoveryProblem
{
    /**
     * Device is not reachable by SNMP or credential is invalid
     */
    DiscoveryProblem NOT_REACHABLE_BY_SNMP = new DiscoveryProblem(
            "NotReachableBySnmp",
            "Device not reachable by SNMP or credential is incorrect"
    );

    /**
     * Discovery is not supported for device or is not licensed
     */
    DiscoveryProblem DISCOVERY_NOT_SUPPORTED = new DiscoveryProblem(
            "DiscoveryNotSupported",
            "Discovery is not supported or not licensed for device"
    );

    /**
     * Serial number could not be determined
     */
    DiscoveryProblem SERIAL_NUMBER_NOT_FOUND = new DiscoveryProblem(
            "SerialNumberNotFound",
            "Serial number could not be determined"
    );

    /**
     * IP address could not be determined
     */
    DiscoveryProblem IP_ADDRESS_NOT_FOUND = new DiscoveryProblem(
            "IpAddressNotFound",
            "IP address could not be determined"
    );

    /**
     * Valid SNMP Write credential was not found
     */
    DiscoveryProblem SNMP_WRITE_CREDENTIAL_NOT_FOUND = new DiscoveryProblem(
            "SnmpWriteCredentialNotFound",
            "No valid SNMP Write Credential found"
    );
}
