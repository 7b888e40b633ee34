/*
 * Holds a device's totals for one period, identified by the period kind, a periodId and a year,
 * and stored in Mongo under its own _id. The constructor is the Jackson entry point and those
 * identifying fields are final, so a total stays bound to one period. getAverage divides a stored
 * total by a stored count.
 */
package com.e2e.stingray.core.data.model.observation;

import com.e2e.stingray.core.data.model.device.DeviceData;
import com.e2e.stingray.core.data.model.device.DeviceObject;
import com.e2e.stingray.core.data.mongo.MongoId;
import com.e2e.stingray.core.data.mongo.MongoObjectId;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * To compute an average, divide the total by the count.
 */
public class ObservationTotal extends DeviceObject {

    @MongoId
    @MongoObjectId
    private String _id;
    private final ObservationPeriod period;
    /**
     * Needs the year beside it because ids from ObservationPeriod.id repeat every year.
     */
    private final Integer periodId;
    private final Integer year;

    @JsonCreator
    public ObservationTotal(@JsonProperty("id") String deviceId,
                          @JsonProperty("period") ObservationPeriod period,
                          @JsonProperty("periodId") Integer periodId,
                          @JsonProperty("year") Integer year) {
        super(deviceId);
        this.period = period;
        this.periodId = periodId;
        this.year = year;
    }

    public String getDbId() {
        return _id;
    }

    public void setDbId(String id) {
        this._id = id;
    }

    public ObservationPeriod getPeriod() {
        return period;
    }

    public Integer getPeriodId() {
        return periodId;
    }

    public Integer getYear() {
        return year;
    }

    /**
     * Returns null if either value cannot be read as a number. The count is truncated to int
     * first, so total 10 with count 4 gives 2.5, count 2.7 acts as 2, and count 0 yields Infinity
     * or NaN instead of throwing.
     */
    public Double getAverage(DeviceData total, DeviceData count) {
        Number t = getDataAsNumber(total);
        Number c = getDataAsNumber(count);
        if (t == null || c == null) {
            return null;
        } else {
            return t.doubleValue()/c.intValue();
        }
    }
}
