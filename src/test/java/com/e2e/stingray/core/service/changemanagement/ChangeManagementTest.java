/*
 * Tests the change management service against a live SSH server: an approved SSH request must run
 * only once its start time comes, append a line to a file for each device that logs in, and keep
 * one result detail per device. A request canceled after approval must never run. The class also
 * checks that a rendered XML detail leaves out passwords and that removing a request also removes
 * the results of its runs. The program is started once, before all tests, and the helpers register
 * the config, templates and devices that the requests name.
 */
package com.e2e.stingray.core.service.changemanagement;

import static com.e2e.stingray.core.TestProgram.await;
import static com.e2e.stingray.core.TestProgram.bean;
import static com.e2e.stingray.core.TestProgram.model;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e2e.stingray.core.TestProgram;
import com.e2e.stingray.core.data.model.changemanagement.ChangeDetail;
import com.e2e.stingray.core.data.model.changemanagement.ChangeRequest;
import com.e2e.stingray.core.data.model.changemanagement.ChangeResult;
import com.e2e.stingray.core.data.model.changemanagement.ChangeResultDetail;
import com.e2e.stingray.core.data.model.changemanagement.ChangeTemplate;
import com.e2e.stingray.core.data.model.changemanagement.ChangeType;
import com.e2e.stingray.core.data.model.changemanagement.CliCommandRunner;
import com.e2e.stingray.core.data.model.changemanagement.ConfigChange;
import com.e2e.stingray.core.data.model.changemanagement.SshChangeConfig;
import com.e2e.stingray.core.data.model.changemanagement.SshChangeRequest;
import com.e2e.stingray.core.data.model.changemanagement.SshConfigData;
import com.e2e.stingray.core.data.model.device.CoreDeviceData;
import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.util.ObjectMapperFactory;
import com.e2e.stingray.core.service.ServiceLocator;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Needs the servers of bin/services and the SSH server of bin/test-servers (user stingray-test on
 * 127.0.0.1:2222). The commands write to that user's home, which bin/test-servers makes, so that they
 * can wherever the checkout lies.
 */
class ChangeManagementTest {

    /**
     * Home of the SSH test user; the templates point the command output at files here.
     */
    private static final Path DIR = Path.of("/home/stingray-test");

    /**
     * Builds an SSH request from alternating field names and values, with the test user's login
     * and port 2222. Its stop time is ten minutes after its start, and it is bound to the given
     * devices in the given order.
     */
    private static ChangeRequest request(String name, String template, LocalDateTime startTime, String... devices) {
        SshChangeRequest request = model(SshChangeRequest.class, "_id", name, "sshUser", "stingray-test", "port", 2222,
                "timeout", 10000);
        request.setPassword("stingray-test-password");
        request.setType(ChangeType.SSH_COMMAND);
        request.setChangeTemplate(template);
        request.setStartTime(startTime);
        request.setStopTime(startTime.plusMinutes(10));
        for (String device : devices) {
            request.addDevice(device);
        }
        return request;
    }

    /**
     * Binds the "cm-append" config to one "append" change whose text and file parameters fill
     * $text and $file in the command "echo $text >> $file". A run therefore appends one line
     * "changed" to the given file for each device it reaches.
     */
    private static void template(String name, Path file) {
        ChangeTemplate template = new ChangeTemplate(name);
        template.setType(ChangeType.SSH_COMMAND);
        template.setChangeConfig("cm-append");
        template.setConfigChanges(List.of(new ConfigChange("append", "text=changed|file=" + file)));
        ServiceLocator.getChangeTemplateService().addChangeTemplate(template);
    }

    /**
     * A null sshPassword leaves the device without its own password. The test expects a password
     * set on the device to take the place of the request's, so "cm-3", given a wrong one, must
     * fail to log in.
     */
    private static void device(String id, String sshPassword, boolean serial) {
        Device device = new Device(id);
        device.setData(CoreDeviceData.IP_ADDRESS, "127.0.0.1");
        device.setData(CoreDeviceData.MANAGE_SERIALLY, serial);
        if (sshPassword != null) {
            device.setData(CoreDeviceData.SSH_PASSWORD, sshPassword);
        }
        ServiceLocator.getDeviceService().addDevice(device);
    }

    /**
     * Waits for the HA services after startup so that no test reaches a service before it is
     * ready.
     */
    @BeforeAll
    static void start() throws Exception {
        TestProgram.start();
        TestProgram.awaitHaServices();
    }

