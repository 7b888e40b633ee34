/*
 * Integration test: one blackout call naming two device ids must leave an OFFLINE BlackoutData
 * record for each device in BlackoutDao. The program and its HA services must be up before the
 * call.
 */
package com.e2e.stingray.core.service.blackout;

import static com.e2e.stingray.core.TestProgram.await;
import static com.e2e.stingray.core.TestProgram.bean;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.e2e.stingray.core.TestProgram;
import com.e2e.stingray.core.data.dao.blackout.BlackoutDao;
import com.e2e.stingray.core.data.model.blackout.BlackoutData;
import com.e2e.stingray.core.data.model.blackout.BlackoutType;
import com.e2e.stingray.core.service.ServiceLocator;

import org.junit.jupiter.api.Test;

/**
 * Needs the servers of bin/services.
 */
class BlackoutServiceTest {

    @Test
    void blackoutOfSeveralDevicesIsStoredForEachOfThem() throws Exception {
        TestProgram.start();
        TestProgram.awaitHaServices();
        BlackoutDao blackouts = bean(BlackoutDao.class);

        ServiceLocator.getBlackoutService().blackout(BlackoutType.OFFLINE, "bo-1", "bo-6");

        // Waits, with a limit of 10, for the first record before reading both records.
        await(() -> blackouts.find("bo-1") != null, 10);
        for (String device : new String[]{"bo-1", "bo-6"}) {
            BlackoutData data = blackouts.find(device);
            // A missing record gives a null type, so the failure message names the device instead
            // of throwing.
            assertEquals(BlackoutType.OFFLINE, data != null ? data.getType() : null, device);
        }
    }
}
