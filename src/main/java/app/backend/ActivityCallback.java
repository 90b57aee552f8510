/*
 * Pausing and disposing go to the activity's audio; ScreenSize's frame calls these methods on the
 * game thread for every listener registered in the activity's ListenerList.
 */
package app.backend;

import lifecycle.LifecycleListener;

/**
 * Pauses the audio with the app and frees it when the app ends. The audio resumes from the
 * activity, not here.
 */
public final class ActivityCallback implements LifecycleListener {
    public final AndroidActivity app;

    public ActivityCallback(AndroidActivity app) {
        this.app = app;
    }

    @Override
    public final void pause() {
        this.app.audio.pause();
    }

    @Override
    public final void resume() {
    }

    @Override
    public final void dispose() {
        this.app.audio.dispose();
    }
}
