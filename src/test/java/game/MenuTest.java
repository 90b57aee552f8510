/*
 * Starts the program fresh for each test and drives the menu by screen taps, reading its state
 * from BattleHand, GameRenderer, BattleScreen and App. beaten and saved write and read the game's
 * own preferences file before the Phone starts, because the game loads its saved state at startup.
 * nextLink pops the last link the launcher started. firstBoss resets the star map to the first
 * constellation. Most tests end with phone.pause() because the game writes its preferences only on
 * pause.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import boss.BarkLevel;
import evvavex.spacebosses.Phone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The menu's jobs from the program's start: the terms page, the star map, the play, skill-slot and
 * settings tabs. Touches are in screen pixels; the menu's y is the screen's y.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * The index is the boss number minus one, and each name prefixes its preference key, for
     * example "CEPHEUSHighScore".
     */
    static final String[] BOSSES = {"CEPHEUS", "CANIS MAJOR", "AQUILA", "CETUS", "CORONA AUSTRALIS", "PAVO", "HOROLOGIUM", "CANIS MINOR"};

    /** The player's saved preferences, the game's own file. */
    static SharedPreferences saved() {
        // Mode 0 is Context.MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences("preferences", 0);
    }

    /** Saves a player who accepted the terms and beat the given bosses (1-based) once. */
    static SharedPreferences.Editor beaten(int... bosses) {
        // The editor is returned without being committed, so callers can chain more puts and must
        // commit before the Phone starts.
        SharedPreferences.Editor editor = saved().edit().putBoolean("AcceptedTerms", true);
        for (int boss : bosses) {
            // A high score whose first entry is 1 marks that boss as beaten once.
            editor.putString(BOSSES[boss - 1] + "HighScore", "[1,0,0,0,0]");
        }
        return editor;
    }

    static String nextLink(Phone phone) {
        // The intent is removed from Robolectric's record of started activities. If nothing was
        // started, the result is null and getAction throws.
        Intent intent = shadowOf(phone.launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    /** Taps the left arrow until the first constellation is chosen, and lets the camera settle. */
    static void firstBoss(Phone phone) {
        // At most one tap per constellation. The loop stops once boss 1 is selected, and the 1.2 s
        // wait lets the camera settle on it.
        for (int i = 0; i < 8 && BattleHand.selectedBoss > 1; i++) {
            phone.tap(85, 1100);
        }
        phone.seconds(1.2f);
    }

    @Test
    public void termsPageOpensItsLinksAndAcceptUnlocksTheMenuAndIsSaved() {
        Phone phone = new Phone().seconds(2);
        BattleHand menu = (BattleHand) phone.screen();
        assertFalse(App.termsAccepted);
        phone.tap(300, 1237);
        assertEquals("https://policies.example/privacy", nextLink(phone));
        phone.tap(300, 1337);
        assertEquals("https://policies.example/terms", nextLink(phone));
        // no other touch works before the terms are accepted
        phone.tap(400, 1067).seconds(1);
        assertTrue(Float.isNaN(menu.exitTimer));
        assertFalse(App.instance.state.scheduled);

        // Two frames after accepting let the ad loading begin before rewardedLoaded is read.
        phone.tap(600, 1287).frames(2);
        assertTrue(App.termsAccepted);
        assertTrue("the ads start", App.instance.state.rewardedLoaded);
        phone.tap(600, 1347);
        assertEquals(3, menu.currentTab);
        // Acceptance is held in memory only. The preference is written by the pause on the next
        // line.
        assertFalse(saved().getBoolean("AcceptedTerms", false));
        phone.pause();
        assertTrue(saved().getBoolean("AcceptedTerms", false));

        // the next start reads it back: no terms page, and the ads start with the app
        phone = new Phone().seconds(2);
        assertTrue(App.termsAccepted);
        assertTrue(App.instance.state.rewardedLoaded && App.instance.state.interstitialLoaded);
        assertTrue(phone.describe(), phone.describe().startsWith("BattleHand tab=0"));
    }

    @Test
    public void draggingTurnsTheStarMapThenItSnapsToTheNearestConstellation() {
        beaten(1, 2, 3, 4, 5, 6, 7, 8).commit();
        Phone phone = new Phone().seconds(2);
        BattleHand menu = (BattleHand) phone.screen();
        firstBoss(phone);
        assertEquals(66.88f, menu.pitch, 0.01f);
        // an upward drag of 325 px tips the view 65 degrees down, towards Aquila
        phone.drag(400, 950, 400, 625, 10);
        // 325 px turned 65 degrees, which is 0.2 degrees per pixel: 66.88 - 65 = 1.88.
        assertEquals(1.88f, menu.pitch, 0.01f);
        // Selection does not change while dragging or half a second after. It snaps only once 2.2
        // s have passed, to boss 3 at pitch 1.5 and yaw 293.
        assertEquals(1, BattleHand.selectedBoss);
        phone.seconds(0.5f);
        assertEquals(1, BattleHand.selectedBoss);
        phone.seconds(1.7f);
        assertEquals(3, BattleHand.selectedBoss);
        assertEquals(1.5f, menu.pitch, 0.001f);
        assertEquals(293f, menu.yaw, 0.001f);
        phone.pause();
        assertEquals(3, saved().getInt("SelectedBoss", 0));
    }

    @Test
    public void playTabPicksDifficultyAndBossAndStartsItsBattle() {
        // With UnlockedDifficulty 3, difficulties 1 to 3 can be picked and 4 cannot.
        beaten(1, 2).putInt("UnlockedDifficulty", 3).commit();
        Phone phone = new Phone().seconds(2);
        BattleHand menu = (BattleHand) phone.screen();
        firstBoss(phone);
        // Difficulty buttons lie along y 1170: x 200 picks 1 and x 400 picks 3.
        phone.tap(200, 1170);
        assertEquals(1, GameRenderer.difficulty);
        // difficulty 4 is still locked
        phone.tap(500, 1170);
        assertEquals(1, GameRenderer.difficulty);
        phone.tap(400, 1170);
        assertEquals(3, GameRenderer.difficulty);
        phone.tap(715, 1100);
        assertEquals(2, BattleHand.selectedBoss);

        // Starting is a fade: for these frames the screen is still the menu, with its exit timer
        // running.
        phone.tap(400, 1067).frames(10);
        assertSame(menu, phone.screen());
        assertTrue("the menu fades", GameRenderer.camera.fade < 1f && menu.exitTimer > 0f);
        // Up to 60 frames are allowed for the fade to hand over to the load screen.
        for (int i = 0; i < 60 && phone.screen() == menu; i++) {
            phone.frames(1);
        }
        assertTrue("the battle assets load", phone.screen() instanceof BossLoadScreen);
        phone.seconds(1);
        assertTrue(phone.describe(), phone.screen() instanceof BattleScreen);
        assertTrue(BattleScreen.currentStage instanceof BarkLevel);
        phone.pause();
        assertEquals(3, saved().getInt("SelectedDifficulty", 0));
        assertEquals(2, saved().getInt("SelectedBoss", 0));
    }

    @Test
    public void skillSlotsEquipSwapLockAndCompact() {
        // Cepheus not beaten: its skill stays locked; two slots unlocked
        beaten(2, 3).putInt("UnlockedDifficulty", 2).commit();
        Phone phone = new Phone().seconds(2);
        BattleHand menu = (BattleHand) phone.screen();
        phone.tap(135, 1330);
        assertEquals(1, menu.currentTab);
        // Skills on row y 940 are picked by boss: x 300 is Cepheus (locked here), x 400 is boss 2
        // and x 500 is boss 3.
        phone.tap(500, 940);
        assertEquals(3, BattleHand.bossSlots[0]);
        phone.tap(300, 940);
        assertEquals("locked skill", 3, BattleHand.bossSlots[0]);
        phone.tap(400, 1380);
        assertEquals("slot 3 is locked", 0, menu.editedSlot);
        phone.tap(300, 1380);
        assertEquals(1, menu.editedSlot);
        // Slot 2 first gets boss 2, giving {3, 2}. Putting boss 3 there, while it sits in slot 1,
        // swaps the two and gives {2, 3}.
        phone.tap(400, 940);
        phone.tap(500, 940);
        assertArrayEquals("swapped", new short[] {2, 3, 0, 0, 0}, BattleHand.bossSlots);
        // Slot 1 is edited and the tap at x 200 on the skill row empties it.
        phone.tap(200, 1380).tap(200, 940);
        assertArrayEquals(new short[] {0, 3, 0, 0, 0}, BattleHand.bossSlots);
        // Leaving the tab moves the filled slots to the front: {0, 3} becomes {3, 0}, leaving one
        // filled slot.
        phone.tap(60, 1360);
        assertEquals(0, menu.currentTab);
        assertArrayEquals("compacted", new short[] {3, 0, 0, 0, 0}, BattleHand.bossSlots);
        assertEquals(1, BattleHand.filledSlots);
        phone.pause();
        assertEquals(3, saved().getInt("SelectedSign1", 0));
        // Slot keys are 1-based, and an empty slot is saved as 0.
        assertEquals(0, saved().getInt("SelectedSign2", -1));
    }

    @Test
    public void settingsTabSetsVolumesAndOpensItsLinks() {
        beaten().commit();
        Phone phone = new Phone().seconds(2);
        BattleHand menu = (BattleHand) phone.screen();
        phone.tap(600, 1347);
        assertEquals(3, menu.currentTab);
        // The music slider's x of 510 gives 0.5. The live player reads 0.25 at that setting.
        phone.tap(510, 1042);
        assertEquals(0.5f, BattleScreen.musicVolume, 0.001f);
        ShadowMediaPlayer music = shadowOf(menu.musicPlayer.player);
        assertEquals("music applied live, at half", 0.25f, music.getLeftVolume(), 0.001f);
        phone.tap(300, 1135);
        assertEquals(0f, BattleScreen.effectsVolume, 0f);
        phone.tap(400, 950);
        assertTrue(nextLink(phone).startsWith("https://music.example"));
        phone.tap(675, 1347);
        assertTrue(nextLink(phone).startsWith("https://play.google.com/store/apps/developer"));
        // Switching to index 1 of the settings shows a second link pair. The two taps below open
        // the privacy and terms pages.
        phone.tap(300, 1350);
        assertEquals(1, menu.selectedIndex);
        phone.tap(400, 1200);
        assertEquals("https://policies.example/privacy", nextLink(phone));
        phone.tap(400, 1075);
        assertEquals("https://policies.example/terms", nextLink(phone));
        phone.pause();
        // The defaults passed are 1, so reading 0.5 and 0 proves the values were written on pause.
        assertEquals(0.5f, saved().getFloat("MusicVolume", 1f), 0.001f);
        assertEquals(0f, saved().getFloat("SFXVolume", 1f), 0f);
    }
}
