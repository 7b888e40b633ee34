/*
 * Declares create, read, update and delete operations for Vehicle records, fetched by name and
 * removed by id.
 */
package com.e2e.stingray.core.service.logistics;

import com.e2e.stingray.core.data.model.logistics.Vehicle;

public interface VehicleService {

    void addVehicle(Vehicle vehicle);

    Vehicle retrieveVehicle(String name);

    Iterable<Vehicle> retrieveVehicles();

    void updateVehicle(Vehicle vehicle);

    void removeVehicle(String id);
}
