/*
 * Names the two kinds of access rule: device access and view access.
 */
package com.e2e.stingray.core.data.model.authorization;

/**
 * Types of rules
 * 
 *
 */
public enum RuleType
{
    DEVICE,  // Device access 
    VIEW     // View access
}
