/*
 * Stored description of one kind of device backup. It records which devices it applies to by type
 * and filter name, and which transfer protocols and SNMP versions it supports. It also holds the
 * job to run and the runner that carries it out. The name is the Mongo id, and the product id is
 * exposed through LicensedComponent.
 */
package com.e2e.stingray.core.data.model.backup;

import com.e2e.stingray.core.data.model.Model;
import com.e2e.stingray.core.data.model.changemanagement.FileTransferProtocol;
import com.e2e.stingray.core.data.model.snmp.SnmpVersion;
import com.e2e.stingray.core.data.mongo.MongoId;
import com.e2e.stingray.core.service.backup.DeviceBackupRunner;
import com.e2e.stingray.core.service.component.LicensedComponent;

import java.util.Set;

public class DeviceBackupConfig extends Model implements LicensedComponent {

    /**
     * Marked as the Mongo id, so the name serves as this config's key.
     */
    @MongoId
    private String name;

    private String description;

    private String deviceType;

    /**
     * Kept as a name string, like the filter names matched in DeviceResourceFilter.
     */
    private String deviceFilter;

    private Set<FileTransferProtocol> ftpProtocols;

    private Set<SnmpVersion> snmpVersions;

    /**
     * The job type is abstract and is serialized with its class name, so the concrete subtype
     * survives a round trip through JSON.
     */
    private DeviceBackupJob backupJob;

    /**
     * Every field starts null, and none of the setters validate their input.
     */
    private DeviceBackupRunner backupRunner;

    private String productId;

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

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceFilter() {
        return deviceFilter;
    }

    public void setDeviceFilter(String deviceFilter) {
        this.deviceFilter = deviceFilter;
    }

    public Set<FileTransferProtocol> getFtpProtocols() {
        return ftpProtocols;
    }

    public void setFtpProtocols(Set<FileTransferProtocol> ftpProtocols) {
        this.ftpProtocols = ftpProtocols;
    }

    public Set<SnmpVersion> getSnmpVersions() {
        return snmpVersions;
    }

    public void setSnmpVersions(Set<SnmpVersion> snmpVersions) {
        this.snmpVersions = snmpVersions;
    }

    public DeviceBackupJob getBackupJob() {
        return backupJob;
    }

    public void setBackupJob(DeviceBackupJob backupJob) {
        this.backupJob = backupJob;
    }

    public DeviceBackupRunner getBackupRunner() {
        return backupRunner;
    }

    public void setBackupRunner(DeviceBackupRunner backupRunner) {
        this.backupRunner = backupRunner;
    }

    @Override
    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
