package com.e2e.stingray.core.data.model.snmp;

/**
 * Enumeration of SNMPv3 authentication types.
 */
public enum SnmpAuthType
{
    /**
     * Jackson writes these constant names, so renaming one changes the stored authType.
     */
    NONE, /* no auth */
    MD5,  /* MD5 auth */
    SHA   /* SHA auth */
}
