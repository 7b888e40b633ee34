/*
 * Application-scoped AuditService that stamps events with the current time and stores, queries and
 * removes them through an injected AuditDao. Calls that take a filter convert it to a predicate
 * before reaching the DAO. Lookups by id over a time range are grouped by target id.
 */
package com.e2e.stingray.core.service.audit;

import com.e2e.stingray.core.data.dao.audit.AuditDao;
import com.e2e.stingray.core.data.model.audit.AuditEvent;
import com.e2e.stingray.core.data.model.audit.AuditEventFilter;
import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.model.query.SimplePredicate;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

@ApplicationScoped
public class AuditServiceImpl implements AuditService {
    @Inject
    private AuditDao auditDao;

    @Override
    public void log(AuditEvent auditEvent) {
        // Any timestamp the caller set is overwritten, so the stored time is the moment log ran.
        auditEvent.setTimestamp(Timestamp.now());
        auditDao.insert(auditEvent);
    }

    @Override
    public void log(AuditEvent... auditEvents) {
        // Each event gets its own Timestamp.now() call, so times within one batch can differ
        // slightly. All events are stamped before the single batch insert.
        Arrays.stream(auditEvents).forEach(e -> e.setTimestamp(Timestamp.now()));
        auditDao.insert(auditEvents);
    }

    @Override
    public Iterable<AuditEvent> retrieveAuditEvents(Timestamp start, Timestamp end) {
        return auditDao.find(start, end);
    }

    @Override
    public Map<String, List<AuditEvent>> retrieveAuditEvents(Timestamp start, Timestamp end, String... ids) {
        return getEvents(auditDao.findById(start, end, ids));
    }

    @Override
    public Iterable<AuditEvent> retrieveAuditEventsByFilter(AuditEventFilter filter) {
        return auditDao.findByPredicate(filter.toPredicate());
    }

    @Override
    public Iterable<AuditEvent> retrieveAuditEventsByPredicate(SimplePredicate predicate) {
        return auditDao.findByPredicate(predicate);
    }

    @Override
    public void removeAuditEventsByFilter(AuditEventFilter filter) {
        auditDao.removeByPredicate(filter.toPredicate());
    }

    private Map<String, List<AuditEvent>> getEvents(Iterable<AuditEvent> events) {
        // Ids with no events are absent from the map, and an event with a null target id makes
        // groupingBy throw NullPointerException.
        return StreamSupport.stream(events.spliterator(), false)
                .collect(Collectors.groupingBy(AuditEvent::getTargetId));
    }
}
