/*
 * Holds the subscriber lookup strategy for an email notification; SendEmailNotification fills it
 * from the triggering rule and attaches it to the event.
 */
package com.e2e.stingray.core.data.model.notification;

import com.e2e.stingray.core.data.model.user.SubscriberLookupStrategy;

public class EmailNotification implements Notification {

    private SubscriberLookupStrategy subscriberLookupStrategy;

    public SubscriberLookupStrategy getSubscriberLookupStrategy() {
        return subscriberLookupStrategy;
    }

    public void setSubscriberLookupStrategy(SubscriberLookupStrategy subscriberLookupStrategy) {
        this.subscriberLookupStrategy = subscriberLookupStrategy;
    }

}
