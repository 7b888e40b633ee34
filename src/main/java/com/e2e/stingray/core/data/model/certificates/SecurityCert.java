/*
 * Models a security certificate held by a device, reading its name and validity dates from the
 * DeviceObject data map. isExpired and daysTillExpired both read CERT_EXP_DATE and treat a missing
 * date as never expiring. Equality, hashing and printing use the name, start date and expiry date.
 */
package com.e2e.stingray.core.data.model.certificates;

import com.e2e.stingray.core.data.model.device.CoreDeviceData;
import com.e2e.stingray.core.data.model.device.DeviceObject;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Objects;

public class SecurityCert extends DeviceObject {

    @JsonCreator
    public SecurityCert(@JsonProperty("_id") String tag) {
        super(tag);
    }

    @JsonIgnore
    public boolean isExpired() {
        // Compares against the current time of day, so a certificate expiring later today is not
        // yet expired.
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime exp = getDataAsLocalDateTime(CoreDeviceData.CERT_EXP_DATE);
        return exp != null && exp.isBefore(now);
    }

    @JsonIgnore
    public int daysTillExpired() {
        LocalDate now = LocalDate.now();
        LocalDateTime exp = getDataAsLocalDateTime(CoreDeviceData.CERT_EXP_DATE);
        if (exp == null) {
            // no expiry date: never expires, consistent with isExpired()
            return Integer.MAX_VALUE;
        }
        // LocalDate.until converts the expiry to a date and drops its time, counting whole days:
        // with today the 10th and expiry on the 15th at 08:00 the result is 5.
        int daysTillExp = (int) now.until(exp, ChronoUnit.DAYS);
        // Past or same-day expiry clamps to 0, so this can return 0 while isExpired is still
        // false.
        return daysTillExp <= 0 ? 0 : daysTillExp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SecurityCert that = (SecurityCert) o;

        // Compares dates through getDataAsDate, as hashCode does, so equal certificates hash
        // alike.
        return Objects.equals(getDataAsString(CoreDeviceData.CERT_NAME), that.getDataAsString(CoreDeviceData.CERT_NAME)) &&
                Objects.equals(getDataAsDate(CoreDeviceData.CERT_FROM_DATE), that.getDataAsDate(CoreDeviceData.CERT_FROM_DATE)) &&
                Objects.equals(getDataAsDate(CoreDeviceData.CERT_EXP_DATE), that.getDataAsDate(CoreDeviceData.CERT_EXP_DATE));
    }

    @Override
    public int hashCode() {
        return Objects.hash(getDataAsString(CoreDeviceData.CERT_NAME), getDataAsDate(CoreDeviceData.CERT_FROM_DATE), getDataAsDate(CoreDeviceData.CERT_EXP_DATE));
    }

    @JsonIgnore
    @Override
    public String toString() {
        return "SecurityCert{" +
                "name=" + getDataAsString(CoreDeviceData.CERT_NAME) +
                ", fromDate=" + getDataAsDate(CoreDeviceData.CERT_FROM_DATE) +
                ", expDate=" + getDataAsDate(CoreDeviceData.CERT_EXP_DATE) +
                '}';
    }
}
