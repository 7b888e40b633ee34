/*
 * Mutable carrier that setters fill before actions run, with the interpolated event data held
 * through DataObject keyed by EventData. Condition and event have setters but no getters here, so
 * actions read the rule, object id, timestamp and severity.
 */
package com.e2e.stingray.core.data.model.rule;

import com.e2e.stingray.core.data.model.data.DataObject;
import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.model.event.Event;
import com.e2e.stingray.core.data.model.event.EventData;

/**
 * What the rule engine hands to a rule's actions: the rule, the condition that fired (null for an
 * event-driven rule), the triggering event (null for a condition), the object id, and the
 * interpolated event data.
 */
public class RuleEvent<T> extends DataObject<EventData> {

    private Rule<T> rule;
    private Condition<T> condition;
    private Event event;
    private String objectId;
    private Timestamp timestamp;
    /**
     * Set on its own; nothing here derives it from the condition's severity, so it can be present
     * even when condition is null.
     */
    private EventSeverity severity;

    public Rule<T> getRule() {
        return rule;
    }

    public void setRule(Rule<T> rule) {
        this.rule = rule;
    }

    public void setCondition(Condition<T> condition) {
        this.condition = condition;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public Timestamp getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Timestamp timestamp) {
        this.timestamp = timestamp;
    }

    public EventSeverity getSeverity() {
        return severity;
    }

    public void setSeverity(EventSeverity severity) {
        this.severity = severity;
    }

}
