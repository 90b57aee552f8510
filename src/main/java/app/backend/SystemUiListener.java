/*
 * Each change of the system bars' visibility posts this object to the activity's handler. run then
 * re-applies immersive mode with true, whatever the launcher's immersive setting is.
 */
package app.backend;

import android.view.View;

/**
 * When the system shows its bars again (after a swipe), hides them again through the UI thread's
 * handler.
 */
public final class SystemUiListener implements View.OnSystemUiVisibilityChangeListener, Runnable {
    public final AndroidActivity app;

    public SystemUiListener(AndroidActivity app) {
        this.app = app;
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        this.app.handler.post(this);
    }

    @Override
    public final void run() {
        this.app.useImmersiveMode(true);
    }
}
