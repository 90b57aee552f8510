/*
 * Plays stage 0, labelling each frame by the left arm's mode while there are no sparks, and after
 * that by sparks and any projectiles. The labels must cover closing, clapping, going back, and
 * sparks with arrows.
 */
package boss;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CepheusTest {
    /** Stage 0: the hands close, clap (a spark ring) and go back; the arrows fall. */
    @Test
    public void fightFromTheStart() {
        Fight.start(0, 1).playUntilEnd(300, stage -> {
            BattleScene2 cepheus = (BattleScene2) stage;
            return cepheus.sparks.isEmpty() ? "arm " + cepheus.leftArm.mode
                    : "spark" + (cepheus.projectiles.isEmpty() ? "" : " and arrows");
        }).assertFought("arm 1", "arm 2", "arm -1", "spark and arrows");
    }
}
