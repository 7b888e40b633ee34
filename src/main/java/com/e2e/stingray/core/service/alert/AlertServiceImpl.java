/*
 * Implements AlertService by handing storage to an injected AlertDao and announcing cleared alerts
 * over Apache Camel. startService starts the route in AlertServiceRoutes, which takes messages
 * from direct:alertService and forwards them to a JMS topic. Updates that mark alerts cleared send
 * an AlertClearedEvent through the producer bound to that endpoint, so sending relies on that
 * route running. Lookups across several objects come back from the DAO as a flat Iterable, and
 * getAlerts groups them here into lists keyed by object id.
 */
package com.e2e.stingray.core.service.alert;

import com.e2e.stingray.core.data.dao.alert.AlertDao;
import com.e2e.stingray.core.data.model.alert.Alert;
import com.e2e.stingray.core.data.model.alert.AlertNote;
import com.e2e.stingray.core.data.model.alert.AlertSeverity;
import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.service.ServiceException;
import com.e2e.stingray.core.service.service.AbstractManagedService;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

import org.apache.camel.EndpointInject;
import org.apache.camel.ProducerTemplate;
import org.apache.commons.lang3.BooleanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ApplicationScoped
public class AlertServiceImpl extends AbstractManagedService implements AlertService {
    private static final Logger logger = LoggerFactory.getLogger(AlertServiceImpl.class);

    @Inject
    private AlertDao alertDao;

    @Inject
    @AlertServiceRoute
    private AlertServiceRoutes alertServiceRoutes;

    /**
     * Camel injects a ProducerTemplate whose default endpoint is direct:alertService, the route's
     * input, so sendBody needs no URI.
     */
    @EndpointInject(uri = "direct:alertService")
    private ProducerTemplate producer;

    @Override
    public void startService() {
        logger.info("Alert Service started");
        try {
            alertServiceRoutes.start();
        } catch(Exception e) {
            // Any startup failure is wrapped, so callers see a ServiceException with the cause
            // attached.
            throw new ServiceException("Could not start Alert Service", e);
        }
    }

    @Override
    public void addAlert(Alert alert) {
        alertDao.insert(alert);
    }

    @Override
    public Alert retrieveAlert(String id) {
        return alertDao.find(id);
    }

    @Override
    public Alert retrieveActiveAlert(String rule, String objectId) {
        return alertDao.findActive(rule, objectId);
    }

    @Override
    public Alert retrieveActiveAlert(String rule, String objectId, AlertSeverity severity) {
        return alertDao.findActive(rule, objectId, severity);
    }

    @Override
    public Iterable<Alert> retrieveActiveAlerts() {
        return alertDao.findActive();
    }

    @Override
    public Iterable<Alert> retrieveActiveAlerts(String objectId) {
        return alertDao.findActiveById(objectId);
    }

    @Override
    public Map<String, List<Alert>> retrieveActiveAlerts(List<String> objects) {
        // The list becomes an array for the varargs DAO call. Object ids with no active alerts get
        // no key in the result map, rather than an empty list.
        return getAlerts(alertDao.findActiveById(objects.toArray(new String[0])));
    }

    @Override
    public Iterable<Alert> retrieveActiveAlerts(Timestamp timestamp) {
        // An alert active at timestamp is looked up as the range from timestamp to timestamp.
        return retrieveAlerts(timestamp, timestamp);
    }

    @Override
    public Iterable<Alert> retrieveActiveAlerts(String objectId, Timestamp timestamp) {
        return retrieveAlerts(objectId, timestamp, timestamp);
    }

    @Override
    public Map<String, List<Alert>> retrieveActiveAlerts(List<String> objects, Timestamp timestamp) {
        return retrieveAlerts(timestamp, timestamp, objects.toArray(new String[0]));
    }

    @Override
    public Iterable<Alert> retrieveAlerts(Timestamp start, Timestamp end) {
        return alertDao.find(start, end);
    }

    @Override
    public Map<String, List<Alert>> retrieveAlerts(Timestamp start, Timestamp end, String... objects) {
        return getAlerts(alertDao.findById(start, end, objects));
    }

    @Override
    public Map<String, List<Alert>> retrieveAlerts(Timestamp start, String... objects) {
        return getAlerts(alertDao.findById(start, objects));
    }

    @Override
    public Iterable<Alert> retrieveAlerts(String objectId, Timestamp start, Timestamp end) {
        return alertDao.findById(objectId, start, end);
    }

    @Override
    public Iterable<Alert> retrieveAlerts(String rule, String objectId, Timestamp start, Timestamp end) {
        return alertDao.findByRule(rule, objectId, start, end);
    }

    @Override
    public Iterable<Alert> retrieveActiveExtAlerts(String objectId) {
        return alertDao.findActiveExtById(objectId);
    }

    @Override
    public long countAlerts() {
        return alertDao.count();
    }

    @Override
    public void updateAlert(Alert alert) {
        alertDao.update(alert.getId(), alert);

        // BooleanUtils.isTrue treats a null flag as false, so only an explicit true sends the
        // event. The DAO update runs first, so the event follows the stored change.
        if(BooleanUtils.isTrue(alert.isCleared())) {
            sendAlertClearedEvent(alert.getId());
        }
    }

    @Override
    public void updateAlerts(Alert alert, String... alerts) {
        alertDao.update(alert, alerts);

        if(BooleanUtils.isTrue(alert.isCleared())) {
            // One event goes out for each id in alerts, not for the template alert itself; an
            // empty alerts array sends nothing.
            Arrays.stream(alerts).forEach(this::sendAlertClearedEvent);
        }
    }

    @Override
    public void removeAlert(String id) {
        alertDao.remove(id);
    }

    @Override
    public void removeAlerts(String objectId) {
        alertDao.removeById(objectId);
    }

    @Override
    public void removeAlerts(String... objectIds) {
        alertDao.removeById(objectIds);
    }

    @Override
    public void addNote(String id, AlertNote note) {
        alertDao.addNote(id, note);
    }

    @Override
    public void updateNote(String id, AlertNote note) {
        // The note's own id selects which note under alert id is replaced.
        alertDao.updateNote(id, note.getId(), note);
    }

    @Override
    public void removeNote(String id, String noteId) {
        alertDao.removeNote(id, noteId);
    }

    private Map<String, List<Alert>> getAlerts(Iterable<Alert> alerts) {
        // Keeps the DAO's order within each list, while key order is unspecified. An alert with a
        // null object id makes groupingBy throw NullPointerException.
        return StreamSupport.stream(alerts.spliterator(), false)
                .collect(Collectors.groupingBy(Alert::getObjectId));
    }

    private void sendAlertClearedEvent(String id) {
        logger.info("send alert cleared event: {}", id);
        producer.sendBody(new AlertClearedEvent(id));
    }

    @Override
    public void stopService() {
        logger.info("Alert Service stopped");
        // Stops the route so that no further cleared events are forwarded to the topic.
        alertServiceRoutes.stop();
    }
}
