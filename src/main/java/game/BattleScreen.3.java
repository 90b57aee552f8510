package game;

import evvavex.spacebosses.AndroidLauncher;

import audio.MusicTrack;
import audio.SoundEffect;
import boss.BattleScene;
import boss.GameMode;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import app.core.CoreHelper;
import particles.DrawObject;
import render.SpriteSheet;
import util.LevelUtil;
import java.util.ArrayList;
import java.util.Random;

/**
 * Draws the battle HUD (charge rings, bonus bar, slot dials) and the overlay panel chosen by
 * frameCounter. The static fields belong to the class, so they outlive any one BattleScreen
 * instance.
 */
public final class BattleScreen extends BaseScreen {
  public static BattleScene currentStage;
  public static byte currentWorld;
  public static int frameCounter;
  public static float flashTimer;
  public static boolean isPaused;
  public static boolean defeatFlag;
  /**
   * Shared vertex scratch buffer with 5 floats per vertex (x, y, packed colour, u, v) and 20 per
   * quad. drawFrame writes indices up to 79, so it must hold at least 80 floats.
   */
  public static final float[] colorBuffer;
  public static final String[] countdownLabels;
  /**
   * Raw list. drawFrame looks entries up with contains on boxed Integer values, so entries stored
   * as another boxed type (Short, Long) never match.
   */
  public static final ArrayList collectedIndices;
  public static float effectsVolume;
  public static float musicVolume;
  public static float sensitivity;
  public static int lastSelectedLevel;
  public static final String titleText;
  public static final String headerText;
  public static final String promptText;
  public static final String hintText;
  public static float elapsedSeconds;
  public static boolean allowOverflow;
  public float barY;
  public float toggleNotice;
  public float cooldownTimer;
  public float cooldown;
  public float elapsedTime;
  public float burstTimer;
  public float damageFlash;
  public boolean isPaused2;
  public int hideState;
  public float barX;
  public boolean bonusOn;
  public final TextureRegion[] ammoIconRegions = new TextureRegion[3];
  public int introPhase = 1;
  public float phaseTimer = 2.0F;
  public ArrayList particles = new ArrayList<>();
  public float maxHealth = 25.0F;
  public final String settingsTitle;
  public final String startLabel;
  public final String loseText;
  public final String newSkillLabel;
  public final String slowedNotice;
  public final String sensitivityLabel;
  public final String closeLabel;
  public final String bonusOnText;
  public final String bonusOffText;
  public final String resultTitle;
  public final Point spawnPoint;
  public float barWidth;
  public final Point healthPos;
  public final Point continueButtonPos;
  public final Point restartButtonPos;
  public final Point iconPos;
  public final float angleOffset;
  public final ArrayList animationList;
  public float laserCharge;
  public float burstCharge;
  public float accelScale;
  public final int[] levelCounts2;
  public final String helpText;
  public final String calibrateLabel;
  public final float lineSpacing;
  public final float centerX;
  public final float panelY;
  public final float buttonSpacing;
  public final float buttonHeight;
  public final String optionOne;
  public final String optionTwo;
  public final String introLabel;
  public final String finalText;
  public final String rewardButtonLabel;
  public final float rewardY;
  public final float rewardWidth;
  public final float rewardHeight;
  public final float panelHeight;
  public final float adButtonX;
  public final float bonusButtonX;
  public final float buttonRowY;
  public final float panelWidth;
  public final float bonusButtonWidth;
  public final String bonusLabel;
  public final float leftIconX;
  public float middleIconX;
  public float rightIconX;
  public float iconRowY;
  public final float iconRadius;
  public final SpriteSheet atlas;
  public final TextureRegion logoRegion;
  public final TextureRegion background2;
  public final TextureRegion frameRegion;
  public final TextureRegion barBackground;
  public final TextureRegion discRegion;
  public final TextureRegion boxRegion;
  public final TextureRegion barRegion;
  public final TextureRegion circleRegion;
  public final TextureRegion coinIcon;
  public final TextureRegion lightRegion;
  public final TextureRegion bossIconRegion;
  public final TextureRegion rewardIconRegion;
  public final TextureRegion bonusIconRegion;
  public final TextureRegion leftIcon;
  public final TextureRegion middleIcon;
  public final TextureRegion rightIcon;
  public final SoundEffect shieldBar;
  public final SoundEffect clickEffect;
  public final SoundEffect bonusSound;
  public final SoundEffect alarmSound;
  public final SoundEffect explosionEffect;
  public final SoundEffect bubbleSound;
  public final SoundEffect clickSound;
  public final SoundEffect hitEffect;
  public final SoundEffect rewardSound;
  public MusicTrack audio;
  public final float baseScale;
  public final float tileSize;
  public final BodyState bodyState;

