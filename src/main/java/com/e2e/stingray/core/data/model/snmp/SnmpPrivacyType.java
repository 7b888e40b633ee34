package com.e2e.stingray.core.data.model.snmp;

/**
 * Enumeration of SNMPv3 privacy protocols.
 */
public enum SnmpPrivacyType
{
    /**
     * Jackson writes these constant names, so renaming one changes the stored privacyType.
     */
    NONE,     /* no privacy */
    DES,      /* DES privacy */
    DES_V3,   /* triple DES privacy */
    AES,      /* AES privacy */
    AES_128,  /* AES-128-bit privacy */
    AES_192,  /* AES-192-bit privacy */
    AES_256,  /* AES-256-bit privacy */
}
