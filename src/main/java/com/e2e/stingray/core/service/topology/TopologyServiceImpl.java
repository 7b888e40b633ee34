/*
 * Keeps topology as a PARENT data entry on each device, holding its parent's id. Children are
 * found by querying for devices whose PARENT equals this device's DEVICE_ID value. Ancestors come
 * from a recursive walk up, and descendants from a depth-first walk down; both clear the collected
 * list when a device repeats. cleanTopology reuses the upward walk to find devices whose chain
 * loops and deletes their PARENT entry.
 */
package com.e2e.stingray.core.service.topology;

import com.e2e.stingray.core.data.model.device.CoreDeviceData;
import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.model.query.DevicePredicate;
import com.e2e.stingray.core.data.model.query.PredicateBuilder;
import com.e2e.stingray.core.service.device.DeviceService;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ApplicationScoped
public class TopologyServiceImpl implements TopologyService {

    private static final Logger logger = LoggerFactory.getLogger(TopologyServiceImpl.class);

    @Inject
    private DeviceService deviceService;

    @Override
    public Device getParent(Device device) {
        // A device with no PARENT entry is a root, so null is returned without a lookup.
        String parent = device.getDataAsString(CoreDeviceData.PARENT);
        if (parent == null) {
            return null;
        }
        return deviceService.retrieveDevice(parent);
    }

    @Override
    public List<Device> getChildren(Device device) {
        // Matches on the DEVICE_ID data value, not on getId().
        final String parent = device.getDataAsString(CoreDeviceData.DEVICE_ID);
        DevicePredicate predicate = PredicateBuilder.isEqualTo(CoreDeviceData.PARENT, parent);

        return StreamSupport.stream(deviceService.retrieveDevicesByPredicate(predicate).spliterator(), false).collect(Collectors.toList());
    }

    @Override
    public List<Device> getAncestors(Device device) {
        List<Device> devices = new ArrayList<>();
        // Ordered nearest first. For A→B→C this gives [B, C]; if the chain loops, the list comes
        // back empty.
        getUpstream(device, devices);
        return devices;
    }

    @Override
    public void cleanTopology() {
        Iterable<Device> devices = deviceService.retrieveDevices();
        // Keeps devices that have a parent but whose upward walk hits a loop. For A↔B both A and B
        // are kept, and so is any D whose chain leads into that loop.
        List<Device> updDevices = StreamSupport.stream(devices.spliterator(), false)
                .filter(d -> d.getDataAsString(CoreDeviceData.PARENT) != null && !getUpstream(d, new ArrayList<>()))
                .collect(Collectors.toList());
        // Runs only after the list is collected, so every device was judged against the unchanged
        // topology.
        updDevices.forEach(d -> deviceService.removeDeviceData(d.getId(), CoreDeviceData.PARENT));
    }

    /**
     * Returns true when the chain ends at a device with no parent, and false when it loops. The
     * starting device is not put in the list, so a loop is only noticed once it repeats an
     * ancestor.
     */
    private boolean getUpstream(Device device, List<Device> devices) {
        Device parent = getParent(device);
        if (parent == null) {
            return true;
        }

        // Relies on Device equality to recognise a repeat.
        if (devices.contains(parent)) {
            logger.info("topology loop detected for {}; parent={}", devices, parent);
            devices.clear();
            return false;
        }
        devices.add(parent);
        return getUpstream(parent, devices);
    }

    @Override
    public List<Device> getDescendants(Device device) {
        List<Device> devices = new ArrayList<>();
        getDownstream(device, devices);
        return devices;
    }

    private void getDownstream(Device device, List<Device> devices) {
        List<Device> children = getChildren(device);
        children.forEach(c -> {
            // Returning here leaves only this child's lambda; the loop goes on to the remaining
            // siblings, and outer levels keep adding to the cleared list.
            if (devices.contains(c)) {
                logger.info("topology loop detected for {}; child={}", devices, c);
                devices.clear();
                return;
            }
            devices.add(c);
            getDownstream(c, devices);
        });
    }
}
