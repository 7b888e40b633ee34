/*
 * Two-call contract for starting and stopping a group of services together.
 */
package com.e2e.stingray.core.service.service;

public interface ServiceManager {

    void startServices();

    void stopServices();
}
