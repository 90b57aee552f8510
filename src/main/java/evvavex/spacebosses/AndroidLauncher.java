/*
 * Sets up the game's Android activity and routes touch and back-key input to the current game
 * screen. onCreate builds the graphics, input, audio and file subsystems and publishes them
 * through CoreHelper statics. It then sets up a fullscreen, optionally immersive window around the
 * graphics view. The touch methods share four static Pointers. Each converts screen coordinates to
 * world space through the first frame-buffer viewport, works out the movement since the last
 * point, and passes both to GameRenderer.onSceneTransition.
 */
package evvavex.spacebosses;

import app.backend.ActivityCallback;
import app.backend.AndroidActivity;
import app.backend.Inventory;
import app.backend.LauncherConfig;
import app.backend.LauncherController;
import app.backend.ScreenSize;
import app.backend.SystemUiListener;
import app.concurrent.CountingThreadFactory;
import app.core.CoreHelper;
import app.core.ExecutorHelper;
import app.files.AndroidContext;
import app.graphics.Viewport;
import geom.Pointer;
import app.notify.AnimatedSprite;
import app.view.GameView;

import game.AdManager;
import game.App;
import game.BackPressTask;
import game.GameRenderer;
import game.MusicListener;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.File;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AndroidLauncher extends AndroidActivity {
    /**
     * These Pointers are static and shared by every instance and every call. currentTouch is
     * overwritten by each event, so the screen receives the same object every time.
     */
    public static final Pointer lastTouch = new Pointer();
    public static final Pointer currentTouch = new Pointer();
    public static final Pointer touchDelta = new Pointer();
    public static final Pointer touchStart = new Pointer();
    /**
     * Both are null until onCreate runs.
     */
    public static AndroidLauncher instance;
    public static Window window;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        window = getWindow();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        LauncherConfig launcherConfig = new LauncherConfig();
        AnimatedSprite resolutionStrategy = new AnimatedSprite(6);

        // immersive is copied into this.immersive further down and controls both system UI steps
        // after setContentView.
        launcherConfig.glVersion = 2;
        launcherConfig.immersive = true;
        App appSession = App.instance;
        AdManager adManager = new AdManager();
        adManager.activity = this;
        // The new App carries the AdManager as its state, and the AdManager points back to this
        // activity.
        App application = new App();
        application.state = adManager;
        this.logger = new AnimatedSprite(4);
        this.graphics = new ScreenSize(this, launcherConfig, resolutionStrategy);
        GameView view = this.graphics.view;

        this.input = new LauncherController(this, this, view, launcherConfig);

        this.audio = new Inventory(this, launcherConfig);

        getFilesDir();

        AssetManager assets = getAssets();
        AndroidContext files = new AndroidContext();
        files.assets = assets;

        String filesPath = getFilesDir().getAbsolutePath();
        // Directory paths are stored with a trailing slash: "/a/files" becomes "/a/files/", and a
        // path already ending in "/" is kept as is.
        String internalPath = !filesPath.endsWith("/") ? filesPath + "/" : filesPath;

        files.internalPath = internalPath;

        // getExternalFilesDir can return null when shared storage is unavailable; externalPath is
        // then null.
        File externalFilesDir = getExternalFilesDir(null);
        if (externalFilesDir != null) {
            String externalPath = externalFilesDir.getAbsolutePath();
            if (!externalPath.endsWith("/")) {
                externalPath = externalPath + "/";
            }

            files.externalPath = externalPath;
        } else {
            files.externalPath = null;
        }

        this.files = files;

        CountingThreadFactory threadFactory = new CountingThreadFactory(1);
        threadFactory.counter = new AtomicInteger();
        new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), threadFactory);

        new ExecutorHelper();

        new ExecutorHelper();

        this.app = application;

        this.handler = new Handler();
        this.immersive = launcherConfig.immersive;

        this.musicListener = new MusicListener(this);
        ActivityCallback activityCallback = new ActivityCallback(this);

        synchronized (this.listeners) {
            this.listeners.register(activityCallback);
        }

        // From here on, code using CoreHelper reaches this activity's subsystems. input must be
        // set here before the CoreHelper.input uses below.
        CoreHelper.app = this;
        CoreHelper.input = this.input;
        CoreHelper.audio = this.audio;
        CoreHelper.files = this.files;
        CoreHelper.graphics = this.graphics;

        // requestWindowFeature throws once content is displayed. The failure is only logged, at
        // info level when logLevel allows, and setup continues.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            if (this.logLevel >= LOG_INFO) {
                this.logger.getClass();

                Log.i("AndroidApplication", "Content already displayed, cannot request FEATURE_NO_TITLE", e);
            }
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        GameView contentView = this.graphics.view;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        layoutParams.gravity = Gravity.CENTER;

        setContentView(contentView, layoutParams);

        if (this.immersive) {
            // This runs only when immersive, which launcherConfig sets to true.
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }

        if (this.immersive) {
            try {
                // If the listener cannot be installed, the error is logged and the activity
                // carries on without it.
                getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new SystemUiListener(this));
            } catch (Throwable th) {
                if (this.logLevel >= LOG_INFO) {
                    this.logger.getClass();

                    Log.i("AndroidApplication", "Can't create OnSystemUiVisibilityChangeListener, unable to use immersive mode.", th);
                }
            }
        }

        if (getResources().getConfiguration().keyboard != Configuration.KEYBOARD_NOKEYS) {
            this.input.getClass();
        }

        LauncherController launcherController = CoreHelper.input;

        synchronized (launcherController) {
            launcherController.activity = this;
        }

        // keyDown reacts only to this key.
        CoreHelper.input.caughtKeys.catchKey(KeyEvent.KEYCODE_BACK);

        AudioManager audioManager = (AudioManager) getSystemService("audio");
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Every touch event is reported as handled here, whatever it is.
        return true;
    }

    /**
     * Screen x and y are unprojected into currentTouch, and touchDelta becomes the difference from
     * lastTouch. For example, last (10,20) and now (13,18) give (3,-2). The screen is then called
     * with third argument true. pointer is not used, and false is always returned.
     */
    public final boolean touchDragged(int x, int y, int pointer) {

        Viewport viewport = GameRenderer.frameBufferFirst;
        Pointer touch = currentTouch;

        touch.set(x, y, 0f);
        viewport.unproject(touch);
        Pointer last = lastTouch;
        touchDelta.x = touch.x - last.x;
        touchDelta.y = touch.y - last.y;

        ((GameRenderer) App.instance.screen).onSceneTransition(touch, touchDelta, true, false);
        // lastTouch moves only after the delta is sent; copying it first would make every delta
        // zero.
        last.copyFrom(touch);

        return false;
    }

    /**
     * A finger lands: the point is taken in world space, and the next drag measures from it.
     */
    public final boolean touchDown(int x, int y, int pointer, int button) {

        Viewport viewport = GameRenderer.frameBufferFirst;
        Pointer touch = currentTouch;

        touch.set(x, y, 0f);
        viewport.unproject(touch);
        // Both reference points start at the landing point and the delta is zeroed, so the screen
        // sees no movement, with last argument true.
        touchStart.copyFrom(touch);
        lastTouch.copyFrom(touch);
        touchDelta.x = 0f;
        touchDelta.y = 0f;

        ((GameRenderer) App.instance.screen).onSceneTransition(touch, touchDelta, false, true);

        return false;
    }

    /**
     * A finger lifts: the screen gets the point and the movement since the last touch.
     */
    public final boolean touchUp(int x, int y, int pointer, int button) {

        Viewport viewport = GameRenderer.frameBufferFirst;
        Pointer touch = currentTouch;

        touch.set(x, y, 0f);
        viewport.unproject(touch);
        Pointer last = lastTouch;
        touchDelta.x = touch.x - last.x;
        touchDelta.y = touch.y - last.y;

        ((GameRenderer) App.instance.screen).onSceneTransition(touch, touchDelta, false, false);
        // As in touchDragged, lastTouch is updated after the call, so a later event measures from
        // the lift point.
        last.copyFrom(touch);

        return false;
    }

    /**
     * The back key, the one key caught, goes to the screen first; only when the screen answers
     * true does the activity get it, which closes the app.
     */
    public final boolean keyDown(int keycode) {
        // runOnUiThread runs BackPressTask at once when already on the UI thread and posts it
        // otherwise. keyDown returns false either way.
        if (keycode == KeyEvent.KEYCODE_BACK && ((GameRenderer) App.instance.screen).isRunning()) {
            runOnUiThread(new BackPressTask());
        }

        return false;
    }
}
