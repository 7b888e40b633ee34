/*
 * Checks FirmwareManagementService.testConnection and listFiles against real TFTP and FTP servers,
 * using one service obtained after TestProgram.start. Failures are compared by the
 * FirmwareServerError that FirmwareServerException carries.
 */
package com.e2e.stingray.core.service.firmware;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e2e.stingray.core.TestProgram;
import com.e2e.stingray.core.data.model.changemanagement.FileTransferProtocol;
import com.e2e.stingray.core.data.model.firmware.FirmwareServer;
import com.e2e.stingray.core.service.ServiceLocator;

import java.net.ServerSocket;
import java.time.Duration;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Needs the servers of bin/services and the FTP and TFTP servers of bin/test-servers.
 */
class FirmwareManagementServiceTest {

    private static FirmwareManagementService service;

    @BeforeAll
    static void start() {
        TestProgram.start();
        service = ServiceLocator.getFirmwareManagementService();
    }

    /**
     * Each server gets a name built from protocol and port, the shared test credentials, and a
     * 3000 timeout that tests may lower.
     */
    private static FirmwareServer server(FileTransferProtocol protocol, int port) {
        FirmwareServer server = new FirmwareServer("fw-" + protocol + "-" + port);
        server.setProtocol(protocol);
        server.setIpAddress("127.0.0.1");
        server.setPort(port);
        server.setUser("stingray-test");
        server.setPassword("stingray-test-password");
        server.setTimeout(3000);
        return server;
    }

    /**
     * Fails unless testConnection throws FirmwareServerException, and returns its error code for
     * comparison.
     */
    private static FirmwareServerError error(FirmwareServer server) {
        return assertThrows(FirmwareServerException.class, () -> service.testConnection(server)).getError();
    }

    @Test
    void tftpServerAnsweringFileNotFoundIsReachable() {
        // The server on 6969 must pass without throwing. The next port is expected to have no TFTP
        // server, so that connection must fail as COULD_NOT_CONNECT after its shorter timeout.
        service.testConnection(server(FileTransferProtocol.TFTP, 6969));
        FirmwareServer none = server(FileTransferProtocol.TFTP, 6970);
        none.setTimeout(1000);
        assertEquals(FirmwareServerError.COULD_NOT_CONNECT, error(none));
    }

    @Test
    void ftpServerThatNeverAnswersFailsWithinItsTimeout() throws Exception {
        // The socket accepts connections but never sends anything, so the FTP client gets no
        // greeting. The 3000 timeout has to end the attempt before the 10-second limit, which
        // aborts the check on its own thread.
        try (ServerSocket silent = new ServerSocket(0)) {
            FirmwareServer server = server(FileTransferProtocol.FTP, silent.getLocalPort());
            assertTimeoutPreemptively(Duration.ofSeconds(10),
                    () -> assertEquals(FirmwareServerError.COULD_NOT_CONNECT, error(server)));
        }
        // The FTP test server on 2121 must still list firmware-1.bin afterwards.
        assertTrue(service.listFiles(server(FileTransferProtocol.FTP, 2121)).contains("firmware-1.bin"));
    }
}
