/*
 * Fills a fresh DeviceDataServiceImpl with every core device data definition, keyed by its name.
 * It then installs the service on a new services object that becomes ServiceLocator's static
 * services, replacing whatever was there before.
 */
package com.e2e.stingray.core.data.model.device;

import com.e2e.stingray.core.service.ServiceLocator;
import com.e2e.stingray.core.service.device.DeviceDataServiceImpl;

import org.apache.commons.lang3.reflect.FieldUtils;

/**
 * Registers the core device data with a DeviceDataServiceImpl and exposes it through
 * ServiceLocator, as the container does at start-up.
 */
public final class CoreDeviceDataFixture {

  private CoreDeviceDataFixture() {
  }

  public static void install() throws Exception {
    DeviceDataServiceImpl service = new DeviceDataServiceImpl();
    new CoreDeviceDataProvider().getData().forEach(d -> service.getData().put(d.getName(), d));
    ServiceLocator.Services services = new ServiceLocator.Services();
    // Both writes use reflection with access forced, so renaming the deviceDataService or services
    // field breaks this fixture only at run time.
    FieldUtils.writeField(services, "deviceDataService", service, true);
    FieldUtils.writeStaticField(ServiceLocator.class, "services", services, true);
  }
}
