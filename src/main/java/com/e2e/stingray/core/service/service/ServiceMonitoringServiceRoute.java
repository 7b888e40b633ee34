/*
 * Runtime-retained CDI qualifier that marks the monitoring routes bean so that the monitoring
 * service can inject that exact bean.
 */
package com.e2e.stingray.core.service.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.TYPE})
public @interface ServiceMonitoringServiceRoute {
}
