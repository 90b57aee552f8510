package game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Settings screen with two tabs. The layout positions and labels are final fields, and only the
 * selected tab index changes what drawSelection draws.
 */
public final class GameSettings extends BaseScreen {
    public static boolean colorChangeUnlocked;

    public final String subtitle;

    public final float baseY;

    public final float gapSize;

    public final float offsetX2;

    public float[] activeColors;

    public final float[] baseColor;

    public short bossScrollOffset;

    public short selectedIndex;

    public final String songCreditLabel;

    public final String confirmLabel;

    public final float headerBoxY;

    public final float rowY;

    public final String footer;

    public final float privacyButtonX;
    public final float privacyButtonY;
    public final float privacyButtonWidth;
    public final float privacyButtonHeight;

    public final float primaryButtonX;
    public final float primaryButtonY;
    public final float primaryButtonWidth;
    public final float primaryButtonHeight;

    public final String privacyPolicyLabel;
    public final String primaryLabel;

    public final float buttonY2;

    public final String moreGamesLabel;
    public final float developerLinkX, developerLinkY;
    public final float developerLinkWidth, developerLinkHeight;

    public final TextureRegion arrowIcon;

    public final TextureRegion panelFrame;

    public final TextureRegion frameRegionAlt;

    public final TextureRegion cursorIcon;

    public final TextureRegion arrowRegion;

    public final TextureRegion pickerRegion;

    public final TextureRegion cursorRegion;

