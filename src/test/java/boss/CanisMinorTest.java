/*
 * Plays stage 7, labelling frames by subPhase, and requires subPhases 1 to 6. While subPhase is 6,
 * it keeps the largest stateTimer seen.
 */
package boss;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CanisMinorTest {
    /** Stage 7: the pack's phases in turn; the burst countdown (6) starts at the 10 s its dots fade in over. */
    @Test
    public void fightFromTheStart() {
        // An array, so that the lambda can update it.
        float[] countdown = {0};
        Fight.start(7, 1).playUntilEnd(240, stage -> {
            BattleState pack = (BattleState) stage;
            if (pack.subPhase == 6) {
                countdown[0] = Math.max(countdown[0], pack.stateTimer);
            }
            return pack.subPhase;
        }).assertFought(1, 2, 3, 4, 5, 6);
        // The largest timer value seen in subPhase 6 is the countdown's start, 10.
        assertEquals(10, countdown[0], 0);
    }
}
