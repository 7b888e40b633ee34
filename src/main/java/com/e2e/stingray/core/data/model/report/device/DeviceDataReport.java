/*
 * Builds UTF-8 CSV bytes. run writes a header of id, name, an optional timestamp and one column
 * per requested data, then walks the devices that the DeviceReport base returns. Each device's
 * observations are sorted by time, so DETAIL rows come out in time order and SUMMARY can pick the
 * last observation holding each data. setData must be called before run.
 */
package com.e2e.stingray.core.data.model.report.device;

import com.e2e.stingray.core.data.model.device.CoreDeviceData;
import com.e2e.stingray.core.data.model.observation.DeviceObservation;
import com.e2e.stingray.core.data.model.report.ReportContent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * The chosen device data of the selected devices over the report's time range, as CSV. A SUMMARY
 * has one row per device with the latest value of each data in the range (derived data, such as
 * averageAvailability, is calculated for the range); a DETAIL has one row per observation that
 * holds any of the data.
 */
public class DeviceDataReport extends DeviceReport {

    private Set<String> data;

    public void setData(Set<String> data) {
        this.data = data;
    }

    @Override
    public byte[] run() {
        // Fixes the column order once, so the header and every row walk the same list.
        List<String> columns = new ArrayList<>(data);
        boolean detail = getContent() == ReportContent.DETAIL;
        StringBuilder csv = new StringBuilder("id,name");
        if (detail) {
            csv.append(",timestamp");
        }
        columns.forEach(c -> csv.append(',').append(StringEscapeUtils.escapeCsv(c)));
        // Rows end with CRLF, as RFC 4180 CSV expects.
        csv.append("\r\n");

        initReportData(data);
        for (DeviceReportData reportData : getReportDevices(data)) {
            String device = StringEscapeUtils.escapeCsv(reportData.getDevice().getId()) + ","
                    + StringEscapeUtils.escapeCsv(reportData.getDevice().getDataAsString(CoreDeviceData.NAME));
            // Copied into a new list so that sorting leaves the list held by the report data
            // untouched.
            List<DeviceObservation> observations = new ArrayList<>(reportData.getObservations());
            observations.sort(Comparator.comparing(DeviceObservation::getTimestamp));
            if (detail) {
                for (DeviceObservation o : observations) {
                    // An observation holding none of the chosen data is skipped, so DETAIL never
                    // writes an all-empty row.
                    if (columns.stream().anyMatch(c -> o.getData(c) != null)) {
                        csv.append(device).append(',').append(o.getTimestamp());
                        columns.forEach(c -> csv.append(',').append(value(o, c)));
                        csv.append("\r\n");
                    }
                }
            } else {
                csv.append(device);
                for (String c : columns) {
                    // A reduce that keeps the second element yields the last match in the sorted
                    // list, which is the latest observation holding c. With no match the cell
                    // stays empty.
                    DeviceObservation latest = observations.stream().filter(o -> o.getData(c) != null)
                            .reduce((first, second) -> second).orElse(null);
                    csv.append(',').append(latest != null ? value(latest, c) : "");
                }
                csv.append("\r\n");
            }
        }
        return csv.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String value(DeviceObservation observation, String data) {
        // Null data becomes an empty cell. escapeCsv quotes a value that contains a comma, quote
        // or line break, and doubles any inner quotes.
        return StringEscapeUtils.escapeCsv(Objects.toString(observation.getData(data), ""));
    }
}
