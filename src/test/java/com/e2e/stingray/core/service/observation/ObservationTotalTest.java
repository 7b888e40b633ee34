/*
 * Adds two daily totals that differ only in device, updates each with its own availability, and
 * reads both back. An update that touched the wrong record would show as a swapped or overwritten
 * value.
 */
package com.e2e.stingray.core.service.observation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.e2e.stingray.core.TestProgram;
import com.e2e.stingray.core.data.model.device.CoreDeviceData;
import com.e2e.stingray.core.data.model.observation.ObservationPeriod;
import com.e2e.stingray.core.data.model.observation.ObservationTotal;
import com.e2e.stingray.core.service.ServiceLocator;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;

/**
 * Needs the servers of bin/services.
 */
class ObservationTotalTest {

    @Test
    void storedTotalsAreUpdatedByTheirOwnRecord() {
        TestProgram.start();
        ObservationTotalService service = ServiceLocator.getObservationTotalService();
        // Both totals are keyed by DAILY, 7 and the current year, so only the device tells them
        // apart.
        int year = LocalDate.now().getYear();
        for (String device : new String[]{"ot-1", "ot-2"}) {
            service.addObservationTotal(new ObservationTotal(device, ObservationPeriod.DAILY, 7, year));
        }

        for (String device : new String[]{"ot-1", "ot-2"}) {
            // Each total is read back before updating so the update carries the stored record,
            // with 10 set for ot-1 and 20 for ot-2.
            ObservationTotal total = service.retrieveObservationTotal(device, ObservationPeriod.DAILY, 7, year);
            total.setData(CoreDeviceData.AVAILABILITY, device.equals("ot-1") ? 10.0 : 20.0);
            service.updateObservationTotal(total);
        }

        assertEquals(10.0, service.retrieveObservationTotal("ot-1", ObservationPeriod.DAILY, 7, year)
                .getDataAsDouble(CoreDeviceData.AVAILABILITY));
        assertEquals(20.0, service.retrieveObservationTotal("ot-2", ObservationPeriod.DAILY, 7, year)
                .getDataAsDouble(CoreDeviceData.AVAILABILITY));
    }
}
