/*
 * Marker type for the database change-event service; it adds nothing to ManagedService.
 */
package com.e2e.stingray.core.service.db;

import com.e2e.stingray.core.service.service.ManagedService;

public interface DbEventService extends ManagedService {
}
