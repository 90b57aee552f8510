/*
 * Equips the skills of bosses 5 to 8 at level 3 and hides from the boss until all four skills are
 * unlocked. On each frame it collects the shot kinds in flight and the peak of
 * BattleScreen.freezeTimer. It then checks that each skill fired and that the level stretched the
 * time flash.
 */
package game;

import static org.junit.Assert.assertTrue;

import boss.GameMode;
import java.util.Set;
import java.util.TreeSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The other four skills: double shot, laser, time flash and dust ring; a skill's level
 * (pieces won) lengthens its effect.
 */
@RunWith(RobolectricTestRunner.class)
public class ShootingSkillsTest {
    @Test
    public void doubleShotLaserTimeFlashAndDustRingFireWithTheirLevels() {
        Pilot.equipped(3, 5, 6, 7, 8);
        Pilot pilot = Pilot.start().until(GameMode.BATTLE, 60);
        Set<Integer> kinds = new TreeSet<>();
        float longestFreeze = 0;
        // Up to 9000 frames. The loop stops once four weapons are unlocked, a dust ring (kind 5)
        // has been seen and any freeze has occurred.
        for (int i = 0; i < 60 * 150 && !(Pilot.stage().player.unlockedWeapons == 4 && kinds.contains(5) && longestFreeze > 0); i++) {
            pilot.hide();
            Pilot.shotKinds(kinds);
            // Records the peak per frame, because the timer falls back once the flash ends.
            longestFreeze = Math.max(longestFreeze, BattleScreen.freezeTimer);
        }
        // main gun 1, laser 3, double shot 4, dust ring 5; the time flash stops time
        assertTrue(kinds.toString(), kinds.containsAll(Set.of(1, 3, 4, 5)));
        // level 3: the 2 s flash lasts longer
        assertTrue(longestFreeze > 2.0F);
    }
}
