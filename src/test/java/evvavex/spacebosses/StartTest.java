/*
 * Starts the app with progress already saved and checks four things: it reaches the menu with that
 * progress loaded, it writes progress back on pause, it keeps the same menu across a resume, and
 * it finishes on the back key.
 */
package evvavex.spacebosses;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.KeyEvent;
import game.App;
import game.BattleHand;
import game.BossLoadScreen;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    static SharedPreferences saved() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("preferences", 0);
    }

    @Test
    public void startsToTheMenuWithTheSavedProgressAndSavesItOnPause() {
        saved().edit().putBoolean("AcceptedTerms", true).putInt("Coins", 7).putInt("UnlockedDifficulty", 2)
                .putString("CEPHEUSHighScore", "[3,0,0,0,0]").putLong("TimePlayed", 60000L).commit();
        Phone phone = new Phone();
        // The load screen shows right after start; two seconds of frames reach the menu.
        assertTrue(phone.screen() instanceof BossLoadScreen);
        phone.seconds(2);
        assertTrue(phone.describe(), phone.screen() instanceof BattleHand);
        assertTrue(App.termsAccepted);
        assertEquals(7, BattleHand.coins);
        assertEquals(2, BattleHand.unlockedDifficulty);
        // The saved high-score string is expected as the int array cached under the boss name.
        assertArrayEquals(new int[] {3, 0, 0, 0, 0}, (int[]) App.cache.get("CEPHEUS"));
        // the ads start at once for a player who accepted the terms before
        assertTrue(App.instance.state.scheduled || App.instance.state.rewardedLoaded);

        Object menu = phone.screen();
        phone.pause();
        // TimePlayed must have grown past its saved 60000, so pause adds the time played before
        // saving.
        assertTrue(saved().getLong("TimePlayed", 0) > 60000L);
        assertEquals(7, saved().getInt("Coins", 0));
        assertTrue(saved().getBoolean("AcceptedTerms", false));
        phone.resume().seconds(1);
        // assertSame: the menu object survives the pause and resume and is not rebuilt.
        assertSame(menu, phone.screen());

        // the menu lets the back key leave the app
        phone.key(KeyEvent.KEYCODE_BACK);
        assertTrue(phone.launcher.isFinishing());
    }
}
