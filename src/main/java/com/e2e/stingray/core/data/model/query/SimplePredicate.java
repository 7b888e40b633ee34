package com.e2e.stingray.core.data.model.query;

import java.util.function.Predicate;

import org.bson.conversions.Bson;

/**
 * Simple Predicate contract.
 */
public interface SimplePredicate extends Predicate<Object> {

    /**
     * Converts predicate to mongo query
     * The predicate expression converted to the mongo query.
     *
     * @param builder the query builder, which is used to build the predicate into Bson.
     */
    default Bson toQuery(SimpleQueryBuilder builder) {
        // Predicates that do not override this have no query form and return null, so callers must
        // handle a null result.
        return null;
    }
}
