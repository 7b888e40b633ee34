/*
 * Data access contract for syslog messages, adding time-range and per-device reads and bulk
 * deletes.
 */
package com.e2e.stingray.core.data.dao.syslog;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.model.syslog.SyslogMessage;

public interface SyslogDao extends Dao<SyslogMessage> {

    /**
     * Returns the messages logged between from and to.
     */
    Iterable<SyslogMessage> find(Timestamp from, Timestamp to);

    Iterable<SyslogMessage> findByDevice(String deviceId);

    Iterable<SyslogMessage> findByDevice(String deviceId, Timestamp from, Timestamp to);

    void remove(Timestamp from, Timestamp to);

    void removeByDevice(String deviceId);
}
