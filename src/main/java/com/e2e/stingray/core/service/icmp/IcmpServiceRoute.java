/*
 * Qualifier that selects the ICMP route builder for injection. It marks IcmpServiceRoutes and the
 * field in IcmpServiceProxy.
 */
package com.e2e.stingray.core.service.icmp;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.TYPE})
public @interface IcmpServiceRoute {
}
