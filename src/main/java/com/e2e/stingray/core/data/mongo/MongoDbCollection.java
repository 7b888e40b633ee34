/*
 * Qualifier that names the collection to inject.
 */
package com.e2e.stingray.core.data.mongo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.enterprise.util.Nonbinding;
import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface MongoDbCollection {

    /**
     * Nonbinding, so one producer matches every collection name and reads the value at runtime.
     */
    @Nonbinding
    String value() default "";
}
