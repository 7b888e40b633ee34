/*
 * Holds the recent evaluation results of one rule at one severity as a sliding window, together
 * with whether an alert has fired and its id. The window length is the N of the fire strategy
 * chosen for that severity, and update recomputes it. While the rule has not fired, any false
 * results at the head of the window are dropped.
 */
package com.e2e.stingray.core.service.ruleengine;

import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.model.rule.Condition;
import com.e2e.stingray.core.data.model.rule.EventSeverity;
import com.e2e.stingray.core.data.model.rule.FireStrategy;
import com.e2e.stingray.core.data.model.rule.Rule;

import java.util.ArrayList;
import java.util.List;

public class RuleData {
    private int size;
    private List<Result> results = new ArrayList<Result>();
    private boolean fired;
    private String alertId;
    
    public static class Result {
        private final boolean result;
        private final Timestamp timestamp;

        public Result(boolean result, Timestamp timestamp) {
            this.result = result;
            this.timestamp = timestamp;
        }

        public boolean getResult() {
            return result;
        }
        
        public Timestamp getTimestamp() {
            return timestamp;
        }
    }
    
    public RuleData(Rule<?> rule, EventSeverity severity) {
        this.size = getFireStrategy(rule, severity).getN();
    }
    
    public List<Result> getResults() {
        return results;
    }
    
    public void addResult(Result result) {
        // A false result is ignored while nothing is stored, so a window never starts out with a
        // false entry.
        if (!result.getResult() && results.isEmpty()) {
            return;
        }
        results.add(result);
        int i = results.size() - size;
        if (i > 0) {
            results.subList(0, i).clear();
            // Example with size 3 and not fired: [true, false, false] plus false gives four
            // entries, the oldest true is cut, then the leading falses go too, leaving an empty
            // window.
            if (!fired) cleanResults();
        }
    }

    public boolean isFired() {
        return fired;
    }
    
    public void setFired(boolean fired, String alertId) {
        this.fired = fired;
        this.alertId = alertId;
        // Clearing the fired state also drops leading false results that were kept while the rule
        // was fired.
        if (!fired) cleanResults();
    }

    public String getAlertId() {
        return alertId;
    }

    public void update(Rule<?> rule, EventSeverity severity) {
        size = getFireStrategy(rule, severity).getN();
        int i = results.size() - size;
        if (i > 0) {
            results.subList(0, i).clear();
            if (!fired) cleanResults();
        }
    }
    
    private void cleanResults() {
        while (!results.isEmpty() && !results.get(0).getResult()) {
            results.remove(0);
        }
    }

    private <T> FireStrategy getFireStrategy(Rule<T> rule, EventSeverity severity) {
        for (Condition<T> c : rule.getConditions()) {
            if (c.getSeverity() == severity) {
                // Only the first condition with this severity counts; its own strategy wins only
                // when non-null and defined, otherwise the rule's strategy is used.
                return c.getFireStrategy() != null && c.getFireStrategy().isDefined() ? c.getFireStrategy() : rule.getFireStrategy();
            }
        }
        return rule.getFireStrategy();
    }
}
