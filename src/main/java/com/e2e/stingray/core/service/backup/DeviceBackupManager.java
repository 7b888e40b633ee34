/*
 * Runs device backups in parallel on a fixed thread pool sized from DeviceBackupConfiguration. A
 * request turns into devices like this: its backup config names a device filter, the runner lists
 * the devices that match the filter, and the request's device selector narrows that list. A device
 * is skipped when another enabled request it is assigned to has a higher priority and still
 * selects it. Otherwise a RunDeviceBackup task calls runner.backupDevice on a pool thread.
 * startService must run before either runDeviceBackup method, because it creates the executor.
 */
package com.e2e.stingray.core.service.backup;

import com.e2e.stingray.core.data.model.backup.DeviceBackupConfig;
import com.e2e.stingray.core.data.model.backup.DeviceBackupRequest;
import com.e2e.stingray.core.data.model.configuration.DeviceBackupConfiguration;
import com.e2e.stingray.core.data.model.device.CoreDeviceData;
import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.model.device.DeviceFilter;
import com.e2e.stingray.core.service.ServiceException;
import com.e2e.stingray.core.service.configuration.ConfigurationService;
import com.e2e.stingray.core.service.device.DeviceFilterService;
import com.e2e.stingray.core.service.service.AbstractManagedService;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

import org.apache.commons.lang3.BooleanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ApplicationScoped
public class DeviceBackupManager extends AbstractManagedService {

    private static final Logger logger = LoggerFactory.getLogger(DeviceBackupManager.class);

    private @Inject ConfigurationService configurationService;
    private @Inject DeviceFilterService deviceFilterService;
    private @Inject DeviceBackupConfigService deviceBackupConfigService;
    private @Inject DeviceBackupRequestService deviceBackupRequestService;
    /**
     * Null until startService, so a submission before start fails with a NullPointerException that
     * the runDeviceBackup methods wrap in ServiceException.
     */
    private ExecutorService executorService;

    @Override
    public void startService() {
        logger.info("Device Backup Manager started");
        DeviceBackupConfiguration configuration = configurationService.retrieveConfiguration(DeviceBackupConfiguration.class);
        // numThreads caps how many backups run at once, and further tasks wait in the pool's
        // queue; threads are named device-backup-0, device-backup-1 and so on.
        executorService = Executors.newFixedThreadPool(
                configuration.getNumThreads(),
                new ThreadFactoryBuilder()
                        .setNameFormat("device-backup-%d")
                        .build());
    }

    /**
     * Returns as soon as the tasks are queued; errors thrown by runner.backupDevice happen later
     * on pool threads and never reach this caller.
     */
    public void runDeviceBackup(DeviceBackupRequest request, DeviceBackupRunner runner) {
        try {
            logger.info("device backup request submitted: {}", request.getName());
            submitDeviceBackupRequests(request, runner);
        } catch (Exception e) {
            throw new ServiceException("Exception occurred while running device backup request", e);
        }
    }

    /**
     * Queues the single device directly and skips the config, filter, selector and priority checks
     * that a request-wide run applies.
     */
    public void runDeviceBackup(Device device, DeviceBackupRequest request, DeviceBackupRunner runner) {
        try {
            logger.info("device backup submitted for {}", device.getId());
            RunDeviceBackup runDeviceBackup = new RunDeviceBackup(request, runner, device);
            executorService.execute(runDeviceBackup);
        } catch (Exception e) {
            throw new ServiceException("Exception occurred while running device backup", e);
        }
    }

