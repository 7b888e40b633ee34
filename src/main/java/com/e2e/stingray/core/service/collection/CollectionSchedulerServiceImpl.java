/*
 * Keeps the collection jobs of one service in step with its stored schedules, collectors and
 * devices. Start loads the sorted schedules, splits the collectors into four buckets by their
 * serial and limited flags, and resolves their device filters. It then puts each device into the
 * first schedule it matches. The first member of a schedule schedules its availability,
 * configuration and performance jobs, and the schedule's jobs are removed when its member set is
 * empty. Database events for devices, schedules and licenses keep this state current. A read-write
 * lock guards all shared maps: public lookups take the read lock and every change takes the write
 * lock.
 */
package com.e2e.stingray.core.service.collection;

import com.e2e.stingray.core.data.model.collection.CollectionSchedule;
import com.e2e.stingray.core.data.model.collection.CollectionType;
import com.e2e.stingray.core.data.model.collection.Collector;
import com.e2e.stingray.core.data.model.db.DbEvent;
import com.e2e.stingray.core.data.model.db.DbOperation;
import com.e2e.stingray.core.data.model.device.CoreDeviceData;
import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.model.device.DeviceFilter;
import com.e2e.stingray.core.data.model.schedule.Schedule;
import com.e2e.stingray.core.data.model.schedule.ScheduleBuilder;
import com.e2e.stingray.core.data.model.schedule.ScheduleTimeUnit;
import com.e2e.stingray.core.data.model.schedule.Trigger;
import com.e2e.stingray.core.data.model.schedule.TriggerBuilder;
import com.e2e.stingray.core.service.ServiceException;
import com.e2e.stingray.core.service.device.DeviceFilterService;
import com.e2e.stingray.core.service.device.DeviceService;
import com.e2e.stingray.core.service.scheduler.Scheduler;
import com.e2e.stingray.core.service.service.AbstractManagedService;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ApplicationScoped
public class CollectionSchedulerServiceImpl extends AbstractManagedService implements CollectionSchedulerService {

	private static final Logger logger = LoggerFactory.getLogger(CollectionSchedulerServiceImpl.class);

	/**
	 * One shared generator supplies the random start offsets for performance jobs.
	 */
	private static final Random RANDOM = new Random();

	@Inject
	private CollectionScheduleService collectionScheduleService;
	@Inject
	private CollectorService collectorService;
	@Inject
	private DeviceService deviceService;
	@Inject
	private DeviceFilterService deviceFilterService;

	@Inject
	private Scheduler scheduler;

	/**
	 * Each job being scheduled gets its RunCollection from this provider and then has its name,
	 * group, schedule and type set.
	 */
	@Inject
	private Instance<RunCollection> runCollectionInstance;

	@CollectionSchedulerServiceRoute
	@Inject
	private CollectionSchedulerServiceRoutes collectionSchedulerServiceRoutes;

	/**
	 * The schedules of this service, held in sorted order. That order decides which schedule a
	 * device joins.
	 */
	private final List<CollectionSchedule> schedules = new ArrayList<>();
	/**
	 * Maps a schedule name to its members, which are device ids or, for proxied devices, one proxy
	 * id per proxy address. A schedule has live jobs only while its set is non-empty.
	 */
	private final Map<String, Set<String>> scheduledDevices = new HashMap<>();
	/**
	 * Holds collectors with neither the serial nor the limited flag. The next three maps hold the
	 * other flag combinations, so each collector falls into exactly one of the four buckets by
	 * name.
	 */
	private final Map<String, Collector> collectors = new HashMap<>();
	private final Map<String, Collector> serialLimitedCollectors = new HashMap<>();
	private final Map<String, Collector> serialCollectors = new HashMap<>();
	private final Map<String, Collector> limitedCollectors = new HashMap<>();
	/**
	 * Device filters keyed by filter name. Collectors that name the same filter share one entry.
	 */
	private final Map<String, DeviceFilter> filters = new HashMap<>();
	/**
	 * Maps a device id to the collector chosen for each collection type. A null value means no
	 * collector matched that type.
	 */
	private final Map<String, Map<CollectionType, Collector>> deviceCollectors = new HashMap<>();
	/**
	 * Maps a proxy id to the id of the one device that stands for that proxy in its schedule.
	 */
	private final Map<String, String> proxies = new HashMap<>();
	/**
	 * The three collection types that get jobs. The same set is used when picking collectors and
	 * when unscheduling jobs by name.
	 */
	private final Set<CollectionType> collections = EnumSet.of(CollectionType.AVAILABILITY,
			CollectionType.CONFIGURATION, CollectionType.PERFORMANCE);
	/**
	 * The lock is reentrant, so helpers that take the write lock can call other write-locking
	 * helpers, as addOrUpdateDevice does with getCollectors.
	 */
	private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();

