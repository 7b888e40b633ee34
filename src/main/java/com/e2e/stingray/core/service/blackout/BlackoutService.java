/*
 * Contract for setting or clearing a blackout state on one device or on several at once, run as a
 * managed service.
 */
package com.e2e.stingray.core.service.blackout;

import com.e2e.stingray.core.data.model.blackout.BlackoutType;
import com.e2e.stingray.core.service.service.ManagedService;

public interface BlackoutService extends ManagedService {

	public void blackout(String deviceId, BlackoutType blackoutType);

	public void blackout(BlackoutType blackoutType, String... deviceIds);

}
