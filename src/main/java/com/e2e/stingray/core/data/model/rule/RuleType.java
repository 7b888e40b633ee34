/*
 * Kinds of rule that a Rule's type field can hold.
 */
package com.e2e.stingray.core.data.model.rule;

public enum RuleType {

	SIMPLE,
    DEVICE,
    OBJECT,
    EVENT
    
}
