package com.e2e.stingray.core.service.icmp;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.enterprise.util.Nonbinding;
import javax.inject.Qualifier;

/**
 * Injects an IcmpPingService with its own pool: value names the pool threads and numThreads sizes
 * it. Both are non-binding, so one producer serves every injection point.
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER, ElementType.TYPE })
public @interface InjectIcmpPingService {

    @Nonbinding
    String value() default "icmpPing";

    @Nonbinding
    int numThreads() default 1;
}
