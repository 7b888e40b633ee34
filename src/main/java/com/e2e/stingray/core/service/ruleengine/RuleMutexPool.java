/*
 * One shared pool of semaphores, each created with a single permit so it works as a mutex.
 */
package com.e2e.stingray.core.service.ruleengine;

import com.e2e.stingray.common.util.ObjectPool;

import java.util.concurrent.Semaphore;

import javax.enterprise.context.ApplicationScoped;

@ApplicationScoped
public class RuleMutexPool extends ObjectPool<Semaphore> {

	public RuleMutexPool() {
		super(() -> {
			return new Semaphore(1);
		});
	}
}
