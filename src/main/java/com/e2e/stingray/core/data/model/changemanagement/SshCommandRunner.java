/*
 * Provides shared helpers that change-management command runners use to reach a device over SSH,
 * Telnet or HTTP, and to run either a single command or an interactive script. Connection details
 * come from the device's stored IP, user and password. The change request supplies the user and
 * password only where the device has none, and it always supplies the port and timeout. Scripts
 * run on a shell channel opened on the JSch session, through an Expect instance that a
 * caller-supplied ExpectProcessor uses to send and match text. validatePassword combines these
 * steps: it logs in with a candidate password, runs the processor, and turns any SSH failure into
 * a validation error.
 */
package com.e2e.stingray.core.data.model.changemanagement;

import com.e2e.stingray.common.ssh.SshClient;
import com.e2e.stingray.common.ssh.SshClientBuilder;
import com.e2e.stingray.common.ssh.SshClientException;
import com.e2e.stingray.common.ssh.SshConnection;
import com.e2e.stingray.common.ssh.SshError;
import com.e2e.stingray.common.ssh.jsch.JschConnection;
import com.e2e.stingray.common.telnet.TelnetClient;
import com.e2e.stingray.common.telnet.TelnetClientBuilder;
import com.e2e.stingray.core.data.model.device.CoreDeviceData;
import com.e2e.stingray.core.data.model.device.Device;
import com.gargoylesoftware.htmlunit.DefaultCredentialsProvider;
import com.gargoylesoftware.htmlunit.NicelyResynchronizingAjaxController;
import com.gargoylesoftware.htmlunit.WebClient;
import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.Session;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import net.sf.expectit.Expect;
import net.sf.expectit.ExpectBuilder;

