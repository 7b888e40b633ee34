/*
 * Declares how audit events are recorded, queried and deleted. Events can be fetched by time
 * range, by a filter that is turned into a query predicate, or by a predicate directly. The Map
 * overload groups its results by each event's target id.
 */
package com.e2e.stingray.core.service.audit;

import com.e2e.stingray.core.data.model.audit.AuditEvent;
import com.e2e.stingray.core.data.model.audit.AuditEventFilter;
import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.model.query.SimplePredicate;

import java.util.List;
import java.util.Map;

public interface AuditService {
    void log(AuditEvent auditEvent);

    void log(AuditEvent... auditEvents);

    Iterable<AuditEvent> retrieveAuditEvents(Timestamp start, Timestamp end);

    Map<String, List<AuditEvent>> retrieveAuditEvents(Timestamp start, Timestamp end, String... ids);

    Iterable<AuditEvent> retrieveAuditEventsByFilter(AuditEventFilter filter);

    Iterable<AuditEvent> retrieveAuditEventsByPredicate(SimplePredicate predicate);

    void removeAuditEventsByFilter(AuditEventFilter filter);
}
