/*
 * Runs a task on a fresh single-thread executor and waits at most the given timeout. It logs a
 * timeout or failure instead of throwing it.
 */
package com.e2e.stingray.core.service.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcessUtils {

  private static final Logger logger = LoggerFactory.getLogger(ProcessUtils.class);

  public static void run(Runnable runnable, long timeout, TimeUnit unit) {
    ExecutorService executor = Executors.newSingleThreadExecutor();
    try {
      executor.submit(runnable).get(timeout, unit);
    } catch (TimeoutException e) {
      logger.debug("timed out waiting for process to stop");
    } catch (Throwable t) {
      logger.debug("error stopping process", t);
    } finally {
      // shutdownNow interrupts the task if it is still running and frees the thread; a task that
      // ignores interrupts may keep running after this method returns.
      executor.shutdownNow();
    }
  }
}
