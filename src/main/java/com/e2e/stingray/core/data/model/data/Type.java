/*
 * A marker interface whose JSON form records the fully qualified concrete class in a "_class"
 * property, so that the correct subtype can be rebuilt.
 */
package com.e2e.stingray.core.data.model.data;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(use=JsonTypeInfo.Id.CLASS, property="_class")
public interface Type
{
}
