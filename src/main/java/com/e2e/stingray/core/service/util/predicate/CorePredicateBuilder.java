/*
 * Factories and composites for combining CorePredicate instances. and and or start a list that
 * later calls extend fluently, and not wraps a single predicate. Jackson builds each composite
 * from one "predicate" property, so a deserialized list starts with one element.
 */
package com.e2e.stingray.core.service.util.predicate;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CorePredicateBuilder {

  public static AndPredicate and(CorePredicate predicate) {
    return new AndPredicate(predicate);
  }

  public static OrPredicate or(CorePredicate predicate) {
    return new OrPredicate(predicate);
  }

  public static NotPredicate not(CorePredicate predicate) {
    return new NotPredicate(predicate);
  }

  public static abstract class ListPredicate implements CorePredicate {
    /**
     * Children are evaluated in insertion order; the getter returns this same mutable list.
     */
    protected final List<CorePredicate> predicates = new ArrayList<>();

    public List<CorePredicate> getPredicates() {
      return predicates;
    }
  }

  public static class AndPredicate extends ListPredicate {

    @JsonCreator
    public AndPredicate(@JsonProperty("predicate") CorePredicate predicate) {
      this.predicates.add(predicate);
    }

    /**
     * Appends and returns this, so and(a).and(b) with a true and b false evaluates to false.
     */
    public AndPredicate and(CorePredicate predicate) {
      this.predicates.add(predicate);
      return this;
    }

    @Override
    public boolean test(Map<String, Object> variables) {
      // Stops at the first false, so later predicates are not evaluated.
      for (CorePredicate p: this.predicates) {
        if (!p.test(variables)) {
          return false;
        }
      }
      return true;
    }
  }

  public static class OrPredicate extends ListPredicate {

    @JsonCreator
    public OrPredicate(@JsonProperty("predicate") CorePredicate predicate) {
      this.predicates.add(predicate);
    }

    public OrPredicate or(CorePredicate predicate) {
      this.predicates.add(predicate);
      return this;
    }

    @Override
    public boolean test(Map<String, Object> variables) {
      // Stops at the first true, so later predicates are not evaluated.
      for (CorePredicate p: this.predicates) {
        if (p.test(variables)) {
          return true;
        }
      }
      return false;
    }
  }

  public static class NotPredicate implements CorePredicate {

    private final CorePredicate predicate;

    @JsonCreator
    public NotPredicate(@JsonProperty("predicate") CorePredicate predicate) {
      this.predicate = predicate;
    }

    public CorePredicate getPredicate() {
      return predicate;
    }

    @Override
    public boolean test(Map<String, Object> variables) {
      return !predicate.test(variables);
    }
  }
}
