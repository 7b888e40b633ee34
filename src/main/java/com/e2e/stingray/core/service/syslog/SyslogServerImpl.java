/*
 * Turns incoming Camel syslog messages into the model's message type and, on a worker pool, runs
 * the actions of the first rule that matches the sending device. initService loads the rules into
 * a sorted in-memory list. startService reads SyslogServerConfiguration, builds the pool,
 * schedules PurgeSyslog and then starts the routes; stopService stops the routes, the pool and the
 * scheduled jobs in turn. onDbEvent rebuilds the shared rule list while worker threads read it,
 * and a read-write lock coordinates the two.
 */
package com.e2e.stingray.core.service.syslog;

import com.e2e.stingray.core.data.model.configuration.SyslogServerConfiguration;
import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.model.db.DbEvent;
import com.e2e.stingray.core.data.model.device.CoreDeviceData;
import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.model.query.DevicePredicate;
import com.e2e.stingray.core.data.model.query.PredicateBuilder;
import com.e2e.stingray.core.data.model.schedule.Schedule;
import com.e2e.stingray.core.data.model.syslog.SyslogAction;
import com.e2e.stingray.core.data.model.syslog.SyslogFacility;
import com.e2e.stingray.core.data.model.syslog.SyslogFilterAction;
import com.e2e.stingray.core.data.model.syslog.SyslogRule;
import com.e2e.stingray.core.data.model.syslog.SyslogSeverity;
import com.e2e.stingray.core.service.ServiceException;
import com.e2e.stingray.core.service.configuration.ConfigurationService;
import com.e2e.stingray.core.service.device.DeviceService;
import com.e2e.stingray.core.service.schedule.ScheduleService;
import com.e2e.stingray.core.service.scheduler.Scheduler;
import com.e2e.stingray.core.service.service.AbstractManagedService;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.StreamSupport;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

import org.apache.camel.component.syslog.SyslogMessage;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ApplicationScoped
public class SyslogServerImpl extends AbstractManagedService implements SyslogServer {
    private static final Logger logger = LoggerFactory.getLogger(SyslogServerImpl.class);
    /**
     * Scheduler group for the purge job; stopService clears this whole group.
     */
    private static final String JOB_GROUP = "syslog";

    private static final Pattern ADDRESS_PATTERN = Pattern.compile("^/(.*):.*");

    @Inject
    private SyslogRuleService syslogRuleService;
    @Inject
    private ConfigurationService configurationService;
    @Inject
    private DeviceService deviceService;
    @Inject
    private ScheduleService scheduleService;
    @Inject
    private Scheduler scheduler;
    @Inject
    @SyslogServerRoute
    private SyslogServerRoutes syslogServerRoutes;

    /**
     * Assigned in startService, and scheduleSyslogPurge reads it, so it must be set before that
     * call.
     */
    private SyslogServerConfiguration configuration;
    /**
     * Created in startService and shut down in stopService; handleSyslogMessage needs it to exist.
     */
    private ExecutorService executorService;
    /**
     * Kept in SyslogRule's natural order, which decides the outcome because only the first
     * matching rule runs.
     */
    private List<SyslogRule> rules = new CopyOnWriteArrayList<>();
    /**
     * Write-locked across the whole clear-and-refill in loadRules, so a matching thread never sees
     * the list empty or half filled; copy-on-write alone makes only each single call atomic.
     */
    private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();

    @Override
    public void initService() {
        logger.info("initialize Syslog Server");
        try {
            loadRules();
        } catch (Exception e) {
            throw new ServiceException("Could not initialize Syslog Server", e);
        }
    }

    @Override
    public void startService() {
        try {
            logger.info("Syslog Server started");
            configuration = configurationService.retrieveConfiguration(SyslogServerConfiguration.class);
            // The pool size comes from configuration, and its threads are named syslog-0, syslog-1
            // and so on.
            executorService = Executors.newFixedThreadPool(configuration.getNumThreads(), new ThreadFactoryBuilder()
                    .setNameFormat("syslog-%d").build());
            scheduleSyslogPurge();
            syslogServerRoutes.start();
        } catch (Exception e) {
            throw new ServiceException("Could not start Syslog Server", e);
        }
    }

