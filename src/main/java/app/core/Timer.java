/*
 * Runs delayed and repeating tasks using one shared TimerThread. The static lock guards that
 * thread handle and is notified whenever a timer or a task is added. scheduleTask converts the
 * delay and period from seconds to milliseconds. mainLoop, given the current time and a maximum
 * wait, runs every task that is due, then either reschedules it or removes it. It returns the wait
 * until the next task is due. The lock order is the static lock, then the timer, then the task.
 */
package app.core;

/**
 * Global task scheduling provider
 */
public final class Timer {

    public static final Object lock = new Object();
    public static TimerThread timerThread;

    public final TaskQueue tasks;

    public Timer() {
        // When tryAdd returns false, the timer is appended to the worker's queue and waiters on
        // the lock are woken.
        tasks = new TaskQueue(0x8, false);
        synchronized (lock) {
            final TimerThread worker = getTimerThread();
            final TaskQueue timers = worker.queue;
            if (!timers.tryAdd(this, true)) {
                timers.add(this);
                lock.notifyAll();
            }
        }
    }

    /**
     * Provides timer instance associated with the worker
     *
     * @return the timer instance
     */
    public static Timer getInstance() {
        synchronized (lock) {
            final TimerThread worker = getTimerThread();
            // Each worker lazily gets one instance. Because getTimerThread may have replaced the
            // worker, a new Timer can appear after the files change, and its constructor registers
            // it with that worker.
            return worker.instance == null ? worker.instance = new Timer() : worker.instance;
        }
    }

    /**
     * Schedules task with specified delay and period, repeating without limit
     *
     * @param action the action
     * @param delay the delay
     * @param period the period
     */
    public static void schedule(final TimerTask action, final float delay, final float period) {
        // A repeats value of -1 is never decremented or reaches 0 in mainLoop, so the task runs
        // until the timer is dropped.
        getInstance().scheduleTask(action, delay, period, -1);
    }

    /**
     * Provides the timer thread, recreating it when the tracked context has changed
     *
     * @return timer thread
     */
    public static TimerThread getTimerThread() {
        synchronized (lock) {
            final TimerThread worker = timerThread;
            // The worker is tied to CoreHelper.files. When the files change, the old worker
            // is disposed before its replacement is created.
            if (worker == null || worker.context != CoreHelper.files) {
                if (worker != null) {
                    worker.dispose();
                }
                timerThread = new TimerThread();
            }
            return timerThread;
        }
    }

    public synchronized void advanceTimes(final long millis) {
        final TaskQueue tasks = this.tasks;
        final int size = tasks.size;
        for (int i = 0; i < size; i += 1) {
            final TimerTask task = (TimerTask) tasks.get(i);
            synchronized (task) {
                task.nextRunTime += millis;
            }
        }
    }

    public void scheduleTask(final TimerTask action, final float delay, final float period, final int repeats) {
        synchronized (lock) {
            synchronized (this) {
                synchronized (action) {
                    // The timer field is cleared only when mainLoop removes a task whose repeats
                    // reached 0, so a repeating task cannot be scheduled again.
                    if (action.timer != null) {
                        throw new IllegalArgumentException("The same task may not be scheduled twice.");
                    }
                    action.timer = this;
                    // This reads timerThread directly, so getTimerThread or getInstance must have
                    // run first.
                    final long currentTime = System.nanoTime() / 1000000L;
                    final long targetTime = (long) (delay * 1000.F) + currentTime;
                    final long baseTime = timerThread.baseTime;
                    // With a positive baseTime, the result is baseTime plus the delay. For
                    // example, baseTime 10000, currentTime 12000 and delay 1.5 give 13500 - 2000 =
                    // 11500.
                    action.nextRunTime = baseTime > 0L
                            ? targetTime - (currentTime - baseTime)
                            : targetTime;
                    // The period is truncated to whole milliseconds, so 0.0005 seconds becomes 0
                    // and the task is due again on every pass.
                    action.period = (long) (period * 1000.F);
                    action.repeats = repeats;
                    tasks.add(action);
                }
            }
            lock.notifyAll();
        }
    }

    public synchronized long mainLoop(final long currentTime, long waitMillis) {
        final TaskQueue tasks = this.tasks;
        int size = tasks.size;
        for (int i = 0; i < size; i += 1) {
            final TimerTask task = (TimerTask) tasks.get(i);
            synchronized (task) {
                final long next = task.nextRunTime;
                if (next > currentTime) {
                    waitMillis = Math.min(waitMillis, next - currentTime);
                } else {
                    // A task with repeats n runs n + 1 times. For example, 2 becomes 1, then 0,
                    // and on its third due pass it is removed and runs one last time.
                    if (task.repeats == 0) {
                        task.timer = null;
                        tasks.removeAt(i);
                        // Stepping i and size back keeps the element that moved into slot i from
                        // being skipped.
                        i -= 1;
                        size -= 1;
                    } else {
                        final long period = task.period;
                        waitMillis = Math.min(waitMillis, period);
                        // The next run is counted from currentTime, not from the old due time, so
                        // a late pass does not queue catch-up runs.
                        task.nextRunTime = currentTime + period;
                        final int repeats = task.repeats;
                        if (repeats > 0) {
                            task.repeats = repeats - 1;
                        }
                    }
                    // The action runs while this timer's and the task's monitors are still held.
                    task.action.execute(task);
                }
            }
        }
        return waitMillis;
    }
}
