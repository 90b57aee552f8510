/*
 * Two threads meet here. The activity's UI thread sets running, pause, resume and destroy under
 * synch, and the game thread reads and clears them at the start of each frame. The view calls
 * onSurfaceCreated, then onSurfaceChanged, then onDrawFrame on each frame. pause and destroy block
 * in finishStep until the frame has cleared their flag, while resume only sets its flags and
 * returns. Lifecycle listeners always run before the app's own pause, resume or dispose.
 */
package app.backend;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import app.core.CoreHelper;
import app.notify.AnimatedSprite;
import app.view.GameView;

import gl.GlContext;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

import lifecycle.LifecycleListener;

/**
 * The graphics side of the backend (libGDX's AndroidGraphics), and the game loop: it builds the
 * game view and is its renderer. The first surface size creates the app; every frame runs the
 * posted runnables, hands the queued input to the launcher and renders the app with the time
 * since the last frame, read from the system clock. Pause, resume and destroy are asked for by
 * the activity and carried out by the next frame, on the game thread.
 */
public final class ScreenSize implements GLSurfaceView.Renderer {
    /**
     * EGL_COVERAGE_SAMPLES_NV.
     */
    public static final int COVERAGE_SAMPLES = 12513;
    public final GameView view;
    public final AndroidActivity app;
    public final LauncherConfig config;
    /**
     * Published to CoreHelper when the surface is created, for code that reaches GL through those
     * static fields.
     */
    public final GlContext gl = new GlContext();
    /**
     * Guards the four flags, and is what finishStep waits on and onDrawFrame notifies.
     */
    public final Object synch = new Object();
    /**
     * Filled from activity.runnables under that list's lock and run after the lock is released, so
     * a runnable can post another, which then runs on the next frame.
     */
    public final ArrayList<Runnable> executedRunnables = new ArrayList<Runnable>();
    public BufferFormat bufferFormat;
    public int width;
    public int height;
    public float deltaTime = 0.0f;
    public long lastFrameTime = SystemClock.elapsedRealtimeNanos();
    public long frameStart = SystemClock.elapsedRealtimeNanos();
    public int frames;
    public int framesPerSecond;
    /**
     * Read and written only in onSurfaceChanged, on the game thread, so the app is created once
     * per ScreenSize.
     */
    public boolean created = false;
    public volatile boolean running = false;
    public volatile boolean pause = false;
    public volatile boolean resume = false;
    public volatile boolean destroy = false;
    /**
     * Stored by each renderer callback; null until the first one. finishStep uses it to tell the
     * game thread from others.
     */
    public Thread glThread;

    public ScreenSize(AndroidActivity app, LauncherConfig config, AnimatedSprite resolutionStrategy) {
        this.app = app;
        this.config = config;
        this.bufferFormat = new BufferFormat(false);
        GameView gameView = new GameView(app, resolutionStrategy, config.glVersion);
        // GLSurfaceView needs the config chooser before setRenderer, which also starts the view's
        // render thread.
        gameView.setEGLConfigChooser(config.r, config.g, config.b, config.a, config.depth, config.stencil);
        gameView.setRenderer(this);
        this.view = gameView;
    }

