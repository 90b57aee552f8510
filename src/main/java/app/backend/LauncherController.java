/*
 * Both queues, touchEvents and keyEvents, are guarded by this object's lock. Producers add to them
 * on the UI thread and then ask for a frame. processEvents drains them on the game thread, so a
 * change to a queue must hold the same lock. The sensor is registered in onResume and removed in
 * onPause, which AndroidActivity calls in that pairing; values keeps its last reading while
 * unregistered.
 */
package app.backend;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import app.view.GameView;

import evvavex.spacebosses.AndroidLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * The input side of the backend (libGDX's DefaultAndroidInput). Touches and caught keys arrive on
 * the UI thread and are queued; processEvents hands them to the launcher on the game thread,
 * once a frame. The accelerometer's last reading is kept in values, in m/s² along the device's
 * natural axes.
 */
public final class LauncherController implements View.OnTouchListener, View.OnKeyListener, SensorEventListener {
    public static final int TOUCH_DOWN = 0;
    public static final int TOUCH_UP = 1;
    public static final int TOUCH_DRAGGED = 2;
    public final AndroidActivity app;
    public final Context context;
    public final LauncherConfig config;
    public final CaughtKeys caughtKeys = new CaughtKeys();
    public final float[] values = new float[3];
    /**
     * Each entry is {type, x, y, pointer id}, with type one of the TOUCH_ constants and x and y
     * truncated to whole pixels.
     */
    public final ArrayList<int[]> touchEvents = new ArrayList<int[]>();
    /**
     * Key codes of caught keys, pressed down, in arrival order.
     */
    public final ArrayList<Integer> keyEvents = new ArrayList<Integer>();
    /**
     * Takes the input; set by the launcher under this object's lock.
     */
    public AndroidLauncher activity;
    public SensorManager manager;
    /**
     * True when the display's natural orientation is landscape. onSensorChanged then turns the
     * axes so that values match those of a phone.
     */
    public final boolean landscapeNative;

    public LauncherController(AndroidActivity app, Context context, GameView view, LauncherConfig config) {
        this.app = app;
        this.context = context;
        this.config = config;
        // Made focusable and focused, so that key events reach this view's OnKeyListener.
        view.setOnKeyListener(this);
        view.setOnTouchListener(this);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // A device whose screen is landscape at rotation 0 (many tablets) gives the sensor's axes
        // turned by a quarter, compared with a phone.
        int rotation = ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getRotation();
        int orientation = context.getResources().getConfiguration().orientation;
        // A tablet held in landscape at ROTATION_0 gives true. A phone turned to ROTATION_90 shows
        // landscape as well, but its rotated state is not its natural one, so it gives false.
        this.landscapeNative = (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && orientation == Configuration.ORIENTATION_LANDSCAPE
                || (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * The display's rotation from its natural orientation in degrees: 0, 90, 180 or 270.
     */
    public final int getRotationDegrees() {
        // getRotation returns 0 to 3, so ROTATION_90 (1) gives 90 and ROTATION_270 (3) gives 270.
        return 90 * ((WindowManager) this.context.getSystemService("window")).getDefaultDisplay().getRotation();
    }

    public final float accelX() {
        return this.values[0];
    }

    public final float accelY() {
        return this.values[1];
    }

    public final float accelZ() {
        return this.values[2];
    }

    /**
     * Queues a down for a finger that lands, an up for one that lifts or is cancelled, and a drag
     * for every finger on a move, each with its pointer id and its position in view pixels.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        // The index of the finger that went down or up; a move does not use it and reports every
        // pointer instead.
        int index = event.getActionIndex();
        // Locked because processEvents reads and clears the queue on the game thread at the same
        // time.
        synchronized (this) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    postTouchEvent(TOUCH_DOWN, event, index);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_CANCEL:
                // Cancel and outside both end the touch as an up, so the launcher never keeps a
                // finger down.
                case MotionEvent.ACTION_OUTSIDE:
                    postTouchEvent(TOUCH_UP, event, index);
                    break;
                case MotionEvent.ACTION_MOVE:
                    for (int i = 0; i < event.getPointerCount(); ++i) {
                        postTouchEvent(TOUCH_DRAGGED, event, i);
                    }
                    break;
                default:
                    break;
            }
        }
        // Asked for outside the lock, so that the frame can drain the queue.
        this.app.graphics.requestRendering();
        // Every touch is consumed, including those of the ignored action kinds.
        return true;
    }

    public final void postTouchEvent(int type, MotionEvent event, int index) {
        // The pointer id, not the index, is stored: it stays the same for one finger through a
        // gesture. A finger at x 12.7 is queued as 12.
        this.touchEvents.add(new int[]{type, (int) event.getX(index), (int) event.getY(index), event.getPointerId(index)});
    }

    /**
     * Presses of caught keys are queued and kept from the system; other keys go on as usual.
     */
    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if (!this.caughtKeys.contains(keyCode)) {
            // false lets the view and the activity handle the key as usual.
            return false;
        }
        // Key-ups of caught keys are consumed but not queued; the launcher only ever gets keyDown.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            synchronized (this) {
                this.keyEvents.add(keyCode);
            }
            this.app.graphics.requestRendering();
        }
        return true;
    }

    /**
     * Hands the queued keys, then the queued touches, to the launcher in the order they came,
     * and empties the queues. Runs on the game thread.
     */
    public final void processEvents() {
        synchronized (this) {
            AndroidLauncher processor = this.activity;
            // With no launcher set yet, the queued events are still cleared below, so they are
            // dropped rather than kept.
            if (processor != null) {
                for (int i = 0; i < this.keyEvents.size(); ++i) {
                    processor.keyDown(this.keyEvents.get(i));
                }
                for (int i = 0; i < this.touchEvents.size(); ++i) {
                    int[] touch = this.touchEvents.get(i);
                    if (touch[0] == TOUCH_DOWN) {
                        // The last argument, the button, is always 0.
                        processor.touchDown(touch[1], touch[2], touch[3], 0);
                    } else if (touch[0] == TOUCH_UP) {
                        processor.touchUp(touch[1], touch[2], touch[3], 0);
                    } else {
                        // Anything that is neither down nor up is a drag.
                        processor.touchDragged(touch[1], touch[2], touch[3]);
                    }
                }
            }
            this.keyEvents.clear();
            this.touchEvents.clear();
        }
    }

    /**
     * Listens to the accelerometer while the activity runs.
     */
    public final void onResume() {
        // "sensor" is Context.SENSOR_SERVICE; the manager is kept so that onPause can unregister.
        this.manager = (SensorManager) this.context.getSystemService("sensor");
        List<Sensor> sensors = this.manager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        // A device without an accelerometer registers nothing, and values then stay at 0.
        if (!sensors.isEmpty()) {
            this.manager.registerListener(this, sensors.get(0), this.config.sensorDelay);
        }
    }

    public final void onPause() {
        // The null check makes onPause without a matching onResume, or a second onPause, do
        // nothing.
        if (this.manager != null) {
            this.manager.unregisterListener(this);
            this.manager = null;
        }
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        if (!this.landscapeNative) {
            System.arraycopy(event.values, 0, this.values, 0, this.values.length);
        } else {
            // Natural landscape axes are turned by a quarter: a reading of (1, 2, 9.8) is stored
            // as (2, -1, 9.8).
            this.values[0] = event.values[1];
            this.values[1] = -event.values[0];
            this.values[2] = event.values[2];
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
