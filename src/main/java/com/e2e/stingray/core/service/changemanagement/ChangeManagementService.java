package com.e2e.stingray.core.service.changemanagement;

import com.e2e.stingray.core.data.model.changemanagement.ChangeRequest;
import com.e2e.stingray.core.data.model.changemanagement.ChangeResult;
import com.e2e.stingray.core.data.model.user.User;
import com.e2e.stingray.core.service.service.ManagedService;

import java.util.Set;

/**
 * Contract for the change-request lifecycle, run as a managed service: add, read, update and
 * remove requests, move them through approval, cancellation and completion, read one run's result,
 * and determine which users may approve a request.
 */
public interface ChangeManagementService extends ManagedService {

    void addChangeRequest(ChangeRequest changeRequest);

    Iterable<ChangeRequest> retrieveChangeRequests();

    ChangeRequest retrieveChangeRequest(String name);

    ChangeResult retrieveChangeResult(String name, String runId);

    void approveChangeRequest(String name);

    void updateChangeRequest(ChangeRequest changeRequest);

    void cancelChangeRequest(String name);

    void setChangeRequestCompleted(String name);

    void removeChangeRequest(String name);

    Set<User> getApprovers(ChangeRequest changeRequest);

    boolean isApprover(String username, ChangeRequest changeRequest);

}
