/*
 * Builds a per-device URL from a template that is read from the installed service's data,
 * replacing each "@id" with the device id.
 */
package com.e2e.stingray.core.data.util;

import com.e2e.stingray.core.data.model.service.CoreServiceData;
import com.e2e.stingray.core.data.model.service.InstalledService;
import com.e2e.stingray.core.service.ServiceLocator;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

/**
 * Utility class used to replace @id in device url with service device id.
 */
public class DeviceUtils {
  /**
   * Cached template shared by all callers and guarded by the synchronized method; a missing
   * service or value is cached as "", so the lookup is not retried and any non-empty id then
   * yields "".
   */
  private static String deviceUrl;

  @Nullable
  public static synchronized String getDeviceUrl(String deviceId) {
    if (deviceUrl == null) {
      InstalledService service = ServiceLocator.getServiceService().getInstalledService();
      if (service != null) {
        deviceUrl = service.getDataAsString(CoreServiceData.DEVICE_URL);
      }
      if (deviceUrl == null) {
        deviceUrl = "";
      }
    }
    // The template is loaded before this check, so even a call with an empty id triggers the
    // one-time lookup.
    if (StringUtils.isEmpty(deviceId)) {
      return null;
    }
    return deviceUrl.replace("@id", deviceId);
  }
}
