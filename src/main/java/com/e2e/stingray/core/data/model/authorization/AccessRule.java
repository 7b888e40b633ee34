/*
 * Describes one authorization rule: whom it applies to through a user filter, which actions it
 * covers, which resources it covers through a resource filter, and whether it allows or denies.
 * Jackson creates it from its _id and type properties, and the other fields are filled in by
 * setters or by AccessRuleBuilder. test combines the three matchers in order, user first, then
 * actions, then resource, and stops at the first that fails. The product id satisfies
 * LicensedComponent.
 */
package com.e2e.stingray.core.data.model.authorization;

import com.e2e.stingray.core.data.model.Model;
import com.e2e.stingray.core.data.model.user.User;
import com.e2e.stingray.core.data.model.user.UserFilter;
import com.e2e.stingray.core.data.mongo.MongoId;
import com.e2e.stingray.core.service.component.LicensedComponent;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to represent a user access rule.
 * 
 *
 */
public class AccessRule extends Model implements LicensedComponent
{
    /**
     * The name doubles as the Mongo id and is read from the JSON _id property in the constructor,
     * so it cannot change after creation.
     */
    @MongoId
    private final String            name;
    private final RuleType          type;
    private String                  description;
    private UserFilter              userFilter;
    private List<SecureAction>      actions;
    private ResourceFilter          resourceFilter;
    private AccessType              accessType;
    /**
     * System and internal are Boolean wrappers and return null when never set, which is distinct
     * from false.
     */
    private Boolean                 system;
    private Boolean                 internal;
    private String                  productId;

    /**
     * Constructor.
     * 
     * @param name
     *            the name of the access rule
     * @param type
     *            the type of the access rule
     */
    @JsonCreator
    public AccessRule( @JsonProperty( "_id" ) String name, @JsonProperty( "type" ) RuleType type )
    {
        this.name = name;
        this.type = type;
    }

    /**
     * Get the access rule name.
     * 
     * @return the name
     */
    public String getName()
    {
        return name;
    }

    /**
     * Get the rule type.
     * 
     * @return the type
     */
    public RuleType getType()
    {
        return this.type;
    }

    /**
     * Get the rule description.
     * 
     * @return the description
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * Set the rule description.
     * 
     * @param description
     *            the rule description
     */
    public void setDescription( String description )
    {
        this.description = description;
    }
    
    /**
     * Get the filter of users this rule applies to.
     * 
     * @return the user filter
     */
    public UserFilter getUserFilter()
    {
        return userFilter;
    }

    /**
     * Set the user filter for the rule.
     * 
     * @param userFilter
     *            the user filter
     */
    public void setUserFilter( UserFilter userFilter )
    {
        this.userFilter = userFilter;
    }

    /**
     * Get the list of actions the rule applies to.
     * 
     * @return the actions
     */
    public List<SecureAction> getActions()
    {
        return actions;
    }

    /**
     * Set the list of actions.
     * 
     * @param actions
     *            the actions
     */
    public void setActions( List<SecureAction> actions )
    {
        this.actions = actions;
    }

    /**
     * Add the action to the rule
     *
     * @param action
     *            the action to add
     */
    public void addAction( SecureAction action )
    {
        // Creates the list on first use, so a rule built only through addAction starts from an
        // empty list; when a list was supplied by setActions, the action is appended to that same
        // list.
        if ( actions == null )
        {
            actions = new ArrayList<>();
        }
        actions.add( action );
    }

    /**
     * Get the resource filter for the rule.
     * 
     * @return the resource filter
     */
    public ResourceFilter getResourceFilter()
    {
        return resourceFilter;
    }

    /**
     * Set the resource filter for the rule.
     * 
     * @param resourceFilter
     *            the resource filter
     */
    public void setResourceFilter( ResourceFilter resourceFilter )
    {
        this.resourceFilter = resourceFilter;
    }

    /**
     * Get the access type.
     * 
     * @return the access type
     */
    public AccessType getAccessType()
    {
        return accessType;
    }

    /**
     * Set the access type.
     * 
     * @param accessType
     *            the access type
     */
    public void setAccessType( AccessType accessType )
    {
        this.accessType = accessType;
    }

    /**
     * Return true if this rule is a system rule.
     * 
     * @return <code>true</code> if system rule, else <code>false</code>
     */
    public Boolean isSystem()
    {
        return system;
    }

    /**
     * Set the system flag for this item.
     * 
     * @param system
     *            the system flag
     */
    public void setSystem( Boolean system )
    {
        this.system = system;
    }

    /**
     * Return true if this rule is an internal rule.
     * 
     * @return <code>true</code> if internal rule, else <code>false</code>
     */
    public Boolean isInternal()
    {
        return internal;
    }

    /**
     * Set the internal flag for this rule.
     * 
     * @param internal
     *            the internal flag
     */
    public void setInternal( Boolean internal )
    {
        this.internal = internal;
    }

    @Override
    public String getProductId()
    {
        return productId;
    }

    /**
     * Set the product ID for this rule
     * 
     * @param productId
     *            the product ID
     */
    public void setProductId( String productId )
    {
        this.productId = productId;
    }

    /**
     * Test if this rule matches all given attributes.
     *
     * @param user
     *            the user to test
     * @param actions
     *            the list of actions
     * @param resource
     *            the resource
     * @return true if all attributes match
     */
    public boolean test( User user, List<SecureAction> actions, SecureResource resource )
    {
        // Short-circuits left to right, so the action list is consulted only once the user filter
        // matches, and the resource filter only after both have matched.
        return userMatches( user ) &&
                actionMatches( actions ) &&
                resourceMatches( resource );
    }

    private boolean userMatches( User user )
    {
        return userFilter.test( user );
    }

    private boolean actionMatches( List<SecureAction> actions )
    {
        // True when at least one of this rule's actions is found, by equals, in the requested
        // list; for example rule actions [read, write] against requested [write] gives true, and
        // against [delete] gives false. An empty requested list always gives false.
        return this.actions.stream().anyMatch( actions::contains );
    }

    private boolean resourceMatches( SecureResource resource )
    {
        // What counts as a match is decided entirely by the ResourceFilter implementation stored
        // on the rule.
        return resourceFilter.test( resource );
    }
}
