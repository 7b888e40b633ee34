package com.e2e.stingray.core.data.function;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.function.Function;

/**
 * A means to transform data between a source and a destination system. 
 * 
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, property = "_class")
public interface DataFunction extends Function<Object, Object> {
}
