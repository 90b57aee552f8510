package app.core;

import java.util.concurrent.Executor;

/**
 * Stand-in for libGDX's Timer.Task, under the name this code calls it: a runnable that a Timer
 * posts to the app ({@code action}, the app that was current when the task was made) when it is due.
 */
public abstract class TimerTask implements Runnable {
    public Executor action;
    public Timer timer;
    public long nextRunTime;
    public long period;
    public int repeats;

    public TimerTask() {
        this.action = CoreHelper.app;
        if (this.action == null) {
            throw new IllegalStateException("The app is not available.");
        }
    }
}
