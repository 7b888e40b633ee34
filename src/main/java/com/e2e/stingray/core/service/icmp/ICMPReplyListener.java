package com.e2e.stingray.core.service.icmp;

import java.net.InetAddress;

/**
 * Receives per-host ping outcomes from IcmpPingService. ICMPExecutor passes in an implementation
 * built around the batch's response queue and retry handler.
 */
public interface ICMPReplyListener
{
    /**
     * Called on proper reply.
     * 
     * @param host the IP address that replied to the ping
     * @param responseTime the time in milliseconds taken to receive reply
     */
    public void onReply(InetAddress host, long responseTime);

    /**
     * Called on ICMP socket timeout.
     * 
     * @param host the IP address from which no reply was received for the SocketTimeout interval
     * @param socketTimeout the actual timeout which caused the error
     */
    public void onTimeout(InetAddress host, long socketTimeout);

    /**
     * Called on socket transport error.
     * 
     * @param host the destination IP address which triggered the error condition
     * @param errorCode the error code
     * @param responseTime the time in milliseconds taken to receive reply
     */
    public void onError(InetAddress host, int errorCode, long responseTime);
    
    public boolean isCancelled();
}
