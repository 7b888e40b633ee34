/*
 * Marks whether a service is waiting or running; nothing here defines transitions between the two.
 */
package com.e2e.stingray.core.data.model.service;

public enum ServiceState {
    WAITING,
    RUNNING
}
