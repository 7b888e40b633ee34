/*
 * Contract for storing, reading, updating and removing clusters by id, and for finding the stored
 * cluster that matches a device observation.
 */
package com.e2e.stingray.core.service.cluster;

import com.e2e.stingray.core.data.model.cluster.Cluster;
import com.e2e.stingray.core.data.model.observation.DeviceObservation;

public interface ClusterService {

	public void addCluster(Cluster cluster);

	public Cluster retrieveCluster(String id);

	public Iterable<Cluster> retrieveClusters();

	public Cluster retrieveClusterByObservation(DeviceObservation observation);

	public void updateCluster(Cluster cluster);

	public void removeCluster(String id);
}
