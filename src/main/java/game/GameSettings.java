package game;

import android.content.SharedPreferences;

import audio.MusicTrack;
import audio.SoundEffect;
import evvavex.spacebosses.AndroidLauncher;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.google.android.gms.internal.ads.Kb;
import core.JsonDecoder;
import graphics.SpriteAtlas;
import math.LevelMath;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Settings and menu screen. Its static state holds the player's saved choices, loaded from
 * SharedPreferences, and localized labels built once when the class loads.
 */
public final class GameSettings extends BaseScreen {

    public static int slotCount;
    public static int levelCount;
    public static final String bossNumbers[] = new String[5];
    public static final String phaseLabels[] = new String[5];
    /**
     * These static fields read App.adHelper.preferences when the class loads, so it has to be set
     * up before anything touches this class. A missing key falls back to the given default.
     */
    public static int selectedBoss = ((SharedPreferences) App.adHelper.preferences).getInt("SelectedBoss", 1);
    public static final int bossPieceCounts[][] = new int[8][5];
    /**
     * Five stored selections under the keys SelectedSign1 to SelectedSign5, each narrowed to short
     * and defaulting to 0.
     */
    public static final short selectedSigns[] = { (short) ((SharedPreferences) App.adHelper.preferences).getInt("SelectedSign1", 0), (short) ((SharedPreferences) App.adHelper.preferences).getInt("SelectedSign2", 0), (short) ((SharedPreferences) App.adHelper.preferences).getInt("SelectedSign3", 0), (short) ((SharedPreferences) App.adHelper.preferences).getInt("SelectedSign4", 0), (short) ((SharedPreferences) App.adHelper.preferences).getInt("SelectedSign5", 0) };
    /**
     * skillNames, skillValues and skillDurations are parallel arrays of nine. The same index
     * describes one skill in all three, and index 0 means no equipment.
     */
    public static final String skillNames[] = new String[9];
    public static final String skillValues[] = new String[9];
    public static final String skillDurations[] = new String[9];
    public static final String powerLabel = bundle.get("Power");
    public static final String multiplierLabels[] = new String[15];
    public static boolean colorChangeUnlocked = ((SharedPreferences) App.adHelper.preferences).getBoolean("colorChangeUnlocked", false);
    public static final float colorPalette[][] = new float[8][3];
    public static final short equippedSkills[] = new short[9];
    public static short bossPhase;
    public static short chosenShip;
    public static ArrayList unlockedShips;
    public static boolean saveDialogVisible;
    public static int coins;
    public static String coinLabel;
    public static final String plusSign = "+";
    public static float bonusTimer, bonusCooldown;
    public static final byte defaultLevel = 1;
    public static final byte maxBossSlots = 16;
    public static int askedReview;
    public final static String silhouetteAtlasFile = "SilhouetteAtlas.png", starBackgroundFile = "BackgroundStarPointed.png", shotsAtlasFile = "DisparosAtlas.png", thumbnailsAtlasFile = "NavesThumbnailsAtlas.png", cabinAtlasFile = "NaveCabinAtlas.png", celestialMapFile = "CelestialMap.g3db", skillSfxFile = "SkillButtonSFX3.ogg", slotSfxFile = "SlotButtonSFX2.ogg", startSfxFile = "StartButtonSFX2.ogg", arrowSfxFile = "ArrowButtonSFX.ogg", skillArrowSfxFile = "SkillArrowSFX.ogg", menuSongFile = "MainMenuSong.ogg", formsThumbnailAtlasFile = "FFormsThumbnailAtlas.png", coinSfxFile = "Coin.ogg";
    public float dragStartX, dragStartY, dragX, dragY, touchX, touchY;
    public short selectedTab;
    public float scrollOffset, scrollVelocity;
    public final TextureRegion bossIcons[] = new TextureRegion[8];
    public final float particleLife[] = new float[20];
    public final String titleText, subtitleText, skillsLabel;
    public final float panelX, panelY, panelWidth, panelHeight, buttonX, buttonY, buttonWidth, buttonHeight, buttonSpacing;
    public final BodyState leftPanel, bottomPanel, leftBack, glowPanel;
    public final Matrix4 projection, uiProjection;
    public float transitionProgress, transitionSpeed;
    public FrameOrigin frameOrigin;
    public float fadeAlpha;
    public boolean transitioning;
    public float tabScroll;
    public float tabScrollTarget;
    public short hoveredButton;
    public final String audioLabel, cosmeticsLabel, coloringLabel, fireworkPatternsLabel, footerText;
    public final float sliderX, sliderY, bar2X, bar2Y, bar3X, bar3Y;
    public float[] touchPoints;
    public final float[] buttonBounds;
    public final float topY, gapSize, leftX, midX, rightX, columnWidth, rowHeight;
    public float fromAngle;
    public short scrollIndex, scrollTarget;
    public final byte failCount;
    public short pageIndex;
    public final float pageWidth;
    public short selectedSkill, selectedColor, selectedPattern;
    public final float iconSize;
    public final String creditText1, creditText2, creditText3, creditText4, creditText5;
    public final String termsLabel, songCreditLabel;
    public final float creditsX, creditsY, creditsWidth, creditsHeight, creditsSpacing, creditsScale;
    public float creditsScroll;
    public final float creditsMinY, creditsMaxY;
    public float creditsAlpha;
    public final float arrowWidth, arrowCenterY;
    public final String usernameLabel, usernameHint, yesLabel, noLabel, moreGamesLabel;
    public final float dialogX, dialogY, dialogWidth, dialogHeight, yesButtonX, noButtonX, dialogButtonY, dialogButtonSize;
    public final String warningText, explanationText;
    public final float slotX, slotY, slotWidth, slotHeight, slotSpacingX, slotSpacingY, thumbnailX, thumbnailY, thumbnailSize, colorX, colorY, colorSize, colorSpacing, coinX, coinY, coinSize;
    public final String skillLabel, spaceshipLabel, levelLabel, characterLabel, bossLabel, phaseLabel;
    public final float menuButtonSpacing;
    public final ArrayList menuButtons;
    public final String supportLabel;
    public final float effectX, effectY, effectWidth, effectHeight;
    public final ArrayList effects;
    public final SpriteAtlas atlas;
    public final TextureRegion panelFrame, highlightImage, frameRegionAlt, cursorIcon, bannerGlow, bannerShadow, bannerImage, lockIcon;
    public final TextureRegion titleIcon, medalIcon, ribbonIcon, barSegment, dotImage, dialIcon, crossIcon;
    public final TextureRegion checkRegion, labelIcon, arrowRegion, crossRegion, pickerRegion, cursorRegion, cardCell, markerRegion;
    public final TextureRegion tileFront, tileBack, tileSmall, arrowIcon, coinIcon, sliderKnob, sliderTrack;
    public final Kb adView;
    public final SoundEffect clickSound, audioButtonSound, dragSound, cosmeticsButtonSound, coloringButtonSound, moreGamesButtonSound;
    public final MusicTrack musicPlayer;
    public float tabScrollSpeed;
    public final String creditsLabel;
    public final String spaceshipsLabel;
    public final PanelRenderer panelRenderer;
    public float cameraX, cameraY;
    public float dragDelta;

