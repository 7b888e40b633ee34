/*
 * Defines the boolean data properties MERGE and TRACK_CHANGES. Because both constructors are
 * private, these two constants are the only instances, and each passes a null type to
 * DataProperty.
 */
package com.e2e.stingray.core.data.model.data;

public class CoreDataProperty extends DataProperty {

  public static final CoreDataProperty MERGE = new CoreDataProperty("merge", DataType.BOOLEAN);
  public static final CoreDataProperty TRACK_CHANGES = new CoreDataProperty("trackChanges", DataType.BOOLEAN);

  private CoreDataProperty(String name, DataType dataType) {
    super(name, dataType, null);
  }

  private CoreDataProperty(String name, DataType dataType, Class<?> type) {
    super(name, dataType, type);
  }
}
