/*
 * Shared test driver that holds one Phone and one simulated finger. The static helpers write saved
 * progress into the game's preferences, which must happen before start() creates the game. start
 * taps into the selected battle. until plays frames up to a phase. steer, dodge, hide and fight
 * move the finger a little each frame, and lift releases it. fingerX, fingerY and fingerDown carry
 * the touch from one call to the next, so each steer continues the same gesture.
 */
package game;

import android.content.SharedPreferences;
import boss.BattleScene;
import boss.GameMode;
import evvavex.spacebosses.Phone;
import org.robolectric.RuntimeEnvironment;

/** Test helper: a player's saved progress, the way into a battle, and flying the ship. */
final class Pilot {
    /** The constellations' names in boss order, as the game saves them. */
    static final class BattleSceneNames {
        /**
         * Same order as MenuTest.BOSSES: the boss number minus one indexes it.
         */
        static final String[] NAMES = {"CEPHEUS", "CANIS MAJOR", "AQUILA", "CETUS", "CORONA AUSTRALIS", "PAVO",
                "HOROLOGIUM", "CANIS MINOR"};
    }


    final Phone phone;
    /**
     * The finger's last position carries over between steer calls, because the ship follows
     * relative finger movement.
     */
    float fingerX = 400, fingerY = 1300;
    /**
     * Lets steer press only once and lift release only when a touch is held.
     */
    boolean fingerDown;

    Pilot(Phone phone) {
        this.phone = phone;
    }

    /** The game's saved preferences, as a test sets them before the program starts. */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("preferences", 0);
    }

    /** Saved progress: Cepheus beaten once at difficulty 1 and its skill equipped in slot 1. */
    static void cepheusBeaten() {
        // Without the Cepheus high score, slot 1 would point at a locked skill (compare MenuTest's
        // skill-slot test).
        prefs().edit().putString("CEPHEUSHighScore", "[1,0,0,0,0]").putInt("SelectedSign1", 1).commit();
    }

    /** Saved progress: the given bosses (1 to 8) beaten with the given pieces, equipped in order. */
    static void equipped(int pieces, int... bosses) {
        // Difficulty 5 opens the slots, since in MenuTest UnlockedDifficulty 2 leaves two open.
        // For example, equipped(3, 5, 6, 7, 8) saves "[3,0,0,0,0]" under CORONA AUSTRALIS and
        // SelectedSign1 = 5.
        SharedPreferences.Editor edit = prefs().edit().putInt("UnlockedDifficulty", 5);
        for (int slot = 0; slot < bosses.length; slot++) {
            edit.putString(BattleSceneNames.NAMES[bosses[slot] - 1] + "HighScore", "[" + pieces + ",0,0,0,0]");
            edit.putInt("SelectedSign" + (slot + 1), bosses[slot]);
        }
        edit.commit();
    }

    /** Starts the program, accepts the terms and starts the selected boss. */
    static Pilot start() {
        return start(new Phone());
    }

    static Pilot start(Phone phone) {
        // Waits 2 s, accepts the terms, waits 1 s, presses play and waits 3 s for the battle
        // screen.
        return new Pilot(phone.seconds(2).tap(600, 1287).seconds(1).tap(400, 1067).seconds(3));
    }

    /** The kinds (DrawObject.type) of the ship's shots in flight. */
    static void shotKinds(java.util.Set<Integer> kinds) {
        // Each element of bodies is read as a DrawObject, and its type is added to the caller's
        // set. The set only ever grows across calls.
        for (Object shot : stage().player.bodies) {
            kinds.add(((particles.DrawObject) shot).type);
        }
    }

    static BattleScene stage() {
        return BattleScreen.currentStage;
    }

    /** Plays until the given phase or the time runs out. */
    Pilot until(GameMode phase, float seconds) {
        // Same frame budget as BattleIntroTest.playUntil, but phases are not recorded.
        for (int i = 0; i < seconds * 1000 / Phone.FRAME_MS && stage().phase != phase; i++) {
            phone.frames(1);
        }
        return this;
    }

    /** One frame with the finger moving the ship toward (x, y), at most 20 px a frame. */
    void steer(float x, float y) {
        // After a lift, the next steer presses at the last finger position, so the ship does not
        // jump.
        if (!fingerDown) {
            phone.down(fingerX, fingerY);
            fingerDown = true;
        }
        // The ship's gap to the goal is clamped to ±20 px. For example, a ship at x 400 with a
        // goal at 100 moves the finger only 20 px left.
        fingerX += Math.max(-20, Math.min(20, x - stage().player.position.x));
        fingerY += Math.max(-20, Math.min(20, y - stage().player.position.y));
        phone.move(fingerX, fingerY);
    }

    void lift() {
        if (fingerDown) {
            phone.up(fingerX, fingerY);
            fingerDown = false;
        }
    }

    /** Against Cepheus: keeps under the boss, stepping aside from its arrows. */
    void dodge() {
        dodge(stage().orbit.position.x);
    }

    /** Against Cepheus: keeps away from the boss, stepping aside from its arrows. */
    void hide() {
        // Goes to the far side: a boss left of x 400 sends the ship to x 740, otherwise to x 60.
        dodge(stage().orbit.position.x < 400 ? 740 : 60);
    }

    /**
     * Against Cepheus: heads for x near the bottom, and steps aside from the arrows falling
     * toward the ship, as a player watching them would.
     */
    void dodge(float goal) {
        boss.BattleScene2 king = (boss.BattleScene2) stage();
        PoolPoint ship = king.player.position;
        for (Object arrow : king.projectiles) {
            PoolPoint at = ((particles.DrawObject) arrow).body.position;
            // An arrow counts as a threat when it is within 100 px sideways and between 700 px
            // above and 60 px below the ship.
            if (Math.abs(at.x - ship.x) < 100 && at.y < ship.y + 60 && at.y > ship.y - 700) {
                // The ship steps 160 px to the side away from the arrow. When it is exactly
                // aligned, the side is chosen by screen half, so a ship right of x 400 steps left.
                goal = at.x > ship.x || (at.x == ship.x && ship.x > 400) ? at.x - 160 : at.x + 160;
                // A goal outside 40 to 760 flips to the other side. For example, with the arrow at
                // 100 and the ship at 80, the first choice is -60, which becomes 260.
                goal = goal < 40 ? at.x + 160 : goal > 760 ? at.x - 160 : goal;
                // Only the first threatening arrow in the list is avoided on this frame.
                break;
            }
        }
        steer(goal, 1330);
    }

    /** Keeps the ship under the boss, near the bottom, while the battle is on, for the given time. */
    Pilot fight(float seconds) {
        // Stops early once the battle is paused, lost or left.
        for (int i = 0; i < seconds * 1000 / Phone.FRAME_MS && BattleScreen.screenState == 1; i++) {
            steer(stage().orbit.position.x, 1250);
        }
        // The finger is lifted at the end so a later drag or steer starts with a new touch.
        lift();
        return this;
    }
}