    static {
        String each = bundle.get("Each");
        skillNames[0] = bundle.get("NoEquipment");
        skillNames[1] = bundle.get("Firework");
        skillNames[2] = bundle.get("Missile");
        skillNames[3] = bundle.get("Lightning");
        skillNames[4] = bundle.get("BubbleField");
        skillNames[5] = bundle.get("DoubleShot");
        skillNames[6] = bundle.get("Laser");
        skillNames[7] = bundle.get("TimeStop");
        skillNames[8] = bundle.get("RadialShot");
        // The US locale keeps the decimal separator a period on every device. "#.##" prints at
        // most two decimals and drops trailing zeros, so 70.0 gives "70", 8.4 gives "8.4" and 0.13
        // gives "0.13".
        DecimalFormat numberInstance = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
        numberInstance.applyPattern("#.##");
        skillValues[0] = "0";
        skillValues[1] = "" + numberInstance.format(70.0F);
        skillValues[2] = "" + numberInstance.format(120.0F);
        skillValues[3] = "" + numberInstance.format(20.0F);
        skillValues[4] = numberInstance.format(8.4F) + " " + each;
        skillValues[5] = numberInstance.format(2.0F) + " x 2";
        skillValues[6] = numberInstance.format(15.0F) + " pln/s";
        skillValues[7] = "" + numberInstance.format(0.0F);
        skillValues[8] = numberInstance.format(17.5F) + " x 24";
        AndroidLauncher launcher = AndroidLauncher.instance;
        skillDurations[0] = "0 s";
        // Shared by the two skills with a three-second duration. It formats as "3".
        double threeSeconds = 3.0F;
        skillDurations[1] = numberInstance.format(threeSeconds) + " s";
        skillDurations[2] = numberInstance.format(21.0F) + " s";
        skillDurations[3] = numberInstance.format(threeSeconds) + " s";
        skillDurations[4] = numberInstance.format(18.0F) + " s";
        skillDurations[5] = numberInstance.format(0.13F) + " s";
        skillDurations[6] = "0 s";
        skillDurations[7] = numberInstance.format(14.0F) + " s";
        skillDurations[8] = numberInstance.format(1.5F) + " s";
        bossNumbers[0] = "1";
        bossNumbers[1] = "2";
        bossNumbers[2] = "3";
        bossNumbers[3] = "4";
        bossNumbers[4] = "5";
        phaseLabels[0] = bundle.get("Phase1");
        phaseLabels[1] = bundle.get("Phase2");
        phaseLabels[2] = bundle.get("Phase3");
        phaseLabels[3] = bundle.get("Phase4");
        phaseLabels[4] = bundle.get("Phase5");
        // Level multipliers truncated to two decimals; a single decimal digit gets a trailing zero.
        for (int i = 0; i < 15; i++) {
            // The int cast truncates rather than rounds: a multiplier of 1.239 becomes 123, then
            // 1.23.
            multiplierLabels[i] = "x" + String.valueOf((int) (LevelMath.multiplier(1.0F, (short) (i + 1)) * 100.0F) / 100.0F);
            // Only a label of exactly four characters gets padded, so "x1.5" becomes "x1.50",
            // while "x1.25" and a two-digit value such as "x10.5" stay as they are.
            if (multiplierLabels[i].length() == 4) {
                multiplierLabels[i] = multiplierLabels[i] + "0";
            }
        }
        // RGB components in the 0 to 1 range. The eight entries fill the first dimension of the
        // array exactly.
        colorPalette[0] = new float[]{1.0F, 0.0F, 0.0F};
        colorPalette[1] = new float[]{1.0F, 1.0F, 0.0F};
        colorPalette[2] = new float[]{0.0F, 1.0F, 0.0F};
        colorPalette[3] = new float[]{0.0F, 1.0F, 1.0F};
        colorPalette[4] = new float[]{0.0F, 0.0F, 1.0F};
        colorPalette[5] = new float[]{1.0F, 0.0F, 1.0F};
        colorPalette[6] = new float[]{1.0F, 1.0F, 1.0F};
        colorPalette[7] = new float[]{0.0F, 0.0F, 0.0F};
        bossPhase = 0;
        // The preference keys, including "ChosenNave", must match what existing saves use.
        // Renaming one resets that value to its default for current players.
        chosenShip = (short) ((SharedPreferences) App.adHelper.preferences).getInt("ChosenNave", 0);
        JsonDecoder decoder = new JsonDecoder();
        // An empty stored string means no unlock list has been saved yet.
        if (!App.adHelper.readString("unlockedSpaceships").isEmpty()) {
            // The stored value is a JSON array of ship indices. Copying it into a new ArrayList
            // gives a list that supports add and remove, which the fixed-size Arrays.asList view
            // does not.
            unlockedShips = new ArrayList<>(Arrays.asList((Integer[]) decoder.decode(Integer[].class, App.adHelper.readString("unlockedSpaceships"))));
        } else {
            // The first ship is always unlocked.
            (unlockedShips = new ArrayList<>()).add(Integer.valueOf(0));
        }
        saveDialogVisible = false;
        bundle.get("SaveFiles");
        bundle.get("Explanation");
        bundle.get("Explanation2");
        bundle.get("Warning");
        bundle.get("WarningYes");
        bundle.get("WarningNo");
        coins = ((SharedPreferences) App.adHelper.preferences).getInt("Coins", 0);
        // This is a text snapshot of the coin count taken at load. It does not follow later
        // changes to coins unless it is rebuilt.
        coinLabel = "" + coins;
        bonusTimer = 0.0F;
        bonusCooldown = 0.2F;
        askedReview = ((SharedPreferences) App.adHelper.preferences).getInt("AskedReview", 0);
    }

}
