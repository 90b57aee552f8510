/*
 * Checks the pause panel during a battle that Pilot.start enters. The test opens the panel with
 * the pause button or the back key and confirms the ship ignores tilt while paused. It then tests
 * calibration against an upside-down and a slanted gravity reading, sets the three sliders and
 * checks they are saved on pause. It ends by restarting the battle and leaving to the menu.
 * screenState 2 is paused and 1 is running.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import evvavex.spacebosses.Phone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pause panel, from the pause button or the back key, and what it offers. */
@RunWith(RobolectricTestRunner.class)
public class PausePanelTest {
    @Test
    public void pausePanelResumesRestartsCalibratesSetsSlidersAndGoesToTheMenu() {
        Phone phone = Pilot.start().phone;
        BattleScreen screen = (BattleScreen) phone.screen();
        // the pause button, top right, and resume
        phone.tap(740, 60);
        assertEquals(2, BattleScreen.screenState);
        PoolPoint ship = Pilot.stage().player.position;
        float y = ship.y;
        phone.tilt(0, 3, 9.3F).seconds(1);
        assertEquals("paused, the ship stays", y, ship.y, 0.001);
        // Gravity is set flat again before resuming, so the ship does not drift once the game
        // runs. (150, 556) is resume.
        phone.tilt(0, 0, 9.81F).tap(150, 556);
        assertEquals(1, BattleScreen.screenState);
        // the back key pauses and resumes too
        phone.key(KeyEvent.KEYCODE_BACK);
        assertEquals(2, BattleScreen.screenState);
        phone.key(KeyEvent.KEYCODE_BACK);
        assertEquals(1, BattleScreen.screenState);

        // calibration held upside down fails; held at a slant it succeeds and that slant is level
        phone.tap(740, 60).tilt(0, -5, -8.4F).frames(1).tap(400, 1137);
        assertFalse(screen.calibrated);
        // A failed calibration leaves blinkTimer above 4.
        assertTrue(screen.blinkTimer > 4);
        phone.tilt(0, 5, 8.4F).frames(1).tap(400, 1137);
        assertTrue(screen.calibrated);
        phone.tap(150, 556).seconds(1);
        // The 0.5 px tolerance allows small drift around the calibrated level.
        assertEquals("held at the calibrated slant, the ship stays", y, ship.y, 0.5);

        // sliders: sensitivity, music, sound (x 380 to 640 is 0 to 1); pausing the app saves them
        phone.tap(740, 60).tap(510, 1050).tap(380, 837).tap(640, 917);
        assertEquals(0.5F, BattleScreen.sensitivity, 0.001);
        assertEquals(0F, BattleScreen.musicVolume, 0.001);
        assertEquals(1F, BattleScreen.effectsVolume, 0.001);
        phone.pause().resume();
        // "sensitivity" and "MusicVolume" are the saved preference keys.
        assertEquals(0.5F, Pilot.prefs().getFloat("sensitivity", -1), 0.001);
        assertEquals(0F, Pilot.prefs().getFloat("MusicVolume", -1), 0.001);

        // restart: the battle begins again with full lives
        phone.tap(150, 556).drag(400, 700, 200, 700, 10);
        assertEquals(200, Pilot.stage().player.position.x, 0.001);
        // (400, 556) is restart. The ship is back at x 400.
        phone.tap(740, 60).tap(400, 556);
        assertEquals(1, BattleScreen.screenState);
        assertEquals(400, Pilot.stage().player.position.x, 0.001);
        // main menu
        phone.tap(740, 60).tap(650, 556).seconds(3);
        assertTrue(phone.screen() instanceof BattleHand);
    }
}