  /**
   * Draw order matters here. The HUD rings, bonus bar and slot dials go first, then their text,
   * and then the full-screen dim and menu panels paint over them. frameCounter 3 skips the rings
   * and slot dials. Any value other than 1 adds the dim overlay and a panel.
   */
  public final void drawFrame(float delta) {
    float panelW = panelWidth;
    float panelH = panelHeight;
    float[] fillColor = BaseScreen.panelColor;
    SpriteSheet atlasTex = atlas;
    float[] chargeColor = BaseScreen.chargeColor;
    float rowY = buttonRowY;
    float[] borderColor = BaseScreen.borderColor;
    float texSize = tileSize;
    BaseScreen.useShader(BaseScreen.defaultShader);
    // chargeColor is a shared static array. For charge counts outside 1 to 3 it keeps whatever
    // colour was last written to it.
    switch (currentStage.player.charges) {
      case 1:
        BaseScreen.setRgb(chargeColor, 1.0F, 0.0F, 0.0F);
        break;
      case 2:
        BaseScreen.setRgb(chargeColor, 1.0F, 0.0F, 0.75F);
        break;
      case 3:
        BaseScreen.setRgb(chargeColor, 0.5F, 0.0F, 1.0F);
        break;
    }
    if (frameCounter != 3) {
      // This can only lower elapsedTime, to the player's distance from the segment between the two
      // button positions mapped from 50..150 onto 0..1. Nothing in this method raises it again.
      elapsedTime = Math.min(
          elapsedTime,
          MathUtil.mapRange(
              50.0F,
              150.0F,
              0.0F,
              1.0F,
              MathUtil.distanceToSegment(currentStage.player.position, continueButtonPos, restartButtonPos)
          )
      );
      if (GameSettings.bossSlots[0] != 0) {
        BaseScreen.batch.setColor(0.5F, 0.0F, 1.0F, elapsedTime);
        // Bar width scales with fillLevel: 131.25 gives the full 375 units and 65.625 gives half.
        BaseScreen.drawRect(
            background2,
            388.25003F,
            1374.0F,
            ColorPalette.fillLevel * 375.0F / 131.25F,
            18.0F
        );
        BaseScreen.batch.setColor(1.0F, 1.0F, 1.0F, elapsedTime);
        BaseScreen.drawScaled(coinIcon, 575.0F, 1383.0F, 0.765F, 0.765F);
      }

      // Same one-way clamp as elapsedTime, using the distance to healthPos mapped from 59..118
      // onto 0..1.
      cooldownTimer =
          cooldownTimer > MathUtil.mapRange(59.0F, 118.0F, 0.0F, 1.0F, MathUtil.distance(currentStage.player.position, healthPos))
              ? MathUtil.mapRange(59.0F, 118.0F, 0.0F, 1.0F, MathUtil.distance(currentStage.player.position, healthPos))
              : cooldownTimer;
      // The rings use the cube, square and plain value of cooldownTimer as alpha, so the outer
      // rings fade first. At 0.5 they get 0.125, 0.25 and 0.5.
      if (currentStage.player.charges > 2) {
        BaseScreen.batch.setColor(
            chargeColor[0],
            chargeColor[1],
            chargeColor[2],
            cooldownTimer * cooldownTimer * cooldownTimer
        );
        BaseScreen.drawCircle(circleRegion, 70.0F, 1347.0F, 59.0F);
      }

      // Each ring is a black disc followed by a coloured disc 8 or 9 units smaller, which gives a
      // dark outline. Keep the outer-to-inner draw order.
      if (currentStage.player.charges > 1) {
        BaseScreen.batch.setColor(
            0.0F,
            0.0F,
            0.0F,
            cooldownTimer * cooldownTimer
        );
        BaseScreen.drawCircle(circleRegion, 70.0F, 1347.0F, 51.0F);
        BaseScreen.batch.setColor(
            chargeColor[0],
            chargeColor[1],
            chargeColor[2],
            cooldownTimer * cooldownTimer
        );
        BaseScreen.drawCircle(circleRegion, 70.0F, 1347.0F, 43.0F);
      }

      if (currentStage.player.charges > 0) {
        BaseScreen.batch.setColor(0.0F, 0.0F, 0.0F, cooldownTimer);
        BaseScreen.drawCircle(circleRegion, 70.0F, 1347.0F, 35.0F);
        BaseScreen.batch.setColor(
            chargeColor[0],
            chargeColor[1],
            chargeColor[2],
            cooldownTimer
        );
        BaseScreen.drawCircle(circleRegion, 70.0F, 1347.0F, 26.0F);
      }
    }

    // The name text further down uses the same three conditions. Keep the two checks in step.
    if (currentStage.bonusTime > 0.0F
        && !currentStage.finished
        && currentStage.mode == GameMode.BATTLE) {
      Random random = BattleScene.random;
      BaseScreen.batch.setColor(
          BaseScreen.bonusBarColor[0],
          BaseScreen.bonusBarColor[1],
          BaseScreen.bonusBarColor[2],
          burstTimer * burstTimer
      );
      // Width is proportional to the remaining bonus time: the full duration gives 440 units and
      // half gives 220.
      BaseScreen.drawRect(
          background2,
          20.9F,
          19.800001F,
          currentStage.bonusTime * 440.0F / currentStage.bonusDuration,
          40.7F
      );
      BaseScreen.batch.setColor(0.8F, 0.8F, 0.8F, burstTimer);
      BaseScreen.drawRotated(
          barRegion,
          barRegion.g / 2.0F * 1.1F + 10.0F,
          barRegion.b() / 2.0F * 1.1F + 10.0F,
          1.1F,
          90.0F
      );
    }

    if (frameCounter != 3) {
      for (int battleSlot = 0; battleSlot < 5; battleSlot++) {
        short[] slots = GameSettings.bossSlots;
        if (slots[battleSlot] != 0) {
          // Slots are 75 units wide starting at x 425, so slot 0 spans 425..500 and slot 4 spans
          // 725..800.
          float slotLeftX = battleSlot * 75 + 425;
          barWidth = 75.0F;
          float slotCenterX = 37.5F + slotLeftX;
          Wave wave = currentStage.player.waves[battleSlot];
          // The dial angle starts at 90 degrees and sweeps a full turn over wave.duration. A
          // quarter of the duration gives 180 degrees.
          float battleAngle = (float) Math.toRadians(wave.elapsed * 360.0F / wave.duration + 90.0F);
          double orbitRadius = 37.5F;
          double angleRad = battleAngle;
          float orbitX = (float) (Math.cos(angleRad) * orbitRadius);
          float orbitY = (float) (orbitRadius * Math.sin(angleRad));
          float targetX = (float) (50.0 * Math.cos(angleRad));
          float targetY = (float) (Math.sin(angleRad) * 50.0);
          // Truncates to 0..3 while elapsed is within [0, duration): 0 at the start, 1 after a
          // quarter, 3 in the last quarter. The switches below have no case for any other value.
          int quadrant = (int) ((angleRad - 1.5707963267948966) / 1.5707963267948966);
          // The tile origin in the atlas comes from the slot value. The ones digit picks the
          // column and the tens digit the row, 100 pixels each, so 23 gives 300 and 200 before
          // dividing by the texture width.
          barX = (float) (slots[battleSlot] % 10 * 100) / atlasTex.texture.getWidth();
          barY = (float) (slots[battleSlot] / 10 * 100) / atlasTex.texture.getWidth();
          float[] vertices = colorBuffer;

          // every quad starts collapsed on the slot centre; the swept part is filled in below
          for (int index = 0; index < 4; index++) {
            int base = index * 20;
            float half = barWidth / 2.0F;
            vertices[base] = half + slotLeftX;
            // 1422 - 37.5 - 1282 = 102.5, the vertical centre of the slot. The slot's edge rows,
            // written below, are 65 and 140.
            vertices[base + 1] = 1422.0F - half + -1282.0F;
            float halfTile = texSize * 0.5F;
            vertices[base + 3] = halfTile + barX;
            vertices[base + 4] = halfTile + barY;
          }

          // cases fall through on purpose
          switch (quadrant) {
            // Quadrant 0 has the most sweep left, so it runs all nine fills. Each later quadrant
            // enters further down and fills fewer.
            case 0:
              fillQuadVertices(barWidth, slotLeftX, 7, 45);
              fillQuadVertices(barWidth, slotLeftX, 6, 50);
              fillQuadVertices(barWidth, slotLeftX, 5, 55);
            case 1:
              fillQuadVertices(barWidth, slotLeftX, 5, 25);
              fillQuadVertices(barWidth, slotLeftX, 4, 30);
              fillQuadVertices(barWidth, slotLeftX, 3, 35);
            case 2:
              fillQuadVertices(barWidth, slotLeftX, 3, 5);
              fillQuadVertices(barWidth, slotLeftX, 2, 10);
              fillQuadVertices(barWidth, slotLeftX, 1, 15);
              break;
          }

          // Number of quads in the bright pass: 4 at quadrant 0 down to 1 at quadrant 3. Each quad
          // is 20 floats, so quadrant 1 passes 60.
          int extraVertices = 4 - quadrant;
          switch (quadrant) {
            case 0: {
              // The point on radius 37.5 becomes the moving tip vertex. Its texture coordinate is
              // the radius-50 point mapped onto the tile, with v flipped. At the start (90
              // degrees) the tip sits at (slotCenterX, 140) and samples the top middle of the
              // tile.
              vertices[65] = orbitX + slotCenterX;
              float tipY = vertices[66] = orbitY + 102.5F;
              float rowU = barX;
              vertices[68] = (targetX + 50.0F) / 100.0F * texSize + rowU;
              float tipV = vertices[69] = (1.0F - (targetY + 50.0F) / 100.0F) * texSize + barY;
              vertices[70] = slotLeftX;
              vertices[71] = tipY;
              vertices[73] = rowU;
              vertices[74] = tipV;
              fillQuadVertices(barWidth, slotLeftX, 7, 75);
              break;
            }
            case 1: {
              float tipX = vertices[45] = orbitX + slotCenterX;
              vertices[46] = orbitY + 102.5F;
              float tipU = vertices[48] = (targetX + 50.0F) / 100.0F * texSize + barX;
              float rowV = barY;
              vertices[49] = (1.0F - (targetY + 50.0F) / 100.0F) * texSize + rowV;
              vertices[50] = tipX;
              float width = barWidth;
              vertices[51] = 1422.0F - width + -1282.0F;
              vertices[53] = tipU;
              vertices[54] = rowV + texSize;
              fillQuadVertices(width, slotLeftX, 5, 55);
              break;
            }
            case 2: {
              vertices[25] = orbitX + slotCenterX;
              float tipY = vertices[26] = orbitY + 102.5F;
              float rowU = barX;
              vertices[28] = (targetX + 50.0F) / 100.0F * texSize + rowU;
              float tipV = vertices[29] = (1.0F - (targetY + 50.0F) / 100.0F) * texSize + barY;
              vertices[30] = 75.0F + slotLeftX;
              vertices[31] = tipY;
              vertices[33] = rowU + texSize;
              vertices[34] = tipV;
              fillQuadVertices(barWidth, slotLeftX, 3, 35);
              break;
            }
            case 3: {
              float tipX = vertices[5] = orbitX + slotCenterX;
              vertices[6] = orbitY + 102.5F;
              float tipU = vertices[8] = (targetX + 50.0F) / 100.0F * texSize + barX;
              float rowV = barY;
              vertices[9] = (1.0F - (targetY + 50.0F) / 100.0F) * texSize + rowV;
              vertices[10] = tipX;
              vertices[11] = 140.0F;
              vertices[13] = tipU;
              vertices[14] = rowV;
              fillQuadVertices(barWidth, slotLeftX, 1, 15);
              break;
            }
          }

          if (extraVertices > 0) {
            // These loops walk the whole buffer, not just the first count floats, so every vertex
            // is retinted and shifted.
            for (int vertex = vertices.length - 5; vertex >= 0; vertex -= 5) {
              vertices[vertex + 2] = Color.toFloatBits(1.0F, 1.0F, 1.0F, elapsedTime);
              // Shifts the texture coordinates for the first draw. The loop after the draw applies
              // the same amounts in reverse, so the buffer is back on its unshifted coordinates
              // (up to float rounding) for the second draw. If one offset changes without the
              // other, the UVs drift further every frame.
              vertices[vertex + 3] -= GameSettings.bossSlots[battleSlot] * 0.048828125F;
              vertices[vertex + 4] += 0.4394521F;
            }

            int count = extraVertices * 20;
            BaseScreen.batch.i(atlasTex, vertices, count);

            for (int vertex = vertices.length - 5; vertex >= 0; vertex -= 5) {
              // The second draw uses a purple tint on the original texture coordinates.
              vertices[vertex + 2] = Color.toFloatBits(0.5F, 0.0F, 1.0F, elapsedTime);
              vertices[vertex + 3] += GameSettings.bossSlots[battleSlot] * 0.048828125F;
              vertices[vertex + 4] -= 0.4394521F;
            }

            BaseScreen.batch.i(atlasTex, vertices, count);
          }

          // cases fall through on purpose
          switch (quadrant) {
            // Rebuilds quads for the part already swept. Quadrant 3 has swept the most, so it runs
            // all nine fills.
            case 3:
              fillQuadVertices(barWidth, slotLeftX, 5, 45);
              fillQuadVertices(barWidth, slotLeftX, 4, 50);
              fillQuadVertices(barWidth, slotLeftX, 3, 55);
            case 2:
              fillQuadVertices(barWidth, slotLeftX, 7, 25);
              fillQuadVertices(barWidth, slotLeftX, 6, 30);
              fillQuadVertices(barWidth, slotLeftX, 5, 35);
            case 1:
              fillQuadVertices(barWidth, slotLeftX, 1, 5);
              fillQuadVertices(barWidth, slotLeftX, 8, 10);
              fillQuadVertices(barWidth, slotLeftX, 7, 15);
              break;
          }

          // Number of quads in the dark pass: 1 at quadrant 0 up to 4 at quadrant 3. It is the
          // complement of extraVertices, and the two always add up to 5.
          int shadowVertices = quadrant + 1;
          switch (quadrant) {
            case 0: {
              fillQuadVertices(barWidth, slotLeftX, 1, 5);
              float tipX = vertices[15] = orbitX + slotCenterX;
              vertices[16] = orbitY + 102.5F;
              float tipU = vertices[18] = (targetX + 50.0F) / 100.0F * texSize + barX;
              float rowV = barY;
              vertices[19] = (1.0F - (targetY + 50.0F) / 100.0F) * texSize + rowV;
              vertices[10] = tipX;
              vertices[11] = 140.0F;
              vertices[13] = tipU;
              vertices[14] = rowV;
              break;
            }
            case 1: {
              fillQuadVertices(barWidth, slotLeftX, 7, 25);
              vertices[35] = orbitX + slotCenterX;
              float tipY = vertices[36] = orbitY + 102.5F;
              float rowU = barX;
              vertices[38] = (targetX + 50.0F) / 100.0F * texSize + rowU;
              float tipV = vertices[39] = (1.0F - (targetY + 50.0F) / 100.0F) * texSize + barY;
              vertices[30] = slotLeftX;
              vertices[31] = tipY;
              vertices[33] = rowU;
              vertices[34] = tipV;
              break;
            }
            case 2: {
              fillQuadVertices(barWidth, slotLeftX, 5, 45);
              float tipX = vertices[55] = orbitX + slotCenterX;
              vertices[56] = orbitY + 102.5F;
              float tipU = vertices[58] = (targetX + 50.0F) / 100.0F * texSize + barX;
              float rowV = barY;
              vertices[59] = (1.0F - (targetY + 50.0F) / 100.0F) * texSize + rowV;
              vertices[50] = tipX;
              vertices[51] = 1422.0F - barWidth + -1282.0F;
              vertices[53] = tipU;
              vertices[54] = rowV + texSize;
              break;
            }
            case 3: {
              fillQuadVertices(barWidth, slotLeftX, 3, 65);
              vertices[75] = orbitX + slotCenterX;
              float tipY = vertices[76] = orbitY + 102.5F;
              float rowU = barX;
              vertices[78] = (targetX + 50.0F) / 100.0F * texSize + rowU;
              float tipV = vertices[79] = (1.0F - (targetY + 50.0F) / 100.0F) * texSize + barY;
              vertices[70] = slotLeftX + 75.0F;
              vertices[71] = tipY;
              vertices[73] = rowU + texSize;
              vertices[74] = tipV;
              break;
            }
          }

          // Same shift-then-undo pattern as the bright pass, but black first and white second. The
          // final loop leaves every colour slot white.
          if (shadowVertices > 0) {
            for (int vertex = vertices.length - 5; vertex >= 0; vertex -= 5) {
              vertices[vertex + 2] = Color.toFloatBits(0.0F, 0.0F, 0.0F, elapsedTime);
              vertices[vertex + 3] -= GameSettings.bossSlots[battleSlot] * 0.048828125F;
              vertices[vertex + 4] += 0.4394521F;
            }

            int count = shadowVertices * 20;
            BaseScreen.batch.i(atlasTex, vertices, count);

            for (int vertex = vertices.length - 5; vertex >= 0; vertex -= 5) {
              vertices[vertex + 2] = Color.toFloatBits(1.0F, 1.0F, 1.0F, elapsedTime);
              vertices[vertex + 3] += GameSettings.bossSlots[battleSlot] * 0.048828125F;
              vertices[vertex + 4] -= 0.4394521F;
            }

            BaseScreen.batch.i(atlasTex, vertices, count);
          }
        }
      }
    }

    // countdownLabels is indexed by the charge count itself, so it needs an entry at every value
    // charges can reach.
    if (currentStage.player.charges > 0 && frameCounter != 3) {
      setTextColors(0.0F, 0.0F, 0.0F, cooldownTimer, 1.0F, 1.0F, cooldownTimer);
      setTextScale(0.5F);
      drawText(countdownLabels[currentStage.player.charges], 70.0F, 1347.0F);
    }

    setTextScale(0.45F);
    setTextColors(0.0F, 0.0F, 0.0F, burstTimer, 1.0F, 1.0F, burstTimer);
    if (currentStage.bonusTime > 0.0F
        && !currentStage.finished
        && currentStage.mode == GameMode.BATTLE) {
      drawText(
          BattleScene.names[currentWorld],
          barRegion.g / 2.0F * 1.1F + 10.0F,
          barRegion.b() / 2.0F * 1.1F + 10.0F
      );
    }

    if (currentStage.player.slowed) {
      BaseScreen.useShader(BaseScreen.defaultShader);
      // The slowed notice is drawn at half of the HUD alpha.
      BaseScreen.batch.setColor(0.0F, 0.0F, 0.0F, elapsedTime * 0.5F);
      BaseScreen.drawPanel(boxRegion, background2, 612.0F, 1319.5F, 375.0F, 75.0F, 37.5F, true);
      setTextColors(0.0F, 0.0F, 0.0F, elapsedTime, 1.0F, 1.0F, elapsedTime);
      drawText(slowedNotice, 612.0F, 1319.5F);
    }

    BaseScreen.useShader(BaseScreen.defaultShader);
    // The damageFlash highlight at iconPos appears only while frameCounter is 1.
    if (frameCounter == 1) {
      BaseScreen.batch.setColor(1.0F, 1.0F, 1.0F, damageFlash);
      BaseScreen.drawRect(lightRegion, iconPos.x, iconPos.y, 75.0F, 75.0F);
    }

    BaseScreen.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
    // Every state except 1 dims the whole 800 by 1422 area at half alpha before drawing its panel.
    if (frameCounter != 1) {
      BaseScreen.batch.setColor(0.0F, 0.0F, 0.0F, 0.5F);
      BaseScreen.drawRect(background2, 0.0F, 0.0F, 800.0F, 1422.0F);
      setTextScale(0.8125F);
      setTextColors(1.0F, 1.0F, 1.0F, 1.0F, 0.5F, 0.0F, 1.0F);
      float[] accent = BaseScreen.accentColor;
      switch (LevelUtil.ordinal(frameCounter)) {
        case 1: {
          Random random = BattleScene.random;
          BaseScreen.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
          BaseScreen.drawPanel(boxRegion, background2, 400.0F, 340.0F, panelWidth, panelHeight, 65.0F, false);
          BaseScreen.batch.setColor(fillColor[0], fillColor[1], fillColor[2], 1.0F);
          BaseScreen.drawPanel(boxRegion, background2, 400.0F, 340.0F, panelW - 10.0F, panelH - 10.0F, 60.0F, false);
          BaseScreen.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
          BaseScreen.drawCircle(discRegion, leftIconX, iconRowY, iconRadius);
          BaseScreen.drawCircle(discRegion, middleIconX, iconRowY, iconRadius);
          BaseScreen.drawCircle(discRegion, rightIconX, iconRowY, iconRadius);
          BaseScreen.batch.setColor(accent[0], accent[1], accent[2], 1.0F);
          BaseScreen.drawCircle(discRegion, leftIconX, iconRowY, iconRadius - 7.5F);
          BaseScreen.drawCircle(discRegion, middleIconX, iconRowY, iconRadius - 7.5F);
          BaseScreen.drawCircle(discRegion, rightIconX, iconRowY, iconRadius - 7.5F);
          BaseScreen.batch.setColor(
              Easing.lerp(1.0F, accent[0], 0.75F, accent[0]),
              Easing.lerp(1.0F, accent[1], 0.75F, accent[1]),
              Easing.lerp(1.0F, accent[2], 0.75F, accent[2]),
              1.0F
          );
          BaseScreen.drawCircle(discRegion, leftIconX, iconRowY, iconRadius - 15.0F);
          BaseScreen.drawCircle(discRegion, middleIconX, iconRowY, iconRadius - 15.0F);
          BaseScreen.drawCircle(discRegion, rightIconX, iconRowY, iconRadius - 15.0F);
          BaseScreen.batch.setColor(0.0F, 0.0F, 0.0F, 1.0F);
          BaseScreen.drawCircle(leftIcon, leftIconX + 15.0F, iconRowY, iconRadius - 30.0F);
          BaseScreen.drawCircle(middleIcon, middleIconX, iconRowY, iconRadius - 30.0F);
          BaseScreen.drawCircle(rightIcon, rightIconX, iconRowY, iconRadius - 30.0F);
          BaseScreen.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
          BaseScreen.drawPanel(boxRegion, background2, 400.0F, 1097.0F, 700.0F, 180.0F, 90.0F, false);
          BaseScreen.batch.setColor(fillColor[0], fillColor[1], fillColor[2], 1.0F);
          BaseScreen.drawPanel(boxRegion, background2, 400.0F, 1097.0F, 690.0F, 170.0F, 85.0F, false);
          BaseScreen.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
          BaseScreen.drawPanel(boxRegion, background2, 400.0F, 1137.0F, 600.0F, 75.0F, 40.0F, false);
          BaseScreen.batch.setColor(accent[0], accent[1], accent[2], 1.0F);
          BaseScreen.drawPanel(boxRegion, background2, 400.0F, 1137.0F, 590.0F, 65.0F, 36.0F, false);
          BaseScreen.batch.setColor(
              Easing.lerp(1.0F, accent[0], 0.75F, accent[0]),
              Easing.lerp(1.0F, accent[1], 0.75F, accent[1]),
              Easing.lerp(1.0F, accent[2], 0.75F, accent[2]),
              1.0F
          );
          BaseScreen.drawPanel(boxRegion, background2, 400.0F, 1137.0F, 580.0F, 55.0F, 32.0F, false);
          // The notice panel here and its text further down both depend on toggleNotice > 0. Keep
          // the two checks paired.
          if (toggleNotice > 0.0F) {
            BaseScreen.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
            BaseScreen.drawPanel(boxRegion, background2, 400.0F, 1225.0F, 750.0F, 80.0F, 80.0F, false);
            BaseScreen.batch.setColor(fillColor[0], fillColor[1], fillColor[2], 1.0F);
            BaseScreen.drawPanel(boxRegion, background2, 400.0F, 1225.0F, 740.0F, 70.0F, 75.0F, false);
          }

          BaseScreen.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
          BaseScreen.drawPanel(boxRegion, background2, 400.0F, 887.0F, 620.0F, 160.0F, 80.0F, false);
          BaseScreen.batch.setColor(fillColor[0], fillColor[1], fillColor[2], 1.0F);
          BaseScreen.drawPanel(boxRegion, background2, 400.0F, 887.0F, 610.0F, 150.0F, 75.0F, false);
          BaseScreen.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
          BaseScreen.drawPanel(boxRegion, background2, 510.0F, 1052.0F, 260.0F, 15.0F, 8.0F, false);
          BaseScreen.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
          // Slider knobs map a 0..1 setting onto x 380..640, the ends of the 260-wide track
          // centred at 510. A value of 0.5 lands at 510.
          BaseScreen.drawCircle(discRegion, MathUtil.mapRange(0.0F, 1.0F, 380.0F, 640.0F, sensitivity), 1052.0F, 30.0F);
          BaseScreen.batch.setColor(accent[0], accent[1], accent[2], 1.0F);
          BaseScreen.drawCircle(discRegion, MathUtil.mapRange(0.0F, 1.0F, 380.0F, 640.0F, sensitivity), 1052.0F, 25.0F);
          BaseScreen.batch.setColor(
              Easing.lerp(1.0F, accent[0], 0.75F, accent[0]),
              Easing.lerp(1.0F, accent[1], 0.75F, accent[1]),
              Easing.lerp(1.0F, accent[2], 0.75F, accent[2]),
              1.0F
          );
          BaseScreen.drawCircle(discRegion, MathUtil.mapRange(0.0F, 1.0F, 380.0F, 640.0F, sensitivity), 1052.0F, 20.0F);
          BaseScreen.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
          BaseScreen.drawPanel(boxRegion, background2, 510.0F, 847.0F, 260.0F, 15.0F, 8.0F, false);
          BaseScreen.drawPanel(boxRegion, background2, 510.0F, 927.0F, 260.0F, 15.0F, 8.0F, false);
          BaseScreen.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
          BaseScreen.drawCircle(discRegion, MathUtil.mapRange(0.0F, 1.0F, 380.0F, 640.0F, musicVolume), 847.0F, 30.0F);
          BaseScreen.drawCircle(discRegion, MathUtil.mapRange(0.0F, 1.0F, 380.0F, 640.0F, effectsVolume), 927.0F, 30.0F);
          BaseScreen.batch.setColor(accent[0], accent[1], accent[2], 1.0F);
          BaseScreen.drawCircle(discRegion, MathUtil.mapRange(0.0F, 1.0F, 380.0F, 640.0F, musicVolume), 847.0F, 25.0F);
          BaseScreen.drawCircle(discRegion, MathUtil.mapRange(0.0F, 1.0F, 380.0F, 640.0F, effectsVolume), 927.0F, 25.0F);
          BaseScreen.batch.setColor(
              Easing.lerp(1.0F, accent[0], 0.75F, accent[0]),
              Easing.lerp(1.0F, accent[1], 0.75F, accent[1]),
              Easing.lerp(1.0F, accent[2], 0.75F, accent[2]),
              1.0F
          );
          BaseScreen.drawCircle(discRegion, MathUtil.mapRange(0.0F, 1.0F, 380.0F, 640.0F, musicVolume), 847.0F, 20.0F);
          BaseScreen.drawCircle(discRegion, MathUtil.mapRange(0.0F, 1.0F, 380.0F, 640.0F, effectsVolume), 927.0F, 20.0F);
          BaseScreen.batch.setColor(Color.WHITE);
          setTextScale(0.9F);
          drawText(settingsTitle, 400.0F, 340.0F);
          setTextScale(0.5F);
          drawText(sensitivityLabel, 230.0F, 1052.0F);
          drawText(musicLabel, 230.0F, 847.0F);
          drawText(soundLabel, 230.0F, 927.0F);
          if (toggleNotice > 0.0F) {
            setTextScale(0.4F);
            if (bonusOn) {
              drawText(bonusOnText, 400.0F, 1225.0F);
            } else {
              drawText(bonusOffText, 400.0F, 1225.0F);
            }
          }

          setTextColors(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 1.0F);
          setTextScale(0.45F);
          drawText(closeLabel, 400.0F, 1137.0F);
          break;
        }
        case 2: {
          // intro phases build on each other; cases fall through on purpose
          switch (LevelUtil.ordinal(introPhase)) {
            // The case reached first draws first, so panels from the cases it falls into paint
            // over it.
            case 2:
              BaseScreen.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
              BaseScreen.drawCircle(discRegion, rightIconX, iconRowY, iconRadius);
              BaseScreen.batch.setColor(accent[0], accent[1], accent[2], 1.0F);
              BaseScreen.drawCircle(discRegion, rightIconX, iconRowY, iconRadius - 7.5F);
              BaseScreen.batch.setColor(
                  Easing.lerp(1.0F, accent[0], 0.75F, accent[0]),
                  Easing.lerp(1.0F, accent[1], 0.75F, accent[1]),
                  Easing.lerp(1.0F, accent[2], 0.75F, accent[2]),
                  1.0F
              );
              BaseScreen.drawCircle(discRegion, rightIconX, iconRowY, iconRadius - 15.0F);
              BaseScreen.batch.setColor(0.0F, 0.0F, 0.0F, 1.0F);
              BaseScreen.drawCircle(rightIcon, rightIconX, iconRowY, iconRadius - 30.0F);
              // This option box appears only when the first boss slot is set and reviewRequests is
              // not 2.
              if (GameSettings.bossSlots[0] != 0 && GameSettings.reviewRequests != 2) {
                BaseScreen.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                BaseScreen.drawPanel(boxRegion, background2, 400.0F, lineSpacing, 750.0F, 160.0F, 250.0F, false);
                BaseScreen.batch.setColor(0.125F, 0.0F, 0.25F, 1.0F);
                BaseScreen.drawPanel(boxRegion, background2, 400.0F, lineSpacing, 740.0F, 150.0F, 250.0F, true);
                setTextScale(0.5F);
                setTextColors(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 1.0F);
                drawText(optionOne, 300.0F, lineSpacing - 45.0F);
                drawText(optionTwo, 300.0F, lineSpacing - 5.0F);
                drawText(introLabel, 300.0F, lineSpacing + 35.0F);
                BaseScreen.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
                BaseScreen.drawPanel(
                    boxRegion,
                    background2,
                    centerX,
                    panelY,
                    buttonSpacing,
                    buttonHeight,
                    buttonHeight / 2.0F,
                    false
                );
                BaseScreen.batch.setColor(accent[0], accent[1], accent[2], 1.0F);
                BaseScreen.drawPanel(
                    boxRegion,
                    background2,
                    centerX,
                    panelY,
                    buttonSpacing - 10.0F,
                    buttonHeight - 10.0F,
                    buttonHeight / 2.0F,
                    false
                );
                BaseScreen.batch.setColor(
                    Easing.lerp(1.0F, accent[0], 0.75F, accent[0]),
                    Easing.lerp(1.0F, accent[1], 0.75F, accent[1]),
                    Easing.lerp(1.0F, accent[2], 0.75F, accent[2]),
                    1.0F
                );
                BaseScreen.drawPanel(
                    boxRegion,
                    background2,
                    centerX,
                    panelY,
                    buttonSpacing - 20.0F,
                    buttonHeight - 20.0F,
                    buttonHeight / 2.0F,
                    true
                );
                setTextScale(0.5F);
                setTextColors(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 1.0F);
                drawText(finalText, centerX, panelY);
              }
            case 1: {
              BaseScreen.useShader(BaseScreen.defaultShader);
              BaseScreen.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
              BaseScreen.drawPanel(boxRegion, background2, 400.0F, angleOffset, 750.0F, 150.0F, 150.0F, false);
              BaseScreen.batch.setColor(fillColor[0], fillColor[1], fillColor[2], 1.0F);
              BaseScreen.drawPanel(boxRegion, background2, 400.0F, angleOffset, 740.0F, 140.0F, 140.0F, true);
              BaseScreen.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
              BaseScreen.drawCircle(discRegion, 100.0F, angleOffset, 50.0F);
              BaseScreen.batch.setColor(fillColor[0], fillColor[1], fillColor[2], 1.0F);
              BaseScreen.drawCircle(discRegion, 100.0F, angleOffset, 45.0F);
              BaseScreen.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
              BaseScreen.drawCircle(bossIconRegion, 100.0F, angleOffset, 45.0F);
              BaseScreen.batch.setColor(Color.WHITE);
              // isPaused2 latches after the first play, so the sound fires once. Nothing in this
              // method clears the latch.
              if (!isPaused || flashTimer <= 0.0F) {
                if (!isPaused2) {
                  shieldBar.play(effectsVolume);
                  isPaused2 = true;
                }

                for (int i = 0; i < 5; i++) {
                  // Pieces are keyed as i * 3 + j, which stays unique only while each row holds at
                  // most 3 pieces. Row 2, piece 1 gives key 7.
                  for (int j = 0; j < GameSettings.bossPieceCounts[currentWorld][i]; j++) {
                    if (collectedIndices.contains(i * 3 + j)) {
                      BaseScreen.batch.setColor(1.0F, 1.0F, 1.0F, flashTimer / 1.0F);
                      float pieceX = i * 120 + 200 - circleRegion.b() * 0.2F;
                      BaseScreen.drawCircle(barBackground, circleRegion.g * j * 0.2F + pieceX, 40.0F + angleOffset, 25.0F);
                    }

                    BaseScreen.batch.setColor(Color.WHITE);
                    float pieceX = i * 120 + 200 - circleRegion.b() * 0.2F;
                    BaseScreen.drawScaled(circleRegion, circleRegion.g * j * 0.2F + pieceX, 40.0F + angleOffset, 0.2F, 0.2F);
                  }
                }
              }

              if (flashTimer <= 0.0F) {
                BaseScreen.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
                float labelY = 85.0F + angleOffset;
                BaseScreen.drawPanel(boxRegion, background2, 635.0F, labelY, 300.0F, 50.0F, 50.0F, false);
                BaseScreen.batch.setColor(fillColor[0], fillColor[1], fillColor[2], 1.0F);
                BaseScreen.drawPanel(boxRegion, background2, 635.0F, labelY, 290.0F, 40.0F, 45.0F, true);
              }

              if (isPaused && flashTimer > 0.0F) {
                if (!isPaused2) {
                  shieldBar.play(effectsVolume);
                  isPaused2 = true;
                }

                // rank must be at least 1. A rank of 0 would index -1 and throw
                // ArrayIndexOutOfBoundsException.
                float[] rankColor = BaseScreen.rankColors[BaseScreen.rank - 1];
                BaseScreen.batch.setColor(rankColor[0], rankColor[1], rankColor[2], flashTimer / 1.0F);
                BaseScreen.drawCircle(barBackground, 100.0F, angleOffset, 120.0F);
              }

              if (flashTimer <= 0.0F && (isPaused || defeatFlag)) {
                BaseScreen.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
                float noticeY = angleOffset - 100.0F;
                BaseScreen.drawPanel(boxRegion, background2, 200.0F, noticeY, 370.0F, 70.0F, 60.0F, false);
                BaseScreen.batch.setColor(fillColor[0], fillColor[1], fillColor[2], 1.0F);
                BaseScreen.drawPanel(boxRegion, background2, 200.0F, noticeY, 360.0F, 60.0F, 55.0F, true);
              }

              // flashTimer counts down by delta only while this branch is drawn. It is clamped at
              // 0, so the <= 0 checks below turn true as soon as it runs out.
              float flash = flashTimer;
              if (flash > 0.0F && (flashTimer = flash - delta) < 0.0F) {
                flashTimer = 0.0F;
              }

              setTextColors(1.0F, 1.0F, 1.0F, 1.0F, 0.5F, 0.0F, 1.0F);
              if (flashTimer <= 0.0F) {
                setTextScale(0.8125F);
                // bossNames and bossDifficulty are indexed with currentWorld + 1, while
                // BattleScene.names uses currentWorld. The two kinds of table are offset by one.
                drawTitle(GameSettings.bossNames[currentWorld + 1], angleOffset - 20.0F);
                setTextScale(0.5F);
                float labelY = angleOffset + 85.0F;
                drawText(GameSettings.difficultyLabel, 590.0F, labelY);
                setTextColors(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 1.0F);
                // Difficulty values are 1-based here. A stored 0 would index -1 and throw.
                drawText(GameSettings.difficultyNames[GameSettings.bossDifficulty[currentWorld + 1] - 1], 710.0F, labelY);
                setTextColors(1.0F, 1.0F, 1.0F, 1.0F, 0.5F, 0.0F, 1.0F);
                setTextScale(0.6F);
                if (isPaused) {
                  drawText(loseText, 200.0F, angleOffset - 100.0F);
                } else if (defeatFlag) {
                  drawText(newSkillLabel, 200.0F, angleOffset - 100.0F);
                }
              }
            }
            case 0: {
              BaseScreen.useShader(BaseScreen.defaultShader);
              BaseScreen.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
              BaseScreen.drawPanel(boxRegion, background2, 400.0F, 330.0F, 750.0F, 270.0F, 150.0F, false);
              BaseScreen.batch.setColor(fillColor[0], fillColor[1], fillColor[2], 1.0F);
              BaseScreen.drawPanel(boxRegion, background2, 400.0F, 330.0F, 730.0F, 250.0F, 150.0F, true);
              BaseScreen.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
              BaseScreen.drawPanel(boxRegion, background2, 400.0F, 350.0F, 370.0F, 12.0F, 6.0F, false);
              BaseScreen.drawPanel(boxRegion, background2, 400.0F, 570.0F, 610.0F, 160.0F, 100.0F, false);
              float[][] rankColors = BaseScreen.rankColors;
              // rank is used 1-based here too. Both lookups need rank of at least 1.
              float[] rankColor = rankColors[BaseScreen.rank - 1];
              BaseScreen.batch.setColor(rankColor[0] * 0.25F, rankColor[1] * 0.25F, rankColor[2] * 0.25F, 1.0F);
              BaseScreen.batch.setColor(fillColor[0], fillColor[1], fillColor[2], 1.0F);
              BaseScreen.drawPanel(boxRegion, background2, 400.0F, 570.0F, 595.0F, 145.0F, 100.0F, true);
              BaseScreen.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
              BaseScreen.drawPanel(boxRegion, background2, 400.0F, 150.0F, 510.0F, 150.0F, 100.0F, false);
              float[] rankColorAgain = rankColors[BaseScreen.rank - 1];
              BaseScreen.batch.setColor(rankColorAgain[0] * 0.25F, rankColorAgain[1] * 0.25F, rankColorAgain[2] * 0.25F, 1.0F);
              BaseScreen.batch.setColor(fillColor[0], fillColor[1], fillColor[2], 1.0F);
              BaseScreen.drawPanel(boxRegion, background2, 400.0F, 150.0F, 490.0F, 130.0F, 100.0F, true);
              BaseScreen.batch.setColor(Color.WHITE);

              // Three sockets are always drawn. Sockets below the charge count get two stacked
              // discs, and the rest get one black disc.
              for (int charge = 0; charge < 3; charge++) {
                BaseScreen.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
                float startX = circleRegion.b() + 370 - circleRegion.b() * 0.7F;
                BaseScreen.drawScaled(circleRegion, circleRegion.b() * charge * 0.7F + startX, 570.0F, 0.7F, 0.7F);
                if (charge < currentStage.player.charges) {
                  BaseScreen.batch.setColor(0.5F, 0.0F, 1.0F, 1.0F);
                  BaseScreen.batch.setColor(0.75F, 0.5F, 1.0F, 1.0F);
                  float outerStartX = circleRegion.b() + 370 - circleRegion.b() * 0.7F;
                  BaseScreen.drawScaled(circleRegion, circleRegion.b() * charge * 0.7F + outerStartX, 570.0F, 0.5F, 0.5F);
                  BaseScreen.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                  BaseScreen.batch.setColor(0.5F, 0.0F, 1.0F, 1.0F);
                  float innerStartX = circleRegion.b() + 370 - circleRegion.b() * 0.7F;
                  BaseScreen.drawScaled(circleRegion, circleRegion.b() * charge * 0.7F + innerStartX, 570.0F, 0.3F, 0.3F);
                } else {
                  BaseScreen.batch.setColor(0.0F, 0.0F, 0.0F, 1.0F);
                  float emptyStartX = circleRegion.b() + 370 - circleRegion.b() * 0.7F;
                  BaseScreen.drawScaled(circleRegion, circleRegion.b() * charge * 0.7F + emptyStartX, 570.0F, 0.55F, 0.55F);
                }
              }

              setTextScale(1.0F);
              GlyphLayout layout = BaseScreen.layout;
              String[] names = BattleScene.names;
              layout.setText(GameSession.font, names[currentWorld]);
              // The width is measured at scale 1.0, and names 550 units or wider are drawn at
              // 0.95. Writing !(w < 550) means a NaN width also shrinks.
              if (!(layout.width < 550.0F)) {
                setTextScale(0.95F);
              }

              setTextColors(1.0F, 1.0F, 1.0F, 1.0F, 0.5F, 0.0F, 1.0F);
              drawText(names[currentWorld], 400.0F, 280.0F);
              setTextScale(1.0F);
              drawText(startLabel, 400.0F, 150.0F);
              setTextScale(0.8125F);
              drawText(BattleScene.titles[currentWorld], 400.0F, 395.0F);
              drawText(GameSettings.ammoLabels[BaseScreen.rank - 1], 240.0F, 572.0F);
            }
          }

          // Every 2 seconds introPhase steps from 1 to 2, then to 3, and stays at 3. phaseTimer
          // restarts at 2 each time.
          if ((phaseTimer -= delta) <= 0.0F) {
            phaseTimer = 2.0F;
            if (introPhase == 1) {
              introPhase = 2;
            } else {
              introPhase = 3;
            }
          }
          break;
        }
        case 3: {
          BaseScreen.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
          BaseScreen.drawPanel(boxRegion, background2, 400.0F, 340.0F, panelWidth, panelHeight, 65.0F, false);
          BaseScreen.batch.setColor(fillColor[0], fillColor[1], fillColor[2], 1.0F);
          BaseScreen.drawPanel(boxRegion, background2, 400.0F, 340.0F, panelW - 10.0F, panelH - 10.0F, 60.0F, false);
          BaseScreen.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
          BaseScreen.drawCircle(discRegion, middleIconX, iconRowY, iconRadius);
          BaseScreen.drawCircle(discRegion, rightIconX, iconRowY, iconRadius);
          BaseScreen.batch.setColor(accent[0], accent[1], accent[2], 1.0F);
          BaseScreen.drawCircle(discRegion, middleIconX, iconRowY, iconRadius - 7.5F);
          BaseScreen.drawCircle(discRegion, rightIconX, iconRowY, iconRadius - 7.5F);
          BaseScreen.batch.setColor(
              Easing.lerp(1.0F, accent[0], 0.75F, accent[0]),
              Easing.lerp(1.0F, accent[1], 0.75F, accent[1]),
              Easing.lerp(1.0F, accent[2], 0.75F, accent[2]),
              1.0F
          );
          BaseScreen.drawCircle(discRegion, middleIconX, iconRowY, iconRadius - 15.0F);
          BaseScreen.drawCircle(discRegion, rightIconX, iconRowY, iconRadius - 15.0F);
          BaseScreen.batch.setColor(0.0F, 0.0F, 0.0F, 1.0F);
          BaseScreen.drawCircle(middleIcon, middleIconX, iconRowY, iconRadius - 30.0F);
          BaseScreen.drawCircle(rightIcon, rightIconX, iconRowY, iconRadius - 30.0F);
          BaseScreen.batch.setColor(Color.WHITE);
          setTextScale(0.9F);
          drawText(resultTitle, 400.0F, 340.0F);
          // The offer buttons need both a ready offer and more than 60 seconds elapsed. Otherwise
          // the reward label fades out while rewardFade is still running.
          if (GameSession.offers.ready && elapsedSeconds > 60.0F) {
            BaseScreen.batch.setColor(
                borderColor[0],
                borderColor[1],
                borderColor[2],
                (float) Easing.pulse(System.nanoTime() / 1E09, 6.0, 0.5, 0.5)
            );
            float glowHeight = panelH + 30.0F;
            BaseScreen.drawPanel(boxRegion, background2, adButtonX, buttonRowY, panelW + 30.0F, glowHeight, glowHeight / 2.0F, false);
            BaseScreen.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
            BaseScreen.drawPanel(boxRegion, background2, adButtonX, buttonRowY, panelWidth, panelHeight, 50.0F, false);
            BaseScreen.batch.setColor(fillColor[0], fillColor[1], fillColor[2], 1.0F);
            BaseScreen.drawPanel(boxRegion, background2, adButtonX, buttonRowY, panelW - 10.0F, panelH - 10.0F, 50.0F, true);
            BaseScreen.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
            BaseScreen.drawPanel(boxRegion, background2, bonusButtonX, buttonRowY, bonusButtonWidth, panelHeight, 50.0F, false);
            BaseScreen.batch.setColor(accent[0], accent[1], accent[2], 1.0F);
            BaseScreen.drawPanel(boxRegion, background2, bonusButtonX, buttonRowY, bonusButtonWidth - 10.0F, panelH - 10.0F, 50.0F, false);
            BaseScreen.batch.setColor(
                Easing.lerp(1.0F, accent[0], 0.75F, accent[0]),
                Easing.lerp(1.0F, accent[1], 0.75F, accent[1]),
                Easing.lerp(1.0F, accent[2], 0.75F, accent[2]),
                1.0F
            );
            BaseScreen.drawPanel(boxRegion, background2, bonusButtonX, buttonRowY, bonusButtonWidth - 20.0F, panelH - 20.0F, 50.0F, true);
            setTextScale(0.75F);
            setTextColors(1.0F, 1.0F, 1.0F, 1.0F, 0.5F, 0.0F, 1.0F);
            String rewardLabel = GameSettings.rewardLabel;
            drawText(rewardLabel, textX(200.0F, rewardLabel, 10.0F, 70.0F), rowY);
            BaseScreen.batch.setColor(accent[0], accent[1], accent[2], 1.0F);
            BaseScreen.drawCircle(discRegion, iconX(200.0F, rewardLabel, 10.0F, 70.0F), rowY, 34.0F);
            BaseScreen.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
            BaseScreen.drawCircle(rewardIconRegion, iconX(200.0F, rewardLabel, 10.0F, 70.0F), rowY, 35.0F);
            BaseScreen.batch.setColor(0.0F, 0.0F, 0.0F, 1.0F);
            setTextScale(0.5F);
            setTextColors(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 1.0F);
            drawText(bonusLabel, textX(bonusButtonX, bonusLabel, 20.0F, 70.0F), rowY);
            BaseScreen.drawCircle(bonusIconRegion, iconX(bonusButtonX, bonusLabel, 20.0F, 70.0F), rowY, 35.0F);
          } else if (GameSettings.rewardFade > 0.0F) {
            float soundDelay = GameSettings.rewardSoundDelay;
            // The sound plays once, on the frame the delay crosses zero. After that the delay
            // stays at or below zero and the check fails.
            if (soundDelay > 0.0F && (GameSettings.rewardSoundDelay = soundDelay - delta) <= 0.0F) {
              rewardSound.play(effectsVolume * 0.5F);
            }

            // Clamped at 0 so the mapped alpha below settles at its end value.
            if ((GameSettings.rewardFade -= delta) < 0.0F) {
              GameSettings.rewardFade = 0.0F;
            }

            setTextScale(0.75F);
            // Alpha maps rewardFade from 4..0 onto 1..0. At a fade of 2 that is 0.5.
            setTextColors(
                1.0F,
                1.0F,
                1.0F,
                MathUtil.mapRange(4.0F, 0.0F, 1.0F, 0.0F, GameSettings.rewardFade),
                0.5F,
                0.0F,
                MathUtil.mapRange(4.0F, 0.0F, 1.0F, 0.0F, GameSettings.rewardFade)
            );
            String rewardLabel = GameSettings.rewardLabel;
            drawText(rewardLabel, textX(adButtonX, rewardLabel, 10.0F, 70.0F), rowY);
            BaseScreen.batch.setColor(accent[0], accent[1], accent[2], MathUtil.mapRange(4.0F, 0.0F, 1.0F, 0.0F, GameSettings.rewardFade));
            BaseScreen.drawCircle(discRegion, iconX(adButtonX, rewardLabel, 10.0F, 70.0F), rowY, 34.0F);
            BaseScreen.batch.setColor(borderColor[0], borderColor[1], borderColor[2], MathUtil.mapRange(4.0F, 0.0F, 1.0F, 0.0F, GameSettings.rewardFade));
            BaseScreen.drawCircle(rewardIconRegion, iconX(adButtonX, rewardLabel, 10.0F, 70.0F), rowY, 35.0F);
            setTextColors(1.0F, 1.0F, 1.0F, 1.0F, 0.5F, 0.0F, 1.0F);
          }

          BaseScreen.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
          BaseScreen.drawPanel(boxRegion, background2, 400.0F, 935.0F, 600.0F, 180.0F, 100.0F, false);
          BaseScreen.batch.setColor(fillColor[0], fillColor[1], fillColor[2], 1.0F);
          BaseScreen.drawPanel(boxRegion, background2, 400.0F, 935.0F, 585.0F, 170.0F, 92.5F, true);
          BaseScreen.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
          BaseScreen.drawPanel(boxRegion, background2, 400.0F, rewardY, rewardWidth, rewardHeight, 40.0F, false);
          BaseScreen.batch.setColor(accent[0], accent[1], accent[2], 1.0F);
          BaseScreen.drawPanel(boxRegion, background2, 400.0F, rewardY, rewardWidth - 10.0F, rewardHeight - 10.0F, 36.0F, false);
          BaseScreen.batch.setColor(
              Easing.lerp(1.0F, accent[0], 0.75F, accent[0]),
              Easing.lerp(1.0F, accent[1], 0.75F, accent[1]),
              Easing.lerp(1.0F, accent[2], 0.75F, accent[2]),
              1.0F
          );
          BaseScreen.drawPanel(boxRegion, background2, 400.0F, rewardY, rewardWidth - 20.0F, rewardHeight - 20.0F, 32.0F, true);
          setTextScale(0.6F);
          setTextColors(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 1.0F);
          drawText(rewardButtonLabel, 400.0F, rewardY);
          // Switches shader for the ammo icons. drawFrame sets the default shader again at its
          // start.
          BaseScreen.useShader(BaseScreen.iconShader);
          for (int i = 0; i < 3; i++) {
            BaseScreen.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            BaseScreen.drawCircle(ammoIconRegions[i], i * 100 + 300, rewardY + 100.0F, 50.0F);
          }
          break;
        }
      }

      setTextColors(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 1.0F);
      // Both branches make the same batch call, so it runs on every frame whatever frameCounter
      // is.
      BaseScreen.batch.t();
    } else {
      BaseScreen.batch.t();
    }
  }

