/*
 * A concrete Data built from a name, a data type and a Java type.
 */
package com.e2e.stingray.core.data.model.data;

public class DataProperty extends Data {

  public DataProperty(String name, DataType dataType, Class<?> type) {
    super(name, dataType, type);
  }

}
