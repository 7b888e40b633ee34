/*
 * A runtime-retained CDI qualifier. It marks the route builder that feeds database events to the
 * device group service, so that route can be injected on its own.
 */
package com.e2e.stingray.core.service.device;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.METHOD, ElementType.TYPE })
public @interface DeviceGroupServiceRoute {
}
