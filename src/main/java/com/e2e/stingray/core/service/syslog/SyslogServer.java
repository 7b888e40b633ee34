package com.e2e.stingray.core.service.syslog;

import com.e2e.stingray.core.service.service.ManagedService;

/**
 * <code>ManagedService</code> interface for Syslog Server.
 */
public interface SyslogServer extends ManagedService {
}
