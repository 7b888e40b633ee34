/*
 * Contract for storing KPI definitions and reading the observations that their periodic
 * calculation produces.
 */
package com.e2e.stingray.core.service.kpi;

import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.model.kpi.Kpi;
import com.e2e.stingray.core.data.model.observation.DeviceObservation;
import com.e2e.stingray.core.service.service.ManagedService;

public interface KpiService extends ManagedService {

	void addKpi(Kpi kpi);

	/**
	 * Returns one Kpi definition by name; the three-argument overload returns observations
	 * instead.
	 */
	Kpi retrieveKpiObservations(String name);

	Iterable<Kpi> retrieveKpis();

	Iterable<DeviceObservation> retrieveKpiObservations(String name, Timestamp startTime, Timestamp endTime);

	void updateKpi(Kpi kpi);

	void removeKpi(String id);
}
