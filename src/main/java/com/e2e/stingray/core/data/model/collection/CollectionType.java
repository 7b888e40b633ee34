/*
 * Three collection kinds. Collector routes AVAILABILITY to ICMP and the other two to the SNMP or
 * NETCONF proxies.
 */
package com.e2e.stingray.core.data.model.collection;

/**
 * The kinds of collection a schedule runs; each has its own job per schedule.
 */
public enum CollectionType {
    AVAILABILITY,
    CONFIGURATION,
    PERFORMANCE
}
