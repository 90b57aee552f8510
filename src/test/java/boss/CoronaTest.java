/*
 * Plays stage 4 at difficulty 1 for at most 240 seconds, reading BossScreen.state in each battle
 * frame, and expects states 3 to 7 among them.
 */
package boss;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoronaTest {
    /** Stage 4: the torso chooses (3), claps forwards (4, 5), sped up (6) and backwards to its start (7). */
    @Test
    public void fightFromTheStart() {
        Fight.start(4, 1).playUntilEnd(240, stage -> ((BossScreen) stage).state).assertFought(3, 4, 5, 6, 7);
    }
}