  /**
   * Plays hit sounds. Types 2 and 13 sound regardless of silent and cooldown. Other non-silent
   * events sound only while cooldown is at or below zero.
   */
  public final void onHitEvent(DrawObject event) {
    int eventType = event.type;
    if (eventType == 2) {
      explosionEffect.play(effectsVolume);
    } else if (eventType == 13) {
      bonusSound.playPitched(effectsVolume, 0.5F);
    } else if (!event.silent && cooldown <= 0.0F) {
      // While cooldown stays above zero, further plain hits make no sound.
      cooldown = 0.08916667F;
      bonusSound.play(effectsVolume * 0.2F);
    }
  }

  @Override
  public final void savePreferences() {
    // Saving while frameCounter is 1 switches to state 2 before the superclass saves.
    if (frameCounter == 1) {
      setState(2);
    }
    super.savePreferences();
  }

  /**
   * Derives camera bounds from CoreHelper readings 1 and 2, scaled by the current calibration
   * entry. With clamp false it returns false and leaves the bounds untouched when the left bound
   * is negative or the right bound is under 4.5. With clamp true it pulls both into range and
   * always returns true.
   */
  public final boolean clampCamera(boolean clamp) {
    int battleIndex = levelCounts2[1];
    float[] readings = CoreHelper.instance.values;
    float rawLeft = readings[1];
    float rawRight = readings[2];
    AndroidLauncher launcher = AndroidLauncher.instance;
    float scale = BaseScreen.calibration[BaseScreen.calibrationIndex][1];
    float[] current = CoreHelper.instance.values;
    // For example, a reading of 1.2 with a scale of 2 gives 2.4.
    float boundLeft = current[1] * scale;
    if (boundLeft < 0.0F) {
      if (!clamp) {
        return false;
      }
      boundLeft = 0.0F;
    }

    // The 2.455 cap applies only when clamping and allowOverflow is false. A call with clamp false
    // keeps any non-negative value.
    if (boundLeft > 2.455F && clamp && !allowOverflow) {
      boundLeft = 2.455F;
    }

    float boundRight = scale * current[2];
    if (boundRight < 4.5F) {
      if (!clamp) {
        return false;
      }
      boundRight = 4.5F;
    }

    BaseScreen.boundLow = boundLeft;
    BaseScreen.boundHigh = boundRight;
    // When both clamps apply, the left bound is at most 2.455 and the right at least 4.5, so
    // boundsValid is true. Unclamped or overflowing bounds can leave it false.
    BaseScreen.boundsValid = boundLeft < boundRight;
    return true;
  }

  @Override
  public final void onHide() {
    hideState = 1;
  }

  /**
   * Restarts the current world in this order: click sound, actors updated, music rewound and
   * started, particles reseeded, stage rebuilt, state 1, then the per-run values reset.
   */
  public final void resetGame() {
    clickEffect.play(effectsVolume);
    updateActors();
    audio.seek(0.0F);
    audio.play();
    maxHealth = 25.0F;
    // Cleared first so no particles carry over from the previous run.
    particles.clear();
    // nextInt(15) returns 0..14, so 5 to 19 particles are spawned.
    int particleCount = BattleScene.random.nextInt(15) + 5;

    for (int i = 0; i < particleCount; i++) {
      spawnParticle(true);
    }

    initStage(currentWorld, null);
    setState(1);
    bodyState.alpha = -4.0F;
    bodyState.baseBrightness = 5.0F;
    accelScale = 1.0F;
    burstCharge = 1.0F;
    laserCharge = 1.0F;
    // The last assignment wins: maxHealth is 1.0 after this method, not the 25.0 set above.
    maxHealth = 1.0F;
    timer = 0.0F;
    flashing = false;
  }
}
