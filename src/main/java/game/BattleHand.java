/*
 * Drives the main menu. Saved progress and choices load into static fields, and the constructor
 * builds the textures, sounds, music and 3D map once. Each frame, update renders the map or a
 * background effect, the star markers, and then either the consent page or the tab chosen by
 * currentTab, through drawBossPanel, drawSkillsTab, drawCosmeticsTab or drawSettingsTab. Touches
 * go to onSceneTransition, which changes shared statics such as bossSlots, coins, boughtItems and
 * the Vessel colour arrays that those draw methods read back. Pressing and then releasing Start
 * runs a short fade, after which update stops the audio, unloads assets and opens a BossLoadScreen
 * for the chosen boss.
 */
package game;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLES20;

import app.core.CoreHelper;
import app.core.TextBuffer;
import audio.MusicTrack;
import audio.Sound;
import backend.AssetFile;
import boss.BattleScene;
import evvavex.spacebosses.AndroidLauncher;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.google.android.gms.internal.ads.Kb;
import com.google.android.gms.internal.ads.iB;
import app.core.Encoder;
import core.ObjectArray;
import geom.Pointer;
import nodes.SceneNode;
import particles.DrawObject;
import gfx.BaseCamera;
import graphics.ArrayIterator;
import gfx.Camera;
import scene.DrawItem;
import scene.ModelMaterial;
import scene.EffectModel;
import scene.SceneBatch;
import attributes.ColorAttribute;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Layout uses an 800 by 1422 frame: touch y is flipped against 1422, stars are projected into an
 * 800 × 1422 viewport, and quads written straight to the batch take 1422 minus a layout y. All
 * drawing goes through the static batch, camera, colours and helpers inherited from GameRenderer.
 */
public final class BattleHand extends GameRenderer {
    /**
     * Digits one to five drawn on the level buttons, indexed by difficulty - 1.
     */
    public static final String bossNumbers[] = new String[5];
    /**
     * Localized phase names. update shows one under the title while difficultyHighlight is above
     * zero, indexed by difficulty - 1.
     */
    public static final String phaseLabels[] = new String[5];
    /**
     * One-based boss under the camera, expected from 1 to 8. Every use subtracts one to index
     * constellationNames, bossKeys, bossIcons, bossPieceCounts or the angle presets. The arrows
     * and the idle snap in update change it, and the exit passes selectedBoss - 1 to the battle.
     */
    public static int selectedBoss = App.adHelper.preferences.getInt("SelectedBoss", 1);
    /**
     * Collected pieces per boss (row) and level (column). The constructor replaces every row with
     * the int[] stored in App.cache under that boss's constellation name, so each row is the
     * cached array object itself, not a copy.
     */
    public static final int bossPieceCounts[][] = new int[8][5];
    /**
     * The five equipped slots, read from preferences. 0 means empty; any other value is a boss
     * number 1 to 8 that indexes bossTotals and skillNames, and, minus one, bossIcons and
     * bossPieceCounts. A value also picks a 100 × 100 sheet cell: its units digit gives the column
     * and its tens digit the row. The constructor clears locked entries and packs them with
     * compactSlots.
     */
    public static final short bossSlots[] = { (short) App.adHelper.preferences.getInt("SelectedSign1", 0), (short) App.adHelper.preferences.getInt("SelectedSign2", 0), (short) App.adHelper.preferences.getInt("SelectedSign3", 0), (short) App.adHelper.preferences.getInt("SelectedSign4", 0), (short) App.adHelper.preferences.getInt("SelectedSign5", 0) };
    /**
     * Name, damage text and duration text per slot value 0 to 8. Entry 0 belongs to the empty
     * slot.
     */
    public static final String skillNames[] = new String[9];
    public static final String skillValues[] = new String[9];
    public static final String skillDurations[] = new String[9];
    public static final String powerLabel = bundle.get("Power");
    /**
     * Power multiplier labels, read at bossTotals[value] - 1, so a total shown on the skills tab
     * must be between 1 and 15.
     */
    public static final String multiplierLabels[] = new String[15];
    /**
     * Whether the colouring editor has been bought for 18 coins. Within this class it only ever
     * changes from false to true.
     */
    public static boolean colorChangeUnlocked = ((SharedPreferences) App.adHelper.preferences).getBoolean("colorChangeUnlocked", false);
    /**
     * Eight RGB swatches with components in 0 to 1. The last one, black, is refused for
     * Vessel.strokeColor.
     */
    public static final float colorPalette[][] = new float[8][3];
    /**
     * Entry b holds the summed pieces of boss b, for b 1 to 8. Entry 0 is never written and stays
     * 0, so empty slots pass the constructor's locked-slot check unchanged.
     */
    public static final short bossTotals[] = new short[9];
    /**
     * Count of non-zero entries in bossSlots, set by compactSlots. After packing, the filled slots
     * are exactly entries 0 to filledSlots - 1, which drawBossPanel relies on for its mini slot
     * row.
     */
    public static short filledSlots;
    /**
     * Coin balance from preferences. Every purchase in onSceneTransition subtracts from it and
     * rebuilds coinLabel straight after, since the draw code only ever shows the label.
     */
    public static int coins;
    public static String coinLabel;
    public static final String rewardLabel = "+";
    /**
     * bonusTimer counts down the fading '+' notice next to the coin counter, and bonusCooldown
     * holds back its coin sound until it drops to zero. drawCosmeticsTab decrements both with the
     * frame step.
     */
    public static float bonusTimer, bonusCooldown;
    /**
     * Price of one firework pattern; it is shown through formPriceText and charged in the pattern
     * shop.
     */
    public static final byte formPrice = 1;
    /**
     * Used as the number of firework patterns: it bounds the pattern index and scroll and sets how
     * many patterns updateRewardLimit counts as still to buy.
     */
    public static final byte maxBossSlots = 16;
    public static int reviewRequests;
    /**
     * Asset names passed to the loader helpers; the constructor cuts the atlases into fixed pixel
     * regions.
     */
    public final static String silhouetteAtlasFile = "SilhouetteAtlas.png", starBackgroundFile = "BackgroundStarPointed.png", shotsAtlasFile = "DisparosAtlas.png", thumbnailsAtlasFile = "NavesThumbnailsAtlas.png", cabinAtlasFile = "NaveCabinAtlas.png", celestialMapFile = "CelestialMap.g3db", skillSfxFile = "SkillButtonSFX3.ogg", slotSfxFile = "SlotButtonSFX2.ogg", startSfxFile = "StartButtonSFX2.ogg", arrowSfxFile = "ArrowButtonSFX.ogg", skillArrowSfxFile = "SkillArrowSFX.ogg", menuSongFile = "MainMenuSong.ogg", formsThumbnailAtlasFile = "FFormsThumbnailAtlas.png", coinSfxFile = "Coin.ogg";
  /**
   * Highest level reached, 1 to 5, from preferences. Only level buttons below it respond, and it
   * also limits which hand slots are shown and can be edited.
   */
  public static int unlockedDifficulty;
  /**
   * Set by the constructor to the highest boss number, 1 to 8, that has any collected piece. It
   * gates the tab buttons and limits which bosses can be browsed or equipped.
   */
  public static int highestBeatenBoss;
    /**
     * Index of the chosen ship. Its units digit selects the thumbnail column and its tens digit
     * the row, so ship 12 reads the cell at x 200, y 100.
     */
    public static short chosenShip;
    /**
     * Marks a newly unlocked level. While set, the boss tab pulses that level's column and shows
     * the banner; pressing Start clears it.
     */
    public static boolean difficultyUnlocked;
   /**
    * Indexes of owned ships as Integer entries. The ship shop appends to it, so it must be a
    * growable list.
    */
   public static ArrayList boughtItems;
    public final String startLabel;
    public final String restoreLabel;
    public final String viewAdLabel;
    /**
     * Vertical centre of the lower panel. Most rows on every tab are placed relative to it, such
     * as the tab row at baseY + 210 = 1347.6 and the shop row at baseY - 50.
     */
    public final float baseY = 1137.6F;
    public final float panelY = 85.32F;
    public final float barTop = 610.0F;
    public final float centerX = 400.0F;
    public final float barStep = 80.0F;
    public final float barWidth = 600.0F;
    public final float barHeight = 40.0F;
    public final float iconX = 635.0F;
    public final float iconY = 1134.0F;

    /**
     * Eight boss silhouettes cut from one atlas, indexed by boss number - 1.
     */
    public final TextureRegion[] bossIcons = new TextureRegion[8];

    /**
     * glowEffect and auraEffect are retuned every frame in update from the difficulty, then drawn
     * as rings over the map while fadeIn is non-zero.
     */
    public final BodyState glowEffect = new BodyState(400.0F, 640.0F,
            new float[]{0.0F, 0.0F, 0.0F, 0.0F}, new float[]{0.0F, 0.5F, 0.5F, 1.0F},
            400.0F, -1.0F, 2.5F);
    public final BodyState auraEffect = new BodyState(400.0F, 640.0F,
            new float[]{0.0F, 0.0F, 0.0F, 0.0F}, new float[]{0.0F, 0.5F, 0.5F, 1.0F},
            400.0F, -1.0F, 2.5F);
    /**
     * introEffect and introOverlay are only drawn when the background mode is 0.
     */
    public final BodyState introEffect = new BodyState(200.0F, 1000.0F,
            new float[]{0.0F, 0.0F, 0.0F, 1.0F}, new float[]{0.0F, 1.0F, 1.0F, 1.0F},
            200.0F, -1.0F, 3.0F);
    public final BodyState introOverlay = new BodyState(600.0F, 1000.0F,
            new float[]{0.0F, 0.0F, 0.0F, 1.0F}, new float[]{0.0F, 1.0F, 0.0F, 1.0F},
            200.0F, 1.0F, 15.0F);

    /**
     * Scratch matrix rebuilt from yaw and pitch every frame and applied to the camera's direction
     * and up vectors.
     */
    public final Matrix4 rotationMatrix = new Matrix4();
    public final Matrix4 yawMatrix = new Matrix4();
    /**
     * Alpha of the glow ring and the boss icon. Dragging and the boss arrows set it to 0, and
     * update raises it by the step once the camera has settled, capping at 1. While it is exactly
     * 0 that overlay isn't drawn.
     */
    public float fadeIn = 1.0F;
    /**
     * Orbit point for the current pitch and yaw, recomputed when the idle snap runs.
     */
    public PoolPoint viewPosition = new PoolPoint();
    /**
     * Seconds since the last drag, up to just over 1. Dragging resets it to 0, and update snaps to
     * the nearest boss on the frame it passes 1. The boss arrows set it to 1 so that no snap
     * follows their own move.
     */
    public float idleTimer = 1.0F;
    /**
     * Armed when Start is pressed down. The next event over Start while no exit is running starts
     * the exit. A drag, a level pick or a boss switch disarms it.
     */
    public boolean startPressed = false;
    /**
     * Progress of the exit fade. update adds twice the step each frame and switches screens once
     * it passes 1.1.
     */
    public float exitTimer = Float.NaN;
    /**
     * Which of the five hand slots the skills tab edits. Only values below unlockedDifficulty are
     * accepted.
     */
    public short editedSlot = 0;

    public final String damageLabel;
    public final String cooldownLabel;
    public final String unlockedSlotLabel;
    public final String tryEquippingLabel;

    /**
     * Text shown on the unlock button. The charge itself is the literal 18 in onSceneTransition
     * and updateRewardLimit, so all three must stay equal.
     */
    public final String colorPriceText = "18";
    public final float unlockButtonX = 400.0F;
    public final float unlockButtonY = 890.0F;
    public final float unlockButtonWidth = 240.0F;
    public final float unlockButtonHeight = 150.0F;
    public final float swatchSize = 80.0F;
    public final float swatchRowY = 882.6F;
    /**
     * The Vessel colour array the editor writes into. It holds a reference, so slider and swatch
     * changes recolour the ship immediately. Code compares it by identity with Vessel.strokeColor
     * to lock the value slider and the black swatch.
     */
    public float[] activeColors = Vessel.strokeColor;
    /**
     * Hue in whole degrees 0 to 359, then saturation and value in 0 to 1, for activeColors. It
     * must be recomputed whenever activeColors is changed in place or swapped for another array.
     */
    public final float[] activeHsv = new float[3];

    public final float resetButtonX = 400.0F;
    public final float resetButtonY = 1200.0F;
    public final float resetButtonWidth = 230.0F;
    public final float resetButtonHeight = 80.0F;
    public final float paletteStartX = 148.0F;
    public final float paletteY = 1077.6F;
    public final float paletteStep = 107.0F;
    /**
     * x of the selected colour slot, where the editor's pointer quad is drawn. It starts at the
     * second slot, 148 + 107, matching activeColors starting as Vessel.strokeColor.
     */
    public float paletteEndX = 255.0F;

    /**
     * First entry of the five-wide window on the skills tab, from 0 up to highestBeatenBoss - 4.
     */
    public short skillScroll = 0;
    /**
     * Number of items in the fourth cosmetics list; it bounds both the item index and the scroll
     * there.
     */
    public final byte spriteItemCount = 12;

    public final float cosmeticsButtonX = 700.0F;
    /**
     * 0 boss panel, 1 skills, 2 cosmetics, 3 settings. Both input switches and the drawing in
     * update branch on it.
     */
    public short currentTab = 0;
    /**
     * Cosmetics page: 0 ships, 1 colouring, 2 patterns, 3 the sprite list. drawCosmeticsTab also
     * picks the price, owned list and scroll from it.
     */
    public short mode = 0;
    /**
     * Settings page: 0 audio and song credit, 1 terms and privacy.
     */
    public short selectedIndex = 0;
    public final float rowTop = 1217.6F;

    public final String shipPriceText = "5";
    public final String spritePriceText = "1";
    public final String skillsLabel;
    public final String audioLabel;
    public final String termsLabel;
    public final String songCreditLabel;
    public final String songUrl = "https://music.example";
    public final float creditBoxY = 922.6F;
    public final float settingsButtonX = 600.0F;
    public final float rowY = 1347.0F;
    public final float coinBoxX = 400.0F;
    public final float coinBoxWidth = 300.0F;
    public final float adButtonHeight = 100.0F;
    /**
     * highlightY and normalY are the coin counter's two heights. The counter sits at normalY
     * unless the bonus button is shown, when the button takes normalY and the counter moves to
     * highlightY. Changing the cosmetics page recomputes both.
     */
    public float highlightY = 807.6F;
    public final float adButtonX = 400.0F;
    public final float viewAdBoxX = 500.0F;
    public float normalY = 937.6F;
    public final float adButtonWidth = 600.0F;
    public final float viewAdBoxWidth = 400.0F;
    public final String cosmeticsLabel;
    public final String spaceshipsLabel;
    public final String coloringLabel;
    public final String fireworkPatternsLabel;
    /**
     * Built from formPrice at field initialization, before the constructor body runs.
     */
    public final String formPriceText = "" + (int) formPrice;
    public final float privacyButtonX = 400.0F;
    public final float privacyButtonY = 1200.0F;
    public final float privacyButtonWidth = 450.0F;
    public final float privacyButtonHeight = 90.0F;
    public final float termsButtonX = 400.0F;
    public final float termsButtonY = 1075.0F;
    public final float termsButtonWidth = 450.0F;
    public final float termsButtonHeight = 90.0F;
    public final String privacyPolicyLabel;
    public final String termsConditionsLabel;

    public final float infoPanelX = 400.0F;
    public final float infoPanelY = 1137.6F;
    public final float infoPanelWidth = 770.0F;
    public final float infoPanelHeight = 550.0F;
    public final float startButtonX = 600.0F;
    public final float startButtonY = 1287.6F;
    public final float startButtonWidth = 200.0F;
    public final float startButtonHeight = 125.0F;
    public final float leftButtonX = 300.0F;
    public final float leftButtonY = 1237.6F;
    public final float leftButtonWidth = 350.0F;
    public final float leftButtonHeight = 80.0F;
    public final float rightButtonX = 300.0F;
    public final float rightButtonY = 1337.6F;
    public final float rightButtonWidth = 350.0F;
    public final float rightButtonHeight = 80.0F;

    public final String okLabel = "OK";
    public final String textMenuOne = bundle.get("AcceptMenu1a");
    public final String textMenuTwo = bundle.get("AcceptMenu1b");
    public final String textMenuThree = bundle.get("AcceptMenu2a");
    public final String textMenuFour = bundle.get("AcceptMenu2b");
    public final String textMenuFive = bundle.get("AcceptMenu3");

    public final float headerY = 912.6F;
    /**
     * Every sound the menu loads, kept so the exit can stop all of them.
     */
    public final ArrayList menuSounds = new ArrayList();

    public final String moreGamesLabel = bundle.get("MoreGames");
    public final float developerLinkX = 675.0F;
    public final float developerLinkY = 1347.0F;
    public final float developerLinkWidth = 230.0F;
    public final float developerLinkHeight = 92.4F;

    /**
     * One screen point per star, in anglePresets.stars order; update overwrites each point every
     * frame with its projection.
     */
    public final ArrayList starPoints = new ArrayList();

    public final Texture mainAtlas;
    public final TextureRegion discImage;
    public final TextureRegion bossArrowGlow;
    public final TextureRegion bossArrowShadow;
    public final TextureRegion bossArrowImage;
    public final TextureRegion dotImage;
    public final TextureRegion panelCorner;
    public final TextureRegion panelFill;
    public final TextureRegion highlightImage;
    public final TextureRegion backArrow;
    public final TextureRegion bannerShadow;
    public final TextureRegion bannerGlow;
    public final TextureRegion bannerImage;
    public final TextureRegion lockIcon;
    public final TextureRegion titleIcon;
    public final TextureRegion medalIcon;
    public final TextureRegion ribbonIcon;
    public final TextureRegion barSegment;
    public final TextureRegion dialIcon;
    public final TextureRegion viewAdIcon;
    public final TextureRegion checkRegion;
    public final TextureRegion coinIcon;
    public final TextureRegion arrowRegion;
    public final TextureRegion settingsIcon;
    public final TextureRegion pickerRegion;
    public final TextureRegion cursorRegion;
    public final TextureRegion cardCell;
    public final TextureRegion markerRegion;

    public final TextureRegion shipThumbnail;
    public final TextureRegion cabinThumbnail;
    public final TextureRegion formThumbnail;

    public final Kb celestialMap;

    public final Sound skillSfx;
    public final Sound slotSfx;
    public final Sound startSfx;
    public final Sound arrowSfx;
    public final Sound skillArrowSfx;
    public final Sound coinSfx;
    public final MusicTrack musicPlayer;

    /**
     * Total pieces over all bosses and levels, summed once in the constructor.
     */
    public float collectedPieces;

    /**
     * Shows the total against 120, which is 8 bosses × 5 levels × 3 piece positions per level, the
     * layout the skills tab's ring uses.
     */
    public final String piecesLabel;
    public final String unlockedPhaseText;

    /**
     * Per-boss camera presets: positions holds pitch and yaw pairs, sizes the zoom, points the
     * positions compared with the current view, and stars the markers.
     */
    public final AnglePresets anglePresets;


   /**
    * First visible pattern, from 0 to 12, that is 16 - 4.
    */
   public short formScroll;
   /**
    * tapX and tapY hold the current touch in layout units. Some branches overwrite tapX with a
    * fractional cell index while the touch is handled.
    */
   public float tapX;
   public float tapY;
   /**
    * Scratch buffer for one textured quad, 4 corners × 5 floats, reused for both pointer quads in
    * the colour editor.
    */
   public final float[] quadVertices = new float[20];
   /**
    * First visible sprite, from 0 to spriteItemCount - 4.
    */
   public short spriteScroll;
   /**
    * First visible ship, from 0 to 5.
    */
   public short shipScroll;
	/**
	 * Target of the eased camera move. update treats a non-zero targetPitch as a move in progress;
	 * finishing the move or dragging sets all targets back to 0.
	 */
	public float targetPitch;
	public float targetYaw;
	/**
	 * Values at the start of the eased move; the easing runs from these to the targets.
	 */
	public float startPitch;
	public float startYaw;
	public float startZoom;
	public float targetZoom;
	/**
	 * Seconds into the eased move, which ends at 1.
	 */
	public float cameraTransition;
	/**
	 * Set to 1 when the level changes and decayed by update on the boss tab. It scales the glow
	 * emission and keeps the phase label visible.
	 */
	public float difficultyHighlight;
	/**
	 * Current camera angles in degrees and the map zoom. Dragging keeps pitch strictly between -90
	 * and 90 and yaw in 0 to 360, but yaw may pass 360 during an eased move after unwrapping.
	 */
	public float pitch;
	public float yaw;
	public float zoom;

