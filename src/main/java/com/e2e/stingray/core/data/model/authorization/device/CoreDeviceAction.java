/*
 * The core's own device actions. Each constant exposes its name and a readable description through
 * SecureDeviceAction.
 */
package com.e2e.stingray.core.data.model.authorization.device;

/**
 * Device actions defined by the core.
 */
public enum CoreDeviceAction implements SecureDeviceAction {
    OWN("Own the device");

    private final String description;

    CoreDeviceAction(String description) {
        this.description = description;
    }

    @Override
    public String getName() {
        // The name is the enum constant itself, so renaming OWN changes the value other code sees.
        return name();
    }

    @Override
    public String getDescription() {
        return description;
    }
}
