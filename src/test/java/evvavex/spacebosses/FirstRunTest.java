/*
 * With nothing saved, two seconds after start the menu shows the terms page on tab 0, with boss 1,
 * no coins, difficulty 1 and no ad scheduled.
 */
package evvavex.spacebosses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import game.App;
import game.GameRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    @Test
    public void aFirstRunShowsTheTermsPageWithNothingSaved() {
        Phone phone = new Phone().seconds(2);
        assertFalse(App.termsAccepted);
        assertEquals("BattleHand terms page tab=0 boss=1 coins=0", phone.describe());
        assertEquals(1, GameRenderer.difficulty);
        assertFalse(App.instance.state.scheduled);
    }
}
