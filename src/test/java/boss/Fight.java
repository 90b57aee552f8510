package boss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import evvavex.spacebosses.Phone;
import game.App;
import game.BattleHand;
import game.BattleScreen;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import org.robolectric.RuntimeEnvironment;

/**
 * A boss fight played from the program's start, as a player would. The first four bosses: saved progress (the bosses
 * before this one beaten, the first skill slot filled) is put in the game's preferences before the
 * phone starts; then the player accepts the terms, steps the play tab's right arrow to the boss,
 * taps Start and, once the fight is on, tilts the phone to keep the ship low on the field under
 * the boss. Every stage phase (with its frames) and every boss state seen in the fight is noted,
 * with the boss health, until the win or lose panel.
 */
final class Fight {
    static final float ACCEPT_X = 600, ACCEPT_Y = 1287;
    static final float START_X = 400, START_Y = 1067;
    // The right arrow of the play tab (x 665..765, y 1077.6..1177.6 on the menu's own y).
    static final float NEXT_X = 715, NEXT_Y = 1127;
    static final String[] BEATEN = {"CEPHEUS", "CANIS MAJOR", "AQUILA", "CETUS", "CORONA AUSTRALIS", "PAVO", "HOROLOGIUM"};
    static final int WON = 3;
    static final int LOST = 4;

    final Phone phone;
    final Map<GameMode, Integer> phaseFrames = new LinkedHashMap<>();
    final Set<Object> states = new LinkedHashSet<>();
    // the stage an earlier test left (the tests share one process); this fight's stage is another
    BattleScene before;
    // the stage of a fight started at a difficulty
    BattleScene boss;
    float startHealth = -1;
    float lowestHealth = Float.MAX_VALUE;

    /** A player who has beaten the bosses before {@code boss} (0-based; Cepheus once) and picks it. */
    static Fight start(int boss) {
        SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("preferences", 0);
        SharedPreferences.Editor editor = saved.edit();
        // BattleScene.constellationNames, spelled out: the game's classes load only once it runs
        String[] names = {"CEPHEUS", "CANIS MAJOR", "AQUILA", "CETUS"};
        for (int i = 0; i < Math.max(boss, 1); i++) {
            editor.putString(names[i] + "HighScore", "[3,0,0,0,0]");
        }
        editor.putInt("SelectedSign1", 1).commit();
        // A fresh process reads the picked boss (SelectedBoss, 1 unless saved) and the skill slots
        // (SelectedSign1..5) when the menu class loads; the tests share one process, so what an
        // earlier test left there is put back to what is saved here.
        if (App.instance != null) {
            BattleHand.selectedBoss = 1;
            java.util.Arrays.fill(BattleHand.bossSlots, (short) 0);
            BattleHand.bossSlots[0] = 1;
        }
        Fight fight = new Fight(new Phone());
        // the menu's assets load on their own thread: the player waits for the terms page
        fight.waitFor(() -> fight.phone.screen() instanceof BattleHand);
        fight.phone.seconds(1).tap(ACCEPT_X, ACCEPT_Y).seconds(1);
        assertTrue(App.initialized);
        for (int i = 0; i < boss; i++) {
            fight.phone.tap(NEXT_X, NEXT_Y).seconds(1);
        }
        assertEquals(boss + 1, BattleHand.selectedBoss);
        fight.before = BattleScreen.currentStage;
        fight.phone.tap(START_X, START_Y);
        return fight;
    }

    Fight(Phone phone) {
        this.phone = phone;
    }

    /**
     * The last four bosses: a player who has beaten the first seven (saved high scores, terms
     * accepted) picks a boss (1-based, 5 Corona Australis ... 8 Canis Minor) and a difficulty on
     * the play tab and starts the fight.
     */
    static Fight start(int bossNumber, int difficulty) {
        SharedPreferences.Editor saved = RuntimeEnvironment.getApplication().getSharedPreferences("preferences", 0).edit();
        saved.putBoolean("AcceptedTerms", true).putInt("UnlockedDifficulty", 5);
        for (String name : BEATEN) {
            saved.putString(name + "HighScore", "[3,3,3,3,3]");
        }
        saved.commit();
        Phone phone = new Phone().seconds(2);
        // the boss arrows, then the difficulty button, then Start
        while (BattleHand.selectedBoss < bossNumber) {
            phone.tap(715, 1127).seconds(0.5f);
        }
        while (BattleHand.selectedBoss > bossNumber) {
            phone.tap(85, 1127).seconds(0.5f);
        }
        phone.tap(100 + 100 * difficulty, 1195).seconds(0.5f);
        phone.tap(400, 1067).seconds(1);
        Fight fight = new Fight(phone);
        fight.boss = BattleScreen.currentStage;
        return fight;
    }

