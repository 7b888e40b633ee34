/*
 * Holds shared DeviceData keys for JVM metrics, each looked up once by a "jvm:"-prefixed name
 * through DeviceData.getDeviceData. The keys cover thread counts, heap and non-heap memory figures
 * with separate percentage variants, memory pools and type, and runtime and thread data.
 */
package com.e2e.stingray.core.data.model.jvm;

import com.e2e.stingray.core.data.model.device.DeviceData;

/**
 * Has only static fields, so nothing here needs an instance.
 */
public class JvmDeviceData {

	/**
	 * Static initializers run in declaration order when the class first loads, so every key is
	 * resolved before any of them can be read.
	 */
	public static final DeviceData JVM_DAEMON_THREAD_COUNT = DeviceData.getDeviceData("jvm:daemonThreadCount");
	public static final DeviceData JVM_FREE_MEMORY = DeviceData.getDeviceData("jvm:freeMemory");
	/**
	 * Each Pct key is its own name next to the raw one, as with freeMemory and freeMemoryPct;
	 * nothing here derives one from the other.
	 */
	public static final DeviceData JVM_FREE_MEMORY_PCT = DeviceData.getDeviceData("jvm:freeMemoryPct");
	public static final DeviceData JVM_HEAP_MEMORY = DeviceData.getDeviceData("jvm:heapMemory");
	public static final DeviceData JVM_MAX_MEMORY = DeviceData.getDeviceData("jvm:maxMemory");
	public static final DeviceData JVM_MEMORY_COMMITTED = DeviceData.getDeviceData("jvm:memoryCommitted");
	public static final DeviceData JVM_MEMORY_COMMITTED_PCT = DeviceData.getDeviceData("jvm:memoryCommittedPct");
	public static final DeviceData JVM_MEMORY_INIT = DeviceData.getDeviceData("jvm:memoryInit");
	public static final DeviceData JVM_MEMORY_POOLS = DeviceData.getDeviceData("jvm:memoryPools");
	public static final DeviceData JVM_MEMORY_TYPE = DeviceData.getDeviceData("jvm:memoryType");
	public static final DeviceData JVM_MEMORY_USED = DeviceData.getDeviceData("jvm:memoryUsed");
	public static final DeviceData JVM_MEMORY_USED_PCT = DeviceData.getDeviceData("jvm:memoryUsedPct");
	public static final DeviceData JVM_NON_HEAP_MEMORY = DeviceData.getDeviceData("jvm:nonHeapMemory");
	public static final DeviceData JVM_PEAK_THREAD_COUNT = DeviceData.getDeviceData("jvm:peakThreadCount");
	public static final DeviceData JVM_RUNTIME_DATA = DeviceData.getDeviceData("jvm:runtimeData");
	public static final DeviceData JVM_STARTED_THREAD_COUNT = DeviceData.getDeviceData("jvm:startedThreadCount");
	public static final DeviceData JVM_THREAD_COUNT = DeviceData.getDeviceData("jvm:threadCount");
	public static final DeviceData JVM_THREAD_DATA = DeviceData.getDeviceData("jvm:threadData");
	public static final DeviceData JVM_TOTAL_MEMORY = DeviceData.getDeviceData("jvm:totalMemory");
	public static final DeviceData JVM_TOTAL_MEMORY_PCT = DeviceData.getDeviceData("jvm:totalMemoryPct");
	
}
