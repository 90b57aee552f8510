package game;
import android.content.SharedPreferences;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import config.Settings;

/**
 * Draws the boss-selection panel. Boss progress is held in static fields, shared by every instance
 * and read on each draw.
 */
public final class GameSettings extends BaseScreen {
    public static int bossState;
    public static final String[] bossNames = new String[5];
    /**
     * Read once when the class loads, defaulting to 1. It must stay at least 1, because the piece
     * dots index bossPieceCounts with selectedBoss - 1.
     */
    public static int selectedBoss = ((SharedPreferences) Storage.instance.preferences).getInt("SelectedBoss", 1);
    public static final int[][] bossPieceCounts;
    public static final short[] bossSlots;
    public static boolean colorChangeUnlocked;
    public static short bossPhase;
    public static short bossStep;
    public static boolean fireReady;
    public static int bossLevel;
    public static float bonusCooldown;
    public final TextureRegion dotImage;
    public final TextureRegion armRegion;
    public final TextureRegion headRegion;
    public final TextureRegion legRegion;
    public final TextureRegion cardCell;
    public final TextureRegion arrowIcon;
    public final TextureRegion checkRegion;
    public final TextureRegion arrowRegion;
    public final TextureRegion crossRegion;
    public final TextureRegion panelFrame;
    public final TextureRegion frameRegionAlt;
    public final TextureRegion highlightImage;
    public final float cardX;
    public final float rowY;
    public final String title;
    public final String subtitle;
    public final float baseY;
    public final String bossTitle;
    public final float leftX2;
    public final String bossName;
    public final float offsetX2;
    public final String nameLabel;
    public final String footer;
    public final float bottomY;
    public final float cardY;
    public float[] activeColors;
    public final float[] baseColor;
    public final float gapSize;

