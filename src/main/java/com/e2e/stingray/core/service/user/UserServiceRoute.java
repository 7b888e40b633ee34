/*
 * CDI qualifier, kept at runtime, that marks UserServiceRoutes so UserServiceImpl can inject that
 * route builder.
 */
package com.e2e.stingray.core.service.user;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.TYPE})
public @interface UserServiceRoute {
  
}
