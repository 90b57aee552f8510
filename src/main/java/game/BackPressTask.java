/*
 * Runnable that calls onBackPressed on the static AndroidLauncher instance.
 */
package game;

import evvavex.spacebosses.AndroidLauncher;

public final class BackPressTask implements Runnable {
    @Override
    public final void run() {
        AndroidLauncher.instance.onBackPressed();
    }
}
