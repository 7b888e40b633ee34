/*
 * Holds the scheduler's idle thread timeout under the fixed name "scheduler"; Lombok generates its
 * getter, setter and no-argument constructor.
 */
package com.e2e.stingray.core.data.model.configuration;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@Getter
@Setter
public class SchedulerConfiguration extends Configuration {

  private static final String NAME = "scheduler";

  private Integer idleThreadTimeout;

  @Override
  public String getName() {
    return NAME;
  }
}
