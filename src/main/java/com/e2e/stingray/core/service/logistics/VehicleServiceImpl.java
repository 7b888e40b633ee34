/*
 * Implements VehicleService as an application-scoped pass-through that hands every call unchanged
 * to the injected VehicleDao.
 */
package com.e2e.stingray.core.service.logistics;

import com.e2e.stingray.core.data.dao.logistics.VehicleDao;
import com.e2e.stingray.core.data.model.logistics.Vehicle;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

@ApplicationScoped
public class VehicleServiceImpl implements VehicleService {

    @Inject
    private VehicleDao vehicleDao;

    @Override
    public void addVehicle(Vehicle vehicle) {
        vehicleDao.insert(vehicle);
    }

    @Override
    public Vehicle retrieveVehicle(String name) {
        return vehicleDao.find(name);
    }

    @Override
    public Iterable<Vehicle> retrieveVehicles() {
        return vehicleDao.find();
    }

    @Override
    public void updateVehicle(Vehicle vehicle) {
        // The DAO update is keyed by the vehicle's current name, so the stored record matched is
        // the one under getName().
        vehicleDao.update(vehicle.getName(), vehicle);
    }

    @Override
    public void removeVehicle(String id) {
        vehicleDao.remove(id);

    }
}
