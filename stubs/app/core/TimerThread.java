package app.core;

import app.files.AndroidContext;

import lifecycle.LifecycleListener;

/**
 * Stand-in for libGDX's Timer.TimerThread: a daemon thread that runs every timer's main loop
 * while the app it was made for ({@code context}, the app's files) stays current. While the app is
 * paused, {@code baseTime} holds the time of the pause in ms; on resume the timers are moved on by
 * the time spent paused.
 */
public final class TimerThread implements Runnable, LifecycleListener {
    public final TaskQueue queue = new TaskQueue(1, false);
    public final AndroidContext context;
    public Timer instance;
    public long baseTime;
    public boolean disposed;

    public TimerThread() {
        this.context = CoreHelper.files;
        // Unlike libGDX, which registers the listener through Gdx.app unconditionally, this stub
        // skips registering when no app is current, so such a thread never hears pause or resume.
        if (CoreHelper.app != null) {
            synchronized (CoreHelper.app.listeners) {
                CoreHelper.app.listeners.register(this);
            }
        }
        Thread thread = new Thread(this, "Timer");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void run() {
        while (true) {
            synchronized (Timer.lock) {
                if (this.disposed || Timer.timerThread != this || this.context != CoreHelper.files) {
                    break;
                }
                long waitMillis = 5000;
                if (this.baseTime == 0) {
                    long now = System.nanoTime() / 1000000L;
                    for (int i = 0; i < this.queue.size; i++) {
                        waitMillis = ((Timer) this.queue.get(i)).mainLoop(now, waitMillis);
                    }
                }
                if (Timer.timerThread != this || this.context != CoreHelper.files) {
                    break;
                }
                try {
                    if (waitMillis > 0) {
                        Timer.lock.wait(waitMillis);
                    }
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        dispose();
    }

    @Override
    public void pause() {
        synchronized (Timer.lock) {
            this.baseTime = System.nanoTime() / 1000000L;
            Timer.lock.notifyAll();
        }
    }

    @Override
    public void resume() {
        synchronized (Timer.lock) {
            long pausedMillis = System.nanoTime() / 1000000L - this.baseTime;
            for (int i = 0; i < this.queue.size; i++) {
                ((Timer) this.queue.get(i)).advanceTimes(pausedMillis);
            }
            this.baseTime = 0;
            Timer.lock.notifyAll();
        }
    }

    @Override
    public void dispose() {
        synchronized (Timer.lock) {
            if (Timer.timerThread == this) {
                Timer.timerThread = null;
            }
            this.disposed = true;
            Timer.lock.notifyAll();
        }
        if (CoreHelper.app != null) {
            synchronized (CoreHelper.app.listeners) {
                CoreHelper.app.listeners.unregister(this);
            }
        }
    }
}