    private void loadRules() {
        rwLock.writeLock().lock();
        try {
            rules.clear();
            // sorted() uses SyslogRule's natural ordering. Any exception passes to the caller:
            // initService wraps it, and onDbEvent logs it.
            StreamSupport.stream(syslogRuleService.retrieveRules().spliterator(), false).
                    sorted().forEach(this::addRule);
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    private void addRule(SyslogRule rule) {
        rules.add(rule);
    }

    private void scheduleSyslogPurge() {
        Schedule schedule = scheduleService.retrieveSchedule(configuration.getPurgeSchedule());
        // A missing schedule is logged and skipped, so the server still starts but schedules no
        // purge.
        if (schedule == null) {
            logger.error("could not find schedule for Syslog Server: {}", configuration.getPurgeSchedule());
            return;
        }
        PurgeSyslog purgeSyslog = new PurgeSyslog();
        String name = "purgeSyslog";
        purgeSyslog.setName(name);
        purgeSyslog.setGroup(JOB_GROUP);
        // The fixed name and the syslog group let stopService remove the job with
        // scheduler.clear(JOB_GROUP).
        scheduler.schedule(purgeSyslog, schedule);
    }

    public void handleSyslogMessage(SyslogMessage syslogMessage) {
        try {
            com.e2e.stingray.core.data.model.syslog.SyslogMessage message =
                    new com.e2e.stingray.core.data.model.syslog.SyslogMessage();
            message.setTimestamp(new Timestamp(syslogMessage.getTimestamp().getTimeInMillis()));
            message.setFacility(SyslogFacility.from(syslogMessage.getFacility()));
            message.setSeverity(SyslogSeverity.from(syslogMessage.getSeverity()));
            message.setMessage(syslogMessage.getLogMessage());
            logger.debug(message.toString());

            // The IP is parsed on the calling thread. An address that cannot be parsed throws here
            // and is caught below, so the message is dropped with only a debug log. The device
            // lookup and rule matching run on the pool.
            executorService.execute(new CheckSyslogMessage(message, parseIpAddress(syslogMessage.getRemoteAddress())));
        } catch (Exception e) {
            logger.debug("Error handling syslog message", e);
        }
    }

    private String parseIpAddress(String address) {
        Matcher m = ADDRESS_PATTERN.matcher(address);
        if (!m.find()) {
            throw new IllegalArgumentException("Could not parse IP address: " + address);
        }
        return m.group(1);
    }

    /**
     * Task for one message: finds the sending device by IP, stamps its id on the message, then
     * applies the first matching rule's actions.
     */
    private class CheckSyslogMessage implements Runnable {
        final com.e2e.stingray.core.data.model.syslog.SyslogMessage message;
        final String ipAddress;

        public CheckSyslogMessage(com.e2e.stingray.core.data.model.syslog.SyslogMessage message, String ipAddress) {
            this.message = message;
            this.ipAddress = ipAddress;
        }

        @Override
        public void run() {
            Device device = findDevice(ipAddress);
            if (device == null) {
                logger.debug("device with IP address {} not found", ipAddress);
                return;
            }
            message.setDeviceId(device.getId());

            // Held through both matching and action execution, so a rule reload waits for
            // in-flight actions to finish, while many tasks can match at the same time.
            rwLock.readLock().lock();
            try {
                // Picks the first enabled rule whose device selector includes the device and which
                // has a matching filter action. With rules A disabled, B not selecting the device,
                // C selecting it with no matching filter and D matching, only D's actions run.
                Pair<String, Set<SyslogAction>> ruleActions = rules.stream()
                        .filter(r -> r.isEnabled() && testDevice(r, device))
                        .map(r -> findRuleActions(r, message))
                        .filter(Objects::nonNull).findFirst().orElse(null);
                if (ruleActions == null) {
                    logger.debug("no syslog rule found for message");
                    return;
                }

                String rule = ruleActions.getKey();
                Set<SyslogAction> actions = ruleActions.getValue();
                // A matched filter action may carry a null action set, in which case nothing runs.
                if (actions != null) {
                    actions.forEach(a -> a.execute(rule, message, device));
                }
            } finally {
                rwLock.readLock().unlock();
            }
        }

        Device findDevice(String ipAddress) {
            DevicePredicate predicate = PredicateBuilder.isEqualTo(CoreDeviceData.IP_ADDRESS, ipAddress);
            Iterator<Device> devices = deviceService.retrieveDevicesByPredicate(predicate).iterator();
            // If several devices share the IP, only the first one returned is used; if there is
            // none, the result is null.
            return devices.hasNext() ? devices.next() : null;
        }

        boolean testDevice(SyslogRule rule, Device device) {
            return rule.getDeviceSelector().includes(device);
        }

        Pair<String, Set<SyslogAction>> findRuleActions(SyslogRule rule,
                com.e2e.stingray.core.data.model.syslog.SyslogMessage message) {
            // Filter actions are tried in list order, and the first one with a matching filter
            // supplies the actions, paired with the rule name that each action receives.
            SyslogFilterAction filterAction = rule.getFilterActions().stream().
                    filter(f -> testFilters(f, message)).findFirst().orElse(null);

            return (filterAction != null) ?
                    new ImmutablePair<>(rule.getName(), filterAction.getActions()) : null;
        }

        boolean testFilters(SyslogFilterAction filterAction,
                com.e2e.stingray.core.data.model.syslog.SyslogMessage message) {
            // Filters are ORed: one filter returning true is enough, and an empty filter list
            // never matches.
            return filterAction.getFilters().stream().
                    filter(f -> f.test(message)).findFirst().orElse(null) != null;
        }
    }

    public void onDbEvent(DbEvent event) {
        logger.debug("{}", event);
        try {
            // A change to licenses also triggers a reload, which re-runs retrieveRules and its
            // LicensedComponentService step; other collections are ignored.
            if (event.getCollection().equals("syslogRules") || event.getCollection().equals("licenses")) {
                loadRules();
            }
        } catch (Throwable t) {
            // Errors are only logged. If a reload fails after the list was cleared, no rule
            // matches until a later reload succeeds.
            logger.warn("error handling db event", t);
        }
    }

    @Override
    public void stopService() {
        logger.info("Syslog Server stopped");
        // The routes stop first so no new messages arrive; shutdownNow then interrupts running
        // tasks and discards queued ones, and the purge job is removed last.
        syslogServerRoutes.stop();
        executorService.shutdownNow();
        scheduler.clear(JOB_GROUP);
    }
}
