/*
 * Plays stage 1 and labels each frame by phase number, adding whether hooks and fireballs are
 * present. All three labels must appear, which shows hooks from phase 1 on and fireballs in phase
 * 2.
 */
package boss;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CanisMajorTest {
    /** Stage 1: its three attack phases, the hooks on their rope and the fireballs. */
    @Test
    public void fightFromTheStart() {
        Fight.start(1, 1).playUntilEnd(300, stage -> {
            BarkLevel hound = (BarkLevel) stage;
            return "phase " + hound.phase + (hound.hooks.isEmpty() ? "" : " hooks") + (hound.fireballs.isEmpty() ? "" : " fireballs");
        }).assertFought("phase 0", "phase 1 hooks", "phase 2 hooks fireballs");
    }
}
