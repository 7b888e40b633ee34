/*
 * Interface for applying one SSH ConfigChange to a device. Jackson stores the concrete class in
 * "_class", so a saved runner is read back as its implementing type; validate does nothing unless
 * an implementation overrides it.
 */
package com.e2e.stingray.core.data.model.changemanagement;

import com.e2e.stingray.core.data.model.device.Device;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, property = "_class")
public interface CommandRunner {

	void run(SshChangeRequest changeRequest, SshChangeConfig changeConfig, ConfigChange configChange, Device device);

	default void validate(SshChangeRequest changeRequest, SshChangeConfig changeConfig, ConfigChange configChange,
			Device device) {

	}

}
