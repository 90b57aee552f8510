/*
 * Plays stage 3 and labels each frame by the whale's state and attackLevel. It must jump at level
 * 1, dive underwater at level 2, then jump again at level 2.
 */
package boss;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CetusTest {
    /** Stage 3: jumps, dives under water, and its attack level rises. */
    @Test
    public void fightFromTheStart() {
        Fight.start(3, 1).playUntilEnd(300, stage -> {
            CetusBoss whale = (CetusBoss) stage;
            return whale.state + " " + whale.attackLevel;
        }).assertFought("JUMPING 1", "UNDERWATER 2", "JUMPING 2");
    }
}
