/*
 * Builds an SnmpTrapNotificationEvent from a RuleEvent with its object id, severity, data and
 * timestamp; unlike the email variant it attaches no Notification, so getNotification stays null.
 */
package com.e2e.stingray.core.data.model.notification;

import com.e2e.stingray.core.data.model.rule.RuleEvent;

public class SendSnmpTrapNotification<T> extends SendNotification<T> {

    @Override
    public SnmpTrapNotificationEvent buildNotificationEvent(RuleEvent<T> ruleEvent) {

        SnmpTrapNotificationEvent event = new SnmpTrapNotificationEvent();

        event.setObjectId(ruleEvent.getObjectId());
        event.setSeverity(ruleEvent.getSeverity());
        event.copyData(ruleEvent);
        event.setTimestamp(ruleEvent.getTimestamp());

        return event;
    }

}
