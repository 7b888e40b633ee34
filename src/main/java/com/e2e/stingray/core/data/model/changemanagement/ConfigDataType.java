/*
 * Kinds of value a config data entry can hold, given as its dataType.
 */
package com.e2e.stingray.core.data.model.changemanagement;

public enum ConfigDataType {

	DATETIME, DOUBLE, DYNAMIC, ENUM, INTEGER, LONG, MULTI_SELECTION, PASSWORD, SELECTION, STRING, NONE,

	;

}
