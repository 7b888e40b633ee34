package com.e2e.stingray.core.service.changemanagement;

import com.e2e.stingray.common.ssh.SshClientException;
import com.e2e.stingray.core.data.model.changemanagement.ChangeManagementError;
import com.e2e.stingray.core.data.model.changemanagement.ChangeManagementServiceException;
import com.e2e.stingray.core.data.model.changemanagement.ChangeResultDetail;
import com.e2e.stingray.core.data.model.changemanagement.CommandRunner;
import com.e2e.stingray.core.data.model.changemanagement.ConfigChange;
import com.e2e.stingray.core.data.model.changemanagement.RunChangeRequest;
import com.e2e.stingray.core.data.model.changemanagement.SshChangeConfig;
import com.e2e.stingray.core.data.model.changemanagement.SshChangeRequest;

import javax.inject.Inject;

/**
 * Applies each change of the template to one device, in order, through the command runner of the
 * template's SSH change config. The device is UPDATED when every change ran.
 */
public class SshRunChangeRequest extends RunChangeRequest {

    @Inject
    private ChangeConfigService changeConfigService;

    @Override
    public void processRequest() {
        SshChangeRequest request = (SshChangeRequest) changeRequest;
        SshChangeConfig config = (SshChangeConfig) changeConfigService.retrieveChangeConfig(changeTemplate.getChangeConfig());
        CommandRunner commandRunner = config.getCommandRunner();
        for (ConfigChange change : changeTemplate.getConfigChanges()) {
            commandRunner.run(request, config, change, device);
            commandRunner.validate(request, config, change, device);
        }
        changeResult.setStatus(ChangeResultDetail.Status.UPDATED);
    }

    /**
     * Errors of the runner are kept; SSH and telnet failures carry their message.
     */
    @Override
    protected ChangeManagementServiceException getWrappedException(Exception e) {
        if (e instanceof ChangeManagementServiceException && ((ChangeManagementServiceException) e).getError() != null) {
            return (ChangeManagementServiceException) e;
        } else if (e instanceof SshClientException) {
            return new ChangeManagementServiceException(e, ChangeManagementError.SSH_COMMAND_ERROR, ((SshClientException) e).getErrorMessage());
        }
        return new ChangeManagementServiceException(e, ChangeManagementError.RUN_ERROR);
    }
}
