package com.e2e.stingray.core.data.mongo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Qualifier to inject a specific object mapper into Mongo classes
 *
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface MongoObjectMapper {
}
