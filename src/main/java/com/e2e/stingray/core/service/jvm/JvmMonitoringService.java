/*
 * Service contract for JVM monitoring, started for a named service.
 */
package com.e2e.stingray.core.service.jvm;

import com.e2e.stingray.core.service.service.ManagedService;

public interface JvmMonitoringService extends ManagedService {

	void start(String serviceId);
}
