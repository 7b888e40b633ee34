/*
 * Declares one Bson-returning build overload for each PredicateBuilder predicate type, plus
 * DevicePredicate and TruePredicate. An implementation turns each kind of predicate into its own
 * query fragment.
 */
package com.e2e.stingray.core.data.model.query;

import com.e2e.stingray.core.service.util.predicate.TruePredicate;

import org.bson.conversions.Bson;

public interface QueryBuilder {
    Bson build(PredicateBuilder.AndPredicate predicate);

    Bson build(PredicateBuilder.OrPredicate predicate);

    Bson build(PredicateBuilder.NotPredicate predicate);

    Bson build(PredicateBuilder.IsEqualToPredicate predicate);

    Bson build(PredicateBuilder.IsNotEqualToPredicate predicate);

    Bson build(PredicateBuilder.IsLessThanPredicate predicate);

    Bson build(PredicateBuilder.IsLessThanOrEqualToPredicate predicate);

    Bson build(PredicateBuilder.IsGreaterThanPredicate predicate);

    Bson build(PredicateBuilder.IsGreaterThanOrEqualToPredicate predicate);

    Bson build(PredicateBuilder.ContainsPredicate predicate);

    Bson build(PredicateBuilder.StartsWithPredicate predicate);

    Bson build(PredicateBuilder.EndsWithPredicate predicate);

    Bson build(PredicateBuilder.MatchesPredicate predicate);

    Bson build(PredicateBuilder.MatchesCidr predicate);

    Bson build(PredicateBuilder.IsInPredicate predicate);

    Bson build(PredicateBuilder.ContainsValuePredicate predicate);

    Bson build(PredicateBuilder.IsWithinPredicate predicate);

    Bson build(PredicateBuilder.IsBeyondPredicate predicate);

    /**
     * Java picks an overload from the argument's compile-time type, not its runtime class. For the
     * right overload to run, each predicate must pass itself as its own concrete type, as in
     * build(this) written inside that class.
     */
    Bson build(PredicateBuilder.IsTruePredicate predicate);

    Bson build(DevicePredicate predicate);

    Bson build(TruePredicate predicate);
}
