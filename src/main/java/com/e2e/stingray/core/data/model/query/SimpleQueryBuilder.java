/*
 * Receives SimplePredicateBuilder predicates: each predicate's toQuery(builder) calls build(this),
 * so the overload for that exact class runs. An implementation supplies one Bson translation per
 * predicate class.
 */
package com.e2e.stingray.core.data.model.query;

import org.bson.conversions.Bson;

public interface SimpleQueryBuilder {
	/**
	 * The nested predicates come from getPredicates(), or getPredicate() for Not. Calling toQuery
	 * with this builder on each one gives its Bson.
	 */
	Bson build(SimplePredicateBuilder.AndPredicate predicate);

	Bson build(SimplePredicateBuilder.OrPredicate predicate);

	Bson build(SimplePredicateBuilder.NotPredicate predicate);

	Bson build(SimplePredicateBuilder.IsEqualToPredicate predicate);

	Bson build(SimplePredicateBuilder.IsNotEqualToPredicate predicate);

	Bson build(SimplePredicateBuilder.IsLessThanPredicate predicate);

	Bson build(SimplePredicateBuilder.IsLessThanOrEqualToPredicate predicate);

	Bson build(SimplePredicateBuilder.IsGreaterThanPredicate predicate);

	Bson build(SimplePredicateBuilder.IsGreaterThanOrEqualToPredicate predicate);

	Bson build(SimplePredicateBuilder.ContainsPredicate predicate);

	Bson build(SimplePredicateBuilder.StartsWithPredicate predicate);

	Bson build(SimplePredicateBuilder.EndsWithPredicate predicate);

	Bson build(SimplePredicateBuilder.MatchesPredicate predicate);

	Bson build(SimplePredicateBuilder.IsInPredicate predicate);

	Bson build(SimplePredicateBuilder.IsNotInPredicate predicate);

	Bson build(SimplePredicateBuilder.ContainsValuePredicate predicate);

	/**
	 * getTargetDate gives the end of the period. IsWithin's takes the current time as an argument,
	 * while IsBeyond's reads the clock on each call.
	 */
	Bson build(SimplePredicateBuilder.IsWithinPredicate predicate);

	Bson build(SimplePredicateBuilder.IsBeyondPredicate predicate);
}