	private String service;
	private String jobGroup;

	@Override
	public void start(String service) {
		this.service = service;
		// For service "alpha" the group is "alpha:collections". Every job of this service is
		// scheduled and unscheduled under this group.
		this.jobGroup = service + ":collections";
		// Both fields are set before start() because the loading steps in startService read them.
		start();
	}

	@Override
	public void startService() {
		logger.info("Collection Scheduler Service started");
		try {
			// Schedules and device assignments are loaded before the routes start. Any failure is
			// wrapped in a ServiceException.
			initSchedules();
			collectionSchedulerServiceRoutes.start();
		} catch (Exception ex) {
			throw new ServiceException("Could not start Collection Scheduler Service", ex);
		}
	}

	private void initSchedules() {
		// The order matters. Filters are looked up by the names the loaded collectors carry, and
		// device scheduling picks collectors through those filters, so collectors come first, then
		// filters, then devices.
		rwLock.writeLock().lock();
		try {
			loadSchedules();
			loadCollectors();
			loadFilters();
			scheduleDevices();
		} finally {
			rwLock.writeLock().unlock();
		}
	}

	private void loadSchedules() {
		schedules.clear();
		Iterable<CollectionSchedule> collectionSchedules = collectionScheduleService.retrieveSchedulesByService(service);
		// The natural sort order set here is the precedence used when several schedules match one
		// device.
		StreamSupport.stream(collectionSchedules.spliterator(), false).sorted().forEach(schedules::add);
	}

	private void loadCollectors() {
		this.collectors.clear();
		serialLimitedCollectors.clear();
		serialCollectors.clear();
		limitedCollectors.clear();
		Iterable<Collector> collectors = collectorService.retrieveCollectorsByService(service);
		// The same Iterable is streamed four times, once for each serial and limited combination.
		// BooleanUtils.isTrue treats a null flag as false, so a collector with unset flags lands
		// in the plain bucket.
		StreamSupport.stream(collectors.spliterator(), false)
				.filter(c -> BooleanUtils.isTrue(c.isSerial()) && BooleanUtils.isTrue(c.isLimited()))
				.forEach(c -> serialLimitedCollectors.put(c.getName(), c));
		StreamSupport.stream(collectors.spliterator(), false)
				.filter(c -> BooleanUtils.isTrue(c.isSerial()) && !BooleanUtils.isTrue(c.isLimited()))
				.forEach(c -> serialCollectors.put(c.getName(), c));
		StreamSupport.stream(collectors.spliterator(), false)
				.filter(c -> !BooleanUtils.isTrue(c.isSerial()) && BooleanUtils.isTrue(c.isLimited()))
				.forEach(c -> limitedCollectors.put(c.getName(), c));
		StreamSupport.stream(collectors.spliterator(), false)
				.filter(c -> !BooleanUtils.isTrue(c.isSerial()) && !BooleanUtils.isTrue(c.isLimited()))
				.forEach(c -> this.collectors.put(c.getName(), c));
	}

	private void loadFilters() {
		filters.clear();
		// A filter name used by several collectors is fetched and stored again for each of them
		// under the same key. If a lookup yields null, collectorContainsDevice treats every
		// collector using that filter as matching no device.
		collectors.values()
				.forEach(c -> filters.put(c.getDeviceFilter(),
						deviceFilterService.retrieveDeviceFilter(c.getDeviceFilter())));
		serialLimitedCollectors.values()
				.forEach(c -> filters.put(c.getDeviceFilter(),
						deviceFilterService.retrieveDeviceFilter(c.getDeviceFilter())));
		serialCollectors.values()
				.forEach(c -> filters.put(c.getDeviceFilter(),
						deviceFilterService.retrieveDeviceFilter(c.getDeviceFilter())));
		limitedCollectors.values()
				.forEach(c -> filters.put(c.getDeviceFilter(),
						deviceFilterService.retrieveDeviceFilter(c.getDeviceFilter())));
	}

	private void scheduleDevices() {
		// The write lock is held for the whole pass, so readers never see a partly scheduled
		// device set. The per-device helper takes the same lock again.
		rwLock.writeLock().lock();
		try {
			Iterable<Device> devices = deviceService.retrieveDevicesByService(service);
			StreamSupport.stream(devices.spliterator(), false).forEach(this::addOrUpdateDevice);
		} finally {
			rwLock.writeLock().unlock();
		}
	}

