/*
 * Applies blackout states to devices by writing the state onto the device record through
 * DeviceService and keeping a matching record in BlackoutDao, which is removed when the state is
 * NONE. On start it loads its configuration, schedules a recurring job that pings devices blacked
 * out as OFFLINE and clears those that answer, and starts its message routes and ping service.
 * Messages from those routes reach this bean, whose public methods taking a DbEvent or a
 * BlackoutRequest handle them. An update to a licensed object clears an EXPIRED_LICENSE blackout
 * on the device it names. The configuration field is only set by startService, so the job depends
 * on the service having started.
 */
package com.e2e.stingray.core.service.blackout;

import com.e2e.stingray.core.data.dao.blackout.BlackoutDao;
import com.e2e.stingray.core.data.model.blackout.BlackoutData;
import com.e2e.stingray.core.data.model.blackout.BlackoutRequest;
import com.e2e.stingray.core.data.model.blackout.BlackoutType;
import com.e2e.stingray.core.data.model.configuration.BlackoutServiceConfiguration;
import com.e2e.stingray.core.data.model.db.DbEvent;
import com.e2e.stingray.core.data.model.db.DbOperation;
import com.e2e.stingray.core.data.model.device.CoreDeviceData;
import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.model.job.Job;
import com.e2e.stingray.core.data.model.license.LicensedObject;
import com.e2e.stingray.core.data.model.schedule.Schedule;
import com.e2e.stingray.core.service.ServiceException;
import com.e2e.stingray.core.service.configuration.ConfigurationService;
import com.e2e.stingray.core.service.device.DeviceService;
import com.e2e.stingray.core.service.icmp.IcmpPingService;
import com.e2e.stingray.core.service.icmp.InjectIcmpPingService;
import com.e2e.stingray.core.service.license.LicenseService;
import com.e2e.stingray.core.service.schedule.ScheduleService;
import com.e2e.stingray.core.service.scheduler.Scheduler;
import com.e2e.stingray.core.service.service.AbstractManagedService;

import java.net.InetAddress;
import java.util.stream.StreamSupport;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ApplicationScoped
@CoreBlackoutService
public class BlackoutServiceImpl extends AbstractManagedService implements BlackoutService {

	private static final Logger logger = LoggerFactory.getLogger(BlackoutServiceImpl.class);

	/**
	 * Used as the ping service's name, as the prefix and group of the scheduled job's name, and as
	 * the group cleared in stopService.
	 */
	private static final String JOB_GROUP = "blackout";

	@Inject
	private ConfigurationService configurationService;
	@Inject
	private BlackoutDao blackoutDao;
	@Inject
	private DeviceService deviceService;
	/**
	 * The ping service is dedicated to this service under the blackout group with a single thread,
	 * so offline checks are pinged one at a time.
	 */
	@Inject
	@InjectIcmpPingService(value = JOB_GROUP, numThreads = 1)
	private IcmpPingService icmpPingService;
	@Inject
	private ScheduleService scheduleService;
	@Inject
	private Scheduler scheduler;
	@Inject
	private LicenseService licenseService;
	/**
	 * Routes that feed requests and database events to this bean; started in startService and
	 * stopped in stopService.
	 */
	@Inject
	@BlackoutServiceRoute
	private CoreBlackoutServiceRoutes blackoutServiceRoutes;

	/**
	 * Null until startService runs; the scheduled job reads the ping timeout from it, and
	 * scheduleOfflineCheck reads the schedule name.
	 */
	private BlackoutServiceConfiguration configuration;

	@Override
	public void startService() {
		logger.info("Blackout Service started");
		try {
			// Loaded first because scheduleOfflineCheck reads it; any exception in this block is
			// wrapped in ServiceException, but a missing schedule only logs and does not stop
			// startup.
			configuration = configurationService.retrieveConfiguration(BlackoutServiceConfiguration.class);

			scheduleOfflineCheck();

			blackoutServiceRoutes.start();
			icmpPingService.start();
		}
		catch (Exception e) {
			throw new ServiceException("Could not start Blackout Service", e);
		}
	}

	@Override
	public void blackout(String deviceId, BlackoutType blackoutType) {
		// The device field is written before the blackout record, so if updateDevice throws, the
		// blackout record is left as it was.
		updateDevice(deviceId, blackoutType);
		updateBlackoutData(deviceId, blackoutType);
	}

	@Override
	public void blackout(BlackoutType blackoutType, String... deviceIds) {
		updateDevices(blackoutType, deviceIds);
		updateBlackoutData(blackoutType, deviceIds);
	}

	private void updateDevice(String deviceId, BlackoutType blackoutType) {
		Device d = new Device(deviceId);
		d.setData(CoreDeviceData.BLACKOUT, blackoutType);
		deviceService.updateDevice(d);
	}

	private void updateBlackoutData(String deviceId, BlackoutType blackoutType) {
		// NONE means "no blackout": the record is deleted rather than stored with type NONE.
		if (blackoutType == BlackoutType.NONE) {
			blackoutDao.remove(deviceId);
		}
		else {
			BlackoutData data = new BlackoutData(deviceId, blackoutType);
			blackoutDao.upsert(data);
		}
	}

