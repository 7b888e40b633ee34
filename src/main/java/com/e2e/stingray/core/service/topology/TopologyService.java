/*
 * Navigates the device hierarchy (parent, children, all ancestors, all descendants) and removes
 * parent links caught in loops.
 */
package com.e2e.stingray.core.service.topology;

import com.e2e.stingray.core.data.model.device.Device;

import java.util.List;

public interface TopologyService {
    Device getParent(Device device);
    List<Device> getChildren(Device device);
    List<Device> getAncestors(Device device);
    List<Device> getDescendants(Device device);
    void cleanTopology();
}
