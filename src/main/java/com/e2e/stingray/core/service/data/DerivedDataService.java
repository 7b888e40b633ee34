/*
 * Managed-service contract for derived-data definitions: create, read (by name or all), update and
 * remove by name, plus calculateData, which DeriveData calls for each selected device.
 */
package com.e2e.stingray.core.service.data;

import com.e2e.stingray.core.data.model.data.DerivedData;
import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.service.service.ManagedService;

public interface DerivedDataService extends ManagedService {
    void addData(DerivedData data);
    
    DerivedData retrieveData(String name);
    
    Iterable<DerivedData> retrieveData();
    
    void updateData(DerivedData data);
    
    void removeData(String name);
    
    void calculateData(DerivedData data, Device device);
    
}
