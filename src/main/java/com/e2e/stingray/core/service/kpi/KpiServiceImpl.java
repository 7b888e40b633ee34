/*
 * Stores KPI definitions through KpiDao and recalculates all of them on a fixed schedule.
 * startService reads KpiServiceConfiguration and asks the TaskService to run calculateKpis at that
 * rate, starting immediately. Each cycle loads every stored Kpi, lets it compute a KpiValue from
 * its devices, and submits non-null values to the ObservationService. The three-argument lookup
 * queries that ObservationService by KPI name.
 */
package com.e2e.stingray.core.service.kpi;

import com.e2e.stingray.core.data.dao.kpi.KpiDao;
import com.e2e.stingray.core.data.model.configuration.KpiServiceConfiguration;
import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.model.kpi.Kpi;
import com.e2e.stingray.core.data.model.kpi.KpiValue;
import com.e2e.stingray.core.data.model.observation.DeviceObservation;
import com.e2e.stingray.core.service.configuration.ConfigurationService;
import com.e2e.stingray.core.service.observation.ObservationService;
import com.e2e.stingray.core.service.service.AbstractManagedService;
import com.e2e.stingray.core.service.task.Task;
import com.e2e.stingray.core.service.task.TaskService;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KpiServiceImpl extends AbstractManagedService implements KpiService {

	private static final Logger logger = LoggerFactory.getLogger(KpiServiceImpl.class);

	@Inject
	private KpiDao kpiDao;

	@Inject
	private ConfigurationService configurationService;

	@Inject
	private TaskService taskService;

	@Inject
	private ObservationService observationService;

	/**
	 * Guards against overlapping cycles when one calculation outlasts the interval.
	 */
	private final AtomicBoolean running = new AtomicBoolean(false);

	private Task task;

	@Override
	public void startService() {

		logger.info("KPI Service started");

		KpiServiceConfiguration configuration = configurationService.retrieveConfiguration(KpiServiceConfiguration.class);

		// Zero initial delay, so the first calculation runs as soon as the service starts.
		task = taskService.scheduleAtFixedRate(this::calculateKpis, 0L, configuration.getInterval().intValue(), configuration.getIntervalUnit());
	}

	@Override
	public void addKpi(Kpi kpi) {
		kpiDao.insert(kpi);
	}

	@Override
	public Kpi retrieveKpiObservations(String name) {
		return kpiDao.find(name);
	}

	@Override
	public Iterable<Kpi> retrieveKpis() {
		return kpiDao.find();
	}

	@Override
	public Iterable<DeviceObservation> retrieveKpiObservations(String name, Timestamp startTime, Timestamp endTime) {
		return observationService.retrieveObservations(name, startTime, endTime);
	}

	@Override
	public void updateKpi(Kpi kpi) {
		// Keyed by the Kpi's own name.
		kpiDao.update(kpi.getName(), kpi);
	}

	@Override
	public void removeKpi(String id) {
		kpiDao.remove(id);
	}

	private void calculateKpis() {

		// skip this cycle if the previous calculation has not finished yet
		if(!running.compareAndSet(false, true)) {
			logger.debug("KPIs are still running...");
			return;
		}

		try {
			Iterable<Kpi> kpis = retrieveKpis();

			// An exception from one KPI propagates out of this cycle, so later KPIs in the list
			// are not calculated this time.
			kpis.forEach(this::calculate);

		} finally {
			// Reset in finally so that a failed cycle does not block every later one.
			running.set(false);
		}
	}

	private void calculate(Kpi kpi) {

		logger.debug("calculating kpi: {}", kpi.getName());

		List<Device> devices = kpi.getDevices();
		// Each Kpi subclass computes its own value, such as AvailabilityKpi's average.
		KpiValue value = kpi.calculate(devices);

		if (value != null) {
			observationService.submitData(value);
		} else {
			logger.debug("KPI value was null: {}", kpi.getName());
		}
	}

	@Override
	public void stopService() {

		// Only the scheduled calculation is cancelled; stored KPIs are untouched.
		taskService.cancelTask(task);

		logger.info("KPI Service stopped");
	}
}
