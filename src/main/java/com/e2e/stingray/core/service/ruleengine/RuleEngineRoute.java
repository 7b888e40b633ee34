/*
 * CDI qualifier kept at runtime and usable on fields, methods and types; RuleEngineRoutes carries
 * it so qualified injection points select that route builder.
 */
package com.e2e.stingray.core.service.ruleengine;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.TYPE})
public @interface RuleEngineRoute {
}
