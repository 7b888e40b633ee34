package com.e2e.stingray.core.service.changemanagement;

import com.e2e.stingray.core.data.model.changemanagement.ChangeManagementError;
import com.e2e.stingray.core.data.model.changemanagement.ChangeManagementServiceException;
import com.e2e.stingray.core.data.model.changemanagement.ChangeRequest;
import com.e2e.stingray.core.data.model.changemanagement.ChangeRequestJob;
import com.e2e.stingray.core.data.model.changemanagement.ChangeRequestMessage;
import com.e2e.stingray.core.data.model.changemanagement.ChangeResult;
import com.e2e.stingray.core.data.model.changemanagement.NetconfChangeRequest;
import com.e2e.stingray.core.data.model.changemanagement.SnmpChangeRequest;
import com.e2e.stingray.core.data.model.changemanagement.SshChangeRequest;
import com.e2e.stingray.core.data.model.configuration.ChangeManagementConfiguration;
import com.e2e.stingray.core.data.model.schedule.ScheduleBuilder;
import com.e2e.stingray.core.data.model.schedule.TriggerBuilder;
import com.e2e.stingray.core.data.model.user.User;
import com.e2e.stingray.core.data.model.user.UserFilter;
import com.e2e.stingray.core.service.configuration.ConfigurationService;
import com.e2e.stingray.core.service.netconf.NetconfServiceProxy;
import com.e2e.stingray.core.service.scheduler.Scheduler;
import com.e2e.stingray.core.service.service.AbstractManagedService;
import com.e2e.stingray.core.service.snmp.SnmpServiceProxy;
import com.e2e.stingray.core.service.user.UserService;

import java.time.LocalDateTime;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.StreamSupport;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;

import org.apache.commons.lang3.BooleanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An approved SSH request runs here, as a ChangeRequestJob at its start time; SNMP and NETCONF
 * requests are handed to their services, which run them. Approved requests are QUEUED, and the
 * SSH ones among them are scheduled again when the service starts.
 */
@ApplicationScoped
public class ChangeManagementServiceImpl extends AbstractManagedService implements ChangeManagementService {

    private static final Logger logger = LoggerFactory.getLogger(ChangeManagementServiceImpl.class);

    private static final String JOB_GROUP = "changeRequests";

    @Inject
    private ChangeRequestService changeRequestService;

    @Inject
    private ConfigurationService configurationService;

    @Inject
    private UserService userService;

    @Inject
    private Scheduler scheduler;

    @Inject
    private SnmpServiceProxy snmpService;

    @Inject
    private NetconfServiceProxy netconfService;

    @Inject
    private Instance<ChangeRequestJob> changeRequestJobInstance;

    @Inject
    private Instance<SshRunChangeRequest> sshRunChangeRequestInstance;

    @Override
    public void startService() {
        logger.info("Change Management Service started");

        StreamSupport.stream(changeRequestService.retrieveChangeRequests().spliterator(), false)
                .filter(r -> r instanceof SshChangeRequest && r.getStatus() == ChangeRequest.Status.QUEUED)
                .forEach(this::scheduleChangeRequest);
    }

    @Override
    public void addChangeRequest(ChangeRequest changeRequest) {
        changeRequest.setStatus(ChangeRequest.Status.SUBMITTED);
        if (changeRequest.getCreatedDate() == null) {
            changeRequest.setCreatedDate(LocalDateTime.now());
        }
        changeRequestService.addChangeRequest(changeRequest);
    }

    @Override
    public Iterable<ChangeRequest> retrieveChangeRequests() {
        return changeRequestService.retrieveChangeRequests();
    }

    @Override
    public ChangeRequest retrieveChangeRequest(String name) {
        return changeRequestService.retrieveChangeRequest(name);
    }

    @Override
    public ChangeResult retrieveChangeResult(String name, String runId) {
        return changeRequestService.retrieveChangeResult(name, runId);
    }

    @Override
    public void approveChangeRequest(String name) {
        ChangeRequest changeRequest = changeRequestService.retrieveChangeRequest(name);
        if (!(changeRequest instanceof SshChangeRequest || changeRequest instanceof SnmpChangeRequest
                || changeRequest instanceof NetconfChangeRequest)) {
            throw new ChangeManagementServiceException(ChangeManagementError.INVALID_REQUEST_PARAMS);
        }
        // queued before it is handed on, since a run may start at once and set its own status
        changeRequestService.updateChangeRequestStatus(name, ChangeRequest.Status.QUEUED);
        if (changeRequest instanceof SshChangeRequest) {
            scheduleChangeRequest(changeRequest);
        } else if (changeRequest instanceof SnmpChangeRequest) {
            snmpService.runChangeRequest(new ChangeRequestMessage(name));
        } else {
            netconfService.runChangeRequest(new ChangeRequestMessage(name));
        }
        logger.info("change request approved: {}", name);
    }

    /**
     * One run at the request's start time, or at once when it has none or it has passed.
     */
    private void scheduleChangeRequest(ChangeRequest changeRequest) {
        ChangeRequestJob job = changeRequestJobInstance.get();
        job.setName(changeRequest.getName());
        job.setGroup(JOB_GROUP);
        job.setRequestName(changeRequest.getName());
        job.setRunChangeRequestInstance(sshRunChangeRequestInstance);
        scheduler.schedule(job, new ScheduleBuilder(changeRequest.getName())
                .trigger(new TriggerBuilder().startTime(changeRequest.getStartTime()).build())
                .build());
    }

    @Override
    public void updateChangeRequest(ChangeRequest changeRequest) {
        changeRequestService.updateChangeRequest(changeRequest);
        if (changeRequest instanceof SshChangeRequest && changeRequest.getStatus() == ChangeRequest.Status.QUEUED) {
            scheduleChangeRequest(changeRequest);
        }
    }

    @Override
    public void cancelChangeRequest(String name) {
        scheduler.interrupt(name, JOB_GROUP);
        scheduler.unschedule(name, JOB_GROUP);
        changeRequestService.unscheduleChangeRequest(name);
        changeRequestService.updateChangeRequestStatus(name, ChangeRequest.Status.SUBMITTED);
        logger.info("change request canceled: {}", name);
    }

    @Override
    public void setChangeRequestCompleted(String name) {
        ChangeRequest changeRequest = changeRequestService.retrieveChangeRequest(name);
        if (changeRequest != null && BooleanUtils.isTrue(changeRequest.isDelOnCompletion())) {
            removeChangeRequest(name);
        } else {
            changeRequestService.updateChangeRequestStatus(name, ChangeRequest.Status.COMPLETED);
        }
    }

    @Override
    public void removeChangeRequest(String name) {
        scheduler.unschedule(name, JOB_GROUP);
        changeRequestService.removeChangeRequest(name);
    }

    /**
     * The users of the defaultApprover filter of the change management configuration; nobody when
     * it has none.
     */
    @Override
    public Set<User> getApprovers(ChangeRequest changeRequest) {
        UserFilter filter = configurationService.retrieveConfiguration(ChangeManagementConfiguration.class).getDefaultApprover();
        Set<User> approvers = new HashSet<>();
        if (filter != null) {
            userService.retrieveUsersByFilter(filter).forEach(approvers::add);
        }
        return approvers;
    }

    @Override
    public boolean isApprover(String username, ChangeRequest changeRequest) {
        return getApprovers(changeRequest).stream().anyMatch(u -> u.getName().equals(username));
    }

    @Override
    public void stopService() {
        logger.info("Change Management Service stopped");

        scheduler.clear(JOB_GROUP);
    }
}
