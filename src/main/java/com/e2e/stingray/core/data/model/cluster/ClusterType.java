/*
 * Cluster kinds HOT, WARM and COLD, which a Cluster stores in its CLUSTER_TYPE data.
 */
package com.e2e.stingray.core.data.model.cluster;

public enum ClusterType {
    HOT, WARM, COLD
}
