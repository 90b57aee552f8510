package boss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import evvavex.spacebosses.Phone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The timings the bosses branch on: Pavo's spike cycle and the model clips' passes. */
@RunWith(RobolectricTestRunner.class)
public class BossTimingTest {
    static final float FRAME = Phone.FRAME_MS / 1000f;

    /** A fired spike charges down to the threshold, holds its beam for recoverTime, then is idle at exactly 0. */
    @Test
    public void pavoSpikeChargesFiresAndRests() {
        Fight fight = Fight.start(6, 1);
        BossLevel pavo = (BossLevel) fight.boss;
        assertTrue(fight.playUntil(60, s -> pavo.phase6 == 3));
        Spike[] fired = {null};
        assertTrue("a spike starts charging", fight.playUntil(10, s -> {
            for (Object spike : pavo.spikes) {
                if (((Spike) spike).timer < 0) {
                    fired[0] = (Spike) spike;
                }
            }
            return fired[0] != null;
        }));
        Spike spike = fired[0];
        assertEquals(Spike.fireThreshold, spike.resetThreshold, 0);
        int charging = 0;
        while (spike.timer < 0) {
            fight.phone.frames(1);
            charging++;
        }
        assertEquals(-Spike.fireThreshold, charging * FRAME, 2 * FRAME);
        assertEquals(Spike.recoverTime, spike.timer, FRAME);
        int live = 0;
        while (spike.timer > 0) {
            fight.phone.frames(1);
            live++;
        }
        assertEquals(Spike.recoverTime, live * FRAME, 2 * FRAME);
        assertEquals(0f, spike.timer, 0);
    }

    /** Pavo's intro ends when its one-pass clip has run once; Corona's clap runs backwards to its start before idling. */
    @Test
    public void clipsEndAfterTheirPasses() {
        Fight pavoFight = Fight.start(6, 1);
        BossLevel pavo = (BossLevel) pavoFight.boss;
        assertTrue(pavoFight.playUntil(60, s -> s.phase == GameMode.BATTLE));
        int frames = 0;
        while (pavo.phase6 == 1) {
            pavoFight.phone.frames(1);
            frames++;
        }
        // one pass of the clip at the speed the boss set (0.75)
        float clip = pavo.startSequence.current.duration;
        assertEquals(clip / pavo.startSequence.current.speed, frames * FRAME, 2 * FRAME);
        assertEquals(clip, pavo.startSequence.current.time, 0);

        Fight coronaFight = Fight.start(5, 1);
        BossScreen corona = (BossScreen) coronaFight.boss;
        assertTrue("the clap is turned back", coronaFight.playUntil(200, s -> corona.state == 7));
        assertEquals(-1f, corona.animator.track.speed, 0);
        float start = corona.animator.track.time;
        frames = 0;
        while (corona.state == 7) {
            coronaFight.phone.frames(1);
            frames++;
        }
        assertEquals(start, frames * FRAME, 2 * FRAME);
        assertEquals(3, corona.state);
        assertEquals("TorsoIdle", corona.animator.track.animation.name);
        assertEquals(0.72f, corona.animator.track.speed, 0);
    }
}
