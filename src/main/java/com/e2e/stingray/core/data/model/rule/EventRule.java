/*
 * Rule over generic rule data objects, bound to the event name given at construction. It adds only
 * constructors, so the object hooks keep Rule's defaults.
 */
package com.e2e.stingray.core.data.model.rule;

import com.e2e.stingray.core.data.model.data.DataObject;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Event Rules run every time a specified event is published.
 */
public class EventRule extends Rule<DataObject<RuleData>> {

    @JsonCreator
    public EventRule(@JsonProperty("_id") String name) {
        this(name, null);
    }

    public EventRule(String name, String event) {
        super(name);
        setEvent(event);
    }

}
