package com.e2e.stingray.core.data.model.authorization;

/**
 * Enum defining the permission granted by a rule.
 * 
 *
 */
public enum AccessType
{
    /**
     * Indicates access is granted by the rule
     */
    ALLOW,

    /**
     * Indicates access is denied by the rule
     */
    DENY;
}
