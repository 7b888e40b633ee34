/*
 * Null-tolerant emptiness checks for any collection, so callers need no separate null test; a null
 * collection counts as empty.
 */
package com.e2e.stingray.common.util;

import java.util.Collection;

public class ListUtils {

  private ListUtils() {
  }

  public static boolean isNullOrEmpty(Collection<?> collection) {
    return collection == null || collection.isEmpty();
  }

  public static boolean isNotNullAndNotEmpty(Collection<?> collection) {
    return !isNullOrEmpty(collection);
  }
}
