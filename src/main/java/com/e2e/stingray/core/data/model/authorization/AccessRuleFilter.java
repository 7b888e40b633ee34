/*
 * Selects access rules by type, action, resource filter and access type, where any criterion left
 * null matches every rule. Instances come only from newAccessRuleFilter and the nested Builder.
 * The Builder's values are copied into final fields on build, so a filter never changes after
 * creation.
 */
package com.e2e.stingray.core.data.model.authorization;

/**
 * Class representing a filter for AccessRule objects.
 * 
 *
 */
public class AccessRuleFilter
{
    public static Builder newAccessRuleFilter()
    {
        return new Builder();
    }
    
    private final RuleType        type;
    private final SecureAction    action;
    private final ResourceFilter  resourceFilter;
    private final AccessType      accessType;

    public static class Builder
    {
        /**
         * Each criterion starts null, meaning no restriction on that attribute.
         */
        private  RuleType         type         = null;
        private  SecureAction     action       = null;
        private  ResourceFilter   resourceFilter = null;
        private  AccessType       accessType   = null;
        
        private Builder()
        {
        }
        
        public Builder type( RuleType type)
        {
            this.type = type;
            return this;
        }

        public Builder action( SecureAction action )
        {
            this.action = action;
            return this;
        }

        public Builder resourceFilter( ResourceFilter resourceFilter )
        {
            this.resourceFilter = resourceFilter;
            return this;
        }
        public Builder accessType( AccessType accessType )
        {
            this.accessType = accessType;
            return this;
        }
       
        public AccessRuleFilter build()
        {
            return new AccessRuleFilter( this );
        }
    }

    private AccessRuleFilter( Builder builder )
    {
        this.type = builder.type;
        this.action = builder.action;
        this.resourceFilter = builder.resourceFilter;
        this.accessType = builder.accessType;
    }

    /**
     * Test if the given access rule matches this filter.
     *
     * @param rule
     *            the rule to test
     * @return <code>true</code> if AccessRule matches filter, else <code>false</code>
     */
    public boolean test( AccessRule rule )
    {
        // All set criteria must hold; for example a filter with type DEVICE and accessType DENY
        // accepts a DEVICE rule that denies, and rejects a VIEW rule or one that allows.
        return testRuleType( rule ) &&
                testAction( rule ) &&
                testResource( rule ) &&
                testAccessType( rule );
    }

    private boolean testRuleType( AccessRule rule )
    {
        return type == null || type == rule.getType();
    }

    private boolean testAction( AccessRule rule )
    {
        // Matches when the rule's action list holds an action equal to the one in the filter.
        return action == null || rule.getActions().contains( action );
    }

    private boolean testResource( AccessRule rule )
    {
        // Compared by equals against the rule's resource filter, so the result depends on how the
        // ResourceFilter implementation defines equality; an implementation using identity matches
        // only the same instance.
        return resourceFilter == null || resourceFilter.equals( rule.getResourceFilter() );
    }

    private boolean testAccessType( AccessRule rule )
    {
        return accessType == null || accessType.equals( rule.getAccessType() );
    }
}
