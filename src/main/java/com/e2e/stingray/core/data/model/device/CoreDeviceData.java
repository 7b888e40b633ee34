/*
 * Declares the built-in device data as public static DeviceData constants, created once when the
 * class is initialised. CoreDeviceDataProvider finds them by reflection, so a new constant must be
 * public, static and typed DeviceData or a subtype to be provided. Each constant sets a name, a
 * data type and whether it is a PROPERTY or a METRIC value. Enum and list data also carry a value
 * class, and numeric data a unit.
 */
package com.e2e.stingray.core.data.model.device;

import com.e2e.stingray.core.data.model.alert.AlertSeverity;
import com.e2e.stingray.core.data.model.blackout.BlackoutType;
import com.e2e.stingray.core.data.model.cluster.ClusterType;
import com.e2e.stingray.core.data.model.data.DataType;
import com.e2e.stingray.core.data.model.data.Unit;
import com.e2e.stingray.core.data.model.networkinterface.NetworkInterface;
import com.e2e.stingray.core.data.model.networkinterface.NetworkInterfaceType;

/**
 * The device data built into the core. The constructors are private, so only these constants
 * exist; CoreDeviceDataProvider hands them to the device data service.
 */
public class CoreDeviceData extends DeviceData {

    /**
     * The device id is kept in the data map under "id".
     */
    public static final DeviceData DEVICE_ID = new CoreDeviceData("id", DataType.STRING, ValueType.PROPERTY);
    /**
     * The plain string data use the three-argument constructor, so no class or unit is given.
     */
    public static final DeviceData NAME = new CoreDeviceData("name", DataType.STRING, ValueType.PROPERTY);
    /**
     * Names containing "ipaddress" also get a long companion, "_" + name, see DeviceObject.
     */
    public static final DeviceData IP_ADDRESS = new CoreDeviceData("ipAddress", DataType.STRING, ValueType.PROPERTY);
    /**
     * This name also contains "ipaddress" when case is ignored, so the provider adds
     * "_proxyIpAddress" beside it as well.
     */
    public static final DeviceData PROXY_IP_ADDRESS = new CoreDeviceData("proxyIpAddress", DataType.STRING, ValueType.PROPERTY);
    public static final DeviceData PARENT = new CoreDeviceData("parent", DataType.STRING, ValueType.PROPERTY);
    public static final DeviceData HOST = new CoreDeviceData("host", DataType.STRING, ValueType.PROPERTY);
    public static final DeviceData OS_TYPE = new CoreDeviceData("osType", DataType.STRING, ValueType.PROPERTY);
    public static final DeviceData OS_PATCH = new CoreDeviceData("osPatch", DataType.STRING, ValueType.PROPERTY);
    public static final DeviceData BACKUP_JOB = new CoreDeviceData("backupJob", DataType.STRING, ValueType.PROPERTY);
    public static final DeviceData SSH_USER = new CoreDeviceData("sshUser", DataType.STRING, ValueType.PROPERTY);
    /**
     * Typed PASSWORD rather than STRING, so it carries a different data type from the SSH user
     * beside it.
     */
    public static final DeviceData SSH_PASSWORD = new CoreDeviceData("sshPassword", DataType.PASSWORD, ValueType.PROPERTY);

    /**
     * Boolean flags, all stored as properties with no class or unit.
     */
    public static final DeviceData IS_HOST = new CoreDeviceData("isHost", DataType.BOOLEAN, ValueType.PROPERTY);
    public static final DeviceData IS_SERVICE = new CoreDeviceData("isService", DataType.BOOLEAN, ValueType.PROPERTY);
    public static final DeviceData IS_CLUSTER = new CoreDeviceData("isCluster", DataType.BOOLEAN, ValueType.PROPERTY);
    /**
     * ENUM data pass the enum class through the class constructor. Here the values belong to
     * ClusterType.
     */
    public static final DeviceData CLUSTER_TYPE = new CoreDeviceData("clusterType", DataType.ENUM, ClusterType.class, ValueType.PROPERTY);
    public static final DeviceData STAGING = new CoreDeviceData("staging", DataType.BOOLEAN, ValueType.PROPERTY);
    public static final DeviceData MANAGE_SERIALLY = new CoreDeviceData("manageSerially", DataType.BOOLEAN, ValueType.PROPERTY);
    public static final DeviceData HAS_SYSLOG_MESSAGES = new CoreDeviceData("hasSyslogMessages", DataType.BOOLEAN, ValueType.PROPERTY);
    /**
     * BLACKOUT and DEVICE_HEALTH are also ENUM data, with BlackoutType and AlertSeverity as their
     * classes.
     */
    public static final DeviceData BLACKOUT = new CoreDeviceData("blackout", DataType.ENUM, BlackoutType.class, ValueType.PROPERTY);
    public static final DeviceData DEVICE_HEALTH = new CoreDeviceData("deviceHealth", DataType.ENUM, AlertSeverity.class, ValueType.PROPERTY);

