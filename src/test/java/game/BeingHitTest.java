/*
 * Checks lives, the explosion-and-respawn cycle and the lose panel, using a save in which Cepheus
 * is beaten. flyIntoTheBoss steers the ship onto the boss through Pilot until a life is lost. The
 * test then checks that the ship is frozen while it explodes, blinks after 1.2 s and stays at two
 * lives through the blink. It repeats the crash down to zero lives and finally waits for the lose
 * panel.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import boss.GameMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The boss's attacks cost lives; the ship explodes and comes back; at no lives, the lose panel. */
@RunWith(RobolectricTestRunner.class)
public class BeingHitTest {
    /** Flies into the boss until a life is lost. */
    static void flyIntoTheBoss(Pilot pilot, int lives) {
        // Each iteration is one steer call aimed at the boss's orbit position, for at most 3600
        // calls. The loop stops the moment lives fall to the wanted count.
        for (int i = 0; i < 60 * 60 && Pilot.stage().player.lives > lives; i++) {
            pilot.steer(Pilot.stage().orbit.position.x, Pilot.stage().orbit.position.y);
        }
        assertEquals(lives, Pilot.stage().player.lives);
    }

    @Test
    public void hitsCostLivesTheShipExplodesAndRespawnsAndAtNoLivesTheLosePanelShows() {
        Pilot.cepheusBeaten();
        Pilot pilot = Pilot.start().until(GameMode.BATTLE, 60);
        assertEquals(3, Pilot.stage().player.lives);
        flyIntoTheBoss(pilot, 2);
        Vessel ship = Pilot.stage().player;
        // exploding: the ship stands still and holds fire
        assertTrue(ship.respawnTimer < 0);
        float x = ship.position.x;
        // The finger Pilot holds is lifted first, so the drag below uses its own touch and not a
        // second one.
        pilot.lift();
        pilot.phone.drag(400, 800, 200, 800, 10);
        assertEquals(x, ship.position.x, 0.001);
        // back after 1.2 s, blinking, and nothing hurts it while it blinks
        pilot.phone.seconds(1.2F);
        assertTrue(ship.respawnTimer > 0);
        pilot.phone.seconds(2);
        assertEquals(2, ship.lives);
        flyIntoTheBoss(pilot, 1);
        flyIntoTheBoss(pilot, 0);
        // At zero lives the screen is still in state 1 while the last explosion plays. Only after
        // the 2 s wait does it switch to 4.
        assertEquals(1, BattleScreen.screenState);
        pilot.lift();
        pilot.phone.seconds(2);
        assertEquals("lost", 4, BattleScreen.screenState);
    }
}
