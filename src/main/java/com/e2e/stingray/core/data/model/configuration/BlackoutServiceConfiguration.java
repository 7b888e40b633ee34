/*
 * Configuration named "blackoutService" holding a schedule string for checking offline devices and
 * a ping timeout. Both are nullable values passed through paired accessors without validation.
 */
package com.e2e.stingray.core.data.model.configuration;

public class BlackoutServiceConfiguration extends Configuration {
    private static final String NAME = "blackoutService";

    private String checkOfflineDevicesSchedule;
    private Integer pingTimeout;

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * The schedule is kept as an unparsed String; nothing here checks its format.
     */
    public String getCheckOfflineDevicesSchedule() {
        return checkOfflineDevicesSchedule;
    }

    public void setCheckOfflineDevicesSchedule(String checkOfflineDevicesSchedule) {
        this.checkOfflineDevicesSchedule = checkOfflineDevicesSchedule;
    }

    public Integer getPingTimeout() {
        return pingTimeout;
    }

    public void setPingTimeout(Integer pingTimeout) {
        this.pingTimeout = pingTimeout;
    }
}
