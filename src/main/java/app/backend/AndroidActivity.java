/*
 * The launcher's onCreate fills the fields, after which the activity runs as the host of the game
 * loop. Two queues connect the UI thread to the game thread: runnables, and the input queued by
 * LauncherController. ScreenSize drains both once per frame. Pause and destroy block the UI thread
 * until the game thread has run the matching frame, so the order of the steps in onPause matters.
 * Audio resumes only once the activity is resumed and the window has focus, tracked by
 * wasFocusChanged and isWaitingForAudio.
 */
package app.backend;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import app.files.AndroidContext;
import app.notify.AnimatedSprite;

import base.AppBase;

import com.google.android.gms.internal.ads.Bh;

import game.MusicListener;

import java.util.ArrayList;
import java.util.concurrent.Executor;

/**
 * The activity base the launcher extends (libGDX's AndroidApplication). The launcher's onCreate
 * fills the fields; the activity's pause, resume and focus changes are handed to the game loop in
 * ScreenSize and to the audio.
 */
public class AndroidActivity extends Activity implements Executor {
    /**
     * Log levels: 0 none, 1 errors, 2 information too, 3 debug too.
     */
    public static final int LOG_INFO = 2;
    public AnimatedSprite logger;
    public ScreenSize graphics;
    public LauncherController input;
    public Inventory audio;
    public AndroidContext files;
    public AppBase app;
    public Handler handler;
    public boolean immersive = false;
    public MusicListener musicListener;
    /**
     * The game loop walks this under its own lock to send pause, resume and dispose to every
     * listener.
     */
    public final ListenerList listeners = new ListenerList();
    /**
     * Filled by postRunnable from any thread, and emptied by ScreenSize.onDrawFrame on the game
     * thread; both sides lock the list itself.
     */
    public final ArrayList<Runnable> runnables = new ArrayList<Runnable>();
    public int logLevel = LOG_INFO;
    /**
     * Cleared by the first onResume, which must not ask the loop to resume: onSurfaceChanged
     * starts it once the surface exists.
     */
    public boolean firstResume = true;
    /**
     * Set when onResume ran while the window was without focus; the next gain of focus resumes the
     * audio and clears it.
     */
    public boolean isWaitingForAudio = false;
    /**
     * -1 until the window's focus first changes, then 1 with focus and 0 without.
     */
    public int wasFocusChanged = -1;

    /**
     * Runs the runnable on the game thread at the start of the next frame.
     */
    public void postRunnable(Runnable runnable) {
        // Posts may come from several threads while the game thread copies and clears the list, so
        // every access holds the list's lock.
        synchronized (this.runnables) {
            this.runnables.add(runnable);
        }
        // Asks for a frame so the queue is drained even when no other frame was coming.
        this.graphics.requestRendering();
    }

    /**
     * The app as the engine's timer posts its tasks to it: on the game thread.
     */
    @Override
    public void execute(Runnable runnable) {
        postRunnable(runnable);
    }

    /**
     * The named preferences file of the app.
     */
    public Bh getPreferences(String name) {
        // MODE_PRIVATE keeps the preferences file to this app.
        return new Bh(getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    /**
     * Hides the status and navigation bars, and keeps them hidden after a swipe shows them.
     */
    public void useImmersiveMode(boolean use) {
        // With false nothing is changed, so bars already hidden stay hidden.
        if (!use) {
            return;
        }
        View view = getWindow().getDecorView();
        // layout stable, hide navigation, fullscreen, layout behind both bars, immersive sticky
        view.setSystemUiVisibility(5894);
    }

    public void log(String tag, String message) {
        // With the default LOG_INFO, both messages and errors are printed; at 1 only errors pass,
        // and at 0 nothing.
        if (this.logLevel >= LOG_INFO) {
            this.logger.log(tag, message);
        }
    }

    public void error(String tag, String message) {
        if (this.logLevel >= 1) {
            this.logger.error(tag, message);
        }
    }

    /**
     * The loop saves and pauses before the view stops drawing; a finishing activity also ends
     * the app.
     */
    @Override
    protected void onPause() {
        // graphics.pause blocks until the game thread has run the pausing frame (listeners, then
        // app.pause), or until finishStep gives up after about 4 s.
        this.graphics.pause();
        this.input.onPause();
        // A finishing activity also waits for the dispose frame, before the view stops.
        if (isFinishing()) {
            this.graphics.destroy();
        }
        // The view is stopped only after those frames. Once it is paused it draws no more frames,
        // so the flags set above would wait in vain.
        this.graphics.view.onPause();
        super.onPause();
    }

    /**
     * The first resume only starts the sensors and the view, since the loop starts itself with
     * the surface. The sounds come back now, or with the window's focus when it has not had it
     * back yet.
     */
    @Override
    protected void onResume() {
        // The sensors and the view restart before the loop is asked to resume, so the resuming
        // frame has a surface to run on.
        this.input.onResume();
        this.graphics.view.onResume();
        if (!this.firstResume) {
            this.graphics.resume();
        } else {
            this.firstResume = false;
        }
        this.isWaitingForAudio = true;
        // At -1 focus has never changed and at 1 the window has it, so the sounds resume now. At
        // 0, after the window lost focus, they wait for onWindowFocusChanged(true).
        if (this.wasFocusChanged == 1 || this.wasFocusChanged == -1) {
            this.audio.resume();
            this.isWaitingForAudio = false;
        }
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-applied on every focus change; with immersive false it does nothing.
        useImmersiveMode(this.immersive);
        if (hasFocus) {
            this.wasFocusChanged = 1;
            if (this.isWaitingForAudio) {
                this.audio.resume();
                this.isWaitingForAudio = false;
            }
        } else {
            this.wasFocusChanged = 0;
        }
    }
}
