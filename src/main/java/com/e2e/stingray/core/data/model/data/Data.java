/*
 * Base of typed data definitions. A subclass passes a fixed name, data type and optional value
 * class to the constructor, and these never change afterwards.
 */
package com.e2e.stingray.core.data.model.data;

import com.e2e.stingray.core.data.mongo.MongoId;

/**
 * Definition of one named, typed value held by a DataObject. A definition is itself a
 * DataObject: extra properties of the definition, such as those in CoreDataProperty, live in its
 * data map and are stored as top-level fields beside the name, data type and type.
 */
public abstract class Data extends DataObject<DataProperty> {

  /**
   * Stored as the document id, so definitions are keyed by name.
   */
  @MongoId
  private final String name;

  /**
   * Chooses how a value is read, for example ENUM or LIST, with type naming the enum or element
   * class.
   */
  private final DataType dataType;

  /**
   * The Java class of the value: the enum, object or element type. May be null.
   */
  private final Class<?> type;

  protected Data(String name, DataType dataType, Class<?> type) {
    this.name = name;
    this.dataType = dataType;
    this.type = type;
  }

  public String getName() {
    return name;
  }

  public DataType getDataType() {
    return dataType;
  }

  public Class<?> getType() {
    return type;
  }
}
