/*
 * Runs TaskServiceImpl on a QuartzScheduler built by hand, with no container. ServiceLocator's
 * static services field is replaced by one whose configuration service answers with a
 * SchedulerConfiguration. The scheduler's non-public init is then invoked by reflection, and the
 * scheduler is put into the task service's field. All tests share this one scheduler, made once
 * before them and shut down after, and they wait on its threads through latches limited to 10
 * seconds.
 */
package com.e2e.stingray.core.service.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e2e.stingray.core.data.model.configuration.Configuration;
import com.e2e.stingray.core.data.model.configuration.SchedulerConfiguration;
import com.e2e.stingray.core.data.model.job.Job;
import com.e2e.stingray.core.data.model.schedule.Schedule;
import com.e2e.stingray.core.data.model.schedule.ScheduleTimeUnit;
import com.e2e.stingray.core.data.model.schedule.Trigger;
import com.e2e.stingray.core.service.ServiceLocator;
import com.e2e.stingray.core.service.configuration.ConfigurationService;
import com.e2e.stingray.core.service.scheduler.QuartzScheduler;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Tasks go through QuartzScheduler and QuartzJob: they run, and cancelling one interrupts it. A
 * rescheduled job keeps only its new triggers.
 */
class TaskServiceQuartzTest {

    private static QuartzScheduler scheduler;
    private static TaskServiceImpl taskService;

    @BeforeAll
    static void startScheduler() throws Exception {
        // SchedulerThreadPool reads its idle timeout through ServiceLocator.
        SchedulerConfiguration configuration = new SchedulerConfiguration();
        configuration.setIdleThreadTimeout(5);
        ServiceLocator.Services services = new ServiceLocator.Services();
        set(services, "configurationService", new SchedulerOnlyConfigurationService(configuration));
        // services is a static field, hence the null target; the replacement stays for the rest of
        // the JVM, since nothing here puts the old one back.
        Field locator = ServiceLocator.class.getDeclaredField("services");
        locator.setAccessible(true);
        locator.set(null, services);

        scheduler = new QuartzScheduler();
        // init is not public, so it is called through reflection, after the locator is in place
        // and before the scheduler is handed to the task service.
        Method init = QuartzScheduler.class.getDeclaredMethod("init");
        init.setAccessible(true);
        init.invoke(scheduler);
        taskService = new TaskServiceImpl();
        set(taskService, "scheduler", scheduler);
    }

    @AfterAll
    static void stopScheduler() {
        scheduler.shutdown();
    }

    @Test
    void scheduledTaskRuns() throws InterruptedException {
        CountDownLatch ran = new CountDownLatch(1);
        // A delay of 0 makes the task due at once; if the latch is not counted down on a scheduler
        // thread within 10 seconds, await gives false and the test fails.
        taskService.scheduleOnce(ran::countDown, 0, ScheduleTimeUnit.SECONDS);
        assertTrue(ran.await(10, TimeUnit.SECONDS));
    }

    @Test
    void cancellingRunningTaskInterruptsIt() throws InterruptedException {
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch interrupted = new CountDownLatch(1);
        // The task sleeps 60 seconds and counts interrupted down only in the catch, so that latch
        // opens only if cancelling interrupts the running thread.
        Task task = taskService.scheduleOnce(() -> {
            started.countDown();
            try {
                Thread.sleep(60_000);
            } catch (InterruptedException e) {
                interrupted.countDown();
            }
        }, 0, ScheduleTimeUnit.SECONDS);

        // Waiting for started makes the cancel reach a task already running, not one still waiting
        // for its trigger.
        assertTrue(started.await(10, TimeUnit.SECONDS));
        taskService.cancelTask(task);
        assertTrue(interrupted.await(10, TimeUnit.SECONDS));
    }

    @Test
    void rescheduledJobKeepsOnlyItsNewTriggersBesideAJobOfTheSameNameInAnotherGroup() {
        LocalDateTime now = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS);
        // Group a first gets triggers at +1h and +2h, then only +3h, so its next runtime must be
        // +3h, not +1h. Job b, with the same name and +4h, must neither replace a nor share its
        // triggers.
        scheduler.schedule(job("sync", "a"), schedule(now.plusHours(1), now.plusHours(2)));
        scheduler.schedule(job("sync", "a"), schedule(now.plusHours(3)));
        scheduler.schedule(job("sync", "b"), schedule(now.plusHours(4)));

        assertEquals(now.plusHours(3), scheduler.nextRuntime("sync", "a"));
        assertEquals(now.plusHours(4), scheduler.nextRuntime("sync", "b"));
    }

    private static Job job(String name, String group) {
        // execute stays empty, as the triggers lie hours ahead and never fire during the test.
        Job job = new Job() {
            @Override
            public void execute() {
            }
        };
        job.setName(name);
        job.setGroup(group);
        return job;
    }

    private static Schedule schedule(LocalDateTime... startTimes) {
        Schedule schedule = new Schedule("once");
        schedule.setTriggers(Arrays.stream(startTimes).map(startTime -> {
            Trigger trigger = new Trigger();
            trigger.setStartTime(startTime);
            return trigger;
        }).toList());
        return schedule;
    }

    private static void set(Object target, String field, Object value) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so the field must be declared
        // there and not in a superclass.
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    /**
     * Answers every retrieveConfiguration with the same SchedulerConfiguration, so asking for
     * another Configuration type makes type.cast throw ClassCastException; every write throws
     * UnsupportedOperationException.
     */
    private static class SchedulerOnlyConfigurationService implements ConfigurationService {
        private final SchedulerConfiguration configuration;

        SchedulerOnlyConfigurationService(SchedulerConfiguration configuration) {
            this.configuration = configuration;
        }

        @Override
        public <T extends Configuration> T retrieveConfiguration(Class<T> type) {
            return type.cast(configuration);
        }

        @Override
        public void addConfiguration(Configuration configuration) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void updateConfiguration(Configuration configuration) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void clearConfiguration(Class<? extends Configuration> configuration, String... fields) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void removeConfiguration(Class<? extends Configuration> configuration) {
            throw new UnsupportedOperationException();
        }
    }
}
