/*
 * A stored conversion rule between two units, keyed by a generated ObjectId.
 */
package com.e2e.stingray.core.data.model.data;

import com.e2e.stingray.core.data.model.Model;
import com.e2e.stingray.core.data.mongo.MongoId;
import com.e2e.stingray.core.data.mongo.MongoObjectId;

/**
 * Converts a value from one unit to another as (value + offsetA) * factor + offsetB; a null part
 * is skipped.
 */
public class UnitConversion extends Model {

  @MongoId
  @MongoObjectId
  private String id;
  private Unit from;
  private Unit to;
  /**
   * With offsetA 2, factor 3 and offsetB 1, a value of 10 becomes (10 + 2) * 3 + 1 = 37. With
   * factor null it becomes 10 + 2 + 1 = 13.
   */
  private Double offsetA;
  private Double factor;
  private Double offsetB;

  public Unit getFrom() {
    return from;
  }

  public Unit getTo() {
    return to;
  }

  public Double getOffsetA() {
    return offsetA;
  }

  public Double getFactor() {
    return factor;
  }

  public Double getOffsetB() {
    return offsetB;
  }
}
