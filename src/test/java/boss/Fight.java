/*
 * Drives one boss fight end to end through a Phone and keeps tallies of what it sees. start writes
 * saved progress and puts back the menu's static picks that an earlier test may have changed. It
 * then taps through the menu and waits for a new stage. playUntil steps frames and fills the
 * phase, health and state fields. assertFought only checks those tallies, so it must come after at
 * least one playUntil call.
 */
package boss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import evvavex.spacebosses.Phone;
import game.App;
import game.BattleHand;
import game.BattleScreen;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;

/**
 * A boss fight played from the program's start, as a player would. Saved progress (the terms
 * accepted, every difficulty unlocked, the bosses before this one beaten, Cepheus at least, and
 * the first skill slot filled) is put in the game's preferences before the phone starts; then the
 * player steps the play tab's right arrow to the boss, picks the difficulty, taps Start and holds
 * the phone still: the ship stays where it starts, its guns firing up at the boss. Every stage
 * phase (with its frames) and every boss state seen in the battle is noted, with the boss health,
 * until the win or lose panel.
 */
final class Fight {
    /** BattleScene.constellationNames, spelled out: the game's classes load only once it runs. */
    static final String[] BOSSES = {"CEPHEUS", "CANIS MAJOR", "AQUILA", "CETUS", "CORONA AUSTRALIS", "PAVO",
            "HOROLOGIUM", "CANIS MINOR"};
    // The right arrow of the play tab (x 665..765, y 1077.6..1177.6 on the menu's own y).
    static final float NEXT_X = 715, NEXT_Y = 1127;
    /**
     * The Start button, tapped once the difficulty is picked.
     */
    static final float START_X = 400, START_Y = 1067;

    final Phone phone;
    /**
     * Frames counted per phase, kept in the order each phase first appeared; assertFought relies
     * on that order to check the intro.
     */
    final Map<GameMode, Integer> phaseFrames = new LinkedHashMap<>();
    /**
     * Each distinct value the StateReader returned in a battle frame, in first-seen order, so a
     * failure message lists them as they came.
     */
    final Set<Object> states = new LinkedHashSet<>();
    // the stage an earlier test left (the tests share one process); this fight's stage is another
    BattleScene before;
    /**
     * Stays -1 until the first battle frame, which sets the baseline health.
     */
    float startHealth = -1;
    /**
     * Float.MAX_VALUE, so the first battle frame's health always replaces it.
     */
    float lowestHealth = Float.MAX_VALUE;

    Fight(Phone phone) {
        this.phone = phone;
    }

    /** A player who has beaten the bosses before {@code boss} (0-based) picks it at a difficulty (1..5). */
    static Fight start(int boss, int difficulty) {
        SharedPreferences.Editor saved = RuntimeEnvironment.getApplication().getSharedPreferences("preferences", 0).edit();
        saved.putBoolean("AcceptedTerms", true).putInt("UnlockedDifficulty", 5).putInt("SelectedSign1", 1);
        // Math.max keeps Cepheus marked beaten even for boss 0; for boss 4, entries 0 to 3 are
        // written.
        for (int i = 0; i < Math.max(boss, 1); i++) {
            saved.putString(BOSSES[i] + "HighScore", "[3,0,0,0,0]");
        }
        // commit writes at once, before new Phone() starts the app that reads these preferences.
        saved.commit();
        // A fresh process reads the picked boss (SelectedBoss, 1 unless saved) and the skill slots
        // (SelectedSign1..5) when the menu class loads; the tests share one process, so what an
        // earlier test left there is put back to what is saved here.
        if (App.instance != null) {
            BattleHand.selectedBoss = 1;
            Arrays.fill(BattleHand.bossSlots, (short) 0);
            BattleHand.bossSlots[0] = 1;
        }
        Fight fight = new Fight(new Phone());
        // the menu's assets load on their own thread: the player waits for the menu
        fight.waitFor(() -> fight.phone.screen() instanceof BattleHand);
        fight.phone.seconds(1);
        for (int i = 0; i < boss; i++) {
            // Each arrow tap moves the pick one boss on from the saved pick of 1, so boss 4 takes
            // four taps.
            fight.phone.tap(NEXT_X, NEXT_Y).seconds(0.5f);
        }
        // selectedBoss counts from 1 while boss counts from 0, so boss 4 must show 5.
        assertEquals(boss + 1, BattleHand.selectedBoss);
        // the difficulty buttons, 100 apart under the boss
        fight.phone.tap(100 + 100 * difficulty, 1195).seconds(0.5f);
        // Noted before Start, so stage() stays null until the battle replaces this stage.
        fight.before = BattleScreen.currentStage;
        fight.phone.tap(START_X, START_Y);
        // the battle's assets load on their own thread too
        fight.waitFor(() -> fight.stage() != null);
        assertEquals(boss, fight.stage().constellationIndex);
        return fight;
    }

