/*
 * Each new thread takes the counter's current value as its number and advances it atomically, so
 * threads made at the same time never share a number. The threads are daemons, so they do not keep
 * the process alive.
 */
package app.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the threads it makes with a running number, as daemons. kind is the shrinker's merge
 * tag: 1 makes the network threads, "NetThread0", "NetThread1" and so on.
 */
public final class CountingThreadFactory implements ThreadFactory {
    public final int kind;
    public AtomicInteger counter;

    public CountingThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "NetThread" + this.counter.getAndIncrement());
        thread.setDaemon(true);
        return thread;
    }
}
