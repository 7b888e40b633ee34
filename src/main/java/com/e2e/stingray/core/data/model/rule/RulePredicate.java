/*
 * Predicate contract for rules, with a test form that also receives the rule's variables. By
 * default that form forwards to the plain test, so an implementation overrides whichever form it
 * needs.
 */
package com.e2e.stingray.core.data.model.rule;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.Set;
import java.util.function.Predicate;

/**
 * A rule predicate defines a predicate used by a rule, optionally evaluated with the rule's variables.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, property = "_class")
public interface RulePredicate<T> extends Predicate<T> {

    default boolean test(T t, Set<Variable> variables) {
        return test(t);
    }

    @Override
    default boolean test(T t) {
        return false;
    }

}
