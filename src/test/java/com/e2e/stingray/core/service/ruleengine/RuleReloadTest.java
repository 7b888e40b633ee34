/*
 * Drives a RuleEngine created without a container. Its scheduler, blackoutRuleInstance and
 * ruleService fields are filled by reflection with recording proxies, and the private loadRule and
 * onRuleUpdate are called the same way. One test follows a rule's blackout schedule to the
 * scheduler. The other reloads a rule whose condition reads a different datapath and inspects the
 * deviceRules index.
 */
package com.e2e.stingray.core.service.ruleengine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e2e.stingray.core.data.model.device.CoreDeviceData;
import com.e2e.stingray.core.data.model.device.DeviceData;
import com.e2e.stingray.core.data.model.device.DeviceObject;
import com.e2e.stingray.core.data.model.query.PredicateBuilder;
import com.e2e.stingray.core.data.model.rule.Condition;
import com.e2e.stingray.core.data.model.rule.DeviceRule;
import com.e2e.stingray.core.data.model.rule.EventSeverity;
import com.e2e.stingray.core.data.model.rule.Rule;
import com.e2e.stingray.core.data.model.rule.RuleType;
import com.e2e.stingray.core.data.model.rule.TriggerType;
import com.e2e.stingray.core.data.model.schedule.Schedule;
import com.e2e.stingray.core.data.model.schedule.ScheduleSelector;
import com.e2e.stingray.core.data.model.schedule.Trigger;
import com.e2e.stingray.core.service.rule.RuleService;
import com.e2e.stingray.core.service.scheduler.Scheduler;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.enterprise.inject.Instance;

import org.junit.jupiter.api.Test;

/**
 * Rule loading and reloading in the rule engine: blackout schedules are handed to the scheduler,
 * and an edited device rule is checked for the datapaths it now reads.
 */
class RuleReloadTest {

    private final RuleEngine engine = new RuleEngine();

    /**
     * Builds the enabled, data-triggered device rule avail with one critical condition testing the
     * given data for less than 50; the actions map is empty but not null.
     */
    private static DeviceRule rule(DeviceData data) {
        DeviceRule rule = new DeviceRule("avail");
        rule.setType(RuleType.DEVICE);
        rule.setTriggerType(TriggerType.DATA);
        rule.setEnabled(true);
        rule.setActions(new HashMap<>());
        Condition<DeviceObject> condition = new Condition<>();
        condition.setSeverity(EventSeverity.CRITICAL);
        condition.setPredicate(PredicateBuilder.isLessThan(data, 50));
        rule.addCondition(condition);
        return rule;
    }

    /**
     * Every call on the proxy records its argument array in calls and returns the same result,
     * whatever the method. A RuleService proxy therefore hands back one fixed rule, and an
     * Instance proxy one fixed BlackoutRule.
     */
    private static <T> T proxy(Class<T> type, Object result, List<Object[]> calls) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
            (p, m, args) -> {
                calls.add(args);
                return result;
            }));
    }

    private void set(String field, Object value) throws Exception {
        Field f = RuleEngine.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(engine, value);
    }

    private Object call(String method, Class<?> type, Object arg) throws Exception {
        Method m = RuleEngine.class.getDeclaredMethod(method, type);
        m.setAccessible(true);
        return m.invoke(engine, arg);
    }

    @Test
    void blackoutTriggersAreScheduled() throws Exception {
        List<Object[]> scheduled = new ArrayList<>();
        set("scheduler", proxy(Scheduler.class, null, scheduled));
        set("blackoutRuleInstance", proxy(Instance.class, new BlackoutRule(), new ArrayList<>()));
        // A single trigger with a duration of 10 goes into the blackout schedule night.
        Trigger trigger = new Trigger();
        trigger.setDuration(10L);
        Schedule blackout = new Schedule("night");
        blackout.addTrigger(trigger);
        DeviceRule rule = rule(CoreDeviceData.AVAILABILITY);
        rule.addBlackoutSchedule(ScheduleSelector.bySchedule(blackout));

        // Loading the rule must pass its blackout schedule to the scheduler.
        call("loadRule", Rule.class, rule);

        // Expects exactly one scheduler call, with the BlackoutRule from the Instance proxy first
        // and a schedule holding the same single trigger second.
        assertEquals(1, scheduled.size());
        assertTrue(scheduled.get(0)[0] instanceof BlackoutRule);
        assertEquals(List.of(trigger), ((Schedule) scheduled.get(0)[1]).getTriggers());
    }

    @Test
    void editedDeviceRuleIsRegisteredForItsNewDatapath() throws Exception {
        set("ruleService", proxy(RuleService.class, rule(CoreDeviceData.AVERAGE_AVAILABILITY),
            new ArrayList<>()));
        // The first load indexes avail under the availability datapath.
        call("loadRule", Rule.class, rule(CoreDeviceData.AVAILABILITY));

        // The update re-reads avail from ruleService, which now returns the version reading
        // averageAvailability.
        call("onRuleUpdate", String.class, "avail");

        Field f = RuleEngine.class.getDeclaredField("deviceRules");
        f.setAccessible(true);
        // The index must hold only the new datapath, so the old availability entry has to be
        // removed rather than left beside it.
        assertEquals(Map.of("averageAvailability", Collections.singleton("avail")),
            (Map<String, Set<String>>) f.get(engine));
    }
}
