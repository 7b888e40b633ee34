/*
 * Holds syslog server settings under the fixed name "syslogServer": a port, a thread count, a
 * number of days to keep and a purge schedule string.
 */
package com.e2e.stingray.core.data.model.configuration;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@Getter
@Setter
public class SyslogServerConfiguration extends Configuration {

  private static final String NAME = "syslogServer";

  private Integer port;
  private Integer numThreads;

  private Integer daysToKeep;
  private String purgeSchedule;

  @Override
  public String getName() {
    return NAME;
  }
}
