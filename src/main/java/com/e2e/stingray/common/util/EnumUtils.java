/*
 * Looks up an enum constant by the string form of one of its JavaBeans properties, finding the
 * getter by introspection and invoking it on each constant in declaration order.
 */
package com.e2e.stingray.common.util;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class EnumUtils {

  private EnumUtils() {
  }

  /**
   * Returns the constant of the enum whose bean property (e.g. "name" for {@code getName()}) has
   * the given string value, or null when none has.
   */
  public static <E extends Enum<E>> E getEnumWithProperty(Class<E> type, String property, String value) {
    if (value == null) {
      return null;
    }
    // The getter is resolved before the loop, so an unknown property fails with
    // IllegalArgumentException even for an enum with no constants.
    Method getter = getter(type, property);
    for (E constant : type.getEnumConstants()) {
      Object propertyValue;
      try {
        propertyValue = getter.invoke(constant);
      } catch (IllegalAccessException | InvocationTargetException e) {
        throw new IllegalArgumentException("Cannot read property " + property + " of " + constant, e);
      }
      // Compares the property's toString, so a numeric code 7 is found with "7"; a null property
      // value never matches, and the first matching constant wins.
      if (propertyValue != null && value.equals(propertyValue.toString())) {
        return constant;
      }
    }
    return null;
  }

  private static Method getter(Class<?> type, String property) {
    try {
      for (PropertyDescriptor descriptor : Introspector.getBeanInfo(type).getPropertyDescriptors()) {
        if (descriptor.getName().equals(property) && descriptor.getReadMethod() != null) {
          Method getter = descriptor.getReadMethod();
          // setAccessible lets invoke work even when the getter's declaring class is not public.
          getter.setAccessible(true);
          return getter;
        }
      }
    } catch (IntrospectionException e) {
      throw new IllegalArgumentException("Cannot inspect " + type.getName(), e);
    }
    throw new IllegalArgumentException(type.getName() + " has no readable property " + property);
  }
}
