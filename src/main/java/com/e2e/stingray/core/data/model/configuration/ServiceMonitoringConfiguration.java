/*
 * Holds service monitoring settings (interval, fail timeout, peer URL, peer timeout and a peer
 * monitoring flag) under the fixed name "serviceMonitoring"; Lombok generates every accessor
 * except the flag's getter.
 */
package com.e2e.stingray.core.data.model.configuration;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@Getter
@Setter
public class ServiceMonitoringConfiguration extends Configuration {

  private static final String NAME = "serviceMonitoring";

  private Integer interval;

  private Integer failTimeout;

  private String peerUrl;

  private Integer peerTimeout;

  @Getter(AccessLevel.NONE)
  private Boolean peerMonitoringEnabled;

  @Override
  public String getName() {
    return NAME;
  }

  /**
   * Takes the place of the suppressed Lombok getter, which for a Boolean wrapper would be named
   * get rather than is; it returns null while the flag is unset.
   */
  public Boolean isPeerMonitoringEnabled() {
    return peerMonitoringEnabled;
  }
}
