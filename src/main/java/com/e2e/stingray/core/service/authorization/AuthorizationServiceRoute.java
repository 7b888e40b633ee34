/*
 * CDI qualifier, kept at runtime, that tags the authorization route builder so it can be injected
 * by type plus this marker.
 */
package com.e2e.stingray.core.service.authorization;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.TYPE})
public @interface AuthorizationServiceRoute {

}
