package boss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.TreeSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pavo (stage 5) fought from the start: intro clip, fade, the spike fan firing, the end. */
@RunWith(RobolectricTestRunner.class)
public class PavoTest {
    @Test
    public void fightFiresSpikesToAnEnd() {
        Fight fight = Fight.start(6, 1);
        BossLevel pavo = (BossLevel) fight.boss;
        assertEquals(5, pavo.constellationIndex);
        assertTrue("intro reaches the battle", fight.playUntil(40, s -> s.phase == GameMode.BATTLE));
        float health = pavo.health;
        TreeSet<Integer> phases = new TreeSet<>();
        boolean[] beamLive = {false};
        fight.playUntil(240, s -> {
            phases.add(pavo.phase6);
            for (Object spike : pavo.spikes) {
                beamLive[0] |= ((Spike) spike).timer > 0;
            }
            return fight.ended();
        });
        assertTrue("ends in the win or lose panel", fight.ended());
        assertTrue("the ship's shots hurt it", pavo.health < health);
        assertTrue(phases.toString(), phases.containsAll(java.util.List.of(1, 2, 3)));
        assertTrue("a spike's beam went live", beamLive[0]);
    }
}
