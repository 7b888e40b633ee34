/*
 * Singleton predicate that accepts everything. It serves both as a CorePredicate over variables
 * and as a DevicePredicate over devices.
 */
package com.e2e.stingray.core.service.util.predicate;

import com.e2e.stingray.core.data.model.device.DeviceObject;
import com.e2e.stingray.core.data.model.query.DevicePredicate;
import com.e2e.stingray.core.data.model.query.QueryBuilder;

import java.util.Map;

import org.bson.conversions.Bson;

public class TruePredicate implements CorePredicate, DevicePredicate {

  private static final TruePredicate INSTANCE = new TruePredicate();

  /**
   * The private constructor keeps callers on the shared INSTANCE returned by truePredicate().
   */
  private TruePredicate() {}

  public static TruePredicate truePredicate() {
    return INSTANCE;
  }

  @Override
  public boolean test(final Map<String, Object> variables) {
    return true;
  }

  @Override
  public boolean test(DeviceObject deviceObject) {
    return true;
  }

  @Override
  public Bson toQuery(QueryBuilder builder) {
    // Passes itself to the builder, which decides the query form for this predicate.
    return builder.build(this);
  }
}
