/*
 * Maps each configurable level name to the logback Level used to apply it.
 */
package com.e2e.stingray.core.data.model.log;

import ch.qos.logback.classic.Level;

/**
 * Logger levels as named in the log configuration, each with its logback level.
 */
public enum LogLevel {
    /**
     * Ordered from no output to all output, matching logback's levels.
     */
    OFF(Level.OFF),
    ERROR(Level.ERROR),
    WARN(Level.WARN),
    INFO(Level.INFO),
    DEBUG(Level.DEBUG),
    TRACE(Level.TRACE),
    ALL(Level.ALL);

    private final Level level;

    LogLevel(Level level) {
        this.level = level;
    }

    public Level getLevel() {
        return level;
    }
}