    static {
        // Appended to the bubble field's value text below.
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
        // A US-locale DecimalFormat always prints '.' as the separator, and '#.##' drops trailing
        // zeros and keeps at most two decimals: 70 prints '70', 8.4 prints '8.4' and 0.13 prints
        // '0.13'.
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
        // Durations use the same formatter with an ' s' suffix; entries 0 and 6 are the literal '0
        // s'.
        skillDurations[0] = "0 s";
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
            // Example: a result of 1.5 gives 'x1.5', four characters, which is padded to 'x1.50';
            // 1.25 gives 'x1.25' and is kept; a whole 2.0 prints 'x2.0' and becomes 'x2.00'.
            multiplierLabels[i] = "x" + String.valueOf((int) (DrawObject.scaleDuration(1.0F, (short) (i + 1)) * 100.0F) / 100.0F);
            if (multiplierLabels[i].length() == 4) {
                multiplierLabels[i] = multiplierLabels[i] + "0";
            }
        }
        // Swatch order follows the eight columns of the swatch row from left to right; index 7 is
        // the black swatch.
        colorPalette[0] = new float[]{1.0F, 0.0F, 0.0F};
        colorPalette[1] = new float[]{1.0F, 1.0F, 0.0F};
        colorPalette[2] = new float[]{0.0F, 1.0F, 0.0F};
        colorPalette[3] = new float[]{0.0F, 1.0F, 1.0F};
        colorPalette[4] = new float[]{0.0F, 0.0F, 1.0F};
        colorPalette[5] = new float[]{1.0F, 0.0F, 1.0F};
        colorPalette[6] = new float[]{1.0F, 1.0F, 1.0F};
        colorPalette[7] = new float[]{0.0F, 0.0F, 0.0F};
        filledSlots = 0;
        // Stored under 'ChosenNave'. Ship 0 is the default and is also the one seeded into
        // boughtItems on a fresh save.
        chosenShip = (short) App.adHelper.preferences.getInt("ChosenNave", 0);
        Encoder decoder = new Encoder();
        // The saved list is decoded by Encoder into Integer[] and copied into a new ArrayList,
        // because Arrays.asList alone gives a fixed-size list and the ship shop appends to
        // boughtItems.
        if (!App.adHelper.readString("unlockedSpaceships").isEmpty()) {
            boughtItems = new ArrayList<>(Arrays.asList((Integer[]) decoder.decode(Integer[].class, App.adHelper.readString("unlockedSpaceships"))));
        } else {
            // The first ship is always unlocked.
            (boughtItems = new ArrayList<>()).add(Integer.valueOf(0));
        }
        difficultyUnlocked = false;
        bundle.get("SaveFiles");
        bundle.get("Explanation");
        bundle.get("Explanation2");
        bundle.get("Warning");
        bundle.get("WarningYes");
        bundle.get("WarningNo");
        // The balance is read once here; coinLabel mirrors it as text and must be rebuilt whenever
        // coins changes.
        coins = ((SharedPreferences) App.adHelper.preferences).getInt("Coins", 0);
        coinLabel = "" + coins;
        bonusTimer = 0.0F;
        // Delay in seconds before the coin sound of a reward notice.
        bonusCooldown = 0.2F;
        // Count stored under 'AskedReview'.
        reviewRequests = App.adHelper.preferences.getInt("AskedReview", 0);
    }

    /**
     * The order matters here. Progress counts are summed before piecesLabel and
     * anglePresets, which depend on collectedPieces or highestBeatenBoss. Slots are validated before
     * compactSlots.
     */
    public BattleHand(AssetLoader loader) {
        // GameRenderer's constructor runs first with the loader, before any label or asset below.
        super(loader);
        // Labels are looked up once from the localized bundle and kept in final fields.
        startLabel = bundle.get("Start");
        restoreLabel = bundle.get("Restore");
        viewAdLabel = bundle.get("ViewAd");
        damageLabel = bundle.get("Damage");
        cooldownLabel = bundle.get("Cooldown");
        unlockedSlotLabel = bundle.get("UnlockedSlot");
        tryEquippingLabel = bundle.get("TryEquipping");
        bundle.get("SavingMessage");
        bundle.get("SavedMessage");
        skillsLabel = bundle.get("Skills");
        audioLabel = bundle.get("Audio");
        bundle.get("ExternalSaving");
        termsLabel = bundle.get("Terms");
        bundle.get("Rating");
        bundle.get("Songs");
        songCreditLabel = bundle.get("Song") + " \"Cop Show 2085\" " + bundle.get("By") + "Lena Hartwell";
        bundle.get("SignIn");
        bundle.get("SignOut");
        bundle.get("Website");
        privacyPolicyLabel = bundle.get("PrivacyPolicy");
        termsConditionsLabel = bundle.get("TermsAndConditions");
        bundle.get("Title");
        cosmeticsLabel = bundle.get("Cosmetics");
        spaceshipsLabel = bundle.get("Spaceships");
        coloringLabel = bundle.get("Coloring");
        fireworkPatternsLabel = bundle.get("FireworkPatterns");
        bundle.get("Rate1");
        bundle.get("Rate2");
        bundle.get("Rate3");
        bundle.get("RateButton");

        // Silhouette atlas: each boss gets a hand-measured rectangle, given as x, y, width and
        // height in pixels.
        mainAtlas = getTexture(silhouetteAtlasFile);
        bossIcons[0] = new TextureRegion(mainAtlas, 0, 0, 177, 288);
        bossIcons[1] = new TextureRegion(mainAtlas, 448, 312, 274, 224);
        bossIcons[2] = new TextureRegion(mainAtlas, 302, 313, 134, 288);
        bossIcons[3] = new TextureRegion(mainAtlas, 12, 609, 284, 284);
        bossIcons[4] = new TextureRegion(mainAtlas, 831, 0, 193, 286);
        bossIcons[5] = new TextureRegion(mainAtlas, 214, 0, 262, 308);
        bossIcons[6] = new TextureRegion(mainAtlas, 0, 297, 299, 293);
        bossIcons[7] = new TextureRegion(mainAtlas, 483, 0, 292, 292);
        mainAtlas.setWrap(2, 2);
        // Most UI pieces come from this one atlas, each cut as a pixel rectangle. discImage and
        // panelCorner start at the same corner, x 0 and y 1248, with different sizes.
        Texture texture = getTexture(shotsAtlasFile);
        discImage = new TextureRegion(texture, 0, 1248, 800, 800);
        bossArrowGlow = new TextureRegion(texture, 0, 1001, 128, 128);
        bossArrowShadow = new TextureRegion(texture, 128, 1001, 128, 128);
        bossArrowImage = new TextureRegion(texture, 256, 997, 128, 128);
        dotImage = new TextureRegion(texture, 800, 1900, 150, 150);
        panelCorner = new TextureRegion(texture, 0, 1248, 400, 400);
        panelFill = new TextureRegion(texture, 300, 1600, 10, 10);
        highlightImage = new TextureRegion(texture, 1298, 0, 750, 750);
        backArrow = new TextureRegion(texture, 384, 999, 128, 128);
        bannerShadow = new TextureRegion(texture, 0, 1128, 128, 84);
        bannerGlow = new TextureRegion(texture, 128, 1128, 116, 72);
        bannerImage = new TextureRegion(texture, 250, 1127, 128, 84);
        lockIcon = new TextureRegion(texture, 513, 996, 130, 130);
        titleIcon = new TextureRegion(texture, 1480, 775, 568, 568);
        medalIcon = new TextureRegion(texture, 913, 1778, 63, 120);
        ribbonIcon = new TextureRegion(texture, 876, 1805, 37, 93);
        barSegment = new TextureRegion(texture, 1034, 1134, 256, 20);
        dialIcon = new TextureRegion(texture, 378, 1148, 32, 32);
        new TextureRegion(texture, 412, 1149, 98, 73);
        new TextureRegion(texture, 514, 1149, 98, 73);
        pickerRegion = new TextureRegion(texture, 843, 1128, 100, 100);
        new TextureRegion(texture, 640, 1001, 100, 100);
        viewAdIcon = new TextureRegion(texture, 636, 1128, 90, 35);
        checkRegion = new TextureRegion(texture, 740, 1001, 100, 100);
        coinIcon = new TextureRegion(texture, 940, 1001, 100, 100);
        arrowRegion = new TextureRegion(texture, 1039, 1001, 100, 100);
        settingsIcon = new TextureRegion(texture, 1139, 1001, 100, 100);
        cursorRegion = new TextureRegion(texture, 1240, 1001, 100, 100);
        new TextureRegion(texture, 1346, 1001, 100, 100);
        new TextureRegion(texture, 1113, 884, 100, 100);
        new TextureRegion(texture, 1006, 884, 100, 100);
        texture.setWrap(7, 2);
        // Starts on the sheet cell of the first slot; value 13 would give x 300, y 100. Every
        // later draw moves the region with setRegion first, so this is only the starting value.
        cardCell = new TextureRegion(texture, bossSlots[0] % 10 * 100, bossSlots[0] / 10 * 100, 100, 100);
        // The fonts live on the loader, so they are built only the first time and reused when the
        // menu is created again. Both read the same glyph file with different atlas regions.
        if (loader.fontLarge == null) {
            loader.fontLarge = new BitmapFont(new AssetFile(CoreHelper.files.assets, "Arimo80.fnt", 2), new TextureRegion(texture, 1024, 1376, 1024, 333), false);
            loader.fontLarge.setColor(Color.WHITE);
            // Both scale fields are set to 0.8125, the base scale the draw code later restores
            // with setFontScale(0.8125F); field n is what the draw methods read back as the
            // current scale.
            loader.fontLarge.getData().o = loader.fontLarge.getData().n = 0.8125F;
            loader.fontSmall = new BitmapFont(new AssetFile(CoreHelper.files.assets, "Arimo80.fnt", 2), new TextureRegion(texture, 1024, 1715, 1024, 333), false);
            loader.fontSmall.setColor(Color.WHITE);
            loader.fontSmall.getData().o = loader.fontSmall.getData().n = 0.8125F;
        }
        Texture starTexture = getTexture(starBackgroundFile);
        markerRegion = new TextureRegion(starTexture, 0, 0, 256, 256);
        starTexture.setWrap(7, 2);
        Texture thumbnailsTexture = getTexture(thumbnailsAtlasFile);
        thumbnailsTexture.setWrap(2, 2);
        shipThumbnail = new TextureRegion(thumbnailsTexture, 0, 0, 100, 100);
        Texture cabinTexture = getTexture(cabinAtlasFile);
        cabinTexture.setWrap(2, 2);
        cabinThumbnail = new TextureRegion(cabinTexture, 0, 0, 100, 100);
        Texture formsTexture = getTexture(formsThumbnailAtlasFile);
        formsTexture.setWrap(2, 2);
        formThumbnail = new TextureRegion(formsTexture, 0, 0, 100, 100);

        // Every layer of the map gets the default tint mode, then layer 0 gets a 0.25 grey shade
        // colour.
        EffectModel mapModel = loadEffect(celestialMapFile);
        ArrayIterator iterator = mapModel.layers.iterator();
        while (iterator.hasNext()) {
            ((ModelMaterial) iterator.next()).setTint(ColorAttribute.defaultMode);
        }
        ((ModelMaterial) mapModel.layers.get(0)).setColor(new ColorAttribute(ColorAttribute.shadeMode, 0.25F, 0.25F, 0.25F, 1.0F));
        // The map is placed at (400, 711, 200) by writing slots 12, 13 and 14 of its 4 × 4
        // transform; update and the star projection use the same centre.
        celestialMap = new Kb(mapModel);
        Matrix4 mapTransform = celestialMap.g;
        mapTransform.d[12] = 400.0F;
        mapTransform.d[13] = 711.0F;
        mapTransform.d[14] = 200.0F;

        // Three effects come from getSound and three from loadSound; all six are added to
        // menuSounds.
        skillSfx = getSound(skillSfxFile);
        slotSfx = getSound(slotSfxFile);
        startSfx = getSound(startSfxFile);

        arrowSfx = loadSound(arrowSfxFile);
        skillArrowSfx = loadSound(skillArrowSfxFile);
        coinSfx = loadSound(coinSfxFile);

        menuSounds.add(skillSfx);
        menuSounds.add(slotSfx);
        menuSounds.add(startSfx);
        menuSounds.add(arrowSfx);
        menuSounds.add(skillArrowSfx);
        menuSounds.add(coinSfx);
        // The menu song loops at half the saved music volume, e.g. musicVolume 0.8 plays at 0.4.
        // The volume slider in onSceneTransition applies the same halving.
        musicPlayer = loadMusic(menuSongFile);
        if(musicPlayer.mediaPlayer != null) {
            musicPlayer.mediaPlayer.setLooping(true);
        }
        float volume = BattleScreen.musicVolume*0.5F;
        if(musicPlayer.mediaPlayer != null) {
            musicPlayer.mediaPlayer.setVolume(volume, volume);
        }
        musicPlayer.prepare();

        // Each boss's counts come from App.cache under its constellation name, so the cache must
        // hold an int[5] for all eight names before the menu is built, or the cast and the inner
        // loop fail.
        for (int boss = 0; boss < 8; ++boss) {
            bossPieceCounts[boss] = (int[])App.cache.get(BattleScene.constellationNames[boss]);
            for (int level = 0; level < 5; ++level) {
                // collectedPieces is an instance field, so it starts at 0 and ends as the sum of all 40
                // counts. The label below shows that sum.
                collectedPieces += bossPieceCounts[boss][level];
                // Because boss only increases, highestBeatenBoss ends as one more than the highest
                // boss with any nonzero count. It is left unchanged when every count is 0.
                if (bossPieceCounts[boss][level] > 0) {
                    highestBeatenBoss = boss + 1;
                }
            }
        }

        // Reads the same cached arrays, so bossTotals agrees with bossPieceCounts at this point.
        computeBossTotals();

        // Truncated to a whole number; collectedPieces is a float only as a running sum.
        piecesLabel = (int) collectedPieces + " / 120";
        // Defaults to 1, so a fresh save has only the first level and the first hand slot open.
        unlockedDifficulty = App.adHelper.preferences.getInt("UnlockedDifficulty", 1);
        // Every slot value must be a valid index into bossTotals. A slot that points at a zero
        // entry is reset to 0, and compactSlots then runs on the result.
        if (bossTotals[bossSlots[0]] == 0) {
            bossSlots[0] = 0;
        }
        if (bossTotals[bossSlots[1]] == 0) {
            bossSlots[1] = 0;
        }
        if (bossTotals[bossSlots[2]] == 0) {
            bossSlots[2] = 0;
        }
        if (bossTotals[bossSlots[3]] == 0) {
            bossSlots[3] = 0;
        }
        if (bossTotals[bossSlots[4]] == 0) {
            bossSlots[4] = 0;
        }
        // Example: {3, 0, 6, 0, 2} with boss 6 locked becomes {3, 0, 0, 0, 2} above, and
        // compactSlots then packs it to {3, 2, 0, 0, 0} with filledSlots 2.
        compactSlots();

        // The banner text is formatted once, with unlockedDifficulty as argument 0, using the
        // bundle formatter's state: its MessageFormat when it has one, a plain substitution
        // otherwise. A pattern such as 'Phase {0} unlocked' with level 3 gives 'Phase 3 unlocked'
        // in either branch.
        Object[] phaseArgs = {unlockedDifficulty};
        iB formatter = bundle.textFormatter;
        String phasePattern = bundle.get("UnlockedPhase");
        MessageFormat messageFormat = formatter.d;
        TextBuffer buffer = formatter.e;
        String phaseText;
        // The MessageFormat branch rewrites the pattern so that apostrophes and doubled braces
        // print literally under MessageFormat's quoting rules, which treat them as syntax.
        if (messageFormat != null) {
            // quote apostrophes and doubled braces before handing the pattern to MessageFormat
            buffer.setLength(0);
            // The shared buffer was cleared above, so it holds only this pattern's rewrite.
            int length = phasePattern.length();
            boolean changed = false;
            for (int i = 0; i < length; i++) {
                char ch = phasePattern.charAt(i);
                // MessageFormat reads a single apostrophe as a quote, so each one is doubled to
                // print as one apostrophe.
                if (ch == '\'') {
                    buffer.appendText("''");
                    changed = true;
                } else if (ch == '{') {
                    int j;
                    // j stops at the first character after the run of '{', so braces is the length
                    // of the run.
                    for (j = i + 1; j < length && phasePattern.charAt(j) == '{'; j++) {}
                    int braces = j - i;
                    // Each pair of braces becomes one quoted literal brace. A run of 2 writes a
                    // quoted '{'; a run of 3 writes the quoted brace and then one bare '{' that
                    // opens an argument.
                    int escaped = braces / 2;
                    if (escaped > 0) {
                        buffer.appendChar('\'');
                        do {
                            buffer.appendChar('{');
                        } while (--escaped > 0);
                        buffer.appendChar('\'');
                        changed = true;
                    }
                    if (braces % 2 != 0) {
                        buffer.appendChar('{');
                    }
                    // Skips the rest of the run; the loop's own increment then moves past it.
                    i = j - 1;
                } else {
                    buffer.appendChar(ch);
                }
            }
            // When nothing needed escaping, the original pattern is applied as it is, without
            // copying the buffer.
            messageFormat.applyPattern(changed ? buffer.toString() : phasePattern);
            // MessageFormat formats the boxed level; levels 1 to 5 print as single digits.
            phaseText = messageFormat.format(phaseArgs);
        } else {
            // plain {n} substitution, where "{{" stands for a literal brace
            buffer.setLength(0);
            // Plain branch: argIndex is -1 outside braces and holds the digits read so far inside
            // them.
            int length = phasePattern.length();
            int argIndex = -1;
            boolean changed = false;
            for (int i = 0; i < length; i++) {
                char ch = phasePattern.charAt(i);
                if (argIndex < 0) {
                    if (ch == '{') {
                        int next = i + 1;
                        // '{{' writes one literal brace and skips the second one.
                        if (next < length && phasePattern.charAt(next) == '{') {
                            buffer.appendChar(ch);
                            i = next;
                        } else {
                            // A single '{' opens an argument whose index starts at 0.
                            argIndex = 0;
                        }
                        changed = true;
                    } else {
                        buffer.appendChar(ch);
                    }
                } else if (ch == '}') {
                    // Only argument 0 exists, so '{1}' or any higher index throws.
                    if (argIndex >= phaseArgs.length) {
                        throw new IllegalArgumentException(EnumMappings.concatWithInt("Argument index out of bounds: ", argIndex));
                    }
                    // '{}' with no digits between the braces is rejected.
                    if (phasePattern.charAt(i - 1) == '{') {
                        throw new IllegalArgumentException("Missing argument index after a left curly brace");
                    }
                    Object arg = phaseArgs[argIndex];
                    // A null argument would print as the word null; here the argument is always
                    // the boxed level.
                    if (arg == null) {
                        buffer.appendText("null");
                    } else {
                        buffer.appendText(arg.toString());
                    }
                    // Back outside braces. A '}' met outside an argument is copied like any other
                    // character.
                    argIndex = -1;
                } else {
                    // Only digits may appear inside braces, so '{0 }' throws.
                    if (ch < '0' || ch > '9') {
                        throw new IllegalArgumentException("Unexpected '" + ch + "' while parsing argument index");
                    }
                    // Decimal digits accumulate: '{12}' reads 1, then 12.
                    argIndex = argIndex * 10 + (ch - '0');
                }
            }
            // A pattern that ends inside an argument, such as 'Level {0', throws.
            if (argIndex >= 0) {
                throw new IllegalArgumentException("Unmatched braces in the pattern.");
            }
            // changed is set by any '{', so a pattern with no braces is returned as it is.
            phaseText = changed ? buffer.toString() : phasePattern;
        }
        unlockedPhaseText = phaseText;

        // The argument is highestBeatenBoss capped at 7.
        anglePresets = new AnglePresets(highestBeatenBoss <= 7 ? highestBeatenBoss : 7);

        // position pair and size of the selected ship
        pitch = anglePresets.positions[(selectedBoss - 1) * 2];
        // Example: selectedBoss 3 reads pitch from positions[4], yaw from positions[5] and zoom
        // from sizes[2].
        yaw = anglePresets.positions[(selectedBoss - 1) * 2 + 1];
        zoom = anglePresets.sizes[selectedBoss - 1];
        // Adds one Pointer per star to starPoints, in the same order as anglePresets.stars.
        for (int i = 0; i < anglePresets.stars.size(); ++i) {
            // Each Pointer starts at the star's own 3D position and is passed to
            // camera.setViewport with the full screen size; update overwrites it every frame with
            // the projected point.
            Pointer starPoint = new Pointer(
                    ((GameSprite)anglePresets.stars.get(i)).sprite.x,
                    ((GameSprite)anglePresets.stars.get(i)).sprite.y,
                    ((GameSprite)anglePresets.stars.get(i)).sprite.z);
            camera.setViewport(starPoint, 0.0F, 0.0F, CoreHelper.graphics.width, CoreHelper.graphics.height);
            starPoints.add(starPoint);
        }
        // Opaque black clear colour; update sets it again every frame.
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        // RGBToHSV takes 0–255 channels, so each 0–1 component is scaled and truncated; 0.5
        // becomes 127. activeHsv needs room for the three HSV values.
        android.graphics.Color.RGBToHSV((int) (activeColors[0] * 255.0F), (int) (activeColors[1] * 255.0F), (int) (activeColors[2] * 255.0F), activeHsv);
        // Runs after coins, boughtItems and the unlock lists are loaded, since it compares the
        // balance with what is left to buy.
        updateRewardLimit();
        // bonusTimer is static, so this clears a reward notice left over from an earlier visit to
        // the menu.
        bonusTimer = 0.0F;
    }

   // Moves the filled boss slots to the front and counts them.
   public static void compactSlots() {
      // Only slots 0 to 3 receive values; slot 4 is only ever a source. The filled slots keep
      // their order. Example: {0, 3, 0, 5, 0} becomes {3, 0, 0, 5, 0}, then {3, 5, 0, 0, 0}, and
      // the scan stops at slot 2 with nothing left to pull.
      for (int slot = 0; slot < 4; slot++) {
         if (bossSlots[slot] == 0) {
            for (int next = slot + 1; next < 5; next++) {
               if (bossSlots[next] != 0) {
                  bossSlots[slot] = bossSlots[next];
                  bossSlots[next] = 0;
                  break;
               }
            }

            // Nothing later was non-zero, so every remaining slot is empty and the scan ends.
            if (bossSlots[slot] == 0) {
               break;
            }
         }
      }

      // Recounted from scratch over all five slots after packing.
      filledSlots = 0;

      for (int i = 0; i < 5; i++) {
         if (bossSlots[i] != 0) {
            filledSlots++;
         }
      }
   }

   // Flags a coin balance larger than the remaining purchases could need.
   public static void updateRewardLimit() {
      // Compares the balance with the most it could still spend: 5 per ship up to nine ships,
      // formPrice per pattern up to maxBossSlots, and 18 for colouring while it is locked.
      // Example: one ship owned, 4 patterns owned and colouring locked give 40 + 12 + 18 = 70, so
      // a balance of 71 sets the signal.
      int balance = coins;
      int bossCost = (9 - boughtItems.size()) * 5;
      int unlocked = FireworkData.unlockedForms.size();
      int limit = (maxBossSlots - unlocked) * formPrice + bossCost + (colorChangeUnlocked ? 0 : 18);
      if (balance > limit) {
         // The signal is BattleScreen.shakeOffsetX set to negative infinity; nothing here clears
         // it again.
         BattleScreen.shakeOffsetX = Float.NEGATIVE_INFINITY;
      }
   }

   public static void computeBossTotals() {
      // Called from the constructor before the slot checks, which need these sums. Boss number b
      // reads cache row b - 1, and the sum of its five counts is cast to short.
      for (int boss = 1; boss < 9; boss++) {
         bossTotals[boss] = (short)(
            ((int[])App.cache.get(BattleScene.constellationNames[boss - 1]))[0]
               + ((int[])App.cache.get(BattleScene.constellationNames[boss - 1]))[1]
               + ((int[])App.cache.get(BattleScene.constellationNames[boss - 1]))[2]
               + ((int[])App.cache.get(BattleScene.constellationNames[boss - 1]))[3]
               + ((int[])App.cache.get(BattleScene.constellationNames[boss - 1]))[4]
         );
      }
   }

   @Override
   public final boolean isRunning() {
      // The menu always reports itself as running; leaving it goes through the exit fade in
      // update.
      return true;
   }

   /**
    * Handles one touch event: touch is the position, delta the movement, dragged marks a drag and
    * touchDown a press rather than a release. Sliders are checked before the drag branch, so
    * dragging along a slider changes its value instead of turning the map. Most buttons act on
    * release; Start also reacts to the press. After the content switch, a second switch handles
    * the tab row and back buttons for the same event.
    */
   @Override
   public final void onSceneTransition(Pointer touch, Pointer delta, boolean dragged, boolean touchDown) {
      // Local copies of fields and statics used below.
      byte formCount = maxBossSlots;
      byte spriteCount = spriteItemCount;
      AssetLoader gameHost = resources;
      float sliderCenterX = centerX;
      float sliderWidth = barWidth;
      short[] slots = bossSlots;
      float step = paletteStep;
      Sound scrollSound = skillArrowSfx;
      float startX = paletteStartX;
      // Screen y is flipped so that it grows upward.
      this.tapX = touch.x;
      // Example: a touch at y 1322 gives tapY 100.
      this.tapY = 1422.0F - touch.y;

      // Music and effects volume sliders.
      if (this.currentTab == 3 && this.selectedIndex == 0) {
         // A 600 × 80 band from x 150 and y 1042, around the music track drawn at y 1092.
         // clampedLerp maps x 380 to 0 and x 640 to 1, clamped, so x 445 gives 0.25.
         if (Geometry.pointInRect(this.tapX, this.tapY, 150.0F, 1042.0F, 600.0F, 80.0F)) {
            BattleScreen.musicVolume = Geometry.clampedLerp(380.0F, 640.0F, 0.0F, 1.0F, this.tapX);
            float volume = BattleScreen.musicVolume * 0.5F;
            // Applies the new volume at once, halved as in the constructor.
            MediaPlayer player = this.musicPlayer.player;
            if (player != null) {
               player.setVolume(volume, volume);
            }

            return;
         }

         // The effects slider only stores the value; each sound reads effectsVolume when it is
         // played.
         if (Geometry.pointInRect(this.tapX, this.tapY, 150.0F, 1135.0F, 600.0F, 80.0F)) {
            BattleScreen.effectsVolume = Geometry.clampedLerp(380.0F, 640.0F, 0.0F, 1.0F, this.tapX);
            return;
         }
      }

      // Hue, saturation and value sliders.
      if (this.currentTab == 2 && this.mode == 1 && colorChangeUnlocked) {
         // Rows centre on barTop, barTop + barStep and barTop + 2 × barStep, that is 610, 690 and
         // 770. With halfStep 40 the touch band runs from 570 to 810, which clampedLerp maps to
         // rows 0 to 3: y 700 gives 1.625, row 1, saturation.
         float halfStep = this.barStep / 2.0F;
         float top = this.barTop - halfStep;
         float bottom = this.barStep * 2.0F + this.barTop + halfStep;
         if (top < this.tapY && this.tapY < bottom) {
            int row = (int)Geometry.clampedLerp(top, bottom, 0.0F, 3.0F, this.tapY);
            // 100 and 700 are the ends of the 600-wide bars centred on x 400.
            float left = sliderCenterX - sliderWidth / 2.0F;
            float right = sliderWidth / 2.0F + sliderCenterX;
            switch(row) {
               case 0:
                  // Hue is cut to whole degrees: x 400 maps to 179.5 and stores 179.
                  activeHsv[0] = (int)Geometry.clampedLerp(left, right, 0.0F, 359.0F, this.tapX);
                  break;
               case 1:
                  activeHsv[1] = Geometry.clampedLerp(left, right, 0.0F, 1.0F, this.tapX);
                  break;
               case 2:
                  // The value row is ignored while Vessel.strokeColor is being edited, the case
                  // drawn with a lock icon.
                  if (this.activeColors != Vessel.strokeColor) {
                     activeHsv[2] = Geometry.clampedLerp(left, right, 0.0F, 1.0F, this.tapX);
                  }
            }

            // The new HSV goes through Android's packed colour and is written into the shared
            // array, each channel as 0 to 255 over 255.
            int color = android.graphics.Color.HSVToColor(this.activeHsv);
            this.activeColors[0] = android.graphics.Color.red(color) / 255.0F;
            this.activeColors[1] = android.graphics.Color.green(color) / 255.0F;
            this.activeColors[2] = android.graphics.Color.blue(color) / 255.0F;
         }
      }

      // Dragging turns the preview.
      if (dragged) {
         // A drag is ignored where it would fight a control: the skills lists past y 850, the
         // colour editor outside 120 to 375, the audio page outside 120 to 832.6, and on any tab
         // when y is under 120 or over 1000.
         if (this.currentTab == 1 && 850.0F < this.tapY
            || this.currentTab == 2 && this.mode == 1 && (this.tapY < 120.0F || 375.0F < this.tapY)
            || this.currentTab == 3 && this.selectedIndex == 0 && (this.tapY < 120.0F || this.creditBoxY - 90.0F < this.tapY)
            || this.tapY < 120.0F
            || 1000.0F < this.tapY) {
            return;
         }

         // Any drag disarms a pending Start.
         this.startPressed = false;
         float dx = delta.x;
         float dy = delta.y;
         // Only the larger axis counts: a delta of (6, -2) turns yaw by 1.2 degrees and leaves
         // pitch alone.
         if (Math.abs(dx) > Math.abs(dy)) {
            dy = 0.0F;
         } else {
            dx = 0.0F;
         }

         // Five units of movement per degree. A step that would reach ±90 is skipped, not clamped,
         // so pitch stays strictly inside that range.
         float pitch = this.pitch - dy / 5.0F;
         if (pitch < 90.0F && pitch > -90.0F) {
            this.pitch = this.pitch - dy / 5.0F;
            if (this.pitch > 360.0F || this.pitch < -360.0F) {
               this.pitch = this.pitch % 360.0F;
            }
         }

         // Example: yaw 358 with dx 15 gives 361, which wraps to 1; a result of -3 becomes 357
         // below.
         this.yaw = this.yaw + (this.pitch < 90.0F && this.pitch > -90.0F ? dx : -dx) / 5.0F;
         if (this.yaw > 360.0F || this.yaw < -360.0F) {
            this.yaw = this.yaw % 360.0F;
         }

         if (this.yaw < 0.0F) {
            this.yaw += 360.0F;
         }

         // Zeroing targetPitch cancels any eased move, idleTimer 0 starts the one-second wait
         // before the snap, and fadeIn 0 hides the glow and boss icon until the snap has finished.
         this.cameraTransition = this.targetPitch = this.targetYaw = this.targetZoom = this.fadeIn = this.idleTimer = 0.0F;
         return;
      }

      // slotSfx is the general tap sound; skillSfx below is used for purchases and picks.
      Sound tapSound = this.slotSfx;
      // Consent page shown before the menu is usable.
      if (!touchDown && !App.termsAccepted) {
         // Until the terms are accepted only these three buttons work, and only on release.
         if (Geometry.pointInRect(
            this.tapX,
            this.tapY,
            this.leftButtonX - this.leftButtonWidth / 2.0F,
            this.leftButtonY - this.leftButtonHeight / 2.0F,
            this.leftButtonWidth,
            this.leftButtonHeight
         )) {
            // Opens the privacy link in an outside app through an Android VIEW intent.
            AndroidLauncher.instance.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://policies.example/privacy")));
            return;
         }

         if (Geometry.pointInRect(
            this.tapX,
            this.tapY,
            this.rightButtonX - this.rightButtonWidth / 2.0F,
            this.rightButtonY - this.rightButtonHeight / 2.0F,
            this.rightButtonWidth,
            this.rightButtonHeight
         )) {
            AndroidLauncher.instance.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://policies.example/terms")));
            return;
         }

         if (Geometry.pointInRect(
            this.tapX,
            this.tapY,
            this.startButtonX - this.startButtonWidth / 2.0F,
            this.startButtonY - this.startButtonHeight / 2.0F,
            this.startButtonWidth,
            this.startButtonHeight
         )) {
            // Accepting sets App.termsAccepted, which also switches update from the consent page
            // to the menu, and then calls initialize on the host.
            tapSound.play(BattleScreen.effectsVolume * 0.4F);
            App.termsAccepted = true;
            gameHost.host.initialize();
            return;
         }
      }

      // Presses, and any release outside the consent buttons, stop here until the terms are
      // accepted.
      if (!App.termsAccepted) {
         return;
      }

      Sound buySound = this.skillSfx;
      // Rows below are placed relative to baseY.
      float base = this.baseY;
      switch(this.currentTab) {
         case 0:
            // Same gate as drawBossPanel: with one boss beaten and nothing equipped, the panel
            // shows only the hint, so its buttons don't respond.
            if (highestBeatenBoss != 1 || slots[0] != 0) {
               if (!touchDown) {
                  // Level buttons.
                  if (base - 7.5 < this.tapY && this.tapY < base + 77.5 && 150.0F < this.tapX && this.tapX < 650.0F) {
                     // Five buttons, each 100 wide, starting at x = 150. Example: x = 420 gives
                     // 2.7, which is button 2 and difficulty 3. Difficulty is one-based, and only
                     // buttons below unlockedDifficulty respond.
                     float level = (this.tapX - 150.0F) / 100.0F;
                     // The band base - 7.5 to base + 77.5 covers the level discs drawn at baseY +
                     // 35. tapX now holds the fractional button index; this path returns, so the
                     // tab row checks never see it.
                     this.tapX = level;
                     // Example: with unlockedDifficulty 2, x 420 gives index 2, which is not below
                     // 2, so the tap is ignored.
                     if ((byte)(int)level < unlockedDifficulty) {
                        byte picked = (byte)(int)(level + 1.0F);
                        // The highlight and sound happen only when the level really changes.
                        if (GameRenderer.difficulty != picked) {
                           GameRenderer.difficulty = picked;
                           // Starts the one-second phase label and glow boost that update decays.
                           this.difficultyHighlight = 1.0F;
                           buySound.playAtPitch(BattleScreen.effectsVolume * 0.5F, 0.9F);
                        }
                     }

                     this.startPressed = false;
                     return;
                  }

                  // Arrows that switch the selected boss.
                  if (this.tapY > base - 60.0F
                     && this.tapY < 40.0F + base
                     && (
                        this.tapX > 35.0F && this.tapX < 135.0F && selectedBoss > 1
                           || this.tapX > 665.0F && this.tapX < 765.0F && selectedBoss < highestBeatenBoss + 1 && selectedBoss < 8
                     )) {
                     // Left arrow needs selectedBoss above 1; right needs it below both
                     // highestBeatenBoss + 1 and 8, so at most one boss past the beaten ones can
                     // be browsed. The x test is repeated here to pick the direction.
                     if (this.tapX > 35.0F && this.tapX < 135.0F) {
                        selectedBoss--;
                     } else {
                        selectedBoss++;
                     }

                     // Plays for every accepted arrow press.
                     this.arrowSfx.play(BattleScreen.effectsVolume * 0.5F);
                     if (selectedBoss > 0 && selectedBoss <= 8) {
                        // idleTimer 1 keeps the idle snap from running after this move, and fadeIn
                        // 0 hides the overlay until the move has ended.
                        this.idleTimer = 1.0F;
                        this.cameraTransition = 0.0F;
                        this.fadeIn = 0.0F;
                        int index = selectedBoss - 1;
                        this.targetPitch = this.anglePresets.positions[index * 2];
                        this.targetYaw = this.anglePresets.positions[index * 2 + 1];
                        this.targetZoom = this.anglePresets.sizes[index];
                        // Example: yaw 350 and target 10 differ by 340, so the target becomes 370
                        // and the move turns 20 degrees; with yaw 10 and target 350, yaw becomes
                        // 370 instead.
                        if (Math.abs(this.targetYaw - this.yaw) > 180.0F) {
                           if (this.targetYaw < this.yaw) {
                              this.targetYaw += 360.0F;
                           } else {
                              this.yaw += 360.0F;
                           }
                        }

                        // Start values are taken after the unwrap so the easing runs between
                        // matching angles.
                        this.startPitch = this.pitch;
                        this.startYaw = this.yaw;
                        this.startZoom = this.zoom;
                        this.startPressed = false;
                     }
                  }
               }

               // Start button.
               if (base - 120.0F < this.tapY && this.tapY < base - 20.0F && 292.0F < this.tapX && this.tapX < 508.0F) {
                  // The first press over Start arms it. A later event over Start while armed, with
                  // no exit running, sets exitTimer to 0 and update begins the fade.
                  if (this.startPressed && Float.isNaN(this.exitTimer)) {
                     this.exitTimer = 0.0F;
                  } else if (touchDown) {
                     this.startSfx.play(BattleScreen.effectsVolume * 0.5F);
                     this.startPressed = true;
                     // Clears the new-level banner once the player starts.
                     difficultyUnlocked = false;
                  }
               }
            }
            break;
         case 1:
            if (!touchDown) {
               // Arrows at y base - 210 to base - 110, around the row drawn at baseY - 160. The
               // right one needs skillScroll below highestBeatenBoss - 4.
               if (this.tapY > base - 210.0F
                  && this.tapY < base - 110.0F
                  && (
                     this.tapX > 35.0F && this.tapX < 135.0F && this.skillScroll > 0
                        || this.tapX > 665.0F && this.tapX < 765.0F && this.skillScroll < highestBeatenBoss - 4
                  )) {
                  // With four or fewer bosses all entries fit, so the arrows do nothing.
                  if (highestBeatenBoss > 4) {
                     if (this.tapX > 35.0F && this.tapX < 135.0F) {
                        this.skillScroll--;
                     } else {
                        this.skillScroll++;
                     }

                     scrollSound.play(BattleScreen.effectsVolume * 0.5F);
                  }
               } else if (base - 250.0F < this.tapY && this.tapY < base - 150.0F && 150.0F < this.tapX && this.tapX < 650.0F) {
                  // Gives the cell index in a row of five cells, each 100 wide, from x = 150.
                  // Adding skillScroll gives the boss number, with 0 meaning an empty slot.
                  // Example: offset 2 and x = 380 give 2.3, which is boss 4.
                  this.tapX = (this.tapX - 150.0F) / 100.0F;
                  // Only a non-empty pick is swapped, since many slots may hold 0.
                  if ((byte)(int)(this.skillScroll + this.tapX) != 0) {
                     // A boss already placed in another slot swaps places with the current one.
                     for (int i = 0; i < 5; i++) {
                        // Example: slots {2, 5, 0}, editing slot 0 and picking 5: slot 1 takes 2
                        // here, then slot 0 takes 5 below, giving {5, 2, 0}.
                        if (slots[i] == (byte)(int)(this.skillScroll + this.tapX)) {
                           slots[i] = slots[this.editedSlot];
                           break;
                        }
                     }
                  }

                  float picked = this.skillScroll + this.tapX;
                  byte boss = (byte)(int)picked;
                  // A boss with no collected pieces is locked and can't be equipped.
                  if (boss != 0 && bossTotals[boss] == 0) {
                     return;
                  }

                  // Only bosses up to highestBeatenBoss can be placed, and picking the boss already in the
                  // slot does nothing.
                  if (picked < highestBeatenBoss + 1 && slots[this.editedSlot] != boss) {
                     slots[this.editedSlot] = (short)boss;
                     // Plays only when the slot actually changes.
                     buySound.play(BattleScreen.effectsVolume * 0.5F);
                  }
               }
            }
            break;
         case 2:
            if (!touchDown) {
               switch(this.mode) {
                  case 0:
                     // Ship arrows: shipScroll runs from 0 to 5.
                     if (this.tapY > base - 60.0F
                        && this.tapY < 40.0F + base
                        && (
                           this.tapX > 35.0F && this.tapX < 135.0F && this.shipScroll > 0
                              || this.tapX > 665.0F && this.tapX < 765.0F && this.shipScroll < 5
                        )) {
                        if (this.tapX > 35.0F && this.tapX < 135.0F) {
                           this.shipScroll--;
                        } else {
                           this.shipScroll++;
                        }

                        scrollSound.play(BattleScreen.effectsVolume * 0.5F);
                     } else if (this.tapY > base - 60.0F && this.tapY < 140.0F + base && this.tapX > 135.0F && this.tapX < 665.0F) {
                        // Shop cells are 133.33 wide from x = 150. The strip from 135 to 150 gives
                        // a small negative value that int casting truncates to cell 0. Example:
                        // shipScroll 2 and x = 420 give 2.03, which is item 2.
                        this.tapX = (this.tapX - 150.0F) / 133.33F;
                        float index = this.shipScroll + this.tapX;
                        // Only ship indexes 0 to 9 are accepted.
                        if (index < 10.0F) {
                           // An owned ship is only selected. Otherwise it costs 5 coins and is
                           // bought and selected at once; without 5 coins nothing happens.
                           if (boughtItems.contains((int)index)) {
                              chosenShip = (short)(int)(this.shipScroll + this.tapX);
                              buySound.play(BattleScreen.effectsVolume * 0.5F);
                           } else if (coins >= 5) {
                              boughtItems.add(Integer.valueOf((int)(this.shipScroll + this.tapX)));
                              coins -= 5;
                              coinLabel = "" + coins;
                              chosenShip = (short)(int)(this.shipScroll + this.tapX);
                              buySound.play(BattleScreen.effectsVolume * 0.5F);
                           }
                        }
                     }
                     break;
                  case 1:
                     if (colorChangeUnlocked) {
                        float halfSwatch = this.swatchSize / 2.0F;
                        // Swatch row band, swatchRowY ± 40.
                        if (this.tapY > this.swatchRowY - halfSwatch && this.tapY < halfSwatch + this.swatchRowY) {
                           // halfRow 320 puts the eight 80-wide swatches at x 80 to 720. Example:
                           // x 300 gives 2.75, swatch 2, green.
                           float halfRow = this.swatchSize * 8.0F / 2.0F;
                           int swatch = (int)Geometry.clampedLerp(400.0F - halfRow, halfRow + 400.0F, 0.0F, 8.0F, this.tapX);
                           // Black, the last swatch, is refused for Vessel.strokeColor, matching
                           // the lock icon drawn over it.
                           if (swatch == colorPalette.length - 1 && this.activeColors == Vessel.strokeColor) {
                              return;
                           }

                           // The swatch is copied into activeColors component by component inside
                           // the call, then HSV is recomputed from those values.
                           if (swatch > -1 && swatch < colorPalette.length) {
                              float[] colors = this.activeColors;
                              float[] swatchColor = colorPalette[swatch];
                              android.graphics.Color.RGBToHSV(
                                 (int)((colors[0] = swatchColor[0]) * 255.0F),
                                 (int)((colors[1] = swatchColor[1]) * 255.0F),
                                 (int)((colors[2] = swatchColor[2]) * 255.0F),
                                 this.activeHsv
                              );
                           }
                        } else {
                           // Colour slot row: paletteY ± 53.5, x from 94.5 to 522.5, around the
                           // four slots at 148, 255, 362 and 469.
                           float halfStep = step / 2.0F;
                           if (this.tapY > this.paletteY - halfStep
                              && this.tapY < this.paletteY + halfStep
                              && this.tapX > startX - halfStep
                              && this.tapX < step * 3.0F + startX + halfStep) {
                              // Maps 100..550 to 0..4: x 148 gives 0.43, slot 0; 255 gives 1.38;
                              // 362 gives 2.33; 469 gives 3.28.
                              int target = (int)Geometry.clampedLerp(100.0F, 550.0F, 0.0F, 4.0F, this.tapX);
                              switch(target) {
                                 case 0:
                                    this.activeColors = Vessel.fillColor;
                                    this.paletteEndX = startX;
                                    break;
                                 case 1:
                                    this.activeColors = Vessel.strokeColor;
                                    this.paletteEndX = startX + step;
                                    break;
                                 case 2:
                                    this.activeColors = Vessel.hullColor;
                                    this.paletteEndX = step * 2.0F + startX;
                                    break;
                                 case 3:
                                    this.activeColors = Vessel.cabinColor;
                                    this.paletteEndX = step * 3.0F + startX;
                              }

                              // HSV is reloaded from the newly chosen array so the sliders show
                              // its colour.
                              tapSound.play(BattleScreen.effectsVolume * 0.4F);
                              android.graphics.Color.RGBToHSV(
                                 (int)(this.activeColors[0] * 255.0F), (int)(this.activeColors[1] * 255.0F), (int)(this.activeColors[2] * 255.0F), this.activeHsv
                              );
                           } else {
                              float halfWidth = this.resetButtonWidth / 2.0F;
                              float halfHeight = this.resetButtonHeight / 2.0F;
                              if (this.resetButtonX - halfWidth < this.tapX
                                 && this.tapX < halfWidth + this.resetButtonX
                                 && this.resetButtonY - halfHeight < this.tapY
                                 && this.tapY < halfHeight + this.resetButtonY) {
                                 // Restores the default colors.
                                 GameRenderer.setRgba(Vessel.fillColor, 1.0F, 1.0F, 1.0F, 1.0F);
                                 GameRenderer.setRgba(Vessel.strokeColor, 0.5F, 0.0F, 1.0F, 1.0F);
                                 GameRenderer.setRgba(Vessel.hullColor, 1.0F, 1.0F, 1.0F, 1.0F);
                                 // cabinColor is set through setRgb with three components; the
                                 // other three arrays get alpha 1 as well.
                                 GameRenderer.setRgb(Vessel.cabinColor, 0.13F, 0.12F, 0.5F);
                                 // Refreshes HSV from whichever array is active, since the reset
                                 // changed it in place.
                                 android.graphics.Color.RGBToHSV(
                                    (int)(this.activeColors[0] * 255.0F), (int)(this.activeColors[1] * 255.0F), (int)(this.activeColors[2] * 255.0F), this.activeHsv
                                 );
                                 buySound.play(BattleScreen.effectsVolume * 0.5F);
                              }
                           }
                        }
                     } else {
                        float halfWidth = this.unlockButtonWidth / 2.0F;
                        float halfHeight = this.unlockButtonHeight / 2.0F;
                        // Unlock button hit box, 240 × 150 around (400, 890), matching the drawn
                        // button; it needs 18 coins.
                        if (this.unlockButtonX - halfWidth < this.tapX
                           && this.tapX < halfWidth + this.unlockButtonX
                           && this.unlockButtonY - halfHeight < this.tapY
                           && this.tapY < halfHeight + this.unlockButtonY
                           && 18 <= coins) {
                           colorChangeUnlocked = true;
                           coins -= 18;
                           coinLabel = "" + coins;
                           buySound.play(BattleScreen.effectsVolume * 0.5F);
                        }
                     }
                     break;
                  case 2:
                     // Pattern arrows: formScroll runs from 0 to formCount - 4, that is 12.
                     if (this.tapY > base - 60.0F
                        && this.tapY < 40.0F + base
                        && (
                           this.tapX > 35.0F && this.tapX < 135.0F && this.formScroll > 0
                              || this.tapX > 665.0F && this.tapX < 765.0F && this.formScroll < formCount - 4
                        )) {
                        if (this.tapX > 35.0F && this.tapX < 135.0F) {
                           this.formScroll--;
                        } else {
                           this.formScroll++;
                        }

                        scrollSound.play(BattleScreen.effectsVolume * 0.5F);
                     } else if (this.tapY > base - 60.0F && this.tapY < 140.0F + base && this.tapX > 135.0F && this.tapX < 665.0F) {
                        this.tapX = (this.tapX - 150.0F) / 133.33F;
                        float index = this.tapX + this.formScroll;
                        // Owned patterns are ignored; only an unowned one below formCount can be
                        // bought, for formPrice.
                        if (index < formCount && !FireworkData.unlockedForms.contains((int)index) && coins >= formPrice) {
                           coins -= formPrice;
                           coinLabel = "" + coins;
                           FireworkData.unlockedForms.add(Integer.valueOf((int)(this.tapX + this.formScroll)));
                           buySound.play(BattleScreen.effectsVolume * 0.5F);
                        }
                     }
                     break;
                  case 3:
                     if (this.tapY > base - 60.0F
                        && this.tapY < 40.0F + base
                        && (
                           this.tapX > 35.0F && this.tapX < 135.0F && this.spriteScroll > 0
                              || this.tapX > 665.0F && this.tapX < 765.0F && this.spriteScroll < spriteCount - 4
                        )) {
                        if (this.tapX > 35.0F && this.tapX < 135.0F) {
                           this.spriteScroll--;
                        } else {
                           this.spriteScroll++;
                        }

                        scrollSound.play(BattleScreen.effectsVolume * 0.5F);
                     } else if (this.tapY > base - 60.0F && this.tapY < 140.0F + base && this.tapX > 135.0F && this.tapX < 665.0F) {
                        this.tapX = (this.tapX - 150.0F) / 133.33F;
                        float index = this.tapX + this.spriteScroll;
                        // Each sprite costs 1 coin. Indexes stop below spriteItemCount.
                        if (index < spriteCount && !GameSprite.spriteIdList.contains((int)index) && coins >= 1) {
                           coins--;
                           coinLabel = "" + coins;
                           GameSprite.spriteIdList.add(Integer.valueOf((int)(this.tapX + this.spriteScroll)));
                           buySound.play(BattleScreen.effectsVolume * 0.5F);
                        }
                     }
               }

               // Rewarded ad button.
               if (BattleScreen.secondsSinceRewardedAd > 60.0F) {
                  float halfWidth = this.adButtonWidth / 2.0F;
                  float halfHeight = this.adButtonHeight / 2.0F;
                  if (this.adButtonX - halfWidth < this.tapX
                     && this.tapX < halfWidth + this.adButtonX
                     && this.normalY - halfHeight < this.tapY
                     && this.tapY < halfHeight + this.normalY) {
                     AdManager ads = gameHost.host;
                     // The loaded flag is cleared before the task is posted, so a second tap can't
                     // start it again; runOnUiThread runs the task on Android's UI thread.
                     if (ads.rewardedLoaded) {
                        ads.rewardedLoaded = false;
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
                  // Song link box, x 225 to 575 and y 910 to 990, around the button drawn at (400,
                  // 950).
                  if (225.0F < this.tapX && this.tapX < 575.0F && 910.0F < this.tapY && this.tapY < 990.0F) {
                     AndroidLauncher.instance.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(this.songUrl)));
                  }
               } else if (this.selectedIndex == 1) {
                  if (Geometry.pointInRect(
                     this.tapX,
                     this.tapY,
                     this.privacyButtonX - this.privacyButtonWidth / 2.0F,
                     this.privacyButtonY - this.privacyButtonHeight / 2.0F,
                     this.privacyButtonWidth,
                     this.privacyButtonHeight
                  )) {
                     AndroidLauncher.instance.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://policies.example/privacy")));
                  } else if (Geometry.pointInRect(
                     this.tapX,
                     this.tapY,
                     this.termsButtonX - this.termsButtonWidth / 2.0F,
                     this.termsButtonY - this.termsButtonHeight / 2.0F,
                     this.termsButtonWidth,
                     this.termsButtonHeight
                  )) {
                     AndroidLauncher.instance.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://policies.example/terms")));
                  }
               }

               // The developer link is checked on both settings pages.
               if (this.developerLinkY - this.developerLinkHeight / 2.0F < this.tapY
                  && this.tapY < this.developerLinkHeight / 2.0F + this.developerLinkY
                  && this.developerLinkX - this.developerLinkWidth / 2.0F < this.tapX
                  && this.tapX < this.developerLinkWidth / 2.0F + this.developerLinkX) {
                  AndroidLauncher.instance.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio")));
               }
            }
      }

      // Tab bar and back buttons.
      switch(this.currentTab) {
         case 0:
            // Skills button: x 25 to 245, y from base + 110 (1247.6) to 1422; it needs at least
            // one beaten boss.
            if (!touchDown
               && highestBeatenBoss > 0
               && 160.0F + base - 50.0F < this.tapY
               && this.tapY < 1422.0F
               && 25.0F < this.tapX
               && this.tapX < 245.0F) {
               this.currentTab = 1;
               tapSound.play(BattleScreen.effectsVolume * 0.4F);
            } else if (!touchDown
               && highestBeatenBoss > 0
               && (highestBeatenBoss != 1 || slots[0] != 0)
               && base + 160.0F - 50.0F < this.tapY
               && this.tapY < 1422.0F
               && this.cosmeticsButtonX - 50.0F < this.tapX
               && this.tapX < this.cosmeticsButtonX + 50.0F) {
               // Cosmetics needs the same condition as the boss panel's buttons and sits at
               // cosmeticsButtonX ± 50.
               this.currentTab = 2;
               tapSound.play(BattleScreen.effectsVolume * 0.4F);
            } else if (!touchDown
               && this.settingsButtonX - 50.0F < this.tapX
               && this.tapX < this.settingsButtonX + 50.0F
               && this.rowY - 50.0F < this.tapY
               && this.tapY < this.rowY + 50.0F) {
               // Settings button, settingsButtonX ± 50 by rowY ± 50, open even before any boss is
               // beaten.
               this.currentTab = 3;
               tapSound.play(BattleScreen.effectsVolume * 0.4F);
            }
            break;
         case 1:
            // Back button region, x 0 to 125 and y 1297 to 1422, shared by tabs 1 to 3.
            if (!touchDown
               && 1297.0F < this.tapY
               && this.tapY < 1422.0F
               && 0.0F < this.tapX
               && this.tapX < 125.0F) {
               this.currentTab = 0;
               tapSound.playAtPitch(BattleScreen.effectsVolume * 0.6F, 0.5F);
               // Packing the slots on leaving keeps the boss tab's mini row and its bossSlots[0]
               // gate in step with what was just edited.
               compactSlots();
            } else if (!touchDown
               && 1327.0F < this.tapY
               && this.tapY < 1427.0F
               && 150.0F < this.tapX
               && this.tapX < 650.0F) {
               // Uses the same five-cell layout as the level buttons. Only slots below unlockedDifficulty
               // can be chosen for editing.
               float slot = (this.tapX - 150.0F) / 100.0F;
               // Example: x 360 gives 2.1, slot 2, accepted only when unlockedDifficulty is 3 or
               // more.
               if (slot < unlockedDifficulty) {
                  this.editedSlot = (short)(int)slot;
                  tapSound.play(BattleScreen.effectsVolume * 0.4F);
               }
            }
            break;
         case 2:
            if (!touchDown
               && 1297.0F < this.tapY
               && this.tapY < 1422.0F
               && 0.0F < this.tapX
               && this.tapX < 125.0F) {
               this.currentTab = 0;
               tapSound.playAtPitch(BattleScreen.effectsVolume * 0.6F, 0.5F);
            } else {
               if (!touchDown
                  && 1297.0F < this.tapY
                  && this.tapY < 1422.0F
                  && 150.0F < this.tapX
                  && this.tapX < 250.0F) {
                  // Three page buttons, each 100 wide from x 150: ships, colouring, patterns.
                  this.mode = 0;
                  tapSound.play(BattleScreen.effectsVolume * 0.4F);
               } else if (!touchDown
                  && 1297.0F < this.tapY
                  && this.tapY < 1422.0F
                  && 250.0F < this.tapX
                  && this.tapX < 350.0F) {
                  this.mode = 1;
                  tapSound.play(BattleScreen.effectsVolume * 0.4F);
               } else if (!touchDown
                  && 1297.0F < this.tapY
                  && this.tapY < 1422.0F
                  && 350.0F < this.tapX
                  && this.tapX < 450.0F) {
                  this.mode = 2;
                  tapSound.play(BattleScreen.effectsVolume * 0.4F);
               }

               // Recomputed after any release on this tab other than back: colouring puts the
               // counter and bonus button at 320 and 450, other pages at base - 330 (807.6) and
               // base - 200 (937.6).
               this.highlightY = this.mode == 1 ? 320.0F : base - 330.0F;
               this.normalY = this.mode == 1 ? 450.0F : base - 200.0F;
            }
            break;
         case 3:
            if (!touchDown
               && 1297.0F < this.tapY
               && this.tapY < 1422.0F
               && 0.0F < this.tapX
               && this.tapX < 125.0F) {
               this.currentTab = 0;
               tapSound.playAtPitch(BattleScreen.effectsVolume * 0.6F, 0.5F);
            } else if (!touchDown
               && 1297.0F < this.tapY
               && this.tapY < 1422.0F
               && 150.0F < this.tapX
               && this.tapX < 250.0F) {
               // Two page buttons: audio at x 150 to 250, terms at 250 to 350.
               this.selectedIndex = 0;
               tapSound.play(BattleScreen.effectsVolume * 0.4F);
            } else if (!touchDown
               && 1297.0F < this.tapY
               && this.tapY < 1422.0F
               && 250.0F < this.tapX
               && this.tapX < 350.0F) {
               this.selectedIndex = 1;
               tapSound.play(BattleScreen.effectsVolume * 0.4F);
            }
      }
   }

    /**
     * Draws the boss tab's lower panel: level buttons, arrows and piece dots for selectedBoss, the
     * piece counter, the cosmetics and settings buttons, and a mini row of equipped slots. Buttons
     * are stacked discs or capsules: a white outline, then violet, then a shade of violet from
     * EnumMappings.scaleAndOffset.
     */
    public final void drawBossPanel() {
        TextureRegion panel = this.panelCorner;
        TextureRegion frame = this.panelFill;
        float baseY = this.baseY;
        // The outer capsule uses whatever batch colour the caller set; update sets the white
        // outline colour just before.
        drawCapsule(panel, frame, 400.0f, baseY, 730.0f, 260.0f, 250.0f, false);
        batch.setColor(blueColor[0], blueColor[1], blueColor[2], 1.0f);
        drawCapsule(panel, frame, 400.0f, baseY, 720.0f, 250.0f, 250.0f, false);
        batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2], 1.0f);
        // Top row: the capsule behind the piece counter at baseY + 210.
        float topRowY = baseY + 210.0f;
        drawCapsule(panel, frame, 400.0f, topRowY, 260.0f, 90.0f, 80.0f, false);
        batch.setColor(blueColor[0], blueColor[1], blueColor[2], 1.0f);
        drawCapsule(panel, frame, 400.0f, topRowY, 250.0f, 80.0f, 80.0f, false);
        // With highestBeatenBoss 1 and the first slot still empty, only the equipping hint is shown.
        // The level row, arrows and dots are skipped.
        if (highestBeatenBoss == 1 && bossSlots[0] == 0) {
            setFontScale(0.62f);
            drawStackedText(tryEquippingLabel, 400.0f, this.baseY);
        } else {
            batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2], 1.0f);
            // Start button capsule at baseY - 70, in three layers.
            drawCapsule(panel, frame, 400.0f, this.baseY - 70.0f, 231.0f, 100.0f, 100.0f, false);
            batch.setColor(violetColor[0], violetColor[1], violetColor[2], 1.0f);
            drawCapsule(panel, frame, 400.0f, this.baseY - 70.0f, 221.0f, 90.0f, 100.0f, false);
            batch.setColor(EnumMappings.scaleAndOffset(1.0f, violetColor[0], 0.75f, violetColor[0]), EnumMappings.scaleAndOffset(1.0f, violetColor[1], 0.75f, violetColor[1]), EnumMappings.scaleAndOffset(1.0f, violetColor[2], 0.75f, violetColor[2]), 1.0f);
            drawCapsule(panel, frame, 400.0f, this.baseY - 70.0f, 211.0f, 80.0f, 100.0f, false);
            // While a new level is flagged and not yet chosen, its column pulses. Example:
            // unlockedDifficulty 3 puts the pulse at x 400.
            if (difficultyUnlocked && unlockedDifficulty != difficulty) {
                batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2], (float) EnumMappings.scaleAndOffsetDouble(System.nanoTime() / 1000000000.0d, 6.0d, 0.5d, 0.5d));
                // Columns sit at index * 100 + 200, so the pulse lands on the unlockedDifficulty column;
                // level 1 puts it at x 200.
                drawRegionScaled(this.highlightImage, (((unlockedDifficulty - 1) * 100) + 200), this.baseY + 35.0f, 75.0f);
            }
            for (int i = 0; i < 5; i++) {
                batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2], 1.0f);
                // Level columns sit at x 200 to 600, 100 apart, on y baseY + 35.
                float x = (i * 100) + 200;
                float y = this.baseY + 35.0f;
                drawRegionScaled(this.discImage, x, y, 46.2f);
                // The current difficulty's column and any column above unlockedDifficulty get a flat blue
                // button. All other columns get the layered violet one.
                if (i == difficulty - 1 || i + 1 > unlockedDifficulty) {
                    batch.setColor(blueColor[0], blueColor[1], blueColor[2], 1.0f);
                    drawRegionScaled(this.discImage, x, y, 41.8f);
                } else {
                    batch.setColor(violetColor[0], violetColor[1], violetColor[2], 1.0f);
                    drawRegionScaled(this.discImage, x, y, 41.8f);
                    batch.setColor(EnumMappings.scaleAndOffset(1.0f, violetColor[0], 0.75f, violetColor[0]), EnumMappings.scaleAndOffset(1.0f, violetColor[1], 0.75f, violetColor[1]), EnumMappings.scaleAndOffset(1.0f, violetColor[2], 0.75f, violetColor[2]), 1.0f);
                    drawRegionScaled(this.discImage, x, y, 37.4f);
                }
            }
            // The current level's number is drawn here with the font colours left from before; the
            // other unlocked numbers follow after setFontColors. Columns above unlockedDifficulty
            // get no number unless one is the current level.
            String number = bossNumbers[difficulty - 1];
            drawStackedText(number, (((difficulty - 1) * 100) + 200), this.baseY + 30.0f);
            batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2], 1.0f);
            // The left arrow is static at x 101 for the first boss and animated otherwise. Its
            // negative x scale mirrors it.
            if (selectedBoss == 1) {
                drawRegionScaledCentered(bossArrowImage, 101.0f, this.baseY - 10.0f, -0.7f, 0.7f);
            } else {
                // Each layer recomputes the wave from System.nanoTime, so the three layers follow
                // the same motion.
                drawRegionScaledCentered(bossArrowImage, (float) EnumMappings.scaleAndOffsetDouble(System.nanoTime() / 1000000000.0d, 3.0d, -10.0d, 101.0d), this.baseY - 10.0f, -0.7f, 0.7f);
                batch.setColor(violetColor[0], violetColor[1], violetColor[2], 1.0f);
                drawRegionScaledCentered(bossArrowShadow, (float) EnumMappings.scaleAndOffsetDouble(System.nanoTime() / 1000000000.0d, 3.0d, -10.0d, 101.0d), this.baseY - 10.0f, -0.7f, 0.7f);
                batch.setColor(EnumMappings.scaleAndOffset(1.0f, violetColor[0], 0.75f, violetColor[0]), EnumMappings.scaleAndOffset(1.0f, violetColor[1], 0.75f, violetColor[1]), EnumMappings.scaleAndOffset(1.0f, violetColor[2], 0.75f, violetColor[2]), 1.0f);
                drawRegionScaledCentered(bossArrowGlow, (float) EnumMappings.scaleAndOffsetDouble(System.nanoTime() / 1000000000.0d, 3.0d, -10.0d, 101.0d), this.baseY - 10.0f, -0.7f, 0.7f);
            }
            batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2], 1.0f);
            // The right arrow is static at x 699 for boss 8, or when selectedBoss equals
            // highestBeatenBoss + 1.
            if (selectedBoss == 8 || selectedBoss == highestBeatenBoss + 1) {
                drawRegionScaledCentered(bossArrowImage, 699.0f, this.baseY - 10.0f, 0.7f, 0.7f);
            } else {
                drawRegionScaledCentered(bossArrowImage, (float) EnumMappings.scaleAndOffsetDouble(System.nanoTime() / 1000000000.0d, 3.0d, 10.0d, 699.0d), this.baseY - 10.0f, 0.7f, 0.7f);
                batch.setColor(violetColor[0], violetColor[1], violetColor[2], 1.0f);
                drawRegionScaledCentered(bossArrowShadow, (float) EnumMappings.scaleAndOffsetDouble(System.nanoTime() / 1000000000.0d, 3.0d, 10.0d, 699.0d), this.baseY - 10.0f, 0.7f, 0.7f);
                batch.setColor(EnumMappings.scaleAndOffset(1.0f, violetColor[0], 0.75f, violetColor[0]), EnumMappings.scaleAndOffset(1.0f, violetColor[1], 0.75f, violetColor[1]), EnumMappings.scaleAndOffset(1.0f, violetColor[2], 0.75f, violetColor[2]), 1.0f);
                drawRegionScaledCentered(bossArrowGlow, (float) EnumMappings.scaleAndOffsetDouble(System.nanoTime() / 1000000000.0d, 3.0d, 10.0d, 699.0d), this.baseY - 10.0f, 0.7f, 0.7f);
            }
            batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2], 1.0f);
            for (int column = 0; column < 5; column++) {
                // Dots for each level sit 28 apart from the column x - 28: three pieces in column
                // 1 land at 272, 300 and 328, centred on the column.
                for (int piece = 0; piece < bossPieceCounts[selectedBoss - 1][column]; piece++) {
                    drawRegionScaled(this.dotImage, (column * 100) + 172 + (piece * 28), this.baseY + 99.0f, 14.0f);
                }
            }
            batch.setColor(Color.WHITE);
            // Black text for the button labels.
            setFontColors(0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f);
            drawStackedText(this.startLabel, 400.0f, this.baseY - 70.0f);
            for (int nameIndex = 0; nameIndex < 5; nameIndex++) {
                if (nameIndex != difficulty - 1 && nameIndex + 1 <= unlockedDifficulty) {
                    drawStackedText(bossNumbers[nameIndex], (nameIndex * 100) + 200, this.baseY + 30.0f);
                }
            }
        }
        batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2], 1.0f);
        // Piece counter icon, three concentric discs at x 495, beside the label at 377.
        drawRegionScaled(this.dotImage, 495.0f, this.baseY + 210.0f, 26.0f);
        batch.setColor(EnumMappings.scaleAndOffset(1.0f, violetColor[0], 0.75f, violetColor[0]), EnumMappings.scaleAndOffset(1.0f, violetColor[1], 0.75f, violetColor[1]), EnumMappings.scaleAndOffset(1.0f, violetColor[2], 0.75f, violetColor[2]), 1.0f);
        drawRegionScaled(this.dotImage, 495.0f, this.baseY + 210.0f, 17.0f);
        batch.setColor(violetColor[0], violetColor[1], violetColor[2], 1.0f);
        drawRegionScaled(this.dotImage, 495.0f, this.baseY + 210.0f, 9.0f);
        setFontColors(1.0f, 1.0f, 1.0f, 1.0f, 0.5f, 0.0f, 1.0f);
        setFontScale(0.6f);
        drawStackedText(this.piecesLabel, 377.0f, this.baseY + 210.0f);
        batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2], 1.0f);
        // This button is hidden when highestBeatenBoss is 0, and in the same case that showed only the
        // name above.
        if (highestBeatenBoss > 0 && (highestBeatenBoss != 1 || bossSlots[0] != 0)) {
            // Pulsing disc behind the cosmetics button when a rewarded ad is loaded and the
            // 60-second wait has passed, the same test that shows the bonus button.
            if (resources.host.rewardedLoaded && BattleScreen.secondsSinceRewardedAd > 60.0f) {
                batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2], (float) EnumMappings.scaleAndOffsetDouble(System.nanoTime() / 1000000000.0d, 6.0d, 0.5d, 0.5d));
                drawRegionScaled(this.discImage, this.cosmeticsButtonX, this.baseY + 210.0f, 60.0f);
            }
            batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2], 1.0f);
            // Cosmetics button discs at (700, rowY), with the check icon on top at baseY + 210.
            drawRegionScaled(this.discImage, this.cosmeticsButtonX, this.rowY, 46.2f);
            batch.setColor(violetColor[0], violetColor[1], violetColor[2], 1.0f);
            drawRegionScaled(this.discImage, this.cosmeticsButtonX, this.rowY, 41.8f);
            batch.setColor(EnumMappings.scaleAndOffset(1.0f, violetColor[0], 0.75f, violetColor[0]), EnumMappings.scaleAndOffset(1.0f, violetColor[1], 0.75f, violetColor[1]), EnumMappings.scaleAndOffset(1.0f, violetColor[2], 0.75f, violetColor[2]), 1.0f);
            drawRegionScaled(this.discImage, this.cosmeticsButtonX, this.rowY, 37.4f);
            batch.setColor(0.0f, 0.0f, 0.0f, 1.0f);
            drawRegionScaled(this.discImage, this.cosmeticsButtonX, this.baseY + 210.0f, 29.0f);
            batch.setColor(EnumMappings.scaleAndOffset(1.0f, violetColor[0], 0.75f, violetColor[0]), EnumMappings.scaleAndOffset(1.0f, violetColor[1], 0.75f, violetColor[1]), EnumMappings.scaleAndOffset(1.0f, violetColor[2], 0.75f, violetColor[2]), 1.0f);
            drawRegionScaled(checkRegion, this.cosmeticsButtonX, this.baseY + 210.0f, 31.0f);
        }
        batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2], 1.0f);
        // The settings button is always drawn, even before any boss is beaten.
        drawRegionScaled(this.discImage, this.settingsButtonX, this.rowY, 46.2f);
        batch.setColor(violetColor[0], violetColor[1], violetColor[2], 1.0f);
        drawRegionScaled(this.discImage, this.settingsButtonX, this.rowY, 41.8f);
        batch.setColor(EnumMappings.scaleAndOffset(1.0f, violetColor[0], 0.75f, violetColor[0]), EnumMappings.scaleAndOffset(1.0f, violetColor[1], 0.75f, violetColor[1]), EnumMappings.scaleAndOffset(1.0f, violetColor[2], 0.75f, violetColor[2]), 1.0f);
        drawRegionScaled(this.discImage, this.settingsButtonX, this.rowY, 37.4f);
        batch.setColor(0.0f, 0.0f, 0.0f, 1.0f);
        drawRegionScaled(this.settingsIcon, this.settingsButtonX, this.rowY, 30.0f);
        if (highestBeatenBoss > 0) {
            // Draws max(filledSlots, 1) slots from slot 4 leftwards, so a filledSlots of 0 still shows
            // one slot. Slot x is slot * 31.25 + 75, so slot 4 sits at 200 and slot 3 at 168.75.
            for (int slot = 4; slot > 4 - (filledSlots != 0 ? filledSlots : (short) 1); slot--) {
                int levelIndex = 0;
                // Scans the first unlockedDifficulty entries of bossSlots. If any of them is zero, it draws
                // one pulsing highlight for this slot and stops. The highlight is twice as wide
                // while highestBeatenBoss is 1.
                while (true) {
                    if (levelIndex >= unlockedDifficulty) {
                        break;
                    } else if (bossSlots[levelIndex] == 0) {
                        batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2], (float) EnumMappings.scaleAndOffsetDouble(System.nanoTime() / 1000000000.0d, 6.0d, 0.5d, 0.5d));
                        drawRegionScaled(this.highlightImage, (slot * 31.25f) + 75.0f, this.baseY + 210.0f, highestBeatenBoss == 1 ? 150.0f : 75.0f);
                        break;
                    } else {
                        levelIndex++;
                    }
                }
            }
            // Second pass: discs at rowY and each slot's cell at baseY + 210, from slot 4
            // leftwards.
            for (int slot = 4; slot > 4 - (filledSlots != 0 ? filledSlots : (short) 1); slot--) {
                batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2], 1.0f);
                float x2 = (slot * 31.25f) + 75.0f;
                drawRegionScaled(this.discImage, x2, this.rowY, 46.2f);
                batch.setColor(violetColor[0], violetColor[1], violetColor[2], 1.0f);
                drawRegionScaled(this.discImage, x2, this.rowY, 41.8f);
                batch.setColor(EnumMappings.scaleAndOffset(1.0f, violetColor[0], 0.75f, violetColor[0]), EnumMappings.scaleAndOffset(1.0f, violetColor[1], 0.75f, violetColor[1]), EnumMappings.scaleAndOffset(1.0f, violetColor[2], 0.75f, violetColor[2]), 1.0f);
                drawRegionScaled(this.discImage, x2, this.rowY, 37.4f);
                batch.setColor(Color.BLACK);
                // The slot value picks the sheet cell: units give the column, tens the row
                TextureRegion textureRegion = this.cardCell;
                // Maps the slot drawn at position slot to an entry of bossSlots, counting back
                // from the right. With filledSlots 3, slot 4 reads entry 2, slot 3 reads entry 1 and
                // slot 2 reads entry 0. When filledSlots is 0 the result is negative and is clamped
                // to entry 0.
                int slotIndex = ((filledSlots - 1) - (4 - slot)) < 0 ? 0 : (filledSlots - 1) - (4 - slot);
                short[] slots = bossSlots;
                // Example: value 5 gives cell x 500, y 0; value 12 gives x 200, y 100.
                textureRegion.setRegion((slots[slotIndex] % 10) * 100, (slots[(filledSlots - 1) - (4 - slot) < 0 ? 0 : (filledSlots - 1) - (4 - slot)] / 10) * 100, 100, 100);
                drawRegionScaledCentered(this.cardCell, x2, this.baseY + 210.0f, 0.75f, 0.75f);
            }
        }
    }

    /**
     * Draws the cosmetics tab for the page in mode: the coin counter and reward notice, the bonus
     * button, the four shop slots with price or owned marks, the page buttons, then the page's
     * content (ship list, colour editor, pattern list or sprite list) and the back button. delta
     * drives the reward notice's countdown.
     */
    public final void drawCosmeticsTab(float delta) {
        short shopMode = this.mode;
        TextureRegion corner = panelCorner;
        TextureRegion fill = panelFill;
        // The colouring page draws its own larger panels further down, so the standard panel is
        // skipped there.
        if (shopMode != 1) {
            drawCapsule(corner, fill, 400.0F, this.baseY, 730.0F, 260.0F, 250.0F, false);
            batch.setColor(0.125F, 0.0F, 0.25F, 1.0F);
            drawCapsule(corner, fill, 400.0F, this.baseY, 720.0F, 250.0F, 250.0F, true);
        }

        // Coin counter
        float coinsY = resources.host.rewardedLoaded && BattleScreen.secondsSinceRewardedAd > 60.0F ? highlightY : normalY;
        float[] outline = whiteColor;
        batch.setColor(outline[0], outline[1], outline[2], 1.0F);
        // coinsY uses the same condition as the bonus button block, so the counter moves to
        // highlightY whenever the button occupies normalY. Keep the two conditions identical.
        drawCapsule(corner, fill, coinBoxX, coinsY, coinBoxWidth, adButtonHeight, 50.0F, false);
        float[] dark = blueColor;
        batch.setColor(dark[0], dark[1], dark[2], 1.0F);
        float innerWidth = coinBoxWidth - 10.0F;
        float innerHeight = adButtonHeight - 10.0F;
        drawCapsule(corner, fill, coinBoxX, coinsY, innerWidth, innerHeight, 50.0F, true);
        String coinText = BattleHand.coinLabel;
        // measureLeftX and measureCenteredX get identical arguments so the coin icon stays aligned
        // with its label. Change both calls together.
        drawStackedText(coinText, measureLeftX(coinBoxX, coinText, 20.0F, 84.0F), coinsY);
        float[] accent = violetColor;
        batch.setColor(accent[0], accent[1], accent[2], 1.0F);
        TextureRegion circleRegion = discImage;
        drawRegionScaled(circleRegion, measureCenteredX(coinBoxX, BattleHand.coinLabel, 20.0F, 84.0F), coinsY, 39.0F);
        batch.setColor(outline[0], outline[1], outline[2], 1.0F);
        drawRegionScaled(this.coinIcon, measureCenteredX(coinBoxX, BattleHand.coinLabel, 20.0F, 84.0F), coinsY, 42.0F);

        // Fading reward notice after a bonus was collected
        if (bonusTimer > 0.0F) {
            float cooldown = BattleHand.bonusCooldown;
            // The coin sound plays once, on the frame the cooldown crosses zero; after that the
            // cooldown stays at or below zero and the sound isn't repeated.
            if (cooldown > 0.0F && (BattleHand.bonusCooldown = cooldown - delta) <= 0.0F) {
                float volume = BattleScreen.effectsVolume * 0.5F;
                coinSfx.play(volume);
            }
            // Once bonusTimer reaches 0 the notice isn't drawn on later frames.
            if ((bonusTimer -= delta) < 0.0F) {
                bonusTimer = 0.0F;
            }
            // clampedLerp(4, 0, 1, 0, t) gives alpha = t / 4: the notice is opaque at 4 s left, half
            // faded at 2 s, and gone at 0.
            setFontColors(1.0F, 1.0F, 1.0F, Geometry.clampedLerp(4.0F, 0.0F, 1.0F, 0.0F, bonusTimer), 0.5F, 0.0F, Geometry.clampedLerp(4.0F, 0.0F, 1.0F, 0.0F, bonusTimer));
            float rewardX = coinBoxX + 250.0F;
            String reward = BattleHand.rewardLabel;
            drawStackedText(reward, measureLeftX(rewardX, reward, 10.0F, 70.0F), coinsY);
            batch.setColor(accent[0], accent[1], accent[2], Geometry.clampedLerp(4.0F, 0.0F, 1.0F, 0.0F, bonusTimer));
            drawRegionScaled(circleRegion, measureCenteredX(coinBoxX + 250.0F, reward, 10.0F, 70.0F), coinsY, 34.0F);
            batch.setColor(outline[0], outline[1], outline[2], Geometry.clampedLerp(4.0F, 0.0F, 1.0F, 0.0F, bonusTimer));
            drawRegionScaled(this.coinIcon, measureCenteredX(coinBoxX + 250.0F, reward, 10.0F, 70.0F), coinsY, 35.0F);
            // Font colours go back to the white-on-orange default used elsewhere.
            setFontColors(1.0F, 1.0F, 1.0F, 1.0F, 0.5F, 0.0F, 1.0F);
        }

        // Pulsing bonus button
        if (resources.host.rewardedLoaded && BattleScreen.secondsSinceRewardedAd > 60.0F) {
            // The glow alpha follows a sine wave of wall-clock seconds from System.nanoTime, so the
            // pulse runs independently of delta and frame rate.
            batch.setColor(outline[0], outline[1], outline[2], (float) EnumMappings.scaleAndOffsetDouble(System.nanoTime() / 1E09, 6.0, 0.5, 0.5));
            float glowY = normalY;
            float glowWidth = adButtonWidth + 30.0F;
            float glowHeight = 30.0F + adButtonHeight;
            drawCapsule(corner, fill, adButtonX, glowY, glowWidth, glowHeight, glowHeight / 2.0F, false);
            batch.setColor(outline[0], outline[1], outline[2], 1.0F);
            drawCapsule(corner, fill, adButtonX, normalY, adButtonWidth, adButtonHeight, 50.0F, false);
            batch.setColor(dark[0], dark[1], dark[2], 1.0F);
            drawCapsule(corner, fill, adButtonX, normalY, adButtonWidth - 10.0F, adButtonHeight - 10.0F, 50.0F, true);
            batch.setColor(outline[0], outline[1], outline[2], 1.0F);
            drawCapsule(corner, fill, viewAdBoxX, normalY, viewAdBoxWidth, adButtonHeight, 50.0F, false);
            batch.setColor(accent[0], accent[1], accent[2], 1.0F);
            drawCapsule(corner, fill, viewAdBoxX, normalY, viewAdBoxWidth - 10.0F, adButtonHeight - 10.0F, 50.0F, false);
            batch.setColor(EnumMappings.scaleAndOffset(1.0F, accent[0], 0.75F, accent[0]), EnumMappings.scaleAndOffset(1.0F, accent[1], 0.75F, accent[1]), EnumMappings.scaleAndOffset(1.0F, accent[2], 0.75F, accent[2]), 1.0F);
            drawCapsule(corner, fill, viewAdBoxX, normalY, viewAdBoxWidth - 20.0F, adButtonHeight - 20.0F, 50.0F, true);
            String reward = BattleHand.rewardLabel;
            // '+' and a coin at x 200, left of the label box at viewAdBoxX 500.
            drawStackedText(reward, measureLeftX(200.0F, reward, 10.0F, 70.0F), normalY);
            batch.setColor(accent[0], accent[1], accent[2], 1.0F);
            drawRegionScaled(circleRegion, measureCenteredX(200.0F, reward, 10.0F, 70.0F), normalY, 34.0F);
            batch.setColor(outline[0], outline[1], outline[2], 1.0F);
            drawRegionScaled(this.coinIcon, measureCenteredX(200.0F, reward, 10.0F, 70.0F), normalY, 35.0F);
            batch.setColor(0.0F, 0.0F, 0.0F, 1.0F);
            setFontScale(0.5F);
            setFontColors(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 1.0F);
            drawStackedText(this.viewAdLabel, measureLeftX(viewAdBoxX, this.viewAdLabel, 20.0F, 70.0F), normalY);
            drawRegionScaled(this.viewAdIcon, measureCenteredX(viewAdBoxX, this.viewAdLabel, 20.0F, 70.0F), normalY, 35.0F);
        }

        // Price, owned list and scroll position of the current tab
        short shownTab = this.mode;
        // Per-tab price: icons cost 5, patterns formPrice, and every other tab 1. priceText and
        // the owned list below are chosen by the same tab test and must stay in step with this.
        byte price;
        if (shownTab == 0) {
            price = 5;
        } else if (shownTab == 2) {
            price = formPrice;
        } else {
            price = 1;
        }
        String priceText = shownTab == 0 ? shipPriceText : shownTab == 2 ? this.formPriceText : spritePriceText;
        ArrayList owned;
        if (shownTab == 0) {
            owned = BattleHand.boughtItems;
        } else if (shownTab == 2) {
            owned = FireworkData.unlockedForms;
        } else {
            owned = GameSprite.spriteIdList;
        }
        // Scroll offset that pairs with the owned list above.
        short scroll = shownTab == 0 ? shipScroll : shownTab == 2 ? this.formScroll : this.spriteScroll;
        // The current font scale is saved and restored after the slot labels.
        float fontScale = resources.fontLarge.getData().n;
        setFontScale(0.5F);
        short rowTab = this.mode;
        // This local rowTop is baseY, 1137.6. It shadows the field rowTop, 1217.6, which the code
        // below reads as this.rowTop for the price buttons; the thumbnail boxes sit at local
        // rowTop - 50 = 1087.6.
        float rowTop = this.baseY;
        if (rowTab != 1) {
            for (int slot = 0; slot < 4; slot++) {
                float[] slotOutline = whiteColor;
                batch.setColor(slotOutline[0], slotOutline[1], slotOutline[2], 1.0F);
                // Slot centres 210, 336.67, 463.34 and 590.01, each inside one of the 133.33-wide
                // cells the touch code counts from x 150.
                float slotX = slot * 126.67F + 210.0F;
                float slotY = rowTop - 50.0F;
                drawCapsule(corner, fill, slotX, slotY, 130.0F, 130.0F, 40.0F, false);
                batch.setColor(0.0F, 0.0F, 0.0F, 1.0F);
                drawCapsule(corner, fill, slotX, slotY, 120.0F, 120.0F, 40.0F, true);
                // contains boxes slot + scroll to Integer, matching the lists' Integer entries.
                if (owned.contains(slot + scroll)) {
                    // An owned ship that isn't the chosen one gets the violet select button. The
                    // chosen ship, or any owned item on the other pages, gets a check mark on
                    // blue.
                    if (this.mode == 0 && BattleHand.chosenShip != shipScroll + slot) {
                        batch.setColor(slotOutline[0], slotOutline[1], slotOutline[2], 1.0F);
                        drawCapsule(corner, fill, slotX, this.rowTop, 120.0F, 75.0F, 40.0F, false);
                        float[] slotAccent = violetColor;
                        batch.setColor(slotAccent[0], slotAccent[1], slotAccent[2], 1.0F);
                        drawCapsule(corner, fill, slotX, this.rowTop, 110.0F, 65.0F, 40.0F, false);
                        batch.setColor(EnumMappings.scaleAndOffset(1.0F, slotAccent[0], 0.75F, slotAccent[0]), EnumMappings.scaleAndOffset(1.0F, slotAccent[1], 0.75F, slotAccent[1]), EnumMappings.scaleAndOffset(1.0F, slotAccent[2], 0.75F, slotAccent[2]), 1.0F);
                        drawCapsule(corner, fill, slotX, this.rowTop, 100.0F, 55.0F, 40.0F, true);
                    } else {
                        batch.setColor(slotOutline[0], slotOutline[1], slotOutline[2], 1.0F);
                        drawCapsule(corner, fill, slotX, this.rowTop, 120.0F, 75.0F, 40.0F, false);
                        float[] slotDark = blueColor;
                        batch.setColor(slotDark[0], slotDark[1], slotDark[2], 1.0F);
                        drawCapsule(corner, fill, slotX, this.rowTop, 110.0F, 70.0F, 40.0F, false);
                        batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                        drawRegionScaled(checkRegion, slotX, this.rowTop, 25.0F);
                    }
                } else if (coins >= price) {
                    // Not owned but affordable: violet button with a black price and coin.
                    batch.setColor(slotOutline[0], slotOutline[1], slotOutline[2], 1.0F);
                    drawCapsule(corner, fill, slotX, this.rowTop, 120.0F, 75.0F, 40.0F, false);
                    float[] slotAccent = violetColor;
                    batch.setColor(slotAccent[0], slotAccent[1], slotAccent[2], 1.0F);
                    drawCapsule(corner, fill, slotX, this.rowTop, 110.0F, 65.0F, 40.0F, false);
                    batch.setColor(EnumMappings.scaleAndOffset(1.0F, slotAccent[0], 0.75F, slotAccent[0]), EnumMappings.scaleAndOffset(1.0F, slotAccent[1], 0.75F, slotAccent[1]), EnumMappings.scaleAndOffset(1.0F, slotAccent[2], 0.75F, slotAccent[2]), 1.0F);
                    drawCapsule(corner, fill, slotX, this.rowTop, 100.0F, 55.0F, 40.0F, true);
                    setFontColors(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 1.0F);
                    drawStackedText(priceText, measureLeftX(slotX, priceText, 10.0F, 50.0F), this.rowTop);
                    batch.setColor(0.0F, 0.0F, 0.0F, 1.0F);
                    drawRegionScaled(circleRegion, measureCenteredX(slotX, priceText, 10.0F, 50.0F), this.rowTop, 23.0F);
                    batch.setColor(EnumMappings.scaleAndOffset(1.0F, slotAccent[0], 0.75F, slotAccent[0]), EnumMappings.scaleAndOffset(1.0F, slotAccent[1], 0.75F, slotAccent[1]), EnumMappings.scaleAndOffset(1.0F, slotAccent[2], 0.75F, slotAccent[2]), 1.0F);
                    drawRegionScaled(this.coinIcon, measureCenteredX(slotX, priceText, 10.0F, 50.0F), this.rowTop, 25.0F);
                } else {
                    // Not affordable: blue button with a white price and an outlined coin.
                    setFontColors(1.0F, 1.0F, 1.0F, 1.0F, 0.5F, 0.0F, 1.0F);
                    batch.setColor(slotOutline[0], slotOutline[1], slotOutline[2], 1.0F);
                    drawCapsule(corner, fill, slotX, this.rowTop, 120.0F, 75.0F, 40.0F, false);
                    float[] slotDark = blueColor;
                    batch.setColor(slotDark[0], slotDark[1], slotDark[2], 1.0F);
                    drawCapsule(corner, fill, slotX, this.rowTop, 110.0F, 70.0F, 40.0F, false);
                    drawStackedText(priceText, measureLeftX(slotX, priceText, 10.0F, 50.0F), this.rowTop);
                    float[] slotAccent = violetColor;
                    batch.setColor(slotAccent[0], slotAccent[1], slotAccent[2], 1.0F);
                    drawRegionScaled(circleRegion, measureCenteredX(slotX, priceText, 10.0F, 50.0F), this.rowTop, 23.0F);
                    batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                    drawRegionScaled(this.coinIcon, measureCenteredX(slotX, priceText, 10.0F, 50.0F), this.rowTop, 25.0F);
                }
            }
        }
        setFontScale(fontScale);

        // Tab buttons other than the selected one
        for (int tabIndex = 0; tabIndex < 3; tabIndex++) {
            // Unselected page buttons at x 200, 300 and 400 on rowY; each page redraws its own
            // button further down with a dark fill.
            if (tabIndex != this.mode) {
                float[] tabOutline = whiteColor;
                batch.setColor(tabOutline[0], tabOutline[1], tabOutline[2], 1.0F);
                float tabX = tabIndex * 100 + 200;
                drawRegionScaled(circleRegion, tabX, rowY, 46.2F);
                float[] tabAccent = violetColor;
                batch.setColor(tabAccent[0], tabAccent[1], tabAccent[2], 1.0F);
                drawRegionScaled(circleRegion, tabX, rowY, 41.8F);
                batch.setColor(EnumMappings.scaleAndOffset(1.0F, tabAccent[0], 0.75F, tabAccent[0]), EnumMappings.scaleAndOffset(1.0F, tabAccent[1], 0.75F, tabAccent[1]), EnumMappings.scaleAndOffset(1.0F, tabAccent[2], 0.75F, tabAccent[2]), 1.0F);
                drawRegionScaled(circleRegion, tabX, rowY, 37.4F);
            }
        }

        short contentTab = this.mode;
        if (contentTab != 0) {
            if (contentTab == 1) {
                // Colour editor panel
                float[] panelOutline = whiteColor;
                batch.setColor(panelOutline[0], panelOutline[1], panelOutline[2], 1.0F);
                // Colour editor panel centred at (400, 890), 730 by 750.
                drawCapsule(corner, fill, 400.0F, 890.0F, 730.0F, 750.0F, 130.0F, false);
                float[] panelDark = blueColor;
                batch.setColor(panelDark[0], panelDark[1], panelDark[2], 1.0F);
                drawCapsule(corner, fill, 400.0F, 890.0F, 720.0F, 740.0F, 125.0F, true);

                // Pointer quad joining the panel to the preview box
                float pointerLeft = paletteEndX - 60.0F;
                // Each corner takes five floats: x, y, packed colour, u, v, giving 4 × 5 = 20
                // entries. The UVs are the four corners of fill, so the quad samples the same
                // texture as the rounded panels.
                float[] vertices = this.quadVertices;
                vertices[0] = pointerLeft;
                // Quad y values are written as 1422 minus a layout offset, while the helper calls
                // take layout coordinates directly. With rowTop at 700, the paletteEndX ± 60 corners
                // sit at 822, the second corner at 782 and the fourth at 542.
                float pointerSideY = vertices[1] = 1422.0F - (rowTop - 100.0F);
                // Color.toFloatBits packs RGBA into one float, the vertex colour format the batch
                // takes.
                vertices[2] = Color.toFloatBits(1.0F, 1.0F, 1.0F, 1.0F);
                vertices[3] = fill.u;
                vertices[4] = fill.v;
                // With the local rowTop at 1137.6, the corners land at screen y 384.4, 344.4,
                // 384.4 and 464.4.
                vertices[5] = paletteEndX;
                vertices[6] = 1422.0F - (rowTop - 60.0F);
                vertices[7] = Color.toFloatBits(1.0F, 1.0F, 1.0F, 1.0F);
                vertices[8] = fill.u2;
                vertices[9] = fill.v;
                vertices[10] = paletteEndX + 60.0F;
                vertices[11] = pointerSideY;
                vertices[12] = Color.toFloatBits(1.0F, 1.0F, 1.0F, 1.0F);
                vertices[13] = fill.u2;
                vertices[14] = fill.v2;
                vertices[15] = paletteEndX;
                vertices[16] = 1422.0F - (rowTop - 180.0F);
                vertices[17] = Color.toFloatBits(1.0F, 1.0F, 1.0F, 1.0F);
                vertices[18] = fill.u;
                vertices[19] = fill.v2;
                // Submits the 20 floats as one quad with fill's texture.
                batch.i(fill.texture, vertices, vertices.length);

                batch.setColor(panelOutline[0], panelOutline[1], panelOutline[2], 1.0F);
                // Lower panel and the preview box at iconX 635.
                drawCapsule(corner, fill, 400.0F, this.baseY, 730.0F, 260.0F, 130.0F, false);
                batch.setColor(panelDark[0], panelDark[1], panelDark[2], 1.0F);
                drawCapsule(corner, fill, 400.0F, this.baseY, 720.0F, 250.0F, 125.0F, true);
                batch.setColor(panelOutline[0], panelOutline[1], panelOutline[2], 1.0F);
                drawCapsule(corner, fill, iconX, this.baseY, 210.0F, 210.0F, 130.0F, false);
                batch.setColor(0.0F, 0.0F, 0.0F, 1.0F);
                drawCapsule(corner, fill, iconX, this.baseY, 200.0F, 200.0F, 125.0F, true);
                batch.setColor(panelOutline[0], panelOutline[1], panelOutline[2], 1.0F);
                float boxOuterWidth = resetButtonWidth + 15.0F;
                float boxOuterHeight = resetButtonHeight + 15.0F;
                // Restore button: layers 15 and 7.5 units larger than the hit box, then the hit
                // box size itself.
                drawCapsule(corner, fill, this.resetButtonX, this.resetButtonY, boxOuterWidth, boxOuterHeight, 100.0F, false);
                float[] panelAccent = violetColor;
                batch.setColor(panelAccent[0], panelAccent[1], panelAccent[2], 1.0F);
                float boxMiddleWidth = resetButtonWidth + 7.5F;
                float boxMiddleHeight = resetButtonHeight + 7.5F;
                drawCapsule(corner, fill, this.resetButtonX, this.resetButtonY, boxMiddleWidth, boxMiddleHeight, 100.0F, false);
                batch.setColor(EnumMappings.scaleAndOffset(1.0F, panelAccent[0], 0.75F, panelAccent[0]), EnumMappings.scaleAndOffset(1.0F, panelAccent[1], 0.75F, panelAccent[1]), EnumMappings.scaleAndOffset(1.0F, panelAccent[2], 0.75F, panelAccent[2]), 1.0F);
                drawCapsule(corner, fill, this.resetButtonX, this.resetButtonY, resetButtonWidth, resetButtonHeight, 100.0F, true);
                setFontScale(0.45F);
                setFontColors(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 1.0F);
                float boxX = this.resetButtonX;
                float boxY = this.resetButtonY;
                drawStackedText(this.restoreLabel, boxX, boxY);
                // Back to the default font scale.
                setFontScale(0.8125F);

                // Inner, darker pointer quad
                vertices[0] = paletteEndX - 60.0F;
                // Inner quad with the same x and y offsets 10 to 20 units smaller, filled with
                // panelDark, so only a rim of the white quad shows.
                float innerSideY = vertices[1] = 1422.0F - (rowTop - 90.0F);
                vertices[2] = Color.toFloatBits(panelDark[0], panelDark[1], panelDark[2], 1.0F);
                vertices[3] = fill.u;
                vertices[4] = fill.v;
                vertices[5] = paletteEndX;
                vertices[6] = 1422.0F - (rowTop - 40.0F);
                vertices[7] = Color.toFloatBits(panelDark[0], panelDark[1], panelDark[2], 1.0F);
                vertices[8] = fill.u2;
                vertices[9] = fill.v;
                vertices[10] = paletteEndX + 60.0F;
                vertices[11] = innerSideY;
                vertices[12] = Color.toFloatBits(panelDark[0], panelDark[1], panelDark[2], 1.0F);
                vertices[13] = fill.u2;
                vertices[14] = fill.v2;
                vertices[15] = paletteEndX;
                vertices[16] = 1422.0F - (rowTop - 170.0F);
                vertices[17] = Color.toFloatBits(panelDark[0], panelDark[1], panelDark[2], 1.0F);
                vertices[18] = fill.u;
                vertices[19] = fill.v2;
                batch.i(fill.texture, vertices, vertices.length);

                // The four player colour slots
                batch.setColor(panelOutline[0], panelOutline[1], panelOutline[2], 1.0F);
                float slotRowY = this.paletteY;
                // The four colour slots sit at paletteStartX + k × paletteStep for k = 0 to 3.
                // Each gets a 46.2 outline disc, then a 42.5 disc in primary, secondary, tertiary
                // and quaternary order.
                drawRegionScaled(circleRegion, paletteStartX, slotRowY, 46.2F);
                drawRegionScaled(circleRegion, paletteStartX + paletteStep, this.paletteY, 46.2F);
                drawRegionScaled(circleRegion, paletteStep * 2.0F + paletteStartX, this.paletteY, 46.2F);
                drawRegionScaled(circleRegion, paletteStep * 3.0F + paletteStartX, this.paletteY, 46.2F);
                float[] firstColor = Vessel.fillColor;
                batch.setColor(firstColor[0], firstColor[1], firstColor[2], 1.0F);
                float firstSlotY = this.paletteY;
                drawRegionScaled(circleRegion, paletteStartX, firstSlotY, 42.5F);
                float[] secondColor = Vessel.strokeColor;
                batch.setColor(secondColor[0], secondColor[1], secondColor[2], 1.0F);
                drawRegionScaled(circleRegion, paletteStartX + paletteStep, this.paletteY, 42.5F);
                float[] thirdColor = Vessel.hullColor;
                batch.setColor(thirdColor[0], thirdColor[1], thirdColor[2], 1.0F);
                drawRegionScaled(circleRegion, paletteStep * 2.0F + paletteStartX, this.paletteY, 42.5F);
                float[] fourthColor = Vessel.cabinColor;
                batch.setColor(fourthColor[0], fourthColor[1], fourthColor[2], 1.0F);
                drawRegionScaled(circleRegion, paletteStep * 3.0F + paletteStartX, this.paletteY, 42.5F);
                batch.setColor(panelOutline[0], panelOutline[1], panelOutline[2], 1.0F);

                // Palette swatches
                int swatch = 0;
                while (true) {
                    float[][] palette = BattleHand.colorPalette;
                    if (swatch >= palette.length) {
                        break;
                    }
                    float[] swatchOutline = whiteColor;
                    batch.setColor(swatchOutline[0], swatchOutline[1], swatchOutline[2], 1.0F);
                    float size = this.swatchSize;
                    float radius = size / 2.0F;
                    // Only the column comes from the index (swatch % 8); every swatch shares
                    // swatchRowY.
                    float column = swatch % 8;
                    // Swatch centres are 80 × column + 120, from x 120 for column 0 to 680 for
                    // column 7, the span the touch code maps. The outer disc radius is 40 and the
                    // inner 36.
                    drawRegionScaled(circleRegion, size * column + (400.0F - 8.0F * size / 2.0F + radius), swatchRowY, radius);
                    float[] swatchColor = palette[swatch];
                    batch.setColor(swatchColor[0], swatchColor[1], swatchColor[2], 1.0F);
                    float innerSize = this.swatchSize;
                    float innerRadius = innerSize / 2.0F;
                    drawRegionScaled(circleRegion, column * innerSize + (400.0F - 8.0F * innerSize / 2.0F + innerRadius), swatchRowY, innerRadius * 0.9F);
                    swatch++;
                }

                // Hue, saturation and value sliders
                batch.setColor(0.5F, 0.5F, 0.5F, 1.0F);
                float halfWidth = this.barWidth / 2.0F;
                // Tracks are 1.5 % wider and 10 % thicker than the bars, so a grey border shows
                // around each bar. Three tracks are spaced barStep apart, starting at
                // barTop.
                float trackHalf = 1.015F * halfWidth;
                // Tracks reach 304.5 each side of x 400 at y 610, 690 and 770, with thickness 44.
                float centerX = this.centerX;
                float trackThickness = this.barHeight * 1.1F;
                float firstY = this.barTop;
                float trackLeft = centerX - trackHalf;
                float trackRight = trackHalf + centerX;
                drawRegionAlongLine(fill, trackLeft, firstY, trackRight, firstY, trackThickness);
                float topY = this.barTop;
                float secondY = topY + barStep;
                drawRegionAlongLine(fill, trackLeft, secondY, trackRight, secondY, this.barHeight * 1.1F);
                float thirdY = barStep * 2.0F + topY;
                drawRegionAlongLine(fill, trackLeft, thirdY, trackRight, thirdY, this.barHeight * 1.1F);
                // The top bar is drawn with overlayBatch, tinted by the current value and
                // saturation. The shader must be switched back to defaultBatch before the
                // barSegment bars.
                useBatch(overlayBatch);
                overlayBatch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                // The hue bar's tint comes from the current value and saturation: value sets the
                // grey level and 1 - s × v is passed to updateHueColor.
                float value = this.activeHsv[2];
                float[] tint = tempColor;
                setRgba(tint, value, value, value, 1.0F);
                float[] hsv = this.activeHsv;
                updateHueColor(tint, 1.0F - hsv[1] * hsv[2], false);
                TextureRegion white = pixelRegion;
                float barLeft = centerX - halfWidth;
                float barRight = halfWidth + centerX;
                float thickness = this.barHeight;
                float barY = this.barTop;
                drawRegionAlongLine(white, barLeft, barY, barRight, barY, thickness);
                useBatch(defaultBatch);
                // Saturation row: passes at saturation 0 drawn left to right, then one at
                // saturation 1 drawn right to left.
                setHsvColor(hsv[0], 0.0F, hsv[2]);
                drawRegionAlongLine(barSegment, barLeft, topY + barStep, barRight, topY + barStep, this.barHeight);
                drawRegionAlongLine(barSegment, barLeft, topY + barStep, barRight, topY + barStep, this.barHeight);
                drawRegionAlongLine(barSegment, barLeft, topY + barStep, barRight, topY + barStep, this.barHeight);
                setHsvColor(hsv[0], 1.0F, hsv[2]);
                drawRegionAlongLine(barSegment, barRight, topY + barStep, barLeft, topY + barStep, this.barHeight);
                // Value row: black passes, then one at full value drawn right to left.
                batch.setColor(0.0F, 0.0F, 0.0F, 1.0F);
                drawRegionAlongLine(barSegment, barLeft, barStep * 2.0F + topY, barRight, barStep * 2.0F + topY, this.barHeight);
                drawRegionAlongLine(barSegment, barLeft, barStep * 2.0F + topY, barRight, barStep * 2.0F + topY, this.barHeight);
                drawRegionAlongLine(barSegment, barLeft, barStep * 2.0F + topY, barRight, barStep * 2.0F + topY, this.barHeight);
                setHsvColor(hsv[0], hsv[1], 1.0F);
                drawRegionAlongLine(barSegment, barRight, barStep * 2.0F + topY, barLeft, barStep * 2.0F + topY, this.barHeight);

                float[] shownColors = this.activeColors;
                float[] secondaryColor = Vessel.strokeColor;
                // This is a reference comparison, so activeColors must hold the very array in
                // Vessel.strokeColor, not a copy of it. While it does, the value slider and
                // the eighth swatch (column 7) get a lock icon.
                if (shownColors == secondaryColor) {
                    batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                    drawRegionScaled(this.lockIcon, 400.0F, barStep * 2.0F + topY, 24.0F);
                    float lastSize = this.swatchSize;
                    drawRegionScaled(this.lockIcon, lastSize * 7.0F + (lastSize / 2.0F + (400.0F - 8.0F * lastSize / 2.0F)), swatchRowY, 24.0F);
                }

                // Slider knobs
                float[] knobOutline = whiteColor;
                batch.setColor(knobOutline[0], knobOutline[1], knobOutline[2], 1.0F);
                TextureRegion knob = dialIcon;
                // Knob x follows the stored value: hue 180 maps to x 400, and a saturation or
                // value of 0.5 also to x 400.
                float hueX = Geometry.clampedLerp(0.0F, 360.0F, barLeft, barRight, this.activeHsv[0]);
                // Knobs sit at each bar's y - 20, with three nested discs offset by 5, 6 and 7.
                float knobY = topY - 20.0F;
                drawRegionScaled(knob, hueX, knobY - 5.0F, 24.0F);
                float[] knobAccent = violetColor;
                batch.setColor(knobAccent[0], knobAccent[1], knobAccent[2], 1.0F);
                drawRegionScaled(dialIcon, Geometry.clampedLerp(0.0F, 360.0F, barLeft, barRight, this.activeHsv[0]), knobY - 6.0F, 16.0F);
                batch.setColor(EnumMappings.scaleAndOffset(1.0F, knobAccent[0], 0.75F, knobAccent[0]), EnumMappings.scaleAndOffset(1.0F, knobAccent[1], 0.75F, knobAccent[1]), EnumMappings.scaleAndOffset(1.0F, knobAccent[2], 0.75F, knobAccent[2]), 1.0F);
                drawRegionScaled(dialIcon, Geometry.clampedLerp(0.0F, 360.0F, barLeft, barRight, this.activeHsv[0]), knobY - 7.0F, 8.0F);
                batch.setColor(knobOutline[0], knobOutline[1], knobOutline[2], 1.0F);
                drawRegionScaled(dialIcon, Geometry.clampedLerp(0.0F, 1.0F, barLeft, barRight, this.activeHsv[1]), barStep + knobY - 5.0F, 24.0F);
                batch.setColor(knobAccent[0], knobAccent[1], knobAccent[2], 1.0F);
                drawRegionScaled(dialIcon, Geometry.clampedLerp(0.0F, 1.0F, barLeft, barRight, this.activeHsv[1]), barStep + knobY - 6.0F, 16.0F);
                batch.setColor(EnumMappings.scaleAndOffset(1.0F, knobAccent[0], 0.75F, knobAccent[0]), EnumMappings.scaleAndOffset(1.0F, knobAccent[1], 0.75F, knobAccent[1]), EnumMappings.scaleAndOffset(1.0F, knobAccent[2], 0.75F, knobAccent[2]), 1.0F);
                drawRegionScaled(dialIcon, Geometry.clampedLerp(0.0F, 1.0F, barLeft, barRight, this.activeHsv[1]), barStep + knobY - 7.0F, 8.0F);
                batch.setColor(knobOutline[0], knobOutline[1], knobOutline[2], 1.0F);
                drawRegionScaled(dialIcon, Geometry.clampedLerp(0.0F, 1.0F, barLeft, barRight, this.activeHsv[2]), barStep * 2.0F + knobY - 5.0F, 24.0F);
                // The value knob is drawn blue and without its centre while the value slider is
                // locked.
                if (this.activeColors != secondaryColor) {
                    batch.setColor(knobAccent[0], knobAccent[1], knobAccent[2], 1.0F);
                    drawRegionScaled(dialIcon, Geometry.clampedLerp(0.0F, 1.0F, barLeft, barRight, this.activeHsv[2]), barStep * 2.0F + knobY - 6.0F, 16.0F);
                    batch.setColor(EnumMappings.scaleAndOffset(1.0F, knobAccent[0], 0.75F, knobAccent[0]), EnumMappings.scaleAndOffset(1.0F, knobAccent[1], 0.75F, knobAccent[1]), EnumMappings.scaleAndOffset(1.0F, knobAccent[2], 0.75F, knobAccent[2]), 1.0F);
                    drawRegionScaled(dialIcon, Geometry.clampedLerp(0.0F, 1.0F, barLeft, barRight, this.activeHsv[2]), barStep * 2.0F + knobY - 7.0F, 8.0F);
                } else {
                    float[] knobDark = blueColor;
                    batch.setColor(knobDark[0], knobDark[1], knobDark[2], 1.0F);
                    drawRegionScaled(dialIcon, Geometry.clampedLerp(0.0F, 1.0F, barLeft, barRight, this.activeHsv[2]), barStep * 2.0F + knobY - 6.0F, 16.0F);
                }

                // Preview of the player's look
                batch.setColor(secondaryColor[0], secondaryColor[1], secondaryColor[2], 1.0F);
                // Preview: the emblem and medal in strokeColor, the ribbon in fillColor, then the
                // chosen ship's hull and cabin thumbnails in hullColor and cabinColor.
                drawRegionScaled(titleIcon, iconX, iconY + 20.0F, 75.0F);
                batch.setColor(secondaryColor[0], secondaryColor[1], secondaryColor[2], 1.0F);
                drawRegionScaledCentered(medalIcon, iconX, iconY - 50.0F, 0.6F, 0.6F);
                float[] coreColor = Vessel.fillColor;
                batch.setColor(coreColor[0], coreColor[1], coreColor[2], 1.0F);
                drawRegionScaledCentered(ribbonIcon, iconX, iconY - 50.0F, 0.5F, 0.5F);
                useBatch(uiBatch);
                float[] iconBaseColor = Vessel.hullColor;
                batch.setColor(iconBaseColor[0], iconBaseColor[1], iconBaseColor[2], 1.0F);
                // Same cell mapping as elsewhere: ship 12 reads x 200, y 100.
                shipThumbnail.setRegion(BattleHand.chosenShip % 10 * 100, BattleHand.chosenShip / 10 * 100, 100, 100);
                drawRegionScaled(shipThumbnail, iconX, iconY + 20.0F, 40.0F);
                float[] iconDetailColor = Vessel.cabinColor;
                batch.setColor(iconDetailColor[0], iconDetailColor[1], iconDetailColor[2], 1.0F);
                cabinThumbnail.setRegion(BattleHand.chosenShip % 10 * 100, BattleHand.chosenShip / 10 * 100, 100, 100);
                drawRegionScaled(cabinThumbnail, iconX, iconY + 20.0F, 40.0F);
                useBatch(defaultBatch);

                // Locked overlay with the unlock button
                if (!BattleHand.colorChangeUnlocked) {
                    // Half-transparent black over the editor while colouring is locked, with the
                    // unlock button on top.
                    batch.setColor(0.0F, 0.0F, 0.0F, 0.5F);
                    drawCapsule(corner, fill, 400.0F, 890.0F, 720.0F, 740.0F, 125.0F, true);
                    setFontScale(0.8F);
                    // Affordable: violet button with black price text; otherwise a blue one with
                    // white text.
                    if (coins >= 18) {
                        batch.setColor(knobOutline[0], knobOutline[1], knobOutline[2], 1.0F);
                        drawCapsule(corner, fill, 400.0F, 890.0F, 240.0F, 150.0F, 40.0F, false);
                        batch.setColor(knobAccent[0], knobAccent[1], knobAccent[2], 1.0F);
                        drawCapsule(corner, fill, 400.0F, 890.0F, 230.0F, 140.0F, 35.0F, false);
                        batch.setColor(EnumMappings.scaleAndOffset(1.0F, knobAccent[0], 0.75F, knobAccent[0]), EnumMappings.scaleAndOffset(1.0F, knobAccent[1], 0.75F, knobAccent[1]), EnumMappings.scaleAndOffset(1.0F, knobAccent[2], 0.75F, knobAccent[2]), 1.0F);
                        drawCapsule(corner, fill, 400.0F, 890.0F, 220.0F, 130.0F, 30.0F, true);
                        String unlock = this.colorPriceText;
                        drawStackedText(unlock, measureLeftX(400.0F, unlock, 10.0F, 80.0F), 890.0F);
                        batch.setColor(0.0F, 0.0F, 0.0F, 1.0F);
                        drawRegionScaled(circleRegion, measureCenteredX(400.0F, this.colorPriceText, 10.0F, 80.0F), 890.0F, 36.0F);
                        batch.setColor(EnumMappings.scaleAndOffset(1.0F, knobAccent[0], 0.75F, knobAccent[0]), EnumMappings.scaleAndOffset(1.0F, knobAccent[1], 0.75F, knobAccent[1]), EnumMappings.scaleAndOffset(1.0F, knobAccent[2], 0.75F, knobAccent[2]), 1.0F);
                        drawRegionScaled(this.coinIcon, measureCenteredX(400.0F, this.colorPriceText, 10.0F, 80.0F), 890.0F, 38.0F);
                    } else {
                        batch.setColor(knobOutline[0], knobOutline[1], knobOutline[2], 1.0F);
                        drawCapsule(corner, fill, 400.0F, 890.0F, 240.0F, 150.0F, 40.0F, false);
                        float[] lockedDark = blueColor;
                        batch.setColor(lockedDark[0], lockedDark[1], lockedDark[2], 1.0F);
                        drawCapsule(corner, fill, 400.0F, 890.0F, 230.0F, 140.0F, 40.0F, true);
                        setFontColors(1.0F, 1.0F, 1.0F, 1.0F, 0.5F, 0.0F, 1.0F);
                        String unlock = this.colorPriceText;
                        drawStackedText(unlock, measureLeftX(400.0F, unlock, 10.0F, 80.0F), 890.0F);
                        batch.setColor(knobAccent[0], knobAccent[1], knobAccent[2], 1.0F);
                        drawRegionScaled(circleRegion, measureCenteredX(400.0F, this.colorPriceText, 10.0F, 80.0F), 890.0F, 36.0F);
                        batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                        drawRegionScaled(this.coinIcon, measureCenteredX(400.0F, this.colorPriceText, 10.0F, 80.0F), 890.0F, 40.0F);
                    }
                }

                // Tab icons row
                batch.setColor(0.0F, 0.0F, 0.0F, 1.0F);
                // Page icons: ship at 200, colour picker at 300 (this page, with its dark fill),
                // pattern cell at 400.
                shipThumbnail.setRegion(BattleHand.chosenShip % 10 * 100, BattleHand.chosenShip / 10 * 100, 100, 100);
                float tabRowY = rowTop + 210.0F;
                drawRegionScaled(shipThumbnail, 200.0F, tabRowY, 35.0F);
                batch.setColor(EnumMappings.scaleAndOffset(1.0F, knobAccent[0], 0.75F, knobAccent[0]), EnumMappings.scaleAndOffset(1.0F, knobAccent[1], 0.75F, knobAccent[1]), EnumMappings.scaleAndOffset(1.0F, knobAccent[2], 0.75F, knobAccent[2]), 1.0F);
                cabinThumbnail.setRegion(BattleHand.chosenShip % 10 * 100, BattleHand.chosenShip / 10 * 100, 100, 100);
                drawRegionScaled(cabinThumbnail, 200.0F, tabRowY, 35.0F);
                batch.setColor(0.0F, 0.0F, 0.0F, 1.0F);
                cardCell.setRegion(100, 0, 100, 100);
                drawRegionScaledCentered(cardCell, 400.0F, tabRowY, 0.75F, 0.75F);
                batch.setColor(knobOutline[0], knobOutline[1], knobOutline[2], 1.0F);
                drawRegionScaled(circleRegion, 300.0F, tabRowY, 46.2F);
                batch.setColor(0.125F, 0.0F, 0.25F, 1.0F);
                drawRegionScaled(circleRegion, 300.0F, tabRowY, 42.5F);
                batch.setColor(knobOutline[0], knobOutline[1], knobOutline[2], 1.0F);
                drawRegionScaledCentered(pickerRegion, 300.0F, tabRowY, 0.8F, 0.8F);
            } else if (contentTab != 2) {
                if (contentTab == 3) {
                    useBatch(uiBatch);
                    batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                    if (this.spriteItemCount > 0) {
                        throw null;
                    }
                    useBatch(defaultBatch);

                    // Left scroll arrow
                    if (this.spriteScroll == 0) {
                        float[] arrowColor = whiteColor;
                        batch.setColor(arrowColor[0], arrowColor[1], arrowColor[2], 1.0F);
                        drawRegionScaledCentered(bannerImage, 96.0F, rowTop - 10.0F, -0.6F, 0.6F);
                    } else {
                        float[] arrowColor = whiteColor;
                        batch.setColor(arrowColor[0], arrowColor[1], arrowColor[2], 1.0F);
                        float arrowX = (float) EnumMappings.scaleAndOffsetDouble(System.nanoTime() / 1E09, 3.0, -10.0, 96.0);
                        float arrowY = rowTop - 10.0F;
                        drawRegionScaledCentered(bannerImage, arrowX, arrowY, -0.6F, 0.6F);
                        float[] arrowAccent = violetColor;
                        batch.setColor(arrowAccent[0], arrowAccent[1], arrowAccent[2], 1.0F);
                        drawRegionScaledCentered(bannerShadow, (float) EnumMappings.scaleAndOffsetDouble(System.nanoTime() / 1E09, 3.0, -10.0, 96.0), arrowY, -0.6F, 0.6F);
                        batch.setColor(EnumMappings.scaleAndOffset(1.0F, arrowAccent[0], 0.75F, arrowAccent[0]), EnumMappings.scaleAndOffset(1.0F, arrowAccent[1], 0.75F, arrowAccent[1]), EnumMappings.scaleAndOffset(1.0F, arrowAccent[2], 0.75F, arrowAccent[2]), 1.0F);
                        drawRegionScaledCentered(bannerGlow, (float) EnumMappings.scaleAndOffsetDouble(System.nanoTime() / 1E09, 3.0, -10.0, 96.0), arrowY, -0.6F, 0.6F);
                    }

                    // Right scroll arrow
                    float[] extraOutline = whiteColor;
                    batch.setColor(extraOutline[0], extraOutline[1], extraOutline[2], 1.0F);
                    short shownScroll = this.spriteScroll;
                    byte itemCount = this.spriteItemCount;
                    // The right arrow stops moving at the last offset, itemCount - 4.
                    if (shownScroll != itemCount - 4 && itemCount >= 4) {
                        batch.setColor(extraOutline[0], extraOutline[1], extraOutline[2], 1.0F);
                        float arrowX = (float) EnumMappings.scaleAndOffsetDouble(System.nanoTime() / 1E09, 3.0, 10.0, 704.0);
                        float arrowY = rowTop - 10.0F;
                        drawRegionScaledCentered(bannerImage, arrowX, arrowY, 0.6F, 0.6F);
                        float[] arrowAccent = violetColor;
                        batch.setColor(arrowAccent[0], arrowAccent[1], arrowAccent[2], 1.0F);
                        drawRegionScaledCentered(bannerShadow, (float) EnumMappings.scaleAndOffsetDouble(System.nanoTime() / 1E09, 3.0, 10.0, 704.0), arrowY, 0.6F, 0.6F);
                        batch.setColor(EnumMappings.scaleAndOffset(1.0F, arrowAccent[0], 0.75F, arrowAccent[0]), EnumMappings.scaleAndOffset(1.0F, arrowAccent[1], 0.75F, arrowAccent[1]), EnumMappings.scaleAndOffset(1.0F, arrowAccent[2], 0.75F, arrowAccent[2]), 1.0F);
                        drawRegionScaledCentered(bannerGlow, (float) EnumMappings.scaleAndOffsetDouble(System.nanoTime() / 1E09, 3.0, 10.0, 704.0), arrowY, 0.6F, 0.6F);
                    } else {
                        drawRegionScaledCentered(bannerImage, 704.0F, rowTop - 10.0F, 0.6F, 0.6F);
                    }

                    // Tab icons row
                    batch.setColor(0.0F, 0.0F, 0.0F, 1.0F);
                    shipThumbnail.setRegion(BattleHand.chosenShip % 10 * 100, BattleHand.chosenShip / 10 * 100, 100, 100);
                    float tabRowY = rowTop + 210.0F;
                    drawRegionScaled(shipThumbnail, 200.0F, tabRowY, 35.0F);
                    float[] rowAccent = violetColor;
                    batch.setColor(EnumMappings.scaleAndOffset(1.0F, rowAccent[0], 0.75F, rowAccent[0]), EnumMappings.scaleAndOffset(1.0F, rowAccent[1], 0.75F, rowAccent[1]), EnumMappings.scaleAndOffset(1.0F, rowAccent[2], 0.75F, rowAccent[2]), 1.0F);
                    cabinThumbnail.setRegion(BattleHand.chosenShip % 10 * 100, BattleHand.chosenShip / 10 * 100, 100, 100);
                    drawRegionScaled(cabinThumbnail, 200.0F, tabRowY, 35.0F);
                    drawRegionScaledCentered(pickerRegion, 300.0F, tabRowY, 0.8F, 0.8F);
                    batch.setColor(0.0F, 0.0F, 0.0F, 1.0F);
                    cardCell.setRegion(100, 0, 100, 100);
                    drawRegionScaledCentered(cardCell, 500.0F, tabRowY, 0.75F, 0.75F);
                    batch.setColor(extraOutline[0], extraOutline[1], extraOutline[2], 1.0F);
                    drawRegionScaled(circleRegion, 400.0F, tabRowY, 46.2F);
                    batch.setColor(0.125F, 0.0F, 0.25F, 1.0F);
                    drawRegionScaled(circleRegion, 400.0F, tabRowY, 42.5F);
                    batch.setColor(extraOutline[0], extraOutline[1], extraOutline[2], 1.0F);
                }
            } else {
                // Pattern tab
                useBatch(glowBatch);
                // Patterns are drawn with glowBatch using the player's fill and stroke colours.
                setEffectColors(Vessel.fillColor, Vessel.strokeColor);
                // This loop stops at maxBossSlots, so fewer than four patterns leave the remaining
                // slots empty.
                for (int slot = 0; slot < 4 && slot < BattleHand.maxBossSlots; slot++) {
                    batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                    int pattern = this.formScroll + slot;
                    // Pattern 13 would read cell x 300, y 100.
                    formThumbnail.setRegion(pattern % 10 * 100, pattern / 10 * 100, 100, 100);
                    drawRegionScaledCentered(formThumbnail, slot * 126.67F + 210.0F, rowTop - 50.0F, 1.1F, 1.1F);
                }
                useBatch(defaultBatch);
                batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);

                // Left scroll arrow
                if (this.formScroll == 0) {
                    float[] arrowColor = whiteColor;
                    batch.setColor(arrowColor[0], arrowColor[1], arrowColor[2], 1.0F);
                    drawRegionScaledCentered(bannerImage, 96.0F, rowTop - 10.0F, -0.6F, 0.6F);
                } else {
                    float[] arrowColor = whiteColor;
                    batch.setColor(arrowColor[0], arrowColor[1], arrowColor[2], 1.0F);
                    float arrowX = (float) EnumMappings.scaleAndOffsetDouble(System.nanoTime() / 1E09, 3.0, -10.0, 96.0);
                    float arrowY = rowTop - 10.0F;
                    drawRegionScaledCentered(bannerImage, arrowX, arrowY, -0.6F, 0.6F);
                    float[] arrowAccent = violetColor;
                    batch.setColor(arrowAccent[0], arrowAccent[1], arrowAccent[2], 1.0F);
                    drawRegionScaledCentered(bannerShadow, (float) EnumMappings.scaleAndOffsetDouble(System.nanoTime() / 1E09, 3.0, -10.0, 96.0), arrowY, -0.6F, 0.6F);
                    batch.setColor(EnumMappings.scaleAndOffset(1.0F, arrowAccent[0], 0.75F, arrowAccent[0]), EnumMappings.scaleAndOffset(1.0F, arrowAccent[1], 0.75F, arrowAccent[1]), EnumMappings.scaleAndOffset(1.0F, arrowAccent[2], 0.75F, arrowAccent[2]), 1.0F);
                    drawRegionScaledCentered(bannerGlow, (float) EnumMappings.scaleAndOffsetDouble(System.nanoTime() / 1E09, 3.0, -10.0, 96.0), arrowY, -0.6F, 0.6F);
                }

                // Right scroll arrow
                float[] patternOutline = whiteColor;
                batch.setColor(patternOutline[0], patternOutline[1], patternOutline[2], 1.0F);
                short shownScroll = this.formScroll;
                byte itemCount = BattleHand.maxBossSlots;
                // Still at formScroll 12, the last offset for 16 patterns.
                if (shownScroll != itemCount - 4 && itemCount >= 4) {
                    batch.setColor(patternOutline[0], patternOutline[1], patternOutline[2], 1.0F);
                    float arrowX = (float) EnumMappings.scaleAndOffsetDouble(System.nanoTime() / 1E09, 3.0, 10.0, 704.0);
                    float arrowY = rowTop - 10.0F;
                    drawRegionScaledCentered(bannerImage, arrowX, arrowY, 0.6F, 0.6F);
                    float[] arrowAccent = violetColor;
                    batch.setColor(arrowAccent[0], arrowAccent[1], arrowAccent[2], 1.0F);
                    drawRegionScaledCentered(bannerShadow, (float) EnumMappings.scaleAndOffsetDouble(System.nanoTime() / 1E09, 3.0, 10.0, 704.0), arrowY, 0.6F, 0.6F);
                    batch.setColor(EnumMappings.scaleAndOffset(1.0F, arrowAccent[0], 0.75F, arrowAccent[0]), EnumMappings.scaleAndOffset(1.0F, arrowAccent[1], 0.75F, arrowAccent[1]), EnumMappings.scaleAndOffset(1.0F, arrowAccent[2], 0.75F, arrowAccent[2]), 1.0F);
                    drawRegionScaledCentered(bannerGlow, (float) EnumMappings.scaleAndOffsetDouble(System.nanoTime() / 1E09, 3.0, 10.0, 704.0), arrowY, 0.6F, 0.6F);
                } else {
                    drawRegionScaledCentered(bannerImage, 704.0F, rowTop - 10.0F, 0.6F, 0.6F);
                }

                // Tab icons row
                batch.setColor(0.0F, 0.0F, 0.0F, 1.0F);
                float tabRowY = rowTop + 210.0F;
                drawRegionScaledCentered(pickerRegion, 300.0F, tabRowY, 0.8F, 0.8F);
                shipThumbnail.setRegion(BattleHand.chosenShip % 10 * 100, BattleHand.chosenShip / 10 * 100, 100, 100);
                drawRegionScaled(shipThumbnail, 200.0F, tabRowY, 35.0F);
                float[] rowAccent = violetColor;
                batch.setColor(EnumMappings.scaleAndOffset(1.0F, rowAccent[0], 0.75F, rowAccent[0]), EnumMappings.scaleAndOffset(1.0F, rowAccent[1], 0.75F, rowAccent[1]), EnumMappings.scaleAndOffset(1.0F, rowAccent[2], 0.75F, rowAccent[2]), 1.0F);
                cabinThumbnail.setRegion(BattleHand.chosenShip % 10 * 100, BattleHand.chosenShip / 10 * 100, 100, 100);
                drawRegionScaled(cabinThumbnail, 200.0F, tabRowY, 35.0F);
                batch.setColor(patternOutline[0], patternOutline[1], patternOutline[2], 1.0F);
                drawRegionScaled(circleRegion, 400.0F, tabRowY, 46.2F);
                batch.setColor(0.125F, 0.0F, 0.25F, 1.0F);
                drawRegionScaled(circleRegion, 400.0F, tabRowY, 42.5F);
                batch.setColor(patternOutline[0], patternOutline[1], patternOutline[2], 1.0F);
                cardCell.setRegion(100, 0, 100, 100);
                drawRegionScaledCentered(cardCell, 400.0F, tabRowY, 0.75F, 0.75F);
            }
        } else {
            // Icon tab
            useBatch(uiBatch);
            // The icon row has no count check here. The visible icons are shipScroll to shipScroll
            // + 3.
            for (int slot = 0; slot < 4; slot++) {
                batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                int icon = shipScroll + slot;
                shipThumbnail.setRegion(icon % 10 * 100, icon / 10 * 100, 100, 100);
                float slotX = slot * 126.67F + 210.0F;
                float slotY = rowTop - 50.0F;
                drawRegionScaledCentered(shipThumbnail, slotX, slotY, 1.1F, 1.1F);
                // Cabin overlay in (0.13, 0.12, 0.5), the same cabin colour the reset button
                // restores.
                batch.setColor(0.13F, 0.12F, 0.5F, 1.0F);
                int detail = shipScroll + slot;
                cabinThumbnail.setRegion(detail % 10 * 100, detail / 10 * 100, 100, 100);
                drawRegionScaledCentered(cabinThumbnail, slotX, slotY, 1.1F, 1.1F);
            }
            useBatch(defaultBatch);

            // Left scroll arrow
            if (shipScroll == 0) {
                float[] arrowColor = whiteColor;
                batch.setColor(arrowColor[0], arrowColor[1], arrowColor[2], 1.0F);
                drawRegionScaledCentered(bannerImage, 96.0F, rowTop - 10.0F, -0.6F, 0.6F);
            } else {
                float[] arrowColor = whiteColor;
                batch.setColor(arrowColor[0], arrowColor[1], arrowColor[2], 1.0F);
                float arrowX = (float) EnumMappings.scaleAndOffsetDouble(System.nanoTime() / 1E09, 3.0, -10.0, 96.0);
                float arrowY = rowTop - 10.0F;
                drawRegionScaledCentered(bannerImage, arrowX, arrowY, -0.6F, 0.6F);
                float[] arrowAccent = violetColor;
                batch.setColor(arrowAccent[0], arrowAccent[1], arrowAccent[2], 1.0F);
                drawRegionScaledCentered(bannerShadow, (float) EnumMappings.scaleAndOffsetDouble(System.nanoTime() / 1E09, 3.0, -10.0, 96.0), arrowY, -0.6F, 0.6F);
                batch.setColor(EnumMappings.scaleAndOffset(1.0F, arrowAccent[0], 0.75F, arrowAccent[0]), EnumMappings.scaleAndOffset(1.0F, arrowAccent[1], 0.75F, arrowAccent[1]), EnumMappings.scaleAndOffset(1.0F, arrowAccent[2], 0.75F, arrowAccent[2]), 1.0F);
                drawRegionScaledCentered(bannerGlow, (float) EnumMappings.scaleAndOffsetDouble(System.nanoTime() / 1E09, 3.0, -10.0, 96.0), arrowY, -0.6F, 0.6F);
            }

            // Right scroll arrow
            float[] iconOutline = whiteColor;
            batch.setColor(iconOutline[0], iconOutline[1], iconOutline[2], 1.0F);
            // Still at shipScroll 5, the touch code's upper bound.
            if (shipScroll == 5) {
                drawRegionScaledCentered(bannerImage, 704.0F, rowTop - 10.0F, 0.6F, 0.6F);
            } else {
                batch.setColor(iconOutline[0], iconOutline[1], iconOutline[2], 1.0F);
                float arrowX = (float) EnumMappings.scaleAndOffsetDouble(System.nanoTime() / 1E09, 3.0, 10.0, 704.0);
                float arrowY = rowTop - 10.0F;
                drawRegionScaledCentered(bannerImage, arrowX, arrowY, 0.6F, 0.6F);
                float[] arrowAccent = violetColor;
                batch.setColor(arrowAccent[0], arrowAccent[1], arrowAccent[2], 1.0F);
                drawRegionScaledCentered(bannerShadow, (float) EnumMappings.scaleAndOffsetDouble(System.nanoTime() / 1E09, 3.0, 10.0, 704.0), arrowY, 0.6F, 0.6F);
                batch.setColor(EnumMappings.scaleAndOffset(1.0F, arrowAccent[0], 0.75F, arrowAccent[0]), EnumMappings.scaleAndOffset(1.0F, arrowAccent[1], 0.75F, arrowAccent[1]), EnumMappings.scaleAndOffset(1.0F, arrowAccent[2], 0.75F, arrowAccent[2]), 1.0F);
                drawRegionScaledCentered(bannerGlow, (float) EnumMappings.scaleAndOffsetDouble(System.nanoTime() / 1E09, 3.0, 10.0, 704.0), arrowY, 0.6F, 0.6F);
            }

            // Tab icons row
            batch.setColor(0.0F, 0.0F, 0.0F, 1.0F);
            float tabRowY = rowTop + 210.0F;
            drawRegionScaledCentered(pickerRegion, 300.0F, tabRowY, 0.8F, 0.8F);
            batch.setColor(0.0F, 0.0F, 0.0F, 1.0F);
            cardCell.setRegion(100, 0, 100, 100);
            drawRegionScaledCentered(cardCell, 400.0F, tabRowY, 0.75F, 0.75F);
            batch.setColor(iconOutline[0], iconOutline[1], iconOutline[2], 1.0F);
            drawRegionScaled(circleRegion, 200.0F, tabRowY, 46.2F);
            batch.setColor(0.125F, 0.0F, 0.25F, 1.0F);
            drawRegionScaled(circleRegion, 200.0F, tabRowY, 42.5F);
            batch.setColor(iconOutline[0], iconOutline[1], iconOutline[2], 1.0F);
            shipThumbnail.setRegion(BattleHand.chosenShip % 10 * 100, BattleHand.chosenShip / 10 * 100, 100, 100);
            drawRegionScaled(shipThumbnail, 200.0F, tabRowY, 35.0F);
            // On the icon tab, the selected icon's detail in the tab row is tinted with blueColor.
            float[] detailColor = blueColor;
            batch.setColor(detailColor[0], detailColor[1], detailColor[2], 1.0F);
            cabinThumbnail.setRegion(BattleHand.chosenShip % 10 * 100, BattleHand.chosenShip / 10 * 100, 100, 100);
            drawRegionScaled(cabinThumbnail, 200.0F, tabRowY, 35.0F);
        }

        // Back button
        float[] backOutline = whiteColor;
        batch.setColor(backOutline[0], backOutline[1], backOutline[2], 1.0F);
        // Back button: three discs and a mirrored arrow at (75, 1352), inside the 0 to 125 back
        // hit box.
        drawRegionScaled(circleRegion, 75.0F, 1352.0F, 63.8F);
        float[] backAccent = violetColor;
        batch.setColor(backAccent[0], backAccent[1], backAccent[2], 1.0F);
        drawRegionScaled(circleRegion, 75.0F, 1352.0F, 59.4F);
        batch.setColor(EnumMappings.scaleAndOffset(1.0F, backAccent[0], 0.75F, backAccent[0]), EnumMappings.scaleAndOffset(1.0F, backAccent[1], 0.75F, backAccent[1]), EnumMappings.scaleAndOffset(1.0F, backAccent[2], 0.75F, backAccent[2]), 1.0F);
        drawRegionScaled(circleRegion, 75.0F, 1352.0F, 55.0F);
        batch.setColor(0.0F, 0.0F, 0.0F, 1.0F);
        drawRegionScaledCentered(backArrow, 75.0F, 1352.0F, -0.6F, 0.6F);
    }

    /**
     * Draws the settings tab: page buttons, then either the audio page with volume sliders, song
     * credit and song link, or the terms page with its two link buttons, then the developer link
     * and the back button.
     */
    public final void drawSettingsTab() {
        int i;
        float[] violet = GameRenderer.violetColor;
        float[] white = GameRenderer.whiteColor;
        TextureRegion icon;

        // 1. Unselected tabs
        for (i = 0; i < 2; i++) {
            if (i != this.selectedIndex) {
                // Unselected page buttons at x 200 and 300 on rowY.
                final float tabX = 200 + i * 100;
                final float tabY = this.rowY;
                icon = discImage;
                GameRenderer.batch.setColor(white[0], white[1], white[2], 1f);
                GameRenderer.drawRegionScaled(icon, tabX, tabY, 46.2f);
                GameRenderer.batch.setColor(violet[0], violet[1], violet[2], 1f);
                GameRenderer.drawRegionScaled(icon, tabX, tabY, 41.8f);
                GameRenderer.batch.setColor(
                    EnumMappings.scaleAndOffset(1.0f, violet[0], 0.75f, violet[0]),
                    EnumMappings.scaleAndOffset(1.0f, violet[1], 0.75f, violet[1]),
                    EnumMappings.scaleAndOffset(1.0f, violet[2], 0.75f, violet[2]),
                    1f
                );
                GameRenderer.drawRegionScaled(icon, tabX, tabY, 37.4f);
            }
        }

        // 2. Selected tab
        icon = discImage;
        GameRenderer.batch.setColor(white[0], white[1], white[2], 1f);
        // Selected page button at 200 + index × 100, redrawn with a dark fill.
        final float selectedTabX = 200 + this.selectedIndex * 100;
        final float selectedTabY = this.baseY + 210f;
        GameRenderer.drawRegionScaled(icon, selectedTabX, selectedTabY, 46.2f);
        
        // Selection Highlight (Dark purple)
        float highlightColor = 0.125f;
        GameRenderer.batch.setColor(highlightColor, 0f, 0.25f, 1f);
        GameRenderer.drawRegionScaled(icon, 200 + this.selectedIndex * 100, selectedTabY, 41.8f);
        
        // Tab icons, the selected one drawn in white
        for (i = 0; i < 2; i++) {
            if (i != this.selectedIndex) {
                GameRenderer.batch.setColor(0f, 0f, 0f, 1f);
            } else {
                GameRenderer.batch.setColor(white[0], white[1], white[2], 1f);
            }
            
            // Icon 0 belongs to the audio page and icon 1 to the terms page.
            if (i == 0) {
                GameRenderer.drawRegionScaled(arrowRegion, 200f, selectedTabY, 26f);
            } else if (i == 1) {
                GameRenderer.drawRegionScaled(pickerRegion, 300f, selectedTabY, 34f);
            }
        }

        // 3. Main Content Panel (730px)
        GameRenderer.batch.setColor(white[0], white[1], white[2], 1f);
        if (this.selectedIndex == 0) {
            // Audio page panel in the standard size.
            GameRenderer.drawCapsule(panelCorner, panelFill, 400f, baseY, 730f, 260f, 250f, false);
            GameRenderer.batch.setColor(highlightColor, 0f, 0.25f, 1f);
            GameRenderer.drawCapsule(panelCorner, panelFill, 400f, baseY, 720f, 250f, 250f, true);
            
            // Header box
            GameRenderer.batch.setColor(white[0], white[1], white[2], 1f);
            // Credit box at creditBoxY 922.6; onSceneTransition ignores drags past creditBoxY - 90
            // on this page.
            GameRenderer.drawCapsule(panelCorner, panelFill, 400f, creditBoxY, 690f, 180f, 55f, false);
            GameRenderer.batch.setColor(GameRenderer.blueColor[0], GameRenderer.blueColor[1], GameRenderer.blueColor[2], 1f);
            GameRenderer.drawCapsule(panelCorner, panelFill, 400f, creditBoxY, 680f, 170f, 50f, true);

            // Volume sliders
            float volY = 1092f;
            GameRenderer.batch.setColor(white[0], white[1], white[2], 1f);
            // Tracks 260 wide around x 510 span 380 to 640, the same range the touch code maps to
            // 0 to 1.
            GameRenderer.drawCapsule(panelCorner, panelFill, 510f, volY, 260f, 15f, 8f, false);
            GameRenderer.drawCapsule(panelCorner, panelFill, 510f, volY + 93f, 260f, 15f, 8f, false);
            
            GameRenderer.batch.setColor(white[0], white[1], white[2], 1f);
            float knobOuter = 30f;
            // Knob x is the volume mapped onto 380..640: a volume of 0.5 puts it at 510.
            GameRenderer.drawRegionScaled(icon, Geometry.clampedLerp(0f, 1f, 380f, 640f, BattleScreen.musicVolume), volY, knobOuter);
            GameRenderer.drawRegionScaled(icon, Geometry.clampedLerp(0f, 1f, 380f, 640f, BattleScreen.effectsVolume), volY + 93f, knobOuter);
            
            GameRenderer.batch.setColor(violet[0], violet[1], violet[2], 1f);
            float knobMiddle = 25f;
            GameRenderer.drawRegionScaled(icon, Geometry.clampedLerp(0f, 1f, 380f, 640f, BattleScreen.musicVolume), volY, knobMiddle);
            GameRenderer.drawRegionScaled(icon, Geometry.clampedLerp(0f, 1f, 380f, 640f, BattleScreen.effectsVolume), volY + 93f, knobMiddle);
            
            GameRenderer.batch.setColor(
                EnumMappings.scaleAndOffset(1.0f, violet[0], 0.75f, violet[0]),
                EnumMappings.scaleAndOffset(1.0f, violet[1], 0.75f, violet[1]),
                EnumMappings.scaleAndOffset(1.0f, violet[2], 0.75f, violet[2]),
                1f
            );
            float knobInner = 20f;
            GameRenderer.drawRegionScaled(icon, Geometry.clampedLerp(0f, 1f, 380f, 640f, BattleScreen.musicVolume), volY, knobInner);
            GameRenderer.drawRegionScaled(icon, Geometry.clampedLerp(0f, 1f, 380f, 640f, BattleScreen.effectsVolume), volY + 93f, knobInner);

            GameRenderer.batch.setColor(Color.WHITE);
            setFontScale(0.6f);
            float labelX = 230f;
            drawStackedText(musicKey, labelX, volY);
            drawStackedText(soundsKey, labelX, volY + 93f);

            // Song credit above the song link button
            float creditScale = 0.47f;
            float creditY = 870f;
            setFontColors(0f, 0f, 0f, 1f, 1f, 1f, 1f);
            setFontScale(creditScale);
            drawStackedText(this.songCreditLabel, 400f, creditY);

            // Song link button
            GameRenderer.batch.setColor(white[0], white[1], white[2], 1f);
            float songButtonY = 950f;
            // Song link button at (400, 950), 350 × 80, the box onSceneTransition tests.
            GameRenderer.drawCapsule(panelCorner, panelFill, 400f, songButtonY, 350f, 80f, 80f, false);
            GameRenderer.batch.setColor(violet[0], violet[1], violet[2], 1f);
            GameRenderer.drawCapsule(panelCorner, panelFill, 400f, songButtonY, 350f - 10f, 80f - 10f, 80f, false);
            GameRenderer.batch.setColor(
                EnumMappings.scaleAndOffset(1.0f, violet[0], 0.75f, violet[0]),
                EnumMappings.scaleAndOffset(1.0f, violet[1], 0.75f, violet[1]),
                EnumMappings.scaleAndOffset(1.0f, violet[2], 0.75f, violet[2]),
                1f
            );
            GameRenderer.drawCapsule(panelCorner, panelFill, 400f, songButtonY, 350f - 20f, 80f - 20f, 80f, true);

            setFontScale(0.35f);
            setFontColors(0f, 0f, 0f, 1f, 1f, 1f, 1f);
            // The link text is drawn on the button itself at a small scale.
            drawStackedText(this.songUrl, 400f, songButtonY);
        } else if (this.selectedIndex == 1) {
            GameRenderer.drawCapsule(panelCorner, panelFill, 400f, baseY, 730f, 260f, 250f, false);
            GameRenderer.batch.setColor(highlightColor, 0f, 0.25f, 1f);
            GameRenderer.drawCapsule(panelCorner, panelFill, 400f, baseY, 720f, 250f, 250f, true);
            
            // Primary and privacy buttons
            GameRenderer.batch.setColor(white[0], white[1], white[2], 1f);
            // Terms button at termsButtonY 1075 and privacy at 1200, each sized by the same fields
            // the touch code tests.
            GameRenderer.drawCapsule(panelCorner, panelFill, this.termsButtonX, this.termsButtonY, this.termsButtonWidth, this.termsButtonHeight, 100f, false);
            GameRenderer.batch.setColor(violet[0], violet[1], violet[2], 1f);
            float barWidth = this.termsButtonWidth - 10f;
            float barHeight = this.termsButtonHeight - 10f;
            GameRenderer.drawCapsule(panelCorner, panelFill, this.termsButtonX, this.termsButtonY, barWidth, barHeight, 100f, false);
            GameRenderer.batch.setColor(
                EnumMappings.scaleAndOffset(1.0f, violet[0], 0.75f, violet[0]),
                EnumMappings.scaleAndOffset(1.0f, violet[1], 0.75f, violet[1]),
                EnumMappings.scaleAndOffset(1.0f, violet[2], 0.75f, violet[2]),
                1f
            );
            GameRenderer.drawCapsule(panelCorner, panelFill, this.termsButtonX, this.termsButtonY, this.termsButtonWidth - 20f, this.termsButtonHeight - 20f, 100f, true);
            
            setFontScale(0.5f);
            setFontColors(0f, 0f, 0f, 1f, 1f, 1f, 1f);
            drawStackedText(this.termsConditionsLabel, this.termsButtonX, this.termsButtonY);
            
            GameRenderer.batch.setColor(white[0], white[1], white[2], 1f);
            GameRenderer.drawCapsule(panelCorner, panelFill, this.privacyButtonX, this.privacyButtonY, this.privacyButtonWidth, privacyButtonHeight, 100f, false);
            GameRenderer.batch.setColor(violet[0], violet[1], violet[2], 1f);
            GameRenderer.drawCapsule(panelCorner, panelFill, this.privacyButtonX, this.privacyButtonY, this.privacyButtonWidth - 10f, privacyButtonHeight - 10f, 100f, false);
            GameRenderer.batch.setColor(
                EnumMappings.scaleAndOffset(1.0f, violet[0], 0.75f, violet[0]),
                EnumMappings.scaleAndOffset(1.0f, violet[1], 0.75f, violet[1]),
                EnumMappings.scaleAndOffset(1.0f, violet[2], 0.75f, violet[2]),
                1f
            );
            GameRenderer.drawCapsule(panelCorner, panelFill, this.privacyButtonX, this.privacyButtonY, this.privacyButtonWidth - 20f, privacyButtonHeight - 20f, 100f, true);
            
            setFontScale(0.5f);
            setFontColors(0f, 0f, 0f, 1f, 1f, 1f, 1f);
            drawStackedText(this.privacyPolicyLabel, this.privacyButtonX, this.privacyButtonY);
        }
        
        // 4. Link button
        GameRenderer.batch.setColor(white[0], white[1], white[2], 1f);
        float linkHeight = developerLinkHeight;
        // Developer link at (675, 1347), with a corner radius of half its height.
        GameRenderer.drawCapsule(panelCorner, panelFill, developerLinkX, developerLinkY, developerLinkWidth, linkHeight, linkHeight/2f, false);
        GameRenderer.batch.setColor(violet[0], violet[1], violet[2], 1f);
        GameRenderer.drawCapsule(panelCorner, panelFill, developerLinkX, developerLinkY, developerLinkWidth - 10f, developerLinkHeight - 10f, developerLinkHeight/2f, false);
        GameRenderer.batch.setColor(
            EnumMappings.scaleAndOffset(1.0f, violet[0], 0.75f, violet[0]),
            EnumMappings.scaleAndOffset(1.0f, violet[1], 0.75f, violet[1]),
            EnumMappings.scaleAndOffset(1.0f, violet[2], 0.75f, violet[2]),
            1f
        );
        GameRenderer.drawCapsule(panelCorner, panelFill, developerLinkX, developerLinkY, developerLinkWidth - 20f, developerLinkHeight - 20f, developerLinkHeight/2f, true);
        
        setFontScale(0.44f);
        setFontColors(0f, 0f, 0f, 1f, 1f, 1f, 1f);
        drawStackedText(this.moreGamesLabel, developerLinkX, developerLinkY);

        // 5. Back button with mirrored back arrow
        float bottomBackY = 1352f;
        float bottomBackX = 75f; 
        GameRenderer.batch.setColor(white[0], white[1], white[2], 1f);
        // Back button: three discs at (75, 1352).
        GameRenderer.drawRegionScaled(icon, bottomBackX, bottomBackY, 63.8f);
        GameRenderer.batch.setColor(violet[0], violet[1], violet[2], 1f);
        GameRenderer.drawRegionScaled(icon, bottomBackX, bottomBackY, 59.4f);
        GameRenderer.batch.setColor(
            EnumMappings.scaleAndOffset(1.0f, violet[0], 0.75f, violet[0]),
            EnumMappings.scaleAndOffset(1.0f, violet[1], 0.75f, violet[1]),
            EnumMappings.scaleAndOffset(1.0f, violet[2], 0.75f, violet[2]),
            1f
        );
        GameRenderer.drawRegionScaled(icon, bottomBackX, bottomBackY, 55f);
        GameRenderer.batch.setColor(Color.BLACK);
        float backArrowScale = 0.6f;
        // The back arrow is drawn black on top of the shaded center. This is the only draw on the
        // screen that passes a negative value.
        GameRenderer.drawRegionScaledCentered(backArrow, bottomBackX, bottomBackY, -0.6f, backArrowScale);
    }

    /**
     * Nothing here needs to be rebuilt when the screen is refreshed, because drawSettingsTab reads
     * the current state on every draw.
     */
    @Override
    public final void refresh() {}

  // Draws the panels, the card slots, the selected entry's details and the corner button.
  public final void drawSkillsTab() {
    TextureRegion frame = this.panelCorner;
    TextureRegion frameAlt = this.panelFill;
    // Upper panel centred 65 units from baseY and 390 tall, holding the entry list and details.
    float topPanelY = this.baseY - 65.0F;
    drawCapsule(frame, frameAlt, 400.0F, topPanelY, 730.0F, 390.0F, 130.0F, false);
    batch.setColor(blueColor[0], blueColor[1], blueColor[2], 1.0F);
    drawCapsule(this.panelCorner, this.panelFill, 400.0F, topPanelY, 720.0F, 380.0F, 125.0F, true);
    batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2], 1.0F);
    drawCapsule(this.panelCorner, this.panelFill, 400.0F, this.baseY, 730.0F, 260.0F, 130.0F, false);
    batch.setColor(blueColor[0], blueColor[1], blueColor[2], 1.0F);
    drawCapsule(this.panelCorner, this.panelFill, 400.0F, this.baseY, 720.0F, 250.0F, 125.0F, true);
    batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2], 1.0F);
    // The left arrow sits still at offset 0 and moves around x 101 otherwise.
    if (this.skillScroll == 0) {
      drawRegionScaledCentered(this.bannerImage, 101.0F, this.baseY - 160.0F, -0.7F, 0.7F);
    } else {
      batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2], 1.0F);
      drawRegionScaledCentered(this.bannerImage,
          (float) EnumMappings.scaleAndOffsetDouble(System.nanoTime() / 1000000000.0D, 3.0D, -10.0D, 101.0D),
          this.baseY - 160.0F, -0.7F, 0.7F);
      batch.setColor(violetColor[0], violetColor[1], violetColor[2], 1.0F);
      drawRegionScaledCentered(this.bannerShadow,
          (float) EnumMappings.scaleAndOffsetDouble(System.nanoTime() / 1000000000.0D, 3.0D, -10.0D, 101.0D),
          this.baseY - 160.0F, -0.7F, 0.7F);
      batch.setColor(EnumMappings.scaleAndOffset(1.0F, violetColor[0], 0.75F, violetColor[0]),
          EnumMappings.scaleAndOffset(1.0F, violetColor[1], 0.75F, violetColor[1]),
          EnumMappings.scaleAndOffset(1.0F, violetColor[2], 0.75F, violetColor[2]), 1.0F);
      drawRegionScaledCentered(this.bannerGlow,
          (float) EnumMappings.scaleAndOffsetDouble(System.nanoTime() / 1000000000.0D, 3.0D, -10.0D, 101.0D),
          this.baseY - 160.0F, -0.7F, 0.7F);
    }

    batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2], 1.0F);
    // The window holds highestBeatenBoss + 1 entries, five at a time, so highestBeatenBoss - 4 is the last offset.
    // The right banner stays still there or when all entries fit. The left banner at 66 likewise
    // stays still at offset 0.
    if (this.skillScroll == highestBeatenBoss - 4 || highestBeatenBoss < 5) {
      drawRegionScaledCentered(this.bannerImage, 699.0F, this.baseY - 160.0F, 0.7F, 0.7F);
    } else {
      batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2], 1.0F);
      drawRegionScaledCentered(this.bannerImage,
          (float) EnumMappings.scaleAndOffsetDouble(System.nanoTime() / 1000000000.0D, 3.0D, 10.0D, 699.0D),
          this.baseY - 160.0F, 0.7F, 0.7F);
      batch.setColor(violetColor[0], violetColor[1], violetColor[2], 1.0F);
      drawRegionScaledCentered(this.bannerShadow,
          (float) EnumMappings.scaleAndOffsetDouble(System.nanoTime() / 1000000000.0D, 3.0D, 10.0D, 699.0D),
          this.baseY - 160.0F, 0.7F, 0.7F);
      batch.setColor(EnumMappings.scaleAndOffset(1.0F, violetColor[0], 0.75F, violetColor[0]),
          EnumMappings.scaleAndOffset(1.0F, violetColor[1], 0.75F, violetColor[1]),
          EnumMappings.scaleAndOffset(1.0F, violetColor[2], 0.75F, violetColor[2]), 1.0F);
      drawRegionScaledCentered(this.bannerGlow,
          (float) EnumMappings.scaleAndOffsetDouble(System.nanoTime() / 1000000000.0D, 3.0D, 10.0D, 699.0D),
          this.baseY - 160.0F, 0.7F, 0.7F);
    }

    // setFontScale changes shared font state, so the old value is kept here and put back at
    // the end of the method.
    float previousFontScale = resources.fontLarge.getData().n;
    setFontScale(0.7F);
    // Value 0 is an empty entry and shows only its name. Non-zero values also index bossIcons,
    // bossPieceCounts and multiplierLabels minus one, which is why those paths sit behind the != 0
    // checks.
    if (bossSlots[this.editedSlot] == 0) {
      // Empty slot: only its name, centred at 400.
      drawStackedText(skillNames[bossSlots[this.editedSlot]], 400.0F, this.baseY);
    } else {
      // Name at (300, baseY - 70); damage and cooldown labels at x 220 with their values at x 400.
      drawStackedText(skillNames[bossSlots[this.editedSlot]], 300.0F, this.baseY - 70.0F);
      setFontScale(0.5F);
      drawStackedText(this.damageLabel, 220.0F, this.baseY);
      drawStackedText(this.cooldownLabel, 220.0F, this.baseY + 70.0F);
      setFontColors(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 1.0F);
      drawStackedText(skillValues[bossSlots[this.editedSlot]], 400.0F, this.baseY);
      drawStackedText(skillDurations[bossSlots[this.editedSlot]], 400.0F, this.baseY + 70.0F);
    }

    batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2], 1.0F);
    this.cardCell.setRegion(
        bossSlots[this.editedSlot] % 10 * 100, bossSlots[this.editedSlot] / 10 * 100, 100, 100);
    // The window shows entries skillScroll to skillScroll + 4. The selected entry gets
    // its ring only when it lies inside that window. For example, offset 3 and value 5 draw it at
    // x 400.
    if (this.skillScroll <= bossSlots[this.editedSlot] && this.skillScroll > bossSlots[this.editedSlot] - 5) {
      drawRegionScaled(this.discImage, 200 + (bossSlots[this.editedSlot] - this.skillScroll) * 100,
          this.baseY - 200.0F, 46.2F);
      batch.setColor(0.125F, 0.0F, 0.25F, 1.0F);
      drawRegionScaled(this.discImage, 200 + (bossSlots[this.editedSlot] - this.skillScroll) * 100,
          this.baseY - 200.0F, 41.8F);
      batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2], 1.0F);
      drawRegionScaledCentered(
          this.cardCell, 200 + (bossSlots[this.editedSlot] - this.skillScroll) * 100, this.baseY - 200.0F, 0.75F,
          0.75F);
    }

    int slot;
    // The list shows entries skillScroll to skillScroll + 4, but never more than highestBeatenBoss
    // + 1 of them; the edited entry is drawn separately above.
    for (slot = 0; slot < 5 && slot < highestBeatenBoss + 1; ++slot) {
      if (this.skillScroll + slot != bossSlots[this.editedSlot]) {
        // Tutorial pulse over entry 1 when one boss is beaten and nothing is equipped.
        if (highestBeatenBoss == 1 && bossSlots[0] == 0 && slot == 1) {
          batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2],
              (float) EnumMappings.scaleAndOffsetDouble(System.nanoTime() / 1000000000.0D, 6.0D, 0.5D, 0.5D));
          drawRegionScaled(this.highlightImage, 300.0F, this.baseY - 200.0F, 150.0F);
        }

        batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2], 1.0F);
        // Locked boss with no pieces: dark disc and a fixed cell at x 100, y 900 of the sheet.
        if (this.skillScroll + slot != 0 && bossTotals[this.skillScroll + slot] == 0) {
          drawRegionScaled(this.discImage, 200 + slot * 100, this.baseY - 200.0F, 46.2F);
          batch.setColor(0.125F, 0.0F, 0.25F, 1.0F);
          drawRegionScaled(this.discImage, 200 + slot * 100, this.baseY - 200.0F, 41.8F);
          batch.setColor(Color.WHITE);
          this.cardCell.setRegion(100, 900, 100, 100);
          drawRegionScaledCentered(this.cardCell, 200 + slot * 100, this.baseY - 200.0F, 0.75F, 0.75F);
        } else {
          drawRegionScaled(this.discImage, 200 + slot * 100, this.baseY - 200.0F, 46.2F);
          batch.setColor(violetColor[0], violetColor[1], violetColor[2], 1.0F);
          drawRegionScaled(this.discImage, 200 + slot * 100, this.baseY - 200.0F, 41.8F);
          batch.setColor(EnumMappings.scaleAndOffset(1.0F, violetColor[0], 0.75F, violetColor[0]),
              EnumMappings.scaleAndOffset(1.0F, violetColor[1], 0.75F, violetColor[1]),
              EnumMappings.scaleAndOffset(1.0F, violetColor[2], 0.75F, violetColor[2]),
              1.0F);
          drawRegionScaled(this.discImage, 200 + slot * 100, this.baseY - 200.0F, 37.4F);
          batch.setColor(Color.BLACK);
          // Unlocked entry: cell from the entry's number, e.g. entry 4 reads x 400, y 0.
          this.cardCell.setRegion((this.skillScroll + slot) % 10 * 100,
              (this.skillScroll + slot) / 10 * 100, 100, 100);
          drawRegionScaledCentered(this.cardCell, 200 + slot * 100, this.baseY - 200.0F, 0.75F, 0.75F);
        }
      }
    }

    if (bossSlots[this.editedSlot] != 0) {
      // Boss silhouette through overlayBatch, with the tint held in blackColor set to white.
      useBatch(overlayBatch);
      batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2], 1.0F);
      setRgba(blackColor, 1.0F, 1.0F, 1.0F, 1.0F);
      updateHueColor(blackColor, 1.0F, false);
      drawRegionScaledCentered(this.bossIcons[bossSlots[this.editedSlot] - 1], 630.0F, this.baseY - 30.0F, 0.3F, 0.3F);
      useBatch(defaultBatch);
      setFontScale(0.4F);
      setFontColors(1.0F, 1.0F, 1.0F, 1.0F, 0.5F, 0.0F, 1.0F);
      drawStackedText(powerLabel, 630.0F, this.baseY + 30.0F);
      setFontColors(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 1.0F);
      // Example: a total of 6 reads multiplierLabels[5].
      drawStackedText(multiplierLabels[bossTotals[bossSlots[this.editedSlot]] - 1], 630.0F, this.baseY + 60.0F);
      batch.setColor(Color.WHITE);

      // Pieces sit on a circle of radius 100 around the icon, 24 degrees apart.
      for (slot = 0; slot < 5; ++slot) {
        for (int piece = 0; piece < bossPieceCounts[bossSlots[this.editedSlot] - 1][slot]; ++piece) {
          TextureRegion dot = this.dotImage;
          // Each level owns three ring positions, so pieceIndex runs 0 to 14 for counts up to
          // three. Example: level 2, piece 1 gives index 7, angle 168 degrees, x about 630 + 20.8
          // and y about baseY + 97.8.
          int pieceIndex = slot * 3 + piece;
          // 0.41887902047863906 radians is 24 degrees, so 15 positions fill the circle.
          double angle = pieceIndex * 0.41887902047863906D;
          double offsetX = Math.sin(angle) * 100.0D;
          float pieceY = (float) (this.baseY - Math.cos(angle) * 100.0D);
          Texture texture = dot.getTexture();
          float width = dot.getRegionWidth();
          float halfWidth = width / 2.0F;
          float height = dot.getRegionHeight();
          float halfHeight = height / 2.0F;
          // Drawn straight through the batch: x and y are the lower-left corner after subtracting
          // half the size, y is flipped against 1422, the scale makes the dot 34 units wide and
          // high, and each dot turns by -24 degrees per index.
          batch.draw(texture, (float) (offsetX + 630.0D) - halfWidth, 1422.0F - pieceY - halfHeight,
              halfWidth, halfHeight, width, height, 34.0F / width, 34.0F / height,
              -(float) (pieceIndex * 24), dot.getRegionX(), dot.getRegionY(),
              dot.getRegionWidth(), dot.getRegionHeight(), false, false);
        }
      }
    }

    setFontScale(previousFontScale);
    batch.setColor(EnumMappings.scaleAndOffset(1.0F, effectColors[difficulty - 1][0], 0.75F, effectColors[difficulty - 1][0]),
        EnumMappings.scaleAndOffset(1.0F, effectColors[difficulty - 1][1], 0.75F, effectColors[difficulty - 1][1]),
        EnumMappings.scaleAndOffset(1.0F, effectColors[difficulty - 1][2], 0.75F, effectColors[difficulty - 1][2]), 1.0F);

    // Only the first unlockedDifficulty hand slots are shown, five at most. The selected slot is skipped
    // here and drawn last at 230 so it sits on top with the dark fill.
    for (slot = 0; slot < 5 && slot < unlockedDifficulty; ++slot) {
      if (slot != this.editedSlot) {
        batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2], 1.0F);
        // Hand slot discs at x 200 + slot × 100 on rowY.
        drawRegionScaled(this.discImage, slot * 100 + 200, this.rowY, 46.2F);
        batch.setColor(violetColor[0], violetColor[1], violetColor[2], 1.0F);
        drawRegionScaled(this.discImage, slot * 100 + 200, this.rowY, 41.8F);
        batch.setColor(EnumMappings.scaleAndOffset(1.0F, violetColor[0], 0.75F, violetColor[0]),
            EnumMappings.scaleAndOffset(1.0F, violetColor[1], 0.75F, violetColor[1]),
            EnumMappings.scaleAndOffset(1.0F, violetColor[2], 0.75F, violetColor[2]), 1.0F);
        drawRegionScaled(this.discImage, slot * 100 + 200, this.rowY, 37.4F);
      }
    }

    batch.setColor(Color.BLACK);

    for (slot = 0; slot < 5 && slot < unlockedDifficulty; ++slot) {
      if (slot != this.editedSlot) {
        // Cells sit on baseY + 210, 0.6 units from rowY.
        this.cardCell.setRegion(bossSlots[slot] % 10 * 100, bossSlots[slot] / 10 * 100, 100, 100);
        drawRegionScaledCentered(this.cardCell, 200 + slot * 100, this.baseY + 210.0F, 0.75F, 0.75F);
      }
    }

    batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2], 1.0F);
    // The edited slot is drawn last with a white ring, dark fill and its cell, so it sits above
    // its neighbours.
    drawRegionScaled(this.discImage, 200 + this.editedSlot * 100, this.baseY + 210.0F, 46.2F);
    batch.setColor(0.125F, 0.0F, 0.25F, 1.0F);
    drawRegionScaled(this.discImage, 200 + this.editedSlot * 100, this.baseY + 210.0F, 41.8F);
    batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2], 1.0F);
    this.cardCell.setRegion(bossSlots[this.editedSlot] % 10 * 100, bossSlots[this.editedSlot] / 10 * 100, 100, 100);
    drawRegionScaledCentered(this.cardCell, 200 + this.editedSlot * 100, this.baseY + 210.0F, 0.75F, 0.75F);
    batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2], 1.0F);
    // Back button at (75, 1352).
    drawRegionScaled(this.discImage, 75.0F, 1352.0F, 63.8F);
    batch.setColor(violetColor[0], violetColor[1], violetColor[2], 1.0F);
    drawRegionScaled(this.discImage, 75.0F, 1352.0F, 59.4F);
    batch.setColor(EnumMappings.scaleAndOffset(1.0F, violetColor[0], 0.75F, violetColor[0]),
        EnumMappings.scaleAndOffset(1.0F, violetColor[1], 0.75F, violetColor[1]),
        EnumMappings.scaleAndOffset(1.0F, violetColor[2], 0.75F, violetColor[2]),
        1.0F);
    drawRegionScaled(this.discImage, 75.0F, 1352.0F, 55.0F);
    batch.setColor(0.0F, 0.0F, 0.0F, 1.0F);
    // The negative x scale mirrors the back arrow inside the back button.
    drawRegionScaledCentered(this.backArrow, 75.0F, 1352.0F, -0.6F, 0.6F);
  }

	/**
	 * Renders one frame and advances all timed state. It clears the screen, retunes the glow and
	 * aura from the difficulty, draws the background chosen by BattleScene.BACKGROUND_MODE, eases
	 * or snaps the camera, projects the star markers, then draws either the consent page or the
	 * title and current tab, and finally runs the exit fade. Every timer uses step, the delta
	 * capped at about 1/30 s.
	 */
	@Override
	public final void update(float delta) {
		ArrayList clips = menuSounds;
		TextureRegion circle = discImage;
		float startHeight = this.startButtonHeight;
		float startWidth = this.startButtonWidth;
		float rightHeight = rightButtonHeight;
		float rightWidth = rightButtonWidth;
		float leftHeight = leftButtonHeight;
		float leftWidth = leftButtonWidth;
		float leftX = this.leftButtonX;
		float leftY = leftButtonY;
		float[] panel = GameRenderer.blueColor;
		float[] shadow = GameRenderer.whiteColor;
		Kb model = celestialMap;
		BodyState aura = this.auraEffect;
		String digits = unlockedPhaseText;
		AssetLoader game = resources;
		GlyphLayout layout = GameRenderer.glyphLayout;
		float infoY = headerY;
		// A long frame is cut to 0.0333 s: a 0.1 s hitch advances the timers by only 0.0333.
		float step = delta > 0.0333 ? 0.0333F : delta;
		// App.lastTime advances by the capped step in milliseconds, about 33 per capped frame.
		App.lastTime = (long) (1000.0F * step + App.lastTime);
		GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
		// colour and depth buffers, plus the coverage buffer when coverage sampling is on
		int clearMask = (CoreHelper.graphics.bufferFormat.coverageSampling ? 32768 : 0) | 0x4100;
		GLES20.glClear(clearMask);
		// The camera is updated before its combined matrix is copied to all five batches, so every
		// batch draws with this frame's projection.
		GameRenderer.camera.update();
		GameRenderer.overlayBatch.setProjection(GameRenderer.camera.combined);
		GameRenderer.glowBatch.setProjection(GameRenderer.camera.combined);
		GameRenderer.effectBatch.setProjection(GameRenderer.camera.combined);
		GameRenderer.uiBatch.setProjection(GameRenderer.camera.combined);
		GameRenderer.defaultBatch.setProjection(GameRenderer.camera.combined);
		// The glow and aura tuning values are BattleScene statics: GLOW_BY_DIFFICULTY links them to the
		// difficulty, glowSpinLevel and glowRingLevel set the glow's ring speed (alpha) and ring count
		// (base brightness), auraSpinLevel and auraRingLevel the aura's, auraPhaseShift the aura's
		// phase shift, BACKGROUND_MODE the background mode and auraMode the aura mode.
		if (BattleScene.GLOW_BY_DIFFICULTY != 0) {
			// Difficulty 1..5 maps to level 0..4. Any other value leaves the previous glow and
			// aura settings in BattleScene unchanged.
			int level = GameRenderer.difficulty - 1;
			// Glow table for difficulty 1 to 5: spin levels 0, -1, -2, -4, -6 and ring levels -1,
			// 1, 3, 5, 7.
			if (level != 0) {
				if (level != 1) {
					if (level != 2) {
						if (level != 3) {
							if (level == 4) {
								BattleScene.glowSpinLevel = -6;
								BattleScene.glowRingLevel = 7;
							}
						} else {
							BattleScene.glowSpinLevel = -4;
							BattleScene.glowRingLevel = 5;
						}
					} else {
						BattleScene.glowSpinLevel = -2;
						BattleScene.glowRingLevel = 3;
					}
				} else {
					BattleScene.glowSpinLevel = -1;
					BattleScene.glowRingLevel = 1;
				}
			} else {
				BattleScene.glowSpinLevel = 0;
				BattleScene.glowRingLevel = -1;
			}
			int auraLevel = GameRenderer.difficulty - 1;
			// Aura table: the same spin levels, with ring levels 0, 1, 3, 5, 8.
			if (auraLevel != 0) {
				if (auraLevel != 1) {
					if (auraLevel != 2) {
						if (auraLevel != 3) {
							if (auraLevel == 4) {
								BattleScene.auraSpinLevel = -6;
								BattleScene.auraRingLevel = 8;
							}
						} else {
							BattleScene.auraSpinLevel = -4;
							BattleScene.auraRingLevel = 5;
						}
					} else {
						BattleScene.auraSpinLevel = -2;
						BattleScene.auraRingLevel = 3;
					}
				} else {
					BattleScene.auraSpinLevel = -1;
					BattleScene.auraRingLevel = 1;
				}
			} else {
				BattleScene.auraSpinLevel = 0;
				BattleScene.auraRingLevel = 0;
			}
		}
		// Example: at difficulty 5, the spin is -6 / 4 - 1 = -2.5 and the base brightness 7 + 2.5 = 9.5. At
		// difficulty 1, the spin is -1 and the base brightness 1.5.
		float glowSpin = BattleScene.glowSpinLevel / 4.0F + -1.0F;
		// At difficulty 3 the glow gets a spin of -2 / 4 - 1 = -1.5 and a base of 3 + 2.5 = 5.5;
		// the aura gets -2 / 2 - 1 = -2 and 5.5.
		BodyState glow = this.glowEffect;
		glow.alpha = glowSpin;
		glow.baseBrightness = BattleScene.glowRingLevel + 2.5F;
		glow.updateBrightness();
		// The aura uses a divisor of 2, not 4. At difficulty 5 this gives a spin of -4 and a
		// base brightness of 10.5.
		aura.alpha = BattleScene.auraSpinLevel / 2.0F + -1.0F;
		aura.baseBrightness = BattleScene.auraRingLevel + 2.5F;
		aura.updateBrightness();
		// The aura follows the glow's phase, read after the glow's update, plus auraPhaseShift /
		// 5.
		float glowPhase = glow.phase;
		aura.phase = BattleScene.auraPhaseShift / 5.0F + glowPhase;
		int mode = BattleScene.BACKGROUND_MODE;
		AnglePresets field = anglePresets;
		// -5, -4 and -3 draw no background; -2 and -1 draw two fixed sets of ring segments, 0 the
		// intro rings and glows, and any other value the 3D map.
		if (mode != -5 && mode != -4 && mode != -3) {
			if (mode != -2) {
				if (mode != -1) {
					if (mode != 0) {
						float goalPitch = targetPitch;
						// A non-zero targetPitch means an eased move is running.
						if (goalPitch != 0.0F) {
							// camera eases from the start values towards the chosen boss
							float progress = cameraTransition += step;
							float fromPitch = startPitch;
							// Each value eases from its start to its target while cameraTransition
							// goes from 0 to 1, over one second of capped steps.
							pitch = Geometry.easeInOutSine(progress) * (goalPitch - fromPitch) + fromPitch;
							float fromYaw = startYaw;
							float yawRange = targetYaw - fromYaw;
							yaw = Geometry.easeInOutSine(cameraTransition) * yawRange + fromYaw;
							float fromZoom = startZoom;
							float zoomRange = targetZoom - fromZoom;
							zoom = Geometry.easeInOutSine(cameraTransition) * zoomRange + fromZoom;
							// Once progress reaches 1 the values land exactly on the targets and
							// all targets go back to 0, which ends the move.
							if (cameraTransition >= 1.0F) {
								pitch = targetPitch;
								yaw = targetYaw;
								zoom = targetZoom;
								cameraTransition = 0.0F;
								targetPitch = 0.0F;
								targetYaw = 0.0F;
								targetZoom = 0.0F;
							}
						} else {
							float idle = idleTimer;
							// idleTimer below 1 counts the wait after a drag. The frame it passes
							// 1 runs the snap once; later frames see it above 1 and take the
							// fade-in branch.
							if (idle < 1.0F) {
								if ((idleTimer = idle + step) > 1.0F) {
									// snap to the boss nearest to the current view direction
									viewPosition = Geometry.orbitPosition(pitch, yaw);
									float nearestDistance = Float.MAX_VALUE;
									int index = 0;
									int nearest = 0;
									while (true) {
										// Entry i of positions pairs with angles[2i] (pitch),
										// angles[2i + 1] (yaw) and sizes[i]. The chosen index is
										// stored 1-based in selectedBoss.
										PoolPoint[] positions = field.points;
										if (index >= positions.length) {
											break;
										}
										PoolPoint position = positions[index];
										PoolPoint view = viewPosition;
										double dxSquared = Math.pow(position.x - view.x, 2.0);
										double dxySquared = Math.pow(position.y - view.y, 2.0) + dxSquared;
										float distance = (float) Math.sqrt(Math.pow(position.z - view.z, 2.0) + dxySquared);
										if (distance < nearestDistance) {
											nearestDistance = distance;
											nearest = index;
										}
										index++;
									}
									float[] angles = field.positions;
									int angleIndex = nearest * 2;
									targetPitch = angles[angleIndex];
									float goalYaw = targetYaw = angles[angleIndex + 1];
									targetZoom = field.sizes[nearest];
									// keep the yaw change under half a turn
									if (Math.abs(goalYaw - yaw) > 180.0F) {
										float toYaw = targetYaw;
										float fromYaw = yaw;
										if (toYaw < fromYaw) {
											targetYaw = toYaw + 360.0F;
										} else {
											yaw = fromYaw + 360.0F;
										}
									}
									startPitch = pitch;
									startYaw = yaw;
									startZoom = zoom;
									// The snap also changes the selected boss, stored one-based.
									selectedBoss = nearest + 1;
								}
							} else {
								float fade = fadeIn;
								// fadeIn rises by the step and is capped at 1, so the overlay
								// fades in over one second once the camera is still.
								if (fade < 1.0F && (fadeIn = fade + step) > 1.0F) {
									fadeIn = 1.0F;
								}
							}
						}
						float currentYaw = yaw;
						Matrix4 matrix = rotationMatrix;
						// The camera is turned by yaw and pitch for the map and stars. Further
						// down it is reset with resetOrientation and an up of (0, 1, 0) before the
						// flat menu is drawn.
						matrix.n(currentYaw);
						matrix.e(1.0F, 0.0F, 0.0F, pitch);
						BaseCamera view = GameRenderer.camera;
						view.direction.mul(matrix);
						view.up.mul(matrix);
						GameRenderer.camera.update();
						yawMatrix.n(yaw);
						GameRenderer.modelBatch.begin(GameRenderer.camera);
						// The map is placed at (400, 711, 200), the constructor's centre, and
						// scaled by zoom.
						model.g.h(400.0F, 711.0F, 200.0F, 0.0F, 0.0F, 0.0F, 0.0F);
						Matrix4 transform = model.g;
						float scale = zoom;
						transform.g(scale, scale, scale);
						SceneBatch batch = GameRenderer.modelBatch;
						ObjectArray items = batch.items;
						// Only render items added in this call get a shader; firstNew marks where
						// they start in the batch's list.
						int firstNew = items.size;
						ArrayIterator nodes = model.e.iterator();
						while (nodes.hasNext()) {
							model.c((SceneNode) nodes.next(), items, batch.pool);
						}
						for (; firstNew < items.size; firstNew++) {
							DrawItem item = (DrawItem) items.get(firstNew);
							item.shader = batch.shaders.shaderFor(item);
						}
						GameRenderer.modelBatch.end();
						// The glow, aura and boss icon are drawn only while fadeIn is non-zero,
						// with the camera made upright for them.
						if (fadeIn != 0.0F) {
							GameRenderer.camera.resetOrientation();
							Camera uprightCamera = GameRenderer.camera;
							Pointer up = uprightCamera.up;
							up.x = 0.0F;
							up.y = 1.0F;
							up.z = 0.0F;
							uprightCamera.update();
							GLES20.glDisable(GLES20.GL_CULL_FACE);
							CoreHelper.gl.enableBlend();
							CoreHelper.gl.applyBlendMode();
							GameRenderer.hudBatch.begin();
							float[] auraTint = aura.tints;
							float[] auraColor = GameRenderer.hueColorA;
							auraTint[0] = auraColor[0];
							auraTint[1] = auraColor[1];
							auraTint[2] = auraColor[2];
							auraTint[3] = auraColor[3];
							// A negative auraMode hides the aura.
							if (BattleScene.auraMode >= 0) {
								GameRenderer.drawRing(aura, step, false);
							}
							float[] glowTint = glow.tints;
							float[] glowColor = GameRenderer.internalColor;
							glowTint[0] = glowColor[0];
							glowTint[1] = glowColor[1];
							glowTint[2] = glowColor[2];
							// Glow alpha is fadeIn, and its emission is the glow colour scaled by
							// difficultyHighlight: full right after a level change and zero once
							// the highlight has decayed.
							float alpha = glowTint[3] = fadeIn;
							float[] emit = glow.glows;
							float red = glowColor[0];
							float highlight = difficultyHighlight;
							emit[0] = red * highlight;
							emit[1] = glowColor[1] * highlight;
							emit[2] = glowColor[2] * highlight;
							emit[3] = alpha * highlight;
							GameRenderer.drawRing(glow, step, false);
							GameRenderer.hudBatch.end();
							GLES20.glDisable(GLES20.GL_BLEND);
							if (mainAtlas != null) {
								GameRenderer.useBatch(GameRenderer.overlayBatch);
								GameRenderer.batch.setColor(1.0F, 1.0F, 1.0F, fadeIn);
								// glow.alpha is glowSpinLevel / 4 - 1, so the icon is hidden exactly when
								// glowSpinLevel is 4.
								if (glow.alpha != 0.0F) {
									// selectedBoss is 1-based and must be 1..8 to index the eight boss
									// icons.
									int icon = selectedBoss - 1;
									GameRenderer.drawRegionScaledCentered(bossIcons[icon], 400.0F, 600.0F, 2.0F, 2.0F);
								}
								GameRenderer.batch.end();
							}
							// Turns the camera again so the star projection below uses the map's
							// view.
							matrix.n(yaw);
							matrix.e(1.0F, 0.0F, 0.0F, pitch);
							BaseCamera rotatedCamera = GameRenderer.camera;
							rotatedCamera.direction.mul(matrix);
							rotatedCamera.up.mul(matrix);
							GameRenderer.camera.update();
						}
					} else {
						// Mode 0: intro rings, then four corner glows.
						CoreHelper.gl.enableBlend();
						CoreHelper.gl.applyBlendMode();
						GameRenderer.hudBatch.begin();
						GameRenderer.drawRing(this.introEffect, step, false);
						GameRenderer.drawRing(introOverlay, step, true);
						GameRenderer.hudBatch.end();
						GLES20.glDisable(GLES20.GL_BLEND);
						GameRenderer.drawGlow(600.0F, 200.0F, new float[]{1.0F, 1.0F, 1.0F, 1.0F}, new float[]{0.5F, 0.0F, 1.0F, 1.0F},
								200.0F, 100.0F);
						GameRenderer.drawGlow(200.0F, 600.0F, new float[]{0.5F, 0.0F, 1.0F, 0.0F}, new float[]{1.0F, 1.0F, 1.0F, 1.0F},
								200.0F, 100.0F);
						GameRenderer.drawGlow(600.0F, 600.0F, new float[]{1.0F, 1.0F, 1.0F, 1.0F}, new float[]{0.5F, 0.0F, 1.0F, 1.0F},
								200.0F, 100.0F);
						GameRenderer.drawGlow(200.0F, 200.0F, new float[]{1.0F, 1.0F, 1.0F, 1.0F}, new float[]{0.5F, 0.0F, 1.0F, 0.5F},
								200.0F, 100.0F);
					}
				} else {
					// Mode -1: eight fixed ring segments.
					CoreHelper.gl.enableBlend();
					CoreHelper.gl.applyBlendMode();
					GameRenderer.effectBatch.begin();
					GameRenderer.drawRingSegment(200.0F, 200.0F, new float[]{0.0F, 0.0F, 0.0F, 0.0F}, new float[]{1.0F, 0.0F, 0.0F, 1.0F},
							200.0F, 0, 200.0F);
					GameRenderer.drawRingSegment(200.0F, 600.0F, new float[]{0.0F, 0.0F, 0.0F, 0.0F}, new float[]{1.0F, 0.0F, 0.0F, 1.0F},
							200.0F, 100, 200.0F);
					GameRenderer.drawRingSegment(400.0F, 800.0F, new float[]{0.0F, 0.0F, 0.0F, 0.0F}, new float[]{1.0F, 0.0F, 0.0F, 1.0F},
							15.0F, 0, 15.0F);
					GameRenderer.drawRingSegment(400.0F, 400.0F, new float[]{0.0F, 0.0F, 0.0F, 0.0F}, new float[]{1.0F, 0.0F, 0.0F, 1.0F},
							35.0F, 0, 35.0F);
					GameRenderer.drawRingSegment(600.0F, 600.0F, new float[]{0.0F, 0.0F, 0.0F, 0.0F}, new float[]{1.0F, 0.0F, 0.0F, 1.0F},
							200.0F, 0, 100.0F);
					GameRenderer.drawRingSegment(600.0F, 200.0F, new float[]{1.0F, 0.0F, 0.0F, 1.0F}, new float[]{0.0F, 0.0F, 0.0F, 0.0F},
							200.0F, 0, 200.0F);
					GameRenderer.drawRingSegment(600.0F, 1000.0F, new float[]{0.0F, 1.0F, 1.0F, 1.0F}, new float[]{1.0F, 1.0F, 1.0F, 1.0F},
							200.0F, 250, 0.0F);
					GameRenderer.drawRingSegment(200.0F, 1000.0F, new float[]{0.5F, 0.0F, 1.0F, 0.0F}, new float[]{1.0F, 1.0F, 1.0F, 1.0F},
							200.0F, 50, 200.0F);
					GameRenderer.effectBatch.end();
					GLES20.glDisable(GLES20.GL_BLEND);
				}
			} else {
				// Mode -2: seven fixed ring segments.
				CoreHelper.gl.enableBlend();
				CoreHelper.gl.applyBlendMode();
				GameRenderer.effectBatch.begin();
				GameRenderer.drawRingSegment(200.0F, 200.0F, new float[]{0.0F, 0.0F, 0.0F, 0.0F}, new float[]{1.0F, 0.0F, 0.0F, 1.0F}, 1024.0F,
						0, 1024.0F);
				GameRenderer.drawRingSegment(200.0F, 600.0F, new float[]{0.0F, 0.0F, 0.0F, 0.0F}, new float[]{1.0F, 1.0F, 0.0F, 1.0F}, 512.0F,
						0, 512.0F);
				GameRenderer.drawRingSegment(200.0F, 600.0F, new float[]{0.0F, 0.0F, 0.0F, 0.0F}, new float[]{1.0F, 1.0F, 1.0F, 1.0F}, 16.0F,
						0, 16.0F);
				GameRenderer.drawRingSegment(600.0F, 200.0F, new float[]{0.0F, 0.0F, 0.0F, 0.0F}, new float[]{1.0F, 0.0F, 1.0F, 1.0F}, 256.0F,
						0, 256.0F);
				GameRenderer.drawRingSegment(600.0F, 600.0F, new float[]{0.0F, 0.0F, 0.0F, 0.0F}, new float[]{0.0F, 1.0F, 0.0F, 1.0F}, 128.0F,
						0, 128.0F);
				GameRenderer.drawRingSegment(200.0F, 1000.0F, new float[]{0.0F, 0.0F, 0.0F, 0.0F}, new float[]{0.0F, 1.0F, 1.0F, 1.0F}, 64.0F,
						0, 64.0F);
				GameRenderer.drawRingSegment(600.0F, 1000.0F, new float[]{0.0F, 0.0F, 0.0F, 0.0F}, new float[]{0.0F, 0.0F, 1.0F, 1.0F}, 32.0F,
						0, 32.0F);
				GameRenderer.effectBatch.end();
				GLES20.glDisable(GLES20.GL_BLEND);
			}
		}
		// project every star of the field onto the screen
		int starIndex = 0;
		ArrayList projected;
		while (true) {
			projected = starPoints;
			if (starIndex >= projected.size()) {
				break;
			}
			((Pointer) projected.get(starIndex))
					.set(Geometry.interpolateAt(0.0F, 1.0F, 400.0F, ((GameSprite) field.stars.get(starIndex)).sprite.x, zoom),
					Geometry.interpolateAt(0.0F, 1.0F, 711.0F, ((GameSprite) field.stars.get(starIndex)).sprite.y, zoom),
					Geometry.interpolateAt(0.0F, 1.0F, 200.0F, ((GameSprite) field.stars.get(starIndex)).sprite.z, zoom));
			// Each star point is set between the map centre and the star's position according to
			// zoom, then projected into the 800 × 1422 viewport.
			GameRenderer.camera.project((Pointer) projected.get(starIndex), 0.0F, 0.0F, 800.0F, 1422.0F);
			starIndex++;
		}
		GameRenderer.useBatch(GameRenderer.defaultBatch);
		GameRenderer.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
		for (int i = 0; i < projected.size(); i++) {
			// Only points with a positive projected z get a marker, sized by the star's height,
			// with y flipped against 1422.
			if (((Pointer) projected.get(i)).z > 0.0F) {
				GameRenderer.drawRegionScaled(markerRegion, ((Pointer) projected.get(i)).x, 1422.0F - ((Pointer) projected.get(i)).y, ((GameSprite) field.stars.get(i)).height);
			}
		}
		// Camera back to upright for the flat menu.
		GameRenderer.camera.resetOrientation();
		Camera menuCamera = GameRenderer.camera;
		Pointer menuUp = menuCamera.up;
		menuUp.x = 0.0F;
		menuUp.y = 1.0F;
		menuUp.z = 0.0F;
		menuCamera.update();
		boolean menuOpen = App.termsAccepted;
		TextureRegion corner = panelCorner;
		TextureRegion edge = panelFill;
		// Before acceptance only the consent page is drawn: the text lines, the privacy and terms
		// buttons and OK. The frame ends early after super.update, skipping the tabs, the exit
		// fade and drawLetterbox.
		if (!menuOpen) {
			GameRenderer.useBatch(GameRenderer.defaultBatch);
			GameRenderer.batch.setColor(shadow[0], shadow[1], shadow[2], 1.0F);
			GameRenderer.drawCapsule(corner, edge, infoPanelX, this.infoPanelY, infoPanelWidth, infoPanelHeight, 150.0F, false);
			GameRenderer.batch.setColor(panel[0], panel[1], panel[2], 1.0F);
			float innerWidth = infoPanelWidth - 10.0F;
			float innerHeight = infoPanelHeight - 10.0F;
			GameRenderer.drawCapsule(corner, edge, infoPanelX, this.infoPanelY, innerWidth, innerHeight, 150.0F, true);
			setFontColors(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 1.0F);
			setFontScale(0.5F);
			drawStackedText(textMenuOne, 400.0F, infoY);
			drawStackedText(textMenuTwo, 400.0F, infoY + 40.0F);
			drawStackedText(textMenuThree, 400.0F, infoY + 120.0F);
			drawStackedText(textMenuFour, 400.0F, infoY + 160.0F);
			drawStackedText(textMenuFive, leftX, leftY - 70.0F);
			GameRenderer.batch.setColor(shadow[0], shadow[1], shadow[2], 1.0F);
			float leftOuterHeight = leftButtonHeight;
			GameRenderer.drawCapsule(corner, edge, this.leftButtonX, leftButtonY, leftButtonWidth, leftOuterHeight, leftOuterHeight / 2.0F, false);
			SpriteBatch leftBatch = GameRenderer.batch;
			float[] button = GameRenderer.violetColor;
			leftBatch.setColor(button[0], button[1], button[2], 1.0F);
			GameRenderer.drawCapsule(corner, edge, this.leftButtonX, leftButtonY, leftWidth - 10.0F, leftHeight - 10.0F, leftHeight / 2.0F, false);
			SpriteBatch leftHighlightBatch = GameRenderer.batch;
			float leftRed = button[0];
			float leftLightRed = EnumMappings.scaleAndOffset(1.0F, leftRed, 0.75F, leftRed);
			float leftGreen = button[1];
			float leftLightGreen = EnumMappings.scaleAndOffset(1.0F, leftGreen, 0.75F, leftGreen);
			float leftBlue = button[2];
			leftHighlightBatch.setColor(leftLightRed, leftLightGreen, EnumMappings.scaleAndOffset(1.0F, leftBlue, 0.75F, leftBlue), 1.0F);
			GameRenderer.drawCapsule(corner, edge, this.leftButtonX, leftButtonY, leftWidth - 20.0F, leftHeight - 20.0F, leftHeight / 2.0F, true);
			setFontColors(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 1.0F);
			setFontScale(0.38F);
			drawStackedText(privacyPolicyLabel, leftX, leftY);
			GameRenderer.batch.setColor(shadow[0], shadow[1], shadow[2], 1.0F);
			float rightOuterHeight = rightButtonHeight;
			GameRenderer.drawCapsule(corner, edge, rightButtonX, rightButtonY, rightButtonWidth, rightOuterHeight, rightOuterHeight / 2.0F, false);
			GameRenderer.batch.setColor(button[0], button[1], button[2], 1.0F);
			GameRenderer.drawCapsule(corner, edge, rightButtonX, rightButtonY, rightWidth - 10.0F, rightHeight - 10.0F, rightHeight / 2.0F, false);
			SpriteBatch rightHighlightBatch = GameRenderer.batch;
			float rightRed = button[0];
			float rightLightRed = EnumMappings.scaleAndOffset(1.0F, rightRed, 0.75F, rightRed);
			float rightGreen = button[1];
			float rightLightGreen = EnumMappings.scaleAndOffset(1.0F, rightGreen, 0.75F, rightGreen);
			float rightBlue = button[2];
			rightHighlightBatch.setColor(rightLightRed, rightLightGreen, EnumMappings.scaleAndOffset(1.0F, rightBlue, 0.75F, rightBlue), 1.0F);
			GameRenderer.drawCapsule(corner, edge, rightButtonX, rightButtonY, rightWidth - 20.0F, rightHeight - 20.0F, rightHeight / 2.0F, true);
			float rightX = rightButtonX;
			float rightY = rightButtonY;
			drawStackedText(termsConditionsLabel, rightX, rightY);
			GameRenderer.batch.setColor(shadow[0], shadow[1], shadow[2], 1.0F);
			float startOuterHeight = this.startButtonHeight;
			GameRenderer.drawCapsule(corner, edge, this.startButtonX, this.startButtonY, this.startButtonWidth, startOuterHeight, startOuterHeight / 2.0F, false);
			GameRenderer.batch.setColor(button[0], button[1], button[2], 1.0F);
			GameRenderer.drawCapsule(corner, edge, this.startButtonX, this.startButtonY, startWidth - 10.0F, startHeight - 10.0F, startHeight / 2.0F, false);
			SpriteBatch startHighlightBatch = GameRenderer.batch;
			float startRed = button[0];
			float startLightRed = EnumMappings.scaleAndOffset(1.0F, startRed, 0.75F, startRed);
			float startGreen = button[1];
			float startLightGreen = EnumMappings.scaleAndOffset(1.0F, startGreen, 0.75F, startGreen);
			float startBlue = button[2];
			startHighlightBatch.setColor(startLightRed, startLightGreen, EnumMappings.scaleAndOffset(1.0F, startBlue, 0.75F, startBlue), 1.0F);
			GameRenderer.drawCapsule(corner, edge, this.startButtonX, this.startButtonY, startWidth - 20.0F, startHeight - 20.0F, startHeight / 2.0F, true);
			setFontScale(0.8F);
			float startX = this.startButtonX;
			float startY = this.startButtonY;
			drawStackedText(okLabel, startX, startY);
			GameRenderer.batch.end();
			super.update(step);
			return;
		}
		GameRenderer.useBatch(GameRenderer.defaultBatch);
		GameRenderer.batch.setColor(shadow[0], shadow[1], shadow[2], 1.0F);
		// Title bar at panelY 85.32.
		GameRenderer.drawCapsule(corner, edge, 400.0F, this.panelY, 600.0F, 90.0F, 250.0F, false);
		GameRenderer.batch.setColor(panel[0], panel[1], panel[2], 1.0F);
		GameRenderer.drawCapsule(corner, edge, 400.0F, this.panelY, 590.0F, 80.0F, 250.0F, false);
		setFontScale(0.8125F);
		setFontColors(1.0F, 1.0F, 1.0F, 1.0F, 0.5F, 0.0F, 1.0F);
		short currentPage = this.currentTab;
		float titleTop = this.panelY;
		if (currentPage != 0) {
			if (currentPage != 1) {
				if (currentPage != 2) {
					if (currentPage == 3) {
						short state = this.selectedIndex;
						if (state != 0) {
							if (state == 1) {
								drawStackedText(termsLabel, 400.0F, titleTop);
							}
						} else {
							drawStackedText(audioLabel, 400.0F, titleTop);
						}
					}
				} else {
					drawStackedText(cosmeticsLabel, 400.0F, titleTop);
					setFontScale(0.7F);
					short choice = this.mode;
					if (choice != 0) {
						if (choice != 1) {
							if (choice == 2) {
								drawStackedText(fireworkPatternsLabel, 530.0F, titleTop + 75.0F);
							}
						} else {
							drawStackedText(coloringLabel, 600.0F, titleTop + 75.0F);
						}
					} else {
						drawStackedText(this.spaceshipsLabel, 600.0F, titleTop + 75.0F);
					}
					setFontScale(0.8125F);
				}
			} else {
				drawStackedText(skillsLabel, 400.0F, titleTop);
			}
		} else {
			// Boss title at the default 0.8125 scale, shrunk to 0.75 when it measures wider than
			// 550.
			BitmapFont titleFont = game.fontLarge;
			String[] names = BattleScene.constellationNames;
			layout.setText(titleFont, names[selectedBoss - 1]);
			if (layout.width > 550.0F) {
				setFontScale(0.75F);
			}
			drawStackedText(names[selectedBoss - 1], 400.0F, titleTop);
			setFontScale(0.8125F);
			// difficultyHighlight decays only here, so it counts down only while the boss tab is
			// shown; the phase label shows until it reaches 0.
			float highlight = difficultyHighlight;
			if (highlight > 0.0F) {
				if ((difficultyHighlight = highlight - step) < 0.0F) {
					difficultyHighlight = 0.0F;
				}
				drawStackedText(phaseLabels[GameRenderer.difficulty - 1], 200.0F, titleTop + 75.0F);
			}
			// The boss's key text at x 600, below the title.
			drawStackedText(BattleScene.bossKeys[selectedBoss - 1], 600.0F, titleTop + 75.0F);
		}
		setFontColors(1.0F, 1.0F, 1.0F, 1.0F, 0.5F, 0.0F, 1.0F);
		// The tab content is drawn only while selectedBoss is positive.
		if (selectedBoss > 0) {
			GameRenderer.useBatch(GameRenderer.defaultBatch);
			GameRenderer.batch.setColor(shadow[0], shadow[1], shadow[2], 1.0F);
			short shownPage = this.currentTab;
			if (shownPage != 0) {
				if (shownPage != 1) {
					if (shownPage != 2) {
						if (shownPage == 3) {
							drawSettingsTab();
						}
					} else {
						drawCosmeticsTab(step);
					}
				} else {
					drawSkillsTab();
				}
			} else {
				drawBossPanel();
			}
			// Banner pair at y 885 and 970 on the boss tab for a new level: the formatted text
			// with a disc behind the level digit, and the unlocked-slot label.
			if (difficultyUnlocked && this.currentTab == 0) {
				setFontScale(0.7F);
				GameRenderer.batch.setColor(shadow[0], shadow[1], shadow[2], 1.0F);
				GameRenderer.drawCapsule(corner, edge, 400.0F, 885.0F, 600.0F, 90.0F, 250.0F, false);
				GameRenderer.drawCapsule(corner, edge, 400.0F, 970.0F, 600.0F, 90.0F, 250.0F, false);
				GameRenderer.batch.setColor(panel[0], panel[1], panel[2], 1.0F);
				GameRenderer.drawCapsule(corner, edge, 400.0F, 885.0F, 590.0F, 80.0F, 250.0F, false);
				GameRenderer.drawCapsule(corner, edge, 400.0F, 970.0F, 590.0F, 80.0F, 250.0F, false);
				layout.setText(game.fontSmall, digits);
				// horizontal position of the selected digit inside the row
				float advance = 0.0F;
				// unlockedDifficulty + 48 is the character code of that digit. In a libGDX glyph run,
				// xAdvances[0] is the offset before the first glyph and xAdvances[i + 1] is the
				// advance of glyph i, so summing entries 0..index gives the left edge of the
				// digit. If the digit is not in the row, indexOf gives -1 and the loop adds
				// nothing.
				for (int i = 0; i <= digits.indexOf((char) (unlockedDifficulty + 48)); i++) {
					advance += layout.runs.get(0).xAdvances.get(i);
				}
				// Adds half the digit's own advance so the disc centres on it; the text is centred
				// at 400, so its left edge is 400 - width / 2. Example: digit edge 120, advance
				// 40, width 300 put the disc at 250 + 140 = 390.
				float markerX = layout.runs.get(0).xAdvances.get(digits.indexOf((char) (unlockedDifficulty + 48)) + 1) / 2.0F + advance;
				GameRenderer.batch.setColor(shadow[0], shadow[1], shadow[2], 1.0F);
				GameRenderer.drawRegionScaled(circle, 400.0F - layout.width / 2.0F + markerX, 885.0F, 37.0F);
				GameRenderer.batch.setColor(0.125F, 0.0F, 0.25F, 1.0F);
				GameRenderer.drawRegionScaled(circle, 400.0F - layout.width / 2.0F + markerX, 885.0F, 32.0F);
				drawStackedText(digits, 400.0F, 885.0F);
				drawStackedText(unlockedSlotLabel, 400.0F, 970.0F);
			}
			setFontScale(0.8125F);
			// The batch is ended before the exit check, so the early return below leaves no batch
			// open.
			GameRenderer.batch.end();
			// NaN in exitTimer means no exit is under way.
			if (!Float.isNaN(exitTimer)) {
				// The fade runs at twice the step: the camera fade goes from 1 to 0 over 0.5 s,
				// holds at 0, and the screen switches once exitTimer passes 1.1, about 0.55 s
				// after the start.
				float fade = exitTimer;
				if (fade > 1.1F) {
					MusicTrack track = musicPlayer;
					// Readies the music for next time: it seeks back to 0 if prepared, stops, and
					// is marked unprepared.
					MediaPlayer player = track.player;
					if (player != null) {
						if (track.prepared) {
							player.seekTo(0);
						}
						track.player.stop();
						track.prepared = false;
					}
					for (int i = 0; i < clips.size(); i++) {
						((Sound) clips.get(i)).stop();
					}
					game.unloadAll();
					// The battle screen takes the boss as a 0-based index, so selectedBoss is reduced
					// by one. Returning here skips the frame drawing and super.render for this
					// last frame.
					App.instance.setScreen(new BossLoadScreen(game, (byte) (selectedBoss - 1), field));
					return;
				}
				float nextFade = step * 2.0F + fade;
				exitTimer = nextFade;
				Camera fadingCamera = GameRenderer.camera;
				fadingCamera.fade = 1.0F - nextFade;
				if (nextFade >= 1.0F) {
					fadingCamera.fade = 0.0F;
				}
			}
		}
		// drawLetterbox runs with panelFill and defaultBatch before GameRenderer's own update.
		GameRenderer.drawLetterbox(edge, GameRenderer.defaultBatch);
		// GameRenderer's update runs last, with the capped step.
		super.update(step);
	}
}
