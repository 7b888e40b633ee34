/*
 * Abstract base for jobs that hold a schedule selector and a product id, and report that product
 * id through LicensedComponent's getProductId.
 */
package com.e2e.stingray.core.data.model.job;

import com.e2e.stingray.core.data.model.schedule.ScheduleSelector;
import com.e2e.stingray.core.service.component.LicensedComponent;

public abstract class ScheduledJob extends Job implements LicensedComponent {

	private ScheduleSelector scheduleSelector;
	private String productId;
	
	/**
	 * Stores the name through Job's setName, while the no-argument constructor below leaves the
	 * name unset; both leave selector and product id null.
	 */
	public ScheduledJob(String name) {
		setName(name);
	}
	
	public ScheduledJob() {
		
	}
	
	public ScheduleSelector getScheduleSelector() {
		return scheduleSelector;
	}

	public void setScheduleSelector(ScheduleSelector scheduleSelector) {
		this.scheduleSelector = scheduleSelector;
	}
	
	@Override
	public String getProductId() {
		return productId;
	}
	
	public void setProductId(String productId) {
		this.productId = productId;
	}

}
