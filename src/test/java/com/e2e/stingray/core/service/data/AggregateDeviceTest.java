/*
 * Runs AggregateDevice once for device dev1 against a proxy ObservationService and checks how raw
 * observations are merged per interval. The proxy reads the source list and writes to the added
 * and removed lists. The test therefore fills source before run and inspects the other two lists
 * afterwards. CoreDeviceDataFixture.install and the ServiceLocator field write must both happen
 * before run.
 */
package com.e2e.stingray.core.service.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.model.device.CoreDeviceData;
import com.e2e.stingray.core.data.model.device.CoreDeviceDataFixture;
import com.e2e.stingray.core.data.model.networkinterface.NetworkInterface;
import com.e2e.stingray.core.data.model.observation.DeviceObservation;
import com.e2e.stingray.core.data.model.observation.Metric;
import com.e2e.stingray.core.service.ServiceLocator;
import com.e2e.stingray.core.service.observation.ObservationService;

import java.lang.reflect.Proxy;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.reflect.FieldUtils;
import org.junit.jupiter.api.Test;

class AggregateDeviceTest {

    private static final Timestamp BASE = new Timestamp(LocalDateTime.of(2024, 5, 1, 10, 0));

    private final List<DeviceObservation> source = new ArrayList<>();
    private final List<DeviceObservation> added = new ArrayList<>();
    /**
     * Holds the whole argument array of each removeObservationsByPeriod call; the first two
     * entries are checked as device id and period.
     */
    private final List<Object[]> removed = new ArrayList<>();

    /**
     * Builds a raw-period observation for dev1 at BASE plus the given minutes. Network interfaces
     * are set only when some are passed, so a call without them leaves that data absent.
     */
    private DeviceObservation observation(int minute, int availability, String name, NetworkInterface... nics) {
        DeviceObservation o = new DeviceObservation("dev1", "raw", BASE.plusMinutes(minute));
        o.setData(CoreDeviceData.AVAILABILITY, availability);
        o.setData(CoreDeviceData.NAME, name);
        if (nics.length > 0) {
            o.setData(CoreDeviceData.NETWORK_INTERFACES, List.of(nics));
        }
        return o;
    }

    private static NetworkInterface nic(String id, long bytes) {
        NetworkInterface n = new NetworkInterface(id);
        n.setData(CoreDeviceData.TOTAL_BYTES, bytes);
        return n;
    }

    @Test
    void observationsOfEachIntervalAreMergedIntoOneAndTheSourceIsPurged() throws Exception {
        CoreDeviceDataFixture.install();
        ObservationService observations = (ObservationService) Proxy.newProxyInstance(
                ObservationService.class.getClassLoader(), new Class<?>[] {ObservationService.class}, (p, m, args) -> {
                    if (m.getName().equals("retrieveObservationsByPeriod")) return source;
                    // Records each observation the aggregation stores. Any method other than the
                    // three handled ones throws, so an unexpected service call fails the test.
                    if (m.getName().equals("addObservation")) added.add((DeviceObservation) args[0]);
                    else if (m.getName().equals("removeObservationsByPeriod")) removed.add(args);
                    else throw new UnsupportedOperationException(m.getName());
                    return null;
                });
        // Puts the proxy into the observationService field of the object held in ServiceLocator's
        // private static services field; both names must match those fields.
        FieldUtils.writeField(FieldUtils.readStaticField(ServiceLocator.class, "services", true), "observationService",
                observations, true);

        source.add(observation(1, 100, "r1", nic("eth0", 10)));
        source.add(observation(5, 50, "r1b", nic("eth0", 30), nic("eth1", 5)));
        source.add(observation(20, 0, "r1c"));

        // With a 15-minute interval, minutes 1 and 5 fall into the interval ending at minute 15
        // and minute 20 into the one ending at minute 30, which gives the two results checked
        // below.
        Aggregator aggregator = new Aggregator("quarter");
        aggregator.setSource("raw");
        aggregator.setInterval(15);
        aggregator.setIntervalUnit(TimeUnit.MINUTES);
        aggregator.setAge(1);
        aggregator.setAgeUnit(TimeUnit.DAYS);
        CountDownLatch latch = new CountDownLatch(1);
        new AggregateDevice(aggregator, "dev1", latch).run();

        assertEquals(0, latch.getCount());
        assertEquals(2, added.size());
        DeviceObservation first = added.get(0);
        assertEquals("quarter", first.getPeriod());
        assertEquals(BASE.plusMinutes(15), first.getTimestamp());
        Metric availability = first.getDataAsMetric(CoreDeviceData.AVAILABILITY);
        // Availability values of 100 and 50 merge to count 2, sum 150, mean 75, min 50 and max
        // 100.
        assertEquals(List.of(2, 150.0, 75.0, 50.0, 100.0), List.of(availability.getCount(), availability.getSum(),
                availability.getValue(), availability.getMin(), availability.getMax()));
        // The merged name is taken from the later of the two observations.
        assertEquals("r1b", first.getDataAsString(CoreDeviceData.NAME));
        // eth0 averages 10 and 30 to 20, while eth1, seen only once, keeps its 5.
        assertEquals(20.0, first.getDataAsDouble("networkInterfaces[eth0].totalBytes"));
        assertEquals(5.0, first.getDataAsDouble("networkInterfaces[eth1].totalBytes"));

        DeviceObservation second = added.get(1);
        assertEquals(BASE.plusMinutes(30), second.getTimestamp());
        assertEquals(1, second.getDataAsMetric(CoreDeviceData.AVAILABILITY).getCount());
        assertEquals(0.0, second.getDataAsDouble(CoreDeviceData.AVAILABILITY));

        // The source data is purged with a single remove call for dev1 in the raw period.
        assertEquals(1, removed.size());
        assertEquals(List.of("dev1", "raw"), List.of(removed.get(0)[0], removed.get(0)[1]));
    }
}
