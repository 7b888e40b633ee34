/*
 * Gives static access to container-managed services. The nested Services bean receives each
 * service through field injection, and its post-construct method stores that instance in the
 * static services field. Every static getter then reads one field of that stored instance. The
 * order matters: until a Services instance has been constructed and initialized, services is null
 * and every getter throws NullPointerException. If another Services instance is initialized later,
 * it replaces the stored one for all callers.
 */
package com.e2e.stingray.core.service;

import com.e2e.stingray.common.cdi.Initializer;
import com.e2e.stingray.core.service.alert.AlertService;
import com.e2e.stingray.core.service.audit.AuditService;
import com.e2e.stingray.core.service.authorization.AuthorizationService;
import com.e2e.stingray.core.service.blackout.BlackoutService;
import com.e2e.stingray.core.service.changemanagement.ChangeConfigService;
import com.e2e.stingray.core.service.changemanagement.ChangeRequestService;
import com.e2e.stingray.core.service.changemanagement.ChangeTemplateService;
import com.e2e.stingray.core.service.cluster.ClusterService;
import com.e2e.stingray.core.service.cluster.CoreClusterService;
import com.e2e.stingray.core.service.collection.CollectionScheduleService;
import com.e2e.stingray.core.service.configuration.ConfigurationService;
import com.e2e.stingray.core.service.configuration.DeviceConfigurationService;
import com.e2e.stingray.core.service.data.UnitConversionService;
import com.e2e.stingray.core.service.datamapper.DataMapperService;
import com.e2e.stingray.core.service.device.DeviceDataService;
import com.e2e.stingray.core.service.device.DeviceFilterService;
import com.e2e.stingray.core.service.device.DeviceGroupService;
import com.e2e.stingray.core.service.device.DeviceService;
import com.e2e.stingray.core.service.discovery.DiscoveryService;
import com.e2e.stingray.core.service.firmware.FirmwareManagementService;
import com.e2e.stingray.core.service.host.CoreHostService;
import com.e2e.stingray.core.service.host.HostService;
import com.e2e.stingray.core.service.job.JobService;
import com.e2e.stingray.core.service.license.LicenseService;
import com.e2e.stingray.core.service.observation.ObservationService;
import com.e2e.stingray.core.service.observation.ObservationTotalService;
import com.e2e.stingray.core.service.report.ReportService;
import com.e2e.stingray.core.service.resource.ResourceService;
import com.e2e.stingray.core.service.rule.RuleService;
import com.e2e.stingray.core.service.schedule.ScheduleService;
import com.e2e.stingray.core.service.service.ServiceService;
import com.e2e.stingray.core.service.snmp.SnmpCollectionService;
import com.e2e.stingray.core.service.syslog.SyslogService;
import com.e2e.stingray.core.service.task.TaskService;
import com.e2e.stingray.core.service.topology.TopologyService;
import com.e2e.stingray.core.service.user.UserService;

import javax.annotation.PostConstruct;
import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

public class ServiceLocator {

    /**
     * Written only by Services.init and read by every getter below; null until that method has
     * run.
     */
    private static Services services;

    /**
     * Each getter does no lookup of its own. It returns the reference that was injected into the
     * stored Services instance, so it fails with NullPointerException while services is still
     * null.
     */
    public static AlertService getAlertService() {
        return services.alertService;
    }

    public static AuditService getAuditService() {
        return services.auditService;
    }

    public static AuthorizationService getAuthorizationService() {
        return services.authorizationService;
    }

    public static BlackoutService getBlackoutService() {
        return services.blackoutService;
    }

    public static ChangeConfigService getChangeConfigService() {
        return services.changeConfigService;
    }

    public static ChangeRequestService getChangeRequestService() {
        return services.changeRequestService;
    }

    public static ChangeTemplateService getChangeTemplateService() {
        return services.changeTemplateService;
    }

    /**
     * Returns the ClusterService injected under the CoreClusterService qualifier, not the
     * default-qualified one.
     */
    public static ClusterService getClusterService() {
        return services.clusterService;
    }

    public static CollectionScheduleService getCollectionScheduleService() {
        return services.collectionScheduleService;
    }

    /**
     * Same rule as the other getters. During startup, code that runs before Services is
     * initialized cannot use this getter to reach configuration.
     */
    public static ConfigurationService getConfigurationService() {
        return services.configurationService;
    }

    public static DataMapperService getDataMapperService() {
        return services.dataMapperService;
    }

    public static DeviceService getDeviceService() {
        return services.deviceService;
    }

