/*
 * Tests how TouchGesture reports long presses, its tap-square check and its VelocityTracker, with
 * a Phone running the app and the shared Timer. longPress does by hand what a touch would start:
 * it schedules the gesture's long-press task, waits under Timer.lock until the task is off the
 * timer, then plays one frame so that the app runs what was posted. Long presses go to an a_2
 * listener, whose return value the test switches to mark a press as handled.
 */
package app.gesture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.core.Timer;
import com.badlogic.gdx.scenes.scene2d.utils.a_2;
import evvavex.spacebosses.Phone;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TouchGestureTest {
    /**
     * A long press: its task scheduled once on the Timer, the gesture's long-press time after the
     * touch (the gesture holds the task and the time; nothing in the tree schedules it), then
     * frames until the Timer has posted the task to the app and the app has run it.
     */
    static void longPress(Phone phone, TouchGesture gesture) throws InterruptedException {
        // longPressNanos is turned into seconds for scheduleTask, so 150,000,000 ns becomes 0.15
        // s.
        Timer.getInstance().scheduleTask(gesture.longPressTask, gesture.longPressNanos / 1e9f, 0, 0);
        long end = System.nanoTime() + 2_000_000_000L;
        boolean posted = false;
        while (!posted && System.nanoTime() < end) {
            Thread.sleep(10);
            // the worker posts the task and takes it off the timer while it holds the lock
            synchronized (Timer.lock) {
                posted = gesture.longPressTask.timer == null;
            }
        }
        // One frame lets the app run the posted task, which calls the listener.
        phone.frames(1);
    }

    @Test
    public void aLongPressIsReportedToTheListenerUntilItIsHandled() throws InterruptedException {
        Phone phone = new Phone();
        List<String> presses = new ArrayList<>();
        boolean[] handled = {false};
        // The listener records the point and returns handled[0], which the test sets to true
        // before the second press.
        a_2 listener = (x, y) -> {
            presses.add(x + "," + y);
            return handled[0];
        };
        // The 0.4 s tap interval and 0.15 s long-press time are stored in nanoseconds, as checked
        // below. 20 is how far the tap square reaches either way from its first point.
        TouchGesture gesture = new TouchGesture(20, 0.4f, 1.1f, 0.15f, listener);
        assertEquals(400_000_000L, gesture.tapIntervalNanos);
        assertEquals(150_000_000L, gesture.longPressNanos);
        gesture.tapPoint.set(120, 340);
        longPress(phone, gesture);
        gesture.tapPoint.set(121, 341);
        handled[0] = true;
        longPress(phone, gesture);
        // This third press is not reported: after a press was handled, the listener is not called
        // again and longPressFired stays true.
        longPress(phone, gesture);
        assertEquals(List.of("120.0,340.0", "121.0,341.0"), presses);
        assertTrue(gesture.longPressFired);

        // The bound is strict: dx 19.9 and dy -19.9 are inside, while dx exactly 20 is outside.
        assertTrue(gesture.isWithinTapSquare(100, 100, 119.9f, 80.1f));
        assertFalse(gesture.isWithinTapSquare(100, 100, 120, 100));
        // Height is set apart from width: at 5, a dy of 6 is outside even though dx 1 is inside.
        gesture.tapSquareHeight = 5;
        assertFalse(gesture.isWithinTapSquare(100, 100, 101, 106));
    }

    @Test
    public void theVelocityTrackerKeepsTheLastTenMoves() {
        // the gesture's long-press task is made for the running app
        new Phone();
        TouchGesture gesture = new TouchGesture(20, 0.4f, 1.1f, 0.15f, (x, y) -> false);
        VelocityTracker tracker = gesture.velocityTracker;
        // reset(x, y, time) starts from a point. addSample then stores the move from the last
        // point and the time gap: 104-100 = 4, 47-50 = -3 and 1016-1000 = 16.
        tracker.reset(100, 50, 1000);
        tracker.addSample(104, 47, 1016);
        assertEquals(4, tracker.deltaX, 0);
        assertEquals(-3, tracker.deltaY, 0);
        assertEquals(16, tracker.times[0]);
        // Ten more samples make eleven in all; the arrays hold ten, so the slots wrap while count
        // keeps rising.
        for (int i = 1; i <= 10; i++) {
            tracker.addSample(104 + i, 47, 1016 + i);
        }
        assertEquals(11, tracker.count);
        // the eleventh sample took the first one's slot
        assertEquals(1, tracker.xs[0], 0);
        // reset clears the stored times and the count.
        tracker.reset(0, 0, 0);
        assertArrayEquals(new long[10], tracker.times);
        assertEquals(0, tracker.count);
    }
}
