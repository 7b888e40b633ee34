package com.e2e.stingray.core.service.changemanagement;

import com.e2e.stingray.core.data.dao.changemanagement.ChangeRequestDao;
import com.e2e.stingray.core.data.dao.changemanagement.ChangeResultDao;
import com.e2e.stingray.core.data.model.audit.AuditEvent;
import com.e2e.stingray.core.data.model.audit.AuditEventBuilder;
import com.e2e.stingray.core.data.model.changemanagement.ChangeRequest;
import com.e2e.stingray.core.data.model.changemanagement.ChangeRequestRun;
import com.e2e.stingray.core.data.model.changemanagement.ChangeResult;
import com.e2e.stingray.core.data.model.changemanagement.ChangeResultDetail;
import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.service.audit.AuditService;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

/**
 * Thin layer over ChangeRequestDao and ChangeResultDao that adds a few steps of its own. It
 * filters requests by device in memory, searches results for per-device details, and writes an
 * audit event when a stored detail has status UPDATED. Removing a request also removes its
 * results.
 */
@ApplicationScoped
public class ChangeRequestServiceImpl implements ChangeRequestService {

    @Inject
    private ChangeRequestDao changeRequestDao;
    @Inject
    private ChangeResultDao changeResultDao;
    @Inject
    private AuditService auditService;

    @Override
    public void addChangeRequest(ChangeRequest changeRequest) {
        changeRequestDao.insert(changeRequest);
    }

    @Override
    public ChangeRequest retrieveChangeRequest(String name) {
        return changeRequestDao.find(name);
    }

    @Override
    public Iterable<ChangeRequest> retrieveChangeRequests() {
        return changeRequestDao.find();
    }

    @Override
    public List<ChangeRequest> retrieveChangeRequests(String deviceId) {
        // Reads every request and keeps those whose device list contains the id, so the cost grows
        // with the total number of requests.
        return StreamSupport.stream(changeRequestDao.find().spliterator(), false)
                .filter(r -> r.getDevices().contains(deviceId))
                .collect(Collectors.toList());
    }

    @Override
    public Iterable<ChangeRequest> retrieveChangeRequests(Timestamp start) {
        return changeRequestDao.findChangeRequests(start);
    }

    @Override
    public void updateChangeRequest(ChangeRequest changeRequest) {
        changeRequestDao.update(changeRequest.getName(), changeRequest);
    }

    @Override
    public void updateChangeRequestStatus(String name, ChangeRequest.Status status) {
        changeRequestDao.updateStatus(name, status);
    }

    @Override
    public void unscheduleChangeRequest(String name) {
        // Only the startTime and stopTime fields are unset; the rest of the request is kept.
        changeRequestDao.unset(name, Arrays.asList("startTime", "stopTime"));
    }

    @Override
    public void removeChangeRequest(String name) {
        // The request is deleted before its results; if the second call throws, the results remain
        // stored without their request.
        changeRequestDao.remove(name);
        changeResultDao.removeByName(name);
    }

    @Override
    public void addChangeRequestRun(String name, ChangeRequestRun changeRequestRun) {
        changeRequestDao.insert(name, changeRequestRun);
    }

    @Override
    public void updateChangeRequestRun(String name, ChangeRequestRun changeRequestRun) {
        changeRequestDao.update(name, changeRequestRun);
    }

    @Override
    public void addChangeResult(ChangeResult changeResult) {
        changeResultDao.insert(changeResult);
    }

    @Override
    public ChangeResult retrieveChangeResult(String name, String runId) {
        return changeResultDao.findByRun(name, runId);
    }

    @Override
    public ChangeResultDetail retrieveChangeResultDetail(String name, String deviceId) {
        // Results are scanned in the order the DAO returns them, and the first detail whose id
        // equals deviceId is returned; if none matches in any result, the method returns null.
        Iterable<ChangeResult> results = changeResultDao.findByRequest(name, -1);
        for (ChangeResult r : results) {
            ChangeResultDetail result = r.getDetails().stream()
                    .filter(d -> d.getId().equals(deviceId))
                    .findFirst().orElse(null);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    @Override
    public Map<String, ChangeResultDetail> retrieveChangeResultDetails(String name) {
        Iterable<ChangeResult> results = changeResultDao.findByRequest(name, 1);
        Map<String, ChangeResultDetail> details = new HashMap<>();
        // Results with null details are skipped. When a device appears in several results, put
        // overwrites earlier entries, so the last one streamed wins.
        StreamSupport.stream(results.spliterator(), false)
                .map(ChangeResult::getDetails)
                .filter(Objects::nonNull)
                .flatMap(Collection::stream)
                .forEach(d -> details.put(d.getId(), d));
        return details;
    }

    @Override
    public void updateChangeResultDetail(String name, String runId, ChangeResultDetail detail) {
        // The detail is stored first; an audit event is written only when its status is UPDATED.
        changeResultDao.updateDetail(name, runId, detail);
        if (detail.getStatus() == ChangeResultDetail.Status.UPDATED) {
            logChangeResult(name, detail);
        }
    }

    private void logChangeResult(String name, ChangeResultDetail detail) {
        // The request is read again by name to get the user recorded on the audit event.
        ChangeRequest request = retrieveChangeRequest(name);
        AuditEvent auditEvent = new AuditEventBuilder().user(request.getUser())
                .service(ChangeRequestService.NAME)
                .action("change request completed")
                .targetId(detail.getId())
                .data(name)
                .build();
        auditService.log(auditEvent);
    }

}
