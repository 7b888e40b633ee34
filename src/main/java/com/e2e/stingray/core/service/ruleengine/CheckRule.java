/*
 * Scheduled job that asks the rule engine to check one rule, named through setRule before it runs.
 */
package com.e2e.stingray.core.service.ruleengine;

import com.e2e.stingray.core.data.model.job.Job;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CheckRule extends Job {
    private static final Logger logger = LoggerFactory.getLogger(CheckRule.class);

    @Inject
    private RuleEngine ruleEngine;

    private String rule;

    @Override
    public void execute() {
    	try {
    		logger.debug("check rule {} started", rule);
        	ruleEngine.checkRule(rule);
        	logger.debug("check rule {} completed", rule);
    	} catch(Exception e) {
    		logger.error("check rule {} failed", rule, e);
    	}
    }
    
    @Override
    public void interrupt() {
    
    }

	public void setRule(String rule) {
		this.rule = rule;
	}
}
