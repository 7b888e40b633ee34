/*
 * Configuration named "fileManagement" with a schedule string and lists of retention policies
 * keyed by service. Each RetentionPolicy is immutable and built by Jackson through its
 * @JsonCreator constructor from the path, pattern and numDays properties.
 */
package com.e2e.stingray.core.data.model.configuration;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

public class FileManagementConfiguration extends Configuration {
    private static final String NAME = "fileManagement";

    private String schedule;
    private Map<String, List<RetentionPolicy>> policies;

    public static class RetentionPolicy {
        private final List<String> path;
        private final String pattern;
        /**
         * Because numDays is a primitive int, under Jackson's default settings a missing numDays
         * property deserializes as 0 rather than null.
         */
        private final int numDays;

        @JsonCreator
        public RetentionPolicy(@JsonProperty("path") List<String> path,
                               @JsonProperty("pattern") String pattern,
                               @JsonProperty("numDays") int numDays) {
            this.path = path;
            this.pattern = pattern;
            this.numDays = numDays;
        }

        public List<String> getPath() {
            return path;
        }

        public String getPattern() {
            return pattern;
        }

        public int getNumDays() {
            return numDays;
        }
    }

    @Override
    public String getName() {
        return NAME;
    }

    public String getSchedule() {
        return schedule;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    /**
     * Returns null when the service has no entry, and throws NullPointerException if policies was
     * never set.
     */
    public List<RetentionPolicy> getPolicies(String service) {
        return policies.get(service);
    }

    public Map<String, List<RetentionPolicy>> getPolicies() {
        return policies;
    }

    public void setPolicies(Map<String, List<RetentionPolicy>> policies) {
        this.policies = policies;
    }
}
