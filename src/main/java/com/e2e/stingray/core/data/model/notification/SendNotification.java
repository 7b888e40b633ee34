/*
 * Rule action that, on either onFire or onEvent, builds an event through the subclass hook and
 * fires it immediately.
 */
package com.e2e.stingray.core.data.model.notification;

import com.e2e.stingray.core.data.model.rule.Action;
import com.e2e.stingray.core.data.model.rule.RuleEvent;

/**
 * Builds and sends a NotificationEvent.
 */
public abstract class SendNotification<T> extends Action<T> {

    @Override
    public void onFire(RuleEvent<T> ruleEvent) {
        NotificationEvent event = buildNotificationEvent(ruleEvent);
        event.fire();
    }

    @Override
    public void onEvent(RuleEvent<T> ruleEvent) {
        NotificationEvent event = buildNotificationEvent(ruleEvent);
        event.fire();
    }

    /**
     * The result must not be null, since both callers invoke fire on it directly.
     */
    protected abstract NotificationEvent buildNotificationEvent(RuleEvent<T> ruleEvent);

}
