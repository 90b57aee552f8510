/*
 * Declares the three app lifecycle callbacks; each takes no arguments and returns nothing.
 */
package lifecycle;

/**
 * Told of the app's pause, resume and end on the game thread (libGDX's LifecycleListener).
 */
public interface LifecycleListener {
    void pause();

    void resume();

    void dispose();
}
