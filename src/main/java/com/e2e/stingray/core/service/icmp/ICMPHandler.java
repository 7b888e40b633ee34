/*
 * Callbacks for a ping's outcome: a reply with its time, a timeout, or an exception.
 */
package com.e2e.stingray.core.service.icmp;

import java.net.InetAddress;

public interface ICMPHandler
{
    void onResponse(InetAddress host, long responseTimeMs);

    void onTimeout(InetAddress host);

    void onException(InetAddress host, Exception e);

}