    /** Plays frame by frame until the test holds or the seconds run out; false if they ran out. */
    boolean playUntil(float seconds, Predicate<BattleScene> test) {
        for (int frame = 0; frame < seconds * 1000 / Phone.FRAME_MS; frame++) {
            if (test.test(boss)) {
                return true;
            }
            phone.frames(1);
        }
        return test.test(boss);
    }

    void waitFor(java.util.function.BooleanSupplier ready) {
        for (int frame = 0; frame < 100000 && !ready.getAsBoolean(); frame++) {
            phone.frames(1);
        }
    }

    /** Plays frame by frame, for at most the given seconds, until {@code done} holds. */
    Fight playUntil(float seconds, java.util.function.BooleanSupplier done, StateReader state) {
        // the battle's assets load on their own thread too
        waitFor(() -> stage() != null);
        for (int frame = 0; frame < seconds * 1000 / Phone.FRAME_MS && !done.getAsBoolean(); frame++) {
            BattleScene stage = stage();
            boolean fighting = phone.screen() instanceof BattleScreen && stage != null;
            if (fighting && stage.phase == GameMode.BATTLE) {
                // the ship's x follows the boss, its y keeps to 1300 (tilt x moves it left for a
                // positive value, tilt y down)
                float dx = stage.orbit.position.x - stage.player.position.x;
                float dy = 1300 - stage.player.position.y;
                phone.tilt(Math.max(-4, Math.min(4, -dx / 20)), Math.max(-4, Math.min(4, dy / 20)), 9.8f);
            }
            phone.frames(1);
            stage = stage();
            if (fighting && stage != null) {
                phaseFrames.merge(stage.phase, 1, Integer::sum);
                if (stage.phase == GameMode.BATTLE) {
                    if (startHealth < 0) {
                        startHealth = stage.health;
                    }
                    lowestHealth = Math.min(lowestHealth, stage.health);
                    states.add(state.read(stage));
                }
            }
        }
        return this;
    }

    Fight playUntilEnd(float seconds, StateReader state) {
        return playUntil(seconds, this::ended, state);
    }

    /** This fight's stage, once the battle has built it. */
    BattleScene stage() {
        return BattleScreen.currentStage == before ? null : BattleScreen.currentStage;
    }

    boolean ended() {
        return stage() != null && phone.screen() instanceof BattleScreen && (BattleScreen.frameCounter == 3 || BattleScreen.frameCounter == 4);
    }

    /**
     * The fight went from the intro into the battle, the boss was seen in every given state, its
     * health fell, and the fight ended: won after the whole outro with no health left, or lost
     * with no lives left.
     */
    void assertFought(Object... expectedStates) {
        assertEquals("intro", java.util.List.of(GameMode.STARS, GameMode.STARSSECOND, GameMode.STARSTHIRD,
                GameMode.GRADIENT, GameMode.SILHOUETTE, GameMode.COLOURING, GameMode.BATTLE),
                new java.util.ArrayList<>(phaseFrames.keySet()).subList(0, 7));
        assertTrue("states seen: " + states, states.containsAll(java.util.List.of(expectedStates)));
        assertTrue("health " + startHealth + " -> " + lowestHealth, lowestHealth < startHealth);
        assertTrue("no end after " + phaseFrames, ended());
        BattleScene stage = BattleScreen.currentStage;
        if (BattleScreen.frameCounter == 3) {
            assertTrue(stage.health <= 0);
            assertEquals(GameMode.OUT, stage.phase);
            assertTrue(phaseFrames.keySet().containsAll(java.util.List.of(GameMode.OUTROWHITE,
                    GameMode.OUTROEXPLOSION, GameMode.OUTROGRADIENT)));
        } else {
            assertEquals(0, stage.player.counter);
            assertEquals(GameMode.BATTLE, stage.phase);
        }
    }

    interface StateReader {
        Object read(BattleScene stage);
    }
}
