package app.gesture;

import app.core.TimerTask;
import geom.Point2;

/**
 * A timer task that polls the listener until it reports success.
 */
public final class GestureUpdateTask extends TimerTask {
    public final TouchGesture gesture;

    public GestureUpdateTask(TouchGesture gesture) {
        this.gesture = gesture;
    }

    @Override
    public final void run() {
        TouchGesture gesture = this.gesture;
        // Once listener.b returns true, later runs do nothing while longPressFired stays true.
        if (!gesture.longPressFired) {
            // tapPoint is read when the task runs, not when it was scheduled.
            Point2 point = gesture.tapPoint;
            gesture.longPressFired = gesture.listener.b(point.x, point.y);
        }
    }
}
