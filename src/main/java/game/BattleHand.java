package game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public final class BattleHand extends BaseScreen {
  public static final int[][] bossPieceCounts;
  public static final short[] bossTotals;
  public static final short[] bossSlots;
  public static final String[] bossNames2;
  public static final String[] bossNames3;
  public static final String[] secondLineTexts;
  public static final String caption;
  public static final String[] subCaptions;

  public final String title;
  public final String subtitle;
  public static boolean colorChangeUnlocked;
  public static short bossPhase;
  public short ammo;
  public static int bossLevel;
  public static int bossState;
  public short bossScrollOffset;
  public final String footer;
  public final String damageLabel;
  public final String cooldownLabel;
  public final float baseY;
  public final float rowY;
  public final float bottomY;
  public final float cardY;
  public final float gapSize;
  public float[] activeColors;
  public final float[] baseColor;

  public final TextureRegion arrowIcon;
  public final TextureRegion bannerImage;
  public final TextureRegion bannerGlow;
  public final TextureRegion panelFrame;
  public final TextureRegion frameRegionAlt;
  public final TextureRegion dotImage;
  public final TextureRegion bannerShadow;
  public final TextureRegion checkRegion;
  public final TextureRegion crossRegion;
  public final TextureRegion cardCell;
  public final TextureRegion highlightImage;
  public final TextureRegion cursorIcon;

  public final TextureRegion[] bossIcons = new TextureRegion[8];

  // Draws the panels, the card slots, the selected entry's details and the corner button.
  public final void drawCardHand() {
    TextureRegion frame = this.panelFrame;
    TextureRegion frameAlt = this.frameRegionAlt;
    float topPanelY = this.baseY - 65.0F;
    // Each panel is drawn 10 units larger in white and then smaller in blue, which leaves a 5-unit
    // border.
    drawCapsule(frame, frameAlt, 400.0F, topPanelY, 730.0F, 390.0F, 130.0F, false);
    batch.setColor(blueColor[0], blueColor[1], blueColor[2], 1.0F);
    drawCapsule(this.panelFrame, this.frameRegionAlt, 400.0F, topPanelY, 720.0F, 380.0F, 125.0F, true);
    batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2], 1.0F);
    drawCapsule(this.panelFrame, this.frameRegionAlt, 400.0F, this.baseY, 730.0F, 260.0F, 130.0F, false);
    batch.setColor(blueColor[0], blueColor[1], blueColor[2], 1.0F);
    drawCapsule(this.panelFrame, this.frameRegionAlt, 400.0F, this.baseY, 720.0F, 250.0F, 125.0F, true);
    batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2], 1.0F);
    if (this.bossScrollOffset == 0) {
      // The negative x scale mirrors the left banner.
      drawRegionScaledCentered(this.bannerImage, 101.0F, this.baseY - 160.0F, -0.7F, 0.7F);
    } else {
      batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2], 1.0F);
      drawRegionScaledCentered(this.bannerImage,
          (float) MathUtil.sineWave(System.nanoTime() / 1000000000.0D, 3.0D, -10.0D, 101.0D),
          this.baseY - 160.0F, -0.7F, 0.7F);
      batch.setColor(violetColor[0], violetColor[1], violetColor[2], 1.0F);
      drawRegionScaledCentered(this.bannerShadow,
          (float) MathUtil.sineWave(System.nanoTime() / 1000000000.0D, 3.0D, -10.0D, 101.0D),
          this.baseY - 160.0F, -0.7F, 0.7F);
      batch.setColor(MathUtil.blend(1.0F, violetColor[0], 0.75F, violetColor[0]),
          MathUtil.blend(1.0F, violetColor[1], 0.75F, violetColor[1]),
          MathUtil.blend(1.0F, violetColor[2], 0.75F, violetColor[2]), 1.0F);
      drawRegionScaledCentered(this.bannerGlow,
          (float) MathUtil.sineWave(System.nanoTime() / 1000000000.0D, 3.0D, -10.0D, 101.0D),
          this.baseY - 160.0F, -0.7F, 0.7F);
    }

    batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2], 1.0F);
    // The window holds bossState + 1 entries, five at a time, so bossState - 4 is the last offset.
    // The right banner stays still there or when all entries fit. The left banner at 66 likewise
    // stays still at offset 0.
    if (this.bossScrollOffset == bossState - 4 || bossState < 5) {
      drawRegionScaledCentered(this.bannerImage, 699.0F, this.baseY - 160.0F, 0.7F, 0.7F);
    } else {
      batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2], 1.0F);
      drawRegionScaledCentered(this.bannerImage,
          (float) MathUtil.sineWave(System.nanoTime() / 1000000000.0D, 3.0D, 10.0D, 699.0D),
          this.baseY - 160.0F, 0.7F, 0.7F);
      batch.setColor(violetColor[0], violetColor[1], violetColor[2], 1.0F);
      drawRegionScaledCentered(this.bannerShadow,
          (float) MathUtil.sineWave(System.nanoTime() / 1000000000.0D, 3.0D, 10.0D, 699.0D),
          this.baseY - 160.0F, 0.7F, 0.7F);
      batch.setColor(MathUtil.blend(1.0F, violetColor[0], 0.75F, violetColor[0]),
          MathUtil.blend(1.0F, violetColor[1], 0.75F, violetColor[1]),
          MathUtil.blend(1.0F, violetColor[2], 0.75F, violetColor[2]), 1.0F);
      drawRegionScaledCentered(this.bannerGlow,
          (float) MathUtil.sineWave(System.nanoTime() / 1000000000.0D, 3.0D, 10.0D, 699.0D),
          this.baseY - 160.0F, 0.7F, 0.7F);
    }

    // setFontSmoothing changes shared font state, so the old value is kept here and put back at
    // the end of the method.
    float previousFontScale = Assets.font.getData().n;
    setFontSmoothing(0.7F);
    // Value 0 is an empty entry and shows only its name. Non-zero values also index bossIcons,
    // bossPieceCounts and subCaptions minus one, which is why those paths sit behind the != 0
    // checks.
    if (bossSlots[this.ammo] == 0) {
      drawStackedText(bossNames2[bossSlots[this.ammo]], 400.0F, this.baseY);
    } else {
      drawStackedText(bossNames2[bossSlots[this.ammo]], 300.0F, this.baseY - 70.0F);
      setFontSmoothing(0.5F);
      drawStackedText(this.damageLabel, 220.0F, this.baseY);
      drawStackedText(this.cooldownLabel, 220.0F, this.baseY + 70.0F);
      setFontColors(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 1.0F);
      drawStackedText(bossNames3[bossSlots[this.ammo]], 400.0F, this.baseY);
      drawStackedText(secondLineTexts[bossSlots[this.ammo]], 400.0F, this.baseY + 70.0F);
    }

    batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2], 1.0F);
    // The card sheet has 10 cells of 100 px per row. For example, value 23 takes the cell at x
    // 300, y 200.
    this.cardCell.setRegion(
        bossSlots[this.ammo] % 10 * 100, bossSlots[this.ammo] / 10 * 100, 100, 100);
    // The window shows entries bossScrollOffset to bossScrollOffset + 4. The selected entry gets
    // its ring only when it lies inside that window. For example, offset 3 and value 5 draw it at
    // x 400.
    if (this.bossScrollOffset <= bossSlots[this.ammo] && this.bossScrollOffset > bossSlots[this.ammo] - 5) {
      drawRegionScaled(this.arrowIcon, 200 + (bossSlots[this.ammo] - this.bossScrollOffset) * 100,
          this.baseY - 200.0F, 46.2F);
      batch.setColor(0.125F, 0.0F, 0.25F, 1.0F);
      drawRegionScaled(this.arrowIcon, 200 + (bossSlots[this.ammo] - this.bossScrollOffset) * 100,
          this.baseY - 200.0F, 41.8F);
      batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2], 1.0F);
      drawRegionScaledCentered(
          this.cardCell, 200 + (bossSlots[this.ammo] - this.bossScrollOffset) * 100, this.baseY - 200.0F, 0.75F,
          0.75F);
    }

    int slot;
    for (slot = 0; slot < 5 && slot < bossState + 1; ++slot) {
      // The selected entry was already drawn above with its own colours.
      if (this.bossScrollOffset + slot != bossSlots[this.ammo]) {
        // This pulses the second card only while there are two entries and the first hand slot is
        // still empty.
        if (bossState == 1 && bossSlots[0] == 0 && slot == 1) {
          batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2],
              (float) MathUtil.sineWave(System.nanoTime() / 1000000000.0D, 6.0D, 0.5D, 0.5D));
          drawRegionScaled(this.highlightImage, 300.0F, this.baseY - 200.0F, 150.0F);
        }

        batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2], 1.0F);
        // A zero in bossTotals shows the fixed cell at (100, 900) instead of the entry's own cell.
        // Entry 0 never gets this cell.
        if (this.bossScrollOffset + slot != 0 && bossTotals[this.bossScrollOffset + slot] == 0) {
          // These rings are 46.2, 41.8 and 37.4, each 4.4 smaller, and they stack as concentric
          // bands.
          drawRegionScaled(this.arrowIcon, 200 + slot * 100, this.baseY - 200.0F, 46.2F);
          batch.setColor(0.125F, 0.0F, 0.25F, 1.0F);
          drawRegionScaled(this.arrowIcon, 200 + slot * 100, this.baseY - 200.0F, 41.8F);
          batch.setColor(Color.WHITE);
          this.cardCell.setRegion(100, 900, 100, 100);
          drawRegionScaledCentered(this.cardCell, 200 + slot * 100, this.baseY - 200.0F, 0.75F, 0.75F);
        } else {
          drawRegionScaled(this.arrowIcon, 200 + slot * 100, this.baseY - 200.0F, 46.2F);
          batch.setColor(violetColor[0], violetColor[1], violetColor[2], 1.0F);
          drawRegionScaled(this.arrowIcon, 200 + slot * 100, this.baseY - 200.0F, 41.8F);
          batch.setColor(MathUtil.blend(1.0F, violetColor[0], 0.75F, violetColor[0]),
              MathUtil.blend(1.0F, violetColor[1], 0.75F, violetColor[1]),
              MathUtil.blend(1.0F, violetColor[2], 0.75F, violetColor[2]),
              1.0F);
          drawRegionScaled(this.arrowIcon, 200 + slot * 100, this.baseY - 200.0F, 37.4F);
          batch.setColor(Color.BLACK);
          this.cardCell.setRegion((this.bossScrollOffset + slot) % 10 * 100,
              (this.bossScrollOffset + slot) / 10 * 100, 100, 100);
          drawRegionScaledCentered(this.cardCell, 200 + slot * 100, this.baseY - 200.0F, 0.75F, 0.75F);
        }
      }
    }

    if (bossSlots[this.ammo] != 0) {
      useBatch(overlayBatch);
      batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2], 1.0F);
      setRgba(blackColor, 1.0F, 1.0F, 1.0F, 1.0F);
      updateHueColor(blackColor, 1.0F, false);
      drawRegionScaledCentered(this.bossIcons[bossSlots[this.ammo] - 1], 630.0F, this.baseY - 30.0F, 0.3F, 0.3F);
      useBatch(spareBatch);
      setFontSmoothing(0.4F);
      setFontColors(1.0F, 1.0F, 1.0F, 1.0F, 0.5F, 0.0F, 1.0F);
      drawStackedText(caption, 630.0F, this.baseY + 30.0F);
      setFontColors(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 1.0F);
      // For a non-zero entry, bossTotals must be at least 1 or this index goes negative.
      drawStackedText(subCaptions[bossTotals[bossSlots[this.ammo]] - 1], 630.0F, this.baseY + 60.0F);
      batch.setColor(Color.WHITE);

      // Pieces sit on a circle of radius 100 around the icon, 24 degrees apart.
      for (slot = 0; slot < 5; ++slot) {
        // A count above 3 runs into the next slot's angles, so each entry of bossPieceCounts is
        // expected to be 0..3.
        for (int piece = 0; piece < bossPieceCounts[bossSlots[this.ammo] - 1][slot]; ++piece) {
          TextureRegion dot = this.dotImage;
          int pieceIndex = slot * 3 + piece;
          // 0.41887902047863906 rad is 24 degrees (2π/15), so the 15 indices of five slots times
          // three pieces fill one full turn. For example, slot 2, piece 1 gives index 7, which
          // sits at 168 degrees.
          double angle = pieceIndex * 0.41887902047863906D;
          double offsetX = Math.sin(angle) * 100.0D;
          // pieceY is in the screen's y-down space, and 1422 minus it flips to the batch's y-up
          // space. Index 0 is straight above the icon, and higher indices go clockwise.
          float pieceY = (float) (this.baseY - Math.cos(angle) * 100.0D);
          Texture texture = dot.getTexture();
          float width = dot.getRegionWidth();
          float halfWidth = width / 2.0F;
          float height = dot.getRegionHeight();
          float halfHeight = height / 2.0F;
          // Scaling by 34/width draws every dot 34 units across whatever its region size is. The
          // origin at the half size turns it about its centre, and the rotation matches the angle
          // so each dot points outward.
          batch.draw(texture, (float) (offsetX + 630.0D) - halfWidth, 1422.0F - pieceY - halfHeight,
              halfWidth, halfHeight, width, height, 34.0F / width, 34.0F / height,
              -(float) (pieceIndex * 24), dot.getRegionX(), dot.getRegionY(),
              dot.getRegionWidth(), dot.getRegionHeight(), false, false);
        }
      }
    }

    setFontSmoothing(previousFontScale);
    batch.setColor(MathUtil.blend(1.0F, difficultyColors[difficulty - 1][0], 0.75F, difficultyColors[difficulty - 1][0]),
        MathUtil.blend(1.0F, difficultyColors[difficulty - 1][1], 0.75F, difficultyColors[difficulty - 1][1]),
        MathUtil.blend(1.0F, difficultyColors[difficulty - 1][2], 0.75F, difficultyColors[difficulty - 1][2]), 1.0F);

    // Only the first bossLevel hand slots are shown, five at most. The selected slot is skipped
    // here and drawn last at 230 so it sits on top with the dark fill.
    for (slot = 0; slot < 5 && slot < bossLevel; ++slot) {
      if (slot != this.ammo) {
        batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2], 1.0F);
        drawRegionScaled(this.arrowIcon, slot * 100 + 200, this.rowY, 46.2F);
        batch.setColor(violetColor[0], violetColor[1], violetColor[2], 1.0F);
        drawRegionScaled(this.arrowIcon, slot * 100 + 200, this.rowY, 41.8F);
        batch.setColor(MathUtil.blend(1.0F, violetColor[0], 0.75F, violetColor[0]),
            MathUtil.blend(1.0F, violetColor[1], 0.75F, violetColor[1]),
            MathUtil.blend(1.0F, violetColor[2], 0.75F, violetColor[2]), 1.0F);
        drawRegionScaled(this.arrowIcon, slot * 100 + 200, this.rowY, 37.4F);
      }
    }

    batch.setColor(Color.BLACK);

    for (slot = 0; slot < 5 && slot < bossLevel; ++slot) {
      if (slot != this.ammo) {
        this.cardCell.setRegion(bossSlots[slot] % 10 * 100, bossSlots[slot] / 10 * 100, 100, 100);
        drawRegionScaledCentered(this.cardCell, 200 + slot * 100, this.baseY + 210.0F, 0.75F, 0.75F);
      }
    }

    batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2], 1.0F);
    drawRegionScaled(this.arrowIcon, 200 + this.ammo * 100, this.baseY + 210.0F, 46.2F);
    batch.setColor(0.125F, 0.0F, 0.25F, 1.0F);
    drawRegionScaled(this.arrowIcon, 200 + this.ammo * 100, this.baseY + 210.0F, 41.8F);
    batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2], 1.0F);
    this.cardCell.setRegion(bossSlots[this.ammo] % 10 * 100, bossSlots[this.ammo] / 10 * 100, 100, 100);
    drawRegionScaledCentered(this.cardCell, 200 + this.ammo * 100, this.baseY + 210.0F, 0.75F, 0.75F);
    batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2], 1.0F);
    drawRegionScaled(this.arrowIcon, 75.0F, 1352.0F, 63.8F);
    batch.setColor(violetColor[0], violetColor[1], violetColor[2], 1.0F);
    drawRegionScaled(this.arrowIcon, 75.0F, 1352.0F, 59.4F);
    batch.setColor(MathUtil.blend(1.0F, violetColor[0], 0.75F, violetColor[0]),
        MathUtil.blend(1.0F, violetColor[1], 0.75F, violetColor[1]),
        MathUtil.blend(1.0F, violetColor[2], 0.75F, violetColor[2]),
        1.0F);
    drawRegionScaled(this.arrowIcon, 75.0F, 1352.0F, 55.0F);
    batch.setColor(0.0F, 0.0F, 0.0F, 1.0F);
    // The negative x scale mirrors the cursor icon inside the corner button.
    drawRegionScaledCentered(this.cursorIcon, 75.0F, 1352.0F, -0.6F, 0.6F);
  }
}
