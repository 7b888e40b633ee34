/*
 * Managed service type whose NAME value matches the configuration id that AppMonitoringServiceImpl
 * listens for.
 */
package com.e2e.stingray.core.service.service;

public interface ServiceMonitoringService extends ManagedService {

    String NAME = "serviceMonitoring";
}