	private void addOrUpdateDevice(Device device) {
		rwLock.writeLock().lock();
		try {
			// Removing the device first turns this into an upsert. A device that moved to another
			// schedule, or is now blacked out, leaves its old schedule, and that schedule's jobs
			// stop if it becomes empty.
			removeDeviceSchedule(device);
			if (!device.isBlackedOut()) {
				// The first schedule in sorted order that matches the device wins. The list is
				// already sorted, so sorting again keeps the same order.
				CollectionSchedule schedule = schedules.stream().sorted().filter(s -> s.matches(device)).findFirst()
						.orElse(null);
				if (schedule != null) {
					addDeviceSchedule(schedule, device);
					getCollectors(device, schedule);
				}
			}
		} finally {
			rwLock.writeLock().unlock();
		}
	}

	private void removeDevice(Device device) {
		rwLock.writeLock().lock();
		try {
			removeDeviceSchedule(device);
			deviceCollectors.remove(device.getId());
		} finally {
			rwLock.writeLock().unlock();
		}
	}

	private void addDeviceSchedule(CollectionSchedule schedule, Device device) {
		// The schedule's member set is created the first time a device joins it.
		Set<String> devices = scheduledDevices.computeIfAbsent(schedule.getName(), v -> new HashSet<>());
		// All devices behind one proxy address share the single member "proxy:" plus the address,
		// for example "proxy:A". Only the first such device is recorded as the representative;
		// later ones return here without joining.
		if (isProxied(device)) {
			String proxyId = getProxyId(device.getDataAsString(CoreDeviceData.PROXY_IP_ADDRESS));
			if (proxies.get(proxyId) != null) {
				return;
			}
			devices.add(proxyId);
			proxies.put(proxyId, device.getId());
		} else {
			devices.add(device.getId());
		}
		// Jobs are scheduled only when the set goes from empty to one member, so each schedule
		// gets one set of jobs however many devices join.
		if (devices.size() == 1) {
			scheduleCollections(schedule);
		}
	}

	/**
	 * Removes the device from every schedule set. Each set left empty afterwards, including one
	 * that was already empty, has its jobs unscheduled.
	 */
	private void removeDeviceSchedule(Device device) {
		// A device that stands in for a proxy leaves under its proxy id as well.
		Set<String> ids = proxies.entrySet().stream().filter(e -> device.getId().equals(e.getValue()))
				.map(Map.Entry::getKey).collect(Collectors.toCollection(HashSet::new));
		ids.forEach(proxies::remove);
		// The device's own id is added after its proxy entries are dropped from the map, so both
		// the proxy form and the plain id are removed from every set.
		ids.add(device.getId());
		scheduledDevices.forEach((key, value) -> {
			value.removeAll(ids);
			if (value.isEmpty()) {
				// Empty sets stay in the map, so the next device to join brings the size back to 1
				// and schedules the jobs again.
				unscheduleCollections(findSchedule(key));
			}
		});
	}

	private boolean isProxied(Device device) {
		return device.getDataAsString(CoreDeviceData.PROXY_IP_ADDRESS) != null;
	}

	private String getProxyId(String proxyIpAddress) {
		return "proxy:" + proxyIpAddress;
	}

	private void scheduleCollections(CollectionSchedule schedule) {
		scheduleAvailability(schedule);
		scheduleConfigCollection(schedule);
		schedulePerfCollection(schedule);
	}

	private void scheduleAvailability(CollectionSchedule schedule) {
		// With no interval there is no availability job. With an interval of 5, the first run is 5
		// minutes from now and the job then repeats every 5 minutes.
		if (schedule.getAvailabilityInterval() == null) {
			return;
		}
		RunCollection runCollection = buildRunCollection(schedule, CollectionType.AVAILABILITY);
		Trigger trigger = new TriggerBuilder().interval(schedule.getAvailabilityInterval().longValue())
				.unit(ScheduleTimeUnit.MINUTES)
				.startTime(LocalDateTime.now().plusMinutes(schedule.getAvailabilityInterval().intValue())).build();
		Schedule s = new ScheduleBuilder(schedule.getName()).trigger(trigger).serial(true).build();
		scheduler.schedule(runCollection, s);
	}

	private void scheduleConfigCollection(CollectionSchedule schedule) {
		if (schedule.getConfigSchedule() == null) {
			return;
		}
		RunCollection runCollection = buildRunCollection(schedule, CollectionType.CONFIGURATION);
		// The configuration schedule's bean properties are copied onto a Schedule named after the
		// collection schedule. If the copy fails, the error is only logged and scheduling still
		// goes ahead.
		Schedule s = new Schedule(schedule.getName());
		try {
			PropertyUtils.copyProperties(s, schedule.getConfigSchedule());
		} catch (Throwable t) {
			logger.error("Could not schedule configuration collection {}", schedule.getName(), t);
		}
		// Serial is set after the copy so that no copied value can override it.
		s.setSerial(true);
		scheduler.schedule(runCollection, s);
	}

