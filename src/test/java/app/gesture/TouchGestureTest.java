package app.gesture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.utils.a_2;
import evvavex.spacebosses.Phone;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TouchGestureTest {
    @Test
    public void aLongPressIsReportedToTheListenerUntilItIsHandled() {
        new Phone();
        List<String> presses = new ArrayList<>();
        boolean[] handled = {false};
        a_2 listener = (x, y) -> {
            presses.add(x + "," + y);
            return handled[0];
        };
        TouchGesture gesture = new TouchGesture(20, 0.4f, 1.1f, 0.15f, listener);
        assertEquals(400_000_000L, gesture.tapIntervalNanos);
        assertEquals(150_000_000L, gesture.longPressNanos);
        gesture.tapPoint.set(120, 340);
        gesture.flingTask.run();
        gesture.tapPoint.set(121, 341);
        handled[0] = true;
        gesture.flingTask.run();
        gesture.flingTask.run();
        assertEquals(List.of("120.0,340.0", "121.0,341.0"), presses);
        assertTrue(gesture.velocityComputed);

        assertTrue(gesture.isWithinTapSquare(100, 100, 119.9f, 80.1f));
        assertFalse(gesture.isWithinTapSquare(100, 100, 120, 100));
        gesture.tapSquareHeight = 5;
        assertFalse(gesture.isWithinTapSquare(100, 100, 101, 106));
    }

    @Test
    public void theVelocityTrackerKeepsTheLastTenMoves() {
        TouchGesture gesture = new TouchGesture(20, 0.4f, 1.1f, 0.15f, (x, y) -> false);
        VelocityTracker tracker = gesture.velocityTracker;
        tracker.reset(100, 50, 1000);
        tracker.addSample(104, 47, 1016);
        assertEquals(4, tracker.deltaX, 0);
        assertEquals(-3, tracker.deltaY, 0);
        assertEquals(16, tracker.times[0]);
        for (int i = 1; i <= 10; i++) {
            tracker.addSample(104 + i, 47, 1016 + i);
        }
        assertEquals(11, tracker.count);
        // the eleventh sample took the first one's slot
        assertEquals(1, tracker.xs[0], 0);
        tracker.reset(0, 0, 0);
        assertArrayEquals(new long[10], tracker.times);
        assertEquals(0, tracker.count);
    }
}
