/*
 * Drives a first game from the terms page into the Cepheus battle and checks the order of the
 * intro phases. startBattle taps through the terms and the play button. playUntil steps single
 * frames and records each phase change into a list the caller owns. doTutorial keeps a finger down
 * and steers the ship across the tutorial's targets. The stage is reached through the static
 * BattleScreen.currentStage, so stage() is read again on every frame instead of being kept in a
 * local.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import boss.BattleScene;
import boss.GameMode;
import evvavex.spacebosses.Phone;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A first game opens with the motion-sensor info and the tutorial, then the star intro. */
@RunWith(RobolectricTestRunner.class)
public class BattleIntroTest {
    /** Accepts the terms and starts the selected boss (Cepheus on a first game). */
    static Phone startBattle() {
        // The waits let each screen load before the next tap lands. Without the final 3 s, stage()
        // could still be reading the menu's state.
        return new Phone().seconds(2).tap(600, 1287).seconds(1).tap(400, 1067).seconds(3);
    }

    static BattleScene stage() {
        return BattleScreen.currentStage;
    }

    /** Plays frame by frame, noting each new phase, until the given one or the time runs out. */
    static void playUntil(Phone phone, GameMode phase, float seconds, List<GameMode> seen) {
        // The frame budget is seconds * 1000 / FRAME_MS, compared as a float, so a fractional
        // frame count still runs one more frame. The loop also ends as soon as the wanted phase is
        // current.
        for (int i = 0; i < seconds * 1000 / Phone.FRAME_MS && stage().phase != phase; i++) {
            phone.frames(1);
            // A phase is added only when it differs from the last one recorded, so each run of
            // frames in one phase appears once. Because the list starts empty, the phase after the
            // first frame is always recorded.
            if (seen.isEmpty() || seen.get(seen.size() - 1) != stage().phase) {
                seen.add(stage().phase);
            }
        }
    }

    /**
     * Does the tutorial as a player: a finger drags the ship onto each target shown and keeps it
     * there (following the targets that move) until the next one appears.
     */
    static void doTutorial(Phone phone) {
        BattleScreen screen = (BattleScreen) phone.screen();
        float fingerX = 400, fingerY = 1300;
        phone.down(fingerX, fingerY);
        // At most 60 * 60 moves. The loop stops as soon as the phase leaves TUTORIAL, which is the
        // only way the tutorial signals that it is done.
        for (int i = 0; i < 60 * 60 && stage().phase == GameMode.TUTORIAL; i++) {
            // tutorialStep reaches tutorialTargets.length when the last target is met, as the test
            // asserts, so it is clamped to the last index to keep the final move in bounds.
            int step = Math.min(screen.tutorialStep, screen.tutorialTargets.length - 1);
            PoolPoint target = screen.tutorialTargets[step];
            PoolPoint ship = stage().player.position;
            // The finger moves by the ship's gap to the target, clamped to ±20 px per move. For
            // example, a target 100 px to the right moves the finger 20 px, and the gap closes
            // over five moves as the ship follows the finger.
            fingerX += Math.max(-20, Math.min(20, target.x - ship.x));
            fingerY += Math.max(-20, Math.min(20, target.y - ship.y));
            phone.move(fingerX, fingerY);
        }
        phone.up(fingerX, fingerY);
    }

    @Test
    public void firstGameShowsSensorInfoAndTutorialThenTheIntroPhasesLeadToTheFight() {
        Phone phone = startBattle();
        assertEquals(GameMode.MOTIONSENSORINFO, stage().phase);
        List<GameMode> seen = new ArrayList<>();
        playUntil(phone, GameMode.TUTORIAL, 15, seen);
        // the tutorial waits for the player: without moving, nothing goes on
        phone.seconds(10);
        BattleScreen screen = (BattleScreen) phone.screen();
        assertEquals(GameMode.TUTORIAL, stage().phase);
        assertEquals(0, screen.tutorialStep);
        doTutorial(phone);
        // A step count equal to the number of targets means every target was reached, not just
        // that the phase ended.
        assertEquals(screen.tutorialTargets.length, screen.tutorialStep);
        // The same list keeps growing, so the asserted sequence spans the sensor info, the
        // tutorial and every intro phase up to BATTLE.
        playUntil(phone, GameMode.BATTLE, 60, seen);
        assertEquals(List.of(GameMode.MOTIONSENSORINFO, GameMode.TUTORIAL, GameMode.STARS, GameMode.STARSSECOND, GameMode.STARSTHIRD,
                GameMode.GRADIENT, GameMode.SILHOUETTE, GameMode.COLOURING, GameMode.BATTLE), seen);
        // screenState 1 is the value that the other tests treat as the battle running.
        assertEquals(1, BattleScreen.screenState);
    }
}