    public final void drawBossPanel() {
        TextureRegion panel = this.panelFrame;
        TextureRegion frame = this.frameRegionAlt;
        float baseY = this.baseY;
        // Each frame is drawn twice, the second 10 units smaller on top of the first, leaving a
        // 5-unit rim. The first pass uses whatever colour the batch already holds.
        drawFrame(panel, frame, 400.0f, baseY, 730.0f, 260.0f, 250.0f, false);
        batch.setColor(blueColor[0], blueColor[1], blueColor[2], 1.0f);
        drawFrame(panel, frame, 400.0f, baseY, 720.0f, 250.0f, 250.0f, false);
        batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2], 1.0f);
        float y1Offset = baseY + 210.0f;
        drawFrame(panel, frame, 400.0f, y1Offset, 260.0f, 90.0f, 80.0f, false);
        batch.setColor(blueColor[0], blueColor[1], blueColor[2], 1.0f);
        drawFrame(panel, frame, 400.0f, y1Offset, 250.0f, 80.0f, 80.0f, false);
        // In state 1 with the first slot still empty, only the boss name is shown. The level row,
        // figures and dots are skipped.
        if (bossState == 1 && bossSlots[0] == 0) {
            setFontScale(0.62f);
            drawText(bossName, 400.0f, this.baseY);
        } else {
            batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2], 1.0f);
            drawFrame(panel, frame, 400.0f, this.baseY - 70.0f, 231.0f, 100.0f, 100.0f, false);
            batch.setColor(violetColor[0], violetColor[1], violetColor[2], 1.0f);
            drawFrame(panel, frame, 400.0f, this.baseY - 70.0f, 221.0f, 90.0f, 100.0f, false);
            batch.setColor(ColorUtil.scaleAndOffset(1.0f, violetColor[0], 0.75f, violetColor[0]), ColorUtil.scaleAndOffset(1.0f, violetColor[1], 0.75f, violetColor[1]), ColorUtil.scaleAndOffset(1.0f, violetColor[2], 0.75f, violetColor[2]), 1.0f);
            drawFrame(panel, frame, 400.0f, this.baseY - 70.0f, 211.0f, 80.0f, 100.0f, false);
            if (fireReady && bossLevel != difficulty) {
                // Alpha is driven by elapsed time in seconds, so the pulse needs no per-frame
                // state.
                batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2], (float) ColorUtil.scaleAndOffsetDouble(System.nanoTime() / 1000000000.0d, 6.0d, 0.5d, 0.5d));
                // Columns sit at index * 100 + 200, so the pulse lands on the bossLevel column;
                // level 1 puts it at x 200.
                drawRegionScaled(this.highlightImage, (((bossLevel - 1) * 100) + 200), this.baseY + 35.0f, 75.0f);
            }
            for (int i = 0; i < 5; i++) {
                batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2], 1.0f);
                float x = (i * 100) + 200;
                float y = this.baseY + 35.0f;
                drawRegionScaled(this.arrowIcon, x, y, 46.2f);
                // The current difficulty's column and any column above bossLevel get a flat blue
                // button. All other columns get the layered violet one.
                if (i == difficulty - 1 || i + 1 > bossLevel) {
                    batch.setColor(blueColor[0], blueColor[1], blueColor[2], 1.0f);
                    drawRegionScaled(this.arrowIcon, x, y, 41.8f);
                } else {
                    batch.setColor(violetColor[0], violetColor[1], violetColor[2], 1.0f);
                    drawRegionScaled(this.arrowIcon, x, y, 41.8f);
                    batch.setColor(ColorUtil.scaleAndOffset(1.0f, violetColor[0], 0.75f, violetColor[0]), ColorUtil.scaleAndOffset(1.0f, violetColor[1], 0.75f, violetColor[1]), ColorUtil.scaleAndOffset(1.0f, violetColor[2], 0.75f, violetColor[2]), 1.0f);
                    drawRegionScaled(this.arrowIcon, x, y, 37.4f);
                }
            }
            // difficulty must lie in 1..5 to index the five boss names. Its name is drawn here and
            // skipped in the loop further down.
            String t = bossNames[difficulty - 1];
            drawText(t, (((difficulty - 1) * 100) + 200), this.baseY + 30.0f);
            batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2], 1.0f);
            // The left figure is static at x 101 for the first boss and animated otherwise. Its
            // negative x scale mirrors it.
            if (selectedBoss == 1) {
                drawRegionScaledCentered(headRegion, 101.0f, this.baseY - 10.0f, -0.7f, 0.7f);
            } else {
                drawRegionScaledCentered(headRegion, (float) ColorUtil.scaleAndOffsetDouble(System.nanoTime() / 1000000000.0d, 3.0d, -10.0d, 101.0d), this.baseY - 10.0f, -0.7f, 0.7f);
                batch.setColor(violetColor[0], violetColor[1], violetColor[2], 1.0f);
                drawRegionScaledCentered(armRegion, (float) ColorUtil.scaleAndOffsetDouble(System.nanoTime() / 1000000000.0d, 3.0d, -10.0d, 101.0d), this.baseY - 10.0f, -0.7f, 0.7f);
                batch.setColor(ColorUtil.scaleAndOffset(1.0f, violetColor[0], 0.75f, violetColor[0]), ColorUtil.scaleAndOffset(1.0f, violetColor[1], 0.75f, violetColor[1]), ColorUtil.scaleAndOffset(1.0f, violetColor[2], 0.75f, violetColor[2]), 1.0f);
                drawRegionScaledCentered(legRegion, (float) ColorUtil.scaleAndOffsetDouble(System.nanoTime() / 1000000000.0d, 3.0d, -10.0d, 101.0d), this.baseY - 10.0f, -0.7f, 0.7f);
            }
            batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2], 1.0f);
            // The right figure is static at x 699 for boss 8, or when selectedBoss equals
            // bossState + 1.
            if (selectedBoss == 8 || selectedBoss == bossState + 1) {
                drawRegionScaledCentered(headRegion, 699.0f, this.baseY - 10.0f, 0.7f, 0.7f);
            } else {
                drawRegionScaledCentered(headRegion, (float) ColorUtil.scaleAndOffsetDouble(System.nanoTime() / 1000000000.0d, 3.0d, 10.0d, 699.0d), this.baseY - 10.0f, 0.7f, 0.7f);
                batch.setColor(violetColor[0], violetColor[1], violetColor[2], 1.0f);
                drawRegionScaledCentered(armRegion, (float) ColorUtil.scaleAndOffsetDouble(System.nanoTime() / 1000000000.0d, 3.0d, 10.0d, 699.0d), this.baseY - 10.0f, 0.7f, 0.7f);
                batch.setColor(ColorUtil.scaleAndOffset(1.0f, violetColor[0], 0.75f, violetColor[0]), ColorUtil.scaleAndOffset(1.0f, violetColor[1], 0.75f, violetColor[1]), ColorUtil.scaleAndOffset(1.0f, violetColor[2], 0.75f, violetColor[2]), 1.0f);
                drawRegionScaledCentered(legRegion, (float) ColorUtil.scaleAndOffsetDouble(System.nanoTime() / 1000000000.0d, 3.0d, 10.0d, 699.0d), this.baseY - 10.0f, 0.7f, 0.7f);
            }
            batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2], 1.0f);
            for (int column = 0; column < 5; column++) {
                // Dots step 28 apart, starting at column * 100 + 172. Three pieces in column 0
                // land at 172, 200 and 228, centred on that column's x of 200.
                for (int piece = 0; piece < bossPieceCounts[selectedBoss - 1][column]; piece++) {
                    drawRegionScaled(this.dotImage, (column * 100) + 172 + (piece * 28), this.baseY + 99.0f, 14.0f);
                }
            }
            batch.setColor(Color.WHITE);
            setFontColors(0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);
            drawText(this.bossTitle, 400.0f, this.baseY - 70.0f);
            for (int nameIndex = 0; nameIndex < 5; nameIndex++) {
                if (nameIndex != difficulty - 1 && nameIndex + 1 <= bossLevel) {
                    drawText(bossNames[nameIndex], (nameIndex * 100) + 200, this.baseY + 30.0f);
                }
            }
        }
        batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2], 1.0f);
        drawRegionScaled(this.dotImage, 495.0f, this.baseY + 210.0f, 26.0f);
        batch.setColor(ColorUtil.scaleAndOffset(1.0f, violetColor[0], 0.75f, violetColor[0]), ColorUtil.scaleAndOffset(1.0f, violetColor[1], 0.75f, violetColor[1]), ColorUtil.scaleAndOffset(1.0f, violetColor[2], 0.75f, violetColor[2]), 1.0f);
        drawRegionScaled(this.dotImage, 495.0f, this.baseY + 210.0f, 17.0f);
        batch.setColor(violetColor[0], violetColor[1], violetColor[2], 1.0f);
        drawRegionScaled(this.dotImage, 495.0f, this.baseY + 210.0f, 9.0f);
        setFontColors(1.0f, 1.0f, 1.0f, 1.0f, 0.5f, 0.0f, 1.0f);
        setFontScale(0.6f);
        drawText(this.nameLabel, 377.0f, this.baseY + 210.0f);
        batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2], 1.0f);
        // This button is hidden when bossState is 0, and in the same case that showed only the
        // name above.
        if (bossState > 0 && (bossState != 1 || bossSlots[0] != 0)) {
            // The pulsing glow is drawn only with effects enabled and a frame rate above 60.
            if (Settings.effectsEnabled && GameScreen.frameRate > 60.0f) {
                batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2], (float) ColorUtil.scaleAndOffsetDouble(System.nanoTime() / 1000000000.0d, 6.0d, 0.5d, 0.5d));
                drawRegionScaled(this.arrowIcon, this.leftX2, this.baseY + 210.0f, 60.0f);
            }
            batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2], 1.0f);
            drawRegionScaled(this.arrowIcon, this.leftX2, this.rowY, 46.2f);
            batch.setColor(violetColor[0], violetColor[1], violetColor[2], 1.0f);
            drawRegionScaled(this.arrowIcon, this.leftX2, this.rowY, 41.8f);
            batch.setColor(ColorUtil.scaleAndOffset(1.0f, violetColor[0], 0.75f, violetColor[0]), ColorUtil.scaleAndOffset(1.0f, violetColor[1], 0.75f, violetColor[1]), ColorUtil.scaleAndOffset(1.0f, violetColor[2], 0.75f, violetColor[2]), 1.0f);
            drawRegionScaled(this.arrowIcon, this.leftX2, this.rowY, 37.4f);
            batch.setColor(0.0f, 0.0f, 0.0f, 1.0f);
            drawRegionScaled(this.arrowIcon, this.leftX2, this.baseY + 210.0f, 29.0f);
            batch.setColor(ColorUtil.scaleAndOffset(1.0f, violetColor[0], 0.75f, violetColor[0]), ColorUtil.scaleAndOffset(1.0f, violetColor[1], 0.75f, violetColor[1]), ColorUtil.scaleAndOffset(1.0f, violetColor[2], 0.75f, violetColor[2]), 1.0f);
            drawRegionScaled(checkRegion, this.leftX2, this.baseY + 210.0f, 31.0f);
        }
        batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2], 1.0f);
        drawRegionScaled(this.arrowIcon, this.cardX, this.rowY, 46.2f);
        batch.setColor(violetColor[0], violetColor[1], violetColor[2], 1.0f);
        drawRegionScaled(this.arrowIcon, this.cardX, this.rowY, 41.8f);
        batch.setColor(ColorUtil.scaleAndOffset(1.0f, violetColor[0], 0.75f, violetColor[0]), ColorUtil.scaleAndOffset(1.0f, violetColor[1], 0.75f, violetColor[1]), ColorUtil.scaleAndOffset(1.0f, violetColor[2], 0.75f, violetColor[2]), 1.0f);
        drawRegionScaled(this.arrowIcon, this.cardX, this.rowY, 37.4f);
        batch.setColor(0.0f, 0.0f, 0.0f, 1.0f);
        drawRegionScaled(this.crossRegion, this.cardX, this.rowY, 30.0f);
        if (bossState > 0) {
            // Draws max(bossPhase, 1) slots from slot 4 leftwards, so a bossPhase of 0 still shows
            // one slot. Slot x is slot * 31.25 + 75, so slot 4 sits at 200 and slot 3 at 168.75.
            for (int slot = 4; slot > 4 - (bossPhase != 0 ? bossPhase : (short) 1); slot--) {
                int levelIndex = 0;
                // Scans the first bossLevel entries of bossSlots. If any of them is zero, it draws
                // one pulsing highlight for this slot and stops. The highlight is twice as wide
                // while bossState is 1.
                while (true) {
                    if (levelIndex >= bossLevel) {
                        break;
                    } else if (bossSlots[levelIndex] == 0) {
                        batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2], (float) ColorUtil.scaleAndOffsetDouble(System.nanoTime() / 1000000000.0d, 6.0d, 0.5d, 0.5d));
                        drawRegionScaled(this.highlightImage, (slot * 31.25f) + 75.0f, this.baseY + 210.0f, bossState == 1 ? 150.0f : 75.0f);
                        break;
                    } else {
                        levelIndex++;
                    }
                }
            }
            for (int slot = 4; slot > 4 - (bossPhase != 0 ? bossPhase : (short) 1); slot--) {
                batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2], 1.0f);
                float x2 = (slot * 31.25f) + 75.0f;
                drawRegionScaled(this.arrowIcon, x2, this.rowY, 46.2f);
                batch.setColor(violetColor[0], violetColor[1], violetColor[2], 1.0f);
                drawRegionScaled(this.arrowIcon, x2, this.rowY, 41.8f);
                batch.setColor(ColorUtil.scaleAndOffset(1.0f, violetColor[0], 0.75f, violetColor[0]), ColorUtil.scaleAndOffset(1.0f, violetColor[1], 0.75f, violetColor[1]), ColorUtil.scaleAndOffset(1.0f, violetColor[2], 0.75f, violetColor[2]), 1.0f);
                drawRegionScaled(this.arrowIcon, x2, this.rowY, 37.4f);
                batch.setColor(Color.BLACK);
                // The slot value picks the sheet cell: units give the column, tens the row
                TextureRegion textureRegion = this.cardCell;
                // Maps the slot drawn at position slot to an entry of bossSlots, counting back
                // from the right. With bossPhase 3, slot 4 reads entry 2, slot 3 reads entry 1 and
                // slot 2 reads entry 0. When bossPhase is 0 the result is negative and is clamped
                // to entry 0.
                int slotIndex = ((bossPhase - 1) - (4 - slot)) < 0 ? 0 : (bossPhase - 1) - (4 - slot);
                short[] slots = bossSlots;
                // A stored value of 23 selects the 100x100 cell at x 300, y 200 of the sheet. The
                // row index repeats the same clamped calculation inline.
                textureRegion.setRegion((slots[slotIndex] % 10) * 100, (slots[(bossPhase - 1) - (4 - slot) < 0 ? 0 : (bossPhase - 1) - (4 - slot)] / 10) * 100, 100, 100);
                drawRegionScaledCentered(this.cardCell, x2, this.baseY + 210.0f, 0.75f, 0.75f);
            }
        }
    }
}
