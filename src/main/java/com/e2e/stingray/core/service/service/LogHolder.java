/*
 * Package-private holder for the logger the static ManagedService helpers use, which keeps it out
 * of the interface's public fields.
 */
package com.e2e.stingray.core.service.service;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @apiNote Holds the logger used by the static methods of {@link ManagedService}
 */
final class LogHolder {
    static final Logger logger = LoggerFactory.getLogger(ManagedService.class);
}
