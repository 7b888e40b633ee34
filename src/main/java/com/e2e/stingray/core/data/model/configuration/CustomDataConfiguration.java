/*
 * Holds the "customData" list of CustomData definitions, each a string-typed DeviceData with
 * display, link and audit options. getUrlLink(Device) turns a urlLink template into a
 * device-specific string: TOKEN splits the template, interpolateToken keeps literal text, and each
 * @name token goes to getDeviceData, which reads that value from the device.
 */
package com.e2e.stingray.core.data.model.configuration;

import com.e2e.stingray.core.data.model.data.DataType;
import com.e2e.stingray.core.data.model.data.EnumData;
import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.model.device.DeviceData;
import com.e2e.stingray.core.data.model.device.ValueType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class CustomDataConfiguration extends Configuration {
    public static final String NAME = "customData";

    private List<CustomData> data;

    @Override
    public String getName() {
        return NAME;
    }

    public List<CustomData> getData() {
        return data;
    }

    public void setData(List<CustomData> data) {
        this.data = data;
    }

    /**
     * Creates the list lazily, so data stays null until the first add or setData call; duplicates
     * are not checked.
     */
    public void addData(CustomData data) {
        if (this.data == null) {
            this.data = new ArrayList<>();
        }
        this.data.add(data);
    }

    public static class CustomData extends DeviceData {
        private static final Pattern TOKEN = Pattern.compile("([@][\\w.]+|[^@]+)");

        private String displayName;
        private Integer displayOrder;
        private Boolean visibleInSummaryView;
        private Boolean link;
        private String urlLink;
        private Boolean addAuditLogEntry;

        /**
         * Every construction generates a new random UUID string for DeviceData, always with STRING
         * data type and PROPERTY value type.
         */
        public CustomData() {
            super(UUID.randomUUID().toString(), DataType.STRING, CustomData.class, ValueType.PROPERTY);
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public Integer getDisplayOrder() {
            return displayOrder;
        }

        public void setDisplayOrder(Integer displayOrder) {
            this.displayOrder = displayOrder;
        }

        public Boolean isVisibleInSummaryView() {
            return visibleInSummaryView;
        }

        public void setVisibleInSummaryView(Boolean visibleInSummaryView) {
            this.visibleInSummaryView = visibleInSummaryView;
        }

        public Boolean isLink() {
            return link;
        }

        public void setLink(Boolean link) {
            this.link = link;
        }

        public String getUrlLink() {
            return urlLink;
        }

        public void setUrlLink(String urlLink) {
            this.urlLink = urlLink;
        }

        /**
         * Appends the tokens in order, so literal text is kept exactly. Throws
         * NullPointerException if urlLink is null, and IllegalArgumentException from getDeviceData
         * if any referenced value is missing.
         */
        public String getUrlLink(Device device) {
            StringBuilder sb = new StringBuilder();
            Matcher m = TOKEN.matcher(urlLink);
            while (m.find()) {
                sb.append(interpolateToken(m.group(), device));
            }

            return sb.toString();
        }


        public Boolean isAddAuditLogEntry() {
            return addAuditLogEntry;
        }

        public void setAddAuditLogEntry(Boolean addAuditLogEntry) {
            this.addAuditLogEntry = addAuditLogEntry;
        }

        private String interpolateToken(String s, Device device) {
            // Both regex branches need at least one character, so a token is never empty and
            // charAt(0) cannot fail.
            if (s.charAt(0) == '@') {
                return getDeviceData(device, s.substring(1));
            }

            return s;
        }

        private String getDeviceData(Device device, String data) {
            Object value = device.getData(data);
            // For EnumData, uses getValue() unless it is null or empty, and otherwise falls back
            // to the object's toString().
            if (value instanceof EnumData) {
                value = StringUtils.defaultIfEmpty(((EnumData) value).getValue(), value.toString());
            }

            if (value != null) {
                return value.toString();
            }

            throw new IllegalArgumentException("Unable to build URL for device: missing [" + data + "] for device");
        }
    }
}
