/*
 * A Device subtype built only from a name, which Kpi.calculate returns as its result.
 */
package com.e2e.stingray.core.data.model.kpi;

import com.e2e.stingray.core.data.model.device.Device;

public class KpiValue extends Device {

	public KpiValue(String name) {
		super(name);
	}
	
}
