/*
 * Managed service that passes through a single component, or the subset of an iterable, only if it
 * judges the components licensed.
 */
package com.e2e.stingray.core.service.component;

import com.e2e.stingray.core.service.service.ManagedService;

public interface LicensedComponentService extends ManagedService {
    <T extends LicensedComponent> T get(T component);
    <T extends LicensedComponent> Iterable<T> get(Iterable<T> iterable);
}