    public static DeviceConfigurationService getDeviceConfigurationService() {
        return services.deviceConfigurationService;
    }

    public static DeviceDataService getDeviceDataService() {
        return services.deviceDataService;
    }

    public static DeviceFilterService getDeviceFilterService() {
        return services.deviceFilterService;
    }

    public static DeviceGroupService getDeviceGroupService() {
        return services.deviceGroupService;
    }

    public static DiscoveryService getDiscoveryService() {
        return services.discoveryService;
    }

    public static FirmwareManagementService getFirmwareManagementService() {
        return services.firmwareManagementService;
    }

    /**
     * Returns the HostService injected under the CoreHostService qualifier, not the
     * default-qualified one.
     */
    public static HostService getHostService() {
        return services.hostService;
    }

    public static JobService getJobService() {
        return services.jobService;
    }

    public static LicenseService getLicenseService() {
        return services.licenseService;
    }

    public static ObservationService getObservationService() {
        return services.observationService;
    }

    public static ObservationTotalService getObservationTotalService() {
        return services.observationTotalService;
    }

    public static ReportService getReportService() {
        return services.reportService;
    }

    public static ResourceService getResourceService() {
        return services.resourceService;
    }

    public static RuleService getRuleService() {
        return services.ruleService;
    }

    public static ScheduleService getScheduleService() {
        return services.scheduleService;
    }

    public static ServiceService getServiceService() {
        return services.serviceService;
    }

    public static SnmpCollectionService getSnmpCollectionService() {
        return services.snmpCollectionService;
    }

    public static SyslogService getSyslogService() {
        return services.syslogService;
    }

    public static TaskService getTaskService() {
        return services.taskService;
    }

    public static TopologyService getTopologyService() {
        return services.topologyService;
    }

    public static UnitConversionService getUnitConversionService() {
        return services.unitConversionService;
    }

    public static UserService getUserService() {
        return services.userService;
    }


    /**
     * As an application-scoped bean, it exists once per application context. Its fields are
     * injected before init publishes it. To add a service, declare an injected field here and a
     * matching static getter above; a field without a getter cannot be reached from static
     * callers.
     */
    @Initializer
    @ApplicationScoped
    public static class Services {

        @Inject
        private AlertService alertService;
        @Inject
        private AuditService auditService;
        @Inject
        private AuthorizationService authorizationService;
        @Inject
        private BlackoutService blackoutService;
        @Inject
        private ChangeConfigService changeConfigService;
        @Inject
        private ChangeRequestService changeRequestService;
        @Inject
        private ChangeTemplateService changeTemplateService;
        /**
         * Without this qualifier the container would look for a ClusterService with the default
         * qualifier instead of the core one.
         */
        @Inject
        @CoreClusterService
        private ClusterService clusterService;
        @Inject
        private CollectionScheduleService collectionScheduleService;
        @Inject
        private ConfigurationService configurationService;
        @Inject
        private DataMapperService dataMapperService;
        @Inject
        private DeviceService deviceService;
        @Inject
        private DeviceConfigurationService deviceConfigurationService;
        @Inject
        private DeviceDataService deviceDataService;
        @Inject
        private DeviceFilterService deviceFilterService;
        @Inject
        private DeviceGroupService deviceGroupService;
        @Inject
        private DiscoveryService discoveryService;
        @Inject
        private FirmwareManagementService firmwareManagementService;
        /**
         * Without this qualifier the container would look for a HostService with the default
         * qualifier instead of the core one.
         */
        @Inject
        @CoreHostService
        private HostService hostService;
        @Inject
        private JobService jobService;
        @Inject
        private LicenseService licenseService;
        @Inject
        private ObservationService observationService;
        @Inject
        private ObservationTotalService observationTotalService;
        @Inject
        private ReportService reportService;
        @Inject
        private ResourceService resourceService;
        @Inject
        private RuleService ruleService;
        @Inject
        private ScheduleService scheduleService;
        @Inject
        private ServiceService serviceService;
        @Inject
        private SnmpCollectionService snmpCollectionService;
        @Inject
        private SyslogService syslogService;
        @Inject
        private TaskService taskService;
        @Inject
        private TopologyService topologyService;
        @Inject
        private UnitConversionService unitConversionService;
        @Inject
        private UserService userService;


        // exposes the injected services through the static accessors
        @PostConstruct
        private void init() {
            // Because this runs after injection, every field above is already set by the time the
            // getters can see this instance.
            ServiceLocator.services = this;
        }

    }

}