    void waitFor(BooleanSupplier ready) {
        // Gives up after 100000 frames, about 1600 s of game time; the loop then just stops and
        // the next assertion reports the failure.
        for (int frame = 0; frame < 100000 && !ready.getAsBoolean(); frame++) {
            phone.frames(1);
        }
    }

    /** Plays frame by frame, for at most the given seconds, until {@code done} holds. */
    Fight playUntil(float seconds, BooleanSupplier done, StateReader state) {
        // The frame cap is seconds over the frame length, so 240 s gives 15000 frames. done is
        // checked before each frame, so a fight that has already ended draws none.
        for (int frame = 0; frame < seconds * 1000 / Phone.FRAME_MS && !done.getAsBoolean(); frame++) {
            phone.frames(1);
            // Read after the frame, so it reflects that frame; start has already made sure it is
            // not null.
            BattleScene stage = stage();
            phaseFrames.merge(stage.phase, 1, Integer::sum);
            if (stage.phase == GameMode.BATTLE) {
                if (startHealth < 0) {
                    startHealth = stage.health;
                }
                lowestHealth = Math.min(lowestHealth, stage.health);
                states.add(state.read(stage));
            }
        }
        return this;
    }

    Fight playUntilEnd(float seconds, StateReader state) {
        return playUntil(seconds, this::ended, state);
    }

    /** This fight's stage, once the battle has built it. */
    BattleScene stage() {
        // An identity check: until the battle builds a new stage, the stage left from before is
        // still current and null is returned.
        return BattleScreen.currentStage == before ? null : BattleScreen.currentStage;
    }

    boolean ended() {
        // screenState 3 and 4 are the won and lost states that Phone.describe names.
        return phone.screen() instanceof BattleScreen && (BattleScreen.screenState == 3 || BattleScreen.screenState == 4);
    }

    /**
     * The fight went from the intro (the star phases for 10, 5 and 3 s) into the battle, the boss
     * was seen in every given state, its health fell, and the fight ended: won after the whole
     * outro with no health left, or lost with no lives left.
     */
    void assertFought(Object... expectedStates) {
        List<GameMode> intro = List.of(GameMode.STARS, GameMode.STARSSECOND, GameMode.STARSTHIRD,
                GameMode.GRADIENT, GameMode.SILHOUETTE, GameMode.COLOURING, GameMode.BATTLE);
        // The first seven phases seen must be the intro in order, then the battle; if fewer than
        // seven were seen, subList throws.
        assertEquals("intro", intro, new ArrayList<>(phaseFrames.keySet()).subList(0, 7));
        float[] starSeconds = {10, 5, 3};
        for (int i = 0; i < 3; i++) {
            // At 16 ms a frame, 10 s is 625 frames, 5 s is 312.5 and 3 s is 187.5; the 1.5-frame
            // tolerance covers rounding at phase edges.
            assertEquals(intro.get(i).name(), starSeconds[i] * 1000 / Phone.FRAME_MS, phaseFrames.get(intro.get(i)), 1.5);
        }
        assertTrue("states seen: " + states, states.containsAll(List.of(expectedStates)));
        assertTrue("health " + startHealth + " -> " + lowestHealth, lowestHealth < startHealth);
        assertTrue("no end after " + phaseFrames, ended());
        BattleScene stage = stage();
        // State 3 is a win: health at or below zero, the stage in OUT, and all three outro phases
        // passed. Any other end is a loss: no lives left and the stage still in BATTLE.
        if (BattleScreen.screenState == 3) {
            assertTrue(stage.health <= 0);
            assertEquals(GameMode.OUT, stage.phase);
            assertTrue(phaseFrames.keySet().containsAll(List.of(GameMode.OUTROWHITE,
                    GameMode.OUTROEXPLOSION, GameMode.OUTROGRADIENT)));
        } else {
            assertEquals(0, stage.player.lives);
            assertEquals(GameMode.BATTLE, stage.phase);
        }
    }

    /**
     * Maps a stage to the value a test follows, such as a boss's subPhase; its results fill
     * states.
     */
    interface StateReader {
        Object read(BattleScene stage);
    }
}
