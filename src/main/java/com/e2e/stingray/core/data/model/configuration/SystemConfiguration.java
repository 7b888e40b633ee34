/*
 * Holds the license version and a MAC address string under the fixed name "system"; Lombok
 * generates the getters, setters and no-argument constructor.
 */
package com.e2e.stingray.core.data.model.configuration;

import com.e2e.stingray.core.service.license.LicenseVersion;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@Getter
@Setter
public class SystemConfiguration extends Configuration {

  private static final String NAME = "system";

  private LicenseVersion licenseVersion;
  private String macAddress;

  @Override
  public String getName() {
    return NAME;
  }

}
