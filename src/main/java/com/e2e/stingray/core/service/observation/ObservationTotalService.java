/*
 * Declares per-device running totals, each identified by an ObservationPeriod, a period id and a
 * year. They can be added, fetched, incremented for one data value, replaced and removed by
 * device.
 */
package com.e2e.stingray.core.service.observation;

import com.e2e.stingray.core.data.model.device.DeviceData;
import com.e2e.stingray.core.data.model.observation.ObservationPeriod;
import com.e2e.stingray.core.data.model.observation.ObservationTotal;

public interface ObservationTotalService {
    void addObservationTotal(ObservationTotal observationTotal);

    ObservationTotal retrieveObservationTotal(String id);

    ObservationTotal retrieveObservationTotal(String deviceId, ObservationPeriod period, int periodId, int year);

    void incrementObservationTotal(String deviceId, ObservationPeriod period, int periodId, DeviceData data, double increment);

    void updateObservationTotal(ObservationTotal observationTotal);

    void removeObservationTotals(String deviceId);
}
