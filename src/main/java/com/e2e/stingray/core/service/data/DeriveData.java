/*
 * Scheduled job that computes one derived-data definition for each device its selector returns,
 * calling DerivedDataService once per device. setData must be called before execute. An exception
 * ends the run for the remaining devices and is logged, not rethrown.
 */
package com.e2e.stingray.core.service.data;

import com.e2e.stingray.core.data.model.data.DerivedData;
import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.model.job.Job;

import java.util.stream.StreamSupport;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeriveData extends Job {
    private static final Logger logger = LoggerFactory.getLogger(DeriveData.class);

    @Inject
    private DerivedDataService derivedDataService;
    /**
     * This value is not injected and must be supplied through setData.
     */
    private DerivedData data;
    
    @Override
    public void execute() {
        try {
            logger.debug("calculate data {}", data.getName());
            
            Iterable<Device> devices = data.getDeviceSelector().getDevices();
            StreamSupport.stream(devices.spliterator(), false)
                         .forEach(d -> derivedDataService.calculateData(data, d));
            
        } catch (Exception e) {
            logger.error("calculate data {} failed", data.getName(), e);
        }
    }

    public void setData(DerivedData data) {
        this.data = data;
    }
}
