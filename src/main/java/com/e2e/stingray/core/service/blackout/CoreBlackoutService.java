package com.e2e.stingray.core.service.blackout;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.inject.Qualifier;

/**
 * Qualifier marking BlackoutServiceImpl, so an injection point can ask for the implementation
 * rather than the unqualified proxy.
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.METHOD, ElementType.TYPE })
public @interface CoreBlackoutService {
}
