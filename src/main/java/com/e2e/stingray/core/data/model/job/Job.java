/*
 * Base for scheduled jobs. A subclass supplies execute, and callers run it through
 * executeInCurrentThread so that interrupt can reach the running thread.
 */
package com.e2e.stingray.core.data.model.job;

import com.e2e.stingray.core.data.model.Model;
import com.e2e.stingray.core.data.mongo.MongoId;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Unit of work run by the scheduler under its name and group. Stored jobs are keyed by name, and
 * the concrete class name is kept in "_class" to rebuild the subtype.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, property = "_class")
public abstract class Job extends Model {

    @MongoId
    private String name;

    private String group;

    /**
     * The thread running executeInCurrentThread, null when the job is not running.
     */
    @JsonIgnore
    private transient volatile Thread thread;

    public abstract void execute();

    /**
     * Runs execute on the calling thread; while it runs, the default interrupt interrupts that
     * thread.
     */
    public final void executeInCurrentThread() {
        thread = Thread.currentThread();
        try {
            execute();
        } finally {
            // Cleared in finally, even when execute throws, so a later interrupt cannot hit the
            // thread after it has moved on to other work.
            thread = null;
        }
    }

    /**
     * Interrupts the thread running the job, if any. Jobs that stop another way override this.
     */
    public void interrupt() {
        // Read once into a local, since the field can be cleared between the null check and the
        // call.
        Thread t = thread;
        if (t != null) {
            t.interrupt();
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }
}
