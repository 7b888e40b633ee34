/*
 * Declares the audit event queries: events in a time window, optionally narrowed to a set of
 * target ids.
 */
package com.e2e.stingray.core.data.dao.audit;

import com.e2e.stingray.core.data.dao.Dao;
import com.e2e.stingray.core.data.model.audit.AuditEvent;
import com.e2e.stingray.core.data.model.data.Timestamp;

public interface AuditDao extends Dao<AuditEvent> {

  Iterable<AuditEvent> find(Timestamp from, Timestamp to);

  Iterable<AuditEvent> findById(Timestamp from, Timestamp to, String... id);
}
