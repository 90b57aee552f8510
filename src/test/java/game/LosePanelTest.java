/*
 * Checks each button on the lose panel after a battle is lost with a Cepheus-beaten save. lose
 * crashes the ship down to zero lives and waits for state 4. The test then covers the rewarded-ad
 * bonus, which is gated by BattleScreen.secondsSinceRewardedAd. It also checks the store link, a
 * tap that opens nothing, the restart, a second loss and the menu button.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import boss.GameMode;
import evvavex.spacebosses.Phone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The lose panel: rewarded-ad bonus, "more games", restart and menu. */
@RunWith(RobolectricTestRunner.class)
public class LosePanelTest {
    /**
     * Lifting the finger before the 2 s wait means no touch is held when the panel appears.
     */
    static void lose(Pilot pilot) {
        BeingHitTest.flyIntoTheBoss(pilot, 0);
        pilot.lift();
        pilot.phone.seconds(2);
        assertEquals("lost", 4, BattleScreen.screenState);
    }

    @Test
    public void losePanelOffersTheAdBonusMoreGamesRestartAndTheMenu() {
        Pilot.cepheusBeaten();
        Pilot pilot = Pilot.start().until(GameMode.BATTLE, 60);
        Phone phone = pilot.phone;
        lose(pilot);
        // the bonus button answers once a minute has passed since the last rewarded ad
        int coins = BattleHand.coins;
        // This first tap comes too early after the battle start, so the coin count must not
        // change.
        phone.tap(500, 1110);
        assertEquals(coins, BattleHand.coins);
        // Waits just long enough to pass 61 s since the last rewarded ad. For example, if 15 s
        // have passed, it waits 46 s.
        phone.seconds(61 - BattleScreen.secondsSinceRewardedAd);
        phone.tap(500, 1110);
        assertEquals("the watched ad pays a coin", coins + 1, BattleHand.coins);
        assertTrue(BattleScreen.secondsSinceRewardedAd < 1);
        // more games opens the developer's store page
        phone.tap(400, 900);
        // getNextStartedActivity removes the intent it returns, so the null check at the next tap
        // sees only what that tap started.
        Intent store = shadowOf(phone.launcher).getNextStartedActivity();
        assertNotNull(store);
        assertTrue(store.getDataString().contains("developer"));
        phone.tap(400, 1300);
        // A tap below the buttons must start no activity.
        assertNull(shadowOf(phone.launcher).getNextStartedActivity());
        // restart (the lose panel has two buttons, restart and menu): playing again, with three lives
        phone.tap(275, 556);
        assertEquals(1, BattleScreen.screenState);
        assertEquals(3, Pilot.stage().player.lives);
        // Restart replays the intro phases, so the test plays until BATTLE again before it can
        // crash.
        pilot.until(GameMode.BATTLE, 60);
        lose(pilot);
        // menu
        phone.tap(525, 556).seconds(3);
        assertTrue(phone.screen() instanceof BattleHand);
    }
}
