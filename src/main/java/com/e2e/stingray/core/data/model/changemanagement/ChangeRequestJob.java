/*
 * Runs one change request as a job. It loads the request and its template, marks the request
 * RUNNING and records a STARTED run. It then groups the request's devices into batches by
 * parent-child level, deepest level first and root devices last; devices that no root reaches are
 * appended as a final batch. Devices already UPDATED in earlier results are dropped. Each
 * remaining batch runs in turn: parallel devices go to a fixed thread pool through a completion
 * service, and devices flagged to be managed serially go to a single-thread executor. Every device
 * result updates the shared counters and run status and is persisted. interrupt sets a volatile
 * flag that each wait loop checks in 15-second slices, and endRequest records the final counts and
 * status on every exit path.
 */
package com.e2e.stingray.core.data.model.changemanagement;

import com.e2e.stingray.core.data.model.configuration.ChangeManagementConfiguration;
import com.e2e.stingray.core.data.model.device.CoreDeviceData;
import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.model.job.Job;
import com.e2e.stingray.core.service.changemanagement.ChangeRequestService;
import com.e2e.stingray.core.service.changemanagement.ChangeTemplateService;
import com.e2e.stingray.core.service.configuration.ConfigurationService;
import com.e2e.stingray.core.service.device.DeviceService;
import com.e2e.stingray.core.service.variable.VariableService;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.time.LocalDateTime;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.stream.Collectors;

import javax.enterprise.inject.Instance;
import javax.inject.Inject;