    @Override
    public final void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        this.glThread = Thread.currentThread();
        CoreHelper.gl = this.gl;
        CoreHelper.gl20 = this.gl;
        // The host may hand no config; the surface then counts as without coverage samples.
        if (eglConfig != null) {
            EGL10 egl = (EGL10) EGLContext.getEGL();
            EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            // getAttrib gives 0 when the query fails, so a failed query counts as no coverage
            // samples.
            this.bufferFormat = new BufferFormat(getAttrib(egl, display, eglConfig, COVERAGE_SAMPLES) != 0);
        }
        // Reset so the first frame's delta does not include the time spent setting up the surface.
        this.lastFrameTime = SystemClock.elapsedRealtimeNanos();
    }

    public static int getAttrib(EGL10 egl, EGLDisplay display, EGLConfig eglConfig, int attrib) {
        int[] value = new int[1];
        // value is read only when eglGetConfigAttrib reports success.
        return egl.eglGetConfigAttrib(display, eglConfig, attrib, value) ? value[0] : 0;
    }

    /**
     * The first call creates the app and starts the loop; every call resizes it.
     */
    @Override
    public final void onSurfaceChanged(GL10 gl10, int width, int height) {
        this.glThread = Thread.currentThread();
        this.width = width;
        this.height = height;
        GLES20.glViewport(0, 0, width, height);
        if (!this.created) {
            // create runs before the first resize, and running becomes true only after it, so no
            // frame renders an app that has not been created.
            this.app.app.create();
            this.created = true;
            synchronized (this.synch) {
                this.running = true;
            }
        }
        // Runs on every surface change, including the first right after create.
        this.app.app.resize(width, height);
    }

    /**
     * One frame. The delta is 0 on the frame that resumes, so time spent paused is not played.
     * A pause or destroy asked for is done after the frame, and wakes the activity waiting for
     * it.
     */
    @Override
    public final void onDrawFrame(GL10 gl10) {
        this.glThread = Thread.currentThread();
        long time = SystemClock.elapsedRealtimeNanos();
        if (!this.resume) {
            // Nanoseconds to seconds: 16,666,667 ns since the last frame gives a delta of about
            // 0.0167.
            this.deltaTime = (time - this.lastFrameTime) / 1.0E9f;
        } else {
            this.deltaTime = 0.0f;
        }
        this.lastFrameTime = time;
        boolean isRunning;
        boolean isPausing;
        boolean isDestroying;
        boolean isResuming;
        synchronized (this.synch) {
            isRunning = this.running;
            isPausing = this.pause;
            isDestroying = this.destroy;
            isResuming = this.resume;
            // The flags are copied and cleared together under the lock, so an asking thread sees
            // its flag cleared only once this frame has taken it.
            if (this.resume) {
                this.resume = false;
            }
            if (this.pause) {
                this.pause = false;
                // Wakes a finishStep waiting in pause(); destroy() is woken the same way below.
                this.synch.notifyAll();
            }
            if (this.destroy) {
                this.destroy = false;
                this.synch.notifyAll();
            }
        }

        AndroidActivity activity = this.app;
        if (isResuming) {
            synchronized (activity.listeners) {
                for (LifecycleListener listener : activity.listeners.items()) {
                    listener.resume();
                }
            }
            activity.app.resume();
            activity.log("AndroidGraphics", "resumed");
        }

        // While not running, nothing renders, and posted runnables and queued input wait for the
        // next running frame.
        if (isRunning) {
            synchronized (activity.runnables) {
                this.executedRunnables.clear();
                this.executedRunnables.addAll(activity.runnables);
                activity.runnables.clear();
            }
            for (int i = 0; i < this.executedRunnables.size(); ++i) {
                this.executedRunnables.get(i).run();
            }
            // Input goes to the launcher after the runnables and before render, on the game
            // thread.
            activity.input.processEvents();
            activity.app.render(this.deltaTime);
        }

        // The pausing frame has already rendered if running was still set when the flags were
        // copied; pause() clears running first, so usually it has not.
        if (isPausing) {
            synchronized (activity.listeners) {
                for (LifecycleListener listener : activity.listeners.items()) {
                    listener.pause();
                }
            }
            activity.app.pause();
            activity.log("AndroidGraphics", "paused");
        }

        if (isDestroying) {
            synchronized (activity.listeners) {
                for (LifecycleListener listener : activity.listeners.items()) {
                    listener.dispose();
                }
            }
            activity.app.dispose();
            activity.log("AndroidGraphics", "destroyed");
        }

        // Frames are counted per second of the clock: a second that drew 60 frames reads 60.
        if (time - this.frameStart > 1000000000L) {
            this.framesPerSecond = this.frames;
            this.frames = 0;
            this.frameStart = time;
        }
        ++this.frames;
    }

    /**
     * Asks the loop to pause and waits until it has. When the loop runs on this very thread (the
     * host calls the renderer itself), the pausing frame is run here instead.
     */
    public final void pause() {
        synchronized (this.synch) {
            // Pausing twice, or before the loop first ran, does nothing and does not wait.
            if (!this.running) {
                return;
            }
            this.running = false;
            this.pause = true;
        }
        finishStep(true);
    }

    public final void resume() {
        synchronized (this.synch) {
            // Nothing waits here. The next frame plays the resume with a delta of 0 and then
            // renders, since running is already true.
            this.running = true;
            this.resume = true;
        }
    }

    /**
     * Asks the loop to end the app and waits until it has, like pause.
     */
    public final void destroy() {
        synchronized (this.synch) {
            this.running = false;
            this.destroy = true;
        }
        finishStep(false);
    }

    public final void finishStep(boolean pausing) {
        // On the game thread itself, waiting would never end, so the frame is run directly.
        // onDrawFrame does not use its argument, which is why null is passed.
        if (Thread.currentThread() == this.glThread) {
            onDrawFrame(null);
            return;
        }
        // With no renderer callback yet, no game thread exists that could clear the flag, so
        // nothing is waited for.
        if (this.glThread == null) {
            return;
        }
        synchronized (this.synch) {
            // One wait of up to 4 s. If the flag is still set after it, the error is logged and
            // the method returns without the frame having run. An interrupt is logged, and the
            // loop waits again.
            while (pausing ? this.pause : this.destroy) {
                try {
                    this.synch.wait(4000L);
                    if (pausing ? this.pause : this.destroy) {
                        this.app.error("AndroidGraphics", "waiting for pause synchronization took too long");
                        return;
                    }
                } catch (InterruptedException e) {
                    this.app.log("AndroidGraphics", "waiting for pause synchronization failed");
                }
            }
        }
    }

    /**
     * Asks the view for one more frame.
     */
    public final void requestRendering() {
        // The view asks its render thread for a frame; this is safe from any thread.
        this.view.requestRender();
    }
}
