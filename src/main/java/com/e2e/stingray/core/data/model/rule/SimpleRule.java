/*
 * Minimal rule over rule data objects, built from its _id alone. Unlike EventRule and DeviceRule,
 * it sets no event and overrides no hooks.
 */
package com.e2e.stingray.core.data.model.rule;

import com.e2e.stingray.core.data.model.data.DataObject;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A Simple Rule.
 */
public class SimpleRule extends Rule<DataObject<RuleData>> {

    @JsonCreator
    public SimpleRule(@JsonProperty("_id") String name) {
        super(name);
    }

}
