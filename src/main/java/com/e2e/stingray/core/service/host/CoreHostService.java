/*
 * Declares a CDI qualifier, kept at runtime for fields, methods and types; HostServiceImpl carries
 * it.
 */
package com.e2e.stingray.core.service.host;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.inject.Qualifier;

@Qualifier
@Target({ ElementType.FIELD, ElementType.METHOD, ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface CoreHostService {

}
