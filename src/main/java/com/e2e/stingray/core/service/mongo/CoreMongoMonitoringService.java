/*
 * Declares a single argument-free trigger, runMongoCollection, with no return value.
 */
package com.e2e.stingray.core.service.mongo;

public interface CoreMongoMonitoringService {

	void runMongoCollection();

}
