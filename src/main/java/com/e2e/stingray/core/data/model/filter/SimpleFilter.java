/*
 * Base class for filters that turn the FilterValue list from getValues() into one predicate
 * joining every condition with AND, or null when there are none.
 */
package com.e2e.stingray.core.data.model.filter;

import com.e2e.stingray.common.util.ListUtils;
import com.e2e.stingray.core.data.model.query.SimplePredicate;
import com.e2e.stingray.core.data.model.query.SimplePredicateBuilder;
import com.e2e.stingray.core.data.model.query.SimplePredicateFactory;

import java.util.ArrayList;
import java.util.List;

public abstract class SimpleFilter {
    private final SimplePredicateFactory predicateFactory = new SimplePredicateFactory();

    public SimplePredicate toPredicate() {
        List<FilterValue> values = getValues();

        // Both a null list and an empty list yield null, so callers must handle a null predicate.
        if (ListUtils.isNullOrEmpty(values)) {
            return null;
        }

        List<SimplePredicate> predicates = new ArrayList<>();

        getValues().forEach(v -> predicates
                .add(predicateFactory.createPredicate(v.getName(), v.getValue(), v.getOp())));

        // The first predicate starts the AND builder and the rest are passed to and() on the same
        // object. For values a, b and c this calls and(a), then and(b) and and(c), and returns
        // that builder.
        SimplePredicateBuilder.AndPredicate predicate = new SimplePredicateBuilder().and(predicates.get(0));
        predicates.stream().skip(1).forEach(predicate::and);

        return predicate;
    }

    public abstract List<FilterValue> getValues();
}
