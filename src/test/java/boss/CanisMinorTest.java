package boss;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CanisMinorTest {
    /** Stage 7: the pack's phases in turn. */
    @Test
    public void fightFromTheStart() {
        Fight.start(7, 1).playUntilEnd(240, stage -> ((BattleState) stage).phase4).assertFought(1, 2, 3, 4, 5, 6);
    }
}
