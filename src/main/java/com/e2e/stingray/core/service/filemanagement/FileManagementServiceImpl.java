/*
 * Runs file cleanup as a managed service: on start it loads FileManagementConfiguration, takes the
 * retention policies for the service name given to start(String), and schedules a CleanupFiles job
 * on the configured schedule. Stopping clears every job in the fileManagement group and empties
 * the policy list. The service name, configuration and policies are kept in fields shared between
 * start and stop.
 */
package com.e2e.stingray.core.service.filemanagement;

import com.e2e.stingray.core.data.model.configuration.FileManagementConfiguration;
import com.e2e.stingray.core.data.model.schedule.Schedule;
import com.e2e.stingray.core.service.ServiceException;
import com.e2e.stingray.core.service.configuration.ConfigurationService;
import com.e2e.stingray.core.service.schedule.ScheduleService;
import com.e2e.stingray.core.service.scheduler.Scheduler;
import com.e2e.stingray.core.service.service.AbstractManagedService;
import com.e2e.stingray.core.service.util.CleanupFiles;

import java.util.List;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of File Management service
 * This sweeps the directories specified in {@link FileManagementConfiguration}
 * based on retention policy
 */
@ApplicationScoped
public class FileManagementServiceImpl extends AbstractManagedService implements FileManagementService {

    private static final Logger logger = LoggerFactory.getLogger(FileManagementServiceImpl.class);

    /**
     * The job is placed in this fixed group so stopService can remove it by group without keeping
     * a reference to it.
     */
    private static final String JOB_GROUP = "fileManagement";
    private static final String CLEANUP_FILES_JOB = "cleanupFiles";

    @Inject
    private ConfigurationService configurationService;

    @Inject
    private ScheduleService scheduleService;

    @Inject
    private Scheduler scheduler;

    private String service;
    private FileManagementConfiguration configuration;
    private List<FileManagementConfiguration.RetentionPolicy> policies;

    @Override
    public void start(String service) {
        // Stored before the inherited start() so startService reads the service name passed here.
        this.service = service;
        start();
    }

    @Override
    public void startService() {
        logger.info("File Management Service started");

        // Any failure in loading configuration, selecting policies or scheduling is rethrown as
        // ServiceException with its cause.
        try {
            configuration = configurationService.retrieveConfiguration(FileManagementConfiguration.class);
            policies = configuration.getPolicies(service);
            scheduleCleanup();
        } catch (Exception e) {
            throw new ServiceException("Could not start File Management Service", e);
        }
    }

    private void scheduleCleanup() {
        // The configuration holds a reference to a schedule, resolved here through
        // ScheduleService.
        Schedule schedule = scheduleService.retrieveSchedule(configuration.getSchedule());
        CleanupFiles cleanupFiles = new CleanupFiles(policies);

        cleanupFiles.setName(CLEANUP_FILES_JOB);
        cleanupFiles.setGroup(JOB_GROUP);

        scheduler.schedule(cleanupFiles, schedule);
    }

    @Override
    public void stopService() {
        logger.info("File Management Service stopped");

        // Clears all jobs in the group, including any other job scheduled under the same group
        // name.
        scheduler.clear(JOB_GROUP);
        policies.clear();
    }

}
