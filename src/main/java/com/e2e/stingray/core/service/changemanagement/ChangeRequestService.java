package com.e2e.stingray.core.service.changemanagement;

import com.e2e.stingray.core.data.model.changemanagement.ChangeRequest;
import com.e2e.stingray.core.data.model.changemanagement.ChangeRequestRun;
import com.e2e.stingray.core.data.model.changemanagement.ChangeResult;
import com.e2e.stingray.core.data.model.changemanagement.ChangeResultDetail;
import com.e2e.stingray.core.data.model.data.Timestamp;

import java.util.List;
import java.util.Map;

/**
 * Storage contract for change requests, their runs and their results. Requests are keyed by name,
 * runs are added and updated under a request name, and results are read either by request name and
 * run id or per device.
 */
public interface ChangeRequestService {

    /**
     * Used as the service name on the audit events this service writes.
     */
    String NAME = "Change Request Service";

    void addChangeRequest(ChangeRequest changeRequest);

    ChangeRequest retrieveChangeRequest(String name);

    Iterable<ChangeRequest> retrieveChangeRequests();

    List<ChangeRequest> retrieveChangeRequests(String deviceId);

    Iterable<ChangeRequest> retrieveChangeRequests(Timestamp start);

    void updateChangeRequest(ChangeRequest changeRequest);

    void updateChangeRequestStatus(String name, ChangeRequest.Status status);

    /**
     * Clears a request's schedule while keeping the request itself.
     */
    void unscheduleChangeRequest(String name);

    void removeChangeRequest(String name);

    void addChangeRequestRun(String name, ChangeRequestRun changeRequestRun);

    void updateChangeRequestRun(String name, ChangeRequestRun changeRequestRun);

    void addChangeResult(ChangeResult changeResult);

    ChangeResult retrieveChangeResult(String name, String runId);

    ChangeResultDetail retrieveChangeResultDetail(String name, String deviceId);

    /**
     * Maps each device id to its result detail for the named request.
     */
    Map<String, ChangeResultDetail> retrieveChangeResultDetails(String name);

    void updateChangeResultDetail(String name, String runId, ChangeResultDetail result);

}
