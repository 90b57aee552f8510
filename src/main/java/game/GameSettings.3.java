package game;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;

import audio.Music;
import audio.Sound;

import boss.BattleScene;

import evvavex.spacebosses.AndroidLauncher;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import input.Pointer;
import java.util.ArrayList;
import java.util.Random;

/**
 * Menu screen. Touch handling covers the play tab (0), the boss slot tab (1), the shop tab (2)
 * with its sub-modes, and the settings tab (3).
 */
public final class GameSettings extends GameRenderer {
   public static int unlockLimit;
   public static int slotCount;
   /**
    * Read from preferences when the class loads, with 1 as the default.
    */
   public static int selectedBoss = ((SharedPreferences) AppSession.storage.prefs).getInt("SelectedBoss", 1);
   /**
    * Five boss slots, where 0 marks an empty slot.
    */
   public static final short[] bossSlots;
   public static final String[] bossNames2;
   public static boolean colorChangeUnlocked;
   public static final float[][] paletteColors;
   public static final short[] bossTotals;
   public static short filledSlots;
   public static short equippedSlot;
   public static ArrayList boughtItems;
   public static boolean fireLocked;
   public static int coins;
   public static String coinLabel;
   public static final byte formPrice;
   public static final byte maxBossSlots;
   public float fromAngle;
   public float offsetY2;
   public float prevAngleX;
   public float prevAngleY;
   public float accelerationX;
   public float accelerationY;
   public short frameIndex;
   public float rotation;
   public float scale;
   public final float[] particleLife = new float[20];
   public final String title;
   public final String bossTitle;
   public final float baseY;
   public final float barTop;
   public final float centerX;
   public final float barStep;
   public final float barWidth;
   public final MenuPanel menuPanel;
   public float interpProgress;
   public float fadeAlpha;
   public float pathTimer;
   public boolean active;
   public float exitTimer;
   public float damage;
   public short ammo;
   public final float unlockButtonX;
   public final float unlockButtonY;
   public final float unlockButtonWidth;
   public final float unlockButtonHeight;
   public final float swatchSize;
   public final float swatchRowY;
   public float[] activeColors;
   public final float[] baseColor;
   public final float resetButtonX;
   public final float resetButtonY;
   public final float resetButtonWidth;
   public final float resetButtonHeight;
   public final float paletteStartX;
   public final float paletteY;
   public final float paletteStep;
   public float paletteEndX;
   public short bossScrollOffset;
   public short slotScroll;
   public final byte failCount;
   public short bossShopScroll;
   public final float leftX2;
   public short currentTab;
   public short mode;
   public short selectedIndex;
   public final String confirmLabel;
   public final float settingsPanelTop;
   public final float cardX;
   public final float rowY;
   public final float adButtonHeight;
   public float highlightY;
   public final float adButtonX;
   public float normalY;
   public final float adButtonWidth;
   public final String footerText;
   public final float aboutPrivacyX;
   public final float aboutPrivacyY;
   public final float aboutPrivacyWidth;
   public final float aboutPrivacyHeight;
   public final float aboutTermsX;
   public final float aboutTermsY;
   public final float aboutTermsWidth;
   public final float aboutTermsHeight;
   public final float acceptButtonX;
   public final float acceptButtonY;
   public final float acceptButtonWidth;
   public final float acceptButtonHeight;
   public final float consentPrivacyX;
   public final float consentPrivacyY;
   public final float consentPrivacyWidth;
   public final float consentPrivacyHeight;
   public final float consentTermsX;
   public final float consentTermsY;
   public final float consentTermsWidth;
   public final float consentTermsHeight;
   public final String creditsText;
   public final float developerLinkX;
   public final float developerLinkY;
   public final float developerLinkWidth;
   public final float developerLinkHeight;
   public final TextureRegion pickerRegion;
   public final TextureRegion crossRegion;
   public final TextureRegion labelIcon;
   public final Sound clickSound;
   public final Sound audioButton;
   public final Sound startSound;
   public final Sound swipeSound;
   public final Sound coloringButton;
   public final Music musicPlayer;
   public final StarField anglePresets;
   public float currentX;
   public float currentAngle;
   public float currentScale;

