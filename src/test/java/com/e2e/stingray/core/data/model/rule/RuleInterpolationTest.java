/*
 * Checks how SimpleRule.interpolateString fills a message: $name takes a rule variable, #name a
 * field of the event, and %severity the condition's severity. Any token with nothing to fill it
 * becomes "<unknown>".
 */
package com.e2e.stingray.core.data.model.rule;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.e2e.stingray.core.data.model.event.Event;

import java.util.Set;

import org.junit.jupiter.api.Test;

class RuleInterpolationTest {

    @Test
    void messageTokensTakeVariablesEventDataAndSeverity() {
        SimpleRule rule = new SimpleRule("cpu");
        Condition<Object> condition = new Condition<>();
        condition.setSeverity(EventSeverity.CRITICAL);
        Variable cpu = new Variable();
        cpu.setName("cpu");
        // The number 95 is printed in its plain string form.
        cpu.setValue(95);
        Event event = new Event("load") {};
        event.setData("host", "h1");

        String message = rule.interpolateString("CPU $cpu on #host is %severity, $missing / #other",
                condition, Set.of(cpu), null, event);

        assertEquals("CPU 95 on h1 is CRITICAL, <unknown> / <unknown>", message);
    }
}
