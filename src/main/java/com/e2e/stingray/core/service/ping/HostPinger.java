package com.e2e.stingray.core.service.ping;

import com.e2e.stingray.core.service.ServiceException;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.PostConstruct;
import javax.enterprise.context.ApplicationScoped;

/**
 * Java interface to native ping library
 * 
 *
 */
@ApplicationScoped
public class HostPinger {

	/**
	 * Static and atomic, so every pinger instance and concurrent caller draws distinct sequence
	 * numbers from one counter.
	 */
	private static final AtomicInteger pingSeqNum = new AtomicInteger();
	
	@PostConstruct
    private void init() {
        // Starts empty so the error message still has a path value when getLibrary fails before
        // the path is built.
        String libraryPath = "";

        try {
        	// load library base on OS
            String home = System.getProperty("stingray.home");
            String library = getLibrary();

            libraryPath = home + File.separator + "native" + File.separator + library;
            System.load(libraryPath);
        } catch (Throwable e) {
            throw new ServiceException("Could not load jniping library; path=" + libraryPath, e);
        }
    }
	
	/**
     * Selects the native library for the current operating system
     *
     * @return ping library name
     */
    private String getLibrary() {
        String os = System.getProperty("os.name");
        if (os.startsWith("Windows")) {
            return "windows" + File.separator + "jniping.dll";
        } else if (os.startsWith("Linux")) {
            return "linux" + File.separator + "libjniping.so";
        } else if (os.startsWith("Mac")) {
            return "mac" + File.separator + "libjniping.dylib";
        }
        throw new RuntimeException("Unsupported operating system: " + os);
    }
	
	/**
	 * Pings the given ip address
	 * 
	 * @param ipAddress 
	 * @param timeout time to wait before giving up
	 * @return response time, 0 if host is unreachable or negative error code if ping failed
	 */
	public int pingIp(String ipAddress, int timeout) {
		return ping(ipAddress, getNextSeqNum(), timeout);
	}
	
	/**
	 * Counter 0 gives 1, 999 gives 1000, 1000 gives 1 again.
	 */
	private static int getNextSeqNum() {
		// sequence number cycles between 1 and 1000
		return (pingSeqNum.getAndIncrement() % 1000) + 1;
	}

    /**
     * Callable only after init has loaded the library; otherwise the JVM throws
     * UnsatisfiedLinkError.
     */
    public native int ping(String ipAddress, int seqNum, int timeout);
}
