/*
 * Handles one collection result; the concrete class name is written to "_class" so stored
 * processors deserialize correctly.
 */
package com.e2e.stingray.core.data.model.collection;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(use=JsonTypeInfo.Id.CLASS, property="_class")
public interface CollectionProcessor<T> {
    void process(T result) throws Exception;
}