    @Test
    void approvedSshRequestRunsItsCommandsOnEachDeviceAtItsStartTime() throws Exception {
        Path changed = DIR.resolve("changed.txt");
        Path canceled = DIR.resolve("canceled.txt");
        // Removes files left by an earlier run, which would otherwise satisfy or spoil the file
        // assertions below.
        Files.deleteIfExists(changed);
        Files.deleteIfExists(canceled);

        SshChangeConfig config = new SshChangeConfig();
        config.setName("cm-append");
        config.setConfigDataType((Class) SshConfigData.class);
        config.setCommandRunner(new CliCommandRunner());
        ServiceLocator.getChangeConfigService().addChangeConfig(config);
        ServiceLocator.getChangeConfigService().addConfigData(
                new SshConfigData("cm-append", "append", null, null, "echo $text >> $file", null, 1));
        template("cm-template", changed);
        template("cm-cancel-template", canceled);
        device("cm-1", null, true);
        device("cm-2", null, true);
        // The only device that is not managed serially, and the only one with a wrong password.
        device("cm-3", "wrong password", false);

        ChangeManagementService service = bean(ChangeManagementService.class);
        // The start lies 4 s ahead, so the check after the 2 s sleep below can show that nothing
        // ran early.
        LocalDateTime start = LocalDateTime.now().plusSeconds(4);
        service.addChangeRequest(request("cm-request", "cm-template", start, "cm-1", "cm-2", "cm-3"));
        service.addChangeRequest(request("cm-canceled", "cm-cancel-template", start, "cm-1"));
        service.approveChangeRequest("cm-request");
        service.approveChangeRequest("cm-canceled");
        // Canceled after approval, so it must stay SUBMITTED, get no runs and never create its
        // file.
        service.cancelChangeRequest("cm-canceled");

        Thread.sleep(2000);
        assertFalse(Files.exists(changed), "ran before its start time");
        // The test takes a return to PENDING as the sign that the run has finished.
        await(() -> service.retrieveChangeRequest("cm-request").getStatus() == ChangeRequest.Status.PENDING, 60);
        ChangeRequest request = service.retrieveChangeRequest("cm-request");
        assertEquals(ChangeRequest.Status.PENDING, request.getStatus());
        // Two lines, one each from cm-1 and cm-2; cm-3 fails to log in and adds none.
        assertEquals(List.of("changed", "changed"), Files.readAllLines(changed));
        // the serially managed devices, run one after the other, are awaited before the run is counted
        assertEquals(2, request.getRuns().get(0).getNumUpdated());

        // Keyed by detail id, which is the device id; toMap throws on a duplicate key, so this
        // also requires one detail per device.
        Map<String, ChangeResultDetail> details = service.retrieveChangeResult("cm-request", request.getRuns().get(0).getId())
                .getDetails().stream().collect(Collectors.toMap(ChangeResultDetail::getId, d -> d));
        assertEquals(ChangeResultDetail.Status.UPDATED, details.get("cm-1").getStatus());
        assertEquals(ChangeResultDetail.Status.UPDATED, details.get("cm-2").getStatus());
        assertEquals(ChangeResultDetail.Status.FAILED, details.get("cm-3").getStatus());
        // The login error text must show in the serialized detail of the failed device.
        assertTrue(ObjectMapperFactory.getObjectMapper().writeValueAsString(details.get("cm-3")).contains("Auth fail"));

        ChangeRequest canceledRequest = service.retrieveChangeRequest("cm-canceled");
        assertEquals(ChangeRequest.Status.SUBMITTED, canceledRequest.getStatus());
        assertNull(canceledRequest.getRuns());
        assertFalse(Files.exists(canceled));
    }

    @Test
    void renderedXmlDetailLeavesOutPasswordValuesAtEveryLevel() {
        // Passwords appear both at the root and inside a nested element, so the check covers more
        // than the top level.
        String text = new ChangeDetail("<config><password>root-secret</password>"
                + "<user><name>admin</name><password>user-secret</password></user></config>", ChangeDetail.Type.XML).asText();

        assertFalse(text.contains("secret"), text);
        // Pins the rendered line format: added marker, then path segments and value separated by "
        // | ".
        assertTrue(text.contains("(+) user | name | admin"), text);
    }

    @Test
    void removedRequestLeavesNoResultOfAnyRun() {
        ChangeManagementService service = bean(ChangeManagementService.class);
        service.addChangeRequest(request("cm-removed", "cm-template", LocalDateTime.now(), "cm-1"));
        // Results of two runs are stored directly under the request id, with no run ever executed.
        ServiceLocator.getChangeRequestService().addChangeResult(new ChangeResult("cm-removed", "run-1"));
        ServiceLocator.getChangeRequestService().addChangeResult(new ChangeResult("cm-removed", "run-2"));

        service.removeChangeRequest("cm-removed");

        // Removal must drop the request and the result of each of its runs.
        assertNull(service.retrieveChangeRequest("cm-removed"));
        assertNull(service.retrieveChangeResult("cm-removed", "run-1"));
        assertNull(service.retrieveChangeResult("cm-removed", "run-2"));
    }
}
