/*
 * Subclasses pick a Camel endpoint URI in fire(), and the shared fire(String) sends the event
 * object itself as the message body through one static ProducerTemplate. That template is assigned
 * only by the nested initializer's @PostConstruct, so fire must run after that bean exists; before
 * then producer is null and the send throws a NullPointerException. Events are built with new by
 * the SendNotification subclasses, so they cannot receive injection themselves.
 */
package com.e2e.stingray.core.data.model.notification;

import com.e2e.stingray.common.cdi.Initializer;
import com.e2e.stingray.core.data.model.data.DataObject;
import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.model.event.EventData;
import com.e2e.stingray.core.data.model.rule.EventSeverity;

import javax.annotation.PostConstruct;
import javax.enterprise.context.ApplicationScoped;

import org.apache.camel.EndpointInject;
import org.apache.camel.ProducerTemplate;

/**
 * A notification, such as an email or an snmp trap,
 * sent to a Camel endpoint when fired
 */
public abstract class NotificationEvent extends DataObject<EventData> {

    /**
     * Shared by every subclass instance and written only in NotificationEventInitializer.init.
     */
    private static ProducerTemplate producer;

    private String objectId;
    private EventSeverity severity;
    private Notification notification;
    private Timestamp timestamp;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public EventSeverity getSeverity() {
        return severity;
    }

    public void setSeverity(EventSeverity severity) {
        this.severity = severity;
    }

    public Notification getNotification() {
        return notification;
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }

    public Timestamp getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Timestamp timestamp) {
        this.timestamp = timestamp;
    }

    public abstract void fire();

    /**
     * The whole event, with its object id, severity, payload and timestamp, travels as the body to
     * the given URI.
     */
    protected void fire(String notifier) {
        producer.sendBody(notifier, this);
    }

    /**
     * Needed to lookup the producer template since CDI
     * companion objects are NOT managed
     */
    @Initializer
    @ApplicationScoped
    static class NotificationEventInitializer {

        /**
         * Camel injects a template whose default endpoint is "direct:start"; fire(String) always
         * passes an explicit URI, which overrides that default.
         */
        @EndpointInject(uri = "direct:start")
        private ProducerTemplate producer;

        @PostConstruct
        private void init() {
            // Publishing the injected template to the static field is what lets events created
            // with new reach Camel.
            NotificationEvent.producer = producer;
        }
    }

}
