/*
 * Makes configuration values injectable as Strings: CDI injection points qualified with
 * @ConfigProperty are served by this producer, which resolves them through the inherited lookup
 * using the injected CorePropertyFileResolver as its property-file source.
 */
package com.e2e.stingray.core.config;

import com.e2e.stingray.common.configuration.ConfigProperty;
import com.e2e.stingray.common.configuration.ConfigPropertyFactory;
import com.e2e.stingray.common.configuration.PropertyFileResolver;

import javax.enterprise.inject.Produces;
import javax.enterprise.inject.spi.InjectionPoint;
import javax.inject.Inject;

public class CoreConfigPropertyFactory extends ConfigPropertyFactory {
    @Inject
    private CorePropertyFileResolver propertyResolver;

    @Override
    protected PropertyFileResolver getPropertyFileResolver() {
        return propertyResolver;
    }

    @Override
    @Produces
    @ConfigProperty
    public String getPropertyAsString(InjectionPoint injectionPoint) {
        // CDI does not inherit producer methods, so this override carrying @Produces is what makes
        // this bean the producer; the value itself comes from the inherited implementation.
        return super.getPropertyAsString(injectionPoint);
    }
}
