/*
 * Builds an EmailNotificationEvent from a RuleEvent, copying its object id, severity, data and
 * timestamp, and attaching a new EmailNotification that carries the rule's subscriber lookup
 * strategy.
 */
package com.e2e.stingray.core.data.model.notification;

import com.e2e.stingray.core.data.model.rule.RuleEvent;

public class SendEmailNotification<T> extends SendNotification<T> {

    @Override
    public EmailNotificationEvent buildNotificationEvent(RuleEvent<T> ruleEvent) {

        // A fresh event and payload are made on each call, so fired notifications share no state.
        EmailNotificationEvent event = new EmailNotificationEvent();
        EmailNotification notification = new EmailNotification();

        event.setObjectId(ruleEvent.getObjectId());
        event.setSeverity(ruleEvent.getSeverity());
        event.copyData(ruleEvent);
        notification.setSubscriberLookupStrategy(ruleEvent.getRule().getSubscriberLookupStrategy());
        event.setNotification(notification);
        event.setTimestamp(ruleEvent.getTimestamp());

        return event;
    }

}
