/*
 * Starts stage 2 through Fight and plays it to its end, requiring attackPhase to take every
 * AquilaPhase value along the way.
 */
package boss;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AquilaTest {
    /** Stage 2: orbs created, moves, charges, lightning, then the storm. */
    @Test
    public void fightFromTheStart() {
        Fight.start(2, 1).playUntilEnd(300, stage -> ((AquilaBoss) stage).attackPhase)
                .assertFought((Object[]) AquilaPhase.values());
    }
}
