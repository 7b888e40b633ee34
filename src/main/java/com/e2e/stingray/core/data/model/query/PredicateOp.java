/*
 * Names the comparison operators that SimplePredicateFactory.createPredicate maps, one case each,
 * onto SimplePredicateBuilder predicates.
 */
package com.e2e.stingray.core.data.model.query;

public enum PredicateOp {
    IS_EQUAL_TO,
    IS_NOT_EQUAL_TO,
    IS_LESS_THAN,
    IS_LESS_THAN_OR_EQUAL_TO,
    IS_GREATER_THAN,
    IS_GREATER_THAN_OR_EQUAL_TO,
    CONTAINS,
    STARTS_WITH,
    ENDS_WITH,
    MATCHES,
    IS_IN,
    IS_NOT_IN,
    CONTAINS_VALUE,
    IS_WITHIN,
    IS_BEYOND,
    ;
}
