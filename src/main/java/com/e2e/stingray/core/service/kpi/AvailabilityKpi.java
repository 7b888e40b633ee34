/*
 * KPI whose value is the mean availability across its devices.
 */
package com.e2e.stingray.core.service.kpi;

import com.e2e.stingray.core.data.model.device.CoreDeviceData;
import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.model.kpi.Kpi;
import com.e2e.stingray.core.data.model.kpi.KpiValue;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class AvailabilityKpi extends Kpi {

	/**
	 * Constructs a new KPI.
	 *
	 * @param name the name of the KPI
	 */
	@JsonCreator
	public AvailabilityKpi(@JsonProperty("name")String name) {
		super(name);
	}

	@Override
	public KpiValue calculate(List<Device> devices) {

		double totalAvailability = 0.0;
		int count = 0;

		// Devices without an availability reading are skipped, not counted as zero; e.g. 99.0,
		// 95.0 and a missing value average to 97.0.
		for(Device d : devices) {
			Double availability = d.getDataAsDouble(CoreDeviceData.AVAILABILITY);
			if (availability != null) {
				totalAvailability += availability;
				count++;
			}
		}

		if (count == 0) {
			// Null when no device reported availability, which KpiServiceImpl treats as no value
			// to submit.
			return null;
		}

		double availability = totalAvailability / count;

		KpiValue value = new KpiValue(getName());
		value.setData(CoreDeviceData.AVAILABILITY, Double.valueOf(availability));

		return value;
	}
}
