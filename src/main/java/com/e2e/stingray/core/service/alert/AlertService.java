/*
 * Declares the alert operations a managed service offers: adding, looking up, counting, updating
 * and removing alerts, plus the notes attached to an alert. Lookups select by alert id, rule,
 * object id, severity or time range. The overloads that return a Map group their results by object
 * id. Being a ManagedService, the implementation also has start and stop hooks, which it uses to
 * run its messaging route.
 */
package com.e2e.stingray.core.service.alert;

import com.e2e.stingray.core.data.model.alert.Alert;
import com.e2e.stingray.core.data.model.alert.AlertNote;
import com.e2e.stingray.core.data.model.alert.AlertSeverity;
import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.service.service.ManagedService;

import java.util.List;
import java.util.Map;

public interface AlertService extends ManagedService {
    void addAlert(Alert alert);

    Alert retrieveAlert(String id);

    Alert retrieveActiveAlert(String rule, String objectId);

    Alert retrieveActiveAlert(String rule, String objectId, AlertSeverity severity);

    Iterable<Alert> retrieveActiveAlerts();

    Iterable<Alert> retrieveActiveAlerts(String objectId);

    Map<String, List<Alert>> retrieveActiveAlerts(List<String> objects);

    /**
     * AlertServiceImpl answers this lookup as a range lookup whose start and end are both the
     * given timestamp.
     */
    Iterable<Alert> retrieveActiveAlerts(Timestamp timestamp);

    Iterable<Alert> retrieveActiveAlerts(String objectId, Timestamp timestamp);

    Map<String, List<Alert>> retrieveActiveAlerts(List<String> objects, Timestamp timestamp);

    Iterable<Alert> retrieveAlerts(Timestamp start, Timestamp end);

    Map<String, List<Alert>> retrieveAlerts(Timestamp start, Timestamp end, String... objects);

    Map<String, List<Alert>> retrieveAlerts(Timestamp start, String... objects);

    Iterable<Alert> retrieveAlerts(String objectId, Timestamp start, Timestamp end);

    Iterable<Alert> retrieveAlerts(String rule, String objectId, Timestamp start, Timestamp end);

    Iterable<Alert> retrieveActiveExtAlerts(String objectId);

    long countAlerts();

    /**
     * In AlertServiceImpl, an update that marks the alert cleared also publishes an
     * AlertClearedEvent.
     */
    void updateAlert(Alert alert);

    /**
     * alert supplies the new values, and alerts lists the ids of the alerts to apply them to.
     */
    void updateAlerts(Alert alert, String... alerts);

    void removeAlert(String id);

    void removeAlerts(String objectId);

    void removeAlerts(String... objectIds);

    void addNote(String id, AlertNote note);

    void updateNote(String id, AlertNote note);

    void removeNote(String id, String noteId);
}
