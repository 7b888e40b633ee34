/*
 * Holds one rule condition: a severity, a predicate over objects of type T, an optional fire
 * strategy and declared variables. Message data comes from DataObject keyed by RuleData. test only
 * forwards to the predicate, so the variable set the rule builds up passes through here unchanged.
 */
package com.e2e.stingray.core.data.model.rule;

import com.e2e.stingray.core.data.model.data.DataObject;

import java.util.Collection;
import java.util.Set;

/**
 * A condition of a rule: the predicate tested against the rule's objects and the severity raised
 * when it passes. Its data (message, summary, detail) overrides the rule's data of the same name.
 */
public class Condition<T> extends DataObject<RuleData> {

    private EventSeverity severity;

    private RulePredicate<T> predicate;

    /**
     * Overrides the rule's fire strategy when defined.
     */
    private FireStrategy fireStrategy;

    /**
     * Variables available to the predicate and to message interpolation; may be null.
     */
    private Collection<Variable> variables;

    public EventSeverity getSeverity() {
        return severity;
    }

    public void setSeverity(EventSeverity severity) {
        this.severity = severity;
    }

    public RulePredicate<T> getPredicate() {
        return predicate;
    }

    public void setPredicate(RulePredicate<T> predicate) {
        this.predicate = predicate;
    }

    public FireStrategy getFireStrategy() {
        return fireStrategy;
    }

    public void setFireStrategy(FireStrategy fireStrategy) {
        this.fireStrategy = fireStrategy;
    }

    public Collection<Variable> getVariables() {
        return variables;
    }

    /**
     * Tests the object with the predicate, passing the variables gathered by the rule so far.
     */
    public boolean test(T object, Set<Variable> variables) {
        // Passes the caller's set, not this condition's own variables field. A null predicate
        // fails here with a NullPointerException.
        return predicate.test(object, variables);
    }

}
