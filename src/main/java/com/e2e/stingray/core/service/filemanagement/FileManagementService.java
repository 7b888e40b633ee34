package com.e2e.stingray.core.service.filemanagement;

import com.e2e.stingray.core.service.service.ManagedService;

/**
 * File Management Service
 * This sweeps the directories specified in {@link com.e2e.stingray.core.data.model.configuration.FileManagementConfiguration}
 * based on retention policy
 */
public interface FileManagementService extends ManagedService {

    /**
     * Start the service
     * @param service Get polices for the given service
     */
    void start(String service);

}