    /**
     * Metric data in PERCENT, built with the unit constructor. AVAILABLE beside it is a boolean
     * property, not a metric.
     */
    public static final DeviceData AVAILABILITY = new CoreDeviceData("availability", DataType.NUMBER, Unit.PERCENT, ValueType.METRIC);
    public static final DeviceData AVAILABLE = new CoreDeviceData("available", DataType.BOOLEAN, ValueType.PROPERTY);
    public static final DeviceData AVERAGE_AVAILABILITY = new CoreDeviceData("averageAvailability", DataType.NUMBER, Unit.PERCENT, ValueType.METRIC);
    public static final DeviceData GROUP_AVG_AVAILABILITY = new CoreDeviceData("groupAvgAvailability", DataType.NUMBER, Unit.PERCENT, ValueType.METRIC);
    /**
     * Percentages of a device's children with an alert of at least the named severity.
     */
    public static final DeviceData CHILDREN_FATAL = new CoreDeviceData("childrenFatal", DataType.NUMBER, Unit.PERCENT, ValueType.PROPERTY);
    /**
     * Unlike the availability percentages, these are PROPERTY values, though they share the NUMBER
     * type and PERCENT unit.
     */
    public static final DeviceData CHILDREN_CRITICAL = new CoreDeviceData("childrenCritical", DataType.NUMBER, Unit.PERCENT, ValueType.PROPERTY);
    public static final DeviceData CHILDREN_WARNING = new CoreDeviceData("childrenWarning", DataType.NUMBER, Unit.PERCENT, ValueType.PROPERTY);

    /**
     * Date data, all properties with no unit.
     */
    public static final DeviceData TIMESTAMP = new CoreDeviceData("timestamp", DataType.DATE, ValueType.PROPERTY);
    public static final DeviceData CREATED_DATE = new CoreDeviceData("createdDate", DataType.DATE, ValueType.PROPERTY);
    public static final DeviceData COMPLIANCE_DATE = new CoreDeviceData("complianceDate", DataType.DATE, ValueType.PROPERTY);
    public static final DeviceData DISCOVERY_TIME = new CoreDeviceData("discoveryTime", DataType.DATE, ValueType.PROPERTY);

    /**
     * Certificate data: name, identity and hash as strings, and the validity bounds as dates.
     */
    public static final DeviceData CERT_NAME = new CoreDeviceData("certName", DataType.STRING, ValueType.PROPERTY);
    public static final DeviceData CERT_IDENTITY = new CoreDeviceData("certIdentity", DataType.STRING, ValueType.PROPERTY);
    public static final DeviceData CERT_HASH = new CoreDeviceData("certHash", DataType.STRING, ValueType.PROPERTY);
    public static final DeviceData CERT_FROM_DATE = new CoreDeviceData("certFromDate", DataType.DATE, ValueType.PROPERTY);
    public static final DeviceData CERT_EXP_DATE = new CoreDeviceData("certExpDate", DataType.DATE, ValueType.PROPERTY);

    /**
     * LIST data pass the element class, NetworkInterface, as type.
     */
    public static final DeviceData NETWORK_INTERFACES = new CoreDeviceData("networkInterfaces", DataType.LIST, NetworkInterface.class, ValueType.PROPERTY);
    public static final DeviceData IF_TYPE = new CoreDeviceData("ifType", DataType.ENUM, NetworkInterfaceType.class, ValueType.PROPERTY);
    /**
     * The only metric here measured in BYTE.
     */
    public static final DeviceData TOTAL_BYTES = new CoreDeviceData("totalBytes", DataType.NUMBER, Unit.BYTE, ValueType.METRIC);

    /**
     * Each private constructor forwards to the DeviceData constructor of the same shape: no extra
     * argument here, a value class in the next, and a unit in the last.
     */
    private CoreDeviceData(String name, DataType dataType, ValueType valueType) {
        super(name, dataType, valueType);
    }

    private CoreDeviceData(String name, DataType dataType, Class<?> type, ValueType valueType) {
        super(name, dataType, type, valueType);
    }

    private CoreDeviceData(String name, DataType dataType, Unit unit, ValueType valueType) {
        super(name, dataType, unit, valueType);
    }
}
