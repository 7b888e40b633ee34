/*
 * Runtime-retained CDI qualifier that matches the ConnectionFactory from JmsConnectionFactory to
 * the injection point in AbstractCamelBootStrap.
 */
package com.e2e.stingray.core.integration;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.TYPE})
public @interface DefaultJmsConnectionFactory {
}