    private void submitDeviceBackupRequests(DeviceBackupRequest request, DeviceBackupRunner runner) {
        List<Device> devices = getDevices(request, runner);
        for (Device device : devices) {
            // check here if another job is running with a higher priority than this request
            // which will be used for this device
            Integer curBackupPriority = getBackupPriority(device, request.getName());
            // priorities: 0=highest, ++ = lower
            // so you if the current job priority is greater than the request priority, this request
            // should override that priority so that backups are run with only one job for each device
            if (curBackupPriority == null || request.getPriority() <= curBackupPriority) {
                // A tie goes to this request: with both priorities at 1, 1 <= 1 queues the backup,
                // while a request at 2 against a competing 1 is skipped.
                RunDeviceBackup runDeviceBackup = new RunDeviceBackup(request, runner, device);
                executorService.execute(runDeviceBackup);
            }
        }
    }

    /**
     * Returns an empty list when the config or its filter cannot be found, so the request then
     * queues nothing.
     */
    private List<Device> getDevices(DeviceBackupRequest request, DeviceBackupRunner runner) {
        DeviceBackupConfig config = getDeviceBackupConfig(request.getConfig());
        if (config == null) {
            return Collections.emptyList();
        }
        DeviceFilter configFilter = getDeviceFilter(config.getDeviceFilter());
        if (configFilter == null) {
            return Collections.emptyList();
        }
        List<Device> devices = runner.getDevices(configFilter);
        // apply device selectors
        if (request.getDeviceSelector() == null)
            return devices;
        // Removes in place, so the runner must return a mutable list; an unmodifiable one throws,
        // and runDeviceBackup wraps that error.
        devices.removeIf(d -> !request.getDeviceSelector().includes(d));
        return devices;
    }

    /**
     * A missing config is logged only at debug level, while a missing filter warns in
     * getDeviceFilter.
     */
    private DeviceBackupConfig getDeviceBackupConfig(String config) {
        DeviceBackupConfig c = deviceBackupConfigService.retrieveDeviceBackupConfig(config);
        if (c == null) {
            logger.debug("backup config {} not found", config);
            return null;
        }
        return c;
    }

    private DeviceFilter getDeviceFilter(String filter) {
        DeviceFilter f = deviceFilterService.retrieveDeviceFilter(filter);
        if (f == null) {
            logger.warn("device filter {} not found", filter);
        }
        return f;
    }

    private Integer getBackupPriority(Device device, String curRequest) {
        String backupJob = device.getDataAsString(CoreDeviceData.BACKUP_JOB);
        // no competing priority unless the device is assigned to a different backup job
        if (backupJob == null || backupJob.equals(curRequest))
            return null;
        // Only enabled requests compete; BooleanUtils.isTrue treats a null enabled flag as
        // disabled.
        DeviceBackupRequest request = deviceBackupRequestService.retrieveDeviceBackupRequest(backupJob);
        if (request == null || !BooleanUtils.isTrue(request.isEnabled()))
            return null;
        DeviceBackupConfig config = getDeviceBackupConfig(request.getConfig());
        if (config == null) {
            return null;
        }
        DeviceFilter configFilter = getDeviceFilter(config.getDeviceFilter());
        // The competing job counts only if its own filter and selector still pick this device, so
        // a stale BACKUP_JOB assignment cannot block this request.
        if (configFilter == null || !configFilter.getPredicate().test(device)) {
            return null;
        }
        if (request.getDeviceSelector() != null && !request.getDeviceSelector().includes(device)) {
            return null;
        }
        return request.getPriority();
    }

    /**
     * Holds one device's backup. run has no error handling, so an exception from backupDevice ends
     * only this task, on its pool thread.
     */
    private class RunDeviceBackup implements Runnable {
        final DeviceBackupRequest request;
        final DeviceBackupRunner runner;
        final Device device;

        RunDeviceBackup(DeviceBackupRequest request, DeviceBackupRunner runner, Device device) {
            this.request = request;
            this.runner = runner;
            this.device = device;
        }

        @Override
        public void run() {
            runner.backupDevice(request, device);
        }
    }

    @Override
    public void stopService() {
        logger.info("Device Backup Manager stopped");
        // shutdownNow interrupts running backups and discards queued ones; the executor cannot be
        // reused, so startService must run again before any new submission.
        executorService.shutdownNow();
    }
}
