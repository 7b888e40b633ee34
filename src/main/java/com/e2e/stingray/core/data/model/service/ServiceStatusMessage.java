/*
 * Immutable Message carrying a service id and a ServiceStatus. Both fields are final and set only
 * in the constructor, and toString prints both.
 */
package com.e2e.stingray.core.data.model.service;

import com.e2e.stingray.core.integration.Message;

public class ServiceStatusMessage implements Message {

    private final String id;
    private final ServiceStatus status;

    /**
     * Neither argument is checked, so a null id or status is stored unchanged.
     */
    public ServiceStatusMessage(String id, ServiceStatus status) {
        this.id = id;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public ServiceStatus getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "ServiceStatusMessage{" +
                "id=" + id +
                ", status=" + status +
                '}';
    }
}
