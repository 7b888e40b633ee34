package com.e2e.stingray.core.integration;

import com.e2e.stingray.common.cdi.Initializer;

import javax.enterprise.context.ApplicationScoped;

/**
 * The application's Camel bootstrap: creating it registers the "sjms" component, so it must be
 * created before any sjms: route is added, which @Initializer does at container start.
 */
@Initializer
@ApplicationScoped
public class CamelBootStrap extends AbstractCamelBootStrap {
}
