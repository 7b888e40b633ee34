package com.e2e.stingray.core.data.model.authorization;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Interface for secure actions.
 * 
 *
 */
@JsonTypeInfo( use = JsonTypeInfo.Id.CLASS, property = "_class" )
public interface SecureAction
{

    /**
     * @return the name of the action
     */
    public String getName();

    /**
     * @return a description of the action
     */
    public String getDescription();
}
