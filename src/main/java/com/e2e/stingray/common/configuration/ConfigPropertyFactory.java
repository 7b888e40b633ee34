/*
 * Resolves a ConfigProperty injection point to a string by finding the qualifier on it, looking up
 * its key through the subclass's resolver and falling back to the declared default.
 */
package com.e2e.stingray.common.configuration;

import javax.enterprise.inject.spi.InjectionPoint;

/**
 * Base of the {@link ConfigProperty} producers: subclasses name the property file through
 * {@link #getPropertyFileResolver()} and declare the producer method.
 */
public abstract class ConfigPropertyFactory {

  protected abstract PropertyFileResolver getPropertyFileResolver();

  /**
   * Returns the property named by the injection point's {@link ConfigProperty}, its defaultValue
   * when the property is missing, or null when there is neither.
   */
  public String getPropertyAsString(InjectionPoint injectionPoint) {
    // Only the first ConfigProperty among the qualifiers is used, and an injection point without
    // one fails with IllegalStateException.
    ConfigProperty config = injectionPoint.getQualifiers().stream()
        .filter(ConfigProperty.class::isInstance)
        .map(ConfigProperty.class::cast)
        .findFirst()
        .orElseThrow(() -> new IllegalStateException("No @ConfigProperty at " + injectionPoint));
    String value = getPropertyFileResolver().getProperty(config.value());
    // An empty defaultValue counts as none, so a missing key then yields null rather than "",
    // while a key present with an empty value is returned as it is.
    if (value == null && !config.defaultValue().isEmpty()) {
      return config.defaultValue();
    }
    return value;
  }
}
