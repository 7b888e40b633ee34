/*
 * Qualifier whose members are both Nonbinding, so a single producer method serves every key: the
 * container ignores value and defaultValue when matching, and the producer reads them back from
 * the injection point.
 */
package com.e2e.stingray.common.configuration;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.enterprise.util.Nonbinding;
import javax.inject.Qualifier;

/**
 * Injects a value from the property file. {@code value} is the property key and
 * {@code defaultValue} is used when the key is missing (an empty default means none).
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER, ElementType.TYPE})
public @interface ConfigProperty {

  @Nonbinding
  String value() default "";

  @Nonbinding
  String defaultValue() default "";
}
