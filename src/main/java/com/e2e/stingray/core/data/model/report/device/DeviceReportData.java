/*
 * Holds one device together with the observations and alerts gathered for it. The lists are kept
 * by reference, so DeviceReport can append derived observations to the same list it passed in.
 * When a data filter is used, the alerts list is empty.
 */
package com.e2e.stingray.core.data.model.report.device;

import com.e2e.stingray.core.data.model.alert.Alert;
import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.model.observation.DeviceObservation;

import java.util.List;

public class DeviceReportData {
    private final Device device;
    private final List<DeviceObservation> observations;
    private final List<Alert> alerts;

    public DeviceReportData(Device device, List<DeviceObservation> observations, List<Alert> alerts) {
        this.device = device;
        this.observations = observations;
        this.alerts = alerts;
    }

    public Device getDevice() {
        return device;
    }

    public List<DeviceObservation> getObservations() {
        return observations;
    }

    public List<Alert> getAlerts() {
        return alerts;
    }
}
