/*
 * Immutable Message payload holding only an observation id. The constructor does not check the id,
 * so it may be null.
 */
package com.e2e.stingray.core.integration.message;

import com.e2e.stingray.core.integration.Message;

public class DeviceObservationEvent implements Message {

    private final String observationId;

    public DeviceObservationEvent(final String observationId) {
        this.observationId = observationId;
    }

    public String getObservationId() {
        return observationId;
    }

}