	private void updateDevices(BlackoutType blackoutType, String... deviceIds) {
		// The Device carries only the BLACKOUT field, with no id; the ids to update are passed
		// separately.
		Device d = new Device(null);
		d.setData(CoreDeviceData.BLACKOUT, blackoutType);
		deviceService.updateDevices(d, deviceIds);
	}

	private void updateBlackoutData(BlackoutType blackoutType, String... deviceIds) {
		if (blackoutType == BlackoutType.NONE) {
			blackoutDao.remove(deviceIds);
		}
		else {
			// As in updateDevices, the record carries only the type, and the DAO receives the ids
			// separately.
			BlackoutData data = new BlackoutData(null, blackoutType);
			blackoutDao.upsert(data, deviceIds);
		}
	}

	public void onDbEvent(DbEvent event) {
		logger.debug("{}", event);
		// Only UPDATE operations on the licensedObjects collection are acted on; every other event
		// is logged and ignored. Any Throwable is caught and logged at warn, so a failure here
		// does not propagate back to the route.
		try {
			if (event.getCollection().equals("licensedObjects")
					&& event.getOperation() == DbOperation.UPDATE) {
				onLicensedObject(event.getId());
			}
		}
		catch (Throwable t) {
			logger.warn("error handling db event", t);
		}
	}

	/**
	 * Only an EXPIRED_LICENSE blackout is cleared. For example, a device blacked out as OFFLINE
	 * keeps that state when its license updates and is left to the offline check. A missing
	 * licensed object or a missing blackout record ends the call with nothing changed.
	 */
	private void onLicensedObject(final String id) {
		LicensedObject object = licenseService.retrieveLicensedObject(id);
		if (object == null) {
			logger.debug("licensed object not found: {}", id);
			return;
		}
		String deviceId = object.getObjectId();
		BlackoutData blackoutData = blackoutDao.find(deviceId);
		if (blackoutData != null
				&& blackoutData.getType() == BlackoutType.EXPIRED_LICENSE) {
			logger.debug("device is now licensed...clearing blackout status: {}", deviceId);
			blackout(deviceId, BlackoutType.NONE);
		}
	}

	private void scheduleOfflineCheck() {
		// The schedule is looked up by the name in the configuration; if it is not found, the
		// error is logged and no offline job is registered, so OFFLINE blackouts are then never
		// cleared automatically.
		Schedule schedule = scheduleService.retrieveSchedule(configuration.getCheckOfflineDevicesSchedule());
		if (schedule == null) {
			logger.error("could not find schedule for Blackout Service: {}",
					configuration.getCheckOfflineDevicesSchedule());
			return;
		}

		CheckOfflineDevices checkOfflineDevices = new CheckOfflineDevices();
		// This gives "blackout:checkOfflineDevices" as the job name; the job goes in JOB_GROUP so
		// that stopService can clear it by group.
		String name = String.format("%s:checkOfflineDevices", JOB_GROUP);
		checkOfflineDevices.setName(name);
		checkOfflineDevices.setGroup(JOB_GROUP);
		scheduler.schedule(checkOfflineDevices, schedule);
	}

	/**
	 * A non-static inner class, so it uses the outer instance's DAO, device service, ping service
	 * and configuration.
	 */
	private class CheckOfflineDevices extends Job {

		private final Logger logger = LoggerFactory.getLogger(CheckOfflineDevices.class);

		@Override
		public void execute() {
			// Every blackout record is loaded, and the OFFLINE ones are selected in memory.
			Iterable<BlackoutData> blackoutData = blackoutDao.find();
			StreamSupport.stream(blackoutData.spliterator(), false).filter(b -> b.getType() == BlackoutType.OFFLINE)
					.forEach(this::checkOfflineDevice);
		}

		private void checkOfflineDevice(BlackoutData blackoutData) {
			Device device = deviceService.retrieveDevice(blackoutData.getId());
			// A record whose device no longer exists is skipped and stays in the DAO.
			if (device == null) {
				logger.debug("offline device not found: {}", blackoutData.getId());
				return;
			}

			// Any failure resolving the address or pinging is logged at debug, and the blackout
			// stays, so the next scheduled run tries that device again.
			try {
				InetAddress address = InetAddress.getByName(device.getDataAsString(CoreDeviceData.IP_ADDRESS));
				boolean online = icmpPingService.ping(address, configuration.getPingTimeout().intValue());
				if (online) {
					logger.debug("device is back online...clearing blackout status: {}", device.getId());
					// Clearing through blackout(id, NONE) resets the device field and deletes the
					// blackout record in one step.
					blackout(device.getId(), BlackoutType.NONE);
				}
			}
			catch (Exception e) {
				logger.debug("could not ping offline device: {}", device.getId(), e);
			}
		}

	}

	/**
	 * Entry point for requests sent as messages; it always uses the multi-device overload, even
	 * when the request holds one id.
	 */
	public void blackout(BlackoutRequest request) {
		blackout(request.getBlackoutType(), request.getDeviceIds());
	}

	@Override
	public void stopService() {
		logger.info("Blackout Service stopped");
		blackoutServiceRoutes.stop();
		icmpPingService.stopService();
		// Removes every job in the blackout group, including the one scheduleOfflineCheck
		// registered, so a later restart schedules it again without a leftover copy.
		scheduler.clear(JOB_GROUP);
	}

}
