/*
 * Holds SNMP settings under the public name "snmp": port, timeouts, retries, protocol version
 * flags, request pacing, thread count, community and v3 user lists, and a cache-clear flag. Lombok
 * generates the accessors, except that the three version flags get hand-written is getters. Both
 * lists stay null until a setter or the first add creates them.
 */
package com.e2e.stingray.core.data.model.configuration;

import com.e2e.stingray.core.data.model.snmp.SnmpCommunity;
import com.e2e.stingray.core.data.model.snmp.SnmpV3User;

import java.util.ArrayList;
import java.util.List;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@Getter
@Setter
public class SnmpConfiguration extends Configuration {

  public static final String NAME = "snmp";

  private Integer port;
  private Integer timeout;
  private Integer retryCount;
  /**
   * The class-level getter is switched off for all three version flags, so isSnmpV1, isSnmpV2c and
   * isSnmpV3 below are their only readers and return the Boolean as stored, null included.
   */
  @Getter(AccessLevel.NONE)
  private Boolean snmpV1;
  @Getter(AccessLevel.NONE)
  private Boolean snmpV2c;
  @Getter(AccessLevel.NONE)
  private Boolean snmpV3;
  private Integer requestInterval;
  private Integer sameHostRequestInterval;
  private Integer discoveryRequestTimeout;
  private Integer numThreads;

  private List<SnmpCommunity> communities;
  private List<SnmpV3User> users;

  private Boolean clearSnmpCache;

  @Override
  public String getName() {
    return NAME;
  }

  public Boolean isSnmpV1() {
    return snmpV1;
  }

  public Boolean isSnmpV2c() {
    return snmpV2c;
  }

  public Boolean isSnmpV3() {
    return snmpV3;
  }

  /**
   * Creates the list on first use so the add never hits null; a list given through the setter is
   * appended to as it is.
   */
  public void addCommunity(SnmpCommunity community) {
    if (this.communities == null) {
      this.communities = new ArrayList<>();
    }
    this.communities.add(community);
  }

  public void addUser(SnmpV3User user) {
    if (this.users == null) {
      this.users = new ArrayList<>();
    }
    this.users.add(user);
  }

}
