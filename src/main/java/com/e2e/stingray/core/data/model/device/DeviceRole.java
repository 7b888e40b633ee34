package com.e2e.stingray.core.data.model.device;

/**
 * Holds role names as string constants. The values differ in case from the constant names, e.g.
 * LAN_DEVICE is "LANDevice", so compare against the constants, not hand-typed strings.
 */
public interface DeviceRole {

    // A device assigned this role does not connect to the cloud directly (e.g. RFID tag on a package)
    String LAN_DEVICE = "LANDevice";

    // A device assigned a Backhaul role is typically a low power wide area backhaul device
    // which collects data from devices assigned the LANDevice role and likely transmits the
    // data via a cellular connection to a hub
    String BACKHAUL = "Backhaul";

    // A device assigned this role is typically a hub that collects data from Backhaul devices
    // over low power wide area networks and makes connections to the cloud over a cellular
    // connection
    String ACCESS_POINT = "AccessPoint";

    // A device assigned this role maintains a direct cellular or ethernet connection to the
    // cloud and does not route data through other devices
    String EDGE = "Edge";

    // A device assigned this role connects to the cloud or other gateways
    String ENDPOINT = "Endpoint";

    // Devices assigned this role are powered by batteries and spend most of their
    // time offline, checking in periodically
    String REMOTE = "Remote";

    // Devices with this label are locally-connected, meaning they require connectivity
    // to a gateway or another device in order to get data to the cloud.
    String COLLECTION_POINT = "CollectionPoint";

    // Devices with this label are locally-connected, and they are also totally capable
    // of sending data directly to the cloud
    String GATEWAY = "Gateway";

    // Devices with this label are locally-connected, and they are responsible for capturing
    // information and passing it to a collection point to send to the cloud (indirectly)
    String SENSOR = "Sensor";

}
