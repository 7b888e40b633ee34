/*
 * Represents a cluster as a Device whose name, cluster type and cluster flag are kept in the
 * device data map.
 */
package com.e2e.stingray.core.data.model.cluster;

import com.e2e.stingray.core.data.model.device.CoreDeviceData;
import com.e2e.stingray.core.data.model.device.Device;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.UUID;

public class Cluster extends Device {

    /**
     * Creates a new cluster whose id is "cluster:" plus a random UUID, so each call yields a
     * distinct id, and marks it with IS_CLUSTER set to true.
     */
    public Cluster(String name, ClusterType type) {
        super("cluster:" + UUID.randomUUID());
        setData(CoreDeviceData.NAME, name);
        setData(CoreDeviceData.CLUSTER_TYPE, type);
        setData(CoreDeviceData.IS_CLUSTER, true);
    }

    @JsonCreator
    public Cluster(@JsonProperty("_id") String id) {
        super(id);
    }

    public String getName() {
        return getDataAsString(CoreDeviceData.NAME);
    }

    public ClusterType getType() {
        // Casts the stored enum, so CLUSTER_TYPE data holding any other enum type would throw
        // ClassCastException.
        return (ClusterType) getDataAsEnum(CoreDeviceData.CLUSTER_TYPE);
    }
}
