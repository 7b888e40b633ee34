/*
 * Base class for events that are also messages and hold EventData values. Any instance can send
 * itself to the rule engine through fire(), which uses one producer shared by all events. That
 * static producer is set once by the nested initializer after injection, so fire() works only
 * after that bean has been constructed.
 */
package com.e2e.stingray.core.data.model.event;

import com.e2e.stingray.common.cdi.Initializer;
import com.e2e.stingray.core.data.model.data.DataObject;
import com.e2e.stingray.core.data.model.rule.EventSeverity;
import com.e2e.stingray.core.integration.Message;

import javax.annotation.PostConstruct;
import javax.enterprise.context.ApplicationScoped;

import org.apache.camel.EndpointInject;
import org.apache.camel.ProducerTemplate;

public abstract class Event extends DataObject<EventData> implements Message {
    // Set by EventInitializer at startup so that fire() can be used from any event instance
    private static ProducerTemplate producer;

    private final String name;
    private EventSeverity severity;

    public Event(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public EventSeverity getSeverity() {
        return severity;
    }

    public void setSeverity(EventSeverity severity) {
        this.severity = severity;
    }

    /**
     * Sends this event as the body to the direct:ruleEngine endpoint named here, not the
     * template's injected direct:start endpoint. A NullPointerException results if the initializer
     * has not run.
     */
    public void fire() {
        producer.sendBody("direct:ruleEngine", this);
    }

    @Initializer
    @ApplicationScoped
    static class EventInitializer {
        @EndpointInject(uri = "direct:start")
        private ProducerTemplate producer;

        /**
         * Copies the injected template into the static field so plain event objects, which are not
         * injected, can reach it.
         */
        @PostConstruct
        private void init() {
            Event.producer = producer;
        }
    }
}
