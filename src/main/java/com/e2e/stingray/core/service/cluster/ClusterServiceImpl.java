/*
 * Cluster service that stores clusters through ClusterDao and reuses the device-object merge
 * inherited from the device service it extends. That merge lays an incoming observation over the
 * stored cluster. The qualifier marks this class as the core cluster service implementation.
 */
package com.e2e.stingray.core.service.cluster;

import com.e2e.stingray.core.data.dao.cluster.ClusterDao;
import com.e2e.stingray.core.data.model.cluster.Cluster;
import com.e2e.stingray.core.data.model.observation.DeviceObservation;
import com.e2e.stingray.core.service.device.DeviceServiceImpl;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

@ApplicationScoped
@CoreClusterService
public class ClusterServiceImpl extends DeviceServiceImpl implements ClusterService {

	@Inject
	private ClusterDao clusterDao;

	@Override
	public void addCluster(Cluster cluster) {
		clusterDao.insert(cluster);
	}

	@Override
	public Cluster retrieveCluster(final String id) {
		return clusterDao.find(id);
	}

	@Override
	public Iterable<Cluster> retrieveClusters() {
		return clusterDao.find();
	}

	@Override
	public Cluster retrieveClusterByObservation(final DeviceObservation observation) {
		// The observation's id is used as the cluster id. If no cluster is stored under it, the
		// result is null and no cluster is created.
		final Cluster cluster = retrieveCluster(observation.getId());
		if (cluster == null) {
			return null;
		}
		return (Cluster) mergeDeviceObjects(cluster, observation, true);
	}

	@Override
	public void updateCluster(final Cluster cluster) {
		// An update whose data map is empty is dropped without any error, so this method never
		// writes a cluster with no data.
		if (cluster.getData().isEmpty()) {
			return;
		}
		clusterDao.update(cluster.getId(), cluster);
	}

	@Override
	public void removeCluster(final String id) {
		clusterDao.remove(id);
	}
}
