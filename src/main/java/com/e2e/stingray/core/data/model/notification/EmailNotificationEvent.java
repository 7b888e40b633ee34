/*
 * Fires email events by sending them to the "direct:emailNotifier" Camel endpoint.
 */
package com.e2e.stingray.core.data.model.notification;

public class EmailNotificationEvent extends NotificationEvent {

    @Override
    public void fire() {
        super.fire("direct:emailNotifier");
    }
}
