/*
 * Tests Timer, a shared instance that holds TimerTasks and posts each due one to the running app,
 * played frame by frame through a Phone. The first test runs in real time: tasks run only when
 * frames are played, so playUntil sleeps and plays frames until a Counter reaches its run count.
 * The second test calls mainLoop directly with chosen times while holding Timer.lock, so that the
 * timer's worker cannot change the tasks in the meantime.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import evvavex.spacebosses.Phone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {
    static final class Counter extends TimerTask {
        int runs;
        long firstRun;

        @Override
        public void run() {
            // runs++ == 0 holds only on the first call, so firstRun keeps the time of the first
            // run.
            if (runs++ == 0) {
                firstRun = System.nanoTime();
            }
        }
    }

    /** Plays frames until the task has run the given times, or two seconds of real time pass. */
    static void playUntil(Phone phone, Counter task, int runs) throws InterruptedException {
        // Sets a deadline two seconds ahead on the nanoTime clock. On timeout the loop simply
        // ends, and the checks that follow fail.
        long end = System.nanoTime() + 2_000_000_000L;
        while (task.runs < runs && System.nanoTime() < end) {
            Thread.sleep(10);
            phone.frames(1);
        }
    }

    @Test
    public void tasksArePostedToTheAppWhenDueAndRepeatAsScheduled() throws InterruptedException {
        Phone phone = new Phone();
        Counter once = new Counter();
        Counter thrice = new Counter();
        Timer timer = Timer.getInstance();
        assertSame(timer, Timer.getInstance());
        long scheduled = System.nanoTime();
        // The arguments are the task, the delay in seconds, the interval in seconds and the repeat
        // count. Here once runs after 0.2 s with no repeat, and thrice runs at once and repeats
        // twice, 0.05 s apart, for three runs in all.
        timer.scheduleTask(once, 0.2f, 0, 0);
        timer.scheduleTask(thrice, 0, 0.05f, 2);
        try {
            // A task that is already on a timer cannot be scheduled again.
            timer.scheduleTask(once, 0, 0, 0);
            throw new AssertionError("a task is scheduled once at a time");
        } catch (IllegalArgumentException expected) {
        }
        playUntil(phone, thrice, 3);
        playUntil(phone, once, 1);
        assertEquals(1, once.runs);
        assertEquals(3, thrice.runs);
        // the delayed task runs after the one without a delay, and not before its time (the timer
        // counts whole milliseconds)
        assertTrue(once.firstRun > thrice.firstRun);
        assertTrue(once.firstRun - scheduled >= 199_000_000L);
        // after its last run a task leaves its timer and may be scheduled again
        assertNull(once.timer);
        // Waiting longer than a period and playing frames does not give thrice a fourth run.
        Thread.sleep(120);
        phone.frames(2);
        assertEquals(3, thrice.runs);
        Counter forever = new Counter();
        // The static schedule with only a delay and an interval keeps repeating, so the task
        // reaches four runs.
        Timer.schedule(forever, 0, 0.02f);
        playUntil(phone, forever, 4);
        assertTrue(forever.runs >= 4);
    }

    @Test
    public void theMainLoopRunsDueTasksAndSaysHowLongToWait() {
        new Phone();
        // A fresh Timer rather than the shared one, so its task list holds only this task.
        Timer timer = new Timer();
        Counter task = new Counter();
        synchronized (Timer.lock) {
            // Delay 1 s, interval 0.5 s, one repeat. nextRunTime is kept in milliseconds, as the
            // 400 and 500 below show.
            timer.scheduleTask(task, 1, 0.5f, 1);
            long due = task.nextRunTime;
            // mainLoop(now, 5000) answers how long to wait for the next due task: called 400 ms
            // before the task is due, it gives 400.
            assertEquals(400, timer.mainLoop(due - 400, 5000));
            // advanceTimes moves every task's next run later by the given milliseconds.
            timer.advanceTimes(100);
            assertEquals(due + 100, task.nextRunTime);
            // due: posted, and the next run is one period on
            assertEquals(500, timer.mainLoop(due + 100, 5000));
            assertEquals(due + 600, task.nextRunTime);
            assertEquals(0, task.repeats);
            // the last run takes the task off the timer
            timer.mainLoop(due + 600, 5000);
            assertNull(task.timer);
            assertEquals(0, timer.tasks.size);
        }
    }
}
