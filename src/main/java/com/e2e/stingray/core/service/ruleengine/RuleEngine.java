/*
 * Evaluates alert rules against devices, hosts, clusters, services and other rule objects, then
 * raises or clears alerts and runs rule actions. Device observations are checked on a thread pool
 * through the datapath-to-rule index, and scheduled jobs check rules by name. Named events go to
 * the actions of the rule found for them. Database change events add, update or remove rules and
 * react to alert acknowledgements and clears, each under the write lock, while checks hold the
 * read lock. Per-rule, per-object and per-severity state in ruleData holds recent condition
 * results and the fired flag, which decide when a rule fires or clears. startService must run
 * before any other entry point, because it creates the thread pool and loads rules and their
 * state.
 */
package com.e2e.stingray.core.service.ruleengine;

import com.e2e.stingray.core.data.model.alert.Alert;
import com.e2e.stingray.core.data.model.alert.AlertSeverity;
import com.e2e.stingray.core.data.model.configuration.RuleEngineConfiguration;
import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.model.db.DbEvent;
import com.e2e.stingray.core.data.model.db.DbOperation;
import com.e2e.stingray.core.data.model.device.CoreDeviceData;
import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.model.device.DeviceObject;
import com.e2e.stingray.core.data.model.event.CoreEventData;
import com.e2e.stingray.core.data.model.event.Event;
import com.e2e.stingray.core.data.model.event.EventData;
import com.e2e.stingray.core.data.model.observation.DeviceObservation;
import com.e2e.stingray.core.data.model.query.DevicePredicate;
import com.e2e.stingray.core.data.model.rule.Action;
import com.e2e.stingray.core.data.model.rule.Condition;
import com.e2e.stingray.core.data.model.rule.CoreRuleData;
import com.e2e.stingray.core.data.model.rule.DeviceRule;
import com.e2e.stingray.core.data.model.rule.EventSeverity;
import com.e2e.stingray.core.data.model.rule.FireStrategy;
import com.e2e.stingray.core.data.model.rule.Rule;
import com.e2e.stingray.core.data.model.rule.RuleEvent;
import com.e2e.stingray.core.data.model.rule.RuleType;
import com.e2e.stingray.core.data.model.rule.TriggerType;
import com.e2e.stingray.core.data.model.rule.Variable;
import com.e2e.stingray.core.data.model.schedule.Schedule;
import com.e2e.stingray.core.data.model.schedule.ScheduleSelector;
import com.e2e.stingray.core.data.model.schedule.Trigger;
import com.e2e.stingray.core.data.model.service.CoreServiceData;
import com.e2e.stingray.core.data.model.service.InstalledService;
import com.e2e.stingray.core.service.ServiceException;
import com.e2e.stingray.core.service.alert.AlertService;
import com.e2e.stingray.core.service.cluster.ClusterService;
import com.e2e.stingray.core.service.cluster.CoreClusterService;
import com.e2e.stingray.core.service.configuration.ConfigurationService;
import com.e2e.stingray.core.service.device.DeviceService;
import com.e2e.stingray.core.service.host.CoreHostService;
import com.e2e.stingray.core.service.host.HostService;
import com.e2e.stingray.core.service.rule.RuleService;
import com.e2e.stingray.core.service.scheduler.Scheduler;
import com.e2e.stingray.core.service.service.AbstractManagedService;
import com.e2e.stingray.core.service.service.ServiceService;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.iterators.ReverseListIterator;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Application-scoped managed service, so one engine instance and its rule maps serve the whole
 * application.
 */
@ApplicationScoped
public class RuleEngine extends AbstractManagedService {

    private static final Logger logger = LoggerFactory.getLogger(RuleEngine.class);

    /**
     * Every scheduled job this class creates uses this group, which lets unloadRules drop all of
     * them with one scheduler.clear call.
     */
    private static final String JOB_GROUP = "ruleEngine";

    @Inject
    private RuleService ruleService;

    @Inject
    private ConfigurationService configurationService;

    @Inject
    private DeviceService deviceService;

    @Inject
    @CoreClusterService
    private ClusterService clusterService;

    @Inject
    @CoreHostService
    private HostService hostService;

    @Inject
    private AlertService alertService;

    @Inject
    private ServiceService serviceService;

    @Inject
    private Scheduler scheduler;

    /**
     * A new CheckRule is taken from the container for each scheduled rule and configured with the
     * rule name, so every rule gets its own job object.
     */
    @Inject
    private Instance<CheckRule> checkRuleInstance;

    @Inject
    private Instance<BlackoutRule> blackoutRuleInstance;

    /**
     * Supplies one semaphore per device id; observation checks and scheduled device checks acquire
     * it, so two threads never evaluate rules for the same device at once.
     */
    @Inject
    private RuleMutexPool ruleMutexPool;

    @Inject
    @RuleEngineRoute
    private RuleEngineRoutes ruleEngineRoutes;

    /**
     * Created in startService with the configured thread count and interrupted in stopService; it
     * runs the CheckDeviceRule tasks.
     */
    private ExecutorService executorService;

    /**
     * All loaded rules keyed by name, disabled ones included, so onRuleUpdate can compare the old
     * enabled flag with the new one.
     */
    private final Map<String, Rule<?>> rules = new ConcurrentHashMap<>();

    /**
     * Index from datapath to the names of enabled device rules whose conditions read it; an
     * observation looks up only the rules registered for its datapaths.
     */
    private final Map<String, Set<String>> deviceRules = new ConcurrentHashMap<>();

    /**
     * Evaluation state keyed as rule|objectId|severity (see buildDataKey); it is only created for
     * rules that need it, as decided by hasRuleData.
     */
    private final Map<String, RuleData> ruleData = new ConcurrentHashMap<>();