import org.apache.commons.lang3.BooleanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChangeRequestJob extends Job {

    private static final Logger logger = LoggerFactory.getLogger(ChangeRequestJob.class);

    private static final String CHANGE_SEQ = "changeRequestSeq";

    @Inject
    private ConfigurationService configurationService;

    @Inject
    private ChangeRequestService changeRequestService;

    @Inject
    private ChangeTemplateService changeTemplateService;

    @Inject
    private DeviceService deviceService;

    @Inject
    private VariableService variableService;

    /**
     * Volatile because interrupt may set it from another thread while the job thread and the
     * serial thread read it.
     */
    private volatile boolean stopped = false;

    private String requestName;

    private Instance<? extends RunChangeRequest> runChangeRequestInstance;

    protected ChangeRequest changeRequest;

    protected ChangeTemplate changeTemplate;

    /**
     * One random id per job instance. It tags the run record, the ChangeResult and every persisted
     * detail of this execution.
     */
    protected final String runId = UUID.randomUUID().toString();

    private ExecutorService executorService;

    protected CompletionService<ChangeResultDetail> completionService;

    private Executor serialExecutor;

    /**
     * Futures for the serial devices of the current batch only; awaitSerialRequests clears the
     * list after combining them.
     */
    private List<CompletableFuture<Void>> serialRequests = new ArrayList<>();

    private ChangeRequestRun changeRequestRun;

    private ChangeResult changeResult;

    /**
     * Earlier results for this request, keyed by device id. They are used only to skip devices
     * that are already UPDATED.
     */
    private Map<String, ChangeResultDetail> resultDetails;

    protected Map<String, Device> devices = new HashMap<>();

    /**
     * Batches of device ids, one per tree level. buildDeviceRequests pushes each deeper level to
     * the front, so iteration runs deepest level first.
     */
    private Deque<List<String>> requests = new ArrayDeque<>();

    /**
     * Ids already placed in some level; addOrphanRequests uses it to find the devices that no root
     * reaches.
     */
    private Set<String> processed = new HashSet<>();

    /**
     * The batches actually run, after removing devices that were already updated and dropping any
     * batch left empty.
     */
    private List<List<String>> updateRequests = new ArrayList<>();

    /**
     * Counts only the devices this run targets, excluding those already UPDATED, so a rerun is
     * measured against the remaining work.
     */
    private int numDevices;

    protected int numRequests;

    private int numUpdated;

    /**
     * Starts as COMPLETED and is only ever changed to another outcome: FAILED on an uncaught
     * error, CANCELED on interrupt, or DID_NOT_FINISH when a device reports DID_NOT_RUN. The last
     * write wins.
     */
    private ChangeRequestRun.Status runStatus = ChangeRequestRun.Status.COMPLETED;

    @Override
    public void execute() {
        try {
            startRequest();
            getDevices();
            // The pools are built only after the request is loaded, because the thread count
            // depends on the change type. An exception in startRequest therefore leaves
            // executorService null, which endRequest checks for.
            executorService = Executors.newFixedThreadPool(getNumThreads(),
                    new ThreadFactoryBuilder().setNameFormat("change-request-%d").build());
            serialExecutor = Executors.newSingleThreadExecutor(
                    new ThreadFactoryBuilder().setNameFormat("serial-change-request-%d").build()
            );
            completionService = new ExecutorCompletionService<>(executorService);
            getDeviceRequests();
            addOrphanRequests();
            initResult();
            // Batches run strictly one after another. Each one blocks until its parallel and
            // serial devices finish or a stop is seen.
            updateRequests.forEach(this::processRequest);

        } catch (Exception e) {
            // A failure after a stop is treated as part of the cancel: it is logged and swallowed,
            // and runStatus stays CANCELED. Otherwise the run is marked FAILED and the error is
            // rethrown.
            if (!stopped) {
                runStatus = ChangeRequestRun.Status.FAILED;
                throw new ChangeManagementServiceException("Exception occurred while processing change request", e);
            }

            logger.warn("exception occurred while processing change request", e);
        } finally {
            // Runs on every path, including cancel and failure, so the final run record and
            // request status are attempted each time.
            endRequest();
        }
    }

    private void startRequest() {
        logger.info("change request started: {} [{}]", requestName, runId);
        getChangeRequest();
        getChangeTemplate();
        changeRequestService.updateChangeRequestStatus(requestName, ChangeRequest.Status.RUNNING);
        changeRequestRun = new ChangeRequestRun(runId);
        changeRequestRun.setStartTime(LocalDateTime.now());
        changeRequestRun.setStatus(ChangeRequestRun.Status.STARTED);
        changeRequestService.addChangeRequestRun(changeRequest.getName(), changeRequestRun);
    }

    private void getChangeRequest() {
        changeRequest = changeRequestService.retrieveChangeRequest(requestName);
        if (changeRequest == null) {
            throw new RuntimeException("Change request " + requestName + " not found");
        }

        // A sequence number is taken only once per request. It is saved back immediately, so later
        // runs find changeSeq set and skip this block.
        if (BooleanUtils.isTrue(changeRequest.isForceCompliance()) && changeRequest.getChangeSeq() == null) {
            Number changeSeq = variableService.getNextSequence(CHANGE_SEQ);
            if (changeSeq == null) {
                throw new ChangeManagementServiceException("Could not get next change request sequence");
            }

            logger.debug("set changeSeq for request {} to {}", requestName, changeSeq);
            changeRequest.setChangeSeq(changeSeq);
            changeRequestService.updateChangeRequest(changeRequest);
        }
    }

    private void getChangeTemplate() {
        changeTemplate = changeTemplateService.retrieveChangeTemplate(changeRequest.getChangeTemplate());
        if (changeTemplate == null) {
            throw new RuntimeException("Change template " + changeRequest.getChangeTemplate() + " not found");
        }
    }

    private void getDevices() {
        // Devices that are missing, or whose lookup throws, are left out of the map, so they never
        // enter a batch or the stored result.
        changeRequest.getDevices().forEach(d -> {
            Device device = getDevice(d);
            if (device != null) {
                devices.put(d, device);
            }
        });
    }

    private Device getDevice(String id) {
        try {
            Device device = deviceService.retrieveDevice(id);
            if (device != null) {
                return device;
            }

            logger.debug("device {} not found [{}]", id, runId);
        } catch (Exception e) {
            logger.warn("could not retrieve device {} [{}]", id, runId, e);
        }

        return null;
    }

    private int getNumThreads() {
        ChangeManagementConfiguration configuration = configurationService.retrieveConfiguration(ChangeManagementConfiguration.class);
        // The file-transfer change types use their own pool size, and every other type uses the
        // general one. A null type makes the switch throw, which execute reports as a failure.
        switch (changeRequest.getType()) {
            case FIRMWARE_CHANGE:
            case CELL_FIRMWARE_CHANGE:
            case IMPORT_CERT:
                return configuration.getNumFileTransferThreads();
            default:
                return configuration.getNumThreads();
        }
    }

    private void getDeviceRequests() {
        if (devices.isEmpty()) {
            return;
        }

        Map<String, List<String>> children = new HashMap<>();
        List<String> curDevices = new ArrayList<>();
        initDeviceRequests(children, curDevices);
        buildDeviceRequests(children, curDevices);
    }

    /**
     * Splits the devices into roots and a map from parent id to child ids. A root is a device with
     * no parent, or whose parent is not part of this request.
     */
    private void initDeviceRequests(Map<String, List<String>> children, List<String> curDevices) {
        devices.values().forEach(d -> {
            String parentId = d.getDataAsString(CoreDeviceData.PARENT);
            if (parentId == null || devices.get(parentId) == null) {
                curDevices.add(d.getId());
            } else {
                List<String> c = children.computeIfAbsent(parentId, v -> new ArrayList<>());
                c.add(d.getId());
            }
        });
    }

    /**
     * Walks the tree one level per call. Example: A is a root, B's parent is A and C's parent is
     * B. The calls add [A], then [B], then [C], each at the front, leaving the deque as [C], [B],
     * [A], so leaf devices are changed before their parents. Recursion depth equals tree depth.
     */
    private void buildDeviceRequests(Map<String, List<String>> children, List<String> curDevices) {
        requests.addFirst(curDevices);
        processed.addAll(curDevices);
        List<String> devicesIds = curDevices.stream()
                .map(children::get)
                .filter(Objects::nonNull)
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
        if (!devicesIds.isEmpty()) {
            buildDeviceRequests(children, devicesIds);
        }
    }

    /**
     * Devices whose parent chain never reaches a root were never placed in a level; for example, X
     * and Y that each name the other as parent. They form one extra batch, appended last.
     */
    private void addOrphanRequests() {
        if (processed.size() == devices.size()) {
            return;
        }

        List<String> orphans = devices.keySet().stream().filter(d -> !processed.contains(d)).collect(Collectors.toList());
        requests.addLast(orphans);
    }

    /**
     * Walks the batches in run order and keeps only devices without an earlier UPDATED result.
     * Each kept device is counted in numDevices and gets a NOT_STARTED detail. The ChangeResult is
     * then persisted before any device runs. With no devices, the result is stored empty and
     * numDevices stays 0.
     */
    private void initResult() {
        changeResult = new ChangeResult(changeRequest.getName(), runId);
        resultDetails = changeRequestService.retrieveChangeResultDetails(changeRequest.getName());
        for (List<String> ids : requests) {
            List<String> requestIds = new ArrayList<>();
            for (String id : ids) {
                ChangeResultDetail result = resultDetails.get(id);
                if (result == null || result.getStatus() != ChangeResultDetail.Status.UPDATED) {
                    numDevices++;
                    requestIds.add(id);
                    changeResult.addDetail(getResultDetail(id, devices.get(id)));
                }
            }

            if (!requestIds.isEmpty()) {
                updateRequests.add(requestIds);
            }
        }

        addChangeResult();
    }

    private ChangeResultDetail getResultDetail(String id, Device device) {
        ChangeResultDetail detail;
        // A device that is absent gets NOT_FOUND and no IP address; a present one starts as
        // NOT_STARTED.
        if (device == null) {
            detail = new ChangeResultDetail(id, null);
            detail.setStatus(ChangeResultDetail.Status.NOT_FOUND);
        } else {
            detail = new ChangeResultDetail(id, device.getDataAsString(CoreDeviceData.IP_ADDRESS));
            detail.setStatus(ChangeResultDetail.Status.NOT_STARTED);
        }

        return detail;
    }

    private void addChangeResult() {
        changeRequestService.addChangeResult(changeResult);
    }

    private void processRequest(List<String> deviceIds) {
        // Prevents later batches from being submitted once interrupt has run; the loops of the
        // current batch check the flag themselves.
        if (stopped) {
            return;
        }

        submitChangeRequests(deviceIds);
        processChangeResults();
        awaitSerialRequests();
    }

    private void awaitSerialRequests() {
        // Combines the batch's serial futures and clears the list at once, so the next batch waits
        // only on its own serial work.
        CompletableFuture<Void> all = CompletableFuture.allOf(serialRequests.toArray(new CompletableFuture<?>[0]));
        serialRequests.clear();
        // Waits in 15-second slices so that a stop is noticed. Once stopped, it returns without
        // waiting, and serial tasks still queued skip themselves in runChangeRequest.
        while (!stopped) {
            try {
                all.get(15, TimeUnit.SECONDS);
                return;
            } catch (TimeoutException e) {
                // keep waiting, checking for a stop between slices
            } catch (InterruptedException e) {
                interrupt();
            } catch (ExecutionException e) {
                logger.error("exception occurred while processing serial change requests", e);
                return;
            }
        }
    }

    /**
     * numRequests is reset per batch and counts only parallel tasks. Serial devices run one at a
     * time on the single serial thread, in submit order, report through runChangeRequest, and are
     * awaited after the parallel results of the batch.
     */
    protected void submitChangeRequests(List<String> deviceIds) {
        numRequests = 0;
        for (String id : deviceIds) {
            Device device = devices.get(id);

            RunChangeRequest request = runChangeRequestInstance.get();
            request.setChangeRequest(changeRequest);
            request.setChangeTemplate(changeTemplate);
            request.setRunId(runId);
            request.setDevice(device);

            if (BooleanUtils.isTrue(device.getDataAsBoolean(CoreDeviceData.MANAGE_SERIALLY))) {
                serialRequests.add(CompletableFuture.runAsync(() -> runChangeRequest(request), serialExecutor));
            } else {
                completionService.submit(request);
                numRequests++;
            }
        }
    }

    /**
     * Takes exactly numRequests completed futures, in completion order, unless stopped. i advances
     * only when a future arrives, so a 15-second poll timeout just rechecks the stop flag. A task
     * that threw still counts, because i is incremented before get. An interruption calls
     * interrupt, which sets stopped and ends the loop on the next pass.
     */
    private void processChangeResults() {
        int i = 0;
        for (; i < numRequests; ) {
            try {
                if (stopped) {
                    break;
                }

                Future<ChangeResultDetail> f = completionService.poll(15, TimeUnit.SECONDS);
                if (f != null) {
                    if (stopped) {
                        break;
                    }

                    i++;
                    processResultDetail(f.get());
                }
            } catch (InterruptedException e) {
                interrupt();
            } catch (ExecutionException e) {
                logger.error("exception occurred while processing change request results", e);
            }
        }
    }

    /**
     * Called from the job thread for parallel results and from the serial thread for serial ones.
     * The counters and runStatus are therefore updated under the same lock that interrupt takes,
     * while the persistence call stays outside the lock.
     */
    public void processResultDetail(ChangeResultDetail detail) {
        synchronized (this) {
            if (detail.getStatus() == ChangeResultDetail.Status.UPDATED) {
                numUpdated++;
            } else if (detail.getStatus() == ChangeResultDetail.Status.DID_NOT_RUN) {
                runStatus = ChangeRequestRun.Status.DID_NOT_FINISH;
            }
        }

        changeRequestService.updateChangeResultDetail(changeRequest.getName(), runId, detail);
    }

    /**
     * Runs on the serial executor's thread. The device's work is done synchronously by call, and
     * is skipped entirely if a stop was seen first.
     */
    private void runChangeRequest(RunChangeRequest request) {
        if (stopped) {
            return;
        }

        processResultDetail(request.call());
    }

    private void endRequest() {
        // shutdownNow interrupts any pool tasks still running. Exceptions here are logged rather
        // than thrown, so they don't replace an exception already leaving execute.
        try {
            if (executorService != null) {
                executorService.shutdownNow();
            }

            updateChangeRequestRun();
            updateChangeRequest();

            logger.info("change request completed: {} [{}]", changeRequest.getName(), runId);
        } catch (Exception e) {
            logger.info("exception occurred while finishing change request", e);
        }
    }

    private void updateChangeRequestRun() {
        // Null when startRequest failed before the run was created; nothing is recorded in that
        // case.
        if (changeRequestRun == null) {
            return;
        }

        changeRequestRun.setStopTime(LocalDateTime.now());
        changeRequestRun.setNumDevices(numDevices);
        changeRequestRun.setNumUpdated(numUpdated);
        changeRequestRun.setStatus(runStatus);
        changeRequestService.updateChangeRequestRun(changeRequest.getName(), changeRequestRun);
    }

    private void updateChangeRequest() {
        // COMPLETED needs a run that did not fail and whose updated count equals its targeted
        // count; with 5 targeted and 4 updated, the request goes back to PENDING. A canceled run
        // that still updated every device counts as COMPLETED.
        ChangeRequest.Status status = runStatus != ChangeRequestRun.Status.FAILED && numUpdated == numDevices
                ? ChangeRequest.Status.COMPLETED : ChangeRequest.Status.PENDING;
        changeRequestService.updateChangeRequestStatus(requestName, status);
    }

    /**
     * Synchronized with processResultDetail so that its write to runStatus does not interleave
     * with theirs. It does not interrupt any worker thread itself; it only sets the flag.
     */
    @Override
    public synchronized void interrupt() {
        logger.info("change request canceled");
        runStatus = ChangeRequestRun.Status.CANCELED;
        stopped = true;
    }

    /**
     * Must be set before execute, because it names the request that startRequest loads.
     */
    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }

    /**
     * Supplies a fresh RunChangeRequest for each device. It must be set before execute, since
     * submitChangeRequests calls it once per device.
     */
    public void setRunChangeRequestInstance(Instance<? extends RunChangeRequest> runChangeRequestInstance) {
        this.runChangeRequestInstance = runChangeRequestInstance;
    }

}