   // Moves the filled boss slots to the front and counts them.
   public static void compactSlots() {
      // Only the first four slots can receive a boss; the fifth is only ever a source. Each empty
      // slot takes the nearest filled slot after it, so the order of bosses is kept. Example:
      // {3,0,0,5,0} becomes {3,5,0,0,0} and filledSlots becomes 2.
      for (int slot = 0; slot < 4; slot++) {
         if (bossSlots[slot] == 0) {
            for (int next = slot + 1; next < 5; next++) {
               if (bossSlots[next] != 0) {
                  bossSlots[slot] = bossSlots[next];
                  bossSlots[next] = 0;
                  break;
               }
            }

            // No filled slot exists after this one, so the rest are empty and the loop can stop.
            if (bossSlots[slot] == 0) {
               break;
            }
         }
      }

      filledSlots = 0;

      for (int i = 0; i < 5; i++) {
         if (bossSlots[i] != 0) {
            filledSlots++;
         }
      }
   }

   // Flags a coin balance larger than the remaining purchases could need.
   public static void updateRewardLimit() {
      int balance = coins;
      // Each boss item not yet bought costs 5. Example: with 4 bought, (9 - 4) * 5 = 25.
      int bossCost = (9 - boughtItems.size()) * 5;
      int unlocked = FireworkBurst.unlockedForms.size();
      // The 18 is the color unlock price charged in the shop. It only counts while colors are
      // still locked.
      int limit = (maxBossSlots - unlocked) * formPrice + bossCost + (colorChangeUnlocked ? 0 : 18);
      if (balance > limit) {
         // A balance above what everything left could cost is marked by setting shakeOffsetX to
         // negative infinity.
         BattleScreen.shakeOffsetX = Float.NEGATIVE_INFINITY;
      }
   }

   public static void computeBossTotals() {
      // Totals are kept for bosses 1 to 8; index 0 is never written here. Each boss's cached int
      // array is read at indexes 0 to 4, and the sum is narrowed to short.
      for (int boss = 1; boss < 9; boss++) {
         bossTotals[boss] = (short)(
            ((int[])AppSession.cache.get(BattleScene.constellationNames[boss - 1]))[0]
               + ((int[])AppSession.cache.get(BattleScene.constellationNames[boss - 1]))[1]
               + ((int[])AppSession.cache.get(BattleScene.constellationNames[boss - 1]))[2]
               + ((int[])AppSession.cache.get(BattleScene.constellationNames[boss - 1]))[3]
               + ((int[])AppSession.cache.get(BattleScene.constellationNames[boss - 1]))[4]
         );
      }
   }

   @Override
   public final boolean isRunning() {
      return true;
   }

