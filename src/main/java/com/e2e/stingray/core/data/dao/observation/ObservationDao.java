/*
 * Declares device observation persistence: range reads for one device by timestamp or by ObjectId
 * bounds, per-period reads up to a timestamp, and matching bulk deletes.
 */
package com.e2e.stingray.core.data.dao.observation;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.model.observation.DeviceObservation;

import org.bson.types.ObjectId;

public interface ObservationDao extends Dao<DeviceObservation> {

    Iterable<DeviceObservation> findByDevice(String id, Timestamp from, Timestamp to);

    Iterable<DeviceObservation> findByDevice(String id, ObjectId from, ObjectId to);

    Iterable<DeviceObservation> findByPeriod(String id, String period, Timestamp to);

    void removeByDevice(String id);

    void removeByPeriod(String id, String period, Timestamp to);

}
