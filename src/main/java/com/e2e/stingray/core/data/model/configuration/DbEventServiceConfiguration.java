/*
 * Configuration named "dbEventService" holding a set of audited collection names. The setter
 * stores the given Set reference and the getter returns that same reference, so changes through
 * either are shared.
 */
package com.e2e.stingray.core.data.model.configuration;

import java.util.Set;

public class DbEventServiceConfiguration extends Configuration {
    private static final String NAME = "dbEventService";

    private Set<String> auditedCollections;

    @Override
    public String getName() {
        return NAME;
    }

    public Set<String> getAuditedCollections() {
        return auditedCollections;
    }

    public void setAuditedCollections(Set<String> auditedCollections) {
        this.auditedCollections = auditedCollections;
    }
}