   @Override
   public final void onSceneTransition(Pointer touch, Pointer delta, boolean dragged, boolean touchDown) {
      byte formCount = maxBossSlots;
      byte spriteCount = failCount;
      GameHost gameHost = resources;
      float sliderCenterX = centerX;
      float sliderWidth = barWidth;
      short[] slots = bossSlots;
      float step = paletteStep;
      Sound scrollSound = coloringButton;
      float startX = paletteStartX;
      // Screen y is flipped so that it grows upward.
      this.rotation = touch.x;
      this.scale = 1422.0F - touch.y;

      // Music and effects volume sliders.
      if (this.currentTab == 3 && this.selectedIndex == 0) {
         if (Geometry.pointInRect(this.rotation, this.scale, 150.0F, 1042.0F, 600.0F, 80.0F)) {
            // The hit area spans x 150 to 750, but only 380 to 640 maps to volume, so touches past
            // either end give 0 or 1. Example: x = 510 gives 0.5. Music plays at half the slider
            // value.
            BattleScreen.musicVolume = Geometry.clampedLerp(380.0F, 640.0F, 0.0F, 1.0F, this.rotation);
            float volume = BattleScreen.musicVolume * 0.5F;
            MediaPlayer player = this.musicPlayer.player;
            if (player != null) {
               player.setVolume(volume, volume);
            }

            // Returning keeps a slider drag from also turning the preview.
            return;
         }

         if (Geometry.pointInRect(this.rotation, this.scale, 150.0F, 1135.0F, 600.0F, 80.0F)) {
            BattleScreen.effectsVolume = Geometry.clampedLerp(380.0F, 640.0F, 0.0F, 1.0F, this.rotation);
            return;
         }
      }

      // Hue, saturation and value sliders.
      if (this.currentTab == 2 && this.mode == 1 && colorChangeUnlocked) {
         float halfStep = this.barStep / 2.0F;
         float top = this.barTop - halfStep;
         float bottom = this.barStep * 2.0F + this.barTop + halfStep;
         if (top < this.scale && this.scale < bottom) {
            // Three rows, each barStep tall, centered on barTop, barTop + barStep and barTop + 2 *
            // barStep.
            int row = (int)Geometry.clampedLerp(top, bottom, 0.0F, 3.0F, this.scale);
            float left = sliderCenterX - sliderWidth / 2.0F;
            float right = sliderWidth / 2.0F + sliderCenterX;
            switch(row) {
               case 0:
                  // Hue runs from 0 to 359, and saturation and value from 0 to 1, the ranges
                  // HSVToColor expects.
                  baseColor[0] = (int)Geometry.clampedLerp(left, right, 0.0F, 359.0F, this.rotation);
                  break;
               case 1:
                  baseColor[1] = Geometry.clampedLerp(left, right, 0.0F, 1.0F, this.rotation);
                  break;
               case 2:
                  // The value slider is ignored while the stroke color is being edited.
                  if (this.activeColors != Vessel.strokeColor) {
                     baseColor[2] = Geometry.clampedLerp(left, right, 0.0F, 1.0F, this.rotation);
                  }
            }

            // activeColors is one of the Vessel color arrays, so writing the converted RGB here
            // changes that color directly.
            int color = android.graphics.Color.HSVToColor(this.baseColor);
            this.activeColors[0] = (float)android.graphics.Color.red(color) / 255.0F;
            this.activeColors[1] = (float)android.graphics.Color.green(color) / 255.0F;
            this.activeColors[2] = (float)android.graphics.Color.blue(color) / 255.0F;
         }
      }

      // Dragging turns the preview.
      if (dragged) {
         // Drags that start over sliders, lists or bar areas don't turn the preview. The y limits
         // differ per tab.
         if (this.currentTab == 1 && 850.0F < this.scale
            || this.currentTab == 2 && this.mode == 1 && (this.scale < 120.0F || 375.0F < this.scale)
            || this.currentTab == 3 && this.selectedIndex == 0 && (this.scale < 120.0F || this.settingsPanelTop - 90.0F < this.scale)
            || this.scale < 120.0F
            || 1000.0F < this.scale) {
            return;
         }

         this.active = false;
         float dx = delta.x;
         float dy = delta.y;
         // Only the larger axis of the drag is kept, so one drag step turns either pitch or yaw,
         // never both.
         if (Math.abs(dx) > Math.abs(dy)) {
            dy = 0.0F;
         } else {
            dx = 0.0F;
         }

         // Pitch moves a fifth of a degree per pixel of vertical drag. It is applied only while
         // the result stays strictly between -90 and 90, so the preview can't tip over the top.
         float pitch = this.currentX - dy / 5.0F;
         if (pitch < 90.0F && pitch > -90.0F) {
            this.currentX = this.currentX - dy / 5.0F;
            if (this.currentX > 360.0F || this.currentX < -360.0F) {
               this.currentX = this.currentX % 360.0F;
            }
         }

         // Yaw follows horizontal drag at a fifth of a degree per pixel, so a dx of 50 turns it 10
         // degrees. The direction reverses when pitch is outside plus or minus 90.
         this.currentAngle = this.currentAngle + (this.currentX < 90.0F && this.currentX > -90.0F ? dx : -dx) / 5.0F;
         if (this.currentAngle > 360.0F || this.currentAngle < -360.0F) {
            this.currentAngle = this.currentAngle % 360.0F;
         }

         // The modulo can leave a negative yaw, so it is shifted into 0 to 360.
         if (this.currentAngle < 0.0F) {
            this.currentAngle += 360.0F;
         }

         // Zeroing these cancels any boss-switch animation in progress, so the drag takes over the
         // pose.
         this.interpProgress = this.fromAngle = this.offsetY2 = this.accelerationY = this.fadeAlpha = this.pathTimer = 0.0F;
         return;
      }

      Sound tapSound = this.audioButton;
      // Consent page shown before the menu is usable.
      if (!touchDown && !AppSession.initialized) {
         if (Geometry.pointInRect(
            this.rotation,
            this.scale,
            this.consentPrivacyX - this.consentPrivacyWidth / 2.0F,
            this.consentPrivacyY - this.consentPrivacyHeight / 2.0F,
            this.consentPrivacyWidth,
            this.consentPrivacyHeight
         )) {
            AndroidLauncher.instance.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://policies.example/privacy")));
            return;
         }

         if (Geometry.pointInRect(
            this.rotation,
            this.scale,
            this.consentTermsX - this.consentTermsWidth / 2.0F,
            this.consentTermsY - this.consentTermsHeight / 2.0F,
            this.consentTermsWidth,
            this.consentTermsHeight
         )) {
            AndroidLauncher.instance.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://policies.example/terms")));
            return;
         }

         if (Geometry.pointInRect(
            this.rotation,
            this.scale,
            this.acceptButtonX - this.acceptButtonWidth / 2.0F,
            this.acceptButtonY - this.acceptButtonHeight / 2.0F,
            this.acceptButtonWidth,
            this.acceptButtonHeight
         )) {
            tapSound.play(BattleScreen.effectsVolume * 0.4F);
            AppSession.initialized = true;
            gameHost.host.initialize();
            return;
         }
      }

      // No other menu touch is handled until the consent is accepted.
      if (!AppSession.initialized) {
         return;
      }

      Sound buySound = this.clickSound;
      float base = this.baseY;
      // The current tab's content handles the touch first, and the tab bar below then sees the
      // same touch.
      switch(this.currentTab) {
         case 0:
            // The play tab responds unless the only slot is empty.
            if (slotCount != 1 || slots[0] != 0) {
               if (!touchDown) {
                  // Level buttons.
                  if (base - 7.5 < this.scale && this.scale < base + 77.5 && 150.0F < this.rotation && this.rotation < 650.0F) {
                     // Five buttons, each 100 wide, starting at x = 150. Example: x = 420 gives
                     // 2.7, which is button 2 and difficulty 3. Difficulty is one-based, and only
                     // buttons below unlockLimit respond.
                     float level = (this.rotation - 150.0F) / 100.0F;
                     this.rotation = level;
                     if ((byte)(int)level < unlockLimit) {
                        byte picked = (byte)(int)(level + 1.0F);
                        if (GameRenderer.difficulty != picked) {
                           GameRenderer.difficulty = picked;
                           this.damage = 1.0F;
                           buySound.playAtPitch(BattleScreen.effectsVolume * 0.5F, 0.9F);
                        }
                     }

                     this.active = false;
                     return;
                  }

                  // Arrows that switch the selected boss.
                  if (this.scale > base - 60.0F
                     && this.scale < 40.0F + base
                     && (
                        this.rotation > 35.0F && this.rotation < 135.0F && selectedBoss > 1
                           || this.rotation > 665.0F && this.rotation < 765.0F && selectedBoss < slotCount + 1 && selectedBoss < 8
                     )) {
                     if (this.rotation > 35.0F && this.rotation < 135.0F) {
                        selectedBoss--;
                     } else {
                        selectedBoss++;
                     }

                     this.swipeSound.play(BattleScreen.effectsVolume * 0.5F);
                     if (selectedBoss > 0 && selectedBoss <= 8) {
                        this.pathTimer = 1.0F;
                        this.interpProgress = 0.0F;
                        this.fadeAlpha = 0.0F;
                        int index = selectedBoss - 1;
                        this.fromAngle = this.anglePresets.positions[index * 2];
                        this.offsetY2 = this.anglePresets.positions[index * 2 + 1];
                        this.accelerationY = this.anglePresets.sizes[index];
                        // Turns the shorter way round. If the target yaw is more than 180 degrees
                        // away, 360 is added to the smaller angle. Example: current 350 and target
                        // 10 give a gap of 340, so the target becomes 370 and the preview turns 20
                        // degrees instead of 340.
                        if (Math.abs(this.offsetY2 - this.currentAngle) > 180.0F) {
                           if (this.offsetY2 < this.currentAngle) {
                              this.offsetY2 += 360.0F;
                           } else {
                              this.currentAngle += 360.0F;
                           }
                        }

                        this.prevAngleX = this.currentX;
                        this.prevAngleY = this.currentAngle;
                        this.accelerationX = this.currentScale;
                        this.active = false;
                     }
                  }
               }

               // Start button.
               if (base - 120.0F < this.scale && this.scale < base - 20.0F && 292.0F < this.rotation && this.rotation < 508.0F) {
                  // An exitTimer of NaN means no exit is counting. A release on the start button
                  // after it was armed starts the timer at 0, and a timer already running isn't
                  // restarted.
                  if (this.active && Float.isNaN(this.exitTimer)) {
                     this.exitTimer = 0.0F;
                  } else if (touchDown) {
                     this.startSound.play(BattleScreen.effectsVolume * 0.5F);
                     this.active = true;
                     fireLocked = false;
                  }
               }
            }
            break;
         case 1:
            if (!touchDown) {
               if (this.scale > base - 210.0F
                  && this.scale < base - 110.0F
                  && (
                     this.rotation > 35.0F && this.rotation < 135.0F && this.bossScrollOffset > 0
                        || this.rotation > 665.0F && this.rotation < 765.0F && this.bossScrollOffset < slotCount - 4
                  )) {
                  // With four or fewer bosses the list doesn't scroll.
                  if (slotCount > 4) {
                     if (this.rotation > 35.0F && this.rotation < 135.0F) {
                        this.bossScrollOffset--;
                     } else {
                        this.bossScrollOffset++;
                     }

                     scrollSound.play(BattleScreen.effectsVolume * 0.5F);
                  }
               } else if (base - 250.0F < this.scale && this.scale < base - 150.0F && 150.0F < this.rotation && this.rotation < 650.0F) {
                  // Gives the cell index in a row of five cells, each 100 wide, from x = 150.
                  // Adding bossScrollOffset gives the boss number, with 0 meaning an empty slot.
                  // Example: offset 2 and x = 380 give 2.3, which is boss 4.
                  this.rotation = (this.rotation - 150.0F) / 100.0F;
                  if ((byte)(int)(this.bossScrollOffset + this.rotation) != 0) {
                     Random random = BattleScene.random;

                     // A boss already placed in another slot swaps places with the current one.
                     for (int i = 0; i < 5; i++) {
                        if (slots[i] == (byte)(int)(this.bossScrollOffset + this.rotation)) {
                           slots[i] = slots[this.ammo];
                           break;
                        }
                     }
                  }

                  float picked = this.bossScrollOffset + this.rotation;
                  byte boss = (byte)(int)picked;
                  // A boss whose total from computeBossTotals is zero can't be placed. Boss 0
                  // always can, and placing it clears the slot.
                  if (boss != 0 && bossTotals[boss] == 0) {
                     return;
                  }

                  // Only bosses up to slotCount can be placed, and picking the boss already in the
                  // slot does nothing.
                  if (picked < slotCount + 1 && slots[this.ammo] != boss) {
                     slots[this.ammo] = (short)boss;
                     buySound.play(BattleScreen.effectsVolume * 0.5F);
                  }
               }
            }
            break;
         case 2:
            if (!touchDown) {
               switch(this.mode) {
                  case 0:
                     if (this.scale > base - 60.0F
                        && this.scale < 40.0F + base
                        && (
                           this.rotation > 35.0F && this.rotation < 135.0F && this.bossShopScroll > 0
                              || this.rotation > 665.0F && this.rotation < 765.0F && this.bossShopScroll < 5
                        )) {
                        if (this.rotation > 35.0F && this.rotation < 135.0F) {
                           this.bossShopScroll--;
                        } else {
                           this.bossShopScroll++;
                        }

                        scrollSound.play(BattleScreen.effectsVolume * 0.5F);
                     } else if (this.scale > base - 60.0F && this.scale < 140.0F + base && this.rotation > 135.0F && this.rotation < 665.0F) {
                        // Shop cells are 133.33 wide from x = 150. The strip from 135 to 150 gives
                        // a small negative value that int casting truncates to cell 0. Example:
                        // bossShopScroll 2 and x = 420 give 2.03, which is item 2.
                        this.rotation = (this.rotation - 150.0F) / 133.33F;
                        float index = this.bossShopScroll + this.rotation;
                        if (index < 10.0F) {
                           // Owned items are equipped at no cost. Others cost 5 coins and are
                           // equipped once bought.
                           if (boughtItems.contains((int)index)) {
                              equippedSlot = (short)(int)(this.bossShopScroll + this.rotation);
                              buySound.play(BattleScreen.effectsVolume * 0.5F);
                           } else if (coins >= 5) {
                              boughtItems.add(Integer.valueOf((int)(this.bossShopScroll + this.rotation)));
                              coins -= 5;
                              // coinLabel is rebuilt after every coin change so the shown balance
                              // matches coins.
                              coinLabel = "" + coins;
                              equippedSlot = (short)(int)(this.bossShopScroll + this.rotation);
                              buySound.play(BattleScreen.effectsVolume * 0.5F);
                           }
                        }
                     }
                     break;
                  case 1:
                     if (colorChangeUnlocked) {
                        float halfSwatch = this.swatchSize / 2.0F;
                        if (this.scale > this.swatchRowY - halfSwatch && this.scale < halfSwatch + this.swatchRowY) {
                           float halfRow = this.swatchSize * 8.0F / 2.0F;
                           // Eight swatches, each swatchSize wide, centered on x = 400.
                           int swatch = (int)Geometry.clampedLerp(400.0F - halfRow, halfRow + 400.0F, 0.0F, 8.0F, this.rotation);
                           // The last palette color can't be chosen for the stroke color.
                           if (swatch == paletteColors.length - 1 && this.activeColors == Vessel.strokeColor) {
                              return;
                           }

                           if (swatch > -1 && swatch < paletteColors.length) {
                              float[] colors = this.activeColors;
                              float[] swatchColor = paletteColors[swatch];
                              // The swatch RGB is copied into the active color array, then
                              // converted to HSV so the sliders show the new color.
                              android.graphics.Color.RGBToHSV(
                                 (int)((colors[0] = swatchColor[0]) * 255.0F),
                                 (int)((colors[1] = swatchColor[1]) * 255.0F),
                                 (int)((colors[2] = swatchColor[2]) * 255.0F),
                                 this.baseColor
                              );
                           }
                        } else {
                           float halfStep = step / 2.0F;
                           if (this.scale > this.paletteY - halfStep
                              && this.scale < this.paletteY + halfStep
                              && this.rotation > startX - halfStep
                              && this.rotation < step * 3.0F + startX + halfStep) {
                              // Chooses which of the four Vessel color arrays the sliders and
                              // swatches edit. paletteEndX moves to the chosen target.
                              int target = (int)Geometry.clampedLerp(100.0F, 550.0F, 0.0F, 4.0F, this.rotation);
                              switch(target) {
                                 case 0:
                                    this.activeColors = Vessel.bodyColor;
                                    this.paletteEndX = startX;
                                    break;
                                 case 1:
                                    this.activeColors = Vessel.strokeColor;
                                    this.paletteEndX = startX + step;
                                    break;
                                 case 2:
                                    this.activeColors = Vessel.accentColor;
                                    this.paletteEndX = step * 2.0F + startX;
                                    break;
                                 case 3:
                                    this.activeColors = Vessel.backgroundColor;
                                    this.paletteEndX = step * 3.0F + startX;
                              }

                              tapSound.play(BattleScreen.effectsVolume * 0.4F);
                              android.graphics.Color.RGBToHSV(
                                 (int)(this.activeColors[0] * 255.0F), (int)(this.activeColors[1] * 255.0F), (int)(this.activeColors[2] * 255.0F), this.baseColor
                              );
                           } else {
                              float halfWidth = this.resetButtonWidth / 2.0F;
                              float halfHeight = this.resetButtonHeight / 2.0F;
                              if (this.resetButtonX - halfWidth < this.rotation
                                 && this.rotation < halfWidth + this.resetButtonX
                                 && this.resetButtonY - halfHeight < this.scale
                                 && this.scale < halfHeight + this.resetButtonY) {
                                 // Restores the default colors.
                                 GameRenderer.setRgba(Vessel.bodyColor, 1.0F, 1.0F, 1.0F, 1.0F);
                                 GameRenderer.setRgba(Vessel.strokeColor, 0.5F, 0.0F, 1.0F, 1.0F);
                                 GameRenderer.setRgba(Vessel.accentColor, 1.0F, 1.0F, 1.0F, 1.0F);
                                 GameRenderer.setRgb(Vessel.backgroundColor, 0.13F, 0.12F, 0.5F);
                                 // Recomputes HSV from whichever array is active so the sliders
                                 // match the restored defaults.
                                 android.graphics.Color.RGBToHSV(
                                    (int)(this.activeColors[0] * 255.0F), (int)(this.activeColors[1] * 255.0F), (int)(this.activeColors[2] * 255.0F), this.baseColor
                                 );
                                 buySound.play(BattleScreen.effectsVolume * 0.5F);
                              }
                           }
                        }
                     } else {
                        float halfWidth = this.unlockButtonWidth / 2.0F;
                        float halfHeight = this.unlockButtonHeight / 2.0F;
                        if (this.unlockButtonX - halfWidth < this.rotation
                           && this.rotation < halfWidth + this.unlockButtonX
                           && this.unlockButtonY - halfHeight < this.scale
                           && this.scale < halfHeight + this.unlockButtonY
                           && 18 <= coins) {
                           colorChangeUnlocked = true;
                           coins -= 18;
                           coinLabel = "" + coins;
                           buySound.play(BattleScreen.effectsVolume * 0.5F);
                        }
                     }
                     break;
                  case 2:
                     if (this.scale > base - 60.0F
                        && this.scale < 40.0F + base
                        && (
                           this.rotation > 35.0F && this.rotation < 135.0F && this.frameIndex > 0
                              || this.rotation > 665.0F && this.rotation < 765.0F && this.frameIndex < formCount - 4
                        )) {
                        if (this.rotation > 35.0F && this.rotation < 135.0F) {
                           this.frameIndex--;
                        } else {
                           this.frameIndex++;
                        }

                        scrollSound.play(BattleScreen.effectsVolume * 0.5F);
                     } else if (this.scale > base - 60.0F && this.scale < 140.0F + base && this.rotation > 135.0F && this.rotation < 665.0F) {
                        this.rotation = (this.rotation - 150.0F) / 133.33F;
                        float index = this.rotation + this.frameIndex;
                        // Each form costs formPrice and can't be bought twice. Scrolling stops at
                        // formCount - 4.
                        if (index < formCount && !FireworkBurst.unlockedForms.contains((int)index) && coins >= formPrice) {
                           coins -= formPrice;
                           coinLabel = "" + coins;
                           FireworkBurst.unlockedForms.add(Integer.valueOf((int)(this.rotation + this.frameIndex)));
                           buySound.play(BattleScreen.effectsVolume * 0.5F);
                        }
                     }
                     break;
                  case 3:
                     if (this.scale > base - 60.0F
                        && this.scale < 40.0F + base
                        && (
                           this.rotation > 35.0F && this.rotation < 135.0F && this.slotScroll > 0
                              || this.rotation > 665.0F && this.rotation < 765.0F && this.slotScroll < spriteCount - 4
                        )) {
                        if (this.rotation > 35.0F && this.rotation < 135.0F) {
                           this.slotScroll--;
                        } else {
                           this.slotScroll++;
                        }

                        scrollSound.play(BattleScreen.effectsVolume * 0.5F);
                     } else if (this.scale > base - 60.0F && this.scale < 140.0F + base && this.rotation > 135.0F && this.rotation < 665.0F) {
                        this.rotation = (this.rotation - 150.0F) / 133.33F;
                        float index = this.rotation + this.slotScroll;
                        // Each sprite costs 1 coin. Indexes stop below failCount.
                        if (index < spriteCount && !GameSprite.spriteIdList.contains((int)index) && coins >= 1) {
                           coins--;
                           coinLabel = "" + coins;
                           GameSprite.spriteIdList.add(Integer.valueOf((int)(this.rotation + this.slotScroll)));
                           buySound.play(BattleScreen.effectsVolume * 0.5F);
                        }
                     }
               }

               // Rewarded ad button.
               if (BattleScreen.frameRate > 60.0F) {
                  float halfWidth = this.adButtonWidth / 2.0F;
                  float halfHeight = this.adButtonHeight / 2.0F;
                  if (this.adButtonX - halfWidth < this.rotation
                     && this.rotation < halfWidth + this.adButtonX
                     && this.normalY - halfHeight < this.scale
                     && this.scale < halfHeight + this.normalY) {
                     AdManager ads = gameHost.host;
                     // canShowAd is cleared before the task is posted, so repeated taps post at
                     // most one task. The task runs on the UI thread, where Android requires UI
                     // work to happen.
                     if (ads.canShowAd) {
                        ads.canShowAd = false;
                        AdLoadTask task = new AdLoadTask(ads, 3);
                        ads.activity.runOnUiThread(task);
                     }
                  }
               }
            }
            break;
         case 3:
            if (!touchDown) {
               if (this.selectedIndex == 0) {
                  if (225.0F < this.rotation && this.rotation < 575.0F && 910.0F < this.scale && this.scale < 990.0F) {
                     AndroidLauncher.instance.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(this.confirmLabel)));
                  }
               } else if (this.selectedIndex == 1) {
                  if (Geometry.pointInRect(
                     this.rotation,
                     this.scale,
                     this.aboutPrivacyX - this.aboutPrivacyWidth / 2.0F,
                     this.aboutPrivacyY - this.aboutPrivacyHeight / 2.0F,
                     this.aboutPrivacyWidth,
                     this.aboutPrivacyHeight
                  )) {
                     AndroidLauncher.instance.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://policies.example/privacy")));
                  } else if (Geometry.pointInRect(
                     this.rotation,
                     this.scale,
                     this.aboutTermsX - this.aboutTermsWidth / 2.0F,
                     this.aboutTermsY - this.aboutTermsHeight / 2.0F,
                     this.aboutTermsWidth,
                     this.aboutTermsHeight
                  )) {
                     AndroidLauncher.instance.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://policies.example/terms")));
                  }
               }

               if (this.developerLinkY - this.developerLinkHeight / 2.0F < this.scale
                  && this.scale < this.developerLinkHeight / 2.0F + this.developerLinkY
                  && this.developerLinkX - this.developerLinkWidth / 2.0F < this.rotation
                  && this.rotation < this.developerLinkWidth / 2.0F + this.developerLinkX) {
                  AndroidLauncher.instance.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio")));
               }
            }
      }

      // Tab bar and back buttons.
      switch(this.currentTab) {
         case 0:
            if (!touchDown
               && slotCount > 0
               && 160.0F + base - 50.0F < this.scale
               && this.scale < 1422.0F
               && 25.0F < this.rotation
               && this.rotation < 245.0F) {
               this.currentTab = 1;
               tapSound.play(BattleScreen.effectsVolume * 0.4F);
            } else if (!touchDown
               && slotCount > 0
               && (slotCount != 1 || slots[0] != 0)
               && base + 160.0F - 50.0F < this.scale
               && this.scale < 1422.0F
               && this.leftX2 - 50.0F < this.rotation
               && this.rotation < this.leftX2 + 50.0F) {
               this.currentTab = 2;
               tapSound.play(BattleScreen.effectsVolume * 0.4F);
            } else if (!touchDown
               && this.cardX - 50.0F < this.rotation
               && this.rotation < this.cardX + 50.0F
               && this.rowY - 50.0F < this.scale
               && this.scale < this.rowY + 50.0F) {
               this.currentTab = 3;
               tapSound.play(BattleScreen.effectsVolume * 0.4F);
            }
            break;
         case 1:
            if (!touchDown
               && 1297.0F < this.scale
               && this.scale < 1422.0F
               && 0.0F < this.rotation
               && this.rotation < 125.0F) {
               this.currentTab = 0;
               tapSound.playAtPitch(BattleScreen.effectsVolume * 0.6F, 0.5F);
               // Leaving the slot tab closes gaps in bossSlots and updates filledSlots.
               compactSlots();
            } else if (!touchDown
               && 1327.0F < this.scale
               && this.scale < 1427.0F
               && 150.0F < this.rotation
               && this.rotation < 650.0F) {
               // Uses the same five-cell layout as the level buttons. Only slots below unlockLimit
               // can be chosen for editing.
               float slot = (this.rotation - 150.0F) / 100.0F;
               if (slot < unlockLimit) {
                  this.ammo = (short)(int)slot;
                  tapSound.play(BattleScreen.effectsVolume * 0.4F);
               }
            }
            break;
         case 2:
            if (!touchDown
               && 1297.0F < this.scale
               && this.scale < 1422.0F
               && 0.0F < this.rotation
               && this.rotation < 125.0F) {
               this.currentTab = 0;
               tapSound.playAtPitch(BattleScreen.effectsVolume * 0.6F, 0.5F);
            } else {
               if (!touchDown
                  && 1297.0F < this.scale
                  && this.scale < 1422.0F
                  && 150.0F < this.rotation
                  && this.rotation < 250.0F) {
                  this.mode = 0;
                  tapSound.play(BattleScreen.effectsVolume * 0.4F);
               } else if (!touchDown
                  && 1297.0F < this.scale
                  && this.scale < 1422.0F
                  && 250.0F < this.rotation
                  && this.rotation < 350.0F) {
                  this.mode = 1;
                  tapSound.play(BattleScreen.effectsVolume * 0.4F);
               } else if (!touchDown
                  && 1297.0F < this.scale
                  && this.scale < 1422.0F
                  && 350.0F < this.rotation
                  && this.rotation < 450.0F) {
                  this.mode = 2;
                  tapSound.play(BattleScreen.effectsVolume * 0.4F);
               }

               // Recomputed on every release in the shop tab that doesn't hit the back button.
               // Mode 1 uses fixed positions; the other modes follow baseY.
               this.highlightY = this.mode == 1 ? 320.0F : base - 330.0F;
               this.normalY = this.mode == 1 ? 450.0F : base - 200.0F;
            }
            break;
         case 3:
            if (!touchDown
               && 1297.0F < this.scale
               && this.scale < 1422.0F
               && 0.0F < this.rotation
               && this.rotation < 125.0F) {
               this.currentTab = 0;
               tapSound.playAtPitch(BattleScreen.effectsVolume * 0.6F, 0.5F);
            } else if (!touchDown
               && 1297.0F < this.scale
               && this.scale < 1422.0F
               && 150.0F < this.rotation
               && this.rotation < 250.0F) {
               this.selectedIndex = 0;
               tapSound.play(BattleScreen.effectsVolume * 0.4F);
            } else if (!touchDown
               && 1297.0F < this.scale
               && this.scale < 1422.0F
               && 250.0F < this.rotation
               && this.rotation < 350.0F) {
               this.selectedIndex = 1;
               tapSound.play(BattleScreen.effectsVolume * 0.4F);
            }
      }

      if (!touchDown) {
         BattleScene stage = BattleScreen.currentStage;
      }
   }
}
