/*
 * Describes one aggregation job, persisted with its name as the id, and runs it across every
 * monitored target. run collects ids for devices that are not blacked out, hosts, clusters,
 * installed services (prefixed "service:") and the literal "mongo". It then sizes a latch to that
 * count, submits one AggregateDevice per id to the executor, and blocks until every task has
 * counted down. setExecutorService must be called before run; DataManagementServiceImpl does this
 * when it loads aggregators.
 */
package com.e2e.stingray.core.service.data;

import com.e2e.stingray.core.data.model.cluster.Cluster;
import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.model.device.DeviceObject;
import com.e2e.stingray.core.data.model.service.InstalledService;
import com.e2e.stingray.core.data.mongo.MongoId;
import com.e2e.stingray.core.service.ServiceLocator;
import com.e2e.stingray.core.service.component.LicensedComponent;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Stopwatch;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.apache.commons.lang3.BooleanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Aggregator implements Runnable, LicensedComponent {
    private static final Logger logger = LoggerFactory.getLogger(Aggregator.class);
    @MongoId
    private final String name;
    /**
     * The interval and intervalUnit set the width of each summary bucket, while age and ageUnit
     * set how old source data must be before it is rolled up and purged.
     */
    private Integer interval;
    private TimeUnit intervalUnit;
    private Integer age;
    private TimeUnit ageUnit;
    /**
     * The series read and deleted per target; the summaries are written under name.
     */
    private String source;
    /**
     * The name of a Schedule; aggregators that share a schedule are run together.
     */
    private String schedule;
    private Integer sequence;
    private String productId;

    @JsonIgnore private ExecutorService executorService;
    /**
     * Rebuilt on each run. Every AggregateDevice receives the latch that is current when it is
     * submitted.
     */
    @JsonIgnore private CountDownLatch countDownLatch;
    
    @JsonCreator
    public Aggregator(@JsonProperty("_id") String name) {
        this.name = name;
    }
    
    public String getName() {
        return name;
    }
    
    public Integer getInterval() {
        return interval;
    }
    
    public void setInterval(Integer interval) {
        this.interval = interval;
    }
    
    public TimeUnit getIntervalUnit() {
        return intervalUnit;
    }
    
    public void setIntervalUnit(TimeUnit intervalUnit) {
        this.intervalUnit = intervalUnit;
    }
    
    public Integer getAge() {
        return age;
    }
    
    public void setAge(Integer age) {
        this.age = age;
    }
    
    public TimeUnit getAgeUnit() {
        return ageUnit;
    }
    
    public void setAgeUnit(TimeUnit ageUnit) {
        this.ageUnit = ageUnit;
    }
    
    public String getSource() {
        return source;
    }
    
    public void setSource(String source) {
        this.source = source;
    }
    
    public String getSchedule() {
        return schedule;
    }
    
    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }
    
    public Integer getSequence() {
        return sequence;
    }
    
    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

    @Override
    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setExecutorService(ExecutorService executorService) {
        this.executorService = executorService;
    }
    
    @Override
    public void run() {
        logger.info("aggregator started: {}", name);

        Stopwatch stopwatch = Stopwatch.createStarted();
        
        Iterable<Device> devices = ServiceLocator.getDeviceService().retrieveDevices();
        // isTrue treats a null blackedOut flag as not blacked out, so such devices are included.
        List<String> ids = StreamSupport.stream(devices.spliterator(), false)
                                        .filter(d -> !BooleanUtils.isTrue(d.isBlackedOut()))
                                        .map(DeviceObject::getId)
                                        .collect(Collectors.toList());
        Iterable<Device> hosts = ServiceLocator.getHostService().retrieveHosts();
        hosts.forEach(d -> ids.add(d.getId()));
        Iterable<Cluster> clusters = ServiceLocator.getClusterService().retrieveClusters();
        clusters.forEach(c -> ids.add(c.getId()));
        Iterable<InstalledService> services = ServiceLocator.getServiceService().retrieveInstalledServices();
        services.forEach(s -> ids.add("service:" + s.getId()));
        ids.add("mongo");
        
        // The latch is sized only after every id is added and before any task is submitted, so its
        // count equals the number of tasks. A duplicate id gets its own task and its own count.
        countDownLatch = new CountDownLatch(ids.size());
        ids.forEach(this::aggregate);
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            // After an interrupt, the wait ends and the timing is logged, while submitted tasks
            // may still be running.
            logger.info("aggregator interrupted: {}", name);
        }

        stopwatch.stop();
        // The elapsed time is logged in whole seconds.
        logger.info("aggregator done: {} ({})", name, stopwatch.elapsed(TimeUnit.SECONDS));
    }
    
    private void aggregate(String deviceId) {
        AggregateDevice ad = new AggregateDevice(this, deviceId, countDownLatch);
        executorService.execute(ad);
    }
}
