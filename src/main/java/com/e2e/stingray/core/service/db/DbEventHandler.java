/*
 * Delays and de-duplicates keyed work: callers register a Runnable with a delay, and a task
 * scheduled every 15 seconds runs the handlers that have come due. Pending handlers live in a
 * lock-guarded map, so a later registration under the same key replaces an earlier one. Due
 * entries are taken out under the lock and run after it is released.
 */
package com.e2e.stingray.core.service.db;

import com.e2e.stingray.core.data.model.data.Timestamp;
import com.e2e.stingray.core.data.model.schedule.ScheduleTimeUnit;
import com.e2e.stingray.core.service.task.Task;
import com.e2e.stingray.core.service.task.TaskService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.PostConstruct;
import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs event handlers once their delay has passed.
 */
@ApplicationScoped
public class DbEventHandler implements Runnable {

    private static final Logger logger = LoggerFactory.getLogger(DbEventHandler.class);

    @Inject
    private TaskService taskService;

    /**
     * At most one pending handler per key; an entry is removed once it is handed out to run.
     */
    private final Map<String, Handler> handlers = new HashMap<>();
    private final ReentrantLock handlerLock = new ReentrantLock();

    /**
     * Lets a scheduler call skip its work while another run is still in progress.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);

    private Task task;

    @PostConstruct
    private void init() {

        // Runs first immediately, then every 15 seconds; a handler registered at 1 s with a 5000
        // ms delay is due at 6 s and runs at the 15 s tick.
        task = taskService.scheduleAtFixedRate(this, 0, 15, ScheduleTimeUnit.SECONDS);
    }

    /**
     * Handle the event with the specified key using the handler after the given delay.
     */
    public void handle(String key, Runnable handler, long delayMillis) {

        Timestamp runtime = Timestamp.now().plusMillis(delayMillis);
        handlerLock.lock();
        try {
            // put overwrites a pending handler with the same key, so if the key is registered
            // twice before the first comes due, only the second handler runs, on the second due
            // time.
            handlers.put(key, new Handler(handler, runtime));
        } finally {
            handlerLock.unlock();
        }
    }

    @Override
    public void run() {

        // If another thread is already inside run, this call returns at once.
        if (!running.compareAndSet(false, true)) {
            return;
        }

        try {
            List<Runnable> handlers = getHandlers();
            // Each handler runs on its own, so one that throws does not stop the rest of this
            // batch.
            for (Runnable handler : handlers) {
                try {
                    handler.run();
                } catch (RuntimeException e) {
                    logger.warn("error running db event handler", e);
                }
            }

        } finally {
            // Cleared in finally so even an Error from a handler does not block later ticks.
            running.set(false);
        }
    }

    private List<Runnable> getHandlers() {

        List<Runnable> handlers = new ArrayList<>();
        handlerLock.lock();
        try {
            Timestamp now = Timestamp.now();
            Iterator<Handler> it = this.handlers.values().iterator();
            while (it.hasNext()) {
                Handler handler = it.next();
                // isAfter is strict, so an entry due exactly now waits for the next tick.
                if (now.isAfter(handler.getRuntime())) {
                    handlers.add(handler.getHandler());
                    // Removing through the iterator keeps the HashMap iteration valid and hands
                    // each handler out only once.
                    it.remove();
                }
            }
        } finally {
            handlerLock.unlock();
        }

        // Returning the handlers instead of running them here keeps the lock free while handler
        // code runs.
        return handlers;
    }

    private class Handler {
        final Runnable handler;
        final Timestamp runtime;

        Handler(Runnable handler, Timestamp runtime) {
            this.handler = handler;
            this.runtime = runtime;
        }

        Runnable getHandler() {
            return handler;
        }

        Timestamp getRuntime() {
            return runtime;
        }
    }

    /**
     * Cancels the periodic task; handlers still pending stay in the map and do not run.
     */
    public void stop() {
        taskService.cancelTask(task);
    }
}
