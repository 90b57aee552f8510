/*
 * Checks ad loading through the AdManager at App.instance.state, with two tests setting the static
 * failLoads flag so that loads fail.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import evvavex.spacebosses.Phone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ads from the program's start: started by the terms, and the shop's rewarded-ad button. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @After
    public void loadsAnswerAgain() {
        // The flag is static and the tests share one process, so without this reset a failing test
        // would make later ones load nothing.
        k0.d_2.failLoads = false;
    }

    @Test
    public void acceptingTheTermsLoadsARewardedAdThenAnInterstitial() {
        Phone phone = new Phone().seconds(2);
        AdManager ads = App.instance.state;
        assertFalse(ads.rewardedLoaded || ads.interstitialLoaded);
        // The tap accepts the terms; both ad kinds must be loaded by the time the tap's two frames
        // end.
        phone.tap(600, 1287);
        assertTrue(ads.rewardedLoaded);
        assertNotNull(ads.rewardedAd);
        assertTrue(ads.interstitialLoaded);
        assertNotNull(ads.interstitial);
    }

    @Test
    public void theInterstitialWaitsForARewardedAdThatLoaded() {
        k0.d_2.failLoads = true;
        // The saved progress has the terms accepted and every load fails, so the rewarded ad never
        // loads. Nothing is then scheduled and no interstitial loads.
        MenuTest.beaten().commit();
        new Phone().seconds(2);
        AdManager ads = App.instance.state;
        assertTrue(App.termsAccepted);
        assertNull(ads.rewardedAd);
        assertFalse(ads.rewardedLoaded || ads.scheduled || ads.interstitialLoaded);
    }

    @Test
    public void theRewardButtonShowsAnAdAfterAMinuteAndPaysACoin() {
        MenuTest.beaten(1, 2).commit();
        Phone phone = new Phone().seconds(2);
        AdManager ads = App.instance.state;
        // The tap and a 61-second wait let a minute pass, so the button can show an ad.
        phone.tap(700, 1330).seconds(61);
        int coins = BattleHand.coins;
        Object first = ads.rewardedAd;
        // Showing the loaded ad pays one coin, updates the label, shows the notice for over 3 s
        // and loads a new ad object.
        phone.tap(400, 937);
        assertEquals(coins + 1, BattleHand.coins);
        assertEquals("" + (coins + 1), BattleHand.coinLabel);
        assertTrue("the notice shows", BattleHand.bonusTimer > 3f);
        assertTrue("another ad is loaded", ads.rewardedLoaded && ads.rewardedAd != first);
        // the next one waits another minute
        phone.tap(400, 937);
        assertEquals(coins + 1, BattleHand.coins);
        // the reload after the next ad fails: with no ad loaded the button does nothing
        k0.d_2.failLoads = true;
        phone.seconds(61).tap(400, 937);
        assertEquals(coins + 2, BattleHand.coins);
        assertNull(ads.rewardedAd);
        phone.seconds(61).tap(400, 937);
        assertEquals(coins + 2, BattleHand.coins);
        phone.pause();
        // Pausing saves the coin total.
        assertEquals(coins + 2, MenuTest.saved().getInt("Coins", -1));
    }
}
