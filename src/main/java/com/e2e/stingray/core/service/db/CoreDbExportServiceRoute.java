/*
 * CDI qualifier placed on the DB export route builder and on its injection point, so that exact
 * bean is selected.
 */
package com.e2e.stingray.core.service.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.METHOD, ElementType.TYPE })
public @interface CoreDbExportServiceRoute {
}
