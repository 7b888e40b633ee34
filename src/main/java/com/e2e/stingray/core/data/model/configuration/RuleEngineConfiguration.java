/*
 * Configuration named "ruleEngine" holding a nullable thread count and a set of rule variable
 * names. Because it is a Set, duplicate names collapse to one, and the reference is stored and
 * returned without copying.
 */
package com.e2e.stingray.core.data.model.configuration;

import java.util.Set;

public class RuleEngineConfiguration extends Configuration {
    private static final String NAME = "ruleEngine";

    private Integer numThreads;
    private Set<String> ruleVariables;

    @Override
    public String getName() {
        return NAME;
    }

    public Integer getNumThreads() {
        return numThreads;
    }

    public void setNumThreads(Integer numThreads) {
        this.numThreads = numThreads;
    }

    public Set<String> getRuleVariables() {
        return ruleVariables;
    }

    public void setRuleVariables(Set<String> ruleVariables) {
        this.ruleVariables = ruleVariables;
    }
}
