package com.e2e.stingray.core.data.model.authorization;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Interface for resource filters.
 * 
 *
 */
@JsonTypeInfo( use = JsonTypeInfo.Id.CLASS, property = "_class" )
public interface ResourceFilter
{
    /**
     * Check whether a given resource matches this filter.
     * @param resource 
     *            the resource
     * 
     * @return true if the given resource matches the filter
     */
    boolean test( SecureResource resource );
}
