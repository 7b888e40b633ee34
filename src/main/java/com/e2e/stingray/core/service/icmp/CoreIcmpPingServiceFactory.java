/*
 * Produces the qualified ping service for an injection point by copying that point's annotation
 * values, name and thread count, into the injected core service.
 */
package com.e2e.stingray.core.service.icmp;

import javax.enterprise.inject.Produces;
import javax.enterprise.inject.spi.Annotated;
import javax.enterprise.inject.spi.InjectionPoint;

public class CoreIcmpPingServiceFactory
{

    @Produces
    @InjectIcmpPingService
    public IcmpPingService getIcmpPingServiceFactory(
            @InjectCoreIcmpPingService CoreIcmpPingService icmpPingService, InjectionPoint ip)
    {
        try
        {
            Annotated annotated = ip.getAnnotated();
            // If the injection point lacks the annotation, this returns null, and the dereference
            // below fails inside the try, so the catch wraps it.
            InjectIcmpPingService icmpPingServiceInject = annotated.getAnnotation(
                    InjectIcmpPingService.class);
            icmpPingService.setService(icmpPingServiceInject.value());
            icmpPingService.setNumThreads(icmpPingServiceInject.numThreads());

            return icmpPingService;
        }
        catch (Exception e)
        {
            throw new RuntimeException("Could not initialize Icmp Ping Service", e);
        }
    }
}
