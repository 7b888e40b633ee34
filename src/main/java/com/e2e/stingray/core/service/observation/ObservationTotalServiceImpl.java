/*
 * Maintains per-device totals through ObservationTotalDao, and most methods delegate directly. The
 * exception is incrementObservationTotal, which finds the record for a device, period and period
 * id without regard to year. If that record belongs to another calendar year it is deleted. A
 * fresh record for the current year is inserted when none remains, and then the DAO adds the
 * increment to the given data value.
 */
package com.e2e.stingray.core.service.observation;

import com.e2e.stingray.core.data.dao.observation.ObservationTotalDao;
import com.e2e.stingray.core.data.model.device.DeviceData;
import com.e2e.stingray.core.data.model.observation.ObservationPeriod;
import com.e2e.stingray.core.data.model.observation.ObservationTotal;

import java.time.LocalDate;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

@ApplicationScoped
public class ObservationTotalServiceImpl implements ObservationTotalService {

    @Inject private ObservationTotalDao observationTotalDao;

    @Override
    public void addObservationTotal(ObservationTotal observationTotal) {
        observationTotalDao.insert(observationTotal);
    }

    @Override
    public ObservationTotal retrieveObservationTotal(String id) {
        return observationTotalDao.find(id);
    }

    @Override
    public ObservationTotal retrieveObservationTotal(String deviceId, ObservationPeriod period,
                                                     int periodId, int year) {
        return observationTotalDao.findByDevice(deviceId, period, periodId, year);
    }

    @Override
    public void incrementObservationTotal(String deviceId, ObservationPeriod period, int periodId,
                                          DeviceData data, double increment) {
        // This lookup leaves the year out so that a record from a previous year is still found and
        // can be reset.
        ObservationTotal observationTotal = observationTotalDao
                .findByDevice(deviceId, period, periodId);

        // Remove existing entry if different year.
        int year = LocalDate.now().getYear();
        // With current year Y and a stored record from Y-1, the old record is removed, so the
        // total starts again from an empty record for Y.
        if (observationTotal != null && observationTotal.getYear() != year) {
            observationTotalDao.remove(observationTotal.getDbId());
            observationTotal = null;
        }

        if (observationTotal == null) {
            observationTotal = new ObservationTotal(deviceId, period, periodId, year);
            // Inserted before incByDevice so the increment has a record to update.
            observationTotalDao.insert(observationTotal);
        }

        // The increment is matched by device, period and period id in the DAO, not through the
        // object fetched above.
        observationTotalDao.incByDevice(deviceId, period, periodId, data, increment);
    }

    @Override
    public void updateObservationTotal(ObservationTotal observationTotal) {
        // Replaces the record by its database id, so the total must already have been stored.
        observationTotalDao.update(observationTotal.getDbId(), observationTotal);
    }

    @Override
    public void removeObservationTotals(String deviceId) {
        observationTotalDao.removeByDevice(deviceId);
    }
}
