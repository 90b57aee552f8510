/*
 * Runs a battle on a display that reports 120 Hz and checks the two ways of moving the ship. Tilt
 * comes from the phone's gravity reading: flat holds the ship still, and a slant slides it to the
 * field's edge. Dragging a finger moves the ship by the same offset, clamped to the field.
 * Robolectric's ShadowDisplayManager changes the display before Pilot.start, so the game reads the
 * new rate at startup.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Display;
import evvavex.spacebosses.Phone;
import java.util.function.Consumer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.internal.DisplayConfig;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Tilting the phone and dragging a finger move the ship, which stays within the field. */
@RunWith(RobolectricTestRunner.class)
public class SteeringTest {
    @Test
    public void tiltAndTouchDragMoveTheShipWithinTheField() {
        // an upright phone whose screen runs at 120 Hz (the host makes a new Display object for each
        // call, so the display's own mode is changed)
        Phone phone = new Phone();
        Consumer<DisplayConfig> at120Hz = display -> display.supportedModes =
                new Display.Mode[] {new Display.Mode(display.modeId, display.logicalWidth, display.logicalHeight, 120)};
        // changeDisplay is invoked by reflection, with the default display's id and the consumer
        // that rewrites its modes.
        ReflectionHelpers.callStaticMethod(ShadowDisplayManager.class, "changeDisplay",
                ClassParameter.from(int.class, Display.DEFAULT_DISPLAY), ClassParameter.from(Consumer.class, at120Hz));
        // Confirms the change is visible to the launcher before the game starts.
        assertEquals(120, phone.launcher.getWindowManager().getDefaultDisplay().getRefreshRate(), 0);
        Pilot.start(phone);
        PoolPoint ship = Pilot.stage().player.position;
        float x = ship.x, y = ship.y;
        // lying flat, the ship stays
        phone.tilt(0, 0, 9.81F).seconds(1);
        assertEquals(x, ship.x, 0.001);
        assertEquals(y, ship.y, 0.001);
        // right edge down: the ship slides right, up to the field's edge
        phone.tilt(-3, 0, 9.3F).frames(5);
        assertTrue(ship.x > x);
        phone.seconds(3);
        // x 780 is the right edge of the field, and y 20 is the top edge (below).
        assertEquals(780, ship.x, 0.001);
        // top edge down: up the screen, to the top edge
        phone.tilt(0, -3, 9.3F).seconds(3);
        assertEquals(20, ship.y, 0.001);
        // Gravity is set flat again so that tilt does not add to the drags.
        phone.tilt(0, 0, 9.81F).frames(1);
        // the ship follows the finger's movement: 300 px left and 500 down
        phone.drag(500, 300, 200, 800, 10);
        // The drag moves 300 px left and 500 px down, so the ship goes from (780, 20) to (480,
        // 520).
        assertEquals(480, ship.x, 0.001);
        assertEquals(520, ship.y, 0.001);
        // and no further than the field
        phone.drag(400, 200, 400, 1400, 10);
        // A 1200 px drag would put the ship at y 1720, so it is clamped to 1402.
        assertEquals(1402, ship.y, 0.001);
    }
}
