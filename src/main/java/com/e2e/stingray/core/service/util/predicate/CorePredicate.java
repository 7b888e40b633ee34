/*
 * Condition checked against a map of named variables, shared by the composable predicates.
 */
package com.e2e.stingray.core.service.util.predicate;

import com.e2e.stingray.core.data.model.data.Type;

import java.util.Map;

public interface CorePredicate extends Type {
  boolean test(Map<String, Object> variables);
}
