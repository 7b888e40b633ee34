/*
 * Marker type for payloads attached to a NotificationEvent; it declares no methods.
 */
package com.e2e.stingray.core.data.model.notification;

public interface Notification {
}
