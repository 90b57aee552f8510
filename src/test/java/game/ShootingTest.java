/*
 * Equips the skills of bosses 1 to 4 at level 1. The test first keeps under the boss to show that
 * only the main gun fires and that it lowers the boss's health. It then hides away from the boss
 * while Vessel.unlockProgress runs, checks that no skill shot appeared before the first unlock,
 * and plays on until every skill has fired.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import boss.GameMode;
import java.util.Set;
import java.util.TreeSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The main gun auto-fires and its hits damage the boss; the equipped skills of the first
 * four bosses (firework, missile, lightning, bubble wave) join one by one as the battle goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class ShootingTest {
    @Test
    public void mainGunHitsTheBossAndEachEquippedSkillFiresItsWeaponInTurn() {
        // One piece each, with bosses 1 to 4 in slots 1 to 4.
        Pilot.equipped(1, 1, 2, 3, 4);
        Pilot pilot = Pilot.start().until(GameMode.BATTLE, 60);
        float health = Pilot.stage().health;
        Set<Integer> kinds = new TreeSet<>();
        // under the boss for 10 s: only the main gun fires (kind 1), and it hits
        for (int i = 0; i < 600; i++) {
            pilot.dodge();
            Pilot.shotKinds(kinds);
        }
        assertEquals(Set.of(1), kinds);
        assertTrue(Pilot.stage().health < health);
        // away from the boss, so that the main gun misses: a skill joins every 26.25 s of battle
        for (int i = 0; i < 60 * 120 && Pilot.stage().player.unlockedWeapons < 4; i++) {
            pilot.hide();
            // Shots are collected only while progress is below 26.25, the first unlock. The check
            // after the loop therefore covers only the time before any skill.
            if (Vessel.unlockProgress < 26.25F) {
                Pilot.shotKinds(kinds);
            }
        }
        assertEquals("no skill before the first unlock", Set.of(1), kinds);
        // 1500 more frames with all four skills unlocked give each one time to fire.
        for (int i = 0; i < 60 * 25; i++) {
            pilot.hide();
            Pilot.shotKinds(kinds);
        }
        // firework 2, lightning 12, missile 13, bubble wave 14
        assertTrue(kinds.toString(), kinds.containsAll(Set.of(1, 2, 12, 13, 14)));
        // The ship is still in the battle, not lost, after all the hiding.
        assertEquals(1, BattleScreen.screenState);
    }
}
