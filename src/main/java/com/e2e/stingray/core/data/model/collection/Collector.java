/*
 * Stored collector definition that also dispatches collection. run turns the device list into an
 * ordered, duplicate-free set of ids, picks a proxy bean through CDI by type and service at call
 * time, and sends it requests. SNMP configuration collection gets one request for all ids; every
 * other case gets one request per device. equals and hashCode use only the name.
 */
package com.e2e.stingray.core.data.model.collection;

import com.e2e.stingray.core.data.model.Model;
import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.model.netconf.NetconfConfigCollectionRequest;
import com.e2e.stingray.core.data.model.netconf.NetconfPerfCollectionRequest;
import com.e2e.stingray.core.data.mongo.MongoId;
import com.e2e.stingray.core.service.icmp.IcmpServiceProxy;
import com.e2e.stingray.core.service.netconf.NetconfService;
import com.e2e.stingray.core.service.netconf.NetconfServiceProxy;
import com.e2e.stingray.core.service.snmp.SnmpService;
import com.e2e.stingray.core.service.snmp.SnmpServiceProxy;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.enterprise.inject.spi.CDI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs one type of collection for the devices of its filter, on behalf of the managed service it
 * belongs to (icmp, snmp or netconf). Availability is collected over ICMP; configuration and
 * performance go to the SNMP or NETCONF service named by service. Serial collectors take the
 * devices managed serially, limited ones the devices of limited schedules.
 */
public class Collector extends Model {

    private static final Logger logger = LoggerFactory.getLogger(Collector.class);

    @MongoId
    private final String name;
    private String description;
    private String service;
    private CollectionType type;
    private String deviceFilter;
    private Boolean serial;
    private Boolean limited;

    @JsonCreator
    public Collector(@JsonProperty("_id") String name) {
        this.name = name;
    }

    /**
     * Sends the collection requests for the devices; the services collect asynchronously.
     */
    public void run(CollectionSchedule schedule, List<Device> devices) {
        // The LinkedHashSet drops repeated ids and keeps first-seen order: devices d1, d2, d1 give
        // ids [d1, d2], and so two requests rather than three.
        Set<String> ids = devices.stream().map(Device::getId).collect(Collectors.toCollection(LinkedHashSet::new));
        logger.debug("collector {}: {} collection of {} devices for schedule {}", name, type, ids.size(),
                schedule.getName());
        // Type is checked before service, so an AVAILABILITY collector uses ICMP whatever its
        // service says.
        if (type == CollectionType.AVAILABILITY) {
            // The proxy is looked up through CDI.current() on every run, so run needs a running
            // CDI container.
            IcmpServiceProxy icmpService = CDI.current().select(IcmpServiceProxy.class).get();
            ids.forEach(id -> icmpService.runAvailabilityCollection(new IcmpCollectionRequest(id)));
        } else if (SnmpService.NAME.equals(service)) {
            SnmpServiceProxy snmpService = CDI.current().select(SnmpServiceProxy.class).get();
            if (type == CollectionType.CONFIGURATION) {
                // A single batched request: an empty device list still sends one request with an
                // empty set, while the per-device branches send nothing.
                snmpService.runConfigCollection(new SnmpConfigCollectionRequest(ids));
            } else {
                ids.forEach(id -> snmpService.runPerformanceCollection(new SnmpPerfCollectionRequest(id)));
            }
        } else if (NetconfService.NAME.equals(service)) {
            NetconfServiceProxy netconfService = CDI.current().select(NetconfServiceProxy.class).get();
            if (type == CollectionType.CONFIGURATION) {
                ids.forEach(id -> netconfService.runConfigCollection(new NetconfConfigCollectionRequest(id)));
            } else {
                ids.forEach(id -> netconfService.runPerformanceCollection(new NetconfPerfCollectionRequest(id)));
            }
        } else {
            // An unknown or null service fails the whole run before any request is sent.
            throw new IllegalStateException("collector " + name + ": no " + type + " collection for service " + service);
        }
    }

    public String getName() {
        return name;
    }

    public CollectionType getType() {
        return type;
    }

    public String getDeviceFilter() {
        return deviceFilter;
    }

    public Boolean isSerial() {
        return serial;
    }

    public Boolean isLimited() {
        return limited;
    }

    @Override
    public boolean equals(Object o) {
        // Only the name counts. Because the classes must match exactly, a subclass instance never
        // equals a plain Collector.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(name, ((Collector) o).name);
    }

    @Override
    public int hashCode() {
        // Consistent with equals; a null name hashes to 0.
        return Objects.hashCode(name);
    }
}
