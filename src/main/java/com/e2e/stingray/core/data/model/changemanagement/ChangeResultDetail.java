/*
 * Per-device result of a change request. The id and ip address are fixed at construction; status
 * and error are set as the run proceeds.
 */
package com.e2e.stingray.core.data.model.changemanagement;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The outcome of a change request for one device, identified by the device id.
 */
public class ChangeResultDetail {

    /**
     * Status values are listed in no enforced order, and no transition rules are kept here.
     */
    public enum Status {
        NOT_FOUND,
        NOT_STARTED,
        UPDATED,
        DID_NOT_RUN,
        FAILED
    }

    private final String id;
    private final String ipAddress;
    /**
     * There is no default, so status stays null until setStatus is called.
     */
    private Status status;
    /**
     * Has a setter but no getter in this class.
     */
    private ChangeRequestError error;

    @JsonCreator
    public ChangeResultDetail(@JsonProperty("id") String id, @JsonProperty("ipAddress") String ipAddress) {
        this.id = id;
        this.ipAddress = ipAddress;
    }

    public String getId() {
        return id;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setError(ChangeRequestError error) {
        this.error = error;
    }
}
