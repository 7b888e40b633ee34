/*
 * Fires trap events by sending them to the "sjms:snmpTrap" Camel endpoint.
 */
package com.e2e.stingray.core.data.model.notification;

public class SnmpTrapNotificationEvent extends NotificationEvent {

    @Override
    public void fire() {
        super.fire("sjms:snmpTrap");
    }

}
