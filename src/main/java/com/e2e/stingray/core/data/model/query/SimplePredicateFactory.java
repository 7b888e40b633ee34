/*
 * Turns a field name, an operand and a PredicateOp into a SimplePredicate by calling the matching
 * SimplePredicateBuilder method on a new builder. How the operand is read depends on the operator:
 * string operators use its toString(), set operators cast it to Set<String>, and IS_WITHIN and
 * IS_BEYOND cast it to an Integer day count.
 */
package com.e2e.stingray.core.data.model.query;

import java.util.Set;

public class SimplePredicateFactory {

    public SimplePredicate createPredicate(String name, Object value, PredicateOp op) {
        switch (op) {
            case IS_EQUAL_TO:
                return new SimplePredicateBuilder().isEqualTo(name, value);
            case IS_NOT_EQUAL_TO:
                return new SimplePredicateBuilder().isNotEqualTo(name, value);
            case IS_LESS_THAN:
                return new SimplePredicateBuilder().isLessThan(name, value);
            case IS_LESS_THAN_OR_EQUAL_TO:
                return new SimplePredicateBuilder().isLessThanOrEqualTo(name, value);
            case IS_GREATER_THAN:
                return new SimplePredicateBuilder().isGreaterThan(name, value);
            case IS_GREATER_THAN_OR_EQUAL_TO:
                return new SimplePredicateBuilder().isGreaterThanOrEqualTo(name, value);
            // A null value throws NullPointerException in every toString() case. For example, 42
            // becomes the substring "42".
            case CONTAINS:
                return new SimplePredicateBuilder().contains(name, value.toString());
            case STARTS_WITH:
                return new SimplePredicateBuilder().startsWith(name, value.toString());
            case ENDS_WITH:
                return new SimplePredicateBuilder().endsWith(name, value.toString());
            case MATCHES:
                return new SimplePredicateBuilder().matches(name, value.toString());
            // This generic cast is unchecked, so a set holding non-strings still passes here.
            case IS_IN:
                return new SimplePredicateBuilder().isIn(name, (Set<String>) value);
            case IS_NOT_IN:
                return new SimplePredicateBuilder().isNotIn(name, (Set<String>) value);
            case CONTAINS_VALUE:
                return new SimplePredicateBuilder().containsValue(name, value.toString());
            // A Long or other non-Integer throws ClassCastException. A null value passes the cast
            // and fails later, when the target date unboxes it.
            case IS_WITHIN:
                return new SimplePredicateBuilder().isWithin(name, (Integer) value);
            case IS_BEYOND:
                return new SimplePredicateBuilder().isBeyond(name, (Integer) value);
            // A null op throws NullPointerException at the switch. Every current constant has a
            // case, so null is returned only for a constant added without one.
            default:
                return null;
        }
    }
}
