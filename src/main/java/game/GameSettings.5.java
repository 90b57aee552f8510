package game;

import audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import java.util.ArrayList;

// Customisation screen: coin counter, bonus button, item rows, tabs and the colour editor.
public final class GameSettings extends BaseScreen {
    public static final short[] slotTable;
    public static boolean colorChangeUnlocked;
    public static final float[][] colorPalette;
    public static short selectedIcon;
    public static ArrayList boughtItems;
    public static int coins;
    public static String coinLabel;
    public static final String rewardLabel;
    public static float bonusTimer;
    public static float bonusCooldown;
    public static final byte patternPrice;
    public static final byte patternCount;
    public short patternScroll;
    public final float[] quadVertices = new float[20];
    public final String previewText;
    public final String bonusButtonText;
    public final float rowY;
    public final float sliderY;
    public final float sliderCenterX;
    public final float sliderSpacing;
    public final float sliderWidth;
    public final float sliderThickness;
    public final float previewX;
    public final float previewY;
    public final String unlockText;
    public final float swatchSize;
    public final float swatchY;
    public float[] activeColors;
    public final float[] hsvMeters;
    public final float previewBoxX;
    public final float previewBoxY;
    public final float previewBoxWidth;
    public final float previewBoxHeight;
    public final float colorSlotX;
    public final float colorSlotY;
    public final float colorSlotSpacing;
    public float pointerX;
    public short extraScroll;
    public final byte extraCount;
    public short iconScroll;
    public short tab;
    public final float priceY;
    public final String iconPriceText;
    public final String extraPriceText;
    public final float tabY;
    public final float coinsX;
    public final float coinsWidth;
    public final float buttonHeight;
    public float raisedHeaderY;
    public final float bonusButtonX;
    public final float bonusTagX;
    public float headerY;
    public final float bonusButtonWidth;
    public final float bonusTagWidth;
    public final String patternPriceText;
    public final float layoutX;
    public final float layoutY;
    public final TextureRegion circle;
    public final TextureRegion panelCorner;
    public final TextureRegion panelFill;
    public final TextureRegion backArrow;
    public final TextureRegion arrowFill;
    public final TextureRegion arrowShine;
    public final TextureRegion arrowOutline;
    public final TextureRegion checkMark;
    public final TextureRegion previewRing;
    public final TextureRegion previewFrame;
    public final TextureRegion previewCore;
    public final TextureRegion sliderGradient;
    public final TextureRegion sliderKnob;
    public final TextureRegion paletteIcon;
    public final TextureRegion coinIcon;
    public final TextureRegion bonusIcon;
    public final TextureRegion lockIcon;
    public final TextureRegion tabIcons;
    public final TextureRegion iconSheet;
    public final TextureRegion iconDetailSheet;
    public final TextureRegion patternSheet;
    public final Sound rewardSound;

