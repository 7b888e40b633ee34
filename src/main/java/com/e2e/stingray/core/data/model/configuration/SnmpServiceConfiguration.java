/*
 * Holds model numbers and a map of named SnmpEnabler entries under the fixed name "snmpService";
 * getSnmpEnabler looks up an entry by its changeConfig value.
 */
package com.e2e.stingray.core.data.model.configuration;

import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@Getter
@Setter
public class SnmpServiceConfiguration extends Configuration {

  private static final String NAME = "snmpService";

  private List<String> modelNumbers;

  private Map<String, SnmpEnabler> snmpEnablers;

  @Override
  public String getName() {
    return NAME;
  }

  /**
   * Scans the map's values for the first whose changeConfig equals the argument and returns null
   * if none does. With several matches, the map's iteration order decides, and the map must
   * already be set.
   */
  public SnmpEnabler getSnmpEnabler(String changeConfig) {
    return snmpEnablers.values().stream().filter(v -> v.changeConfig.equals(changeConfig))
        .findFirst().orElse(null);
  }

  /**
   * Plain holder with public fields: a change config key, a wait time, and flags for waiting on
   * SNMP and for a required reboot.
   */
  public static class SnmpEnabler {
    public String changeConfig;
    public Integer waitTime;
    public Boolean waitForSnmp;
    public Boolean rebootRequired;
  }
}
