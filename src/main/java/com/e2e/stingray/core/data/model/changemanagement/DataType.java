/*
 * Holds the shared data type name constant "snmp".
 */
package com.e2e.stingray.core.data.model.changemanagement;

public interface DataType {
	public static final String SNMP = "snmp";
}
