/*
 * Declares persistence for per-device observation totals addressed by device id, period kind and
 * period number, optionally a year. Also covers an in-place increment of one data field and bulk
 * removal by device.
 */
package com.e2e.stingray.core.data.dao.observation;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.device.DeviceData;
import com.e2e.stingray.core.data.model.observation.ObservationPeriod;
import com.e2e.stingray.core.data.model.observation.ObservationTotal;

public interface ObservationTotalDao extends Dao<ObservationTotal> {

    ObservationTotal findByDevice(String id, ObservationPeriod period, int periodId);

    ObservationTotal findByDevice(String id, ObservationPeriod period, int periodId, int year);

    void incByDevice(String id, ObservationPeriod period, int periodId, DeviceData data, double by);

    void removeByDevice(String id);

}
