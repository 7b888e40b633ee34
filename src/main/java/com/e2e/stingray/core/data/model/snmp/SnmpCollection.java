package com.e2e.stingray.core.data.model.snmp;

import com.e2e.stingray.core.service.component.LicensedComponent;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Interface implemented by classes that collect SNMP data from devices.
 *
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, property = "_class")
public interface SnmpCollection extends LicensedComponent
{
    /**
     * Get a unique identifier for the collection item.
     *
     * @return  The identifier
     */
    String getId();

    /**
     * Return the group that the collection item belongs to.
     *
     * @return  The collection group
     */
    String getGroup();

    /**
     * Get the order in which the collection item should be processed.
     *
     * @return  The order
     */
    Integer getOrder();
}
