/*
 * Exercises the private RuleEngine.checkFireStrategy through reflection, feeding pass and fail
 * results into a RuleData window by hand. Each test builds a rule whose single critical condition
 * carries its own strategy or none. It then checks when the window is enough to fire.
 */
package com.e2e.stingray.core.service.ruleengine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e2e.stingray.core.data.model.data.DataObject;
import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.model.rule.Condition;
import com.e2e.stingray.core.data.model.rule.EventSeverity;
import com.e2e.stingray.core.data.model.rule.FireStrategy;
import com.e2e.stingray.core.data.model.rule.Rule;
import com.e2e.stingray.core.data.model.rule.SimpleRule;

import java.lang.reflect.Method;

import org.junit.jupiter.api.Test;

/**
 * The M-of-last-N decision of the rule engine, over the window RuleData keeps.
 */
class FireStrategyTest {

    private final RuleEngine engine = new RuleEngine();

    /**
     * A null condition strategy leaves the rule's own strategy in force, which the delay test
     * relies on.
     */
    private static Rule<?> rule(FireStrategy ruleStrategy, FireStrategy conditionStrategy) {
        Condition<DataObject<com.e2e.stingray.core.data.model.rule.RuleData>> condition =
                new Condition<>();
        condition.setSeverity(EventSeverity.CRITICAL);
        condition.setFireStrategy(conditionStrategy);
        SimpleRule rule = new SimpleRule("cpu");
        rule.setFireStrategy(ruleStrategy);
        rule.addCondition(condition);
        return rule;
    }

    private boolean fires(Rule<?> rule, RuleData data) throws Exception {
        Method m = RuleEngine.class.getDeclaredMethod("checkFireStrategy", Rule.class, Condition.class,
                RuleData.class);
        m.setAccessible(true);
        return (boolean) m.invoke(engine, rule, rule.getConditions().get(0), data);
    }

    /**
     * Every result added here is stamped now, so only a result added with an explicit older time
     * counts as old.
     */
    private static void add(RuleData data, boolean result) {
        data.addResult(new RuleData.Result(result, Timestamp.now()));
    }

    @Test
    void conditionStrategyNeedsTwoPassesInTheLastThreeResults() throws Exception {
        // The condition's strategy (2 of 3) overrides the rule's (1 of 1).
        Rule<?> rule = rule(new FireStrategy(1, 1, null), new FireStrategy(2, 3, null));
        RuleData data = new RuleData(rule, EventSeverity.CRITICAL);

        // A failure with nothing before it is dropped, so the window stays empty.
        add(data, false);
        assertTrue(data.getResults().isEmpty());
        // One pass out of the two needed does not fire.
        add(data, true);
        assertFalse(fires(rule, data));
        add(data, false);
        add(data, false);
        assertFalse(fires(rule, data));
        // The window slides to [false, false, true] and leading failures are dropped.
        add(data, true);
        // Only the new pass remains after the window slides and the leading failures are dropped.
        assertEquals(1, data.getResults().size());
        assertFalse(fires(rule, data));
        add(data, true);
        // Two passes in the window now meet the 2 of 3 strategy.
        assertTrue(fires(rule, data));
    }

    @Test
    void delayHoldsFiringUntilTheOldestResultIsOldEnough() throws Exception {
        // With 1 of 2 and a third argument of 60, a pass alone is enough only once the oldest
        // result is old enough. A result stamped 120 seconds back qualifies; a fresh one does not.
        Rule<?> rule = rule(new FireStrategy(1, 2, 60), null);

        RuleData recent = new RuleData(rule, EventSeverity.CRITICAL);
        add(recent, true);
        assertFalse(fires(rule, recent));

        RuleData old = new RuleData(rule, EventSeverity.CRITICAL);
        old.addResult(new RuleData.Result(true, Timestamp.now().minusSeconds(120)));
        add(old, true);
        assertTrue(fires(rule, old));
    }
}
