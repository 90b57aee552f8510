/*
 * Plays one whole win under Robolectric. Preferences are seeded, then the Pilot helper drives into
 * the battle and keeps dodging until BattleScreen.screenState leaves 1, recording the phases the
 * stage passes through on the way out. The saved preferences, the BattleHand statics and the
 * activity intents are then checked against that seeded state. Every check after the loop assumes
 * it ended in state 3, so the "won" assertion guards the rest.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import boss.GameMode;
import evvavex.spacebosses.AndroidLauncher;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The boss falls to the ship's shots; outro, win panel, the new best saved for the
 * difficulty, the skill upgraded, the next difficulty unlocked, the rating link once, the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class WinTest {
    @Test
    public void beatingTheBossSavesTheBestUpgradesTheSkillUnlocksTheNextDifficulty() {
        // every boss beaten once at difficulty 1 with one life left; Cepheus's firework equipped
        Pilot.equipped(1, 1, 2, 3, 4, 5, 6, 7, 8);
        // Difficulty 1 is the highest unlocked, so the win must raise UnlockedDifficulty to
        // exactly 2.
        Pilot.prefs().edit().putInt("UnlockedDifficulty", 1)
                .putInt("SelectedSign2", 0).putInt("SelectedSign3", 0).putInt("SelectedSign4", 0)
                .putInt("SelectedSign5", 0).commit();
        Pilot pilot = Pilot.start().until(GameMode.BATTLE, 60);
        // The count is read before the fight so that the later match with the remaining lives,
        // which is more than 1, shows that the win overwrote it.
        assertEquals(1, BattleHand.bossTotals[1]);
        List<GameMode> outro = new ArrayList<>();
        // There are at most 60 * 200 = 12000 dodge steps. If the boss never falls, the loop stops
        // at that bound and the "won" assertion fails instead of the test hanging.
        for (int i = 0; i < 60 * 200 && BattleScreen.screenState == 1; i++) {
            pilot.dodge();
            // Only the first sighting of each non-battle phase is kept. The list therefore checks
            // the order in which the outro phases first appear, and a phase that shows up again
            // later is ignored.
            if (Pilot.stage().phase != GameMode.BATTLE && !outro.contains(Pilot.stage().phase)) {
                outro.add(Pilot.stage().phase);
            }
        }
        pilot.lift();
        assertEquals("won", 3, BattleScreen.screenState);
        assertTrue(Pilot.stage().health <= 0);
        assertEquals(List.of(GameMode.OUTROWHITE, GameMode.OUTROEXPLOSION, GameMode.OUTROGRADIENT, GameMode.OUT), outro);
        int lives = Pilot.stage().player.lives;
        // More than the single life of the seeded run makes this a new best. Its count fills the
        // first of the five slots and the other four stay 0.
        assertTrue(lives > 1);
        assertEquals("[" + lives + ",0,0,0,0]", Pilot.prefs().getString("CEPHEUSHighScore", ""));
        // an upgrade, not a new skill: the skill's level grows with the pieces
        assertTrue(BattleScreen.skillUpgraded);
        assertFalse(BattleScreen.newSkill);
        assertEquals(lives, BattleHand.bossTotals[1]);
        assertEquals(2, Pilot.prefs().getInt("UnlockedDifficulty", 0));

        // the rating request opens the store once
        AndroidLauncher launcher = pilot.phone.launcher;
        pilot.phone.tap(660, 1320);
        Intent store = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(store);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // A second tap on the same spot must start no activity, because the store is offered once.
        pilot.phone.tap(660, 1320);
        assertNull(shadowOf(launcher).getNextStartedActivity());
        pilot.phone.pause().resume();
        assertEquals(2, Pilot.prefs().getInt("AskedReview", 0));

        // back to the menu, where the new difficulty shows
        pilot.phone.key(KeyEvent.KEYCODE_BACK).seconds(3);
        assertTrue(pilot.phone.screen() instanceof BattleHand);
        assertEquals(2, BattleHand.unlockedDifficulty);
    }
}
