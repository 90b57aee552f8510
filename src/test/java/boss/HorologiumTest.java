/*
 * Plays stage 6 at difficulty 2, reading HorologiumBoss.subPhase in each battle frame, and expects
 * sub-phases 1, 2 and 3 all to appear.
 */
package boss;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HorologiumTest {
    /**
     * Stage 6: the hands drive dashes (2) and, from difficulty 2, orb attacks (3) as well on the
     * left hand's turn.
     */
    @Test
    public void fightFromTheStart() {
        Fight.start(6, 2).playUntilEnd(240, stage -> ((HorologiumBoss) stage).subPhase).assertFought(1, 2, 3);
    }
}
