/*
 * Marker contract for the managed service that schedules data aggregation.
 */
package com.e2e.stingray.core.service.data;

import com.e2e.stingray.core.service.service.ManagedService;

public interface DataManagementService extends ManagedService {
    
}
