/*
 * Rolls one target's old observations from a source series up into per-interval summary
 * observations stored under the aggregator's name, then deletes the source observations for that
 * period. run computes one cutoff from the aggregator's age settings and uses it for both the read
 * and the delete. ObservationIterator splits the retrieved observations into runs that share an
 * interval, and aggregateData merges each run into one new observation. Grouping only joins
 * neighbouring observations, so it relies on the retrieval returning them in timestamp order. The
 * latch belongs to the Aggregator that created this task, which waits for one count per target.
 */
package com.e2e.stingray.core.service.data;

import com.e2e.stingray.common.util.ListUtils;
import com.e2e.stingray.core.data.model.data.CoreDataProperty;
import com.e2e.stingray.core.data.model.data.DataType;
import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.model.device.DeviceData;
import com.e2e.stingray.core.data.model.device.DeviceObject;
import com.e2e.stingray.core.data.model.device.ValueType;
import com.e2e.stingray.core.data.model.observation.DeviceObservation;
import com.e2e.stingray.core.data.model.observation.Metric;
import com.e2e.stingray.core.data.util.TimestampUtils;
import com.e2e.stingray.core.service.ServiceLocator;
import com.e2e.stingray.core.service.observation.ObservationService;
import com.google.common.collect.Iterators;
import com.google.common.collect.PeekingIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.commons.lang3.BooleanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AggregateDevice implements Runnable {
    private static final Logger logger = LoggerFactory.getLogger(AggregateDevice.class);
    private final Aggregator aggregator;
    private final String deviceId;
    private final CountDownLatch countDownLatch;
    private final ObservationService observationService;
    
    public AggregateDevice(Aggregator aggregator, String deviceId, CountDownLatch countDownLatch) {
        this.aggregator = aggregator;
        this.deviceId = deviceId;
        this.countDownLatch = countDownLatch;
        // The service is looked up once, at construction, and reused by every step of run.
        this.observationService = ServiceLocator.getObservationService();
    }
    
    @Override
    public void run() {
        try {
            logger.debug("start aggregator: {}", deviceId);

            // Computing the cutoff once means the aggregated period and the deleted period are the
            // same, even if the clock moves on while aggregation runs.
            Timestamp end = getEndTime();
            Integer interval = aggregator.getInterval();
            // With a null or non-positive interval nothing is aggregated, but the delete below
            // still runs, so such an aggregator only purges old source data.
            if (interval != null && interval > 0) {
                aggregate(end);
            }

            observationService.removeObservationsByPeriod(deviceId, aggregator.getSource(), end);

            logger.debug("end aggregator: {}", deviceId);
        } finally {
            // Counting down in finally releases the waiting Aggregator even when aggregation or
            // the delete throws.
            countDownLatch.countDown();
        }
    }
    
    /**
     * Truncates the current time through TimestampUtils to the age unit, then steps back by age
     * units. Any unit other than MINUTES or HOURS, SECONDS included, is handled as days, and the
     * day truncation does not use age.
     */
    private Timestamp getEndTime() {
        Timestamp now = Timestamp.now();
        Integer age = aggregator.getAge();
        switch (aggregator.getAgeUnit()) {
	        case MINUTES:
	            return TimestampUtils.getMinuteTimestamp(now, age).minusMinutes(age);
	        case HOURS:
	            return TimestampUtils.getHourTimestamp(now, age).minusHours(age);
	        default:
	            return TimestampUtils.getDayTimestamp(now).minusDays(age);
        }
    }
    
    private void aggregate(Timestamp endTime) {
        Iterable<DeviceObservation> observations = observationService.retrieveObservationsByPeriod(deviceId, aggregator.getSource(), endTime);
        // Each group of observations from the iterator becomes exactly one stored summary
        // observation.
        new ObservationIterator(observations).forEachRemaining(this::aggregate);
    }
    
    /**
     * The group always holds at least one element, because the iterator adds the observation it
     * consumes first. The summary is stamped with the end of the interval containing the first
     * observation. For example, with a 15-minute interval, a group whose interval starts at S is
     * stamped S plus 15 minutes.
     */
    private void aggregate(List<DeviceObservation> observations) {
        DeviceObservation data = new DeviceObservation(deviceId,
                                                       aggregator.getName(),
                                                       getIntervalEndTime(getIntervalStartTime(observations.get(0).getTimestamp())));
        for (DeviceObservation o : observations) {
            // The cast holds because aggregateData returns d1 whenever d1 is non-null, and data
            // starts as the new observation.
            data = (DeviceObservation) aggregateData(data, o);
        }
        observationService.addObservation(data);
    }
    
    /**
     * Merges d2's values into d1 in place and returns d1. Keys present only in d1 are kept. Each
     * of d2's keys is looked up in the device data service to choose a rule: metrics are combined,
     * nested objects are merged recursively, and DeviceObject lists are merged unless MERGE is
     * explicitly false. Any other value is overwritten, so within a group the last observation's
     * value wins. When d1 is null, d2 itself is returned.
     */
    private DeviceObject aggregateData(DeviceObject d1, DeviceObject d2) {
        if (d1 == null) {
            return d2;
        }
        
        d2.getData().forEach(d -> {
            DeviceData data = ServiceLocator.getDeviceDataService().getData(d);
            if (data.getValueType() == ValueType.METRIC) {
                d1.setData(d, aggregateMetric(data, d1, d2));
            } else if (data.getDataType() == DataType.OBJECT) {
                d1.setData(d, aggregateData((DeviceObject) d1.getDataAsObject(data), (DeviceObject) d2.getDataAsObject(data)));
            } else if (data.getDataType() == DataType.LIST &&
                       DeviceObject.class.isAssignableFrom(data.getType()) && 
                       !BooleanUtils.isFalse(data.getDataAsBoolean(CoreDataProperty.MERGE))) {
                d1.setData(d, aggregateObservationList(data, d1, d2));
            } else {
                d1.setData(d, d2.getData(data));
            }
        });
        return d1;
    }
    
    /**
     * Updates m1 in place. Example: m1 has count 2, sum 10, min 3, max 7 and m2 has count 1, sum
     * 8, min 8, max 8, giving count 3, sum 18, min 3, max 8 and value 6. The value is recomputed
     * from the running sum and count. When m1 is null, the m2 instance is returned.
     */
    private Metric aggregateMetric(DeviceData data, DeviceObject d1, DeviceObject d2) {
        Metric m1 = d1.getDataAsMetric(data);
        Metric m2 = d2.getDataAsMetric(data);
        if (m1 == null) {
            return m2;
        }

        m1.setCount(m1.getCount() + m2.getCount());
        m1.setSum(m1.getSum() + m2.getSum());
        m1.setMin(Math.min(m1.getMin(), m2.getMin()));
        m1.setMax(Math.max(m1.getMax(), m2.getMax()));
        m1.setValue(m1.getSum() / m1.getCount());
        
        return m1;
    }
    
    /**
     * Elements are matched by equals. Matched pairs are merged, unmatched l1 elements are kept,
     * and l2 elements not found in l1 are appended. A null or empty l1 returns l2 as is.
     */
    private List<DeviceObject> aggregateObservationList(DeviceData data, DeviceObject d1, DeviceObject d2) {
        List<DeviceObject> l1 = d1.getDataAsList(data);
        List<DeviceObject> l2 = d2.getDataAsList(data);
        
        if (ListUtils.isNullOrEmpty(l1)) {
            return l2;
        }
        
        List<DeviceObject> observations = new ArrayList<>();
        l1.forEach(o1 -> {
            DeviceObject o2 = l2 == null ? null : findObject(l2, o1);
            if (o2 == null) {
                observations.add(o1);
            } else {
                observations.add(aggregateData(o1, o2));
            }
        });

        if (ListUtils.isNotNullAndNotEmpty(l2)) {
            // contains uses equals, as findObject does, so l2 elements already merged above are
            // not added a second time.
            l2.stream()
              .filter(o2 -> !l1.contains(o2))
              .forEach(observations::add);
        }
        
        return observations;
    }
    
    private DeviceObject findObject(List<DeviceObject> objects, DeviceObject data) {
        return objects.stream().filter(o -> o.equals(data)).findFirst().orElse(null);
    }
    
    /**
     * The start of the interval that contains timestamp. For days, the truncation ignores the
     * interval count, but getIntervalEndTime still adds interval days.
     */
    private Timestamp getIntervalStartTime(Timestamp timestamp) {
        Integer interval = aggregator.getInterval();
        switch (aggregator.getIntervalUnit()) {
            case MINUTES:
                return TimestampUtils.getMinuteTimestamp(timestamp, interval);
            case HOURS:
                return TimestampUtils.getHourTimestamp(timestamp, interval);
            default:
                return TimestampUtils.getDayTimestamp(timestamp);
        }
    }
    
    private Timestamp getIntervalEndTime(Timestamp timestamp) {
        Integer interval = aggregator.getInterval();
        switch (aggregator.getIntervalUnit()) {
            case MINUTES:
                return timestamp.plusMinutes(interval);
            case HOURS:
                return timestamp.plusHours(interval);
            default:
                return timestamp.plusDays(interval);
        }
    }
    
    /**
     * The interval is half-open: an observation exactly at end belongs to the next interval.
     */
    private boolean isInInterval(DeviceObservation observation, Timestamp start, Timestamp end) {
        Timestamp timestamp = observation.getTimestamp();
        return timestamp.isOnOrAfter(start) && timestamp.isBefore(end);
    }
    
    // Groups consecutive observations that fall into the same aggregation interval.
    private class ObservationIterator implements Iterator<List<DeviceObservation>> {
        private final PeekingIterator<DeviceObservation> iter;
        
        ObservationIterator(Iterable<DeviceObservation> observations) {
            // Peeking lets next() test the following observation without consuming it, so the
            // first observation of the next group stays available.
            this.iter = Iterators.peekingIterator(observations.iterator());
        }
        
        @Override
        public boolean hasNext() {
            return iter.hasNext();
        }

        @Override
        public List<DeviceObservation> next() {
            List<DeviceObservation> observations = new ArrayList<>();
            
            DeviceObservation observation = iter.next(); 
            Timestamp start = getIntervalStartTime(observation.getTimestamp());
            Timestamp end = getIntervalEndTime(start);
            
            observations.add(observation);
            // Grouping stops at the first observation outside the current interval. A later
            // observation that falls back into that interval starts a new group.
            while (iter.hasNext() && isInInterval(iter.peek(), start, end)) {
                observations.add(iter.next());
            }
            
            return observations;
        }
    }
}
