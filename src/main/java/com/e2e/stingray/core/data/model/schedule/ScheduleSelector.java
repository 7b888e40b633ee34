/*
 * Resolves a Schedule either by name or from an embedded Schedule object. The two static factories
 * set one of the name or schedule fields and point the private Selector at the matching method, so
 * getSchedule needs no branching. Jackson creates instances through byProperties from a property
 * map. A by-name selector asks the schedule service again on every getSchedule call.
 */
package com.e2e.stingray.core.data.model.schedule;

import com.e2e.stingray.core.data.util.LocalDateTimeDeserializer;
import com.e2e.stingray.core.service.ServiceLocator;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.time.LocalDateTime;
import java.util.Map;

public class ScheduleSelector {

    /**
     * Shared by all instances; the static block registers the LocalDateTime deserializer once, at
     * class load, before byProperties can use the mapper.
     */
    private static final ObjectMapper mapper = new ObjectMapper();

    static  {
        SimpleModule module = new SimpleModule();
        module.addDeserializer(LocalDateTime.class, new LocalDateTimeDeserializer());
        mapper.registerModule(module);
    }

    private String name;
    private Schedule schedule;

    /**
     * Kept out of JSON because it only routes getSchedule to the chosen lookup.
     */
    @JsonIgnore
    private Selector selector;

    private ScheduleSelector() {
    }

    @JsonCreator
    private static ScheduleSelector byProperties(Map<String, Object> properties) {
        Object name, scheduleObj;

        // A name takes precedence over a schedule when both keys are present, and with neither key
        // this returns null. Example: {name: "nightly", schedule: {...}} yields a by-name selector
        // and the embedded schedule is ignored.
        if ((name = properties.get("name")) != null) {
            return byName((String) name);

        } else if ((scheduleObj = properties.get("schedule")) != null) {
            // The schedule value arrives as a generic map, so the mapper converts it into a
            // Schedule here.
            return bySchedule(mapper.convertValue(scheduleObj, Schedule.class));
        } else {
            return null;
        }
    }

    public static ScheduleSelector byName(String name) {
        ScheduleSelector selector = new ScheduleSelector();
        selector.name = name;
        // The method reference is bound to this new instance, so each getSchedule call looks the
        // name up again and can see changes made after construction.
        selector.selector = selector::selectByName;
        return selector;
    }

    public static ScheduleSelector bySchedule(Schedule schedule) {
        ScheduleSelector selector = new ScheduleSelector();
        selector.schedule = schedule;
        selector.selector = selector::selectBySchedule;
        return selector;
    }

    public Schedule getSchedule() {
        return selector.getSchedule();
    }

    public String getName() {
        return name;
    }

    private Schedule selectByName() {
        return ServiceLocator.getScheduleService().retrieveSchedule(name);
    }

    private Schedule selectBySchedule() {
        return schedule;
    }

    private interface Selector {
        Schedule getSchedule();
    }
}
