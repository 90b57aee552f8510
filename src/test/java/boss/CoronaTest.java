package boss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.TreeSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Corona Australis (stage 4) fought from the start: intro, the torso's states, the end. */
@RunWith(RobolectricTestRunner.class)
public class CoronaTest {
    @Test
    public void fightRunsThroughTheClapToAnEnd() {
        Fight fight = Fight.start(5, 1);
        BossScreen corona = (BossScreen) fight.boss;
        assertEquals(4, corona.constellationIndex);
        assertTrue("intro reaches the battle", fight.playUntil(40, s -> s.phase == GameMode.BATTLE));
        float health = corona.health;
        TreeSet<Integer> states = new TreeSet<>();
        fight.playUntil(240, s -> {
            states.add(corona.state);
            return fight.ended();
        });
        assertTrue("ends in the win or lose panel", fight.ended());
        assertTrue("the ship's shots hurt it", corona.health < health);
        // choosing (3), the clap forwards (4, 5), sped up (6) and backwards to its start (7)
        assertTrue(states.toString(), states.containsAll(java.util.List.of(3, 4, 5, 6, 7)));
    }
}