    // rule and object id pairs whose alerts were acknowledged until normal
    private final Set<String> ackedAlerts = ConcurrentHashMap.newKeySet();

    /**
     * Rule-set changes take the write lock and rule checks take the read lock, so a reload waits
     * for running checks and checks never see a half-loaded rule set. Being reentrant, nested
     * locking by the same thread works.
     */
    private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();

    /**
     * The locally installed service; its IP address and host name are added to events built from
     * incoming events.
     */
    private InstalledService service;

    /**
     * The order matters: the pool must exist before observations arrive, rules must be loaded
     * before initRuleData looks them up, and routes start last so input only flows once rules and
     * their fired state are ready. Any failure is wrapped in a ServiceException.
     */
    @Override
    public void startService() {
        try {
            logger.info("Rule Engine started");
            RuleEngineConfiguration configuration = configurationService.retrieveConfiguration(
                RuleEngineConfiguration.class);
            this.executorService = Executors.newFixedThreadPool(configuration.getNumThreads(),
                new ThreadFactoryBuilder().setNameFormat("rule-engine-%d").build());
            service = serviceService.getInstalledService();
            loadRules();
            initRuleData();
            ruleEngineRoutes.start();
        } catch (Exception e) {
            throw new ServiceException("Could not start Rule Engine", e);
        }
    }

