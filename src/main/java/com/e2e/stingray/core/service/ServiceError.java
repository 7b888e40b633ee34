/*
 * Error descriptor; Jackson writes its concrete class name into a "_class" property.
 */
package com.e2e.stingray.core.service;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, property = "_class")
public interface ServiceError {

    public String buildMessage(Object... args);

}
