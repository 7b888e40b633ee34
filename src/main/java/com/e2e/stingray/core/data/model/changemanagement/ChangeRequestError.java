/*
 * Immutable pairing of a ServiceError with a text message, which Jackson builds from the "error"
 * and "message" properties through the annotated constructor.
 */
package com.e2e.stingray.core.data.model.changemanagement;

import com.e2e.stingray.core.service.ServiceError;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ChangeRequestError {

    private final ServiceError error;

    private final String message;

    @JsonCreator
    public ChangeRequestError(@JsonProperty("error") ServiceError error, @JsonProperty("message") String message) {
        this.error = error;
        this.message = message;
    }

    public ServiceError getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
