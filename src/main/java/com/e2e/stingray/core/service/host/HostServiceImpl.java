/*
 * Keeps host devices in the host DAO and passes their data to the observation service inherited
 * from DeviceServiceImpl. Adds and updates first look up the stored host, so new hosts are only
 * inserted and known hosts are only updated. An update merges the incoming device into the stored
 * one. A lookup by observation merges the stored host with the observation and sets its host-name
 * field from the id after its first colon.
 */
package com.e2e.stingray.core.service.host;

import com.e2e.stingray.core.data.dao.host.HostDao;
import com.e2e.stingray.core.data.model.device.CoreDeviceData;
import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.model.observation.DeviceObservation;
import com.e2e.stingray.core.service.device.DeviceServiceImpl;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

@ApplicationScoped
@CoreHostService
public class HostServiceImpl extends DeviceServiceImpl implements HostService
{
    @Inject
    private HostDao hostDao;

    /**
     * Only add host if doesnt exist already
     * 
     * also, set is host field to true
     */
    @Override
    public void addHost(Device host)
    {
        // An existing id makes the call a no-op, and nothing is submitted to the observation
        // service.
        if (hostDao.find(host.getId()) != null)
        {
            return;
        }

        Device d = new Device(host.getId());
        d.setData(CoreDeviceData.IS_HOST, true);
        // IS_HOST is set on the fresh device before the incoming host is merged onto it.
        d = (Device) mergeDeviceObjects(d, host, false);

        hostDao.insert(d);

        observationService.submitData(host);
    }

    @Override
    public Device retrieveHost(String id)
    {
        return get(hostDao.find(id));
    }

    @Override
    public Iterable<Device> retrieveHosts()
    {
        return get(hostDao.find());
    }

    @Override
    public Device retrieveHostByObservation(DeviceObservation data)
    {
        Device host = retrieveHost(data.getId());

        if (host == null)
        {
            return null;
        }

        // the id has the format 'prefix:real host name'
        String[] id = host.getId().split(":", 2);

        // With limit 2, only the first colon splits, so an id of 'icmp:a:b' stores 'a:b' as the
        // host name.
        host.setData(CoreDeviceData.HOST, id[1]);
        return (Device) mergeDeviceObjects(host, data, true);
    }

    @Override
    public void updateHost(Device host)
    {
        Device curHost = hostDao.find(host.getId());
        if (curHost == null)
        {
            // Unknown hosts are ignored, and no observation is submitted.
            return;
        }

        Device d = (Device) mergeDeviceObjects(curHost, host, false);

        hostDao.update(d.getId(), d);

        observationService.submitData(host);
    }

    /**
     * Remove host - only removes it from the hosts collection.
     */
    @Override
    public void removeHost(String hostId)
    {
        hostDao.remove(hostId);
    }
}
