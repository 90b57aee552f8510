package boss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.TreeSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Canis Minor (stage 7) fought from the start: the pack's phases in turn, the end. */
@RunWith(RobolectricTestRunner.class)
public class CanisMinorTest {
    @Test
    public void packRunsItsPhasesToAnEnd() {
        Fight fight = Fight.start(8, 1);
        BattleState prey = (BattleState) fight.boss;
        assertEquals(7, prey.constellationIndex);
        assertTrue("intro reaches the battle", fight.playUntil(40, s -> s.phase == GameMode.BATTLE));
        float health = prey.health;
        TreeSet<Integer> phases = new TreeSet<>();
        fight.playUntil(240, s -> {
            phases.add(prey.phase4);
            return fight.ended();
        });
        assertTrue("ends in the win or lose panel", fight.ended());
        assertTrue("the ship's shots hurt it", prey.health < health);
        assertTrue(phases.toString(), phases.containsAll(java.util.List.of(1, 2, 3, 4, 5, 6)));
    }
}
