/*
 * Contract for resetting log levels and for switching a stored debug flag on or off.
 */
package com.e2e.stingray.core.service.log;

public interface LogService {

    void setLogLevel();

    void setDebugOn(boolean debugOn);

    boolean isDebugOn();
}
