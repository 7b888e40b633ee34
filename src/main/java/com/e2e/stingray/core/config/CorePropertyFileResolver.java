/*
 * Supplies the fixed file name server.properties to the inherited property-file resolution, as one
 * application-scoped instance shared by every injection point.
 */
package com.e2e.stingray.core.config;

import com.e2e.stingray.common.configuration.PropertyFileResolver;

import javax.enterprise.context.ApplicationScoped;

@ApplicationScoped
public class CorePropertyFileResolver extends PropertyFileResolver {
    private static final String PROPERTY_FILE = "server.properties";

    @Override
    public String getPropertyFileName() {
        return PROPERTY_FILE;
    }
}
