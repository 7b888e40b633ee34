/*
 * The kinds of value that getData in DataObject uses to pick a conversion.
 */
package com.e2e.stingray.core.data.model.data;

public enum DataType {
  BINARY, BOOLEAN, DATE, ENUM, LIST, NUMBER, OBJECT, PASSWORD, STRING, TYPE, NONE
}
