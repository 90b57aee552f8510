/*
 * AndroidActivity.listeners is one of these. ScreenSize's frame walks items() under the list's
 * lock and calls pause, resume or dispose on each listener. register does not check for
 * duplicates, so a listener added twice is called twice. unregister removes only the first equal
 * entry, and an absent listener leaves the list unchanged.
 */
package app.backend;

import java.util.ArrayList;

import lifecycle.LifecycleListener;

/**
 * The app's lifecycle listeners (libGDX's SnapshotArray of them). Callers lock the list itself
 * while they change or walk it.
 */
public final class ListenerList {
    public final ArrayList<LifecycleListener> listeners = new ArrayList<LifecycleListener>();

    public final void register(LifecycleListener listener) {
        this.listeners.add(listener);
    }

    public final void unregister(LifecycleListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * A copy, so a listener may register or unregister while the list is walked.
     */
    public final LifecycleListener[] items() {
        return this.listeners.toArray(new LifecycleListener[0]);
    }
}
