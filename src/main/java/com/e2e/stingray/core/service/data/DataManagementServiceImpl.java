/*
 * Starts and stops scheduled aggregation. On start, it reads the configuration and creates one
 * fixed daemon thread pool that all aggregators share, so their per-target tasks compete for the
 * configured thread count. It then groups aggregators by schedule name and registers one
 * RunAggregators job per schedule in the "aggregator" job group. On stop, it shuts the pool down
 * and clears that job group.
 */
package com.e2e.stingray.core.service.data;

import com.e2e.stingray.core.data.model.configuration.DataManagementConfiguration;
import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.model.schedule.Schedule;
import com.e2e.stingray.core.service.ServiceException;
import com.e2e.stingray.core.service.configuration.ConfigurationService;
import com.e2e.stingray.core.service.schedule.ScheduleService;
import com.e2e.stingray.core.service.scheduler.Scheduler;
import com.e2e.stingray.core.service.service.AbstractManagedService;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ApplicationScoped
public class DataManagementServiceImpl extends AbstractManagedService implements DataManagementService {
    private static final Logger logger = LoggerFactory.getLogger(DataManagementServiceImpl.class);
    /**
     * The same group name is used when scheduling and when clearing, so stopService removes
     * exactly the jobs this class registered.
     */
    private static final String JOB_GROUP = "aggregator";
    
    @Inject private ConfigurationService configurationService;
    @Inject private AggregatorService aggregatorService;
    @Inject private ScheduleService scheduleService;
    @Inject private Scheduler scheduler;
    
    /**
     * Both fields are assigned in getAggregators during startService, and stopService uses the
     * pool.
     */
    private DataManagementConfiguration configuration;
    private ExecutorService executorService;
    
    @Override
    public void startService() {
        logger.info("Data Management Service started");
        try {
            loadAggregators();
        } catch (Exception e) {
            // Any failure while loading or scheduling is rethrown as a ServiceException, which
            // stops the service from starting.
            throw new ServiceException("Could not start Data Management Service", e);
        }
    }

    private void loadAggregators() {
        Map<String, List<Aggregator>> aggregators = getAggregators();
        aggregators.forEach(this::scheduleAggregators);
    }
    
    private Map<String, List<Aggregator>> getAggregators() {
        configuration = configurationService.retrieveConfiguration(DataManagementConfiguration.class);
        // Daemon threads do not keep the JVM alive on their own. Threads are named aggregator-0,
        // aggregator-1 and so on.
        executorService = Executors.newFixedThreadPool(configuration.getNumThreads(),
                                                       new ThreadFactoryBuilder().setNameFormat("aggregator-%d")
                                                                                 .setDaemon(true)
                                                                                 .build());
        
        Map<String, List<Aggregator>> aggregatorMap = new HashMap<>();
        Iterable<Aggregator> aggregators = aggregatorService.retrieveAggregators();
        aggregators.forEach(a -> {
            a.setExecutorService(executorService);
            // Aggregators are grouped by schedule name, so each schedule gets one job that runs
            // its whole list.
            List<Aggregator> l = aggregatorMap.computeIfAbsent(a.getSchedule(), v -> new ArrayList<>());
            l.add(a);
        });
        
        return aggregatorMap;
    }
    
    private void scheduleAggregators(String schedule, List<Aggregator> aggregators) {
        Schedule s = scheduleService.retrieveSchedule(schedule);
        // A missing schedule skips only its own group, with a warning; the remaining schedules are
        // still registered.
        if (s == null) {
            logger.warn("Schedule '{}' not found; {} aggregator(s) not scheduled", schedule, aggregators.size());
            return;
        }
        RunAggregators runAggregators = new RunAggregators(aggregators);
        runAggregators.setName("aggregator:" + s.getName());
        runAggregators.setGroup(JOB_GROUP);
        // When no start delay is configured, the default is 30 minutes. For example, a service
        // started at 12:00 passes 12:30 as the start time.
        int delay = Optional.ofNullable(configuration.getStartDelay()).orElse(30);
        scheduler.schedule(runAggregators, s, Timestamp.now().plusMinutes(delay).asLocalDateTime());
    }

    @Override
    public void stopService() {
        logger.info("Data Management Service stopped");
        // shutdownNow interrupts running per-target tasks and drops queued ones.
        executorService.shutdownNow();
        scheduler.clear(JOB_GROUP);
    }
}
