/*
 * Trigger kinds that a Rule's triggerType field can take.
 */
package com.e2e.stingray.core.data.model.rule;

public enum TriggerType {

	DATA,
	SCHEDULE,
	EVENT
	
}
