/*
 * Runtime-retained CDI qualifier for fields, methods and types, used to tag the collection
 * scheduler's route builder and to select it at injection points.
 */
package com.e2e.stingray.core.service.collection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.TYPE})
public @interface CollectionSchedulerServiceRoute {
}
