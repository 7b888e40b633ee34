/*
 * Takes one snapshot of this JVM's memory and thread figures and submits it as observations for a
 * monitored service. execute builds a Device keyed by serviceId and fills it in order: runtime
 * memory, heap and non-heap usage, each memory pool, then thread counts. Each step adds one named
 * section through setData, and the result goes to ServiceService.submitObservations. setService
 * must be called first, since it sets both the name used in logs and the device id. Percentages
 * are added only where a positive maximum exists, and they go through calcPercent.
 */
package com.e2e.stingray.core.service.jvm;

import com.e2e.stingray.core.data.model.device.Device;
import com.e2e.stingray.core.data.model.device.DeviceObject;
import com.e2e.stingray.core.data.model.job.Job;
import com.e2e.stingray.core.data.model.jvm.JvmDeviceData;
import com.e2e.stingray.core.service.service.ServiceService;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryUsage;
import java.lang.management.ThreadMXBean;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RunJvmCollection extends Job {

	private static final Logger logger = LoggerFactory.getLogger(RunJvmCollection.class);

	@Inject
	private ServiceService serviceService;

	/**
	 * Plain service name, used only in log messages; the device is keyed by serviceId.
	 */
	private String service;

	private String serviceId;

	@Override
	public void execute() {

		try {
			logger.debug("BEGIN: run JVM collection for service {}", this.service);

			Device jvmData = new Device(this.serviceId);

			getRuntimeData(jvmData);

			getMemoryData(jvmData);

			getMemoryPoolData(jvmData);

			getThreadData(jvmData);

			// Reached only if all four collectors succeed; any exception skips submission for this
			// run and is only logged.
			serviceService.submitObservations(jvmData);

			logger.debug("END: run JVM collection for service {}", this.service);
		} catch (Exception e) {
			logger.error("Error running JVM collection for service {}", this.service, e);
		}
	}

	public void setService(String service) {
		this.service = service;
		// Prefixes the name, e.g. setService("billing") gives the device id "service:billing".
		this.serviceId = "service:" + service;
	}

	private void getRuntimeData(Device jvmData) {

		Runtime runtime = Runtime.getRuntime();

		DeviceObject runtimeData = new DeviceObject();

		runtimeData.setData(JvmDeviceData.JVM_FREE_MEMORY, Long.valueOf(runtime.freeMemory()));
		runtimeData.setData(JvmDeviceData.JVM_TOTAL_MEMORY, Long.valueOf(runtime.totalMemory()));
		runtimeData.setData(JvmDeviceData.JVM_MAX_MEMORY, Long.valueOf(runtime.maxMemory()));

		// Runtime.maxMemory returns Long.MAX_VALUE when no limit is set, which still passes; e.g.
		// free 256 MB of a 1024 MB max gives 25.0.
		if (runtime.maxMemory() > 0) {
			runtimeData.setData(JvmDeviceData.JVM_FREE_MEMORY_PCT, calcPercent(runtime.freeMemory(), runtime.maxMemory()));
			runtimeData.setData(JvmDeviceData.JVM_TOTAL_MEMORY_PCT, calcPercent(runtime.totalMemory(), runtime.maxMemory()));
		}

		jvmData.setData(JvmDeviceData.JVM_RUNTIME_DATA, runtimeData);
	}

	private void getMemoryData(Device jvmData) {

		MemoryMXBean memoryMXBean = ManagementFactory.getMemoryMXBean();

		getHeapMemoryData(jvmData, memoryMXBean);

		getNonHeapMemoryData(jvmData, memoryMXBean);
	}

	private void getHeapMemoryData(Device jvmData, MemoryMXBean memoryMXBean) {

		MemoryUsage memoryUsage = memoryMXBean.getHeapMemoryUsage();

		// Heap and non-heap sections carry a null id; only pool entries are named.
		jvmData.setData(JvmDeviceData.JVM_HEAP_MEMORY, buildMemoryData(null, memoryUsage));
	}

	private void getNonHeapMemoryData(Device jvmData, MemoryMXBean memoryMXBean) {

		MemoryUsage memoryUsage = memoryMXBean.getNonHeapMemoryUsage();

		jvmData.setData(JvmDeviceData.JVM_NON_HEAP_MEMORY, buildMemoryData(null, memoryUsage));
	}

	private void getMemoryPoolData(Device jvmData) {

		List<MemoryPoolMXBean> memoryPoolMXBean = ManagementFactory.getMemoryPoolMXBeans();

		// One DeviceObject per pool, in the order the JVM reports them.
		List<DeviceObject> memoryPools = memoryPoolMXBean.stream()
				.map(this::buildMemoryPool)
				.collect(Collectors.toList());

		jvmData.setData(JvmDeviceData.JVM_MEMORY_POOLS, memoryPools);
	}

	private void getThreadData(Device jvmData) {

		ThreadMXBean threadMXBean = ManagementFactory.getThreadMXBean();

		DeviceObject threadData = new DeviceObject();

		threadData.setData(JvmDeviceData.JVM_DAEMON_THREAD_COUNT, Integer.valueOf(threadMXBean.getDaemonThreadCount()));
		threadData.setData(JvmDeviceData.JVM_PEAK_THREAD_COUNT, Integer.valueOf(threadMXBean.getPeakThreadCount()));
		threadData.setData(JvmDeviceData.JVM_THREAD_COUNT, Integer.valueOf(threadMXBean.getThreadCount()));
		// The total started count is a long, unlike the three int counts above.
		threadData.setData(JvmDeviceData.JVM_STARTED_THREAD_COUNT, Long.valueOf(threadMXBean.getTotalStartedThreadCount()));

		jvmData.setData(JvmDeviceData.JVM_THREAD_DATA, threadData);
	}

	private DeviceObject buildMemoryData(String id, MemoryUsage memoryUsage) {

		DeviceObject memoryData = new DeviceObject(id);

		memoryData.setData(JvmDeviceData.JVM_MEMORY_INIT, Long.valueOf(memoryUsage.getInit()));
		memoryData.setData(JvmDeviceData.JVM_MEMORY_USED, Long.valueOf(memoryUsage.getUsed()));
		memoryData.setData(JvmDeviceData.JVM_MEMORY_COMMITTED, Long.valueOf(memoryUsage.getCommitted()));
		memoryData.setData(JvmDeviceData.JVM_MAX_MEMORY, Long.valueOf(memoryUsage.getMax()));


		// MemoryUsage.getMax is -1 when undefined, so the percentages are omitted rather than
		// divided by a non-positive max.
		if (memoryUsage.getMax() > 0) {
			memoryData.setData(JvmDeviceData.JVM_MEMORY_USED_PCT, calcPercent(memoryUsage.getUsed(), memoryUsage.getMax()));
			memoryData.setData(JvmDeviceData.JVM_MEMORY_COMMITTED_PCT, calcPercent(memoryUsage.getCommitted(), memoryUsage.getMax()));
		}

		return memoryData;
	}

	private DeviceObject buildMemoryPool(MemoryPoolMXBean memoryPoolMXBean) {

		DeviceObject memoryPool = buildMemoryData(memoryPoolMXBean.getName(), memoryPoolMXBean.getUsage());
		// Stores the MemoryType enum value itself, HEAP or NON_HEAP.
		memoryPool.setData(JvmDeviceData.JVM_MEMORY_TYPE, memoryPoolMXBean.getType());

		return memoryPool;
	}

	private Double calcPercent(long part, long total) {

		// A negative part yields null instead of a negative percentage; total is assumed positive,
		// which every caller checks first.
		if (part < 0) {
			return null;
		}

		// Divides before multiplying: 300 of 1200 gives 0.25, then 25.0.
		return (double) part / total*100.0;
	}

}
