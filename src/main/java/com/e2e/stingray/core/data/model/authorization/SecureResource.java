package com.e2e.stingray.core.data.model.authorization;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Interface for secure resources.
 * 
 *
 */
@JsonTypeInfo( use = JsonTypeInfo.Id.CLASS, property = "_class" )
public interface SecureResource
{
}