    /**
     * Draws the whole customisation screen once per frame; later calls paint over earlier ones.
     * The delta argument (seconds) only advances the bonus timers. Tabs: 0 icons, 1 colour editor,
     * 2 patterns, 3 extras. The method leaves batch colour, shader and font scale changed.
     */
    public final void drawMenu(float delta) {
        short currentTab = this.tab;
        TextureRegion corner = panelCorner;
        TextureRegion fill = panelFill;
        // The colour tab skips this row panel because it draws its own rounded panel at rowY with
        // a smaller corner radius.
        if (currentTab != 1) {
            drawRoundRect(corner, fill, 400.0F, this.rowY, 730.0F, 260.0F, 250.0F, false);
            batch.setColor(0.125F, 0.0F, 0.25F, 1.0F);
            // The inner fill is 10 smaller in each dimension, leaving a 5-unit outline on every
            // side. The same outline-then-inset pattern repeats throughout this method.
            drawRoundRect(corner, fill, 400.0F, this.rowY, 720.0F, 250.0F, 250.0F, true);
        }

        // Coin counter
        float coinsY = Assets.settings.bonusEnabled && GameData.playTime > 60.0F ? raisedHeaderY : headerY;
        float[] outline = outlineColor;
        batch.setColor(outline[0], outline[1], outline[2], 1.0F);
        // coinsY uses the same condition as the bonus button block, so the counter moves to
        // raisedHeaderY whenever the button occupies headerY. Keep the two conditions identical.
        drawRoundRect(corner, fill, coinsX, coinsY, coinsWidth, buttonHeight, 50.0F, false);
        float[] dark = darkColor;
        batch.setColor(dark[0], dark[1], dark[2], 1.0F);
        float innerWidth = coinsWidth - 10.0F;
        float innerHeight = buttonHeight - 10.0F;
        drawRoundRect(corner, fill, coinsX, coinsY, innerWidth, innerHeight, 50.0F, true);
        String coinText = GameSettings.coinLabel;
        // textX and iconX get identical arguments so the coin icon stays aligned with its label.
        // Change both calls together.
        drawText(coinText, textX(coinsX, coinText, 20.0F, 84.0F), coinsY);
        float[] accent = accentColor;
        batch.setColor(accent[0], accent[1], accent[2], 1.0F);
        TextureRegion circleRegion = circle;
        drawCircle(circleRegion, iconX(coinsX, GameSettings.coinLabel, 20.0F, 84.0F), coinsY, 39.0F);
        batch.setColor(outline[0], outline[1], outline[2], 1.0F);
        drawCircle(this.coinIcon, iconX(coinsX, GameSettings.coinLabel, 20.0F, 84.0F), coinsY, 42.0F);

        // Fading reward notice after a bonus was collected
        if (bonusTimer > 0.0F) {
            float cooldown = GameSettings.bonusCooldown;
            // The cooldown only counts down while the reward notice is showing. The sound plays on
            // the single frame the cooldown reaches or passes zero. For example, 0.5 s at a 1/60 s
            // delta fires on the 30th frame, at half the sound volume.
            if (cooldown > 0.0F && (GameSettings.bonusCooldown = cooldown - delta) <= 0.0F) {
                float volume = GameData.soundVolume * 0.5F;
                rewardSound.play(volume);
            }
            // Clamping at zero stops this block on the next frame and keeps the alpha below from
            // going negative.
            if ((bonusTimer -= delta) < 0.0F) {
                bonusTimer = 0.0F;
            }
            // remap(4, 0, 1, 0, t) gives alpha = t / 4: the notice is opaque at 4 s left, half
            // faded at 2 s, and gone at 0.
            setTextColors(1.0F, 1.0F, 1.0F, Interp.remap(4.0F, 0.0F, 1.0F, 0.0F, bonusTimer), 0.5F, 0.0F, Interp.remap(4.0F, 0.0F, 1.0F, 0.0F, bonusTimer));
            float rewardX = coinsX + 250.0F;
            String reward = GameSettings.rewardLabel;
            drawText(reward, textX(rewardX, reward, 10.0F, 70.0F), coinsY);
            batch.setColor(accent[0], accent[1], accent[2], Interp.remap(4.0F, 0.0F, 1.0F, 0.0F, bonusTimer));
            drawCircle(circleRegion, iconX(coinsX + 250.0F, reward, 10.0F, 70.0F), coinsY, 34.0F);
            batch.setColor(outline[0], outline[1], outline[2], Interp.remap(4.0F, 0.0F, 1.0F, 0.0F, bonusTimer));
            drawCircle(this.coinIcon, iconX(coinsX + 250.0F, reward, 10.0F, 70.0F), coinsY, 35.0F);
            // This restores opaque text colours so later labels are not drawn with the fading
            // alpha.
            setTextColors(1.0F, 1.0F, 1.0F, 1.0F, 0.5F, 0.0F, 1.0F);
        }

        // Pulsing bonus button
        if (Assets.settings.bonusEnabled && GameData.playTime > 60.0F) {
            // The glow alpha follows Anim.wave of wall-clock seconds from System.nanoTime, so the
            // pulse runs independently of delta and frame rate.
            batch.setColor(outline[0], outline[1], outline[2], (float) Anim.wave(System.nanoTime() / 1E09, 6.0, 0.5, 0.5));
            float glowY = headerY;
            float glowWidth = bonusButtonWidth + 30.0F;
            float glowHeight = 30.0F + buttonHeight;
            // The glow is 30 larger in both dimensions, and its corner radius is half its height,
            // which fully rounds its ends.
            drawRoundRect(corner, fill, bonusButtonX, glowY, glowWidth, glowHeight, glowHeight / 2.0F, false);
            batch.setColor(outline[0], outline[1], outline[2], 1.0F);
            drawRoundRect(corner, fill, bonusButtonX, headerY, bonusButtonWidth, buttonHeight, 50.0F, false);
            batch.setColor(dark[0], dark[1], dark[2], 1.0F);
            drawRoundRect(corner, fill, bonusButtonX, headerY, bonusButtonWidth - 10.0F, buttonHeight - 10.0F, 50.0F, true);
            batch.setColor(outline[0], outline[1], outline[2], 1.0F);
            drawRoundRect(corner, fill, bonusTagX, headerY, bonusTagWidth, buttonHeight, 50.0F, false);
            batch.setColor(accent[0], accent[1], accent[2], 1.0F);
            drawRoundRect(corner, fill, bonusTagX, headerY, bonusTagWidth - 10.0F, buttonHeight - 10.0F, 50.0F, false);
            batch.setColor(Anim.blend(1.0F, accent[0], 0.75F, accent[0]), Anim.blend(1.0F, accent[1], 0.75F, accent[1]), Anim.blend(1.0F, accent[2], 0.75F, accent[2]), 1.0F);
            drawRoundRect(corner, fill, bonusTagX, headerY, bonusTagWidth - 20.0F, buttonHeight - 20.0F, 50.0F, true);
            String reward = GameSettings.rewardLabel;
            drawText(reward, textX(200.0F, reward, 10.0F, 70.0F), headerY);
            batch.setColor(accent[0], accent[1], accent[2], 1.0F);
            drawCircle(circleRegion, iconX(200.0F, reward, 10.0F, 70.0F), headerY, 34.0F);
            batch.setColor(outline[0], outline[1], outline[2], 1.0F);
            drawCircle(this.coinIcon, iconX(200.0F, reward, 10.0F, 70.0F), headerY, 35.0F);
            batch.setColor(0.0F, 0.0F, 0.0F, 1.0F);
            setFontScale(0.5F);
            setTextColors(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 1.0F);
            drawText(this.bonusButtonText, textX(bonusTagX, this.bonusButtonText, 20.0F, 70.0F), headerY);
            drawCircle(this.bonusIcon, iconX(bonusTagX, this.bonusButtonText, 20.0F, 70.0F), headerY, 35.0F);
        }

        // Price, owned list and scroll position of the current tab
        short shownTab = this.tab;
        // Per-tab price: icons cost 5, patterns patternPrice, and every other tab 1. priceText and
        // the owned list below are chosen by the same tab test and must stay in step with this.
        byte price;
        if (shownTab == 0) {
            price = 5;
        } else if (shownTab == 2) {
            price = patternPrice;
        } else {
            price = 1;
        }
        String priceText = shownTab == 0 ? iconPriceText : shownTab == 2 ? this.patternPriceText : extraPriceText;
        ArrayList owned;
        if (shownTab == 0) {
            owned = GameSettings.boughtItems;
        } else if (shownTab == 2) {
            owned = PatternStore.owned;
        } else {
            owned = ExtraStore.owned;
        }
        // Scroll is the index of the leftmost visible item, so slot k shows item scroll + k.
        short scroll = shownTab == 0 ? iconScroll : shownTab == 2 ? this.patternScroll : this.extraScroll;
        // The font scale read here is written back after the slot loop, since the price labels are
        // drawn at 0.5.
        float fontScale = Assets.font.getData().n;
        setFontScale(0.5F);
        short rowTab = this.tab;
        float rowTop = this.rowY;
        if (rowTab != 1) {
            // Four slots spaced 126.67 apart from x = 210, giving centres of about 210, 336.67,
            // 463.34 and 590. That row spans 210 to 590, centred on 400.
            for (int slot = 0; slot < 4; slot++) {
                float[] slotOutline = outlineColor;
                batch.setColor(slotOutline[0], slotOutline[1], slotOutline[2], 1.0F);
                float slotX = slot * 126.67F + 210.0F;
                float slotY = rowTop - 50.0F;
                drawRoundRect(corner, fill, slotX, slotY, 130.0F, 130.0F, 40.0F, false);
                batch.setColor(0.0F, 0.0F, 0.0F, 1.0F);
                drawRoundRect(corner, fill, slotX, slotY, 120.0F, 120.0F, 40.0F, true);
                // The owned lists are raw ArrayLists checked with contains(slot + scroll), which
                // boxes an Integer. Entries stored as another boxed type, such as Short or Byte,
                // never compare equal, so that slot would always look unbought.
                if (owned.contains(slot + scroll)) {
                    // On the icon tab, an owned icon other than the selected one shows a plain
                    // accent button. The selected icon, and every owned item on the other tabs,
                    // shows a check mark instead.
                    if (this.tab == 0 && GameSettings.selectedIcon != iconScroll + slot) {
                        batch.setColor(slotOutline[0], slotOutline[1], slotOutline[2], 1.0F);
                        drawRoundRect(corner, fill, slotX, priceY, 120.0F, 75.0F, 40.0F, false);
                        float[] slotAccent = accentColor;
                        batch.setColor(slotAccent[0], slotAccent[1], slotAccent[2], 1.0F);
                        drawRoundRect(corner, fill, slotX, priceY, 110.0F, 65.0F, 40.0F, false);
                        batch.setColor(Anim.blend(1.0F, slotAccent[0], 0.75F, slotAccent[0]), Anim.blend(1.0F, slotAccent[1], 0.75F, slotAccent[1]), Anim.blend(1.0F, slotAccent[2], 0.75F, slotAccent[2]), 1.0F);
                        drawRoundRect(corner, fill, slotX, priceY, 100.0F, 55.0F, 40.0F, true);
                    } else {
                        batch.setColor(slotOutline[0], slotOutline[1], slotOutline[2], 1.0F);
                        drawRoundRect(corner, fill, slotX, priceY, 120.0F, 75.0F, 40.0F, false);
                        float[] slotDark = darkColor;
                        batch.setColor(slotDark[0], slotDark[1], slotDark[2], 1.0F);
                        drawRoundRect(corner, fill, slotX, priceY, 110.0F, 70.0F, 40.0F, false);
                        batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                        drawCircle(checkMark, slotX, priceY, 25.0F);
                    }
                } else if (coins >= price) {
                    batch.setColor(slotOutline[0], slotOutline[1], slotOutline[2], 1.0F);
                    drawRoundRect(corner, fill, slotX, priceY, 120.0F, 75.0F, 40.0F, false);
                    float[] slotAccent = accentColor;
                    batch.setColor(slotAccent[0], slotAccent[1], slotAccent[2], 1.0F);
                    drawRoundRect(corner, fill, slotX, priceY, 110.0F, 65.0F, 40.0F, false);
                    batch.setColor(Anim.blend(1.0F, slotAccent[0], 0.75F, slotAccent[0]), Anim.blend(1.0F, slotAccent[1], 0.75F, slotAccent[1]), Anim.blend(1.0F, slotAccent[2], 0.75F, slotAccent[2]), 1.0F);
                    drawRoundRect(corner, fill, slotX, priceY, 100.0F, 55.0F, 40.0F, true);
                    setTextColors(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 1.0F);
                    drawText(priceText, textX(slotX, priceText, 10.0F, 50.0F), priceY);
                    batch.setColor(0.0F, 0.0F, 0.0F, 1.0F);
                    drawCircle(circleRegion, iconX(slotX, priceText, 10.0F, 50.0F), priceY, 23.0F);
                    batch.setColor(Anim.blend(1.0F, slotAccent[0], 0.75F, slotAccent[0]), Anim.blend(1.0F, slotAccent[1], 0.75F, slotAccent[1]), Anim.blend(1.0F, slotAccent[2], 0.75F, slotAccent[2]), 1.0F);
                    drawCircle(this.coinIcon, iconX(slotX, priceText, 10.0F, 50.0F), priceY, 25.0F);
                } else {
                    setTextColors(1.0F, 1.0F, 1.0F, 1.0F, 0.5F, 0.0F, 1.0F);
                    batch.setColor(slotOutline[0], slotOutline[1], slotOutline[2], 1.0F);
                    drawRoundRect(corner, fill, slotX, priceY, 120.0F, 75.0F, 40.0F, false);
                    float[] slotDark = darkColor;
                    batch.setColor(slotDark[0], slotDark[1], slotDark[2], 1.0F);
                    drawRoundRect(corner, fill, slotX, priceY, 110.0F, 70.0F, 40.0F, false);
                    drawText(priceText, textX(slotX, priceText, 10.0F, 50.0F), priceY);
                    float[] slotAccent = accentColor;
                    batch.setColor(slotAccent[0], slotAccent[1], slotAccent[2], 1.0F);
                    drawCircle(circleRegion, iconX(slotX, priceText, 10.0F, 50.0F), priceY, 23.0F);
                    batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                    drawCircle(this.coinIcon, iconX(slotX, priceText, 10.0F, 50.0F), priceY, 25.0F);
                }
            }
        }
        // This restores the font scale saved before the slot rows.
        setFontScale(fontScale);

        // Tab buttons other than the selected one
        for (int tabIndex = 0; tabIndex < 3; tabIndex++) {
            if (tabIndex != this.tab) {
                float[] tabOutline = outlineColor;
                batch.setColor(tabOutline[0], tabOutline[1], tabOutline[2], 1.0F);
                float tabX = tabIndex * 100 + 200;
                drawCircle(circleRegion, tabX, tabY, 46.2F);
                float[] tabAccent = accentColor;
                batch.setColor(tabAccent[0], tabAccent[1], tabAccent[2], 1.0F);
                drawCircle(circleRegion, tabX, tabY, 41.8F);
                batch.setColor(Anim.blend(1.0F, tabAccent[0], 0.75F, tabAccent[0]), Anim.blend(1.0F, tabAccent[1], 0.75F, tabAccent[1]), Anim.blend(1.0F, tabAccent[2], 0.75F, tabAccent[2]), 1.0F);
                // The tab button discs step down by 4.4 (46.2, 41.8, 37.4), the same ring pattern
                // as the back button.
                drawCircle(circleRegion, tabX, tabY, 37.4F);
            }
        }

        short contentTab = this.tab;
        if (contentTab != 0) {
            if (contentTab == 1) {
                // Colour editor panel
                float[] panelOutline = outlineColor;
                batch.setColor(panelOutline[0], panelOutline[1], panelOutline[2], 1.0F);
                // The editor panel is centred at (400, 890) with an outline 10 larger than the
                // fill drawn just after.
                drawRoundRect(corner, fill, 400.0F, 890.0F, 730.0F, 750.0F, 130.0F, false);
                float[] panelDark = darkColor;
                batch.setColor(panelDark[0], panelDark[1], panelDark[2], 1.0F);
                drawRoundRect(corner, fill, 400.0F, 890.0F, 720.0F, 740.0F, 125.0F, true);

                // Pointer quad joining the panel to the preview box
                float pointerLeft = pointerX - 60.0F;
                // Each corner takes five floats: x, y, packed colour, u, v, giving 4 × 5 = 20
                // entries. The UVs are the four corners of panelFill, so the quad samples the same
                // texture as the rounded panels.
                float[] vertices = this.quadVertices;
                vertices[0] = pointerLeft;
                // Quad y values are written as 1422 minus a layout offset, while the helper calls
                // take layout coordinates directly. With rowTop at 700, the pointerX ± 60 corners
                // sit at 822, the second corner at 782 and the fourth at 542.
                float pointerSideY = vertices[1] = 1422.0F - (rowTop - 100.0F);
                vertices[2] = Color.toFloatBits(1.0F, 1.0F, 1.0F, 1.0F);
                vertices[3] = fill.u;
                vertices[4] = fill.v;
                vertices[5] = pointerX;
                vertices[6] = 1422.0F - (rowTop - 60.0F);
                vertices[7] = Color.toFloatBits(1.0F, 1.0F, 1.0F, 1.0F);
                vertices[8] = fill.u2;
                vertices[9] = fill.v;
                vertices[10] = pointerX + 60.0F;
                vertices[11] = pointerSideY;
                vertices[12] = Color.toFloatBits(1.0F, 1.0F, 1.0F, 1.0F);
                vertices[13] = fill.u2;
                vertices[14] = fill.v2;
                vertices[15] = pointerX;
                vertices[16] = 1422.0F - (rowTop - 180.0F);
                vertices[17] = Color.toFloatBits(1.0F, 1.0F, 1.0F, 1.0F);
                vertices[18] = fill.u;
                vertices[19] = fill.v2;
                batch.i(fill.texture, vertices, vertices.length);

                batch.setColor(panelOutline[0], panelOutline[1], panelOutline[2], 1.0F);
                // The row panel is redrawn here so that it sits above the light pointer quad and
                // below the dark one.
                drawRoundRect(corner, fill, 400.0F, this.rowY, 730.0F, 260.0F, 130.0F, false);
                batch.setColor(panelDark[0], panelDark[1], panelDark[2], 1.0F);
                drawRoundRect(corner, fill, 400.0F, this.rowY, 720.0F, 250.0F, 125.0F, true);
                batch.setColor(panelOutline[0], panelOutline[1], panelOutline[2], 1.0F);
                drawRoundRect(corner, fill, previewX, this.rowY, 210.0F, 210.0F, 130.0F, false);
                batch.setColor(0.0F, 0.0F, 0.0F, 1.0F);
                drawRoundRect(corner, fill, previewX, this.rowY, 200.0F, 200.0F, 125.0F, true);
                batch.setColor(panelOutline[0], panelOutline[1], panelOutline[2], 1.0F);
                // The preview box gets three layers, at +15, +7.5 and exact size, giving two
                // 3.75-unit rings: outline, then accent, then the lighter face.
                float boxOuterWidth = previewBoxWidth + 15.0F;
                float boxOuterHeight = previewBoxHeight + 15.0F;
                drawRoundRect(corner, fill, this.previewBoxX, this.previewBoxY, boxOuterWidth, boxOuterHeight, 100.0F, false);
                float[] panelAccent = accentColor;
                batch.setColor(panelAccent[0], panelAccent[1], panelAccent[2], 1.0F);
                float boxMiddleWidth = previewBoxWidth + 7.5F;
                float boxMiddleHeight = previewBoxHeight + 7.5F;
                drawRoundRect(corner, fill, this.previewBoxX, this.previewBoxY, boxMiddleWidth, boxMiddleHeight, 100.0F, false);
                batch.setColor(Anim.blend(1.0F, panelAccent[0], 0.75F, panelAccent[0]), Anim.blend(1.0F, panelAccent[1], 0.75F, panelAccent[1]), Anim.blend(1.0F, panelAccent[2], 0.75F, panelAccent[2]), 1.0F);
                drawRoundRect(corner, fill, this.previewBoxX, this.previewBoxY, previewBoxWidth, previewBoxHeight, 100.0F, true);
                // The preview text is drawn at 0.45 scale, then the scale is set to 0.8125 for the
                // rest of the editor. The earlier scale is not restored.
                setFontScale(0.45F);
                setTextColors(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 1.0F);
                float boxX = this.previewBoxX;
                float boxY = this.previewBoxY;
                drawText(this.previewText, boxX, boxY);
                setFontScale(0.8125F);

                // Inner, darker pointer quad
                vertices[0] = pointerX - 60.0F;
                float innerSideY = vertices[1] = 1422.0F - (rowTop - 90.0F);
                vertices[2] = Color.toFloatBits(panelDark[0], panelDark[1], panelDark[2], 1.0F);
                vertices[3] = fill.u;
                vertices[4] = fill.v;
                vertices[5] = pointerX;
                vertices[6] = 1422.0F - (rowTop - 40.0F);
                vertices[7] = Color.toFloatBits(panelDark[0], panelDark[1], panelDark[2], 1.0F);
                vertices[8] = fill.u2;
                vertices[9] = fill.v;
                vertices[10] = pointerX + 60.0F;
                vertices[11] = innerSideY;
                vertices[12] = Color.toFloatBits(panelDark[0], panelDark[1], panelDark[2], 1.0F);
                vertices[13] = fill.u2;
                vertices[14] = fill.v2;
                vertices[15] = pointerX;
                vertices[16] = 1422.0F - (rowTop - 170.0F);
                vertices[17] = Color.toFloatBits(panelDark[0], panelDark[1], panelDark[2], 1.0F);
                vertices[18] = fill.u;
                vertices[19] = fill.v2;
                batch.i(fill.texture, vertices, vertices.length);

                // The four player colour slots
                batch.setColor(panelOutline[0], panelOutline[1], panelOutline[2], 1.0F);
                float slotRowY = this.colorSlotY;
                // The four colour slots sit at colorSlotX + k × colorSlotSpacing for k = 0 to 3.
                // Each gets a 46.2 outline disc, then a 42.5 disc in primary, secondary, tertiary
                // and quaternary order.
                drawCircle(circleRegion, colorSlotX, slotRowY, 46.2F);
                drawCircle(circleRegion, colorSlotX + colorSlotSpacing, this.colorSlotY, 46.2F);
                drawCircle(circleRegion, colorSlotSpacing * 2.0F + colorSlotX, this.colorSlotY, 46.2F);
                drawCircle(circleRegion, colorSlotSpacing * 3.0F + colorSlotX, this.colorSlotY, 46.2F);
                float[] firstColor = PlayerColors.primary;
                batch.setColor(firstColor[0], firstColor[1], firstColor[2], 1.0F);
                float firstSlotY = this.colorSlotY;
                drawCircle(circleRegion, colorSlotX, firstSlotY, 42.5F);
                float[] secondColor = PlayerColors.secondary;
                batch.setColor(secondColor[0], secondColor[1], secondColor[2], 1.0F);
                drawCircle(circleRegion, colorSlotX + colorSlotSpacing, this.colorSlotY, 42.5F);
                float[] thirdColor = PlayerColors.tertiary;
                batch.setColor(thirdColor[0], thirdColor[1], thirdColor[2], 1.0F);
                drawCircle(circleRegion, colorSlotSpacing * 2.0F + colorSlotX, this.colorSlotY, 42.5F);
                float[] fourthColor = PlayerColors.quaternary;
                batch.setColor(fourthColor[0], fourthColor[1], fourthColor[2], 1.0F);
                drawCircle(circleRegion, colorSlotSpacing * 3.0F + colorSlotX, this.colorSlotY, 42.5F);
                batch.setColor(panelOutline[0], panelOutline[1], panelOutline[2], 1.0F);

                // Palette swatches
                int swatch = 0;
                while (true) {
                    float[][] palette = GameSettings.colorPalette;
                    if (swatch >= palette.length) {
                        break;
                    }
                    float[] swatchOutline = outlineColor;
                    batch.setColor(swatchOutline[0], swatchOutline[1], swatchOutline[2], 1.0F);
                    float size = this.swatchSize;
                    float radius = size / 2.0F;
                    // Only the column comes from the index (swatch % 8); every swatch shares
                    // swatchY.
                    float column = swatch % 8;
                    // The row of eight is centred on x = 400: x = 400 − 4 × size + size / 2 +
                    // column × size. With size 80 the centres run from 120 to 680.
                    drawCircle(circleRegion, size * column + (400.0F - 8.0F * size / 2.0F + radius), swatchY, radius);
                    float[] swatchColor = palette[swatch];
                    batch.setColor(swatchColor[0], swatchColor[1], swatchColor[2], 1.0F);
                    float innerSize = this.swatchSize;
                    float innerRadius = innerSize / 2.0F;
                    // The colour disc is 90 % of the outline radius, leaving a thin ring.
                    drawCircle(circleRegion, column * innerSize + (400.0F - 8.0F * innerSize / 2.0F + innerRadius), swatchY, innerRadius * 0.9F);
                    swatch++;
                }

                // Hue, saturation and value sliders
                batch.setColor(0.5F, 0.5F, 0.5F, 1.0F);
                float halfWidth = this.sliderWidth / 2.0F;
                // Tracks are 1.5 % wider and 10 % thicker than the bars, so a grey border shows
                // around each bar. Three tracks are spaced sliderSpacing apart, starting at
                // sliderY.
                float trackHalf = 1.015F * halfWidth;
                float centerX = this.sliderCenterX;
                float trackThickness = this.sliderThickness * 1.1F;
                float firstY = this.sliderY;
                float trackLeft = centerX - trackHalf;
                float trackRight = trackHalf + centerX;
                drawLine(fill, trackLeft, firstY, trackRight, firstY, trackThickness);
                float topY = this.sliderY;
                float secondY = topY + sliderSpacing;
                drawLine(fill, trackLeft, secondY, trackRight, secondY, this.sliderThickness * 1.1F);
                float thirdY = sliderSpacing * 2.0F + topY;
                drawLine(fill, trackLeft, thirdY, trackRight, thirdY, this.sliderThickness * 1.1F);
                // The top bar is drawn with gradientShader, tinted by the current value and
                // saturation. The shader must be switched back to defaultShader before the
                // sliderGradient bars.
                useShader(gradientShader);
                gradientShader.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                float value = this.hsvMeters[2];
                float[] tint = tmpColor;
                setRgba(tint, value, value, value, 1.0F);
                float[] hsv = this.hsvMeters;
                setTint(tint, 1.0F - hsv[1] * hsv[2], false);
                TextureRegion white = whitePixel;
                float barLeft = centerX - halfWidth;
                float barRight = halfWidth + centerX;
                float thickness = this.sliderThickness;
                float barY = this.sliderY;
                drawLine(white, barLeft, barY, barRight, barY, thickness);
                useShader(defaultShader);
                // The middle bar is drawn with the saturation-0 colour first. The saturation-1
                // colour is then drawn with the end points swapped, which reverses the gradient's
                // direction along the bar.
                setHsv(hsv[0], 0.0F, hsv[2]);
                drawLine(sliderGradient, barLeft, topY + sliderSpacing, barRight, topY + sliderSpacing, this.sliderThickness);
                drawLine(sliderGradient, barLeft, topY + sliderSpacing, barRight, topY + sliderSpacing, this.sliderThickness);
                drawLine(sliderGradient, barLeft, topY + sliderSpacing, barRight, topY + sliderSpacing, this.sliderThickness);
                setHsv(hsv[0], 1.0F, hsv[2]);
                drawLine(sliderGradient, barRight, topY + sliderSpacing, barLeft, topY + sliderSpacing, this.sliderThickness);
                // The bottom bar uses the same trick: black one way, then full value at the
                // current hue and saturation with the ends swapped.
                batch.setColor(0.0F, 0.0F, 0.0F, 1.0F);
                drawLine(sliderGradient, barLeft, sliderSpacing * 2.0F + topY, barRight, sliderSpacing * 2.0F + topY, this.sliderThickness);
                drawLine(sliderGradient, barLeft, sliderSpacing * 2.0F + topY, barRight, sliderSpacing * 2.0F + topY, this.sliderThickness);
                drawLine(sliderGradient, barLeft, sliderSpacing * 2.0F + topY, barRight, sliderSpacing * 2.0F + topY, this.sliderThickness);
                setHsv(hsv[0], hsv[1], 1.0F);
                drawLine(sliderGradient, barRight, sliderSpacing * 2.0F + topY, barLeft, sliderSpacing * 2.0F + topY, this.sliderThickness);

                float[] shownColors = this.activeColors;
                float[] secondaryColor = PlayerColors.secondary;
                // This is a reference comparison, so activeColors must hold the very array in
                // PlayerColors.secondary, not a copy of it. While it does, the value slider and
                // the eighth swatch (column 7) get a lock icon.
                if (shownColors == secondaryColor) {
                    batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                    drawCircle(this.lockIcon, 400.0F, sliderSpacing * 2.0F + topY, 24.0F);
                    float lastSize = this.swatchSize;
                    drawCircle(this.lockIcon, lastSize * 7.0F + (lastSize / 2.0F + (400.0F - 8.0F * lastSize / 2.0F)), swatchY, 24.0F);
                }

                // Slider knobs
                float[] knobOutline = outlineColor;
                batch.setColor(knobOutline[0], knobOutline[1], knobOutline[2], 1.0F);
                TextureRegion knob = sliderKnob;
                // Hue maps 0 to 360 across the bar; saturation and value map 0 to 1. A hue of 180
                // puts the knob at the bar's centre.
                float hueX = Interp.remap(0.0F, 360.0F, barLeft, barRight, this.hsvMeters[0]);
                // Knobs sit 20 above their track. Each of the three layers is shifted one unit
                // further (−5, −6, −7), which gives the offset shading.
                float knobY = topY - 20.0F;
                drawCircle(knob, hueX, knobY - 5.0F, 24.0F);
                float[] knobAccent = accentColor;
                batch.setColor(knobAccent[0], knobAccent[1], knobAccent[2], 1.0F);
                drawCircle(sliderKnob, Interp.remap(0.0F, 360.0F, barLeft, barRight, this.hsvMeters[0]), knobY - 6.0F, 16.0F);
                batch.setColor(Anim.blend(1.0F, knobAccent[0], 0.75F, knobAccent[0]), Anim.blend(1.0F, knobAccent[1], 0.75F, knobAccent[1]), Anim.blend(1.0F, knobAccent[2], 0.75F, knobAccent[2]), 1.0F);
                drawCircle(sliderKnob, Interp.remap(0.0F, 360.0F, barLeft, barRight, this.hsvMeters[0]), knobY - 7.0F, 8.0F);
                batch.setColor(knobOutline[0], knobOutline[1], knobOutline[2], 1.0F);
                drawCircle(sliderKnob, Interp.remap(0.0F, 1.0F, barLeft, barRight, this.hsvMeters[1]), sliderSpacing + knobY - 5.0F, 24.0F);
                batch.setColor(knobAccent[0], knobAccent[1], knobAccent[2], 1.0F);
                drawCircle(sliderKnob, Interp.remap(0.0F, 1.0F, barLeft, barRight, this.hsvMeters[1]), sliderSpacing + knobY - 6.0F, 16.0F);
                batch.setColor(Anim.blend(1.0F, knobAccent[0], 0.75F, knobAccent[0]), Anim.blend(1.0F, knobAccent[1], 0.75F, knobAccent[1]), Anim.blend(1.0F, knobAccent[2], 0.75F, knobAccent[2]), 1.0F);
                drawCircle(sliderKnob, Interp.remap(0.0F, 1.0F, barLeft, barRight, this.hsvMeters[1]), sliderSpacing + knobY - 7.0F, 8.0F);
                batch.setColor(knobOutline[0], knobOutline[1], knobOutline[2], 1.0F);
                drawCircle(sliderKnob, Interp.remap(0.0F, 1.0F, barLeft, barRight, this.hsvMeters[2]), sliderSpacing * 2.0F + knobY - 5.0F, 24.0F);
                // This branch uses the same reference test: while the secondary colour is edited,
                // the value knob is drawn dark and without its highlight layer.
                if (this.activeColors != secondaryColor) {
                    batch.setColor(knobAccent[0], knobAccent[1], knobAccent[2], 1.0F);
                    drawCircle(sliderKnob, Interp.remap(0.0F, 1.0F, barLeft, barRight, this.hsvMeters[2]), sliderSpacing * 2.0F + knobY - 6.0F, 16.0F);
                    batch.setColor(Anim.blend(1.0F, knobAccent[0], 0.75F, knobAccent[0]), Anim.blend(1.0F, knobAccent[1], 0.75F, knobAccent[1]), Anim.blend(1.0F, knobAccent[2], 0.75F, knobAccent[2]), 1.0F);
                    drawCircle(sliderKnob, Interp.remap(0.0F, 1.0F, barLeft, barRight, this.hsvMeters[2]), sliderSpacing * 2.0F + knobY - 7.0F, 8.0F);
                } else {
                    float[] knobDark = darkColor;
                    batch.setColor(knobDark[0], knobDark[1], knobDark[2], 1.0F);
                    drawCircle(sliderKnob, Interp.remap(0.0F, 1.0F, barLeft, barRight, this.hsvMeters[2]), sliderSpacing * 2.0F + knobY - 6.0F, 16.0F);
                }

                // Preview of the player's look
                batch.setColor(secondaryColor[0], secondaryColor[1], secondaryColor[2], 1.0F);
                // Preview layers: ring and frame in the secondary colour, core in primary, icon in
                // tertiary, and icon detail in quaternary.
                drawCircle(previewRing, previewX, previewY + 20.0F, 75.0F);
                batch.setColor(secondaryColor[0], secondaryColor[1], secondaryColor[2], 1.0F);
                drawScaled(previewFrame, previewX, previewY - 50.0F, 0.6F, 0.6F);
                float[] coreColor = PlayerColors.primary;
                batch.setColor(coreColor[0], coreColor[1], coreColor[2], 1.0F);
                drawScaled(previewCore, previewX, previewY - 50.0F, 0.5F, 0.5F);
                useShader(iconShader);
                float[] iconBaseColor = PlayerColors.tertiary;
                batch.setColor(iconBaseColor[0], iconBaseColor[1], iconBaseColor[2], 1.0F);
                // The icon sheets are grids of 100 × 100 cells, ten per row. Icon 23 maps to
                // column 3, row 2, a region at (300, 200). setRegion changes the shared region, so
                // every draw from these sheets sets it first.
                iconSheet.setRegion(GameSettings.selectedIcon % 10 * 100, GameSettings.selectedIcon / 10 * 100, 100, 100);
                drawCircle(iconSheet, previewX, previewY + 20.0F, 40.0F);
                float[] iconDetailColor = PlayerColors.quaternary;
                batch.setColor(iconDetailColor[0], iconDetailColor[1], iconDetailColor[2], 1.0F);
                iconDetailSheet.setRegion(GameSettings.selectedIcon % 10 * 100, GameSettings.selectedIcon / 10 * 100, 100, 100);
                drawCircle(iconDetailSheet, previewX, previewY + 20.0F, 40.0F);
                useShader(defaultShader);

                // Locked overlay with the unlock button
                if (!GameSettings.colorChangeUnlocked) {
                    batch.setColor(0.0F, 0.0F, 0.0F, 0.5F);
                    // The 50 % black veil has the same geometry as the editor's inner panel, so it
                    // dims exactly that area.
                    drawRoundRect(corner, fill, 400.0F, 890.0F, 720.0F, 740.0F, 125.0F, true);
                    setFontScale(0.8F);
                    // The unlock button is drawn as affordable from 18 coins; below that it is
                    // dark with greyed text.
                    if (coins >= 18) {
                        batch.setColor(knobOutline[0], knobOutline[1], knobOutline[2], 1.0F);
                        drawRoundRect(corner, fill, 400.0F, 890.0F, 240.0F, 150.0F, 40.0F, false);
                        batch.setColor(knobAccent[0], knobAccent[1], knobAccent[2], 1.0F);
                        drawRoundRect(corner, fill, 400.0F, 890.0F, 230.0F, 140.0F, 35.0F, false);
                        batch.setColor(Anim.blend(1.0F, knobAccent[0], 0.75F, knobAccent[0]), Anim.blend(1.0F, knobAccent[1], 0.75F, knobAccent[1]), Anim.blend(1.0F, knobAccent[2], 0.75F, knobAccent[2]), 1.0F);
                        drawRoundRect(corner, fill, 400.0F, 890.0F, 220.0F, 130.0F, 30.0F, true);
                        String unlock = this.unlockText;
                        drawText(unlock, textX(400.0F, unlock, 10.0F, 80.0F), 890.0F);
                        batch.setColor(0.0F, 0.0F, 0.0F, 1.0F);
                        drawCircle(circleRegion, iconX(400.0F, this.unlockText, 10.0F, 80.0F), 890.0F, 36.0F);
                        batch.setColor(Anim.blend(1.0F, knobAccent[0], 0.75F, knobAccent[0]), Anim.blend(1.0F, knobAccent[1], 0.75F, knobAccent[1]), Anim.blend(1.0F, knobAccent[2], 0.75F, knobAccent[2]), 1.0F);
                        drawCircle(this.coinIcon, iconX(400.0F, this.unlockText, 10.0F, 80.0F), 890.0F, 38.0F);
                    } else {
                        batch.setColor(knobOutline[0], knobOutline[1], knobOutline[2], 1.0F);
                        drawRoundRect(corner, fill, 400.0F, 890.0F, 240.0F, 150.0F, 40.0F, false);
                        float[] lockedDark = darkColor;
                        batch.setColor(lockedDark[0], lockedDark[1], lockedDark[2], 1.0F);
                        drawRoundRect(corner, fill, 400.0F, 890.0F, 230.0F, 140.0F, 40.0F, true);
                        setTextColors(1.0F, 1.0F, 1.0F, 1.0F, 0.5F, 0.0F, 1.0F);
                        String unlock = this.unlockText;
                        drawText(unlock, textX(400.0F, unlock, 10.0F, 80.0F), 890.0F);
                        batch.setColor(knobAccent[0], knobAccent[1], knobAccent[2], 1.0F);
                        drawCircle(circleRegion, iconX(400.0F, this.unlockText, 10.0F, 80.0F), 890.0F, 36.0F);
                        batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                        drawCircle(this.coinIcon, iconX(400.0F, this.unlockText, 10.0F, 80.0F), 890.0F, 40.0F);
                    }
                }

                // Tab icons row
                batch.setColor(0.0F, 0.0F, 0.0F, 1.0F);
                iconSheet.setRegion(GameSettings.selectedIcon % 10 * 100, GameSettings.selectedIcon / 10 * 100, 100, 100);
                // The tab icon row sits 210 below rowTop. Icons are at x = 200, the palette at 300
                // and the third tab at 400, which match the tab button positions.
                float tabRowY = rowTop + 210.0F;
                drawCircle(iconSheet, 200.0F, tabRowY, 35.0F);
                batch.setColor(Anim.blend(1.0F, knobAccent[0], 0.75F, knobAccent[0]), Anim.blend(1.0F, knobAccent[1], 0.75F, knobAccent[1]), Anim.blend(1.0F, knobAccent[2], 0.75F, knobAccent[2]), 1.0F);
                iconDetailSheet.setRegion(GameSettings.selectedIcon % 10 * 100, GameSettings.selectedIcon / 10 * 100, 100, 100);
                drawCircle(iconDetailSheet, 200.0F, tabRowY, 35.0F);
                batch.setColor(0.0F, 0.0F, 0.0F, 1.0F);
                tabIcons.setRegion(100, 0, 100, 100);
                drawScaled(tabIcons, 400.0F, tabRowY, 0.75F, 0.75F);
                batch.setColor(knobOutline[0], knobOutline[1], knobOutline[2], 1.0F);
                drawCircle(circleRegion, 300.0F, tabRowY, 46.2F);
                // The selected tab gets a dark disc, in the same colour as the row panel fill,
                // instead of a raised accent button.
                batch.setColor(0.125F, 0.0F, 0.25F, 1.0F);
                drawCircle(circleRegion, 300.0F, tabRowY, 42.5F);
                batch.setColor(knobOutline[0], knobOutline[1], knobOutline[2], 1.0F);
                drawScaled(paletteIcon, 300.0F, tabRowY, 0.8F, 0.8F);
            } else if (contentTab != 2) {
                if (contentTab == 3) {
                    useShader(iconShader);
                    batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                    if (this.extraCount > 0) {
                        throw null;
                    }
                    useShader(defaultShader);

                    // Left scroll arrow
                    if (this.extraScroll == 0) {
                        float[] arrowColor = outlineColor;
                        batch.setColor(arrowColor[0], arrowColor[1], arrowColor[2], 1.0F);
                        drawScaled(arrowOutline, 96.0F, rowTop - 10.0F, -0.6F, 0.6F);
                    } else {
                        float[] arrowColor = outlineColor;
                        batch.setColor(arrowColor[0], arrowColor[1], arrowColor[2], 1.0F);
                        float arrowX = (float) Anim.wave(System.nanoTime() / 1E09, 3.0, -10.0, 96.0);
                        float arrowY = rowTop - 10.0F;
                        drawScaled(arrowOutline, arrowX, arrowY, -0.6F, 0.6F);
                        float[] arrowAccent = accentColor;
                        batch.setColor(arrowAccent[0], arrowAccent[1], arrowAccent[2], 1.0F);
                        drawScaled(arrowFill, (float) Anim.wave(System.nanoTime() / 1E09, 3.0, -10.0, 96.0), arrowY, -0.6F, 0.6F);
                        batch.setColor(Anim.blend(1.0F, arrowAccent[0], 0.75F, arrowAccent[0]), Anim.blend(1.0F, arrowAccent[1], 0.75F, arrowAccent[1]), Anim.blend(1.0F, arrowAccent[2], 0.75F, arrowAccent[2]), 1.0F);
                        drawScaled(arrowShine, (float) Anim.wave(System.nanoTime() / 1E09, 3.0, -10.0, 96.0), arrowY, -0.6F, 0.6F);
                    }

                    // Right scroll arrow
                    float[] extraOutline = outlineColor;
                    batch.setColor(extraOutline[0], extraOutline[1], extraOutline[2], 1.0F);
                    short shownScroll = this.extraScroll;
                    byte itemCount = this.extraCount;
                    // The right arrow animates unless the last four items are already showing
                    // (scroll == count − 4) or there are fewer than four items. With 10 items, it
                    // stops at scroll 6.
                    if (shownScroll != itemCount - 4 && itemCount >= 4) {
                        batch.setColor(extraOutline[0], extraOutline[1], extraOutline[2], 1.0F);
                        float arrowX = (float) Anim.wave(System.nanoTime() / 1E09, 3.0, 10.0, 704.0);
                        float arrowY = rowTop - 10.0F;
                        drawScaled(arrowOutline, arrowX, arrowY, 0.6F, 0.6F);
                        float[] arrowAccent = accentColor;
                        batch.setColor(arrowAccent[0], arrowAccent[1], arrowAccent[2], 1.0F);
                        drawScaled(arrowFill, (float) Anim.wave(System.nanoTime() / 1E09, 3.0, 10.0, 704.0), arrowY, 0.6F, 0.6F);
                        batch.setColor(Anim.blend(1.0F, arrowAccent[0], 0.75F, arrowAccent[0]), Anim.blend(1.0F, arrowAccent[1], 0.75F, arrowAccent[1]), Anim.blend(1.0F, arrowAccent[2], 0.75F, arrowAccent[2]), 1.0F);
                        drawScaled(arrowShine, (float) Anim.wave(System.nanoTime() / 1E09, 3.0, 10.0, 704.0), arrowY, 0.6F, 0.6F);
                    } else {
                        drawScaled(arrowOutline, 704.0F, rowTop - 10.0F, 0.6F, 0.6F);
                    }

                    // Tab icons row
                    batch.setColor(0.0F, 0.0F, 0.0F, 1.0F);
                    iconSheet.setRegion(GameSettings.selectedIcon % 10 * 100, GameSettings.selectedIcon / 10 * 100, 100, 100);
                    float tabRowY = rowTop + 210.0F;
                    drawCircle(iconSheet, 200.0F, tabRowY, 35.0F);
                    float[] rowAccent = accentColor;
                    batch.setColor(Anim.blend(1.0F, rowAccent[0], 0.75F, rowAccent[0]), Anim.blend(1.0F, rowAccent[1], 0.75F, rowAccent[1]), Anim.blend(1.0F, rowAccent[2], 0.75F, rowAccent[2]), 1.0F);
                    iconDetailSheet.setRegion(GameSettings.selectedIcon % 10 * 100, GameSettings.selectedIcon / 10 * 100, 100, 100);
                    drawCircle(iconDetailSheet, 200.0F, tabRowY, 35.0F);
                    drawScaled(paletteIcon, 300.0F, tabRowY, 0.8F, 0.8F);
                    batch.setColor(0.0F, 0.0F, 0.0F, 1.0F);
                    tabIcons.setRegion(100, 0, 100, 100);
                    drawScaled(tabIcons, 500.0F, tabRowY, 0.75F, 0.75F);
                    batch.setColor(extraOutline[0], extraOutline[1], extraOutline[2], 1.0F);
                    drawCircle(circleRegion, 400.0F, tabRowY, 46.2F);
                    batch.setColor(0.125F, 0.0F, 0.25F, 1.0F);
                    drawCircle(circleRegion, 400.0F, tabRowY, 42.5F);
                    batch.setColor(extraOutline[0], extraOutline[1], extraOutline[2], 1.0F);
                }
            } else {
                // Pattern tab
                useShader(patternShader);
                // The pattern shader is fed the primary and secondary colours, so the previews
                // follow the player's current colours.
                setPatternColors(PlayerColors.primary, PlayerColors.secondary);
                // This loop stops at patternCount, so fewer than four patterns leave the remaining
                // slots empty.
                for (int slot = 0; slot < 4 && slot < GameSettings.patternCount; slot++) {
                    batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                    int pattern = this.patternScroll + slot;
                    patternSheet.setRegion(pattern % 10 * 100, pattern / 10 * 100, 100, 100);
                    drawScaled(patternSheet, slot * 126.67F + 210.0F, rowTop - 50.0F, 1.1F, 1.1F);
                }
                useShader(defaultShader);
                batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);

                // Left scroll arrow
                if (this.patternScroll == 0) {
                    float[] arrowColor = outlineColor;
                    batch.setColor(arrowColor[0], arrowColor[1], arrowColor[2], 1.0F);
                    drawScaled(arrowOutline, 96.0F, rowTop - 10.0F, -0.6F, 0.6F);
                } else {
                    float[] arrowColor = outlineColor;
                    batch.setColor(arrowColor[0], arrowColor[1], arrowColor[2], 1.0F);
                    float arrowX = (float) Anim.wave(System.nanoTime() / 1E09, 3.0, -10.0, 96.0);
                    float arrowY = rowTop - 10.0F;
                    drawScaled(arrowOutline, arrowX, arrowY, -0.6F, 0.6F);
                    float[] arrowAccent = accentColor;
                    batch.setColor(arrowAccent[0], arrowAccent[1], arrowAccent[2], 1.0F);
                    drawScaled(arrowFill, (float) Anim.wave(System.nanoTime() / 1E09, 3.0, -10.0, 96.0), arrowY, -0.6F, 0.6F);
                    batch.setColor(Anim.blend(1.0F, arrowAccent[0], 0.75F, arrowAccent[0]), Anim.blend(1.0F, arrowAccent[1], 0.75F, arrowAccent[1]), Anim.blend(1.0F, arrowAccent[2], 0.75F, arrowAccent[2]), 1.0F);
                    drawScaled(arrowShine, (float) Anim.wave(System.nanoTime() / 1E09, 3.0, -10.0, 96.0), arrowY, -0.6F, 0.6F);
                }

                // Right scroll arrow
                float[] patternOutline = outlineColor;
                batch.setColor(patternOutline[0], patternOutline[1], patternOutline[2], 1.0F);
                short shownScroll = this.patternScroll;
                byte itemCount = GameSettings.patternCount;
                if (shownScroll != itemCount - 4 && itemCount >= 4) {
                    batch.setColor(patternOutline[0], patternOutline[1], patternOutline[2], 1.0F);
                    float arrowX = (float) Anim.wave(System.nanoTime() / 1E09, 3.0, 10.0, 704.0);
                    float arrowY = rowTop - 10.0F;
                    drawScaled(arrowOutline, arrowX, arrowY, 0.6F, 0.6F);
                    float[] arrowAccent = accentColor;
                    batch.setColor(arrowAccent[0], arrowAccent[1], arrowAccent[2], 1.0F);
                    drawScaled(arrowFill, (float) Anim.wave(System.nanoTime() / 1E09, 3.0, 10.0, 704.0), arrowY, 0.6F, 0.6F);
                    batch.setColor(Anim.blend(1.0F, arrowAccent[0], 0.75F, arrowAccent[0]), Anim.blend(1.0F, arrowAccent[1], 0.75F, arrowAccent[1]), Anim.blend(1.0F, arrowAccent[2], 0.75F, arrowAccent[2]), 1.0F);
                    drawScaled(arrowShine, (float) Anim.wave(System.nanoTime() / 1E09, 3.0, 10.0, 704.0), arrowY, 0.6F, 0.6F);
                } else {
                    drawScaled(arrowOutline, 704.0F, rowTop - 10.0F, 0.6F, 0.6F);
                }

                // Tab icons row
                batch.setColor(0.0F, 0.0F, 0.0F, 1.0F);
                float tabRowY = rowTop + 210.0F;
                drawScaled(paletteIcon, 300.0F, tabRowY, 0.8F, 0.8F);
                iconSheet.setRegion(GameSettings.selectedIcon % 10 * 100, GameSettings.selectedIcon / 10 * 100, 100, 100);
                drawCircle(iconSheet, 200.0F, tabRowY, 35.0F);
                float[] rowAccent = accentColor;
                batch.setColor(Anim.blend(1.0F, rowAccent[0], 0.75F, rowAccent[0]), Anim.blend(1.0F, rowAccent[1], 0.75F, rowAccent[1]), Anim.blend(1.0F, rowAccent[2], 0.75F, rowAccent[2]), 1.0F);
                iconDetailSheet.setRegion(GameSettings.selectedIcon % 10 * 100, GameSettings.selectedIcon / 10 * 100, 100, 100);
                drawCircle(iconDetailSheet, 200.0F, tabRowY, 35.0F);
                batch.setColor(patternOutline[0], patternOutline[1], patternOutline[2], 1.0F);
                drawCircle(circleRegion, 400.0F, tabRowY, 46.2F);
                batch.setColor(0.125F, 0.0F, 0.25F, 1.0F);
                drawCircle(circleRegion, 400.0F, tabRowY, 42.5F);
                batch.setColor(patternOutline[0], patternOutline[1], patternOutline[2], 1.0F);
                tabIcons.setRegion(100, 0, 100, 100);
                drawScaled(tabIcons, 400.0F, tabRowY, 0.75F, 0.75F);
            }
        } else {
            // Icon tab
            useShader(iconShader);
            // The icon row has no count check here. The visible icons are iconScroll to iconScroll
            // + 3.
            for (int slot = 0; slot < 4; slot++) {
                batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                int icon = iconScroll + slot;
                iconSheet.setRegion(icon % 10 * 100, icon / 10 * 100, 100, 100);
                float slotX = slot * 126.67F + 210.0F;
                float slotY = rowTop - 50.0F;
                drawScaled(iconSheet, slotX, slotY, 1.1F, 1.1F);
                // Icon detail in the row is tinted a fixed colour instead of a player colour.
                batch.setColor(0.13F, 0.12F, 0.5F, 1.0F);
                int detail = iconScroll + slot;
                iconDetailSheet.setRegion(detail % 10 * 100, detail / 10 * 100, 100, 100);
                drawScaled(iconDetailSheet, slotX, slotY, 1.1F, 1.1F);
            }
            useShader(defaultShader);

            // Left scroll arrow
            if (iconScroll == 0) {
                float[] arrowColor = outlineColor;
                batch.setColor(arrowColor[0], arrowColor[1], arrowColor[2], 1.0F);
                drawScaled(arrowOutline, 96.0F, rowTop - 10.0F, -0.6F, 0.6F);
            } else {
                float[] arrowColor = outlineColor;
                batch.setColor(arrowColor[0], arrowColor[1], arrowColor[2], 1.0F);
                float arrowX = (float) Anim.wave(System.nanoTime() / 1E09, 3.0, -10.0, 96.0);
                float arrowY = rowTop - 10.0F;
                drawScaled(arrowOutline, arrowX, arrowY, -0.6F, 0.6F);
                float[] arrowAccent = accentColor;
                batch.setColor(arrowAccent[0], arrowAccent[1], arrowAccent[2], 1.0F);
                drawScaled(arrowFill, (float) Anim.wave(System.nanoTime() / 1E09, 3.0, -10.0, 96.0), arrowY, -0.6F, 0.6F);
                batch.setColor(Anim.blend(1.0F, arrowAccent[0], 0.75F, arrowAccent[0]), Anim.blend(1.0F, arrowAccent[1], 0.75F, arrowAccent[1]), Anim.blend(1.0F, arrowAccent[2], 0.75F, arrowAccent[2]), 1.0F);
                drawScaled(arrowShine, (float) Anim.wave(System.nanoTime() / 1E09, 3.0, -10.0, 96.0), arrowY, -0.6F, 0.6F);
            }

            // Right scroll arrow
            float[] iconOutline = outlineColor;
            batch.setColor(iconOutline[0], iconOutline[1], iconOutline[2], 1.0F);
            // The icon list's last scroll position is 5, where icons 5 to 8 are visible. There the
            // right arrow stops animating.
            if (iconScroll == 5) {
                drawScaled(arrowOutline, 704.0F, rowTop - 10.0F, 0.6F, 0.6F);
            } else {
                batch.setColor(iconOutline[0], iconOutline[1], iconOutline[2], 1.0F);
                float arrowX = (float) Anim.wave(System.nanoTime() / 1E09, 3.0, 10.0, 704.0);
                float arrowY = rowTop - 10.0F;
                drawScaled(arrowOutline, arrowX, arrowY, 0.6F, 0.6F);
                float[] arrowAccent = accentColor;
                batch.setColor(arrowAccent[0], arrowAccent[1], arrowAccent[2], 1.0F);
                drawScaled(arrowFill, (float) Anim.wave(System.nanoTime() / 1E09, 3.0, 10.0, 704.0), arrowY, 0.6F, 0.6F);
                batch.setColor(Anim.blend(1.0F, arrowAccent[0], 0.75F, arrowAccent[0]), Anim.blend(1.0F, arrowAccent[1], 0.75F, arrowAccent[1]), Anim.blend(1.0F, arrowAccent[2], 0.75F, arrowAccent[2]), 1.0F);
                drawScaled(arrowShine, (float) Anim.wave(System.nanoTime() / 1E09, 3.0, 10.0, 704.0), arrowY, 0.6F, 0.6F);
            }

            // Tab icons row
            batch.setColor(0.0F, 0.0F, 0.0F, 1.0F);
            float tabRowY = rowTop + 210.0F;
            drawScaled(paletteIcon, 300.0F, tabRowY, 0.8F, 0.8F);
            batch.setColor(0.0F, 0.0F, 0.0F, 1.0F);
            tabIcons.setRegion(100, 0, 100, 100);
            drawScaled(tabIcons, 400.0F, tabRowY, 0.75F, 0.75F);
            batch.setColor(iconOutline[0], iconOutline[1], iconOutline[2], 1.0F);
            drawCircle(circleRegion, 200.0F, tabRowY, 46.2F);
            batch.setColor(0.125F, 0.0F, 0.25F, 1.0F);
            drawCircle(circleRegion, 200.0F, tabRowY, 42.5F);
            batch.setColor(iconOutline[0], iconOutline[1], iconOutline[2], 1.0F);
            iconSheet.setRegion(GameSettings.selectedIcon % 10 * 100, GameSettings.selectedIcon / 10 * 100, 100, 100);
            drawCircle(iconSheet, 200.0F, tabRowY, 35.0F);
            // On the icon tab, the selected icon's detail in the tab row is tinted with darkColor.
            float[] detailColor = darkColor;
            batch.setColor(detailColor[0], detailColor[1], detailColor[2], 1.0F);
            iconDetailSheet.setRegion(GameSettings.selectedIcon % 10 * 100, GameSettings.selectedIcon / 10 * 100, 100, 100);
            drawCircle(iconDetailSheet, 200.0F, tabRowY, 35.0F);
        }

        // Back button
        float[] backOutline = outlineColor;
        batch.setColor(backOutline[0], backOutline[1], backOutline[2], 1.0F);
        // The back button has three discs, each 4.4 smaller (63.8, 59.4, 55): outline, accent,
        // then the lighter face. The arrow is mirrored by its negative x scale.
        drawCircle(circleRegion, 75.0F, 1352.0F, 63.8F);
        float[] backAccent = accentColor;
        batch.setColor(backAccent[0], backAccent[1], backAccent[2], 1.0F);
        drawCircle(circleRegion, 75.0F, 1352.0F, 59.4F);
        batch.setColor(Anim.blend(1.0F, backAccent[0], 0.75F, backAccent[0]), Anim.blend(1.0F, backAccent[1], 0.75F, backAccent[1]), Anim.blend(1.0F, backAccent[2], 0.75F, backAccent[2]), 1.0F);
        drawCircle(circleRegion, 75.0F, 1352.0F, 55.0F);
        batch.setColor(0.0F, 0.0F, 0.0F, 1.0F);
        drawScaled(backArrow, 75.0F, 1352.0F, -0.6F, 0.6F);
    }
}
