/*
 * Follows one Pavo spike through its charge and recovery, then plays the fight to its end. run
 * counts the frames in which the spike's timer changed.
 */
package boss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import evvavex.spacebosses.Phone;
import java.util.function.Predicate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PavoTest {
    /**
     * One frame in seconds, 0.016; it turns frame counts into time and sets the tolerance.
     */
    static final float FRAME = Phone.FRAME_MS / 1000f;
    static final Fight.StateReader PHASE = stage -> ((BossLevel) stage).subPhase;

    /**
     * Plays until the spike's timer is done, and gives the time the boss ran it: the frames in
     * which the timer moved (a frame whose fire check meets a busy spike moves none).
     */
    static float run(Fight fight, Spike spike, Predicate<Float> done) {
        // One-element arrays, so the lambda can update them; last holds the timer as it was at the
        // previous check.
        float[] last = {spike.timer};
        int[] moved = {0};
        fight.playUntil(10, () -> {
            if (spike.timer != last[0]) {
                moved[0]++;
                last[0] = spike.timer;
            }
            return done.test(spike.timer);
        }, PHASE);
        // For example, 40 moved frames give 0.64 s.
        return moved[0] * FRAME;
    }

    /**
     * Stage 5: the intro clip, the fade, then the spike fan firing: a fired spike charges down to
     * the threshold, holds its beam for recoverTime, then is idle at exactly 0.
     */
    @Test
    public void fightFromTheStart() {
        Fight fight = Fight.start(5, 1);
        BossLevel pavo = (BossLevel) fight.stage();
        Spike[] fired = {null};
        fight.playUntil(120, () -> {
            for (Object spike : pavo.spikes) {
                // A negative timer in sub-phase 3 marks a spike that has fired and is charging.
                if (pavo.subPhase == 3 && ((Spike) spike).timer < 0) {
                    fired[0] = (Spike) spike;
                }
            }
            return fired[0] != null;
        }, PHASE);
        Spike spike = fired[0];
        assertNotNull("a spike starts charging", spike);
        assertEquals(Spike.fireThreshold, spike.resetThreshold, 0);
        // The charge climbs from fireThreshold, which is negative, to 0, so its time equals
        // -fireThreshold within two frames.
        assertEquals(-Spike.fireThreshold, run(fight, spike, timer -> timer >= 0), 2 * FRAME);
        assertEquals(Spike.recoverTime, spike.timer, FRAME);
        assertEquals(Spike.recoverTime, run(fight, spike, timer -> timer <= 0), 2 * FRAME);
        assertEquals(0f, spike.timer, 0);
        fight.playUntilEnd(240, PHASE).assertFought(1, 2, 3);
    }
}
