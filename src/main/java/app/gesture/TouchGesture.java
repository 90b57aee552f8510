/*
 * Holds gesture settings and state for one listener. The constructor scales its time arguments
 * into nanosecond fields and gives the VelocityTracker three 10-slot arrays. It also creates a
 * GestureUpdateTask tied to this object; that task reads tapPoint and writes longPressFired, so
 * both fields are shared with it. isWithinTapSquare tests two points against the tap square, whose
 * width and height both come from one size.
 */
package app.gesture;

import app.input.InputHandler;
import geom.Point2;

import com.badlogic.gdx.scenes.scene2d.utils.a_2;

public final class TouchGesture extends InputHandler {
    public final a_2 listener;
    public boolean panning;
    public boolean dragging;
    public int activePointer;
    public int pointerCount;
    public int tapCount;
    public long lastTapTime;
    public float tapX;
    public float tapY;
    public float touchX;
    public float touchY;
    public float tapSquareWidth;
    public float tapSquareHeight;
    public final long tapIntervalNanos;
    public final float panDistance;
    public final long longPressNanos;
    public final VelocityTracker velocityTracker;
    public final Point2 tapPoint;
    public final Point2 lastPoint;
    public final Point2 pinchPoint;
    public boolean flinging;
    public long flingStartTime;
    public final Point2 flingVelocity;
    public boolean longPressFired;
    public final GestureUpdateTask longPressTask;

    public TouchGesture(float tapSquareSize, float tapInterval, float panDistance, float longPressTime, a_2 listener) {
        VelocityTracker velocityTracker = new VelocityTracker();
        // Ten slots match the fixed ring size that VelocityTracker.reset and addSample index into;
        // shorter arrays would throw there.
        velocityTracker.xs = new float[10];
        velocityTracker.ys = new float[10];
        velocityTracker.times = new long[10];
        this.velocityTracker = velocityTracker;
        this.tapPoint = new Point2();
        this.lastPoint = new Point2();
        this.pinchPoint = new Point2();
        this.flingVelocity = new Point2();
        // The task keeps a reference back to this gesture and reads tapPoint and longPressFired
        // from it.
        this.longPressTask = new GestureUpdateTask(this);
        this.tapSquareWidth = tapSquareSize;
        this.tapSquareHeight = tapSquareSize;
        // Scaled by 1e9 and truncated toward zero: 0.5 gives 500000000 and 1.5 gives 1500000000.
        // longPressNanos below is scaled the same way.
        this.tapIntervalNanos = (long) (tapInterval * 1.0E9f);
        this.panDistance = panDistance;
        this.longPressNanos = (long) (longPressTime * 1.0E9f);
        this.listener = listener;
    }

    public final boolean isWithinTapSquare(float x1, float y1, float x2, float y2) {
        // The test is strictly less-than on each axis. With size 20, points 19.5 apart
        // horizontally are inside, and points exactly 20 apart are outside.
        return Math.abs(x1 - x2) < this.tapSquareWidth && Math.abs(y1 - y2) < this.tapSquareHeight;
    }
}
