/*
 * Runs a service on its own thread. start calls initService and then launches the thread, whose
 * run calls startService, waits until stop sets the flag and interrupts it, and then calls
 * stopService on that same thread; stop waits up to 5000 ms for the thread to end.
 */
package com.e2e.stingray.core.service.service;

/**
 * @apiNote Abstract base class for implementing simple threaded services
 */
public abstract class AbstractManagedService implements ManagedService, Runnable {

    private Thread thread;
    private volatile boolean stopped;

    @Override
    public void start() {

        stopped = false;

        initService();

        thread = new Thread(this);
        thread.start();
    }

    @Override
    public void run() {

        startService();

        while (!stopped) {

            // The monitor must be held to call wait, and the loop checks stopped again after every
            // wakeup, so a wakeup that stop did not cause puts the thread back to waiting.
            synchronized (this) {
                try {
                    wait();
                } catch (InterruptedException e) {
                }
            }
        }

        stopService();
    }

    protected void initService() {

    }

    @Override
    public void stop() {

        stopped = true;

        if (thread != null) {

            // The interrupt ends the wait, so the thread sees stopped and goes on to stopService.
            thread.interrupt();

            try {
                thread.join(5000);
            } catch (InterruptedException e) {
            }
        }
    }
}
