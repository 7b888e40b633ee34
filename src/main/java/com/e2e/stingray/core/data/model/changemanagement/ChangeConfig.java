/*
 * Holds a named change-management configuration: the change types, device filter, request type,
 * protocols, firmware file and SNMP versions it applies to, plus a map of config data entries
 * keyed by id. The map is not serialized, so after loading it stays empty until setConfigData
 * supplies it, and the config data getters read from it. Static helpers encode and decode
 * pipe-separated key=value argument strings, and compareBySeq orders config data by sequence.
 */
package com.e2e.stingray.core.data.model.changemanagement;

import com.e2e.stingray.core.data.model.snmp.SnmpVersion;
import com.e2e.stingray.core.data.mongo.MongoId;
import com.e2e.stingray.core.service.component.LicensedComponent;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Writes the concrete class name into a _class property so subclasses read back as their own type.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, property = "_class")
public class ChangeConfig<T extends ConfigData> implements LicensedComponent {

    /**
     * The name serves as the stored document id.
     */
    @MongoId
    private String name;
    private String description;
    private Set<ChangeType> changeTypes;
    private String deviceFilter;
    private String reqType;
    private Class<T> configDataType;
    private Set<FileTransferProtocol> ftpProtocols;
    private String firmwareFile;
    private Set<SnmpVersion> snmpVersions;
    private String productId;
    /**
     * Excluded from JSON; the field starts empty and setConfigData replaces it with the caller's
     * map itself, not a copy.
     */
    @JsonIgnore
    private Map<String, T> configData = new HashMap<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Set<ChangeType> getChangeTypes() {
        return changeTypes;
    }

    public void setChangeTypes(Set<ChangeType> changeTypes) {
        this.changeTypes = changeTypes;
    }

    public String getDeviceFilter() {
        return deviceFilter;
    }

    public void setDeviceFilter(String deviceFilter) {
        this.deviceFilter = deviceFilter;
    }

    public String getReqType() {
        return reqType;
    }

    public void setReqType(String reqType) {
        this.reqType = reqType;
    }

    public Class<T> getConfigDataType() {
        return configDataType;
    }

    public void setConfigDataType(Class<T> configDataType) {
        this.configDataType = configDataType;
    }

    public void setConfigData(Map<String, T> configData) {
        this.configData = configData;
    }

    public List<T> getConfigData() {
        // Returns a fresh list on each call, so editing it does not touch the map; its order
        // follows HashMap iteration and is not guaranteed.
        return new ArrayList<>(this.configData.values());
    }

    public T getConfigData(String id) {
        return this.configData.get(id);
    }

    public Set<FileTransferProtocol> getFtpProtocols() {
        return ftpProtocols;
    }

    public void setFtpProtocols(Set<FileTransferProtocol> ftpProtocols) {
        this.ftpProtocols = ftpProtocols;
    }

    public String getFirmwareFile() {
        return firmwareFile;
    }

    public void setFirmwareFile(String firmwareFile) {
        this.firmwareFile = firmwareFile;
    }

    public Set<SnmpVersion> getSnmpVersions() { return snmpVersions; }

    public void setSnmpVersions(Set<SnmpVersion> snmpVersions) { this.snmpVersions = snmpVersions; }

    @Override
    public String getProductId() {
        return this.productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Joins entries as key=value separated by |, so {a=1, b=2} gives a=1|b=2 in map iteration
     * order; an empty map gives an empty string.
     */
    public static String buildArgs(Map<String, String> args) {
        StringBuilder sb = new StringBuilder();
        String delim = "";
        for (Map.Entry<String, String> arg : args.entrySet()) {
            sb.append(delim).append(arg.getKey()).append("=").append(arg.getValue());
            delim = "|";
        }
        return sb.toString();
    }

    public static Map<String, String> parseArgs(String value) {
        Map<String, String> args = new HashMap<>();
        if (StringUtils.isBlank(value))
            return args;

        String[] variables = value.split("\\|");
        for (String var : variables) {
            // The -1 limit keeps a trailing empty value, so a= maps a to an empty string; with
            // a=x=y only x is kept.
            String[] parts = var.split("=", -1); // index 0 is variable, index 1 is value
            args.put(parts[0], parts[1]);
        }
        return args;
    }

    public int compareBySeq(ConfigData o1, ConfigData o2) {
        // A missing sequence on either side counts as equal; otherwise entries sort by ascending
        // seq, so 2 against 5 gives -3.
        if (o1.getSeq() == null || o2.getSeq() == null)
            return 0;
        return o1.getSeq().intValue() - o2.getSeq().intValue();
    }
}
