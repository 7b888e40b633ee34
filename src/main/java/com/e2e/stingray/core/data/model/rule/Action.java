/*
 * Abstract base for rule actions. Jackson writes the concrete class name in a "_class" property so
 * it can rebuild the right subclass. Subclasses supply onFire and onEvent; enabled has only a
 * getter here.
 */
package com.e2e.stingray.core.data.model.rule;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;

/**
 * An action run by the rule engine. Actions are stored in the rule by severity; onFire runs when
 * a condition of that severity fires (or the rule returns to normal), onEvent when the rule's event
 * arrives. Only enabled actions are run.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, property = "_class")
public abstract class Action<T> implements Serializable {

    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public abstract void onFire(RuleEvent<T> ruleEvent);

    public abstract void onEvent(RuleEvent<T> ruleEvent);

}