    /**
     * Replaces the whole rule set under the write lock, rebuilding the rule map and datapath index
     * from the rule service.
     */
    private void loadRules() {
        logger.debug("loadRules");
        rwLock.writeLock().lock();
        try {
            rules.clear();
            deviceRules.clear();
            StreamSupport.stream(ruleService.retrieveRules().spliterator(), false)
                .forEach(this::loadRule);
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    /**
     * Every rule is stored in the map, but only enabled ones are scheduled, indexed by datapath
     * and given blackout jobs; a disabled rule stays known but is inert.
     */
    private void loadRule(Rule<?> rule) {
        logger.debug("loadRule: {}", rule.getName());
        rules.put(rule.getName(), rule);
        if (!BooleanUtils.isTrue(rule.isEnabled())) {
            return;
        }
        // Rules triggered by schedules are scheduled so that they are fired by the
        // scheduler at the requested interval. Device rules have observations as their
        // triggers so those rules register themselves for the datapaths they use and are
        // invoked when the device receives an observation on that datapath.
        if (rule.getTriggerType() == TriggerType.SCHEDULE) {
            scheduleRule(rule);
        } else if (rule.getType() == RuleType.DEVICE) {
            addDeviceRule((DeviceRule) rule);
        }
        // Blackout jobs are created for enabled rules whatever their trigger type.
        scheduleBlackouts(rule);
    }

    /**
     * Undoes what loadRule registered: the scheduled job, the datapath registrations and all state
     * for the rule, but it leaves the rule in the map for the caller to handle.
     */
    private void unloadRule(Rule<?> rule) {
        logger.debug("unloadRule: {}", rule.getName());
        if (rule.getTriggerType() == TriggerType.SCHEDULE) {
            unscheduleRule(rule);
        }
        if (rule.getType() == RuleType.DEVICE) {
            removeDeviceRule(rule.getName());
        }
        removeRuleData(rule);
    }

    /**
     * Used on shutdown; jobs are cleared from the scheduler first so none can fire against maps
     * that are being emptied.
     */
    private void unloadRules() {
        logger.debug("unload rules");
        scheduler.clear(JOB_GROUP);
        rwLock.writeLock().lock();
        try {
            rules.clear();
            deviceRules.clear();
            ruleData.clear();
            ackedAlerts.clear();
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    /**
     * Registers the rule name under each datapath its condition predicates read. For example,
     * conditions on "cpu" and "mem" put the rule in both sets, so an observation on either path
     * triggers it.
     */
    private void addDeviceRule(DeviceRule rule) {
        String name = rule.getName();
        getDataUsed(rule).forEach(d -> {
            // The per-datapath set is a plain HashSet; it is only changed while the write lock is
            // held.
            Set<String> rules = deviceRules.computeIfAbsent(d, v -> new HashSet<>());
            rules.add(name);
        });
    }

    // collect the datapaths used by the predicates of the rule's conditions
    private Set<String> getDataUsed(DeviceRule rule) {
        // Each condition predicate is cast to DevicePredicate, so every condition of a device rule
        // must hold one or be null; a null predicate contributes no datapaths.
        return rule.getConditions().stream()
            .map(c -> getDataUsed((DevicePredicate) c.getPredicate()))
            .flatMap(Collection::stream)
            .collect(Collectors.toSet());
    }

    private Set<String> getDataUsed(DevicePredicate predicate) {
        return predicate != null ? predicate.getDataUsed() : Collections.emptySet();
    }

    /**
     * One job object serves all of the rule's schedules under the same job name, so unscheduleRule
     * removes the rule with a single call by name.
     */
    private void scheduleRule(Rule<?> rule) {
        CheckRule checkRule = checkRuleInstance.get();
        checkRule.setName(getJobName(rule));
        checkRule.setGroup(JOB_GROUP);
        checkRule.setRule(rule.getName());
        rule.getSchedules().stream()
            .map(ScheduleSelector::getSchedule)
            .forEach(s -> scheduler.schedule(checkRule, s));
    }

    private String getJobName(Rule<?> rule) {
        return JOB_GROUP + ":" + rule.getName();
    }

    private void unscheduleRule(Rule<?> rule) {
        scheduler.unschedule(getJobName(rule), JOB_GROUP);
    }

    /**
     * Each trigger of each blackout schedule gets its own job, carrying the rule and that trigger,
     * and the job keeps the end time of its schedule.
     */
    private void scheduleBlackouts(Rule<?> rule) {
        if (CollectionUtils.isNotEmpty(rule.getBlackoutSchedules())) {
            rule.getBlackoutSchedules().stream()
                .map(ScheduleSelector::getSchedule)
                .forEach(s -> s.getTriggers().forEach(t -> scheduleBlackout(rule, s, t)));
        }
    }

    // one job per trigger, named from the rule and trigger, so a reload replaces it
    private void scheduleBlackout(Rule<?> rule, Schedule blackoutSchedule, Trigger trigger) {
        BlackoutRule blackoutRule = blackoutRuleInstance.get();
        blackoutRule.setRule(rule);
        blackoutRule.setTrigger(trigger);
        blackoutRule.setName(getJobName(rule) + ":blackout:" + trigger.hashCode());
        blackoutRule.setGroup(JOB_GROUP);
        Schedule schedule = new Schedule(blackoutRule.getName());
        schedule.setEndTime(blackoutSchedule.getEndTime());
        schedule.addTrigger(trigger);
        scheduler.schedule(blackoutRule, schedule);
    }

    /**
     * Rebuilds fired state from the alerts already active at startup, so a condition that fired
     * before a restart can still be cleared, and is not fired again, after it.
     */
    private void initRuleData() {
        logger.debug("init rule data");
        Iterable<Alert> alerts = alertService.retrieveActiveAlerts();
        alerts.forEach(this::initRuleData);
    }

    /**
     * Alerts created outside the engine, and alerts whose rule is no longer loaded, are skipped.
     * The data key uses the alert's object id and its severity mapped back to EventSeverity, and
     * setFired records the alert id that onAlertUpdate later matches.
     */
    private void initRuleData(Alert alert) {
        if (BooleanUtils.isTrue(alert.isExternal())) {
            return;
        }
        Rule<?> rule = rules.get(alert.getRule());
        if (rule == null) {
            logger.debug("rule {} not found for alert {}", alert.getRule(), alert.getId());
            return;
        }
        EventSeverity severity = EventSeverity.from(alert.getSeverity());
        RuleData ruleData = getRuleData(rule, alert.getObjectId(), severity);
        ruleData.setFired(true, alert.getId());
    }

    /**
     * Dispatches by collection and operation. For rules it adds, updates or removes; for alerts it
     * reacts only to updates; any change to licenses reloads every rule. Other events are ignored,
     * and errors are logged rather than thrown, so one bad event never breaks the caller.
     */
    public void onDbEvent(DbEvent event) {
        logger.debug("{}", event);
        try {
            if (event.getCollection().equals("rules") &&
                    event.getOperation() == DbOperation.INSERT) {
                onRuleAdd(event.getId());
            } else if (event.getCollection().equals("rules") &&
                    event.getOperation() == DbOperation.UPDATE) {
                onRuleUpdate(event.getId());
            } else if (event.getCollection().equals("rules") &&
                    event.getOperation() == DbOperation.DELETE) {
                onRuleRemove(event.getId());
            } else if (event.getCollection().equals("alerts") &&
                    event.getOperation() == DbOperation.UPDATE) {
                onAlertUpdate(event.getId());
            } else if (event.getCollection().equals("licenses")) {
                onLicenseChange();
            }
        } catch (Throwable t) {
            logger.warn("error handling db event", t);
        }
    }

    /**
     * Returns at once, and the rules are checked later on the engine's thread pool.
     */
    public void onDeviceObservation(DeviceObservation deviceObservation) {
        logger.debug("handle device observation {}", deviceObservation.getDbId());
        executorService.execute(new CheckDeviceRule(deviceObservation));
    }

    /**
     * Checks one observation against the device rules that read its datapaths, for the device the
     * observation belongs to.
     */
    private class CheckDeviceRule implements Runnable {

        DeviceObservation observation;

        CheckDeviceRule(DeviceObservation observation) {
            this.observation = observation;
        }

        @Override
        public void run() {
            // Returns when the device is unknown or blacked out, which findDevice reports as null.
            Device device = findDevice(observation);
            if (device == null) {
                return;
            }
            // The read lock is taken before the device mutex and released after it, so rule
            // reloads wait for this check. Locks are always taken in the same order as in
            // checkRuleForDevice.
            rwLock.readLock().lock();
            Semaphore mutex = null;
            try {
                mutex = ruleMutexPool.getObject(device.getId());
                mutex.acquire();
                // Only rules registered for a datapath in this observation are considered.
                // distinct removes a rule that reads several of those datapaths, and within each
                // group only the first rule, by priority, whose selector includes the device is
                // checked. For example, rules A (priority 1) and B (priority 2) in one group, with
                // only B including the device, lead to checking B alone.
                observation.getDataPaths().stream()
                    .map(deviceRules::get)
                    .filter(Objects::nonNull)
                    .flatMap(Collection::stream)
                    .map(rules::get)
                    .map(DeviceRule.class::cast)
                    .distinct()
                    // sort by group and priority so that the rules of each group are in priority order
                    .sorted(Comparator.comparing(DeviceRule::getGroup).thenComparing(DeviceRule::getPriority))
                    // create a map based on the group
                    .collect(Collectors.groupingBy(DeviceRule::getGroup))
                    .values().stream()
                    // find the rule that applies to this device in the group
                    .map(l -> findRule(device, l))
                    // filter out the rules that aren't active
                    .filter(RuleEngine.this::isActive)
                    .forEach(r -> checkRule(r, device));
            } catch (Throwable t) {
                // Errors are logged here because this runs on a pool thread, where nothing would
                // report an exception.
                logger.error("exception checking rules for device {}", device.getId(), t);
            } finally {
                try {
                    if (mutex != null) {
                        mutex.release();
                    }
                } finally {
                    rwLock.readLock().unlock();
                }
            }
        }
    }

    /**
     * Picks the lookup service from the observation id prefix: "host:", "cluster:" and "service:"
     * go to their own services, and anything else goes to the device service. A blacked-out device
     * is reported as null, so no rules run for it.
     */
    private Device findDevice(DeviceObservation observation) {
        String id = observation.getId();
        Device device;
        if (id.startsWith("host:")) {
            device = hostService.retrieveHostByObservation(observation);
        } else if (id.startsWith("cluster:")) {
            device = clusterService.retrieveClusterByObservation(observation);
        } else if (id.startsWith("service:")) {
            device = serviceService.retrieveServiceByObservation(observation);
        } else {
            device = deviceService.retrieveDeviceByObservation(observation);
        }
        if (device != null && device.isBlackedOut()) {
            return null;
        }
        return device;
    }

    // given a list of rules that are part of the same group, find the first rule
    // whose device selector includes this device

    private DeviceRule findRule(Device device, List<DeviceRule> rules) {
        // The list is already in priority order, so the first device-selector match wins; null
        // means no rule in the group covers the device, and isActive later filters it out.
        for (DeviceRule rule : rules) {
            if (rule.getDeviceSelector().includes(device)) {
                return rule;
            }
        }
        return null;
    }

    /**
     * The rule is re-read from the rule service because the event only carries its name; a rule
     * deleted in between is skipped.
     */
    private void onRuleAdd(String name) {
        rwLock.writeLock().lock();
        try {
            logger.debug("handle rule add {}", name);
            Rule<?> rule = ruleService.retrieveRule(name);
            if (rule == null) {
                logger.debug("rule {} not found", name);
                return;
            }
            loadRule(rule);
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    /**
     * Handles four cases by the old and new enabled flags. Off to on just loads the rule. On to
     * off stores it and unloads it. Off to off only stores it. On to on re-registers it, then
     * drops or refreshes its state. Rules this engine never loaded are ignored.
     */
    private void onRuleUpdate(String name) {
        rwLock.writeLock().lock();
        try {
            logger.debug("handle rule update {}", name);
            Rule<?> curRule = rules.get(name);
            if (curRule == null) {
                return;
            }
            Rule<?> rule = ruleService.retrieveRule(name);
            if (rule == null) {
                logger.debug("rule {} not found", name);
                return;
            }
            boolean curRuleEnabled = BooleanUtils.isTrue(curRule.isEnabled());
            boolean ruleEnabled = BooleanUtils.isTrue(rule.isEnabled());
            if (!curRuleEnabled && ruleEnabled) {
                loadRule(rule);
                return;
            }
            // The new definition is stored before unloading, so the map reflects the edit even for
            // a rule that is now disabled.
            rules.put(rule.getName(), rule);
            if (curRuleEnabled && !ruleEnabled) {
                unloadRule(rule);
                return;
            }
            if (!ruleEnabled) {
                return;
            }
            // The old trigger type decides unscheduling, because the job to remove was created
            // from the old definition.
            if (curRule.getTriggerType() == TriggerType.SCHEDULE) {
                unscheduleRule(rule);
            }
            // the edited rule is scheduled, registered for its datapaths and blacked out anew
            removeDeviceRule(name);
            loadRule(rule);
            // If the edited rule no longer needs state, for example its M became 1 with no delay
            // and no NORMAL actions, its entries are dropped; otherwise the existing entries are
            // updated with the new rule so fired flags and recent results survive the edit.
            if (!hasRuleData(rule)) {
                removeRuleData(rule);
            } else {
                updateRuleData(rule);
            }
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    /**
     * Unregisters the rule and then drops it from the map, which unloadRule alone does not do.
     */
    private void onRuleRemove(String name) {
        rwLock.writeLock().lock();
        try {
            logger.debug("handle remove rule {}", name);
            Rule<?> rule = rules.get(name);
            if (rule == null) {
                return;
            }
            unloadRule(rule);
            rules.remove(name);
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    /**
     * Alert changes made outside the engine feed back into the rule state. The alert is fetched
     * before taking the write lock, so the lookup does not block rule checks.
     */
    private void onAlertUpdate(String alertId) {
        logger.debug("handle alert update {}", alertId);
        Alert alert = alertService.retrieveAlert(alertId);
        if (alert == null) {
            logger.debug("alert {} not found", alertId);
            return;
        }
        if (BooleanUtils.isTrue(alert.isExternal())) {
            return;
        }
        rwLock.writeLock().lock();
        try {
            RuleData ruleData = getRuleData(alert);
            // An update for an alert other than the one the state last fired for is stale and is
            // ignored.
            if (ruleData == null || !alert.getId().equals(ruleData.getAlertId())) {
                return;
            }
            // A manual clear resets the fired flag, so the condition can fire again later, forgets
            // any ack-until-normal mark and refreshes the object's health.
            if (BooleanUtils.isTrue(alert.isCleared())) {
                if (ruleData.isFired()) {
                    ruleData.setFired(false, null);
                    clearAckedAlert(alert.getRule(), alert.getObjectId());
                    updateDeviceHealth(alert.getObjectId());
                }
            } else if (BooleanUtils.isTrue(alert.isAckUntilNormal())) {
                addAckedAlert(alert.getRule(), alert.getObjectId());
            }
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    /**
     * loadRules takes the write lock again; the lock is reentrant, so this nested locking is
     * allowed.
     */
    private void onLicenseChange() {
        rwLock.writeLock().lock();
        try {
            // reload all rules
            loadRules();
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    /**
     * Runs the FIRE actions of the rule the rule service returns for this event name; events
     * without a rule are ignored.
     */
    public void onEvent(Event event) {
        rwLock.readLock().lock();
        try {
            Rule<?> rule = ruleService.retrieveRuleByEvent(event.getName());
            if (rule == null) {
                return;
            }
            handle(rule, event);
        } catch (Exception e) {
            throw new ServiceException("Error processing rules for event", e);
        } finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * Null-safe because findRule returns null when no rule of a group includes the device.
     */
    private boolean isActive(Rule<?> rule) {
        return rule != null &&
            BooleanUtils.isTrue(rule.isEnabled()) &&
            !BooleanUtils.isTrue(rule.isBlackedOut());
    }

    /**
     * Refreshes each state entry of the rule with the new definition. The severity is taken from
     * the third part of the key, since keys are built as rule|objectId|severity.
     */
    private void updateRuleData(Rule<?> rule) {
        Map<String, RuleData> data = ruleData
            .entrySet()
            .stream()
            .filter(e -> e.getKey().startsWith(rule.getName() + "|"))
            .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
        data.forEach((k, v) -> {
            String s = k.split("\\|")[2];
            v.update(rule, EventSeverity.valueOf(s));
        });
    }

    private void removeRuleData(Rule<?> rule) {
        // Removes every entry of the rule for all objects and severities by matching the "name|"
        // key prefix.
        ruleData.keySet().removeIf(k -> k.startsWith(rule.getName() + "|"));
    }

    /**
     * Takes the rule out of every datapath set and drops sets that become empty, so the index
     * never holds empty entries.
     */
    private void removeDeviceRule(String rule) {
        deviceRules.entrySet().removeIf(e -> {
            e.getValue().remove(rule);
            return e.getValue().isEmpty();
        });
    }

    /**
     * Entry point by rule name; scheduleRule hands each CheckRule job the rule name for this call.
     * An unknown name is only logged.
     */
    void checkRule(String rule) {
        rwLock.readLock().lock();
        try {
            Rule<?> r = rules.get(rule);
            if (r == null) {
                logger.debug("rule {} not found", rule);
                return;
            }
            checkRule(r);
        } finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * A SIMPLE rule is evaluated once with a null object. Other types run once per object; device
     * rules are limited to devices for which this rule wins its group, and they take the device
     * mutex like the observation path.
     */
    private <T> void checkRule(Rule<T> rule) {
        if (!isActive(rule)) {
            return;
        }
        if (rule.getType().equals(RuleType.SIMPLE)) {
            checkRule(rule, null);
            return;
        }
        Collection<T> objects = rule.getObjects();
        if (CollectionUtils.isEmpty(objects)) {
            return;
        }
        if (rule.getType() == RuleType.DEVICE) {
            // only check the devices for which this rule is the first match
            // among the rules of its group
            objects.stream()
                .filter(d -> isDeviceForRule((Device) d, (DeviceRule) rule))
                .forEach(o -> checkRuleForDevice((DeviceRule) rule, (DeviceObject) o));
        } else {
            objects.forEach(o -> checkRule(rule, o));
        }
    }

    /**
     * Considers the enabled device rules of the group, so the scheduled path agrees with
     * observation checks on which rule ranks first for the device.
     */
    private boolean isDeviceForRule(Device device, DeviceRule rule) {
        List<DeviceRule> rules = getRulesForGroup(rule.getGroup());
        DeviceRule r = findRule(device, rules);
        return Objects.equals(r, rule);
    }

    private List<DeviceRule> getRulesForGroup(String group) {
        return rules.values().stream()
            .filter(r -> r.getType() == RuleType.DEVICE)
            .map(DeviceRule.class::cast)
            .filter(r -> r.getGroup().equals(group))
            .filter(r -> BooleanUtils.isTrue(r.isEnabled()))
            .sorted(Comparator.comparing(DeviceRule::getPriority))
            .collect(Collectors.toList());
    }

    /**
     * Takes the read lock and then the device semaphore, in the same order as CheckDeviceRule, so
     * a scheduled check and an observation check for one device run one after the other.
     */
    private void checkRuleForDevice(DeviceRule rule, DeviceObject device) {
        rwLock.readLock().lock();
        Semaphore mutex = null;
        try {
            mutex = ruleMutexPool.getObject(device.getId());
            mutex.acquire();
            checkRule(rule, device);
        } catch (InterruptedException | ExecutionException e) {
            // On interruption or failure to get the semaphore, the check for this device is
            // skipped and only logged.
            logger.error("Exception trying to obtain lock for device {}", device.getId(), e);
        } finally {
            try {
                if (mutex != null) {
                    mutex.release();
                }
            } finally {
                rwLock.readLock().unlock();
            }
        }
    }

    /**
     * Walks the non-NORMAL conditions in rule order and fires at most one of them per check. Once
     * a condition is fired, whether now or from an earlier check, later conditions that were fired
     * are cleared. For example, if CRITICAL comes before WARNING and is now fired, a fired WARNING
     * is cleared in the same pass. Errors are logged and rethrown.
     */
    private <T> void checkRule(Rule<T> rule, T object) {
        rwLock.readLock().lock();
        try {
            boolean isFired = false;
            boolean isCleared = false;
            Timestamp timestamp = null;
            String objectId = rule.getObjectId(object);
            logger.debug("check rule: rule={}; object={}", rule.getName(), objectId);
            // Variables collect across conditions, so a later condition can use variables that an
            // earlier one defined.
            Set<Variable> variables = new HashSet<>();
            for (Condition<T> c : rule.getConditions()) {
                if (c.getSeverity() == EventSeverity.NORMAL) {
                    continue;
                }
                // add the condition variables to the variable cache since they are used within the conditions
                if (c.getVariables() != null) {
                    variables.addAll(c.getVariables());
                }
                // load the object data for the condition
                rule.getObjectData(object, c);
                boolean result = checkCondition(c, variables, object);
                RuleData ruleData = null;
                // Results are only recorded for rules that need them, since hasRuleData holds for
                // NORMAL actions, M above 1 or a delay.
                if (hasRuleData(rule)) {
                    ruleData = getRuleData(rule, objectId, c.getSeverity());
                    ruleData.addResult(new RuleData.Result(result, Timestamp.now()));
                }
                // Only the first condition that may fire does so; with no state, fireRule is true
                // whenever the condition holds, so such a rule fires on every check that passes.
                if (!isFired && result) {
                    if (fireRule(rule, c, ruleData)) {
                        timestamp = getTimestamp(timestamp);
                        Alert alert = fireAlert(rule, c, variables, object, timestamp);
                        fireEvent(rule, c, variables, object, timestamp);
                        if (ruleData != null) {
                            // A condition without a message produces no alert, so a null alert id
                            // is stored and no later alert update can match this state.
                            ruleData.setFired(true, alert != null ? alert.getId() : null);
                        }
                    }
                } else if (clearRule(rule, c, ruleData, isFired)) {
                    ruleData.setFired(false, null);
                    timestamp = getTimestamp(timestamp);
                    clearAlert(rule, c, object, timestamp);
                    isCleared = true;
                }
                // Fired state from earlier checks also counts, so a condition that stays fired
                // blocks lower conditions and keeps health refreshed.
                isFired |= ruleData != null && ruleData.isFired();
            }
            // Only when nothing is fired after a clear does the rule return to normal: the NORMAL
            // condition's actions run, if there is such a condition, and the ack-until-normal mark
            // for the object is dropped.
            if (!isFired && isCleared) {
                fireEvent(rule, getNormalCondition(rule), null, object, timestamp);
                clearAckedAlert(rule.getName(), objectId);
            }
            if (isFired || isCleared) {
                updateDeviceHealth(objectId);
            }
        } catch (Throwable t) {
            logger.error("error checking rule {} for {}", rule.getName(),
                object != null ? rule.getObjectId(object) : "", t);
            throw t;
        } finally {
            rwLock.readLock().unlock();
        }
    }

    /**
     * Shares one time value across the alert, event and clear produced in a single check.
     */
    private Timestamp getTimestamp(Timestamp timestamp) {
        return timestamp != null ? timestamp : Timestamp.now();
    }

    private <T> boolean checkCondition(Condition<T> condition, Set<Variable> variables, T object) {
        return condition.test(object, variables);
    }

    /**
     * Without NORMAL actions, and with every strategy at M of 1 and no delay, no state is kept;
     * such a rule then fires on each passing check and is never cleared by the engine.
     */
    private <T> boolean hasRuleData(Rule<T> rule) {
        if (rule.getActions().get(EventSeverity.NORMAL) != null) {
            return true;
        }
        if (CollectionUtils.isEmpty(rule.getConditions())) {
            return false;
        }
        for (Condition<T> c : rule.getConditions()) {
            FireStrategy strategy = getFireStrategy(rule, c);
            // rule data is needed if the rule has an M value > 1 or has a delay
            if (strategy != null &&
                    (strategy.getM() > 1 ||
                    strategy.getDelay() != null)) {

                return true;
            }
        }
        return false;
    }

    /**
     * Creates state lazily, keyed by rule, object and severity, so each object tracks each
     * severity on its own.
     */
    private <T> RuleData getRuleData(Rule<T> rule, String objectId, EventSeverity severity) {
        String dataKey = buildDataKey(rule.getName(), objectId, severity);
        return ruleData.computeIfAbsent(dataKey, v -> new RuleData(rule, severity));
    }

    /**
     * Read-only lookup for an alert; it returns null when the engine holds no state for that rule,
     * object and severity.
     */
    private RuleData getRuleData(Alert alert) {
        String dataKey = buildDataKey(alert.getRule(), alert.getObjectId(),
            EventSeverity.from(alert.getSeverity()));
        return ruleData.get(dataKey);
    }

    private String buildDataKey(String rule, String objectId, EventSeverity severity) {
        return rule + "|" + objectId + "|" + severity;
    }

    /**
     * Without state the rule fires whenever its condition holds; with state it fires only if not
     * already fired and the fire strategy is met.
     */
    private <T> boolean fireRule(Rule<T> rule, Condition<T> condition, RuleData ruleData) {
        return ruleData == null ||
            (!ruleData.isFired() &&
                checkFireStrategy(rule, condition, ruleData));
    }

    /**
     * Clears only fired state, either because a higher condition fired earlier in this pass or
     * because the fire strategy no longer holds on recent results.
     */
    private <T> boolean clearRule(Rule<T> rule, Condition<T> condition, RuleData ruleData,
                                  boolean isFired) {
        return ruleData != null &&
            ruleData.isFired() &&
            (isFired || !checkFireStrategy(rule, condition, ruleData));
    }

    /**
     * Walks results newest first, counting true results until M are found, N results have been
     * looked at, or the history ends. For example, with M=2 and N=3, results oldest to newest
     * T,F,T count T (m=1), F, T (m=2) and the rule fires; F,F,T stops at n=3 with m=1 and does
     * not.
     */
    private <T> boolean checkFireStrategy(Rule<T> rule, Condition<T> condition,
                                          RuleData ruleData) {
        FireStrategy fireStrategy = getFireStrategy(rule, condition);
        List<RuleData.Result> results = ruleData.getResults();
        ReverseListIterator iterator = new ReverseListIterator(results);
        int m = 0;
        int n = 0;
        while (m < fireStrategy.getM() && n < fireStrategy.getN() && iterator.hasNext()) {
            RuleData.Result r = (RuleData.Result) iterator.next();
            if (r.getResult()) {
                m++;
            }
            n++;
        }
        if (m == fireStrategy.getM()) {
            // with a delay, fire only once the delay has passed since the oldest recorded result
            Integer delay = fireStrategy.getDelay();
            if (delay != null && delay > 0) {
                // The delay is measured from the first stored result, results.get(0), up to the
                // current local time in whole seconds.
                Timestamp t = results.get(0).getTimestamp();
                return ChronoUnit.SECONDS.between(t.asLocalDateTime(), LocalDateTime.now()) >=
                    fireStrategy.getDelay();
            }
            return true;
        }
        return false;
    }

    /**
     * A condition's strategy is used only when it is set and defined; otherwise the rule-level
     * strategy applies.
     */
    private <T> FireStrategy getFireStrategy(Rule<T> rule, Condition<T> condition) {
        return condition.getFireStrategy() != null && condition.getFireStrategy().isDefined() ?
            condition.getFireStrategy() : rule.getFireStrategy();
    }

    private <T> Condition<T> getNormalCondition(Rule<T> rule) {
        for (Condition<T> c : rule.getConditions()) {
            if (c.getSeverity() == EventSeverity.NORMAL) {
                return c;
            }
        }
        return null;
    }

    /**
     * Stores the alert only when buildAlert produced one; the null return tells checkRule that no
     * alert id exists.
     */
    private <T> Alert fireAlert(Rule<T> rule, Condition<T> condition, Set<Variable>  variables,
                                T object, Timestamp timestamp) {
        Alert alert = buildAlert(rule, condition, variables, object, timestamp);
        if (alert == null) {
            return null;
        }
        alertService.addAlert(alert);
        return alert;
    }

    private <T> Alert buildAlert(Rule<T> rule, Condition<T> condition, Set<Variable> variables,
                                 T object, Timestamp timestamp) {
        Alert alert = new Alert(rule.getName(), rule.getObjectId(object));
        alert.setSeverity(AlertSeverity.from(condition.getSeverity()));
        alert.setTimestamp(timestamp);
        // Condition data is merged over rule data, so a condition's message or other fields
        // override the rule's.
        Map<String, Object> data = new HashMap<>(rule.getDataMap());
        data.putAll(condition.getDataMap());
        // a message is mandatory for an alert
        String message = (String)data.get(CoreRuleData.MESSAGE.getName());
        if (StringUtils.isEmpty(message)) {
            return null;
        }
        alert.setMessage(rule.interpolateString(message, condition, variables, object,
            null));

        // if the alert has been acked until normal then the new alert starts acknowledged
        if (isAckedAlert(alert.getRule(), alert.getObjectId())) {
            alert.setAckUntilNormal(true);
            alert.setAcknowledged(true);
            alert.setAcknowledgedTime(timestamp);
        }
        return alert;
    }

    /**
     * Sends a partial alert carrying only the active alert's id with the cleared flag and time
     * set; if no active alert of that severity exists, nothing is sent.
     */
    private <T> void clearAlert(Rule<T> rule, Condition<T> condition, T object,
                                Timestamp timestamp) {
        String name = rule.getName();
        String objectId = rule.getObjectId(object);
        AlertSeverity severity = AlertSeverity.from(condition.getSeverity());
        Alert activeAlert = alertService.retrieveActiveAlert(name, objectId, severity);
        if (activeAlert == null) {
            logger.debug("active alert not found for rule {} and object id {}", name, objectId);
            return;
        }
        Alert alert = new Alert(name, objectId);
        alert.setId(activeAlert.getId());
        alert.setCleared(true);
        alert.setClearedTime(timestamp);
        alertService.updateAlert(alert);
    }

    /**
     * Runs the enabled actions for the condition's severity, or NORMAL when the condition is null.
     * Device rules do nothing for a device whose staging flag is set.
     */
    private <T> void fireEvent(Rule<T> rule, Condition<T> condition, Set<Variable> variables,
                               T object, Timestamp timestamp) {
        if (rule.getType() == RuleType.DEVICE && BooleanUtils.isTrue(
                ((Device) object).getDataAsBoolean(CoreDeviceData.STAGING))) {
            return;
        }
        EventSeverity severity = condition != null ? condition.getSeverity() : EventSeverity.NORMAL;
        logger.debug("fire event: rule={}; severity={}; object={}", rule.getName(), severity,
            rule.getObjectId(object));
        List<Action<T>> severityActions = rule.getActions().get(severity);
        if (severityActions == null) {
            return;
        }
        List<Action<T>> actions = severityActions
            .stream().filter(Action::isEnabled).collect(Collectors.toList());
        if (actions.isEmpty()) {
            return;
        }
        RuleEvent<T> event = buildRuleEvent(rule, condition, variables, null, object, timestamp);
        actions.forEach(a -> a.onFire(event));
    }

    /**
     * Severity comes from the incoming event, defaulting to FIRE, or else from the condition, or
     * else NORMAL. The cleared flag is true only for a NORMAL condition, and condition data is
     * merged only on that path, so event-driven events use rule data alone.
     */
    private <T> RuleEvent<T> buildRuleEvent(Rule<T> rule, Condition<T> condition,
                                            Set<Variable> variables, Event event, T object,
                                            Timestamp timestamp) {
        RuleEvent<T> ruleEvent = new RuleEvent<>();
        ruleEvent.setRule(rule);
        ruleEvent.setCondition(condition);
        ruleEvent.setEvent(event);
        ruleEvent.setObjectId(rule.getObjectId(object));
        ruleEvent.setTimestamp(timestamp);
        Map<String, Object> data = new HashMap<>(rule.getDataMap());
        boolean cleared = false;
        if (event != null) {
            ruleEvent.setSeverity(
                ObjectUtils.defaultIfNull(event.getSeverity(), EventSeverity.FIRE));
        } else if (condition != null) {
            ruleEvent.setSeverity(condition.getSeverity());
            data.putAll(condition.getDataMap());
            cleared = condition.getSeverity() == EventSeverity.NORMAL;
        } else {
            ruleEvent.setSeverity(EventSeverity.NORMAL);
        }
        String summary = (String)data.get(CoreRuleData.SUMMARY.getName());
        String detail = (String)data.get(CoreRuleData.DETAIL.getName());
        String message = (String) data.get(CoreRuleData.MESSAGE.getName());
        addEventData(ruleEvent, CoreEventData.SUMMARY, rule, summary, condition, variables,
            object, event);
        addEventData(ruleEvent, CoreEventData.DETAIL, rule, detail, condition, variables, object,
            event);
        addEventData(ruleEvent, CoreEventData.MESSAGE, rule, message, condition, variables, object,
            event);
        ruleEvent.setData(CoreEventData.CLEARED, cleared);
        ruleEvent.setData(CoreEventData.RULE, rule.getName());
        ruleEvent.setData(CoreEventData.OBJECT_NAME, rule.getObjectName(object));
        ruleEvent.setData(CoreEventData.URL, rule.getUrl(object));
        ruleEvent.setData(CoreEventData.SERVICE, rule.getManagedService(object));
        // Host details of the local service and the incoming event's own data are added only for
        // events that came from an event.
        if (event != null) {
            if (service != null) {
                ruleEvent.setData(CoreEventData.HOST_IP, service.getDataAsString(CoreServiceData.IP_ADDRESS));
                ruleEvent.setData(CoreEventData.HOST_NAME, service.getDataAsString(CoreServiceData.HOSTNAME));
            }
            ruleEvent.copyData(event);
        }
        setSubscriberData(rule);

        return ruleEvent;
    }

    /**
     * Summary, detail or message is interpolated only when present in the merged data; absent
     * values are left out of the event.
     */
    private <T> void addEventData(RuleEvent<T> ruleEvent, EventData data, Rule<T> rule, String value,
                                  Condition<T> condition, Set<Variable> variables, T object,
                                  Event event) {
        if (value == null) {
            return;
        }
        ruleEvent.setData(data, rule.interpolateString(value, condition, variables, object, event));
    }

    private void setSubscriberData(Rule<?> rule) {
        if (rule.getSubscriberLookupStrategy() == null) {
            return;
        }
        rule.getSubscriberLookupStrategy().setSubscriberData(rule);
    }

    // set the device health from the severity of the last of its sorted active alerts
    private void updateDeviceHealth(String deviceId) {
        if (deviceId == null) {
            return;
        }
        Alert alert = StreamSupport.stream(alertService.retrieveActiveAlerts(deviceId).spliterator(), false)
            .sorted().reduce((a, b) -> b).orElse(null);
        AlertSeverity severity = alert != null ? alert.getSeverity() : AlertSeverity.NORMAL;
        Device device = new Device(deviceId);
        device.setData(CoreDeviceData.DEVICE_HEALTH, severity);
        deviceService.updateDevice(device);
    }

    /**
     * Failures are logged at debug level and not rethrown, so one failing rule does not affect the
     * caller of onEvent.
     */
    private <T> void handle(Rule<T> rule, Event event) {
        try {
            logger.debug("handle event: rule={}; event={}", rule.getName(), rule.getEvent());
            List<Action<T>> actions = rule.getActions().get(EventSeverity.FIRE)
                .stream().filter(Action::isEnabled).collect(Collectors.toList());
            if (actions.isEmpty()) {
                return;
            }
            RuleEvent<T> ruleEvent = buildRuleEvent(rule, null, null, event, rule.getObject(event),
                Timestamp.now());
            actions.forEach(a -> a.onEvent(ruleEvent));
        } catch (Throwable t) {
            logger.debug("error handling event", t);
        }
    }

    /**
     * The ack set is keyed as rule|objectId, matching the severity-free key used by buildAlert and
     * checkRule.
     */
    private void addAckedAlert(String rule, String objectId) {
        ackedAlerts.add(buildAckedAlert(rule, objectId));
    }

    private boolean isAckedAlert(String rule, String objectId) {
        return ackedAlerts.contains(buildAckedAlert(rule, objectId));
    }

    private void clearAckedAlert(String rule, String objectId) {
        ackedAlerts.remove(buildAckedAlert(rule, objectId));
    }

    private String buildAckedAlert(String rule, String objectId) {
        return rule + "|" + objectId;
    }

    /**
     * Routes stop first so no new observations are queued, then running checks are interrupted,
     * and finally jobs and all rule state are dropped.
     */
    @Override
    public void stopService() {
        logger.info("Rule Engine stopped");
        ruleEngineRoutes.stop();
        executorService.shutdownNow();
        unloadRules();
    }
}
