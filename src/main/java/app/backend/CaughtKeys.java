/*
 * LauncherController.onKey looks key codes up in this set; a code added twice is stored once, and
 * codes never added go on to the system.
 */
package app.backend;

import java.util.HashSet;

/**
 * The keys the game takes instead of the system (libGDX's keysToCatch set).
 */
public final class CaughtKeys {
    public final HashSet<Integer> keys = new HashSet<Integer>();

    /**
     * Catches the key with this key code, e.g. 4 for the back key.
     */
    public final void catchKey(int keyCode) {
        this.keys.add(keyCode);
    }

    public final boolean contains(int keyCode) {
        return this.keys.contains(keyCode);
    }
}
