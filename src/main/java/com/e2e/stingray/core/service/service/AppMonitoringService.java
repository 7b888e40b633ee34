/*
 * Managed service type that watches a same-named peer installation; its methods come only from
 * ManagedService.
 */
package com.e2e.stingray.core.service.service;

public interface AppMonitoringService extends ManagedService {

}
