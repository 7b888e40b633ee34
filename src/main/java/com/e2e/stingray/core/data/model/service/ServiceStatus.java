package com.e2e.stingray.core.data.model.service;

/**
 * Describes the status of a service.
 */
public enum ServiceStatus {
	
    INSTALLED,
    
    RUNNING,

	/**
	 * Distinct from FAILED, so a stopped service is not thereby a failed one.
	 */
	NOT_RUNNING,
	
	FAILED
}
