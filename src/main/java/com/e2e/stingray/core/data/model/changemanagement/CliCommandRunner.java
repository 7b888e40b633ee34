/*
 * Runs one CLI command per change. The command string is built from the change config and the
 * change, then sent over telnet or SSH using helpers inherited from SshCommandRunner.
 */
package com.e2e.stingray.core.data.model.changemanagement;

import com.e2e.stingray.common.telnet.TelnetClient;
import com.e2e.stingray.core.data.model.device.Device;

import org.apache.commons.lang3.BooleanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the command of the change config's data that a change targets, with the change's values in
 * place of its arguments, on the device's CLI: over telnet when the request asks for it, otherwise
 * over SSH.
 */
public class CliCommandRunner extends SshCommandRunner {

    private static final Logger logger = LoggerFactory.getLogger(CliCommandRunner.class);

    @Override
    public void run(SshChangeRequest changeRequest, SshChangeConfig changeConfig, ConfigChange configChange, Device device) {
        // The command is built before the transport is chosen, so both paths send the same text.
        String command = changeConfig.buildCommand(configChange);
        // isTelnet returns a Boolean; BooleanUtils.isTrue treats null as false, so an unset flag
        // goes over SSH.
        if (BooleanUtils.isTrue(changeRequest.isTelnet())) {
            TelnetClient telnetClient = buildTelnetClient(changeRequest, device);
            try {
                logger.debug("telnet command: {}", command);
                telnetClient.runCliCommand(command);
            } finally {
                telnetClient.disconnect();
            }
        } else {
            // No disconnect is done here; the SSH client is handed straight to runCommand.
            runCommand(buildSshClient(changeRequest, changeConfig, device), command);
        }
    }
}
