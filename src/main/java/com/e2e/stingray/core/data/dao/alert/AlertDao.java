/*
 * Extends the generic contract with alert-specific access. Alerts are looked up by the object they
 * concern, by rule and severity, as active ones only, or within a start and end window. Alerts can
 * also be removed by object id. Notes embedded in one alert are added, replaced or removed by
 * their note id.
 */
package com.e2e.stingray.core.data.dao.alert;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.alert.Alert;
import com.e2e.stingray.core.data.model.alert.AlertNote;
import com.e2e.stingray.core.data.model.alert.AlertSeverity;
import com.e2e.stingray.core.data.model.data.Timestamp;

public interface AlertDao extends Dao<Alert> {
    Alert findActive(String rule, String objectId);
    Alert findActive(String rule, String objectId, AlertSeverity severity);
    Iterable<Alert> findActive();
    Iterable<Alert> findActiveById(String objectId);
    Iterable<Alert> findActiveById(String... objectIds);
    /**
     * In AlertDaoImpl a window selects alerts overlapping it, not only those raised inside it.
     */
    Iterable<Alert> find(Timestamp start, Timestamp end);
    Iterable<Alert> findById(Timestamp start, Timestamp end, String... objectIds);
    Iterable<Alert> findById(Timestamp start, String... objectIds);
    Iterable<Alert> findById(String objectId, Timestamp start, Timestamp end);
    Iterable<Alert> findByRule(String rule, String objectId, Timestamp start, Timestamp end);
    Iterable<Alert> findActiveExtById(String objectId);

    void removeById(String objectId);
    void removeById(String... objectIds);

    void addNote(String id, AlertNote note);
    void updateNote(String id, String noteId, AlertNote note);
    void removeNote(String id, String noteId);
}
