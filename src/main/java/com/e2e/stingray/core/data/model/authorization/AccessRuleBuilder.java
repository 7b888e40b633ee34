/*
 * Base for builders that fill in an AccessRule step by step, with the name and type fixed when the
 * builder is created. The type parameter is the concrete builder, and every step returns self(),
 * so a chain keeps the subclass type and can still reach subclass methods. Actions and the
 * resource filter can be set only from subclasses, through the protected methods.
 */
package com.e2e.stingray.core.data.model.authorization;

import com.e2e.stingray.core.data.model.user.UserFilter;

/**
 * Builder for <code>AccessRule</code> objects.
 * 
 *
 */
public abstract class AccessRuleBuilder<T extends AccessRuleBuilder>
{
    /**
     * Created in the constructor and changed by every step; build returns this same instance, so
     * later steps still change a rule that has already been handed out.
     */
    private final AccessRule rule;
    
    /**
     * Build a new builder for the access type.
     * 
     * @param name
     *            the name of the access rule
     * @param type
     *            the type of the access rule
     */
    protected AccessRuleBuilder( String name, RuleType type )
    {
        rule = new AccessRule( name, type );
    }

    /**
     * Set the rule description.
     * 
     * @param description
     *            the rule description
     * @return this builder
     */
    public T description( String description )
    {
        rule.setDescription( description );

        return self();
    }
    
    /**
     * Set the user filter for the rule.
     * 
     * @param userFilter
     *            the user filter
     * @return this builder
     */
    public T userFilter( UserFilter userFilter )
    {
        rule.setUserFilter( userFilter );

        return self();
    }

    /**
     * Add an action the rule applies to.
     * 
     * @param action
     *            the action
     * @return this builder
     */
    protected T addAction( SecureAction action )
    {
        rule.addAction( action );

        return self();
    }
    
    /**
     * Set the resource filter for the rule.
     * 
     * @param filter
     *            the resource filter
     * @return this builder
     */
    protected T setResourceFilter( ResourceFilter filter )
    {
        rule.setResourceFilter( filter );

        return self();
    }

    /**
     * Set the access type.
     * 
     * @param type
     *            the access type
     * @return this builder
     */
    public T accessType( AccessType type )
    {
        rule.setAccessType( type );
        
        return self();
    }

    /**
     * Build the rule.
     * 
     * @return the access rule
     */
    public AccessRule build()
    {
        return rule;
    }
    
    /**
     * Subclasses return this here; returning anything else would make the chained calls act on a
     * different builder.
     */
    protected abstract T self();
}
