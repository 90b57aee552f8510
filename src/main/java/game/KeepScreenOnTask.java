/*
 * Runnable that sets or clears flag 128 on the launcher's static window, based on the value fixed
 * at construction.
 */
package game;

import android.view.Window;

import evvavex.spacebosses.AndroidLauncher;

public final class KeepScreenOnTask implements Runnable {
    public final boolean keepScreenOn;

    public KeepScreenOnTask(boolean keepScreenOn) {
        this.keepScreenOn = keepScreenOn;
    }

    @Override
    public final void run() {
        Window window = AndroidLauncher.window;
        // 128 is the keep-screen-on window flag
        if (this.keepScreenOn) {
            // The mask of 128 limits the change to that one bit and leaves the other window flags
            // as they are.
            window.setFlags(128, 128);
        } else {
            window.clearFlags(128);
        }
    }
}
