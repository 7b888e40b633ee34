/*
 * Tallies how many of a fixed number of hosts answered a named request, timed out or failed, for
 * callers that count from several threads and read progress or print a summary.
 */
package com.e2e.stingray.common.net;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread-safe counters of one request run over a number of hosts.
 */
public class NetStats {

  private final String name;
  private final int numHosts;
  private final AtomicInteger hostsResponded = new AtomicInteger();
  private final AtomicInteger hostsTimedOut = new AtomicInteger();
  private final AtomicInteger hostsThrewException = new AtomicInteger();

  public NetStats(String name, int numHosts) {
    this.name = name;
    this.numHosts = numHosts;
  }

  public void incHostsResponded() {
    hostsResponded.incrementAndGet();
  }

  public void incHostsTimedOut() {
    hostsTimedOut.incrementAndGet();
  }

  public void incHostsThrewException() {
    hostsThrewException.incrementAndGet();
  }

  /**
   * Hosts that have neither responded, timed out nor failed yet.
   */
  public int getOutstandingHosts() {
    // Reads the three counters one after another without a lock, so a result taken during updates
    // is not one atomic snapshot; with 10 hosts, 6 responded and 1 timed out, it gives 3.
    return numHosts - hostsResponded.get() - hostsTimedOut.get() - hostsThrewException.get();
  }

  @Override
  public String toString() {
    return name + " [hosts=" + numHosts + ", responded=" + hostsResponded + ", timedOut=" + hostsTimedOut
        + ", threwException=" + hostsThrewException + "]";
  }
}
