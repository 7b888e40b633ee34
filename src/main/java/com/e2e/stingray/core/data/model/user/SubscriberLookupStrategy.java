/*
 * Resolves which users receive a notification event. Implementations are serialized with their
 * class name in the _class property.
 */
package com.e2e.stingray.core.data.model.user;

import com.e2e.stingray.core.data.model.notification.NotificationEvent;
import com.e2e.stingray.core.data.model.rule.Rule;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.Set;

@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, property = "_class")
public interface SubscriberLookupStrategy {

    Set<User> getSubscribers(NotificationEvent notificationEvent);

    /**
     * Hook for taking data from a rule; it does nothing unless overridden.
     */
    default void setSubscriberData(Rule<?> rule) {

    }
}
