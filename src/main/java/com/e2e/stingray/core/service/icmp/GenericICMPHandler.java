/*
 * Ignores every ping outcome; ICMPContext starts with one as its handler until another is set.
 */
package com.e2e.stingray.core.service.icmp;

import java.net.InetAddress;

public class GenericICMPHandler implements ICMPHandler
{

    @Override
    public void onResponse(InetAddress host, long responseTimeMs)
    {
    }

    @Override
    public void onTimeout(InetAddress host)
    {
    }

    @Override
    public void onException(InetAddress host, Exception e)
    {
    }

}
