package com.e2e.stingray.core.data.model.snmp;

/**
 * Class representing an SNMP trap or notification.
 *
 */
public abstract class AbstractSnmpTrap
{
}
