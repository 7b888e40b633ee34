/*
 * Handle to a scheduled job, used to cancel it and to check whether it was cancelled.
 */
package com.e2e.stingray.core.service.task;

public interface Task {
    void cancel(boolean interuptIfRunning);
    boolean isCanceled();
}
