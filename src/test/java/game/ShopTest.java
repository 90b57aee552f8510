/*
 * Drives the shop tab with 24 saved coins, spent as 5 for a ship, 18 for colouring and 1 for a
 * firework form, which leaves 0. The test reads ownership and prices from BattleHand,
 * Vessel.fillColor and FireworkData. It then plays a battle to show that the chosen ship is used,
 * and finally checks what the pause wrote to the preferences.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import evvavex.spacebosses.Phone;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shop tab from the program's start, paid with the coins the player saved. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    @Test
    public void shopSellsShipsColouringAndFireworkFormsForCoins() {
        MenuTest.beaten(1, 2).putInt("Coins", 24).commit();
        Phone phone = new Phone().seconds(2);
        BattleHand menu = (BattleHand) phone.screen();
        // (700, 1330) opens the shop tab, which is tab 2.
        phone.tap(700, 1330);
        assertEquals(2, menu.currentTab);
        assertEquals(24, BattleHand.coins);

        // ships: buy the second for 5 coins, which equips it; an owned one is equipped for free
        phone.tap(350, 1200);
        // Ship 0 is owned from the start, so buying adds 1 after it.
        assertEquals(List.of(0, 1), BattleHand.boughtItems);
        assertEquals(1, BattleHand.chosenShip);
        assertEquals(19, BattleHand.coins);
        phone.tap(216, 1200);
        assertEquals(0, BattleHand.chosenShip);
        assertEquals(19, BattleHand.coins);

        // colouring: unlock for 18, then a swatch and the hue slider colour the ship's fill; reset
        phone.tap(300, 1350);
        assertEquals(1, menu.mode);
        phone.tap(400, 890);
        assertTrue(BattleHand.colorChangeUnlocked);
        assertEquals(1, BattleHand.coins);
        // The coin label text follows the coin count.
        assertEquals("1", BattleHand.coinLabel);
        phone.tap(150, 1077).tap(120, 880);
        // The swatch sets fill to red.
        assertArrayEquals(new float[] {1, 0, 0}, new float[] {Vessel.fillColor[0], Vessel.fillColor[1], Vessel.fillColor[2]}, 0f);
        // The hue slider's middle gives green: red falls to 0 and green rises to 1.
        phone.tap(400, 610);
        assertEquals(0f, Vessel.fillColor[0], 0.01f);
        assertEquals(1f, Vessel.fillColor[1], 0.01f);
        // Reset restores all four channels to 1.
        phone.tap(400, 1200);
        assertArrayEquals(new float[] {1, 1, 1, 1}, Vessel.fillColor, 0f);

        // firework forms: 1 coin each
        phone.tap(400, 1350).tap(350, 1200);
        assertEquals(2, menu.mode);
        assertTrue(FireworkData.unlockedForms.contains(1));
        assertEquals(0, BattleHand.coins);

        // refused when the coins are short
        phone.tap(483, 1200);
        assertFalse(FireworkData.unlockedForms.contains(2));
        // Back on the ships page, an unowned ship at x 483 is refused, so the owned list and the
        // coins stay the same.
        phone.tap(200, 1350).tap(483, 1200);
        assertEquals(List.of(0, 1), BattleHand.boughtItems);
        assertEquals(0, BattleHand.coins);

        // the owned ship, equipped again, flies the next battle
        phone.tap(350, 1200).tap(60, 1360).tap(400, 1067).seconds(2);
        assertTrue(phone.describe(), phone.screen() instanceof BattleScreen);
        assertEquals("NaveHand.png", BattleScreen.atlasFile);
        phone.pause();
        assertEquals(0, MenuTest.saved().getInt("Coins", -1));
        // Lists are saved as bracketed, comma-separated text.
        assertEquals("[0,1]", MenuTest.saved().getString("unlockedSpaceships", ""));
        assertEquals(1, MenuTest.saved().getInt("ChosenNave", -1));
        assertTrue(MenuTest.saved().getBoolean("colorChangeUnlocked", false));
        assertEquals("[0,1]", MenuTest.saved().getString("unlockedFireworkForms", ""));
    }
}
