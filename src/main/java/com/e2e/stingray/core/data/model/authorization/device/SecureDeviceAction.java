/*
 * Marker type that lets device rule builders accept only device actions.
 */
package com.e2e.stingray.core.data.model.authorization.device;

import com.e2e.stingray.core.data.model.authorization.SecureAction;

public interface SecureDeviceAction extends SecureAction {}
