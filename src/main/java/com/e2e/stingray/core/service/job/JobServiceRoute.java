/*
 * Qualifier that selects the job route builders for injection. It marks both
 * JobSchedulerServiceRoutes and JobServiceRoutes, which are told apart by type.
 */
package com.e2e.stingray.core.service.job;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.TYPE})
public @interface JobServiceRoute {
}
