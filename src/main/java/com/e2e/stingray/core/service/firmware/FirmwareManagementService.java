/*
 * Defines how firmware server records are stored by name and how a server is reached over its
 * configured transfer protocol. The storage calls and the connection calls are independent, and
 * the connection calls take a full FirmwareServer rather than a name.
 */
package com.e2e.stingray.core.service.firmware;

import com.e2e.stingray.core.data.model.firmware.FirmwareServer;

import java.util.List;

public interface FirmwareManagementService {
    /**
     * Adds the specified {@code firmwareServer}.
     * @param firmwareServer the firmware server to be added
     */
    void addFirmwareServer(FirmwareServer firmwareServer);

    /**
     * Returns the firmware server with the specified {@code name}.
     * @param name the name of the firmware server to be retrieved
     */
    FirmwareServer retrieveFirmwareServer(String name);

    /**
     * Returns all firmware servers.
     */
    Iterable<FirmwareServer> retrieveFirmwareServers();

    /**
     * Updates the specified {@code firmwareServer}.
     * @param firmwareServer the firmware server to be updated
     */
    void updateFirmwareServer(FirmwareServer firmwareServer);

    /**
     * Removes the firmware server with the specified {@code name}.
     * @param name the name of the firmware server to be removed
     */
    void removeFirmwareServer(String name);

    /**
     * Returns nothing: a failed connection or a missing folder comes out as a thrown
     * FirmwareServerException.
     */
    void testConnection(FirmwareServer firmwareServer);

    List<String> listFiles(FirmwareServer firmwareServer);

    void putFile(FirmwareServer firmwareServer, String filename, String data);
}
