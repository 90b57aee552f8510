package boss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.TreeSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Horologium (stage 6) fought from the start: the hands drive dashes and orb attacks, the end. */
@RunWith(RobolectricTestRunner.class)
public class HorologiumTest {
    @Test
    public void handsDriveAttacksToAnEnd() {
        // from difficulty 2 the left hand's turn can start the orb attack (phase 3) as well as the dash (2)
        Fight fight = Fight.start(7, 2);
        HorologiumBoss clock = (HorologiumBoss) fight.boss;
        assertEquals(6, clock.constellationIndex);
        assertTrue("intro reaches the battle", fight.playUntil(40, s -> s.phase == GameMode.BATTLE));
        float health = clock.health;
        TreeSet<Integer> phases = new TreeSet<>();
        fight.playUntil(240, s -> {
            phases.add(clock.phase5);
            return fight.ended();
        });
        assertTrue("ends in the win or lose panel", fight.ended());
        assertTrue("the ship's shots hurt it", clock.health < health);
        assertTrue(phases.toString(), phases.containsAll(java.util.List.of(1, 2, 3)));
    }
}
