/*
 * Checks when the interstitial shows on the way back to the menu. It leaves an early battle
 * through the pause panel's menu button, with no ad expected. It then starts a battle again, plays
 * more than 60 s and returns, expecting an ad. The count since the last ad is read from
 * BattleScreen.shakeOffsetX, and AdManager's loaded flag and object show that a replacement was
 * loaded.
 */
package game;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import evvavex.spacebosses.Phone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Back from a battle to the menu, an interstitial shows when a minute has passed since the
 * last one and one is loaded; a new one loads after it closes.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    @Test
    public void interstitialShowsOnTheWayBackToTheMenuOnlyAfterAMinuteAndReloads() {
        Phone phone = Pilot.start().phone;
        AdManager ads = App.instance.state;
        assertTrue("one is loaded", ads.interstitialLoaded);
        // back to the menu before a minute: none shows, the minute keeps counting
        phone.tap(740, 60).tap(650, 556).seconds(3);
        assertTrue(phone.screen() instanceof BattleHand);
        // Pilot.start waits 2 + 1 + 3 s and this step waits 3 s more, so about 9 s have passed;
        // the check requires more than 8.
        float since = BattleScreen.shakeOffsetX;
        assertTrue(since > 8);
        // a longer battle, then back to the menu: it shows, and the count starts again
        phone.tap(400, 1067).seconds(3);
        assertTrue(phone.screen() instanceof BattleScreen);
        phone.seconds(60).tap(740, 60).tap(650, 556).seconds(3);
        assertTrue(phone.screen() instanceof BattleHand);
        // Below 4 means the count restarted during this return and has seen only the 3 s wait
        // since.
        assertTrue(BattleScreen.shakeOffsetX < 4);
        // a new one was loaded after it closed
        assertTrue(ads.interstitialLoaded);
        assertNotNull(ads.interstitial);
    }
}
