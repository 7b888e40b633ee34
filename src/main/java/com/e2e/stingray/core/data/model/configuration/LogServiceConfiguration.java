/*
 * Configuration named "log" with a debug switch, a disable time and a list of per-logger level
 * pairs. Each Logger is immutable and built by Jackson through its @JsonCreator constructor. It
 * carries one level for debug mode and one default level, and nothing here chooses between them.
 */
package com.e2e.stingray.core.data.model.configuration;

import com.e2e.stingray.core.data.model.log.LogLevel;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalDateTime;
import java.util.List;

public class LogServiceConfiguration extends Configuration {
    public static final String NAME = "log";

    private Boolean debugOn;
    /**
     * LocalDateTime has no zone or offset, so comparing it with the current time depends on the
     * zone the reader assumes.
     */
    private LocalDateTime disableTime;
    private List<Logger> loggers;

    @Override
    public String getName() {
        return NAME;
    }

    public Boolean isDebugOn() {
        return debugOn;
    }

    public void setDebugOn(Boolean debugOn) {
        this.debugOn = debugOn;
    }

    public LocalDateTime getDisableTime() {
        return disableTime;
    }

    public void setDisableTime(LocalDateTime disableTime) {
        this.disableTime = disableTime;
    }

    /**
     * Returns the stored list itself, which is null when no loggers were set.
     */
    public List<Logger> getLoggers() {
        return loggers;
    }

    public void setLoggers(List<Logger> loggers) {
        this.loggers = loggers;
    }

    public static class Logger {
        private final String name;
        private final LogLevel debugLevel;
        private final LogLevel defaultLevel;

        @JsonCreator
        public Logger(@JsonProperty("name") String name,
                      @JsonProperty("debugLevel") LogLevel debugLevel,
                      @JsonProperty("defaultLevel") LogLevel defaultLevel) {
            this.name = name;
            this.debugLevel = debugLevel;
            this.defaultLevel = defaultLevel;
        }

        public String getName() {
            return name;
        }

        public LogLevel getDebugLevel() {
            return debugLevel;
        }

        public LogLevel getDefaultLevel() {
            return defaultLevel;
        }
    }
}