	private void schedulePerfCollection(CollectionSchedule schedule) {
		if (schedule.getPerformanceInterval() == null) {
			return;
		}
		RunCollection runCollection = buildRunCollection(schedule, CollectionType.PERFORMANCE);
		// random start offset spreads performance collections over the interval
		int delay = RANDOM.nextInt(schedule.getPerformanceInterval().intValue()) + 1;
		// nextInt(n) + 1 gives a delay of 1 to n minutes. For an interval of 15, the first run
		// falls 1 to 15 minutes out and then repeats every 15 minutes. nextInt throws for an
		// interval of 0 or less.
		LocalDateTime startTime = LocalDateTime.now().plusMinutes(delay);
		Trigger trigger = new TriggerBuilder().interval(schedule.getPerformanceInterval().longValue())
				.unit(ScheduleTimeUnit.MINUTES).startTime(startTime).build();
		Schedule s = new ScheduleBuilder(schedule.getName()).trigger(trigger).serial(true).build();
		scheduler.schedule(runCollection, s);
	}

	private RunCollection buildRunCollection(CollectionSchedule schedule, CollectionType type) {
		// Each job gets its own RunCollection, which carries the collection schedule and the type
		// it runs.
		RunCollection runCollection = runCollectionInstance.get();
		runCollection.setName(getJobName(schedule, type));
		runCollection.setGroup(jobGroup);
		runCollection.setSchedule(schedule);
		runCollection.setType(type);
		return runCollection;
	}

	private String getJobName(CollectionSchedule schedule, CollectionType type) {
		// The job name is the schedule name, a colon and the type's string form.
		// unscheduleCollections builds the same names to remove the jobs.
		return schedule.getName() + ":" + type;
	}

	private void getCollectors(Device device, CollectionSchedule schedule) {
		rwLock.writeLock().lock();
		try {
			// A fresh map is built for every type and then replaces the device's previous map in
			// one put.
			Map<CollectionType, Collector> collectors = new HashMap<>();
			collections.forEach(c -> collectors.put(c,
					getCollector(device, c, BooleanUtils.isTrue(schedule.isLimited()))));
			deviceCollectors.put(device.getId(), collectors);
		} finally {
			rwLock.writeLock().unlock();
		}
	}

	/**
	 * The buckets are tried in order: serial and limited, serial only, limited only, then plain,
	 * and each later step runs only if nothing has matched yet. For example, a serial device on a
	 * limited schedule with no serial-limited match tries serial, then limited, then plain
	 * collectors. Within a bucket the first HashMap value with the right type whose filter accepts
	 * the device wins, so when several qualify the order has no fixed rule.
	 */
	private Collector getCollector(Device device, CollectionType type, boolean isLimited) {
		Collector collector = null;
		Boolean isSerial = device.getDataAsBoolean(CoreDeviceData.MANAGE_SERIALLY);
		if (BooleanUtils.isTrue(isSerial) && isLimited) {
			collector = serialLimitedCollectors.values().stream()
					.filter(c -> c.getType() == type && collectorContainsDevice(c, device)).findFirst().orElse(null);
		}
		if (collector == null && BooleanUtils.isTrue(isSerial)) {
			collector = serialCollectors.values().stream()
					.filter(c -> c.getType() == type && collectorContainsDevice(c, device)).findFirst().orElse(null);
		}
		if (collector == null && isLimited) {
			collector = limitedCollectors.values().stream()
					.filter(c -> c.getType() == type && collectorContainsDevice(c, device)).findFirst().orElse(null);
		}
		if (collector == null) {
			collector = collectors.values().stream()
					.filter(c -> c.getType() == type && collectorContainsDevice(c, device)).findFirst().orElse(null);
		}
		return collector;
	}

	private boolean collectorContainsDevice(Collector collector, Device device) {
		DeviceFilter filter = filters.get(collector.getDeviceFilter());
		// A collector whose filter is missing from the map, or stored as null, matches no device.
		return filter != null && filter.getPredicate().test(device);
	}

	private CollectionSchedule findSchedule(String name) {
		// Returns null when the name is not among the loaded schedules, and unscheduleCollections
		// then does nothing.
		return schedules.stream().filter(s -> s.getName().equals(name)).findFirst().orElse(null);
	}

