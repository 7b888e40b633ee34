/*
 * Lists change-management failure kinds, each holding a message pattern that buildMessage fills in
 * with java.text.MessageFormat. Placeholders such as {0} take the arguments in order, so
 * SSH_COMMAND_ERROR with "timeout" gives "Error running SSH command: timeout". Patterns without
 * placeholders come back unchanged, and extra arguments are ignored.
 */
package com.e2e.stingray.core.data.model.changemanagement;

import com.e2e.stingray.core.service.ServiceError;

import java.text.MessageFormat;

public enum ChangeManagementError implements ServiceError {
    /**
     * A bare {0} passes the caller's message through, so the whole text comes from the first
     * argument.
     */
    NETCONF_ERROR("{0}"),
    NETCONF_READ_ERROR("Error trying to read device configuration: {0}"),
    NETCONF_EDIT_ERROR("Error trying to update device configuration"),
    NETCONF_VALIDATION_ERROR("Validation error in configuration changes"),
    NETCONF_COMMIT_ERROR("Commit failed for configuration changes"),
    NETCONF_UPDATE_ERROR("Could not update device configuration: System error"),
    NETCONF_RPC_ERROR("Error trying to send RPC: System error"),

    UNKNOWN_HOST("Could not determine address of host"),
    MISSING_SSH_CREDENTIALS("Missing ssh credentials for device"),
    MISSING_FIRMWARE_VERSION("Firmware version properties are not set for device"),
    GET_CONFIGURATION_ERROR("Could not get device configuration: System error"),
    BUILD_CHANGE_TEMPLATE_ERROR("Could not determine the configuration changes for template: System error"),

    /**
     * Reprogramming and certificate import each have a failure to start, a reported error and a
     * stall timeout; the last two take a detail text or a count of seconds.
     */
    REPROGRAM_RPC_ERROR("Could not initiate reprogramming request for device"),
    REPROGRAM_ERROR("Error detected in reprogramming of device: {0}"),
    /**
     * MessageFormat formats a number argument with locale grouping, so 1200 seconds appears as
     * 1,200 in an English locale.
     */
    REPROGRAM_STALLED("Reprogramming appears to be stalled.  No update has been detected in {0} seconds"),

    IMPORT_CERT_RPC_ERROR("Could not initiate import certificate request for device"),
    IMPORT_CERT_ERROR("Error detected while importing certificate to device: {0}"),
    IMPORT_CERT_STALLED("Import of certificate appears to be stalled.  No update has been detected in {0} seconds"),

    RESTART_ERROR("Could not initiate restart request for device"),
    RETRIEVE_VERSION_ERROR("Could not retrieve firmware versions from device"),
    INVALID_REQUEST_PARAMS("The supplied parameters are not valid for this request"),
    INIT_ERROR("Error trying to initialize change request"),
    RUN_ERROR("Error trying to run change request: System error"),

    SNMP_ERROR("{0}"),
    SNMP_USER_NOT_FOUND("Could not find SNMP user"),
    SNMP_SET_ERROR("Could not set SNMP value"),

    VALUE_NOT_CHANGED("Configuration value could not be changed for device"),

    INVALID_IP_ADDRESS("Invalid IP address"),

    AP_NOT_FOUND("Access Point for device was not found for this change request"),
    DEVICE_NOT_FOUND("Authorized device was not found for this change request"),
    DEVICE_NOT_SUPPORTED("Device is not supported for change request"),
    DEVICE_NOT_READY("Device is not ready for change request"),
    DEVICE_IN_MAINTENANCE("Device is in maintenance mode"),
    INIT_DEVICE_ERROR("Could not initialize device for change request"),
    IMAGE_LOCATION_ERROR("Could not determine image location for change request"),
    FTP_PROTOCOL_UNSUPPORTED("Device does not support the requested ftp protocol"),
    WRONG_CREDENTIALS("Wrong credentials for device"),
    FIRMWARE_SERVER_ERROR("Firmware server error for change request"),
    SSH_COMMAND_UNSUPPORTED("SSH command is not supported for change request"),
    SSH_COMMAND_ERROR("Error running SSH command: {0}"),
    SSH_COMMAND_FAILED("SSH command failed"),
    VALIDATION_FAILED("Could not validate change"),
    CONFIG_PUSH_ERROR("Error trying to push configuration to device"),
    INVALID_DEVICE_CHANGE("Invalid change request for device. (See log for errors)");

    /**
     * Parsed by MessageFormat, so a literal apostrophe or brace in a new pattern must be quoted,
     * since single quotes start quoted text.
     */
    private final String errorPattern;

    ChangeManagementError(String errorPattern) {
        this.errorPattern = errorPattern;
    }


    @Override
    public String buildMessage(Object... args) {
        // If fewer arguments are given than there are placeholders, the unmatched ones stay as
        // literal text such as {0}.
        return MessageFormat.format(this.errorPattern, args);
    }
}
