/*
 * Gives an enum a name, with getValue defaulting to that name.
 */
package com.e2e.stingray.core.data.model.data;

public interface EnumData {

  default String getName() {
    return "";
  }

  default String getValue() {
    return getName();
  }

}
