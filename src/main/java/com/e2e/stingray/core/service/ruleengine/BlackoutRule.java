/*
 * Job that blacks out a rule for a fixed time: execute marks the rule blacked out and schedules
 * this same object once after the trigger's duration, and run then clears the flag. setRule and
 * setTrigger must be called before execute.
 */
package com.e2e.stingray.core.service.ruleengine;

import com.e2e.stingray.core.data.model.job.Job;
import com.e2e.stingray.core.data.model.rule.Rule;
import com.e2e.stingray.core.data.model.schedule.Trigger;
import com.e2e.stingray.core.service.task.TaskService;

import javax.inject.Inject;

public class BlackoutRule extends Job implements Runnable {
	@Inject
	private TaskService taskService;
	private Rule<?> rule;
	private Trigger trigger;
	
	@Override
	public void execute() {
		 rule.setBlackedOut(true);
		 taskService.scheduleOnce(this, trigger.getDuration(), trigger.getDurationUnit());
	}
	
	public void setRule(Rule<?> rule) {
		this.rule = rule;
	}
	
	public void setTrigger(Trigger trigger) {
		this.trigger = trigger;
	}
	
	@Override
	public void run() {
		rule.setBlackedOut(false);
	}
}