import org.apache.commons.lang3.ObjectUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SshCommandRunner implements CommandRunner {

    private static final Logger logger = LoggerFactory.getLogger(SshCommandRunner.class);

    /**
     * This overload uses the JSH client type; the overload below shows how the client's fields are
     * filled.
     */
    protected SshClient buildSshClient(SshChangeRequest changeRequest, SshChangeConfig config, Device device) {
        return buildSshClient(SshClientBuilder.SshClientType.JSH, changeRequest, config, device);
    }

    protected SshClient buildSshClient(SshClientBuilder.SshClientType type, SshChangeRequest changeRequest, SshChangeConfig config, Device device) {
        try {
            // Device values take precedence. The request's user and password are used only when
            // the device's stored value is null, so an empty stored string still wins.
            String user = ObjectUtils.defaultIfNull(device.getDataAsString(CoreDeviceData.SSH_USER), changeRequest.getSshUser());
            String password = ObjectUtils.defaultIfNull(device.getDataAsString(CoreDeviceData.SSH_PASSWORD), changeRequest.getPassword());
            // The prompt and line separator come from the change config, while the port and
            // timeout come from the request.
            return new SshClientBuilder(type)
                    .address(InetAddress.getByName(device.getDataAsString(CoreDeviceData.IP_ADDRESS)))
                    .port(changeRequest.getPort())
                    .user(user)
                    .password(password)
                    .timeout(changeRequest.getTimeout())
                    .prompt(config.getPrompt())
                    .lineSeparator(config.getLineSeparator())
                    .build();
        } catch (UnknownHostException e) {
            // A host that cannot be resolved is reported as an invalid IP address, and the
            // UnknownHostException is not attached.
            throw new ChangeManagementServiceException(ChangeManagementError.INVALID_IP_ADDRESS);
        }
    }

    protected TelnetClient buildTelnetClient(SshChangeRequest changeRequest, Device device) {
        // Connects to the IP address stored on the device.
        return buildTelnetClient(changeRequest, device, device.getDataAsString(CoreDeviceData.IP_ADDRESS));
    }
    /**
     * The explicit address lets a caller reach an address other than the stored one while still
     * using the device's credentials.
     */
    protected TelnetClient buildTelnetClient(SshChangeRequest changeRequest, Device device, String ipAddress) {
        try {
            String user = ObjectUtils.defaultIfNull(device.getDataAsString(CoreDeviceData.SSH_USER), changeRequest.getSshUser());
            String password = ObjectUtils.defaultIfNull(device.getDataAsString(CoreDeviceData.SSH_PASSWORD), changeRequest.getPassword());
            return new TelnetClientBuilder()
                    .address(InetAddress.getByName(ipAddress))
                    .port(changeRequest.getPort())
                    .user(user)
                    .password(password)
                    .timeout(changeRequest.getTimeout())
                    .build();
        } catch (UnknownHostException e) {
            throw new ChangeManagementServiceException(ChangeManagementError.INVALID_IP_ADDRESS);
        }
    }

    protected WebClient buildWebClient(SshChangeRequest changeRequest) {
        return buildWebClient(changeRequest, changeRequest.getPassword());
    }

    /**
     * Always authenticates as the request's SSH user, never the device's stored user; only the
     * password can be overridden.
     */
    protected WebClient buildWebClient(SshChangeRequest changeRequest, String password) {
        WebClient webClient = new WebClient();
        DefaultCredentialsProvider creds = new DefaultCredentialsProvider();
        creds.addCredentials(changeRequest.getSshUser(), password);
        webClient.setCredentialsProvider(creds);
        webClient.getOptions().setJavaScriptEnabled(true);
        // This HtmlUnit controller turns AJAX calls started from the page's main thread into
        // synchronous calls.
        webClient.setAjaxController(new NicelyResynchronizingAjaxController());
        webClient.waitForBackgroundJavaScript(changeRequest.getTimeout().intValue());
        return webClient;
    }

    /**
     * The client is disconnected in the finally block whether the command succeeds or throws, so a
     * client cannot be used for a second command without reconnecting.
     */
    protected String runCommand(SshClient sshClient, String command) {
        try {
            logger.debug("ssh command: {}", command);
            String result = sshClient.runCliCommand(command);
            logger.debug("ssh response: \\r\\n {}", result);
            return result;
        }
        finally {
            sshClient.disconnect();
        }
    }

    /**
     * Only JSch connections support scripts. For any other connection the method logs an error and
     * returns without running the processor, so the caller gets no exception.
     */
    protected void runScript(SshClient sshClient, SshChangeConfig config, String changeValue, ExpectProcessor processor) {
        SshConnection sshConnection = sshClient.getConnection();
        if (sshConnection instanceof JschConnection)
            runJschScript(sshClient, config, changeValue, processor);
        else
            logger.error("Scripts not supported for this SSH client");
    }

    /**
     * Opens a new channel on a session that must already be connected. This method closes only the
     * channel and Expect; disconnecting the client remains the caller's job.
     */
    private void runJschScript(SshClient sshClient, SshChangeConfig config, String changeValue, ExpectProcessor processor) {
        Expect expect = null;
        Channel channel =  null;
        try {
            JschConnection connection = (JschConnection) sshClient.getConnection();
            Session session = connection.getSession();
            // A shell channel gives an interactive session. Its pty is set to 80 columns by 1024
            // rows, with no pixel size, before it connects.
            channel = session.openChannel("shell");
            ((ChannelShell) channel).setPtySize(80, 1024, 0, 0);
            channel.connect();
            // Expect writes to the channel's output and reads its input, waiting up to the
            // connection timeout in milliseconds for each match. withExceptionOnFailure makes an
            // unmatched expectation throw instead of returning a failed result.
            expect = new ExpectBuilder()
                    .withOutput(channel.getOutputStream())
                    .withInputs(new InputStream[]{channel.getInputStream()})
                    .withTimeout(connection.getTimeout(), TimeUnit.MILLISECONDS)
                    .withLineSeparator(config.getLineSeparator())
                    .withExceptionOnFailure()
                    .build();
            // The processor drives the whole exchange; changeValue is passed through unchanged,
            // for example the candidate password from validatePassword.
            processor.process(sshClient, expect, changeValue);
        } catch (SshClientException e) {
            // SSH errors pass through unchanged so their error codes are kept.
            throw e;
        } catch (Exception e) {
            // Any other failure, including Expect timeouts and JSch errors, becomes a CLI_ERROR
            // that carries the original message.
            throw new SshClientException("Error running CLI command: " + e.getMessage(), SshError.CLI_ERROR, new Object[]{e.getMessage()});
        } finally {
            // Expect is closed before the channel. Errors during cleanup are ignored so they
            // cannot replace an exception already being thrown.
            try {
                if (expect != null) expect.close();
                if (channel != null) channel.disconnect();
            } catch (Exception e) {}
        }
    }

    /**
     * Checks a new password by logging in with it. The password is the command that the config
     * builds from the change, and the check passes when both the connect and the script run
     * succeed.
     */
    protected void validatePassword(SshChangeRequest changeRequest, SshChangeConfig config, ConfigChange change, Device device, ExpectProcessor processor) {
        SshClient sshClient = null;
        try {
            // A copy holding only the IP, the user and the new password is used, so the caller's
            // device keeps its stored password.
            Device d = new Device(device.getId());
            d.setData(CoreDeviceData.IP_ADDRESS, device.getData(CoreDeviceData.IP_ADDRESS));
            d.setData(CoreDeviceData.SSH_USER, device.getData(CoreDeviceData.SSH_USER));
            String password = config.buildCommand(change);
            d.setData(CoreDeviceData.SSH_PASSWORD, password);
            // The JSCH client type is requested explicitly here, unlike the default overload,
            // which uses JSH.
            sshClient = buildSshClient(SshClientBuilder.SshClientType.JSCH, changeRequest, config, d);
            sshClient.connect();
            runScript(sshClient, config, password, processor);
        } catch (SshClientException e) {
            // Any SSH failure, at connect or during the script, becomes VALIDATION_FAILED with the
            // SSH error's message. An unresolvable address still surfaces as INVALID_IP_ADDRESS.
            throw new ChangeManagementServiceException(ChangeManagementError.VALIDATION_FAILED, e.getErrorMessage());
        } finally {
            // The null check covers a failure in building the client, before any client is
            // assigned.
            if (sshClient != null) sshClient.disconnect();
        }
    }

    /**
     * Runs a script against an open Expect. It may throw any exception, and runJschScript wraps
     * anything other than SshClientException as CLI_ERROR.
     */
    public interface ExpectProcessor {
        void process(SshClient sshClient, Expect expect, String changeValue) throws Exception;
    }
}
