/*
 * CDI qualifier, kept at runtime and usable on fields, methods and types, that selects the cluster
 * service implementation marked with it.
 */
package com.e2e.stingray.core.service.cluster;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.METHOD, ElementType.TYPE })
public @interface CoreClusterService {
}
