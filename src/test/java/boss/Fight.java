package boss;

import android.content.SharedPreferences;
import evvavex.spacebosses.Phone;
import game.BattleHand;
import game.BattleScreen;
import java.util.function.Predicate;
import org.robolectric.RuntimeEnvironment;

/**
 * A player who has beaten the first seven bosses (saved high scores, terms accepted) starts the
 * game, picks a boss and a difficulty on the play tab and starts the fight.
 */
final class Fight {
    static final String[] BEATEN = {"CEPHEUS", "CANIS MAJOR", "AQUILA", "CETUS", "CORONA AUSTRALIS", "PAVO", "HOROLOGIUM"};
    static final int WON = 3;
    static final int LOST = 4;

    final Phone phone;
    final BattleScene boss;

    private Fight(Phone phone) {
        this.phone = phone;
        this.boss = BattleScreen.currentStage;
    }

    /** boss is the menu's 1-based boss number (5 Corona Australis ... 8 Canis Minor). */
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
        return new Fight(phone);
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

    boolean ended() {
        return BattleScreen.frameCounter == WON || BattleScreen.frameCounter == LOST;
    }
}
