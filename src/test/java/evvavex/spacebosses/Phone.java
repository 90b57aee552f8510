/*
 * Drives the app under Robolectric the way a device would. The constructor sets up media and the
 * accelerometer, starts the activity and gives its renderer an 800 by 1422 surface. Every input
 * method dispatches to the renderer's view and then draws one frame, so its effect shows at once.
 * frames moves the shadow clock before each draw, so game time is the frame count times 16 ms.
 * describe reads the app's static state into one line.
 */
package evvavex.spacebosses;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import app.backend.ScreenSize;
import boss.BattleScene;
import game.App;
import game.BattleHand;
import game.BattleScreen;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part, as a phone does it: it runs the real launcher, calls the game view's renderer
 * for each frame (the host's clock moves one frame between calls), hands it touches, keys and tilt
 * as the touch screen, the buttons and the accelerometer would, pauses and resumes the activity,
 * and tells what a player sees. It creates no class of the game itself.
 */
public final class Phone {
    public static final int WIDTH = 800;
    public static final int HEIGHT = 1422;
    public static final long FRAME_MS = 16;
    public final ActivityController<AndroidLauncher> controller;
    public final AndroidLauncher launcher;
    public final ScreenSize renderer;
    /**
     * Time of the last ACTION_DOWN, reused by the moves and the up that follow, so they form one
     * gesture.
     */
    long downTime;

    public Phone() {
        // the media the game plays: the host knows each file, 90 s long, ready at once
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(90000, 0));
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        // Added only if no accelerometer is registered, so later Phones in the same process do not
        // add a second one.
        if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
            shadowSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        }
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        launcher = controller.get();
        renderer = launcher.graphics;
        // The renderer is called directly with null GL arguments; its size is WIDTH by HEIGHT.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, WIDTH, HEIGHT);
    }

    /** Draws n frames, the host's clock moving one frame before each. */
    public Phone frames(int n) {
        for (int i = 0; i < n; i++) {
            // The clock moves before the draw, so each frame sees 16 ms pass; 10 frames advance
            // 160 ms.
            ShadowSystemClock.advanceBy(Duration.ofMillis(FRAME_MS));
            // Runs whatever the main looper has due, such as work posted from other threads,
            // before the frame is drawn.
            ShadowLooper.idleMainLooper();
            renderer.onDrawFrame(null);
        }
        // A last idle runs whatever the final frame posted.
        ShadowLooper.idleMainLooper();
        return this;
    }

    /** Plays for the given seconds of game time. */
    public Phone seconds(float seconds) {
        // Rounded to whole frames: 1 s is 62.5 frames and becomes 63, 0.5 s becomes 31.
        return frames(Math.round(seconds * 1000 / FRAME_MS));
    }

    MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        // The event times come from SystemClock, which the shadow clock drives, so they match game
        // time.
        return MotionEvent.obtain(downTime, now, action, x, y, 0);
    }

    /** A finger lands at (x, y) in screen pixels. */
    public Phone down(float x, float y) {
        renderer.view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
        return frames(1);
    }

    /** The finger moves to (x, y). */
    public Phone move(float x, float y) {
        renderer.view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x, y));
        return frames(1);
    }

    /** The finger lifts at (x, y). */
    public Phone up(float x, float y) {
        renderer.view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y));
        return frames(1);
    }

    /** A tap: down and up at one place. */
    public Phone tap(float x, float y) {
        return down(x, y).up(x, y);
    }

    /** A drag from one place to another in the given number of moves. */
    public Phone drag(float x1, float y1, float x2, float y2, int steps) {
        down(x1, y1);
        for (int i = 1; i <= steps; i++) {
            // Evenly spaced moves: from x 0 to 100 in 10 steps the finger passes 10, 20 and so on
            // up to 100, then lifts at the end point.
            move(x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
        }
        return up(x2, y2);
    }

    /** A key press, such as KeyEvent.KEYCODE_BACK. */
    public Phone key(int keyCode) {
        // Down and then up, as one press.
        renderer.view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        renderer.view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        return frames(1);
    }

    /** The accelerometer reads (x, y, z) in m/s². */
    public Phone tilt(float x, float y, float z) {
        SensorManager sensors = (SensorManager) launcher.getSystemService(Context.SENSOR_SERVICE);
        SensorEvent event = SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {x, y, z})
                .setTimestamp(SystemClock.elapsedRealtimeNanos())
                .build();
        ((ShadowSensorManager) Shadow.extract(sensors)).sendSensorEventToListeners(event);
        // No frame is drawn here, unlike the touch methods; the reading takes effect at the next
        // frames call.
        return this;
    }

    public Phone pause() {
        controller.pause();
        return this;
    }

    public Phone resume() {
        controller.resume();
        // resume draws one frame so the game can handle it; pause draws none.
        return frames(1);
    }

    public Object screen() {
        return App.instance.screen;
    }

    /** What a player sees, in one line. */
    public String describe() {
        Object screen = screen();
        StringBuilder text = new StringBuilder(screen == null ? "no screen" : screen.getClass().getSimpleName());
        if (screen instanceof BattleHand) {
            text.append(App.termsAccepted ? "" : " terms page")
                    .append(" tab=").append(((BattleHand) screen).currentTab)
                    .append(" boss=").append(BattleHand.selectedBoss)
                    .append(" coins=").append(BattleHand.coins);
        } else if (screen instanceof BattleScreen) {
            BattleScene stage = BattleScreen.currentStage;
            // Indexed by BattleScreen.screenState from 0 to 4; state 0 prints as an empty word.
            String[] states = {"", "playing", "paused", "won", "lost"};
            text.append(" state=").append(states[BattleScreen.screenState]);
            if (stage != null) {
                // Stage details are added only once a stage exists; boss health is rounded to a
                // whole number.
                text.append(" phase=").append(stage.phase)
                        .append(" lives=").append(stage.player.lives)
                        .append(" boss health=").append(Math.round(stage.health));
            }
        }
        return text.toString();
    }
}