	private void unscheduleCollections(CollectionSchedule schedule) {
		if (schedule == null) {
			return;
		}
		// All three job names are unscheduled, even for types that were never scheduled because
		// their interval or configuration schedule was missing.
		collections.forEach(c -> scheduler.unschedule(getJobName(schedule, c), jobGroup));
	}

	@Override
	public List<Device> getDevicesForCollection(CollectionSchedule collectionSchedule) {
		rwLock.readLock().lock();
		try {
			// An unknown schedule gives an empty list. Proxy members resolve to their
			// representative device, and ids whose device can no longer be loaded are dropped.
			Set<String> devices = scheduledDevices.get(collectionSchedule.getName());
			if (devices == null) {
				return new ArrayList<>();
			}
			return devices.stream().map(this::retrieveDevice).filter(Objects::nonNull).collect(Collectors.toList());
		} finally {
			rwLock.readLock().unlock();
		}
	}

	private Device retrieveDevice(String deviceId) {
		// Members with the proxy prefix are first mapped to the id of their representative device.
		if (deviceId.startsWith("proxy:")) {
			return deviceService.retrieveDevice(proxies.get(deviceId));
		} else {
			return deviceService.retrieveDevice(deviceId);
		}
	}

	@Override
	public Collector getCollectorForDevice(Device device, CollectionType type) {
		return getCollectorForDevice(device, type, true);
	}

	/**
	 * On a miss, the device is scheduled on demand once and then looked up again with retry off. A
	 * device that matches no schedule therefore returns null instead of recursing again.
	 */
	private Collector getCollectorForDevice(Device device, CollectionType type, boolean retry) {
		rwLock.readLock().lock();
		try {
			Map<CollectionType, Collector> collectors = deviceCollectors.get(device.getId());
			if (collectors == null) {
				if (retry) {
					// the read lock must be released before taking the write lock
					rwLock.readLock().unlock();
					// A read lock cannot be upgraded to a write lock, so it is released first. It
					// is taken back afterwards so that the finally block's unlock stays balanced;
					// the nested call takes and releases its own read lock.
					addOrUpdateDevice(device);
					rwLock.readLock().lock();
					return getCollectorForDevice(device, type, false);
				}
				return null;
			}
			// Null when no collector of this type matched the device.
			return collectors.get(type);
		} finally {
			rwLock.readLock().unlock();
		}
	}

	@SuppressWarnings("unused")
	public void onDbEvent(DbEvent event) {
		logger.debug("{}", event);
		try {
			if (event.getCollection().equals("devices") && event.getOperation() == DbOperation.DELETE) {
				onDeviceDelete(event.getId());
			} else if (event.getCollection().equals("devices")) {
				onDeviceAddOrUpdate(event.getId());
			} else if (event.getCollection().equals("collectionSchedules")
					|| event.getCollection().equals("licenses")) {
				// Jobs are unscheduled before the reload, so schedules that are no longer returned
				// leave no jobs behind.
				clearSchedules();
				initSchedules();
			}
		} catch (Throwable t) {
			logger.warn("error handling db event", t);
		}
	}

	private void onDeviceDelete(String deviceId) {
		// A Device built from the id alone is enough, because removal only matches on the id.
		// Every device is then rescheduled, which lets another device behind the same proxy
		// address become the representative when the deleted device held that role.
		removeDevice(new Device(deviceId));
		clearSchedules();
		scheduleDevices();
	}

	private void onDeviceAddOrUpdate(String deviceId) {
		// A device that can no longer be loaded is ignored.
		Device device = deviceService.retrieveDevice(deviceId);
		if (device == null) {
			return;
		}
		addOrUpdateDevice(device);
	}

	private void clearSchedules() {
		rwLock.writeLock().lock();
		try {
			// Only schedules with members have jobs, so empty sets are skipped.
			scheduledDevices.entrySet().stream().filter(e -> !e.getValue().isEmpty())
					.forEach(e -> unscheduleCollections(findSchedule(e.getKey())));
			scheduledDevices.clear();
			proxies.clear();
		} finally {
			rwLock.writeLock().unlock();
		}
	}

	@Override
	public void stopService() {
		logger.info("Collection Scheduler Service stopped");
		collectionSchedulerServiceRoutes.stop();
		rwLock.writeLock().lock();
		try {
			// Jobs are unscheduled before the schedule list is cleared, because findSchedule needs
			// that list to build the job names.
			clearSchedules();
			schedules.clear();
			collectors.clear();
			serialLimitedCollectors.clear();
			serialCollectors.clear();
			limitedCollectors.clear();
			filters.clear();
		} finally {
			rwLock.writeLock().unlock();
		}
	}
}