    /**
     * Draws the whole screen from back to front. The batch keeps the last color set, so every
     * layer sets its own color right before drawing. selectedIndex is expected to be 0 or 1; any
     * other value draws no content panel and leaves both tabs in the unselected style.
     */
    public final void drawSelection() {
        int i;
        float[] violet = BaseScreen.violetColor;
        float[] white = BaseScreen.whiteColor;
        TextureRegion icon;

        // 1. Unselected tabs
        for (i = 0; i < 2; i++) {
            if (i != this.selectedIndex) {
                // Tab centers step by 100: tab 0 is at x 200 and tab 1 at x 300. The icon
                // positions drawn below (200 and 300) must follow the same step.
                final float backIconX = 200 + i * 100;
                final float backIconY = this.rowY;
                icon = arrowIcon;
                BaseScreen.batch.setColor(white[0], white[1], white[2], 1f);
                // The three sizes shrink by 4.4 each time (46.2, 41.8, 37.4). Each smaller draw
                // covers the middle of the one before, so the result is a white ring, a violet
                // ring and a shaded center. Reordering these draws would hide the rings.
                BaseScreen.drawRegionScaled(icon, backIconX, backIconY, 46.2f);
                BaseScreen.batch.setColor(violet[0], violet[1], violet[2], 1f);
                BaseScreen.drawRegionScaled(icon, backIconX, backIconY, 41.8f);
                BaseScreen.batch.setColor(
                    ColorUtil.scaleAndOffset(1.0f, violet[0], 0.75f, violet[0]),
                    ColorUtil.scaleAndOffset(1.0f, violet[1], 0.75f, violet[1]),
                    ColorUtil.scaleAndOffset(1.0f, violet[2], 0.75f, violet[2]),
                    1f
                );
                BaseScreen.drawRegionScaled(icon, backIconX, backIconY, 37.4f);
            }
        }

        // 2. Selected tab
        icon = arrowIcon;
        BaseScreen.batch.setColor(white[0], white[1], white[2], 1f);
        final float selectedBackX = 200 + this.selectedIndex * 100;
        // The selected tab is drawn at baseY + 210 instead of rowY.
        final float selectedBackY = this.baseY + 210f;
        BaseScreen.drawRegionScaled(icon, selectedBackX, selectedBackY, 46.2f);
        
        // Selection Highlight (Dark purple)
        float highlightColor = 0.125f;
        // This fill (0.125, 0, 0.25) is the same color as the inner layer of the content panel.
        BaseScreen.batch.setColor(highlightColor, 0f, 0.25f, 1f);
        BaseScreen.drawRegionScaled(icon, 200 + this.selectedIndex * 100, selectedBackY, 41.8f);
        
        // Tab icons, the selected one drawn in white
        for (i = 0; i < 2; i++) {
            if (i != this.selectedIndex) {
                BaseScreen.batch.setColor(0f, 0f, 0f, 1f);
            } else {
                BaseScreen.batch.setColor(white[0], white[1], white[2], 1f);
            }
            
            // The icons are drawn after both tab backgrounds, so neither background covers them.
            if (i == 0) {
                BaseScreen.drawRegionScaled(arrowRegion, 200f, selectedBackY, 26f);
            } else if (i == 1) {
                BaseScreen.drawRegionScaled(pickerRegion, 300f, selectedBackY, 34f);
            }
        }

        // 3. Main Content Panel (730px)
        BaseScreen.batch.setColor(white[0], white[1], white[2], 1f);
        if (this.selectedIndex == 0) {
            // The outer layer is 10 larger in width and height than the filled layer that follows,
            // which leaves an outline around it.
            BaseScreen.drawCapsule(panelFrame, frameRegionAlt, 400f, baseY, 730f, 260f, 250f, false);
            BaseScreen.batch.setColor(highlightColor, 0f, 0.25f, 1f);
            BaseScreen.drawCapsule(panelFrame, frameRegionAlt, 400f, baseY, 720f, 250f, 250f, true);
            
            // Header box
            BaseScreen.batch.setColor(white[0], white[1], white[2], 1f);
            BaseScreen.drawCapsule(panelFrame, frameRegionAlt, 400f, headerBoxY, 690f, 180f, 55f, false);
            BaseScreen.batch.setColor(BaseScreen.blueColor[0], BaseScreen.blueColor[1], BaseScreen.blueColor[2], 1f);
            BaseScreen.drawCapsule(panelFrame, frameRegionAlt, 400f, headerBoxY, 680f, 170f, 50f, true);

            // Volume sliders
            float volY = 1092f;
            BaseScreen.batch.setColor(white[0], white[1], white[2], 1f);
            // Both tracks are 260 wide and centered on x 510, so they span 380 to 640. The second
            // slider row is 93 below the first.
            BaseScreen.drawCapsule(panelFrame, frameRegionAlt, 510f, volY, 260f, 15f, 8f, false);
            BaseScreen.drawCapsule(panelFrame, frameRegionAlt, 510f, volY + 93f, 260f, 15f, 8f, false);
            
            BaseScreen.batch.setColor(white[0], white[1], white[2], 1f);
            float drawCircleIcon = 30f;
            // Maps volume 0..1 onto the track span 380..640. For example, a volume of 0.5 puts the
            // knob at 510, the center of the track. Keep these bounds in step with the track
            // geometry above.
            BaseScreen.drawRegionScaled(icon, MathUtil.clampedLerp(0f, 1f, 380f, 640f, GameState.musicVolume), volY, drawCircleIcon);
            BaseScreen.drawRegionScaled(icon, MathUtil.clampedLerp(0f, 1f, 380f, 640f, GameState.effectsVolume), volY + 93f, drawCircleIcon);
            
            // Same three-layer knob as the tabs (30, 25, 20), drawn at the same x values so the
            // layers stay concentric.
            BaseScreen.batch.setColor(violet[0], violet[1], violet[2], 1f);
            float holeInner = 25f;
            BaseScreen.drawRegionScaled(icon, MathUtil.clampedLerp(0f, 1f, 380f, 640f, GameState.musicVolume), volY, holeInner);
            BaseScreen.drawRegionScaled(icon, MathUtil.clampedLerp(0f, 1f, 380f, 640f, GameState.effectsVolume), volY + 93f, holeInner);
            
            BaseScreen.batch.setColor(
                ColorUtil.scaleAndOffset(1.0f, violet[0], 0.75f, violet[0]),
                ColorUtil.scaleAndOffset(1.0f, violet[1], 0.75f, violet[1]),
                ColorUtil.scaleAndOffset(1.0f, violet[2], 0.75f, violet[2]),
                1f
            );
            float knobInner = 20f;
            BaseScreen.drawRegionScaled(icon, MathUtil.clampedLerp(0f, 1f, 380f, 640f, GameState.musicVolume), volY, knobInner);
            BaseScreen.drawRegionScaled(icon, MathUtil.clampedLerp(0f, 1f, 380f, 640f, GameState.effectsVolume), volY + 93f, knobInner);

            // Text is drawn with a white batch color so the batch tint does not affect the label's
            // own colors.
            BaseScreen.batch.setColor(Color.WHITE);
            setFontSmoothing(0.6f);
            float labelTX = 230f;
            drawStackedText(musicKey, labelTX, volY);
            drawStackedText(soundsKey, labelTX, volY + 93f);

            // Label above the confirm button
            float songCred = 0.47f;
            float songCredY = 870f;
            setFontColors(0f, 0f, 0f, 1f, 1f, 1f, 1f);
            setFontSmoothing(songCred);
            drawStackedText(this.songCreditLabel, 400f, songCredY);

            // Confirm button
            BaseScreen.batch.setColor(white[0], white[1], white[2], 1f);
            float playBtnY = 950f;
            // Button layers shrink by 10 and then 20 in width and height, the same layering scheme
            // used for every button on this screen.
            BaseScreen.drawCapsule(panelFrame, frameRegionAlt, 400f, playBtnY, 350f, 80f, 80f, false);
            BaseScreen.batch.setColor(violet[0], violet[1], violet[2], 1f);
            BaseScreen.drawCapsule(panelFrame, frameRegionAlt, 400f, playBtnY, 350f - 10f, 80f - 10f, 80f, false);
            BaseScreen.batch.setColor(
                ColorUtil.scaleAndOffset(1.0f, violet[0], 0.75f, violet[0]),
                ColorUtil.scaleAndOffset(1.0f, violet[1], 0.75f, violet[1]),
                ColorUtil.scaleAndOffset(1.0f, violet[2], 0.75f, violet[2]),
                1f
            );
            BaseScreen.drawCapsule(panelFrame, frameRegionAlt, 400f, playBtnY, 350f - 20f, 80f - 20f, 80f, true);

            setFontSmoothing(0.35f);
            setFontColors(0f, 0f, 0f, 1f, 1f, 1f, 1f);
            drawStackedText(this.confirmLabel, 400f, playBtnY);
        } else if (this.selectedIndex == 1) {
            BaseScreen.drawCapsule(panelFrame, frameRegionAlt, 400f, baseY, 730f, 260f, 250f, false);
            BaseScreen.batch.setColor(highlightColor, 0f, 0.25f, 1f);
            BaseScreen.drawCapsule(panelFrame, frameRegionAlt, 400f, baseY, 720f, 250f, 250f, true);
            
            // Primary and privacy buttons
            BaseScreen.batch.setColor(white[0], white[1], white[2], 1f);
            BaseScreen.drawCapsule(panelFrame, frameRegionAlt, this.primaryButtonX, this.primaryButtonY, this.primaryButtonWidth, this.primaryButtonHeight, 100f, false);
            BaseScreen.batch.setColor(violet[0], violet[1], violet[2], 1f);
            // barWidth and barHeight hold the 10-unit inset for the middle layer. The inner layer
            // applies its 20-unit inset inline.
            float barWidth = this.primaryButtonWidth - 10f;
            float barHeight = this.primaryButtonHeight - 10f;
            BaseScreen.drawCapsule(panelFrame, frameRegionAlt, this.primaryButtonX, this.primaryButtonY, barWidth, barHeight, 100f, false);
            BaseScreen.batch.setColor(
                ColorUtil.scaleAndOffset(1.0f, violet[0], 0.75f, violet[0]),
                ColorUtil.scaleAndOffset(1.0f, violet[1], 0.75f, violet[1]),
                ColorUtil.scaleAndOffset(1.0f, violet[2], 0.75f, violet[2]),
                1f
            );
            BaseScreen.drawCapsule(panelFrame, frameRegionAlt, this.primaryButtonX, this.primaryButtonY, this.primaryButtonWidth - 20f, this.primaryButtonHeight - 20f, 100f, true);
            
            setFontSmoothing(0.5f);
            setFontColors(0f, 0f, 0f, 1f, 1f, 1f, 1f);
            drawStackedText(this.primaryLabel, this.primaryButtonX, this.primaryButtonY);
            
            BaseScreen.batch.setColor(white[0], white[1], white[2], 1f);
            BaseScreen.drawCapsule(panelFrame, frameRegionAlt, this.privacyButtonX, this.privacyButtonY, this.privacyButtonWidth, privacyButtonHeight, 100f, false);
            BaseScreen.batch.setColor(violet[0], violet[1], violet[2], 1f);
            BaseScreen.drawCapsule(panelFrame, frameRegionAlt, this.privacyButtonX, this.privacyButtonY, this.privacyButtonWidth - 10f, privacyButtonHeight - 10f, 100f, false);
            BaseScreen.batch.setColor(
                ColorUtil.scaleAndOffset(1.0f, violet[0], 0.75f, violet[0]),
                ColorUtil.scaleAndOffset(1.0f, violet[1], 0.75f, violet[1]),
                ColorUtil.scaleAndOffset(1.0f, violet[2], 0.75f, violet[2]),
                1f
            );
            BaseScreen.drawCapsule(panelFrame, frameRegionAlt, this.privacyButtonX, this.privacyButtonY, this.privacyButtonWidth - 20f, privacyButtonHeight - 20f, 100f, true);
            
            setFontSmoothing(0.5f);
            setFontColors(0f, 0f, 0f, 1f, 1f, 1f, 1f);
            drawStackedText(this.privacyPolicyLabel, this.privacyButtonX, this.privacyButtonY);
        }
        
        // 4. Link button
        BaseScreen.batch.setColor(white[0], white[1], white[2], 1f);
        // The seventh argument is half the link's height and does not shrink with the inner
        // layers. Changing developerLinkHeight changes all three layers together.
        float linkY = developerLinkHeight;
        BaseScreen.drawCapsule(panelFrame, frameRegionAlt, developerLinkX, developerLinkY, developerLinkWidth, linkY, linkY/2f, false);
        BaseScreen.batch.setColor(violet[0], violet[1], violet[2], 1f);
        BaseScreen.drawCapsule(panelFrame, frameRegionAlt, developerLinkX, developerLinkY, developerLinkWidth - 10f, developerLinkHeight - 10f, developerLinkHeight/2f, false);
        BaseScreen.batch.setColor(
            ColorUtil.scaleAndOffset(1.0f, violet[0], 0.75f, violet[0]),
            ColorUtil.scaleAndOffset(1.0f, violet[1], 0.75f, violet[1]),
            ColorUtil.scaleAndOffset(1.0f, violet[2], 0.75f, violet[2]),
            1f
        );
        BaseScreen.drawCapsule(panelFrame, frameRegionAlt, developerLinkX, developerLinkY, developerLinkWidth - 20f, developerLinkHeight - 20f, developerLinkHeight/2f, true);
        
        setFontSmoothing(0.44f);
        setFontColors(0f, 0f, 0f, 1f, 1f, 1f, 1f);
        drawStackedText(this.moreGamesLabel, developerLinkX, developerLinkY);

        // 5. Corner button with mirrored cursor icon
        float bottomBackY = 1352f;
        float bottomBackX = 75f; 
        BaseScreen.batch.setColor(white[0], white[1], white[2], 1f);
        BaseScreen.drawRegionScaled(icon, bottomBackX, bottomBackY, 63.8f);
        BaseScreen.batch.setColor(violet[0], violet[1], violet[2], 1f);
        BaseScreen.drawRegionScaled(icon, bottomBackX, bottomBackY, 59.4f);
        BaseScreen.batch.setColor(
            ColorUtil.scaleAndOffset(1.0f, violet[0], 0.75f, violet[0]),
            ColorUtil.scaleAndOffset(1.0f, violet[1], 0.75f, violet[1]),
            ColorUtil.scaleAndOffset(1.0f, violet[2], 0.75f, violet[2]),
            1f
        );
        BaseScreen.drawRegionScaled(icon, bottomBackX, bottomBackY, 55f);
        BaseScreen.batch.setColor(Color.BLACK);
        float cursorScale = 0.6f;
        // The cursor is drawn black on top of the shaded center. This is the only draw on the
        // screen that passes a negative value.
        BaseScreen.drawRegionScaledCentered(cursorIcon, bottomBackX, bottomBackY, -0.6f, cursorScale);
    }

    /**
     * Nothing here needs to be rebuilt when the screen is refreshed, because drawSelection reads
     * the current state on every draw.
     */
    @Override
    public final void refresh() {}
}
