/*
 * Template settings for building device reports. It mirrors DeviceReport's device selector,
 * predicate and time range, and adds Boolean flags named for editing each setting. The class only
 * stores these values. Every field is boxed and stays null until it is set, so callers must handle
 * null.
 */
package com.e2e.stingray.core.data.model.report.device;

import com.e2e.stingray.core.data.model.device.DeviceSelector;
import com.e2e.stingray.core.data.model.query.DevicePredicate;
import com.e2e.stingray.core.data.model.report.ReportTemplate;
import com.e2e.stingray.core.data.model.report.TimeRange;

public class DeviceReportTemplate extends ReportTemplate {
    /**
     * Same type that DeviceReport uses to choose devices over its time range.
     */
    private DeviceSelector deviceSelector;
    /**
     * In DeviceReport, a null predicate means no filtering of selected devices.
     */
    private DevicePredicate predicate;
    /**
     * Resolved into concrete timestamps only when a report runs, not here.
     */
    private TimeRange timeRange;
    /**
     * The four edit flags are stored and returned unchanged, and nothing here reads them.
     */
    private Boolean editDeviceSelector;
    private Boolean editPredicate;
    private Boolean editData;
    private Boolean editTimeRange;

    public DeviceSelector getDeviceSelector() {
        return deviceSelector;
    }

    public void setDeviceSelector(DeviceSelector deviceSelector) {
        this.deviceSelector = deviceSelector;
    }

    public DevicePredicate getPredicate() {
        return predicate;
    }

    public void setPredicate(DevicePredicate predicate) {
        this.predicate = predicate;
    }

    public TimeRange getTimeRange() {
        return timeRange;
    }

    public void setTimeRange(TimeRange timeRange) {
        this.timeRange = timeRange;
    }

    public Boolean isEditDeviceSelector() {
        return editDeviceSelector;
    }

    public void setEditDeviceSelector(Boolean editDeviceSelector) {
        this.editDeviceSelector = editDeviceSelector;
    }

    public Boolean isEditPredicate() {
        return editPredicate;
    }

    public void setEditPredicate(Boolean editPredicate) {
        this.editPredicate = editPredicate;
    }

    public Boolean isEditData() {
        return editData;
    }

    public void setEditData(Boolean editData) {
        this.editData = editData;
    }

    public Boolean isEditTimeRange() {
        return editTimeRange;
    }

    public void setEditTimeRange(Boolean editTimeRange) {
        this.editTimeRange = editTimeRange;
    }
}
