/*
 * Runs one boss battle from setup to exit. The constructor loads textures, sounds and music, sets
 * the HUD and menu layout, builds the stage through initStage and pre-fills the shared draw pools.
 * Each frame, update clamps the step, advances the intro phases, the ship, its weapons and the
 * battle while screenState is 1, and draws the world, the ship and its shots; it then calls
 * drawFrame for the HUD and panels, and ends with music pausing and looping. Touches arrive
 * through onSceneTransition, which steers the ship in play and hit-tests panel buttons, and
 * setState switches panels and pauses or resumes effect sounds. Leaving the screen unloads assets,
 * disposes the stage frame buffer and nulls currentStage before a BossLoadScreen takes over.
 */
package game;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLES20;
import app.core.CoreHelper;
import audio.MusicTrack;
import audio.Sound;
import boss.AquilaBoss;
import boss.Arm;
import boss.BarkLevel;
import boss.BattleScene;
import boss.BattleScene2;
import boss.BattleState;
import boss.BossLevel;
import boss.BossScreen;
import boss.CetusBoss;
import boss.GameMode;
import boss.HorologiumBoss;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import evvavex.spacebosses.AndroidLauncher;
import geom.Point2;
import gfx.Camera;
import glbuffer.FrameBuffer;
import geom.Pointer;
import particles.Bouncer;
import particles.DrawObject;
import particles.Dust;
import particles.Explosion;
import particles.Jumper;
import particles.Marker;
import particles.PathShape;
import particles.Spark;
import particles.Trail;
import physics.Actor;
import physics.Body;
import physics.Hitbox;
import physics.Probe;
import physics.Rect;
import util.EntityKinds;
import util.LevelUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import com.badlogic.gdx.graphics.Texture;

/**
 * Battle screen: loads its textures, sounds and music, lays out HUD and menu positions, and
 * pre-fills the draw pools before play. The static tables are built once per class load and shared
 * by every instance.
 * Main gameplay: starfield intro, boss battle, weapons, collisions and outro.
 * Draws the battle HUD (charge rings, bonus bar, slot dials) and the overlay panel chosen by
 * screenState. The static fields belong to the class, so they outlive any one BattleScreen
 * instance.
 * Builds the stage chosen by initStage and resets battle state for it. The static fields hold one
 * shared copy for all instances. For the static final arrays only the reference is fixed, and
 * their contents are rewritten at run time.
 */
public final class BattleScreen extends GameRenderer {

    /**
     * Chooses the value handed to SpriteAnimation for both ship halves (110 when set, 55
     * otherwise), and in update it adds the 55-degree bank limit to the drawn hull rotation. The
     * sprites are built in the constructor, so it has to be set before a screen is created for it
     * to take effect.
     */
    public static boolean isHighDensity;
    /**
     * Seconds of time stop left, set by weapon type 7 through DrawObject.scaleDuration. While it
     * is positive, update clears to dark violet instead of clearColor, skips stage.update in
     * BATTLE, stops the background stars scrolling, and hands a zero step to renderWorld and
     * renderOverlay. It counts down only inside the BATTLE phase, and initStage sets it back to 0.
     */
    public static float freezeTimer;
    /**
     * Shared with the rest of the game. Quitting nulls it, so code reading it after leaving this
     * screen must handle null.
     * Set by initStage and read right after the stage switch to fill player segments and health.
     */
    public static BattleScene currentStage;
    /**
     * Index of the world being played. constellationNames, bossKeys and bossPieceCounts are read
     * with it directly, while skillNames and bossTotals are read with currentWorld + 1. resetGame
     * rebuilds the stage from this value.
     */
    public static byte currentWorld;
    /**
     * Screen mode shared with the rest of the game. Here 1 is play: only then does update advance
     * the simulation, and only then does setState ask for the display to stay on. 2 comes from the
     * pause button, isRunning and savePreferences; 3 is set when the outro finishes; 4 is set when
     * the last life's explosion has run out. States 2 and 4 pause the effect sounds and the music.
     */
    public static int screenState;
    /**
     * Extra offset along y for the wing-trail tip and the exhaust glow; both add it to the ship
     * position plus 35. Nothing in this class writes it.
     */
    public static float exhaustOffset;
    /**
     * Countdown for the new-skill flash on the result panel. drawFrame lowers it by the frame
     * delta and stops it at 0. While it is above 0 and newSkill is set, the skill icon glows in
     * the difficulty colour, and its value is also the alpha of the collected-piece highlights.
     * The skill name, power row and news label appear only once it has reached 0.
     */
    public static float flashTimer;
    /**
     * When this is set and newSkill is not, the result panel shows upgradeLabel. initStage clears
     * both flags. With neither set, setState(3) jumps resultPhase straight to 3 and marks the
     * skill sound as already played.
     */
    public static boolean skillUpgraded;
    /**
     * When set, the result panel shows newSkillLabel and the flashTimer glow before the skill
     * details.
     */
    public static boolean newSkill;
    /**
     * Texture file split into the two ship sprites: its top half becomes topHalfSprite and its
     * bottom half bottomHalfSprite. It has no initializer, so it must be assigned before a
     * BattleScreen is built.
     */
    public static String atlasFile;
    /**
     * Direction handed to spawnWeapon for every player shot. Only the reference is final; the
     * constructor and stage 0 of initStage write (0, -1) back into the array.
     */
    public static final float[] downVector = {0.0F, -1.0F};
    /**
     * 200 rows built in the static block from hues 1.8 degrees apart, covering 0 to 358.2. The
     * outro explosion tints particle i with row i, and exactly 200 particles are created, so each
     * row is used once.
     */
    public static final float[][] hueColors;
    /**
     * Scratch vertex buffer for one slot dial: four quads of four vertices, each vertex five
     * floats (x, y, packed colour, u, v), 80 floats in all. drawFrame and fillQuadVertices both
     * write into it, and every dial reuses it in turn.
     */
    public static final float[] miscBuffer;
    /**
     * Text for small counts: the lives number inside the HUD ring, and the ceiling of
     * tutorialCountdown, which stays between 1 and 3. An index above 15 would fall outside the
     * table.
     */
    public static final String[] countdownLabels;
    /**
     * Number of rays and pulse colours in the power-up ring; 24 places one every 15 degrees.
     */
    public static final byte hueSegments;
    /**
     * One colour per ray of the power-up ring, hues 15 degrees apart. Ray i moves from white
     * toward row i as the unlock gets closer.
     */
    public static final float[][] pulseColors;

    /**
     * Objects that fade out after use. Each frame in play, update subtracts dt from remaining and
     * recycles any that drop below 0. The draw loop uses remaining / 0.6 * 0.5 as alpha, so 0.6
     * seconds left gives 0.5. initStage empties the list.
     */
    public static final ArrayList fadingObjects;
    /**
     * Piece keys i * 3 + j for the result panel, where i is the column and j the piece within it.
     * contains is called with an autoboxed int, so stored values must be Integer objects to match.
     * The keys stay distinct only while no column holds more than three pieces.
     */
    public static final ArrayList collectedIndices;

    /**
     * Loaded from preferences in the static block with default 1 and used as the volume factor for
     * every effect sound. The pause panel's sounds slider writes it.
     */
    public static float effectsVolume;
    /**
     * Loaded from preferences with default 1. The constructor and SignalPacket set the player to
     * three quarters of it, while the music slider sets the player to the value itself.
     */
    public static float musicVolume;
    /**
     * Tilt sensitivity from 0 to 1, loaded with default 0. The pause slider writes it and
     * drawFrame places the slider knob from it.
     */
    public static float sensitivity;
    /**
     * True when the world being built equals lastSelectedLevel. It lengthens the intro drum beats
     * to 4, 2 and 2 seconds instead of 2, 1 and 0.5, and changes which drum plays when a stars
     * phase ends.
     */
    public static boolean hardMode;
    /**
     * World of the previous BattleScreen. Starting at -1 means the first battle is played in
     * normal mode for any world from 0 up.
     */
    public static int lastSelectedLevel;

    /**
     * Asset names handed to getTexture and loadSound in the constructor; each is read once per
     * instance.
     */
    public static final String bulletAtlasFile = "DisparosAtlas.png";
    public static final String backgroundAtlasFile = "BackgroundStarPointed.png";
    public static final String skillReadySound = "SkillReadySFX.ogg";
    public static final String skillUpgradeSound = "SkillUpgradeSFX.ogg";
    public static final String explosionSound = "Explosion4SFX.ogg";
    public static final String explosionReverseSound = "Explosion4Backwards.ogg";
    public static final String bossExplosionSound = "ExplosionBoss_bSFX.ogg";
    public static final String bossExplosionReverseSound = "ExplosionBoss_bBackwardsSFX.ogg";
    public static final String victorySound = "VictorySFX.ogg";
    public static final String bossAppearanceSound = "BossAppearanceSFX4.ogg";
    public static final String appearanceExplosionSound = "ExplosionAppearance2.ogg";
    public static final String resumeButtonSound = "ResumeButtonSFX.ogg";
    public static final String pauseButtonSound = "PauseButton2bSFX.ogg";
    public static final String impactSound = "Impact3.ogg";
    public static final String laserSound = "LaserSFX.ogg";
    public static final String timeStopSound = "TimeStopSFX.ogg";
    public static final String doubleShotSound = "DoubleShotSFX.ogg";
    public static final String envelopingShotSound = "EnvelopingShotSFX2.ogg";
    public static final String fireworkSound = "FireworkSFX.ogg";
    public static final String fireworkExplosionSound = "FireworkExplosionSFX.ogg";
    /**
     * These two are not final, unlike the effect names, so they can be changed before a screen is
     * built. The constructor loads the silence track as the opening music and this file as
     * introTrack.
     */
    public static String introMusicFile = "Cop-Show-2085_Looping_INTRO2.ogg";
    public static String silenceMusicFile = "Silence.ogg";
    public static final String drumShortSound = "DrumSFX6Short.ogg";
    public static final String drumMediumSound = "DrumSFX6Medium.ogg";
    public static final String drumLongSound = "DrumSFX6Long.ogg";
    public static final String lightningSound = "Lightning0.ogg";
    public static final String bubbleFieldSound = "BubbleField2.ogg";
    public static final String coinSound = "Coin.ogg";
    public static final String iconsAtlasFile = "Icons.png";
    public static float shakeOffsetX;
    /**
     * Gate for the rewarded-offer button: both the touch test and the game-over panel require it
     * to be above 60, so at its starting value of 0 the offer is neither shown nor clickable.
     */
    public static float secondsSinceRewardedAd;
    /**
     * Set by the calibrate button. Once true, clampCamera called with clamp set no longer caps the
     * left bound at 2.455. Only the static block sets it back to false.
     */
    public static boolean allowOverflow;
    /** The screen built last; set by the constructor. */
    public static BattleScreen instance;

    /**
     * Alpha of the highlight drawn at iconPos in play; update resets it to 1 every frame.
     */
    public float pauseButtonAlpha;
    /**
     * Boss-bar alpha, reset to 1 every frame. The bar fill uses its square, while the frame and
     * the boss name use it directly.
     */
    public float bossBarAlpha;
    /**
     * Alpha of the lives ring and its number. update resets it to 1 at the start of each frame and
     * drawFrame can only lower it, so the fade is worked out afresh from the ship's distance every
     * frame.
     */
    public float livesAlpha;
    /**
     * Throttle for the generic impact sound. onHitEvent sets it to 0.08916667 seconds after
     * playing, about five frames at 60 per second, and update counts it down by the clamped step.
     */
    public float cooldown;
    /**
     * Spark whose radius is the outro blast size, blast times its gravity of 1280. It is created
     * when OUTROWHITE ends.
     */
    public Spark outroCore;
    /**
     * Alpha of the unlock bar, the slot dials and the disarmed notice; reset to 1 each frame like
     * livesAlpha and lowered only by drawFrame.
     */
    public float weaponHudAlpha;
    /**
     * Thrust from the forward tilt, clamped to 0..19.6133, which is twice standard gravity. It
     * scales the wing-trail width from 5 to 25 and the exhaust glow from 0 to 15.
     */
    public float tiltPower;
    /**
     * Seconds the calibration result stays on the pause panel. The calibrate button sets 5; update
     * counts it down in every state, and setState clears it when going back to a state other than
     * 2, 3 or 4.
     */
    public float blinkTimer;
    /**
     * Bank angle of the hull sprites in degrees, clamped to ±55 in update.
     */
    public float tiltAngle;
    /**
     * Texture u and v of the current slot's icon cell, with tileU just below. drawFrame sets both
     * for each slot before calling fillQuadVertices, which reads them, so the calls must stay in
     * that order.
     */
    public float tileV;
    /**
     * Progress through the moving tutorial spots; each frame dt divided by the step's period is
     * added. It is not reset between steps, so each moving spot starts from where the previous one
     * stopped.
     */
    public float targetMotion;
    /**
     * Latch so bossExplosionReverseSfx plays once per outro; initStage clears it.
     */
    public boolean explosionSoundPlayed;
    /**
     * Latch for skillUpgradeSfx on the result panel, cleared by initStage. setState(3) presets it
     * to true when the win brings no skill change, so no sound plays then.
     */
    public boolean skillSoundPlayed;
    /**
     * Latch for skillReadySfx before an unlock; it is cleared whenever a weapon unlocks so the
     * next approach plays the sound again.
     */
    public boolean powerUpSoundPlayed;
    /**
     * Frame counter for holding sounds paused after onHide. onHide sets 1; while the state is 2 or
     * 4, update pauses every sound each frame and counts up, dropping back to 0 on reaching 10.
     * initStage clears it.
     */
    public int pauseFrames;
    public float tileU;
    /**
     * Whether the last calibrate press got a usable reading from clampCamera(false); it picks the
     * success or failure text.
     */
    public boolean calibrated;
    /**
     * Three 128-pixel cells from the icons texture, drawn in a row above the more-games button on
     * the game-over panel.
     */
    public final TextureRegion[] ammoIconRegions = new TextureRegion[3];
    /**
     * Stage of the result panel. drawFrame advances it every two seconds from 1 to 2 to 3, and
     * setState(3) starts it at 3 when the win has no skill news.
     */
    public int resultPhase = 1;
    /**
     * Seconds until resultPhase next advances; it restarts at 2 each step.
     */
    public float phaseTimer = 2.0F;
    /**
     * Background stars scrolling through the play area. spawnStar takes them from GameSprite.pool,
     * and update returns them there once they pass the far edge.
     */
    public ArrayList backgroundStars = new ArrayList<>();
    /**
     * Both the star speed factor and the spawn attempt count. While above 1 it drops by 0.002 for
     * each star moved each frame, so with 10 stars it falls 0.02 per frame; resetGame leaves it at
     * 1.
     */
    public float starSpawnRate = 25.0F;
    /**
     * The 200 markers of the boss explosion, refilled when OUTROWHITE ends. Index 0's origin is
     * the explosion centre that the draw code moves.
     */
    public final ArrayList explosionParticles = new ArrayList<>();
    /**
     * Rate at which the dying ship's emitter drag drops, 900 per second.
     */
    public final float gravityScale;
    /**
     * Thirteen regions cut from the background texture. Only cloudRegions[0], the 256-pixel cell,
     * is read in this class: it is the star sprite, and its size sets the off-screen margins for
     * spawning and removal.
     */
    public final TextureRegion[] cloudRegions;

    public final String pauseLabel;
    public final String victoryLabel;
    public final String newSkillLabel;
    public final String upgradeLabel;
    public final String disarmedLabel;
    public final String sensitivityLabel;
    public final String calibrateLabel;
    public final String calibrateSuccessLabel;
    public final String calibrateFailureLabel;
    public final String gameOverLabel;

    /**
     * Seconds before a weapon unlock at which the ray ring appears. Unlock progress grows by 1 per
     * second of battle, so these are also progress units.
     */
    public final float powerUpWarnTime;
    /**
     * Final stretch before the unlock during which the ring collapses onto the ship.
     */
    public final float powerUpExpandTime;
    /**
     * Length of the colour fade: rays go from white at 1.5 seconds left to their pulse colour at
     * 1.0.
     */
    public final float powerUpFadeTime;
    /**
     * Last touch point in world coordinates; drags are turned into ship movement relative to it.
     */
    public final PoolPoint anchor;
    /**
     * Dial width; drawFrame writes 75 for each slot before building its vertices.
     */
    public float slotWidth;
    /**
     * Clear colour for the next frame. update uses it and then zeroes it, so a writer must set it
     * again every frame for a tint to last.
     */
    public final float[] clearColor;
    /**
     * Per-segment timers: update adds dt to entry i while segmentHealth[i] is above 0. initStage
     * zeroes all 14.
     */
    public final float[] fadeValues;
    /**
     * Centre of the lives ring; its distance to the ship drives livesAlpha.
     */
    public final PoolPoint healthPos;
    /**
     * Ends of the segment used to fade the weapon HUD as the ship gets near it.
     */
    public final PoolPoint weaponHudStart;
    public final PoolPoint weaponHudEnd;
    public final PoolPoint bossBarStart;
    public final PoolPoint bossBarEnd;
    /**
     * Where the pause highlight is drawn. The 75 by 75 square at (700, 25) lies inside the 125 by
     * 125 pause touch area at (675, 0).
     */
    public final PoolPoint iconPos;
    /**
     * Centre line of the skill panel on the result screen; piece icons, labels and notices are
     * placed relative to it.
     */
    public final float skillPanelY;
    /**
     * Holds Sound objects only, since initStage and resetSounds cast each element.
     */
    public final ArrayList sounds;
    public final ArrayList animationList;
    /**
     * Volume factor for the double shot. Each shot lowers it by 0.05 while above 0, so after about
     * 20 shots the sound stays silent until resetGame restores 1.
     */
    public float laserCharge;
    /**
     * Volume factor for the enveloping shot, lowered by 0.1 per shot while above 0.5, so it
     * settles near 0.5 after five shots.
     */
    public float burstCharge;
    /**
     * Volume factor for the firework shot, stepped down the same way as burstCharge until it is
     * about 0.5.
     */
    public float accelScale;
    /**
     * Signs for the accelerometer axes: entry 0 multiplies accelX and entry 1 multiplies both
     * accelY and accelZ in update.
     */
    public final int[] axisSigns;
    /**
     * Layout of the motion-sensor notice: a banner centred at (400, 300) with one smaller capsule
     * at y 145 and a wider one at y 455.
     */
    public final float panelX;
    public final float bannerY;
    public final float bannerWidth;
    public final float bannerHeight;
    public final float upperPanelWidth;
    public final float upperPanelHeight;
    public final float upperPanelY;
    public final float lowerPanelWidth;
    public final float lowerPanelHeight;
    public final float lowerPanelY;
    /**
     * Seven text lines of the motion-sensor notice, placed by update in the capsules and around
     * the banner.
     */
    public final String sensorInfo0Label;
    public final String sensorInfo1Label;
    public final String sensorInfo2Label;
    public final String sensorInfo3Label;
    public final String sensorInfo4Label;
    public final String sensorInfo5Label;
    public final String sensorInfo6Label;
    /**
     * Seven tutorial spots with matching radii. The ship must stay inside spot tutorialStep's
     * radius for three seconds to move on; spots 0 to 2 stay put and update moves spots 3 to 6.
     */
    public final PoolPoint[] tutorialTargets;
    public final float[] tutorialRadii;
    /**
     * Seconds the ship still has to stay inside the current spot; reset to 3 on leaving it or on
     * moving on.
     */
    public float tutorialCountdown;
    /**
     * Index of the current spot. It reaches 7 after the last spot, and the tutorialTimer drop made
     * at that moment keeps the arrays from being read with it.
     */
    public int tutorialStep;
    /**
     * Holds 3 while the spots are running. Any value below 3 means the tutorial is over; it then
     * counts down to 0, when the STARS phase starts.
     */
    public float tutorialTimer;
    public final String tutorialTitle;
    public final String tutorialInfo0;
    public final String tutorialInfo1;
    public final String moveHereLabel;
    public final String goodLuckLabel;
    /**
     * Rate prompt layout: the panel sits at y 1320 and the button at (660, 1320), 200 by 80. The
     * touch test builds the same rectangle from these fields.
     */
    public final float ratePanelY;
    public final float rateButtonX;
    public final float rateButtonY;
    public final float rateButtonWidth;
    public final float rateButtonHeight;
    public final String rateText1;
    public final String rateText2;
    public final String rateText3;
    public final String rateButtonLabel;
    public final String moreGamesLabel;
    /**
     * Game-over layout. The more-games button is centred at (400, 850); the two offer buttons
     * share row y 1110 at x 400 and 500.
     */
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
    /**
     * Panel icon centres. middleIconX, rightIconX and iconRowY are not final because setState
     * moves them for each panel.
     */
    public final float leftIconX;
    public float middleIconX;
    public float rightIconX;
    public float iconRowY;
    public final float iconRadius;

    /**
     * Main sprite atlas. tileSize is 100 pixels as a fraction of its height, and the slot dials
     * take their coordinates from it.
     */
    public final Texture atlas;
    public final TextureRegion flareRegion;
    public final TextureRegion glowRegion;
    public final TextureRegion shotFillRegion;
    public final TextureRegion shotOutlineRegion;
    public final TextureRegion fillRegion;
    public final TextureRegion barBackground;
    public final TextureRegion moonRegion;
    public final TextureRegion beamRegion;
    public final TextureRegion backgroundRegion;
    public final TextureRegion dotIcon;
    public final TextureRegion boxRegion;
    public final TextureRegion barRegion;
    public final TextureRegion circleRegion;
    public final TextureRegion coinIcon;
    public final TextureRegion lightRegion;
    public final TextureRegion arrowRegion;
    public final TextureRegion arrowRegion2;
    public final TextureRegion buttonRegion;
    public final TextureRegion rewardIconRegion;
    public final TextureRegion playIconRegion;
    public final TextureRegion leftIcon;
    public final TextureRegion middleIcon;
    public final TextureRegion rightIcon;

    /**
     * Top and bottom halves of atlasFile. update draws the top half in hullColor and the bottom
     * half in cabinColor at the same place and angle.
     */
    public final SpriteAnimation topHalfSprite;
    public final SpriteAnimation bottomHalfSprite;

    /**
     * Effect sounds. Each keeps its own volume, which spawnWeapon and setState set before use.
     */
    public final Sound skillReadySfx;
    public final Sound skillUpgradeSfx;
    public final Sound explosionSfx;
    public final Sound explosionReverseSfx;
    public final Sound bossExplosionSfx;
    public final Sound bossExplosionReverseSfx;
    public final Sound victorySfx;
    public final Sound bossAppearanceSfx;
    public final Sound appearanceExplosionSfx;
    public final Sound clickEffect;
    public final Sound pauseButtonSfx;
    public final Sound impactSfx;
    public final Sound laserSfx;
    public final Sound timeStopSfx;
    public final Sound doubleShotSfx;
    public final Sound envelopingShotSfx;
    public final Sound fireworkSfx;
    public final Sound fireworkExplosionSfx;
    public final Sound lightningSfx;
    public final Sound drumShortSfx;
    public final Sound drumLongSfx;
    public final Sound drumMediumSfx;
    public final Sound bubbleFieldSfx;
    public final Sound coinSfx;
    /**
     * Silent opening track. music starts on it, and SignalPacket swaps in introTrack when it
     * completes.
     */
    public final MusicTrack musicTrack;
    /**
     * Battle track, rewound to 0 at construction.
     */
    public final MusicTrack introTrack;
    /**
     * The track currently in use; the pause, resume and loop code act on whatever it points to.
     */
    public MusicTrack music;
    /**
     * Loop points in seconds. Once playback passes 87.144, update seeks back by 83.016 seconds, so
     * a position of 87.2 lands on 4.184.
     */
    public final float loopStart;
    public final float loopEnd;
    /**
     * Countdown between intro drum beats or fades, and the length it restarts from.
     */
    public float introTimer;
    public float introDuration;
    /**
     * Height of one 100-pixel cell as a fraction of the atlas height, used as the texture extent
     * of a slot dial.
     */
    public final float tileSize;
    /**
     * Spark used for the intro orb and the outro circle. It is taken out of activePool, so this
     * class updates and draws it itself.
     */
    public final Spark transitionOrb;
    /**
     * Backdrop ring around the constellation centre, with tint and glow colours that update fades
     * during the intro and outro.
     */
    public final BodyState backdrop;

    /**
     * Builds the screen for one world. Regions and sounds come first, then the music, hardMode
     * from lastSelectedLevel, initStage and setState(1), and last the transition orb, backdrop and
     * pre-filled pools. presets is handed only to this first initStage; resetGame passes null.
     */
    public BattleScreen(final AssetLoader host, final byte world, final AnglePresets presets) {
        super(host);
        // Set before anything else, so code run during construction can already reach this screen
        // through instance.
        instance = this;
        // Per-second drop of the dying ship's emitter drag.
        gravityScale = 900;
        this.cloudRegions = new TextureRegion[13];

        // Localized strings from the shared bundle, each fetched once here.
        this.pauseLabel = GameRenderer.bundle.get("Pause");
        GameRenderer.bundle.get("Continue");
        GameRenderer.bundle.get("Restart");
        GameRenderer.bundle.get("MainMenu");
        this.victoryLabel = GameRenderer.bundle.get("Victory");
        this.newSkillLabel = GameRenderer.bundle.get("NewSkill");
        this.upgradeLabel = GameRenderer.bundle.get("Upgrade");
        this.disarmedLabel = GameRenderer.bundle.get("Disarmed");
        this.sensitivityLabel = GameRenderer.bundle.get("Sensitivity");
        this.calibrateLabel = GameRenderer.bundle.get("Calibrate");
        this.calibrateSuccessLabel = GameRenderer.bundle.get("CalibrateSuccess");
        this.calibrateFailureLabel = GameRenderer.bundle.get("CalibrateFailure");
        this.gameOverLabel = GameRenderer.bundle.get("GameOver");

        this.powerUpWarnTime = 1.5F;
        this.powerUpExpandTime = 0.5F;
        this.powerUpFadeTime = 0.5F;
        this.anchor = new PoolPoint();
        slotWidth = 75F;

        this.clearColor = new float[] { 0.0F, 0.0F, 0.0F, 1.0F };
        this.fadeValues = new float[14];
        // HUD positions in world units on the 800 by 1422 layout; y values of 1347 and 1372 place
        // them near the y = 1422 edge.
        this.healthPos = new PoolPoint(70F, 1347F);
        weaponHudStart = new PoolPoint(400F, 1372F);
        weaponHudEnd = new PoolPoint(800F, 1372F);
        bossBarStart = new PoolPoint(35F, 35F);
        bossBarEnd = new PoolPoint(405F, 35F);
        iconPos = new PoolPoint(700F, 25F);
        skillPanelY = 825F;
        this.sounds = new ArrayList();
        this.animationList = new ArrayList();
        laserCharge = 1.0F;
        burstCharge = 1.0F;
        accelScale = 1.0F;
        // This keeps a reference to the table row, not a copy. Writes through axisSigns change
        // offsetTable itself.
        axisSigns = GameRenderer.offsetTable[GameRenderer.fpsDivisor];
        panelX = 400F;
        bannerY = 300F;
        bannerWidth = 750F;
        bannerHeight = 250F;
        upperPanelWidth = 200F;
        upperPanelHeight = 60F;
        upperPanelY = 145F;
        lowerPanelWidth = 300F;
        lowerPanelHeight = 60F;
        lowerPanelY = 455F;
        this.sensorInfo0Label = GameRenderer.bundle.get("SensorInfo0");
        this.sensorInfo1Label = GameRenderer.bundle.get("SensorInfo1");
        this.sensorInfo2Label = GameRenderer.bundle.get("SensorInfo2");
        this.sensorInfo3Label = GameRenderer.bundle.get("SensorInfo3");
        this.sensorInfo4Label = GameRenderer.bundle.get("SensorInfo4");
        this.sensorInfo5Label = GameRenderer.bundle.get("SensorInfo5");
        this.sensorInfo6Label = GameRenderer.bundle.get("SensorInfo6");
        // Spots 0 to 2 are fixed; update moves spots 3 to 6, so their listed positions are only
        // where they start. Radii run 125, 100, 75, 125, 110, 90 and 90.
        tutorialTargets = new PoolPoint[] {
            new PoolPoint(400F, 500F), new PoolPoint(600F, 900F), new PoolPoint(200F, 1000F), new PoolPoint(400F, 700F), new PoolPoint(400F, 300F), new PoolPoint(100F, 400F),
            new PoolPoint(400F, 400F)
        };
        tutorialRadii = (new float[] {
            125F, 100F, 75F, 125F, 110F, 90F, 90F
        });
        tutorialCountdown = 3F;
        tutorialStep = 0;
        tutorialTimer = 3F;
        this.tutorialTitle = GameRenderer.bundle.get("Tutorial");
        this.tutorialInfo0 = GameRenderer.bundle.get("TutorialInfo0");
        this.tutorialInfo1 = GameRenderer.bundle.get("TutorialInfo1");
        this.moveHereLabel = GameRenderer.bundle.get("MoveHere");
        this.goodLuckLabel = GameRenderer.bundle.get("GoodLuck");
        ratePanelY = 1320F;
        rateButtonX = 660F;
        rateButtonY = 1320F;
        rateButtonWidth = 200F;
        rateButtonHeight = 80F;
        this.rateText1 = GameRenderer.bundle.get("Rate1");
        this.rateText2 = GameRenderer.bundle.get("Rate2");
        this.rateText3 = GameRenderer.bundle.get("Rate3");
        this.rateButtonLabel = GameRenderer.bundle.get("RateButton");
        // Upper-cased once here rather than each frame.
        this.moreGamesLabel = GameRenderer.bundle.get("MoreGames").toUpperCase();
        rewardY = 850F;
        rewardWidth = 400F;
        rewardHeight = 90F;
        panelHeight = 100F;
        adButtonX = 400F;
        bonusButtonX = 500F;
        buttonRowY = 1110F;
        panelWidth = 600F;
        bonusButtonWidth = 400F;
        this.bonusLabel = GameRenderer.bundle.get("ViewAd");
        leftIconX = 150F;
        middleIconX = 400F;
        rightIconX = 650F;
        iconRowY = 556F;
        iconRadius = 100F;
        // Regions of the bullet atlas by pixel rectangle. arrowRegion's x depends on the world, so
        // world 0 starts at x 100 and each later world is 100 further along.
        this.atlas = getTexture(BattleScreen.bulletAtlasFile);

        this.flareRegion = new TextureRegion(this.atlas, 897, 1722, 36, 36);
        this.glowRegion = new TextureRegion(this.atlas, 943, 1707, 64, 64);
        this.shotFillRegion = new TextureRegion(this.atlas, 876, 1805, 37, 93);
        this.shotOutlineRegion = new TextureRegion(this.atlas, 913, 1778, 63, 120);
        this.fillRegion = new TextureRegion(this.atlas, 300, 1600, 10, 10);
        this.barBackground = new TextureRegion(this.atlas, 993, 1799, 2, 99);
        this.moonRegion = new TextureRegion(this.atlas, 870, 1486, 100, 200);
        this.beamRegion = new TextureRegion(this.atlas, 1480, 775, 568, 568);
        this.backgroundRegion = new TextureRegion(this.atlas, 1298, 0, 750, 750);
        this.dotIcon = new TextureRegion(this.atlas, 0, 1248, 800, 800);

        this.boxRegion = new TextureRegion(this.atlas, 0, 1248, 400, 400);
        this.barRegion = new TextureRegion(this.atlas, 1204, 20, 50, 420);
        this.circleRegion = new TextureRegion(this.atlas, 800, 1900, 150, 150);
        this.coinIcon = new TextureRegion(this.atlas, 474, 951, 500, 32);
        this.lightRegion = new TextureRegion(this.atlas, 946, 1131, 75, 75);
        this.arrowRegion = new TextureRegion(this.atlas, (world + 1) * 100, 0, 100, 100);
        this.arrowRegion2 = new TextureRegion(this.atlas, 232, 15, 36, 68);
        this.buttonRegion = new TextureRegion(this.atlas, 834, 1365, 100, 100);
        this.rewardIconRegion = new TextureRegion(this.atlas, 740, 1001, 100, 100);
        this.playIconRegion = new TextureRegion(this.atlas, 940, 1001, 100, 100);
        new TextureRegion(this.atlas, 513, 996, 130, 130);
        this.leftIcon = new TextureRegion(this.atlas, 1048, 715, 150, 150);
        this.middleIcon = new TextureRegion(this.atlas, 1046, 567, 150, 150);
        this.rightIcon = new TextureRegion(this.atlas, 1046, 417, 150, 150);
        // The filter applies to the whole texture, so it covers every region cut above.
        this.atlas.setFilter(7, 2);
        // Ammo icons come from a 2 by 2 grid of 128-pixel cells, skipping the cell at (0, 0).
        final Texture iconsTex = getTexture(BattleScreen.iconsAtlasFile);
        this.ammoIconRegions[0] = new TextureRegion(iconsTex, 128, 0, 128, 128);
        this.ammoIconRegions[1] = new TextureRegion(iconsTex, 0, 128, 128, 128);
        this.ammoIconRegions[2] = new TextureRegion(iconsTex, 128, 128, 128, 128);
        iconsTex.setFilter(7, 2);
        // Supplies the thirteen cloud regions below.
        final Texture backgroundTex = getTexture(BattleScreen.backgroundAtlasFile);
        // Top and bottom halves of the texture become the two sprites
        if (isHighDensity) {
            // Each half is the full width and half the height of atlasFile; the two branches
            // differ only in the 110 or 55 passed to SpriteAnimation.
            this.topHalfSprite = new SpriteAnimation(new TextureRegion(getTexture(BattleScreen.atlasFile), 0, 0, getTexture(BattleScreen.atlasFile).data.getWidth(), getTexture(BattleScreen.atlasFile).data.getHeight() / 2), 110F);
            this.bottomHalfSprite = new SpriteAnimation(new TextureRegion(getTexture(BattleScreen.atlasFile), 0, getTexture(BattleScreen.atlasFile).data.getHeight() / 2, getTexture(BattleScreen.atlasFile).data.getWidth(), getTexture(BattleScreen.atlasFile).data.getHeight() / 2), 110F);
        }
        else {
            this.topHalfSprite = new SpriteAnimation(new TextureRegion(getTexture(BattleScreen.atlasFile), 0, 0, getTexture(BattleScreen.atlasFile).data.getWidth(), getTexture(BattleScreen.atlasFile).data.getHeight() / 2), 55F);
            this.bottomHalfSprite = new SpriteAnimation(new TextureRegion(getTexture(BattleScreen.atlasFile), 0, getTexture(BattleScreen.atlasFile).data.getHeight() / 2, getTexture(BattleScreen.atlasFile).data.getWidth(), getTexture(BattleScreen.atlasFile).data.getHeight() / 2), 55F);
        }
        // Both halves come from the same texture, so one setFilter call covers them.
        this.topHalfSprite.region.texture.setFilter(7, 2);
        // Cells sit on a 524-pixel grid: region 0 is 256 square and the rest are 500 square.
        this.cloudRegions[0] = new TextureRegion(backgroundTex, 0, 0, 256, 256);
        this.cloudRegions[1] = new TextureRegion(backgroundTex, 524, 0, 500, 500);
        this.cloudRegions[2] = new TextureRegion(backgroundTex, 1048, 0, 500, 500);
        this.cloudRegions[3] = new TextureRegion(backgroundTex, 1572, 0, 500, 500);
        this.cloudRegions[4] = new TextureRegion(backgroundTex, 0, 524, 500, 500);
        this.cloudRegions[5] = new TextureRegion(backgroundTex, 524, 524, 500, 500);
        this.cloudRegions[6] = new TextureRegion(backgroundTex, 1048, 524, 500, 500);
        this.cloudRegions[7] = new TextureRegion(backgroundTex, 1572, 524, 500, 500);
        this.cloudRegions[8] = new TextureRegion(backgroundTex, 0, 1048, 500, 500);
        this.cloudRegions[9] = new TextureRegion(backgroundTex, 524, 1048, 500, 500);
        this.cloudRegions[10] = new TextureRegion(backgroundTex, 1048, 1048, 500, 500);
        this.cloudRegions[11] = new TextureRegion(backgroundTex, 1572, 1048, 500, 500);
        this.cloudRegions[12] = new TextureRegion(backgroundTex, 0, 1572, 500, 500);
        // Each effect is loaded once and kept for the life of the screen.
        this.skillReadySfx = loadSound(BattleScreen.skillReadySound);
        this.skillUpgradeSfx = loadSound(BattleScreen.skillUpgradeSound);
        this.explosionSfx = loadSound(BattleScreen.explosionSound);
        this.explosionReverseSfx = loadSound(BattleScreen.explosionReverseSound);
        this.bossExplosionSfx = loadSound(BattleScreen.bossExplosionSound);
        this.bossExplosionReverseSfx = loadSound(BattleScreen.bossExplosionReverseSound);
        this.victorySfx = loadSound(BattleScreen.victorySound);
        this.bossAppearanceSfx = loadSound(BattleScreen.bossAppearanceSound);
        this.appearanceExplosionSfx = loadSound(BattleScreen.appearanceExplosionSound);
        this.clickEffect = loadSound(BattleScreen.resumeButtonSound);
        this.pauseButtonSfx = loadSound(BattleScreen.pauseButtonSound);
        this.impactSfx = loadSound(BattleScreen.impactSound);
        this.laserSfx = loadSound(BattleScreen.laserSound);
        this.timeStopSfx = loadSound(BattleScreen.timeStopSound);
        this.doubleShotSfx = loadSound(BattleScreen.doubleShotSound);
        this.envelopingShotSfx = loadSound(BattleScreen.envelopingShotSound);
        this.fireworkSfx = loadSound(BattleScreen.fireworkSound);
        this.fireworkExplosionSfx = loadSound(BattleScreen.fireworkExplosionSound);
        this.lightningSfx = loadSound(BattleScreen.lightningSound);
        this.drumShortSfx = loadSound(BattleScreen.drumShortSound);
        this.drumLongSfx = loadSound(BattleScreen.drumLongSound);
        this.drumMediumSfx = loadSound(BattleScreen.drumMediumSound);
        this.bubbleFieldSfx = loadSound(BattleScreen.bubbleFieldSound);
        coinSfx = loadSound(BattleScreen.coinSound);
        // The drums go in first. victorySfx, clickEffect, pauseButtonSfx and coinSfx are
        // loaded but never added to sounds.
        sounds.add(drumLongSfx);
        sounds.add(drumMediumSfx);
        sounds.add(drumShortSfx);
        sounds.add(skillReadySfx);
        sounds.add(skillUpgradeSfx);
        sounds.add(explosionSfx);
        sounds.add(explosionReverseSfx);
        sounds.add(bossExplosionSfx);
        sounds.add(bossExplosionReverseSfx);
        sounds.add(bossAppearanceSfx);
        sounds.add(appearanceExplosionSfx);
        sounds.add(impactSfx);
        sounds.add(laserSfx);
        sounds.add(timeStopSfx);
        sounds.add(doubleShotSfx);
        sounds.add(envelopingShotSfx);
        sounds.add(fireworkSfx);
        sounds.add(fireworkExplosionSfx);
        sounds.add(lightningSfx);
        sounds.add(bubbleFieldSfx);
        // The screen starts on the silence track. The intro track is loaded and rewound, but music
        // does not point to it.
        this.musicTrack = loadMusic(BattleScreen.silenceMusicFile);
        this.introTrack = loadMusic(BattleScreen.introMusicFile);
        this.introTrack.setPosition(0.0F);
        music = musicTrack;
        // Only the silent track's player is set here, at three quarters of musicVolume; a null
        // player is skipped.
        float volume = BattleScreen.musicVolume * 0.75F;
        MediaPlayer player = musicTrack.player;
        if (player != null) {
            player.setVolume(volume, volume);
        }
        // When the silent track ends, SignalPacket moves music to the intro track and plays it.
        music.listener = new SignalPacket(1, this);
        loopStart = 4.128F;
        loopEnd = 87.144F;
        // Star scroll speed per unit of sprite scale, and the 1-in-85 chance of each spawn attempt
        // in update.
        GameSprite.speedScale = 120.0F;
        GameSprite.spawnDivisor = 85;
        // downVector is shared by all instances, so its values are written again here.
        BattleScreen.downVector[0] = 0.0F;
        BattleScreen.downVector[1] = -1F;
        // Replaying the same world as last time switches to hard mode
        BattleScreen.hardMode = BattleScreen.lastSelectedLevel == world;
        // Recorded after the comparison, so the next screen compares against this world.
        BattleScreen.lastSelectedLevel = world;
        // Intro beat length: 4 seconds in hard mode, 2 otherwise. Both timers start equal, so the
        // first drum plays after one full beat.
        this.introTimer = introDuration = ((BattleScreen.hardMode) ? 4F : 2F);
        // Builds currentStage for this world; currentWorld is assigned only after it returns.
        initStage(world, presets);
        BattleScreen.currentWorld = world;
        // Read by the slot dials in drawFrame.
        tileSize = 100F / this.atlas.data.getHeight();

        // Starts in play, which also asks the UI thread to keep the display on.
        setState(1);
        // Camera fade starts at 0; update raises it by 2 per second, so the screen fades in over
        // half a second.
        GameRenderer.camera.fade = 0.0F;
        // The third argument is 0/0, which is NaN. Every comparison against NaN is false. A new
        // PoolPoint is built from the centre's coordinates rather than passing
        // constellationCentre itself.
        this.transitionOrb = Spark.obtainAt(new PoolPoint(BattleScene.constellationCentre.x, BattleScene.constellationCentre.y), 1700F, (0.0F / 0.0F));
        // Taken out of activePool straight after it is obtained, so that list no longer holds this
        // orb.
        DrawObject.activePool.remove(this.transitionOrb);
        // The backdrop gets new arrays of four for its tints and glows, which update fills in
        // during the intro.
        this.backdrop = new BodyState(BattleScene.constellationCentre.x, BattleScene.constellationCentre.y, new float[4], new float[4], 350F, -1F, 2.5F);
        // Dust objects for pre-filling the pool; they are obtained and then moved from activePool
        // to freePool.
        ArrayList dustList = new ArrayList();
        // Pre-allocate pooled objects so they are not created during play
        for(int slot = 4; slot >= 0; slot--)
            if(BattleHand.bossSlots[slot] == 1)
            {
                // 140 markers are made for each slot whose id is 1; they share one position object
                // because only their pool membership matters here.
                PoolPoint pos = new PoolPoint();
                ArrayList markers = new ArrayList();
                for(int count = 139; count >= 0; count--)
                    markers.add(Marker.obtain(pos, 0F, 0F, 0F, 0F, 0F, 0F));

                // The markers are taken out of activePool and added to freePool so that later
                // obtains can reuse them instead of allocating.
                DrawObject.activePool.removeAll(markers);
                DrawObject.freePool.addAll(markers);
            }

        // 70 dust objects are pre-made for every world in the same way.
        for(int count = 69; count >= 0; count--)
            dustList.add(Dust.obtainAt(0F, 0F, 0F, 0F));
        DrawObject.activePool.removeAll(dustList);
        DrawObject.freePool.addAll(dustList);

        // Lays out for the 800 by 1422 world that every coordinate in this class uses.
        resize(800, 1422);
        // Seeds tiltZ from the raw third input value until the first update replaces it.
        GameRenderer.tiltZ = axisSigns[1] * CoreHelper.input.values[2];
        // Clears any bonus countdown left from an earlier game-over panel.
        BattleHand.bonusTimer = 0.0F;
    }

    static
    {
        // Colour tables are filled here rather than at declaration because they need loops and
        // Color.HSVToColor.
        hueColors = new float[200][3];
        miscBuffer = new float[80];
        countdownLabels = new String[] {
                "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11",
                "12", "13", "14", "15"
        };
        hueSegments = 24;
        pulseColors = new float[24][3];
        // Only the hue slot is rewritten each pass; saturation and value stay at 100.
        float hueHsv[] = {
                0.0F, 100F, 100F
        };
        // Index 199 down to 0 gives hues 358.2 down to 0 in 1.8-degree steps.
        for(int hueIndex = 199; hueIndex >= 0; hueIndex--)
        {
            hueHsv[0] = hueIndex * 1.8F;
            int rgb = Color.HSVToColor(hueHsv);
            hueColors[hueIndex][0] = (float)Color.red(rgb) / 255F;
            hueColors[hueIndex][1] = (float)Color.blue(rgb) / 255F;
            hueColors[hueIndex][2] = (float)Color.green(rgb) / 255F;
        }

        float segmentHsv[] = {
                0F, 100F, 100F
        };
        // 360 / 24 = 15 degrees between segments, so segment 6 is hue 90.
        for(int segment = BattleScreen.hueSegments - 1; segment >= 0; segment--)
        {
            segmentHsv[0] = (360F / BattleScreen.hueSegments) * segment;
            int rgb = Color.HSVToColor(segmentHsv);
            BattleScreen.pulseColors[segment][0] = (float)Color.red(rgb) / 255F;
            BattleScreen.pulseColors[segment][1] = (float)Color.blue(rgb) / 255F;
            BattleScreen.pulseColors[segment][2] = (float)Color.green(rgb) / 255F;
        }

        fadingObjects = new ArrayList();
        collectedIndices = new ArrayList();
        // The preferences object is cast to SharedPreferences, so App.adHelper must hold one when
        // this class loads. Defaults are 1 for both volumes and 0 for sensitivity.
        BattleScreen.effectsVolume = ((SharedPreferences)App.adHelper.preferences).getFloat("SFXVolume", 1F);
        BattleScreen.musicVolume = ((SharedPreferences)App.adHelper.preferences).getFloat("MusicVolume", 1F);
        BattleScreen.sensitivity = ((SharedPreferences)App.adHelper.preferences).getFloat("sensitivity", 0.0F);
        // Per-process defaults: normal mode, no previous world, and no offer allowed yet.
        BattleScreen.hardMode = false;
        BattleScreen.lastSelectedLevel = -1;
        BattleScreen.shakeOffsetX = 0.0F;
        BattleScreen.secondsSinceRewardedAd = 0.0F;
        BattleScreen.allowOverflow = false;
    }


    // Battle screen: touch handling for the play, pause and result states, background sprite
    // spawning, state changes and weapon spawning.
    @Override
    public final boolean isRunning() {
        // Steps the screen by state: 3 leaves for BossLoadScreen, 1 pauses, and any other state, 2
        // and 4 included, goes back to play. It returns false in every branch.
        int state = screenState;
        if (state == 3) {
            // Leaving: assets are unloaded and the stage frame buffer disposed before currentStage
            // is nulled, since the buffer is reached through it. The star pool is static, so it is
            // cleared to drop this screen's sprites.
            AssetLoader gameHost = resources;
            gameHost.unloadAll();
            FrameBuffer buffer = currentStage.frameBuffer;
            if (buffer != null) {
                buffer.dispose();
            }
            currentStage = null;
            GameSprite.pool.clear();
            resetSounds();
            App.instance.setScreen(new BossLoadScreen(gameHost));
        } else if (state == 1) {
            setState(2);
        } else {
            setState(1);
        }
        return false;
    }

    @Override
    public final void onSceneTransition(Pointer pointer, Pointer other, boolean inTransition, boolean touchDown) {
        // Handles one pointer event. When inTransition and touchDown are both false it is treated
        // as a tap: the player's pending drag offset is zeroed and the current panel's buttons are
        // tested. Otherwise, in play the finger steers the ship, and on the pause panel the three
        // sliders follow it.
        float touchX = pointer.x;
        // flip y into world coordinates
        float touchY = 1422.0F - pointer.y;
        if (!inTransition && !touchDown) {
            // Zeroing origin drops any movement the ship has not yet taken from earlier drags.
            PoolPoint origin = currentStage.player.origin;
            origin.x = 0.0F;
            origin.y = 0.0F;
            // LevelUtil.kind maps screenState to the panel being shown; 0 is play, where only the
            // pause button responds.
            int kind = LevelUtil.kind(screenState);
            if (kind != 0) {
                // Icon buttons are circles of radius iconRadius, 100, around each icon centre.
                float threshold = iconRadius;
                AssetLoader gameHost = resources;
                if (kind != 1) {
                    if (kind != 2) {
                        if (kind == 3) {
                            // Game-over panel: the middle icon restarts, the right icon leaves,
                            // then the offer button and the store areas are tested.
                            if (Geometry.distanceXY(touchX, touchY, middleIconX, iconRowY) < threshold) {
                                resetGame();
                                return;
                            }
                            if (Geometry.distanceXY(touchX, touchY, rightIconX, iconRowY) < threshold) {
                                // Same leaving sequence as isRunning, with resetSounds run before
                                // currentStage is nulled.
                                gameHost.unloadAll();
                                FrameBuffer buffer = currentStage.frameBuffer;
                                if (buffer != null) {
                                    buffer.dispose();
                                }
                                resetSounds();
                                currentStage = null;
                                GameSprite.pool.clear();
                                App.instance.setScreen(new BossLoadScreen(gameHost));
                                return;
                            }
                            // The bonus button is tested only when secondsSinceRewardedAd is above 60;
                            // otherwise the touch falls through to the store-link checks.
                            if (secondsSinceRewardedAd > 60.0F) {
                                // Bonus button bounds: 400 wide and 100 high around (500, 1110),
                                // so x between 300 and 700 and y between 1060 and 1160, edges
                                // excluded.
                                float halfWidth = bonusButtonWidth / 2.0F;
                                float bonusCenterX = bonusButtonX;
                                if (bonusCenterX - halfWidth < touchX && touchX < halfWidth + bonusCenterX) {
                                    float halfHeight = panelHeight / 2.0F;
                                    float bonusCenterY = buttonRowY;
                                    if (bonusCenterY - halfHeight < touchY && touchY < halfHeight + bonusCenterY) {
                                        // Without a loaded offer the touch is swallowed. With one,
                                        // the flag is cleared first so a second tap cannot start
                                        // it again, and the request runs on the UI thread.
                                        AdManager helper = gameHost.host;
                                        if (!helper.rewardedLoaded) {
                                            return;
                                        }
                                        helper.rewardedLoaded = false;
                                        AdLoadTask task = new AdLoadTask(helper, 3);
                                        helper.activity.runOnUiThread(task);
                                        return;
                                    }
                                }
                            }
                            // The store page opens for a touch inside the 600 by 180 panel whose
                            // corner is (100, 845), or inside the more-games button centred on
                            // (400, 850); any other touch is ignored.
                            if (!Geometry.pointInRect(touchX, touchY, 100.0F, 845.0F, 600.0F, 180.0F)) {
                                float adWidth = this.rewardWidth;
                                float adHeight = this.rewardHeight;
                                if (!Geometry.pointInRect(touchX, touchY, 400.0F - adWidth / 2.0F, rewardY - adHeight / 2.0F, adWidth, adHeight)) {
                                    return;
                                }
                            }
                            // Opens a store page through an ACTION_VIEW intent started from the
                            // launcher activity.
                            AndroidLauncher.instance.startActivity(new Intent("android.intent.action.VIEW",
                                    Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio")));
                            return;
                        }
                    } else {
                        // Result panel: only the exit icon and, while the rate prompt is showing,
                        // its button respond.
                        if (Geometry.distanceXY(touchX, touchY, rightIconX, iconRowY) < threshold) {
                            gameHost.unloadAll();
                            FrameBuffer buffer = currentStage.frameBuffer;
                            if (buffer != null) {
                                buffer.dispose();
                            }
                            resetSounds();
                            currentStage = null;
                            GameSprite.pool.clear();
                            App.instance.setScreen(new BossLoadScreen(gameHost));
                            return;
                        }
                        // The rate button is live under the same condition drawFrame uses to show
                        // the prompt; setting reviewRequests to 2 hides it from then on.
                        if (BattleHand.reviewRequests != 2 && BattleHand.bossSlots[0] != 0) {
                            float btnW = this.rateButtonWidth;
                            float btnX = rateButtonX - btnW / 2.0F;
                            float btnH = this.rateButtonHeight;
                            if (Geometry.pointInRect(touchX, touchY, btnX, rateButtonY - btnH / 2.0F, btnW, btnH)) {
                                BattleHand.reviewRequests = 2;
                                AndroidLauncher.instance.startActivity(new Intent("android.intent.action.VIEW",
                                        Uri.parse("https://play.google.com/store/apps/details?id=com.example.spacebosses")));
                            }
                        }
                    }
                } else {
                    // Pause panel: the left icon resumes with the click sound, the middle one
                    // restarts, the right one leaves.
                    if (Geometry.distanceXY(touchX, touchY, leftIconX, iconRowY) < threshold) {
                        setState(1);
                        clickEffect.play(effectsVolume, 0.5F);
                        return;
                    }
                    if (Geometry.distanceXY(touchX, touchY, middleIconX, iconRowY) < threshold) {
                        resetGame();
                        return;
                    }
                    if (Geometry.distanceXY(touchX, touchY, rightIconX, iconRowY) < threshold) {
                        gameHost.unloadAll();
                        FrameBuffer buffer = currentStage.frameBuffer;
                        if (buffer != null) {
                            buffer.dispose();
                        }
                        resetSounds();
                        currentStage = null;
                        GameSprite.pool.clear();
                        App.instance.setScreen(new BossLoadScreen(gameHost));
                        return;
                    }
                    // Calibrate button, 500 by 80 from (150, 1097). It lifts the left-bound cap
                    // for later clamped calls, takes a reading with clampCamera(false) and shows
                    // the result for five seconds.
                    if (Geometry.pointInRect(touchX, touchY, 150.0F, 1097.0F, 500.0F, 80.0F)) {
                        allowOverflow = true;
                        this.calibrated = clampCamera(false);
                        blinkTimer = 5.0F;
                        return;
                    }
                    if (Geometry.pointInRect(touchX, touchY, 150.0F, 1012.0F, 500.0F, 80.0F)) {
                        // Sensitivity follows touchX across 380..640, the span of the slider
                        // track, so x 510 gives 0.5.
                        sensitivity = Geometry.clampedLerp(380.0F, 640.0F, 0.0F, 1.0F, touchX);
                        return;
                    }
                }
            } else if (Geometry.pointInRect(touchX, touchY, 675.0F, 0.0F, 125.0F, 125.0F)) {
                setState(2);
                pauseButtonSfx.setVolume(effectsVolume);
            }
            return;
        }
        // Touch down or movement. In play it drives the ship; on the pause panel it drags the
        // sliders, and the music and sounds sliders respond only here.
        int kind = LevelUtil.kind(screenState);
        if (kind != 0) {
            if (kind == 1) {
                if (Geometry.pointInRect(touchX, touchY, 150.0F, 1012.0F, 500.0F, 80.0F)) {
                    sensitivity = Geometry.clampedLerp(380.0F, 640.0F, 0.0F, 1.0F, touchX);
                    return;
                }
                // Music slider: the player volume is set at once so the change is heard while
                // paused.
                if (Geometry.pointInRect(touchX, touchY, 150.0F, 797.0F, 500.0F, 80.0F)) {
                    float volume = Geometry.clampedLerp(380.0F, 640.0F, 0.0F, 1.0F, touchX);
                    musicVolume = volume;
                    MediaPlayer player = music.player;
                    if (player != null) {
                        player.setVolume(volume, volume);
                    }
                    return;
                }
                // Sounds slider; the new value is used by the next effect played.
                if (Geometry.pointInRect(touchX, touchY, 150.0F, 877.0F, 500.0F, 80.0F)) {
                    effectsVolume = Geometry.clampedLerp(380.0F, 640.0F, 0.0F, 1.0F, touchX);
                    return;
                }
            }
        } else {
            PoolPoint anchor = this.anchor;
            // Touch down records the anchor. Later moves add the finger's movement since the
            // anchor to the player origin and move the anchor along; the ship takes it next frame.
            if (touchDown) {
                anchor.x = touchX;
                anchor.y = touchY;
            } else {
                PoolPoint origin = currentStage.player.origin;
                origin.x += touchX - anchor.x;
                origin.y += touchY - anchor.y;
                anchor.x = touchX;
                anchor.y = touchY;
            }
        }
    }

    /**
     * Adds one background star, reusing a pooled GameSprite when there is one. speedX holds the
     * random scale, speedY the alpha mapped from that scale, and width the scroll speed, scale
     * times speedScale. With spreadY the star appears anywhere on screen; otherwise it starts half
     * a sprite below y = 0.
     */
    public final void spawnStar(boolean spreadY) {
        Random random = BattleScene.random;
        if (random.nextInt(25) == 0) {
            GameSprite.spriteIdList.isEmpty();
        }
        // Scale is drawn uniformly between GameSprite.minScale and maxScale.
        float scale = Geometry.clampedLerp(0.0F, 1.0F, GameSprite.minScale, GameSprite.maxScale, random.nextFloat());
        ArrayList pool = GameSprite.pool;
        GameSprite item;
        // Stars are taken from the front of the shared pool; a new GameSprite is made only when
        // the pool is empty.
        if (!pool.isEmpty()) {
            item = (GameSprite) pool.get(0);
            pool.remove(0);
            item.getClass();
        } else {
            item = new GameSprite();
        }
        item.speedX = scale;
        float min = GameSprite.minScale;
        // Alpha grows with scale: minScale maps to minScale and maxScale to 1, so larger stars are
        // brighter.
        item.speedY = Geometry.clampedLerp(min, GameSprite.maxScale, min, 1.0F, scale);
        item.width = scale * GameSprite.speedScale;
        backgroundStars.add(item);
        PoolPoint pos = item.sprite;
        TextureRegion[] regions = cloudRegions;
        // x spans the screen width plus the sprite's scaled width, shifted by half the region
        // width; for scale 0.5 and the 256-pixel region that is 128 to 1055.
        int offsetX = random.nextInt((int) (regions[0].regionWidth * item.speedX + 800.0F));
        TextureRegion region = regions[0];
        pos.x = region.regionWidth / 2 + offsetX;
        if (spreadY) {
            PoolPoint sp = item.sprite;
            int offsetY = random.nextInt((int) (region.regionHeight * item.speedX + 1422.0F));
            sp.y = regions[0].regionHeight / 2 + offsetY;
        } else {
            // Starts just past y = 0, so the star enters from that edge as update increases its y.
            item.sprite.y = -region.regionHeight / 2;
        }
    }

    /**
     * screenState is assigned first, so the check on screenState below sees the new state.
     * States 2 and 4 pause every sound in sounds and lay out their buttons. State 3 places the
     * single result button. All other states resume sounds and clear blinkTimer.
     */
    public final void setState(int state) {
        screenState = state;
        ArrayList soundList = this.sounds;
        if (state != 2 && state != 4) {
            if (state == 3) {
                // Only the volume is set here; the victory sound is not started by this method.
                float volume = effectsVolume * 0.7F;
                victorySfx.setVolume(volume);
                // The result phase is advanced only when the win brings neither a new skill nor an
                // upgrade.
                if (!newSkill && !skillUpgraded) {
                    resultPhase = 3;
                    skillSoundPlayed = true;
                }
                // The result panel has one button, the exit icon, moved to (400, 1100).
                rightIconX = 400.0F;
                iconRowY = 1100.0F;
            } else {
                // Returning to play resumes each effect sound and hides any calibrate notice.
                for (int i = 0; i < soundList.size(); i++) {
                    ((Sound) soundList.get(i)).player.autoResume();
                }
                blinkTimer = 0.0F;
            }
        } else {
            for (int i = 0; i < soundList.size(); i++) {
                ((Sound) soundList.get(i)).player.autoPause();
            }
            // Pause shows three icons at x 150, 400 and 650; game over shows two at 275 and 525,
            // with no resume icon.
            if (screenState == 2) {
                middleIconX = 400.0F;
                rightIconX = 650.0F;
                iconRowY = 556.0F;
            } else {
                middleIconX = 275.0F;
                rightIconX = 525.0F;
                iconRowY = 556.0F;
            }
        }
        boolean keepOn = screenState == 1;
        // KeepScreenOnTask runs on the UI thread and gets true only for play.
        AndroidLauncher.instance.runOnUiThread(new KeepScreenOnTask(keepOn));
    }

    /**
     * Creates the projectiles of one weapon type at (x, y) and adds them to list. velocityX and
     * velocityY give the direction, and lifeSpan goes to DrawObject.scaleDuration to stretch
     * durations. Types 1, 4 and 6 first look for a reusable object of their class in
     * DrawObject.freePool, scanning from the end, and add it to activePool. Types 2 and 3 read
     * currentStage, and type 7 uses it only when present.
     */
    public final void spawnWeapon(ArrayList list, byte weaponType, float x, float y, float velocityX, float velocityY, short lifeSpan) {
        Sound sfx = this.fireworkSfx;
        Body nearest = null;
        Object found = null;
        int idx = 0;
        switch (weaponType) {
            case 0:
                {
                    // Main gun: one dust shot at speed 1500; update fires this type every 0.13
                    // seconds.
                    list.add(Dust.obtainFull(x, y, 1500.0F, velocityX, velocityY, 1, 10.0F, 15.0F));
                    break;
                }
            case 1:
                {
                    // The volume is set before the factor drops, so shots go out at 1, 0.9, 0.8
                    // and so on, settling near 0.5.
                    sfx.setVolume(effectsVolume * accelScale);
                    float accel = accelScale;
                    if (accel > 0.5F) {
                        accelScale = accel - 0.1F;
                    }
                    ArrayList freePool = DrawObject.freePool;
                    int i = freePool.size() - 1;
                    DrawObject drawable;
                    while (true) {
                        if (i < 0) {
                            drawable = null;
                            break;
                        }
                        drawable = (DrawObject) freePool.get(i);
                        if (drawable instanceof Jumper) {
                            break;
                        }
                        i--;
                    }
                    // A new Jumper needs its own Actor body; a pooled one keeps its body and is
                    // only repositioned below.
                    if (drawable == null) {
                        drawable = new Jumper();
                        PoolPoint start = new PoolPoint(0.0F, 0.0F);
                        drawable.body = new Actor(start, 0.0F);
                    } else {
                        freePool.remove(drawable);
                    }
                    DrawObject jumper = drawable;
                    // An object of type 2 makes onHitEvent play the firework explosion sound.
                    jumper.setTransform(0.0F, velocityX, velocityY);
                    jumper.type = 2;
                    jumper.duration = DrawObject.scaleDuration(70.0F, lifeSpan);
                    jumper.maxRadius = 20.0F;
                    PoolPoint pos = jumper.body.position;
                    pos.x = x;
                    pos.y = y;
                    jumper.speed = 1500.0F;
                    jumper.stopped = false;
                    DrawObject.activePool.add(drawable);
                    list.add(jumper);
                    break;
                }
            case 2:
                {
                    // The blast is created at (x, y) and then moved to the boss's orbit centre, so
                    // it goes off on the boss wherever the ship is.
                    sfx.play(effectsVolume * 0.25F, 0.5F);
                    DrawObject blast = Explosion.obtain(x, y, 600.0F, 90.0F, 15.0F, lifeSpan);
                    PoolPoint center = currentStage.orbit.position;
                    blast.setPosition(center.x, center.y);
                    list.add(blast);
                    break;
                }
            case 3:
                {
                    // Strict < keeps the first of several equally near targets. With an empty
                    // target list nothing is added and no sound plays.
                    float best = Float.POSITIVE_INFINITY;
                    if (!currentStage.bullets.isEmpty()) {
                        float hitVolume = effectsVolume * 0.6F;
                        lightningSfx.play(hitVolume, 1.5F);
                        ArrayList bullets = currentStage.bullets;
                        TextureRegion bg = this.fillRegion;
                        float[] fill = Vessel.fillColor;
                        float[] stroke = Vessel.strokeColor;
                        for (; idx < bullets.size(); idx++) {
                            float dist = Geometry.distanceXY(((Body) bullets.get(idx)).position.x, ((Body) bullets.get(idx)).position.y, x, y);
                            if (dist < best) {
                                nearest = (Body) bullets.get(idx);
                                found = nearest;
                                best = dist;
                            }
                        }
                        // The trail runs from the spawn point to the nearest target's position.
                        PoolPoint target = nearest.position;
                        list.add(Trail.obtain(x, y, target.x, target.y, bg, fill, stroke, lifeSpan));
                    }
                    break;
                }
            case 4:
                {
                    // Bubble field: a pooled PathShape is reused when one is free; a new one gets
                    // endY 80, a point list and an Actor body.
                    ArrayList freePool = DrawObject.freePool;
                    for (int i = freePool.size() - 1; i >= 0; i--) {
                        DrawObject drawable = (DrawObject) freePool.get(i);
                        if (drawable instanceof PathShape) {
                            found = drawable;
                            break;
                        }
                    }
                    if (found == null) {
                        PathShape path = new PathShape();
                        found = path;
                        path.endY = 80.0F;
                        path.points = new ArrayList();
                        PoolPoint start = new PoolPoint(0.0F, 0.0F);
                        path.body = new Actor(start, 0.0F);
                    } else {
                        freePool.remove(found);
                    }
                    DrawObject.activePool.add(found);
                    PathShape path = (PathShape) found;
                    path.setTransform(0.0F, velocityX, velocityY);
                    path.type = 14;
                    Body body = path.body;
                    PoolPoint pos = body.position;
                    pos.x = x;
                    pos.y = y;
                    ((Actor) body).radius = 0.0F;
                    path.startX = screenDiagonal;
                    path.startY = 900.0F;
                    path.endX = 0.5F;
                    ArrayList rays = path.points;
                    // The points are rebuilt on each call: four rings of 20, 40, 60 and 80 dust at
                    // radii 250, 500, 750 and 1000, spaced 18, 9, 6 and 4.5 degrees, 200 in all.
                    rays.clear();
                    for (int i = 0; i < 20.0F; i++) {
                        double angle = 6.283185307179586 / 20.0F * i;
                        rays.add(Dust.obtainWithLife((float) (Math.cos(angle) * 250.0 + x), (float) (Math.sin(angle) * 250.0 + y), 10.0F,
                                0.0F, 90.0F, DrawObject.scaleDuration(8.4F, lifeSpan)));
                        Dust dust = (Dust) rays.get(rays.size() - 1);
                        ((Dust) EnumMappings.getFromEnd(1, rays)).startScale = 0.75F;
                        dust.fadeRate = 0.75F;
                    }
                    for (int i = 0; i < 40.0F; i++) {
                        double angle = 6.283185307179586 / 40.0F * i;
                        rays.add(Dust.obtainWithLife((float) (Math.cos(angle) * 500.0 + x), (float) (Math.sin(angle) * 500.0 + y), 10.0F,
                                0.0F, 90.0F, DrawObject.scaleDuration(8.4F, lifeSpan)));
                        Dust dust = (Dust) rays.get(rays.size() - 1);
                        ((Dust) EnumMappings.getFromEnd(1, rays)).startScale = 0.75F;
                        dust.fadeRate = 0.75F;
                    }
                    for (int i = 0; i < 60.0F; i++) {
                        double angle = 6.283185307179586 / 60.0F * i;
                        rays.add(Dust.obtainWithLife((float) (Math.cos(angle) * 750.0 + x), (float) (Math.sin(angle) * 750.0 + y), 10.0F,
                                0.0F, 90.0F, DrawObject.scaleDuration(8.4F, lifeSpan)));
                        Dust dust = (Dust) rays.get(rays.size() - 1);
                        ((Dust) EnumMappings.getFromEnd(1, rays)).startScale = 0.75F;
                        dust.fadeRate = 0.75F;
                    }
                    // idx is still 0 here, because only the lightning case advances it and one
                    // case runs per call.
                    for (; idx < 80.0F; idx++) {
                        double angle = 6.283185307179586 / 80.0F * idx;
                        rays.add(Dust.obtainWithLife((float) (Math.cos(angle) * 1000.0 + x), (float) (Math.sin(angle) * 1000.0 + y), 10.0F,
                                0.0F, 90.0F, DrawObject.scaleDuration(8.4F, lifeSpan)));
                        Dust dust = (Dust) rays.get(rays.size() - 1);
                        ((Dust) EnumMappings.getFromEnd(1, rays)).startScale = 0.75F;
                        dust.fadeRate = 0.75F;
                    }
                    list.add(path);
                    bubbleFieldSfx.setVolume(effectsVolume);
                    break;
                }
            case 5:
                {
                    // Each double shot lowers the volume factor by 0.05; once it is 0 or less the
                    // volume is left as it was.
                    float charge = laserCharge;
                    if (charge > 0.0F) {
                        float vol = effectsVolume * charge;
                        doubleShotSfx.setVolume(vol);
                        laserCharge -= 0.05F;
                    }
                    // Two shots 90 apart, at x - 45 and x + 45, both 5 below y.
                    float leftX = x - 45.0F;
                    float topY = y - 5.0F;
                    list.add(Dust.obtainFull(leftX, topY, 1500.0F, velocityX, velocityY, 4, DrawObject.scaleDuration(2.0F, lifeSpan), 20.0F));
                    list.add(Dust.obtainFull(45.0F + x, topY, 1500.0F, velocityX, velocityY, 4, DrawObject.scaleDuration(2.0F, lifeSpan), 20.0F));
                    // Setting globalScale to 1 lights the two muzzle glows drawn at x ± 45; update
                    // lowers it by dt, so they fade over one second.
                    Dust.globalScale = 1.0F;
                    break;
                }
            case 6:
                {
                    laserSfx.setVolume(effectsVolume);
                    ArrayList freePool = DrawObject.freePool;
                    for (int i = freePool.size() - 1; i >= 0; i--) {
                        DrawObject drawable = (DrawObject) freePool.get(i);
                        if (drawable instanceof Bouncer) {
                            ((Bouncer) drawable).getClass();
                            found = drawable;
                            break;
                        }
                    }
                    // A new Bouncer gets a Probe body of radius 10, which the code below widens to
                    // 20.
                    if (found == null) {
                        Bouncer bouncer = new Bouncer();
                        found = bouncer;
                        PoolPoint start = new PoolPoint(0.0F, 0.0F);
                        PoolPoint tail = new PoolPoint(0.0F, 0.0F);
                        // A new Bouncer gets a Probe body. Head and tail are both reset to the
                        // spawn point below, so a reused chain starts collapsed.
                        Probe chain = new Probe(start);
                        chain.tip = tail;
                        chain.radius = 10.0F;
                        bouncer.body = chain;
                    } else {
                        freePool.remove(found);
                    }
                    Bouncer bouncer = (Bouncer) found;
                    bouncer.setTransform(0.0F, velocityX, velocityY);
                    bouncer.type = 3;
                    // Infinite cooldown and stopped = true; stopped objects of this type make no
                    // sound in onHitEvent.
                    bouncer.duration = DrawObject.scaleDuration(15.0F, lifeSpan);
                    bouncer.cooldown = Float.POSITIVE_INFINITY;
                    Body body = bouncer.body;
                    PoolPoint pos = body.position;
                    pos.x = x;
                    pos.y = y;
                    Probe chain = (Probe) body;
                    PoolPoint tip = chain.tip;
                    tip.x = x;
                    tip.y = y;
                    chain.radius = 20.0F;
                    bouncer.maxRadius = 12.5F;
                    bouncer.stopped = true;
                    DrawObject.activePool.add(found);
                    // Inserted at the front of the list rather than appended.
                    list.add(0, bouncer);
                    break;
                }
            case 7:
                {
                    // Only the volume of the time-stop sound is set here.
                    timeStopSfx.setVolume(effectsVolume);
                    // freezeTimer is set even when no stage exists. The buffer drop and colour
                    // reset apply only while currentStage is present.
                    freezeTimer = DrawObject.scaleDuration(2.0F, lifeSpan);
                    BattleScene scene = currentStage;
                    if (scene != null) {
                        scene.frameBuffer = null;
                        float[] color = internalColor;
                        color[0] = 1.0F;
                        color[1] = 1.0F;
                        color[2] = 1.0F;
                        float[] hueA = hueColorA;
                        hueA[0] = 1.0F;
                        hueA[1] = 1.0F;
                        hueA[2] = 1.0F;
                        float[] hueB = hueColorB;
                        hueB[0] = 1.0F;
                        hueB[1] = 1.0F;
                        hueB[2] = 1.0F;
                        float[] hueC = hueColorC;
                        hueC[0] = 1.0F;
                        hueC[1] = 1.0F;
                        hueC[2] = 1.0F;
                    }
                    break;
                }
            case 8:
                {
                    // The volume is set from the factor before it drops, as with the firework.
                    float vol = effectsVolume * burstCharge;
                    envelopingShotSfx.setVolume(vol);
                    float charge = burstCharge;
                    if (charge > 0.5F) {
                        burstCharge = charge - 0.1F;
                    }
                    // 24 dust shots fanned 15 degrees apart, a full circle, each at speed 750.
                    for (int i = 0; i < 24; i++) {
                        list.add(Dust.obtainWithLife(x, y, 15.0F, 750.0F, (float) Math.toDegrees(i * 0.2617993877991494),
                                DrawObject.scaleDuration(17.5F, lifeSpan)));
                    }
                    break;
                }
            case 9:
                {
                    // A single Spark at (x, y) moving along the given direction.
                    list.add(Spark.obtain(x, y, 0.0F, velocityX, velocityY, lifeSpan));
                    break;
                }
            // Unknown types add nothing.
            default:
                break;
        }
    }

  /**
   * Draw order matters here. The HUD rings, bonus bar and slot dials go first, then their text,
   * and then the full-screen dim and menu panels paint over them. screenState 3 skips the rings
   * and slot dials. Any value other than 1 adds the dim overlay and a panel.
   */
  public final void drawFrame(float delta) {
    // Panel size, colours, atlas and tile size are cached for the many draw calls below.
    float panelW = panelWidth;
    float panelH = panelHeight;
    float[] fillColor = GameRenderer.blueColor;
    Texture atlasTex = atlas;
    float[] chargeColor = GameRenderer.ringColor;
    float rowY = buttonRowY;
    float[] borderColor = GameRenderer.whiteColor;
    float texSize = tileSize;
    GameRenderer.useBatch(GameRenderer.defaultBatch);
    // Ring colour by lives: 1 red, 2 magenta, 3 violet. Other counts leave ringColor as it was.
    switch (currentStage.player.lives) {
      case 1:
        GameRenderer.setRgb(chargeColor, 1.0F, 0.0F, 0.0F);
        break;
      case 2:
        GameRenderer.setRgb(chargeColor, 1.0F, 0.0F, 0.75F);
        break;
      case 3:
        GameRenderer.setRgb(chargeColor, 0.5F, 0.0F, 1.0F);
        break;
    }
    if (screenState != 3) {
      // This can only lower weaponHudAlpha, to the player's distance from the segment between the
      // two button positions mapped from 50..150 onto 0..1. Nothing in this method raises it again.
      weaponHudAlpha = Math.min(
          weaponHudAlpha,
          Geometry.clampedLerp(
              50.0F,
              150.0F,
              0.0F,
              1.0F,
              Geometry.pointSegmentDistance(currentStage.player.position, weaponHudStart, weaponHudEnd)
          )
      );
      // The unlock bar and coin icon appear only when slot 0 holds a weapon.
      if (BattleHand.bossSlots[0] != 0) {
        GameRenderer.batch.setColor(0.5F, 0.0F, 1.0F, weaponHudAlpha);
        // Bar width scales with Vessel.unlockProgress: 131.25 gives the full 375 units and 65.625 gives half.
        GameRenderer.drawRegionSized(
            fillRegion,
            388.25003F,
            1374.0F,
            Vessel.unlockProgress * 375.0F / 131.25F,
            18.0F
        );
        GameRenderer.batch.setColor(1.0F, 1.0F, 1.0F, weaponHudAlpha);
        GameRenderer.drawRegionScaledCentered(coinIcon, 575.0F, 1383.0F, 0.765F, 0.765F);
      }

      // Same one-way clamp as weaponHudAlpha, using the distance to healthPos mapped from 59..118
      // onto 0..1.
      livesAlpha =
          livesAlpha > Geometry.clampedLerp(59.0F, 118.0F, 0.0F, 1.0F, Geometry.distanceBetween(currentStage.player.position, healthPos))
              ? Geometry.clampedLerp(59.0F, 118.0F, 0.0F, 1.0F, Geometry.distanceBetween(currentStage.player.position, healthPos))
              : livesAlpha;
      // The rings use the cube, square and plain value of livesAlpha as alpha, so the outer
      // rings fade first. At 0.5 they get 0.125, 0.25 and 0.5.
      if (currentStage.player.lives > 2) {
        GameRenderer.batch.setColor(
            chargeColor[0],
            chargeColor[1],
            chargeColor[2],
            livesAlpha * livesAlpha * livesAlpha
        );
        // Coloured and black discs of radius 59, 51, 43, 35 and 26 alternate, giving one, two or
        // three coloured rings by lives left.
        GameRenderer.drawRegionScaled(circleRegion, 70.0F, 1347.0F, 59.0F);
      }

      if (currentStage.player.lives > 1) {
        GameRenderer.batch.setColor(
            0.0F,
            0.0F,
            0.0F,
            livesAlpha * livesAlpha
        );
        GameRenderer.drawRegionScaled(circleRegion, 70.0F, 1347.0F, 51.0F);
        GameRenderer.batch.setColor(
            chargeColor[0],
            chargeColor[1],
            chargeColor[2],
            livesAlpha * livesAlpha
        );
        GameRenderer.drawRegionScaled(circleRegion, 70.0F, 1347.0F, 43.0F);
      }

      if (currentStage.player.lives > 0) {
        GameRenderer.batch.setColor(0.0F, 0.0F, 0.0F, livesAlpha);
        GameRenderer.drawRegionScaled(circleRegion, 70.0F, 1347.0F, 35.0F);
        GameRenderer.batch.setColor(
            chargeColor[0],
            chargeColor[1],
            chargeColor[2],
            livesAlpha
        );
        GameRenderer.drawRegionScaled(circleRegion, 70.0F, 1347.0F, 26.0F);
      }
    }

    // The boss bar shows only during BATTLE while the boss still has health and the stage is not
    // finished.
    if (currentStage.health > 0.0F
        && !currentStage.finished
        && currentStage.phase == GameMode.BATTLE) {
      GameRenderer.batch.setColor(
          GameRenderer.internalColor[0],
          GameRenderer.internalColor[1],
          GameRenderer.internalColor[2],
          bossBarAlpha * bossBarAlpha
      );
      // Width is proportional to the boss's remaining health: full health gives 440 units and
      // half gives 220.
      GameRenderer.drawRegionSized(
          fillRegion,
          20.9F,
          19.800001F,
          currentStage.health * 440.0F / currentStage.maxHealth,
          40.7F
      );
      GameRenderer.batch.setColor(0.8F, 0.8F, 0.8F, bossBarAlpha);
      // The frame is barRegion drawn at scale 1.1 and turned 90 degrees.
      GameRenderer.drawRegionRotatedAt(
          barRegion,
          barRegion.g / 2.0F * 1.1F + 10.0F,
          barRegion.b() / 2.0F * 1.1F + 10.0F,
          1.1F,
          90.0F
      );
    }

    if (screenState != 3) {
      // One dial per occupied slot, with left edges at 425, 500, 575, 650 and 725.
      for (int battleSlot = 0; battleSlot < 5; battleSlot++) {
        short[] slots = BattleHand.bossSlots;
        if (slots[battleSlot] != 0) {
          float slotLeftX = battleSlot * 75 + 425;
          slotWidth = 75.0F;
          float slotCenterX = 37.5F + slotLeftX;
          Wave wave = currentStage.player.segments[battleSlot];
          // The sweep comes from weight / baseWeight: a full delay is 360 degrees and half is 180,
          // offset by 90 degrees.
          float battleAngle = (float) Math.toRadians(wave.weight * 360.0F / wave.baseWeight + 90.0F);
          double orbitRadius = 37.5F;
          double angleRad = battleAngle;
          float orbitX = (float) (Math.cos(angleRad) * orbitRadius);
          float orbitY = (float) (orbitRadius * Math.sin(angleRad));
          float targetX = (float) (50.0 * Math.cos(angleRad));
          float targetY = (float) (Math.sin(angleRad) * 50.0);
          // quadrant counts whole quarter turns in the sweep: a fraction of 0.3 gives 1, 0.8 gives
          // 3.
          int quadrant = (int) ((angleRad - 1.5707963267948966) / 1.5707963267948966);
          // The slot id picks a 100-pixel cell: id % 10 is the column and id / 10 the row, so id
          // 12 is column 2, row 1.
          tileU = (float) (slots[battleSlot] % 10 * 100) / atlasTex.texture.getWidth();
          tileV = (float) (slots[battleSlot] / 10 * 100) / atlasTex.texture.getWidth();
          // miscBuffer is shared, so each dial overwrites the previous one.
          float[] vertices = miscBuffer;

          // every quad starts collapsed on the slot centre; the swept part is filled in below
          for (int index = 0; index < 4; index++) {
            // Vertex 0 of each quad is the dial centre; the other three come from fillQuadVertices
            // and the tip code below.
            int base = index * 20;
            float half = slotWidth / 2.0F;
            vertices[base] = half + slotLeftX;
            // 140 minus half the width: for the 75-wide dial that is 102.5, the same centre y the
            // tip code adds orbitY to.
            vertices[base + 1] = 1422.0F - half + -1282.0F;
            float halfTile = texSize * 0.5F;
            vertices[base + 3] = halfTile + tileU;
            vertices[base + 4] = halfTile + tileV;
          }

          // cases fall through on purpose
          switch (quadrant) {
            case 0:
              fillQuadVertices(slotWidth, slotLeftX, 7, 45);
              fillQuadVertices(slotWidth, slotLeftX, 6, 50);
              fillQuadVertices(slotWidth, slotLeftX, 5, 55);
            case 1:
              fillQuadVertices(slotWidth, slotLeftX, 5, 25);
              fillQuadVertices(slotWidth, slotLeftX, 4, 30);
              fillQuadVertices(slotWidth, slotLeftX, 3, 35);
            case 2:
              fillQuadVertices(slotWidth, slotLeftX, 3, 5);
              fillQuadVertices(slotWidth, slotLeftX, 2, 10);
              fillQuadVertices(slotWidth, slotLeftX, 1, 15);
              break;
          }

          // The first pass draws the first 4 - quadrant quads, the last of them cut at the tip
          // point; quadrant 3 draws a single quad.
          int extraVertices = 4 - quadrant;
          switch (quadrant) {
            case 0: {
              // The tip lies on the dial circle of radius 37.5, and its texture point on the
              // 50-unit circle mapped into the cell.
              vertices[65] = orbitX + slotCenterX;
              float tipY = vertices[66] = orbitY + 102.5F;
              float rowU = tileU;
              vertices[68] = (targetX + 50.0F) / 100.0F * texSize + rowU;
              float tipV = vertices[69] = (1.0F - (targetY + 50.0F) / 100.0F) * texSize + tileV;
              vertices[70] = slotLeftX;
              vertices[71] = tipY;
              vertices[73] = rowU;
              vertices[74] = tipV;
              fillQuadVertices(slotWidth, slotLeftX, 7, 75);
              break;
            }
            case 1: {
              float tipX = vertices[45] = orbitX + slotCenterX;
              vertices[46] = orbitY + 102.5F;
              float tipU = vertices[48] = (targetX + 50.0F) / 100.0F * texSize + tileU;
              float rowV = tileV;
              vertices[49] = (1.0F - (targetY + 50.0F) / 100.0F) * texSize + rowV;
              vertices[50] = tipX;
              float width = slotWidth;
              vertices[51] = 1422.0F - width + -1282.0F;
              vertices[53] = tipU;
              vertices[54] = rowV + texSize;
              fillQuadVertices(width, slotLeftX, 5, 55);
              break;
            }
            case 2: {
              vertices[25] = orbitX + slotCenterX;
              float tipY = vertices[26] = orbitY + 102.5F;
              float rowU = tileU;
              vertices[28] = (targetX + 50.0F) / 100.0F * texSize + rowU;
              float tipV = vertices[29] = (1.0F - (targetY + 50.0F) / 100.0F) * texSize + tileV;
              vertices[30] = 75.0F + slotLeftX;
              vertices[31] = tipY;
              vertices[33] = rowU + texSize;
              vertices[34] = tipV;
              fillQuadVertices(slotWidth, slotLeftX, 3, 35);
              break;
            }
            case 3: {
              float tipX = vertices[5] = orbitX + slotCenterX;
              vertices[6] = orbitY + 102.5F;
              float tipU = vertices[8] = (targetX + 50.0F) / 100.0F * texSize + tileU;
              float rowV = tileV;
              vertices[9] = (1.0F - (targetY + 50.0F) / 100.0F) * texSize + rowV;
              vertices[10] = tipX;
              vertices[11] = 140.0F;
              vertices[13] = tipU;
              vertices[14] = rowV;
              fillQuadVertices(slotWidth, slotLeftX, 1, 15);
              break;
            }
          }

          // Each pass draws the buffer twice: first white with u moved back by id * 0.048828125
          // and v raised by 0.4394521, then violet after the shifts are undone. The undo loop must
          // match the shift exactly, since the next pass reuses the same coordinates.
          if (extraVertices > 0) {
            for (int vertex = vertices.length - 5; vertex >= 0; vertex -= 5) {
              vertices[vertex + 2] = com.badlogic.gdx.graphics.Color.toFloatBits(1.0F, 1.0F, 1.0F, weaponHudAlpha);
              vertices[vertex + 3] -= BattleHand.bossSlots[battleSlot] * 0.048828125F;
              vertices[vertex + 4] += 0.4394521F;
            }

            int count = extraVertices * 20;
            GameRenderer.batch.i(atlasTex, vertices, count);

            for (int vertex = vertices.length - 5; vertex >= 0; vertex -= 5) {
              vertices[vertex + 2] = com.badlogic.gdx.graphics.Color.toFloatBits(0.5F, 0.0F, 1.0F, weaponHudAlpha);
              vertices[vertex + 3] += BattleHand.bossSlots[battleSlot] * 0.048828125F;
              vertices[vertex + 4] -= 0.4394521F;
            }

            GameRenderer.batch.i(atlasTex, vertices, count);
          }

          // cases fall through on purpose
          switch (quadrant) {
            case 3:
              fillQuadVertices(slotWidth, slotLeftX, 5, 45);
              fillQuadVertices(slotWidth, slotLeftX, 4, 50);
              fillQuadVertices(slotWidth, slotLeftX, 3, 55);
            case 2:
              fillQuadVertices(slotWidth, slotLeftX, 7, 25);
              fillQuadVertices(slotWidth, slotLeftX, 6, 30);
              fillQuadVertices(slotWidth, slotLeftX, 5, 35);
            case 1:
              fillQuadVertices(slotWidth, slotLeftX, 1, 5);
              fillQuadVertices(slotWidth, slotLeftX, 8, 10);
              fillQuadVertices(slotWidth, slotLeftX, 7, 15);
              break;
          }

          // The second pass draws quadrant + 1 quads from the start of the buffer, black then
          // white, with the same coordinate shift and undo.
          int shadowVertices = quadrant + 1;
          switch (quadrant) {
            case 0: {
              fillQuadVertices(slotWidth, slotLeftX, 1, 5);
              float tipX = vertices[15] = orbitX + slotCenterX;
              vertices[16] = orbitY + 102.5F;
              float tipU = vertices[18] = (targetX + 50.0F) / 100.0F * texSize + tileU;
              float rowV = tileV;
              vertices[19] = (1.0F - (targetY + 50.0F) / 100.0F) * texSize + rowV;
              vertices[10] = tipX;
              vertices[11] = 140.0F;
              vertices[13] = tipU;
              vertices[14] = rowV;
              break;
            }
            case 1: {
              fillQuadVertices(slotWidth, slotLeftX, 7, 25);
              vertices[35] = orbitX + slotCenterX;
              float tipY = vertices[36] = orbitY + 102.5F;
              float rowU = tileU;
              vertices[38] = (targetX + 50.0F) / 100.0F * texSize + rowU;
              float tipV = vertices[39] = (1.0F - (targetY + 50.0F) / 100.0F) * texSize + tileV;
              vertices[30] = slotLeftX;
              vertices[31] = tipY;
              vertices[33] = rowU;
              vertices[34] = tipV;
              break;
            }
            case 2: {
              fillQuadVertices(slotWidth, slotLeftX, 5, 45);
              float tipX = vertices[55] = orbitX + slotCenterX;
              vertices[56] = orbitY + 102.5F;
              float tipU = vertices[58] = (targetX + 50.0F) / 100.0F * texSize + tileU;
              float rowV = tileV;
              vertices[59] = (1.0F - (targetY + 50.0F) / 100.0F) * texSize + rowV;
              vertices[50] = tipX;
              vertices[51] = 1422.0F - slotWidth + -1282.0F;
              vertices[53] = tipU;
              vertices[54] = rowV + texSize;
              break;
            }
            case 3: {
              fillQuadVertices(slotWidth, slotLeftX, 3, 65);
              vertices[75] = orbitX + slotCenterX;
              float tipY = vertices[76] = orbitY + 102.5F;
              float rowU = tileU;
              vertices[78] = (targetX + 50.0F) / 100.0F * texSize + rowU;
              float tipV = vertices[79] = (1.0F - (targetY + 50.0F) / 100.0F) * texSize + tileV;
              vertices[70] = slotLeftX + 75.0F;
              vertices[71] = tipY;
              vertices[73] = rowU + texSize;
              vertices[74] = tipV;
              break;
            }
          }

          if (shadowVertices > 0) {
            for (int vertex = vertices.length - 5; vertex >= 0; vertex -= 5) {
              vertices[vertex + 2] = com.badlogic.gdx.graphics.Color.toFloatBits(0.0F, 0.0F, 0.0F, weaponHudAlpha);
              vertices[vertex + 3] -= BattleHand.bossSlots[battleSlot] * 0.048828125F;
              vertices[vertex + 4] += 0.4394521F;
            }

            int count = shadowVertices * 20;
            GameRenderer.batch.i(atlasTex, vertices, count);

            for (int vertex = vertices.length - 5; vertex >= 0; vertex -= 5) {
              vertices[vertex + 2] = com.badlogic.gdx.graphics.Color.toFloatBits(1.0F, 1.0F, 1.0F, weaponHudAlpha);
              vertices[vertex + 3] += BattleHand.bossSlots[battleSlot] * 0.048828125F;
              vertices[vertex + 4] -= 0.4394521F;
            }

            GameRenderer.batch.i(atlasTex, vertices, count);
          }
        }
      }
    }

    // Lives number in the ring centre, fading with livesAlpha.
    if (currentStage.player.lives > 0 && screenState != 3) {
      setFontColors(0.0F, 0.0F, 0.0F, livesAlpha, 1.0F, 1.0F, livesAlpha);
      setFontScale(0.5F);
      drawStackedText(countdownLabels[currentStage.player.lives], 70.0F, 1347.0F);
    }

    setFontScale(0.45F);
    setFontColors(0.0F, 0.0F, 0.0F, bossBarAlpha, 1.0F, 1.0F, bossBarAlpha);
    if (currentStage.health > 0.0F
        && !currentStage.finished
        && currentStage.phase == GameMode.BATTLE) {
      drawStackedText(
          BattleScene.constellationNames[currentWorld],
          barRegion.g / 2.0F * 1.1F + 10.0F,
          barRegion.b() / 2.0F * 1.1F + 10.0F
      );
    }

    // While the player is hidden, a disarmed notice covers the weapon HUD.
    if (currentStage.player.hidden) {
      GameRenderer.useBatch(GameRenderer.defaultBatch);
      GameRenderer.batch.setColor(0.0F, 0.0F, 0.0F, weaponHudAlpha * 0.5F);
      GameRenderer.drawCapsule(boxRegion, fillRegion, 612.0F, 1319.5F, 375.0F, 75.0F, 37.5F, true);
      setFontColors(0.0F, 0.0F, 0.0F, weaponHudAlpha, 1.0F, 1.0F, weaponHudAlpha);
      drawStackedText(disarmedLabel, 612.0F, 1319.5F);
    }

    GameRenderer.useBatch(GameRenderer.defaultBatch);
    // The pauseButtonAlpha highlight at iconPos appears only while screenState is 1.
    if (screenState == 1) {
      GameRenderer.batch.setColor(1.0F, 1.0F, 1.0F, pauseButtonAlpha);
      GameRenderer.drawRegionSized(lightRegion, iconPos.x, iconPos.y, 75.0F, 75.0F);
    }

    GameRenderer.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
    // Any state other than play dims the whole 800 by 1422 area and draws the panel chosen by
    // LevelUtil.ordinal(screenState).
    if (screenState != 1) {
      GameRenderer.batch.setColor(0.0F, 0.0F, 0.0F, 0.5F);
      GameRenderer.drawRegionSized(fillRegion, 0.0F, 0.0F, 800.0F, 1422.0F);
      setFontScale(0.8125F);
      setFontColors(1.0F, 1.0F, 1.0F, 1.0F, 0.5F, 0.0F, 1.0F);
      float[] accent = GameRenderer.violetColor;
      switch (LevelUtil.ordinal(screenState)) {
        // The panel with the pause title, three icons, the calibrate button and the sensitivity,
        // music and sounds sliders.
        case 1: {
          GameRenderer.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
          GameRenderer.drawCapsule(boxRegion, fillRegion, 400.0F, 340.0F, panelWidth, panelHeight, 65.0F, false);
          GameRenderer.batch.setColor(fillColor[0], fillColor[1], fillColor[2], 1.0F);
          GameRenderer.drawCapsule(boxRegion, fillRegion, 400.0F, 340.0F, panelW - 10.0F, panelH - 10.0F, 60.0F, false);
          GameRenderer.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
          GameRenderer.drawRegionScaled(dotIcon, leftIconX, iconRowY, iconRadius);
          GameRenderer.drawRegionScaled(dotIcon, middleIconX, iconRowY, iconRadius);
          GameRenderer.drawRegionScaled(dotIcon, rightIconX, iconRowY, iconRadius);
          GameRenderer.batch.setColor(accent[0], accent[1], accent[2], 1.0F);
          GameRenderer.drawRegionScaled(dotIcon, leftIconX, iconRowY, iconRadius - 7.5F);
          GameRenderer.drawRegionScaled(dotIcon, middleIconX, iconRowY, iconRadius - 7.5F);
          GameRenderer.drawRegionScaled(dotIcon, rightIconX, iconRowY, iconRadius - 7.5F);
          GameRenderer.batch.setColor(
              EnumMappings.scaleAndOffset(1.0F, accent[0], 0.75F, accent[0]),
              EnumMappings.scaleAndOffset(1.0F, accent[1], 0.75F, accent[1]),
              EnumMappings.scaleAndOffset(1.0F, accent[2], 0.75F, accent[2]),
              1.0F
          );
          GameRenderer.drawRegionScaled(dotIcon, leftIconX, iconRowY, iconRadius - 15.0F);
          GameRenderer.drawRegionScaled(dotIcon, middleIconX, iconRowY, iconRadius - 15.0F);
          GameRenderer.drawRegionScaled(dotIcon, rightIconX, iconRowY, iconRadius - 15.0F);
          GameRenderer.batch.setColor(0.0F, 0.0F, 0.0F, 1.0F);
          GameRenderer.drawRegionScaled(leftIcon, leftIconX + 15.0F, iconRowY, iconRadius - 30.0F);
          GameRenderer.drawRegionScaled(middleIcon, middleIconX, iconRowY, iconRadius - 30.0F);
          GameRenderer.drawRegionScaled(rightIcon, rightIconX, iconRowY, iconRadius - 30.0F);
          GameRenderer.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
          // Calibrate button face: white outline, fill, then a three-layer accent capsule.
          GameRenderer.drawCapsule(boxRegion, fillRegion, 400.0F, 1097.0F, 700.0F, 180.0F, 90.0F, false);
          GameRenderer.batch.setColor(fillColor[0], fillColor[1], fillColor[2], 1.0F);
          GameRenderer.drawCapsule(boxRegion, fillRegion, 400.0F, 1097.0F, 690.0F, 170.0F, 85.0F, false);
          GameRenderer.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
          GameRenderer.drawCapsule(boxRegion, fillRegion, 400.0F, 1137.0F, 600.0F, 75.0F, 40.0F, false);
          GameRenderer.batch.setColor(accent[0], accent[1], accent[2], 1.0F);
          GameRenderer.drawCapsule(boxRegion, fillRegion, 400.0F, 1137.0F, 590.0F, 65.0F, 36.0F, false);
          GameRenderer.batch.setColor(
              EnumMappings.scaleAndOffset(1.0F, accent[0], 0.75F, accent[0]),
              EnumMappings.scaleAndOffset(1.0F, accent[1], 0.75F, accent[1]),
              EnumMappings.scaleAndOffset(1.0F, accent[2], 0.75F, accent[2]),
              1.0F
          );
          GameRenderer.drawCapsule(boxRegion, fillRegion, 400.0F, 1137.0F, 580.0F, 55.0F, 32.0F, false);
          // The notice panel here and its text further down both depend on blinkTimer > 0. Keep
          // the two checks paired.
          if (blinkTimer > 0.0F) {
            GameRenderer.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
            GameRenderer.drawCapsule(boxRegion, fillRegion, 400.0F, 1225.0F, 750.0F, 80.0F, 80.0F, false);
            GameRenderer.batch.setColor(fillColor[0], fillColor[1], fillColor[2], 1.0F);
            GameRenderer.drawCapsule(boxRegion, fillRegion, 400.0F, 1225.0F, 740.0F, 70.0F, 75.0F, false);
          }

          GameRenderer.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
          GameRenderer.drawCapsule(boxRegion, fillRegion, 400.0F, 887.0F, 620.0F, 160.0F, 80.0F, false);
          GameRenderer.batch.setColor(fillColor[0], fillColor[1], fillColor[2], 1.0F);
          GameRenderer.drawCapsule(boxRegion, fillRegion, 400.0F, 887.0F, 610.0F, 150.0F, 75.0F, false);
          GameRenderer.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
          // Slider tracks are 260 wide centred on x 510, so they span 380..640, the same span the
          // touch code maps to 0..1.
          GameRenderer.drawCapsule(boxRegion, fillRegion, 510.0F, 1052.0F, 260.0F, 15.0F, 8.0F, false);
          GameRenderer.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
          // Knob x is sensitivity mapped back onto the track: 0.5 puts it at 510.
          GameRenderer.drawRegionScaled(dotIcon, Geometry.clampedLerp(0.0F, 1.0F, 380.0F, 640.0F, sensitivity), 1052.0F, 30.0F);
          GameRenderer.batch.setColor(accent[0], accent[1], accent[2], 1.0F);
          GameRenderer.drawRegionScaled(dotIcon, Geometry.clampedLerp(0.0F, 1.0F, 380.0F, 640.0F, sensitivity), 1052.0F, 25.0F);
          GameRenderer.batch.setColor(
              EnumMappings.scaleAndOffset(1.0F, accent[0], 0.75F, accent[0]),
              EnumMappings.scaleAndOffset(1.0F, accent[1], 0.75F, accent[1]),
              EnumMappings.scaleAndOffset(1.0F, accent[2], 0.75F, accent[2]),
              1.0F
          );
          GameRenderer.drawRegionScaled(dotIcon, Geometry.clampedLerp(0.0F, 1.0F, 380.0F, 640.0F, sensitivity), 1052.0F, 20.0F);
          GameRenderer.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
          GameRenderer.drawCapsule(boxRegion, fillRegion, 510.0F, 847.0F, 260.0F, 15.0F, 8.0F, false);
          GameRenderer.drawCapsule(boxRegion, fillRegion, 510.0F, 927.0F, 260.0F, 15.0F, 8.0F, false);
          GameRenderer.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
          GameRenderer.drawRegionScaled(dotIcon, Geometry.clampedLerp(0.0F, 1.0F, 380.0F, 640.0F, musicVolume), 847.0F, 30.0F);
          GameRenderer.drawRegionScaled(dotIcon, Geometry.clampedLerp(0.0F, 1.0F, 380.0F, 640.0F, effectsVolume), 927.0F, 30.0F);
          GameRenderer.batch.setColor(accent[0], accent[1], accent[2], 1.0F);
          GameRenderer.drawRegionScaled(dotIcon, Geometry.clampedLerp(0.0F, 1.0F, 380.0F, 640.0F, musicVolume), 847.0F, 25.0F);
          GameRenderer.drawRegionScaled(dotIcon, Geometry.clampedLerp(0.0F, 1.0F, 380.0F, 640.0F, effectsVolume), 927.0F, 25.0F);
          GameRenderer.batch.setColor(
              EnumMappings.scaleAndOffset(1.0F, accent[0], 0.75F, accent[0]),
              EnumMappings.scaleAndOffset(1.0F, accent[1], 0.75F, accent[1]),
              EnumMappings.scaleAndOffset(1.0F, accent[2], 0.75F, accent[2]),
              1.0F
          );
          GameRenderer.drawRegionScaled(dotIcon, Geometry.clampedLerp(0.0F, 1.0F, 380.0F, 640.0F, musicVolume), 847.0F, 20.0F);
          GameRenderer.drawRegionScaled(dotIcon, Geometry.clampedLerp(0.0F, 1.0F, 380.0F, 640.0F, effectsVolume), 927.0F, 20.0F);
          GameRenderer.batch.setColor(com.badlogic.gdx.graphics.Color.WHITE);
          setFontScale(0.9F);
          drawStackedText(pauseLabel, 400.0F, 340.0F);
          setFontScale(0.5F);
          drawStackedText(sensitivityLabel, 230.0F, 1052.0F);
          drawStackedText(musicKey, 230.0F, 847.0F);
          drawStackedText(soundsKey, 230.0F, 927.0F);
          if (blinkTimer > 0.0F) {
            setFontScale(0.4F);
            if (calibrated) {
              drawStackedText(calibrateSuccessLabel, 400.0F, 1225.0F);
            } else {
              drawStackedText(calibrateFailureLabel, 400.0F, 1225.0F);
            }
          }

          setFontColors(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 1.0F);
          setFontScale(0.45F);
          drawStackedText(calibrateLabel, 400.0F, 1137.0F);
          break;
        }
        case 2: {
          // result phases build on each other; cases fall through on purpose
          switch (LevelUtil.ordinal(resultPhase)) {
            // The deepest case adds the exit icon and the rate prompt, then falls into the skill
            // panel and the victory header below.
            case 2:
              GameRenderer.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
              GameRenderer.drawRegionScaled(dotIcon, rightIconX, iconRowY, iconRadius);
              GameRenderer.batch.setColor(accent[0], accent[1], accent[2], 1.0F);
              GameRenderer.drawRegionScaled(dotIcon, rightIconX, iconRowY, iconRadius - 7.5F);
              GameRenderer.batch.setColor(
                  EnumMappings.scaleAndOffset(1.0F, accent[0], 0.75F, accent[0]),
                  EnumMappings.scaleAndOffset(1.0F, accent[1], 0.75F, accent[1]),
                  EnumMappings.scaleAndOffset(1.0F, accent[2], 0.75F, accent[2]),
                  1.0F
              );
              GameRenderer.drawRegionScaled(dotIcon, rightIconX, iconRowY, iconRadius - 15.0F);
              GameRenderer.batch.setColor(0.0F, 0.0F, 0.0F, 1.0F);
              GameRenderer.drawRegionScaled(rightIcon, rightIconX, iconRowY, iconRadius - 30.0F);
              // Same condition the touch code uses for the rate button.
              if (BattleHand.bossSlots[0] != 0 && BattleHand.reviewRequests != 2) {
                GameRenderer.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                GameRenderer.drawCapsule(boxRegion, fillRegion, 400.0F, ratePanelY, 750.0F, 160.0F, 250.0F, false);
                GameRenderer.batch.setColor(0.125F, 0.0F, 0.25F, 1.0F);
                GameRenderer.drawCapsule(boxRegion, fillRegion, 400.0F, ratePanelY, 740.0F, 150.0F, 250.0F, true);
                setFontScale(0.5F);
                setFontColors(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 1.0F);
                drawStackedText(rateText1, 300.0F, ratePanelY - 45.0F);
                drawStackedText(rateText2, 300.0F, ratePanelY - 5.0F);
                drawStackedText(rateText3, 300.0F, ratePanelY + 35.0F);
                GameRenderer.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
                GameRenderer.drawCapsule(
                    boxRegion,
                    fillRegion,
                    rateButtonX,
                    rateButtonY,
                    rateButtonWidth,
                    rateButtonHeight,
                    rateButtonHeight / 2.0F,
                    false
                );
                GameRenderer.batch.setColor(accent[0], accent[1], accent[2], 1.0F);
                GameRenderer.drawCapsule(
                    boxRegion,
                    fillRegion,
                    rateButtonX,
                    rateButtonY,
                    rateButtonWidth - 10.0F,
                    rateButtonHeight - 10.0F,
                    rateButtonHeight / 2.0F,
                    false
                );
                GameRenderer.batch.setColor(
                    EnumMappings.scaleAndOffset(1.0F, accent[0], 0.75F, accent[0]),
                    EnumMappings.scaleAndOffset(1.0F, accent[1], 0.75F, accent[1]),
                    EnumMappings.scaleAndOffset(1.0F, accent[2], 0.75F, accent[2]),
                    1.0F
                );
                GameRenderer.drawCapsule(
                    boxRegion,
                    fillRegion,
                    rateButtonX,
                    rateButtonY,
                    rateButtonWidth - 20.0F,
                    rateButtonHeight - 20.0F,
                    rateButtonHeight / 2.0F,
                    true
                );
                setFontScale(0.5F);
                setFontColors(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 1.0F);
                drawStackedText(rateButtonLabel, rateButtonX, rateButtonY);
              }
            // Skill panel: icon, earned pieces, and once the flash is over the skill name, power
            // multiplier and news label.
            case 1: {
              GameRenderer.useBatch(GameRenderer.defaultBatch);
              GameRenderer.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
              GameRenderer.drawCapsule(boxRegion, fillRegion, 400.0F, skillPanelY, 750.0F, 150.0F, 150.0F, false);
              GameRenderer.batch.setColor(fillColor[0], fillColor[1], fillColor[2], 1.0F);
              GameRenderer.drawCapsule(boxRegion, fillRegion, 400.0F, skillPanelY, 740.0F, 140.0F, 140.0F, true);
              GameRenderer.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
              GameRenderer.drawRegionScaled(dotIcon, 100.0F, skillPanelY, 50.0F);
              GameRenderer.batch.setColor(fillColor[0], fillColor[1], fillColor[2], 1.0F);
              GameRenderer.drawRegionScaled(dotIcon, 100.0F, skillPanelY, 45.0F);
              GameRenderer.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
              GameRenderer.drawRegionScaled(arrowRegion, 100.0F, skillPanelY, 45.0F);
              GameRenderer.batch.setColor(com.badlogic.gdx.graphics.Color.WHITE);
              // skillSoundPlayed latches after the first play, so the sound fires once. Nothing in
              // this method clears the latch.
              if (!newSkill || flashTimer <= 0.0F) {
                if (!skillSoundPlayed) {
                  skillUpgradeSfx.play(effectsVolume);
                  skillSoundPlayed = true;
                }

                // Pieces sit in five columns 120 apart from x 200; collected ones get a beam
                // behind them faded by flashTimer.
                for (int i = 0; i < 5; i++) {
                  for (int j = 0; j < BattleHand.bossPieceCounts[currentWorld][i]; j++) {
                    if (collectedIndices.contains(i * 3 + j)) {
                      GameRenderer.batch.setColor(1.0F, 1.0F, 1.0F, flashTimer);
                      float pieceX = i * 120 + 200 - circleRegion.b() * 0.2F;
                      GameRenderer.drawRegionScaled(beamRegion, circleRegion.g * j * 0.2F + pieceX, 40.0F + skillPanelY, 25.0F);
                    }

                    GameRenderer.batch.setColor(com.badlogic.gdx.graphics.Color.WHITE);
                    float pieceX = i * 120 + 200 - circleRegion.b() * 0.2F;
                    GameRenderer.drawRegionScaledCentered(circleRegion, circleRegion.g * j * 0.2F + pieceX, 40.0F + skillPanelY, 0.2F, 0.2F);
                  }
                }
              }

              if (flashTimer <= 0.0F) {
                GameRenderer.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
                float labelY = 85.0F + skillPanelY;
                GameRenderer.drawCapsule(boxRegion, fillRegion, 635.0F, labelY, 300.0F, 50.0F, 50.0F, false);
                GameRenderer.batch.setColor(fillColor[0], fillColor[1], fillColor[2], 1.0F);
                GameRenderer.drawCapsule(boxRegion, fillRegion, 635.0F, labelY, 290.0F, 40.0F, 45.0F, true);
              }

              if (newSkill && flashTimer > 0.0F) {
                if (!skillSoundPlayed) {
                  skillUpgradeSfx.play(effectsVolume);
                  skillSoundPlayed = true;
                }

                // difficulty must be at least 1. A difficulty of 0 would index -1 and throw
                // ArrayIndexOutOfBoundsException.
                float[] rankColor = GameRenderer.effectColors[GameRenderer.difficulty - 1];
                GameRenderer.batch.setColor(rankColor[0], rankColor[1], rankColor[2], flashTimer);
                GameRenderer.drawRegionScaled(beamRegion, 100.0F, skillPanelY, 120.0F);
              }

              if (flashTimer <= 0.0F && (newSkill || skillUpgraded)) {
                GameRenderer.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
                float noticeY = skillPanelY - 100.0F;
                GameRenderer.drawCapsule(boxRegion, fillRegion, 200.0F, noticeY, 370.0F, 70.0F, 60.0F, false);
                GameRenderer.batch.setColor(fillColor[0], fillColor[1], fillColor[2], 1.0F);
                GameRenderer.drawCapsule(boxRegion, fillRegion, 200.0F, noticeY, 360.0F, 60.0F, 55.0F, true);
              }

              // flashTimer runs down by the frame delta and stops at 0; it is lowered here, so it
              // counts only while this panel is drawn.
              float flash = flashTimer;
              if (flash > 0.0F && (flashTimer = flash - delta) < 0.0F) {
                flashTimer = 0.0F;
              }

              setFontColors(1.0F, 1.0F, 1.0F, 1.0F, 0.5F, 0.0F, 1.0F);
              if (flashTimer <= 0.0F) {
                setFontScale(0.8125F);
                // skillNames and bossTotals are indexed with currentWorld + 1, while
                // BattleScene.constellationNames uses currentWorld. The two kinds of table are
                // offset by one.
                drawFixedText(BattleHand.skillNames[currentWorld + 1], skillPanelY - 20.0F);
                setFontScale(0.5F);
                float labelY = skillPanelY + 85.0F;
                drawStackedText(BattleHand.powerLabel, 590.0F, labelY);
                setFontColors(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 1.0F);
                // bossTotals for the world must be at least 1, since the label index is one less.
                drawStackedText(BattleHand.multiplierLabels[BattleHand.bossTotals[currentWorld + 1] - 1], 710.0F, labelY);
                setFontColors(1.0F, 1.0F, 1.0F, 1.0F, 0.5F, 0.0F, 1.0F);
                setFontScale(0.6F);
                if (newSkill) {
                  drawStackedText(newSkillLabel, 200.0F, skillPanelY - 100.0F);
                } else if (skillUpgraded) {
                  drawStackedText(upgradeLabel, 200.0F, skillPanelY - 100.0F);
                }
              }
            }
            // Victory header: constellation name, victory title, boss name and difficulty label,
            // with a life slot filled for each life left.
            case 0: {
              GameRenderer.useBatch(GameRenderer.defaultBatch);
              GameRenderer.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
              GameRenderer.drawCapsule(boxRegion, fillRegion, 400.0F, 330.0F, 750.0F, 270.0F, 150.0F, false);
              GameRenderer.batch.setColor(fillColor[0], fillColor[1], fillColor[2], 1.0F);
              GameRenderer.drawCapsule(boxRegion, fillRegion, 400.0F, 330.0F, 730.0F, 250.0F, 150.0F, true);
              GameRenderer.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
              GameRenderer.drawCapsule(boxRegion, fillRegion, 400.0F, 350.0F, 370.0F, 12.0F, 6.0F, false);
              GameRenderer.drawCapsule(boxRegion, fillRegion, 400.0F, 570.0F, 610.0F, 160.0F, 100.0F, false);
              float[][] rankColors = GameRenderer.effectColors;
              // difficulty is used 1-based here too. Both lookups need it at least 1.
              float[] rankColor = rankColors[GameRenderer.difficulty - 1];
              GameRenderer.batch.setColor(rankColor[0] * 0.25F, rankColor[1] * 0.25F, rankColor[2] * 0.25F, 1.0F);
              GameRenderer.batch.setColor(fillColor[0], fillColor[1], fillColor[2], 1.0F);
              GameRenderer.drawCapsule(boxRegion, fillRegion, 400.0F, 570.0F, 595.0F, 145.0F, 100.0F, true);
              GameRenderer.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
              GameRenderer.drawCapsule(boxRegion, fillRegion, 400.0F, 150.0F, 510.0F, 150.0F, 100.0F, false);
              float[] rankColorAgain = rankColors[GameRenderer.difficulty - 1];
              GameRenderer.batch.setColor(rankColorAgain[0] * 0.25F, rankColorAgain[1] * 0.25F, rankColorAgain[2] * 0.25F, 1.0F);
              GameRenderer.batch.setColor(fillColor[0], fillColor[1], fillColor[2], 1.0F);
              GameRenderer.drawCapsule(boxRegion, fillRegion, 400.0F, 150.0F, 490.0F, 130.0F, 100.0F, true);
              GameRenderer.batch.setColor(com.badlogic.gdx.graphics.Color.WHITE);

              // Filled circles for lives left, black ones for lives lost.
              for (int charge = 0; charge < 3; charge++) {
                GameRenderer.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
                float startX = circleRegion.b() + 370 - circleRegion.b() * 0.7F;
                GameRenderer.drawRegionScaledCentered(circleRegion, circleRegion.b() * charge * 0.7F + startX, 570.0F, 0.7F, 0.7F);
                if (charge < currentStage.player.lives) {
                  GameRenderer.batch.setColor(0.5F, 0.0F, 1.0F, 1.0F);
                  GameRenderer.batch.setColor(0.75F, 0.5F, 1.0F, 1.0F);
                  float outerStartX = circleRegion.b() + 370 - circleRegion.b() * 0.7F;
                  GameRenderer.drawRegionScaledCentered(circleRegion, circleRegion.b() * charge * 0.7F + outerStartX, 570.0F, 0.5F, 0.5F);
                  GameRenderer.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                  GameRenderer.batch.setColor(0.5F, 0.0F, 1.0F, 1.0F);
                  float innerStartX = circleRegion.b() + 370 - circleRegion.b() * 0.7F;
                  GameRenderer.drawRegionScaledCentered(circleRegion, circleRegion.b() * charge * 0.7F + innerStartX, 570.0F, 0.3F, 0.3F);
                } else {
                  GameRenderer.batch.setColor(0.0F, 0.0F, 0.0F, 1.0F);
                  float emptyStartX = circleRegion.b() + 370 - circleRegion.b() * 0.7F;
                  GameRenderer.drawRegionScaledCentered(circleRegion, circleRegion.b() * charge * 0.7F + emptyStartX, 570.0F, 0.55F, 0.55F);
                }
              }

              setFontScale(1.0F);
              GlyphLayout layout = GameRenderer.glyphLayout;
              String[] names = BattleScene.constellationNames;
              layout.setText(resources.fontLarge, names[currentWorld]);
              // A name 550 or more wide at scale 1 is drawn at 0.95.
              if (!(layout.width < 550.0F)) {
                setFontScale(0.95F);
              }

              setFontColors(1.0F, 1.0F, 1.0F, 1.0F, 0.5F, 0.0F, 1.0F);
              drawStackedText(names[currentWorld], 400.0F, 280.0F);
              setFontScale(1.0F);
              drawStackedText(victoryLabel, 400.0F, 150.0F);
              setFontScale(0.8125F);
              drawStackedText(BattleScene.bossKeys[currentWorld], 400.0F, 395.0F);
              drawStackedText(BattleHand.phaseLabels[GameRenderer.difficulty - 1], 240.0F, 572.0F);
            }
          }

          // Every 2 seconds resultPhase steps from 1 to 2, then to 3, and stays at 3. phaseTimer
          // restarts at 2 each time.
          if ((phaseTimer -= delta) <= 0.0F) {
            phaseTimer = 2.0F;
            if (resultPhase == 1) {
              resultPhase = 2;
            } else {
              resultPhase = 3;
            }
          }
          break;
        }
        // Game-over panel: restart and exit icons, then either the offer buttons or the fading
        // reward text, and the more-games button.
        case 3: {
          GameRenderer.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
          GameRenderer.drawCapsule(boxRegion, fillRegion, 400.0F, 340.0F, panelWidth, panelHeight, 65.0F, false);
          GameRenderer.batch.setColor(fillColor[0], fillColor[1], fillColor[2], 1.0F);
          GameRenderer.drawCapsule(boxRegion, fillRegion, 400.0F, 340.0F, panelW - 10.0F, panelH - 10.0F, 60.0F, false);
          GameRenderer.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
          GameRenderer.drawRegionScaled(dotIcon, middleIconX, iconRowY, iconRadius);
          GameRenderer.drawRegionScaled(dotIcon, rightIconX, iconRowY, iconRadius);
          GameRenderer.batch.setColor(accent[0], accent[1], accent[2], 1.0F);
          GameRenderer.drawRegionScaled(dotIcon, middleIconX, iconRowY, iconRadius - 7.5F);
          GameRenderer.drawRegionScaled(dotIcon, rightIconX, iconRowY, iconRadius - 7.5F);
          GameRenderer.batch.setColor(
              EnumMappings.scaleAndOffset(1.0F, accent[0], 0.75F, accent[0]),
              EnumMappings.scaleAndOffset(1.0F, accent[1], 0.75F, accent[1]),
              EnumMappings.scaleAndOffset(1.0F, accent[2], 0.75F, accent[2]),
              1.0F
          );
          GameRenderer.drawRegionScaled(dotIcon, middleIconX, iconRowY, iconRadius - 15.0F);
          GameRenderer.drawRegionScaled(dotIcon, rightIconX, iconRowY, iconRadius - 15.0F);
          GameRenderer.batch.setColor(0.0F, 0.0F, 0.0F, 1.0F);
          GameRenderer.drawRegionScaled(middleIcon, middleIconX, iconRowY, iconRadius - 30.0F);
          GameRenderer.drawRegionScaled(rightIcon, rightIconX, iconRowY, iconRadius - 30.0F);
          GameRenderer.batch.setColor(com.badlogic.gdx.graphics.Color.WHITE);
          setFontScale(0.9F);
          drawStackedText(gameOverLabel, 400.0F, 340.0F);
          // The offer buttons need both a ready offer and more than 60 seconds elapsed. Otherwise
          // the reward label fades out while bonusTimer is still running.
          if (resources.host.rewardedLoaded && secondsSinceRewardedAd > 60.0F) {
            GameRenderer.batch.setColor(
                borderColor[0],
                borderColor[1],
                borderColor[2],
                (float) EnumMappings.scaleAndOffsetDouble(System.nanoTime() / 1E09, 6.0, 0.5, 0.5)
            );
            float glowHeight = panelH + 30.0F;
            GameRenderer.drawCapsule(boxRegion, fillRegion, adButtonX, buttonRowY, panelW + 30.0F, glowHeight, glowHeight / 2.0F, false);
            GameRenderer.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
            GameRenderer.drawCapsule(boxRegion, fillRegion, adButtonX, buttonRowY, panelWidth, panelHeight, 50.0F, false);
            GameRenderer.batch.setColor(fillColor[0], fillColor[1], fillColor[2], 1.0F);
            GameRenderer.drawCapsule(boxRegion, fillRegion, adButtonX, buttonRowY, panelW - 10.0F, panelH - 10.0F, 50.0F, true);
            GameRenderer.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
            GameRenderer.drawCapsule(boxRegion, fillRegion, bonusButtonX, buttonRowY, bonusButtonWidth, panelHeight, 50.0F, false);
            GameRenderer.batch.setColor(accent[0], accent[1], accent[2], 1.0F);
            GameRenderer.drawCapsule(boxRegion, fillRegion, bonusButtonX, buttonRowY, bonusButtonWidth - 10.0F, panelH - 10.0F, 50.0F, false);
            GameRenderer.batch.setColor(
                EnumMappings.scaleAndOffset(1.0F, accent[0], 0.75F, accent[0]),
                EnumMappings.scaleAndOffset(1.0F, accent[1], 0.75F, accent[1]),
                EnumMappings.scaleAndOffset(1.0F, accent[2], 0.75F, accent[2]),
                1.0F
            );
            GameRenderer.drawCapsule(boxRegion, fillRegion, bonusButtonX, buttonRowY, bonusButtonWidth - 20.0F, panelH - 20.0F, 50.0F, true);
            setFontScale(0.75F);
            setFontColors(1.0F, 1.0F, 1.0F, 1.0F, 0.5F, 0.0F, 1.0F);
            String rewardLabel = BattleHand.rewardLabel;
            drawStackedText(rewardLabel, measureLeftX(200.0F, rewardLabel, 10.0F, 70.0F), rowY);
            GameRenderer.batch.setColor(accent[0], accent[1], accent[2], 1.0F);
            GameRenderer.drawRegionScaled(dotIcon, measureCenteredX(200.0F, rewardLabel, 10.0F, 70.0F), rowY, 34.0F);
            GameRenderer.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
            GameRenderer.drawRegionScaled(rewardIconRegion, measureCenteredX(200.0F, rewardLabel, 10.0F, 70.0F), rowY, 35.0F);
            GameRenderer.batch.setColor(0.0F, 0.0F, 0.0F, 1.0F);
            setFontScale(0.5F);
            setFontColors(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 1.0F);
            drawStackedText(bonusLabel, measureLeftX(bonusButtonX, bonusLabel, 20.0F, 70.0F), rowY);
            GameRenderer.drawRegionScaled(playIconRegion, measureCenteredX(bonusButtonX, bonusLabel, 20.0F, 70.0F), rowY, 35.0F);
          } else if (BattleHand.bonusTimer > 0.0F) {
            // bonusCooldown delays the coin sound, which plays once, on the frame the cooldown
            // crosses 0.
            float soundDelay = BattleHand.bonusCooldown;
            if (soundDelay > 0.0F && (BattleHand.bonusCooldown = soundDelay - delta) <= 0.0F) {
              coinSfx.play(effectsVolume * 0.5F);
            }

            // bonusTimer runs down to 0; the text alpha below follows it.
            if ((BattleHand.bonusTimer -= delta) < 0.0F) {
              BattleHand.bonusTimer = 0.0F;
            }

            setFontScale(0.75F);
            // Alpha maps bonusTimer from 4..0 onto 1..0. At a fade of 2 that is 0.5.
            setFontColors(
                1.0F,
                1.0F,
                1.0F,
                Geometry.clampedLerp(4.0F, 0.0F, 1.0F, 0.0F, BattleHand.bonusTimer),
                0.5F,
                0.0F,
                Geometry.clampedLerp(4.0F, 0.0F, 1.0F, 0.0F, BattleHand.bonusTimer)
            );
            String rewardLabel = BattleHand.rewardLabel;
            drawStackedText(rewardLabel, measureLeftX(adButtonX, rewardLabel, 10.0F, 70.0F), rowY);
            GameRenderer.batch.setColor(accent[0], accent[1], accent[2], Geometry.clampedLerp(4.0F, 0.0F, 1.0F, 0.0F, BattleHand.bonusTimer));
            GameRenderer.drawRegionScaled(dotIcon, measureCenteredX(adButtonX, rewardLabel, 10.0F, 70.0F), rowY, 34.0F);
            GameRenderer.batch.setColor(borderColor[0], borderColor[1], borderColor[2], Geometry.clampedLerp(4.0F, 0.0F, 1.0F, 0.0F, BattleHand.bonusTimer));
            GameRenderer.drawRegionScaled(rewardIconRegion, measureCenteredX(adButtonX, rewardLabel, 10.0F, 70.0F), rowY, 35.0F);
            setFontColors(1.0F, 1.0F, 1.0F, 1.0F, 0.5F, 0.0F, 1.0F);
          }

          GameRenderer.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
          GameRenderer.drawCapsule(boxRegion, fillRegion, 400.0F, 935.0F, 600.0F, 180.0F, 100.0F, false);
          GameRenderer.batch.setColor(fillColor[0], fillColor[1], fillColor[2], 1.0F);
          GameRenderer.drawCapsule(boxRegion, fillRegion, 400.0F, 935.0F, 585.0F, 170.0F, 92.5F, true);
          GameRenderer.batch.setColor(borderColor[0], borderColor[1], borderColor[2], 1.0F);
          GameRenderer.drawCapsule(boxRegion, fillRegion, 400.0F, rewardY, rewardWidth, rewardHeight, 40.0F, false);
          GameRenderer.batch.setColor(accent[0], accent[1], accent[2], 1.0F);
          GameRenderer.drawCapsule(boxRegion, fillRegion, 400.0F, rewardY, rewardWidth - 10.0F, rewardHeight - 10.0F, 36.0F, false);
          GameRenderer.batch.setColor(
              EnumMappings.scaleAndOffset(1.0F, accent[0], 0.75F, accent[0]),
              EnumMappings.scaleAndOffset(1.0F, accent[1], 0.75F, accent[1]),
              EnumMappings.scaleAndOffset(1.0F, accent[2], 0.75F, accent[2]),
              1.0F
          );
          GameRenderer.drawCapsule(boxRegion, fillRegion, 400.0F, rewardY, rewardWidth - 20.0F, rewardHeight - 20.0F, 32.0F, true);
          setFontScale(0.6F);
          setFontColors(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 1.0F);
          drawStackedText(moreGamesLabel, 400.0F, rewardY);
          // The ammo icons go through spareBatch, 100 apart from x 300, 100 beyond rewardY.
          GameRenderer.useBatch(GameRenderer.spareBatch);
          for (int i = 0; i < 3; i++) {
            GameRenderer.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            GameRenderer.drawRegionScaled(ammoIconRegions[i], i * 100 + 300, rewardY + 100.0F, 50.0F);
          }
          break;
        }
      }

      setFontColors(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 1.0F);
      // Both branches make the same batch call, so it runs on every frame whatever screenState
      // is.
      GameRenderer.batch.t();
    } else {
      GameRenderer.batch.t();
    }
  }

  /**
   * Picks the sound for a hit by the object's type: 2 plays the firework explosion, 13 a pitched
   * impact, and any other type a quiet impact at most once per 0.089 seconds and only when not
   * stopped. The Bouncer laser from spawnWeapon is type 3 and stopped, so it makes no sound here.
   */
  public final void onHitEvent(DrawObject event) {
    int eventType = event.type;
    if (eventType == 2) {
      fireworkExplosionSfx.play(effectsVolume);
    } else if (eventType == 13) {
      impactSfx.playPitched(effectsVolume, 0.5F);
    } else if (!event.stopped && cooldown <= 0.0F) {
      cooldown = 0.08916667F;
      impactSfx.play(effectsVolume * 0.2F);
    }
  }

  @Override
  public final void savePreferences() {
    // Saving while screenState is 1 switches to state 2 before the superclass saves.
    if (screenState == 1) {
      setState(2);
    }
    super.savePreferences();
  }

  /**
   * Reads the second and third raw input values, scaled by the same offsetTable entry as
   * axisSigns[1], as left and right bounds. With clamp false it returns false without writing when
   * left is below 0 or right below 4.5. With clamp true those are raised to 0 and 4.5, and left is
   * capped at 2.455 unless allowOverflow is set; offsetX, offsetY and boundsValid are then written
   * and true returned.
   */
  public final boolean clampCamera(boolean clamp) {
    float scale = GameRenderer.offsetTable[GameRenderer.fpsDivisor][1];
    float[] current = CoreHelper.input.values;
    float boundLeft = current[1] * scale;
    if (boundLeft < 0.0F) {
      if (!clamp) {
        return false;
      }
      boundLeft = 0.0F;
    }

    // With scale 1, values 3 and 5 and clamp set, left becomes 2.455 and right stays 5.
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

    GameRenderer.offsetX = boundLeft;
    GameRenderer.offsetY = boundRight;
    // boundsValid is false whenever left is not below right, which can occur once overflow lets
    // left pass the right bound.
    GameRenderer.boundsValid = boundLeft < boundRight;
    return true;
  }

  @Override
  public final void onHide() {
    // Starts the counter that keeps effect sounds paused for nine more frames once update sees a
    // pause state.
    pauseFrames = 1;
  }

  /**
   * Restarts the current world in this order: click sound, sounds reset, music rewound and
   * started, stars reseeded, stage rebuilt, state 1, then the per-run values reset.
   */
  public final void resetGame() {
    // Played before resetSounds, which does not include the click sound, so the reset leaves it
    // playing.
    clickEffect.play(effectsVolume);
    resetSounds();
    // The current track restarts from 0.
    music.seek(0.0F);
    music.play();
    starSpawnRate = 25.0F;
    // Cleared first so no stars carry over from the previous run.
    backgroundStars.clear();
    // nextInt(15) returns 0..14, so 5 to 19 stars are spawned.
    int starCount = BattleScene.random.nextInt(15) + 5;

    for (int i = 0; i < starCount; i++) {
      spawnStar(true);
    }

    // null presets: only the first build of a screen receives the AnglePresets from the
    // constructor.
    initStage(currentWorld, null);
    setState(1);
    // Backdrop values that the intro doubles when STARSSECOND ends, to -8 and 10.
    backdrop.alpha = -4.0F;
    backdrop.baseBrightness = 5.0F;
    accelScale = 1.0F;
    burstCharge = 1.0F;
    laserCharge = 1.0F;
    // The last assignment wins: starSpawnRate is 1.0 after this method, not the 25.0 set above.
    starSpawnRate = 1.0F;
    // timer and reached60Fps belong to GameRenderer and are cleared for the new run.
    timer = 0.0F;
    reached60Fps = false;
  }

	/**
	 * Runs one frame: clamps the step, clears the screen and reads the tilt, advances the game
	 * when screenState is 1, then draws stars, the power-up ring, the phase visuals, the ship and
	 * its shots, the HUD through drawFrame and the letterbox, and finishes with music pausing and
	 * looping. Drawing happens in every state; while paused, draw calls that take a step get 0.
	 */
	@Override
	public final void update(float delta) {
		// Clamp the frame time so a long frame does not make everything jump
		float dt = delta > 0.0333 ? 0.0333F : delta;
		// App.lastTime moves by the clamped step in milliseconds, so a 0.1-second stall adds about
		// 33 ms.
		App.lastTime = (long) (dt * 1000.0F + App.lastTime);
		float cooldownLeft = cooldown;
		if (cooldownLeft > 0.0F) {
			cooldown = cooldownLeft - dt;
		}
		if (freezeTimer > 0.0F) {
			// Dark violet background while time is stopped.
			GLES20.glClearColor(0.125F, 0.0F, 0.25F, 1.0F);
		} else {
			GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], 1.0F);
		}
		GLES20.glClear(16640);
		// Zeroed after use, so a tint set for one frame lasts only that frame.
		clearColor[2] = 0.0F;
		clearColor[1] = 0.0F;
		clearColor[0] = 0.0F;
		camera.update();
		defaultBatch.w(camera.combined);
		uiBatch.w(camera.combined);
		overlayBatch.w(camera.combined);
		effectBatch.w(camera.combined);
		glowBatch.w(camera.combined);
		spareBatch.w(camera.combined);
		// Tilt is read every frame, in any state, with the axis signs applied.
		tiltX = CoreHelper.input.accelX() * axisSigns[0];
		tiltY = CoreHelper.input.accelY() * axisSigns[1];
		tiltZ = CoreHelper.input.accelZ() * axisSigns[1];
		// HUD alphas restart at 1 each frame; drawFrame can only lower them.
		bossBarAlpha = 1.0F;
		pauseButtonAlpha = 1.0F;
		livesAlpha = 1.0F;
		weaponHudAlpha = 1.0F;

		if (screenState == 1) {
			// The fixed bound 13 requires at least 14 entries in segmentHealth and fadeValues.
			for (int i = 13; i >= 0; i--) {
				if (currentStage.segmentHealth[i] > 0.0F) {
					fadeValues[i] += dt;
				}
			}
			// The ship moves and is clamped before the trails copy its position.
			currentStage.player.integrate(dt);
			currentStage.player.clampPosition();
			Vessel player = currentStage.player;
			// Hull point 0 follows the ship every frame.
			Point2 head = player.hullPoints[0];
			PoolPoint playerPosition = player.position;
			head.x = playerPosition.x;
			head.y = playerPosition.y;
			// Every 1/32 second the trail shifts back one slot: the last point first takes the
			// third-from-last, then each point takes the one before it.
			if ((player.lifetime -= dt) < 0.0F) {
				player.lifetime = 0.03125F;
				Point2[] trail = currentStage.player.hullPoints;
				trail[trail.length - 1].x = trail[trail.length - 3].x;
				trail[trail.length - 1].y = trail[trail.length - 3].y;
				for (int i = trail.length - 2; i > 0; i--) {
					Point2[] points = currentStage.player.hullPoints;
					points[i].x = points[i - 1].x;
					points[i].y = points[i - 1].y;
				}
			}
			// All trail points after the head drift 1200 units per second in y, so the trail
			// streams behind the ship.
			for (int i = currentStage.player.hullPoints.length - 1; i >= 1; i--) {
				Point2 point = currentStage.player.hullPoints[i];
				point.y = 1200.0F * dt + point.y;
			}

			// Wing trails follow the ship and swing from side to side
			// Kept in a block of its own, so that this array left does not clash with the float left
			// that the phase code further down declares.
			{
			Vessel wingOwner = currentStage.player;
			Point2[] left = wingOwner.deckPoints;
			Point2[] right = wingOwner.cabinPoints;
			PoolPoint center = wingOwner.position;
			float centerX = center.x;
			float centerY = center.y;
			// Wing roots sit 19 to either side and 6 along y from the ship; both tips meet at the
			// centre, 35 plus exhaustOffset along y.
			left[0].x = centerX - 19.0F;
			float rootY = left[0].y = 6.0F + centerY;
			right[0].x = centerX + 19.0F;
			right[0].y = rootY;
			left[1].x = centerX;
			float tipY = left[1].y = centerY + 35.0F + exhaustOffset;
			right[1].x = centerX;
			right[1].y = tipY;
			// width serves as the 1/32-second timer for the wings.
			if ((wingOwner.width -= dt) < 0.0F) {
				wingOwner.width = 0.03125F;
				left[left.length - 1].x = left[left.length - 3].x;
				left[left.length - 1].y = left[left.length - 3].y;
				right[right.length - 1].x = right[right.length - 3].x;
				right[right.length - 1].y = right[right.length - 3].y;
				for (int i = left.length - 2; i > 1; i--) {
					Vessel owner = currentStage.player;
					Point2[] upper = owner.deckPoints;
					upper[i].x = upper[i - 1].x;
					upper[i].y = upper[i - 1].y;
					Point2[] lower = owner.cabinPoints;
					lower[i].x = lower[i - 1].x;
					lower[i].y = lower[i - 1].y;
				}
				Vessel owner = currentStage.player;
				// gridWidth steps 0 to 5 on each tick, spreading point 2 by gridHeight times 9.14,
				// 13.64, 15, 13.64 and 9.14, then 0, where gridHeight flips sign. The wings swing
				// one way over six ticks, about 0.19 seconds, then the other way.
				int wingStep = owner.gridWidth;
				if (wingStep == 0) {
					float x = owner.position.x;
					float spread = owner.gridHeight * 9.14F;
					owner.deckPoints[2].x = x - spread;
					owner.cabinPoints[2].x = spread + x;
					owner.gridWidth = 1;
				} else if (wingStep == 1) {
					float x = owner.position.x;
					float spread = owner.gridHeight * 13.64F;
					owner.deckPoints[2].x = x - spread;
					owner.cabinPoints[2].x = spread + x;
					owner.gridWidth = 2;
				} else if (wingStep == 2) {
					float x = owner.position.x;
					float spread = owner.gridHeight * 15;
					owner.deckPoints[2].x = x - spread;
					owner.cabinPoints[2].x = x + spread;
					owner.gridWidth = 3;
				} else if (wingStep == 3) {
					float x = owner.position.x;
					float spread = owner.gridHeight * 13.64F;
					owner.deckPoints[2].x = x - spread;
					owner.cabinPoints[2].x = spread + x;
					owner.gridWidth = 4;
				} else if (wingStep == 4) {
					float x = owner.position.x;
					float spread = owner.gridHeight * 9.14F;
					owner.deckPoints[2].x = x - spread;
					owner.cabinPoints[2].x = spread + x;
					owner.gridWidth = 5;
				} else {
					float x = owner.deckPoints[2].x = owner.position.x;
					owner.cabinPoints[2].x = x;
					owner.gridWidth = 0;
					owner.gridHeight *= -1;
				}
			}
			}
			// Wing points from index 2 on drift 1200 per second in y, like the hull trail.
			for (int i = currentStage.player.deckPoints.length - 1; i >= 2; i--) {
				Point2 point = currentStage.player.deckPoints[i];
				float step = 1200.0F * dt;
				point.y = point.y + step;
				currentStage.player.cabinPoints[i].y += step;
			}
			Vessel warming = currentStage.player;
			float warmup = warming.depth;
			// depth climbs by 1 per frame up to 50; the hull glow is 1 - depth / 50, so from 0 it
			// fades out over 50 frames.
			if (warmup < 50.0F) {
				warming.depth = warmup + 1.0F;
			}
			warming.clampPosition();
			Vessel dying = currentStage.player;
			float shipTimer = dying.respawnTimer;
			if (shipTimer < 0.0F) {
				float next = shipTimer - dt;
				dying.respawnTimer = next;
				if (dying.lives != 0) {
					// A negative respawnTimer means the ship is exploding and keeps counting down.
					// With lives left it jumps to 3.0 after 1.2 s, and the ship then blinks and
					// cannot fire until it returns to 0. With no lives the battle ends after 1.8
					// s.
					if (next < -1.2F) {
						dying.respawnTimer = 3.0F;
					}
				} else if (next < -1.8000001F) {
					setState(4);
				}
			} else if ((dying.respawnTimer = shipTimer - dt) < 0.0F) {
				dying.respawnTimer = 0.0F;
			}

			BattleScene battle = currentStage;
			if (battle.phase == GameMode.BATTLE && battle.player.respawnTimer == 0.0F) {
				// When isFinished reports true the player explodes; the reverse explosion sound is
				// added only while lives remain.
				if (currentStage.isFinished()) {
					currentStage.player.explode(dt);
					explosionSfx.play(effectsVolume);
					if (currentStage.player.lives != 0) {
						explosionReverseSfx.play(effectsVolume);
					}
				}
				Vessel shooter = currentStage.player;
				float shotTimer = shooter.shotTimer;
				// A shotTimer of -1 turns all firing off, weapons included. Otherwise the main gun
				// fires every 0.13 seconds, about 7.7 shots a second, unless the ship is hidden.
				if (shotTimer != -1.0F) {
					if (shotTimer > 0.0F) {
						shooter.shotTimer = shotTimer - dt;
					} else if (!shooter.hidden) {
						PoolPoint origin = shooter.position;
						spawnWeapon(shooter.bodies, (byte) 0, origin.x, origin.y, downVector[0], downVector[1],
								(short) 0);
						currentStage.player.shotTimer = 0.13F;
					}
					for (int i = currentStage.player.segments.length - 1; i >= 0; i--) {
						Vessel owner = currentStage.player;
						Wave weapon = owner.segments[i];
						if (weapon.enabled) {
							float delay = weapon.weight;
							if (delay > 0.0F) {
								if ((weapon.weight = delay - dt) < 0.0F) {
									weapon.weight = 0.0F;
									// When a delay runs out, the first 20 charge particles are
									// re-aimed at random angles. player.links must hold at
									// least 20 entries.
									for (int j = 0; j < 20; j++) {
										Marker particle = (Marker) currentStage.player.links.get(j);
										PoolPoint origin = currentStage.player.position;
										Random random = BattleScene.random;
										particle.init(origin, 0.0F, random.nextInt(26) + 2, 0.0F, 0.0F,
												(float) Math.toRadians(random.nextInt(360)), random.nextInt(100) + 140);
									}
								}
							} else {
								// Each weapon cycles through delay, then duration (firing every
								// interval), then a reset to baseWeight and maxWeight. A
								// hidden owner falls into the reset branch, so hiding restarts the
								// cycle.
								float duration = weapon.minWeight;
								if (duration > 0.0F && !owner.hidden) {
									weapon.minWeight = duration - dt;
									float weaponCooldown = weapon.rate;
									if (weaponCooldown > 0.0F) {
										weapon.rate = weaponCooldown - dt;
									} else {
										short type = BattleHand.bossSlots[i];
										PoolPoint origin = currentStage.player.position;
										// Each weapon fires the type stored in its slot with that
										// type's bossTotals entry as lifeSpan, then waits
										// defaultRate.
										spawnWeapon(owner.bodies, (byte) type, origin.x, origin.y, downVector[0],
												downVector[1], BattleHand.bossTotals[type]);
										Wave fired = currentStage.player.segments[i];
										fired.rate = fired.defaultRate;
									}
								} else {
									weapon.weight = weapon.baseWeight;
									weapon.minWeight = weapon.maxWeight;
									weapon.rate = 0.0F;
								}
							}
						}
					}
				}
				// Unlock the next weapon once enough progress is collected
				Vessel unlockOwner = currentStage.player;
				if (unlockOwner.unlockedWeapons != unlockOwner.segments.length
						&& BattleHand.bossSlots[currentStage.player.unlockedWeapons] != 0) {
					float progress = Vessel.unlockProgress;
					Vessel unlocking = currentStage.player;
					byte count = unlocking.unlockedWeapons;
					int next = count + 1;
					// The next weapon unlocks at (unlockedWeapons + 1) * 26.25 progress. For example,
					// with two weapons unlocked the third needs 78.75. The cap of 131.25 equals 5
					// * 26.25, so progress alone unlocks at most five.
					if (progress >= next * 26.25F) {
						Wave weapon = unlocking.segments[count];
						if (!weapon.enabled) {
							weapon.weight = 0.0F;
							weapon.rate = 0.0F;
							weapon.enabled = true;
							unlocking.unlockedWeapons = (byte) next;
							powerUpSoundPlayed = false;
						}
					}
				}
				// Unlock progress grows by one per second of battle while the ship is not
				// respawning, up to 131.25, so all five unlocks take 131.25 seconds.
				float progress = Vessel.unlockProgress;
				if (progress < 131.25F) {
					if ((Vessel.unlockProgress = dt + progress) > 131.25F) {
						Vessel.unlockProgress = 131.25F;
					}
				}
			}

			// Intro phases run MOTIONSENSORINFO, TUTORIAL, STARS, STARSSECOND, STARSTHIRD,
			// GRADIENT, SILHOUETTE, COLOURING and BATTLE; the outro runs OUTROWHITE,
			// OUTROEXPLOSION, OUTROGRADIENT below difficulty 5, and OUT.
			BattleScene stage = currentStage;
			GameMode phase = stage.phase;
			if (phase == GameMode.MOTIONSENSORINFO) {
				// The sensor notice stays for its fadeTimer, then the tutorial begins.
				if ((stage.fadeTimer -= dt) <= 0.0F) {
					stage.phase = GameMode.TUTORIAL;
				}
			} else if (phase == GameMode.TUTORIAL) {
				float timer = tutorialTimer;
				// Below 3 the tutorial is over and its timer runs out before the stars start with
				// a long drum.
				if (timer < 3.0F) {
					float left = tutorialTimer = timer - dt;
					if (left <= 0.0F) {
						stage.phase = GameMode.STARS;
						stage.fadeTimer = GameMode.STARS.duration;
						drumLongSfx.play(effectsVolume);
					}
				} else {
					PoolPoint position = stage.player.position;
					float distance = Geometry.distanceBetween(position, tutorialTargets[tutorialStep]);
					int current = tutorialStep;
					// Inside the spot, tutorialCountdown runs down; at 0 the step advances with a
					// click.
					if (distance < tutorialRadii[current]) {
						if ((tutorialCountdown -= dt) <= 0.0F) {
							tutorialCountdown = 3.0F;
							tutorialStep = current + 1;
							clickEffect.playWithRate(effectsVolume, 0.75F);
							// After the last spot tutorialStep is 7; lowering tutorialTimer below
							// 3 here sends later frames to the countdown branch, so the arrays are
							// not read with index 7.
							if (tutorialStep >= tutorialTargets.length) {
								tutorialTimer -= dt;
							}
						}
					} else {
						tutorialCountdown = 3.0F;
					}
				}
				// Later tutorial targets move around
				int step = tutorialStep;
				// targetMotion rises by 1 every 5 seconds for spot 3, every 4.5 for spot 4 and
				// every 4 for spots 5 and 6, and is eased into x or y ranges; spot 6 uses
				// targetMotion + 0.5 for y.
				if (step == 3) {
					float motion = targetMotion = dt / 5.0F + targetMotion;
					tutorialTargets[step].x = Geometry.interpolateAt(0.0F, 1.0F, 150.0F, 650.0F, Geometry.easeInOutSine(motion));
				} else if (step == 4) {
					float motion = targetMotion = dt / 4.5F + targetMotion;
					tutorialTargets[step].y = Geometry.interpolateAt(0.0F, 1.0F, 500.0F, 1250.0F, Geometry.easeInOutSine(motion));
				} else if (step == 5) {
					float motion = targetMotion = dt / 4.0F + targetMotion;
					tutorialTargets[step].x = Geometry.interpolateAt(0.0F, 1.0F, 100.0F, 700.0F, Geometry.easeInOutSine(motion));
					tutorialTargets[tutorialStep].y = Geometry.interpolateAt(0.0F, 1.0F, 600.0F, 1200.0F,
							Geometry.easeInOutSine(targetMotion));
				} else if (step == 6) {
					float motion = targetMotion = dt / 4.0F + targetMotion;
					tutorialTargets[step].x = Geometry.interpolateAt(0.0F, 1.0F, 100.0F, 700.0F, Geometry.easeInOutSine(motion));
					tutorialTargets[tutorialStep].y = Geometry.interpolateAt(0.0F, 1.0F, 600.0F, 1200.0F,
							Geometry.easeInOutSine(targetMotion + 0.5F));
				}
			} else if (phase == GameMode.STARS || phase == GameMode.STARSSECOND
					|| phase == GameMode.STARSTHIRD) {
				// Each time introTimer runs out before the phase ends, a drum plays and the timer
				// restarts at introDuration; once the phase has ended, a closing drum plays
				// instead.
				float phaseLeft = stage.fadeTimer -= dt;
				float timer = introTimer - dt;
				introTimer = timer;
				if (timer <= 0.0F) {
					if (phaseLeft <= 0.0F) {
						// Normal mode plays the long drum at rate 2 at every phase end; hard mode
						// does so only at the end of STARSTHIRD.
						if (!hardMode) {
							drumLongSfx.playWithRate(effectsVolume, 2.0F);
						} else if (phase == GameMode.STARSTHIRD) {
							drumLongSfx.playWithRate(effectsVolume, 2.0F);
						} else {
							drumLongSfx.play(effectsVolume);
						}
					} else {
						introTimer = timer + introDuration;
						if (phase == GameMode.STARSTHIRD) {
							drumShortSfx.play(effectsVolume);
						} else if (phase == GameMode.STARSSECOND) {
							drumMediumSfx.play(effectsVolume);
						} else {
							drumLongSfx.play(effectsVolume);
						}
					}
				}
				BattleScene intro = currentStage;
				GameMode current = intro.phase;
				// During the second and third star phases the backdrop tint is scaled by a factor
				// between 0.75 and 1 from the timers, and the glow alpha runs down to 0.
				if (current == GameMode.STARSSECOND || current == GameMode.STARSTHIRD) {
					float end = GameMode.STARSSECOND.duration;
					setRgb(backdrop.tints,
							Geometry.interpolateAt(end - introDuration, end, 0.75F, 1.0F, intro.fadeTimer) * internalColor[0],
							Geometry.interpolateAt(end - introDuration, end, 0.75F, 1.0F, introTimer) * internalColor[1],
							Geometry.interpolateAt(end - introDuration, end, 0.75F, 1.0F, introTimer) * internalColor[2]);
					float[] second = backdrop.glows;
					float alpha = second[3];
					if (alpha > 0.0F) {
						second[3] = alpha - dt;
						setRgb(second,
								Geometry.interpolateAt(end - introDuration, end, 0.75F, 1.0F, introTimer) * internalColor[0],
								Geometry.interpolateAt(end - introDuration, end, 0.75F, 1.0F, introTimer) * internalColor[1],
								Geometry.interpolateAt(end - introDuration, end, 0.75F, 1.0F, introTimer) * internalColor[2]);
						if (backdrop.glows[3] < 0.0F) {
							backdrop.glows[3] = 0.0F;
						}
					}
				}
				BattleScene next = currentStage;
				if (next.fadeTimer <= 0.0F) {
					GameMode ending = next.phase;
					if (ending == GameMode.STARS) {
						next.phase = GameMode.STARSSECOND;
						next.fadeTimer = GameMode.STARSSECOND.duration;
						// Beat length for the second phase is 1 second, 2 in hard mode; for the
						// third it is 0.5, or 2 in hard mode.
						float duration = !hardMode ? 1.0F : 2.0F;
						introDuration = duration;
						introTimer = duration;
						setRgba(backdrop.tints, internalColor[0], internalColor[1], internalColor[2], internalColor[3]);
						setRgba(backdrop.glows, internalColor[0], internalColor[1], internalColor[2], internalColor[3]);
					} else if (ending == GameMode.STARSSECOND) {
						next.phase = GameMode.STARSTHIRD;
						next.fadeTimer = GameMode.STARSTHIRD.duration;
						// The backdrop values double for the third phase.
						backdrop.alpha *= 2.0F;
						backdrop.baseBrightness *= 2.0F;
						float duration = !hardMode ? 0.5F : 2.0F;
						introDuration = duration;
						introTimer = duration;
						setRgba(backdrop.glows, internalColor[0], internalColor[1], internalColor[2], internalColor[3]);
					} else {
						// After the third phase, the appearance explosion plays and the gradient
						// starts.
						next.phase = GameMode.GRADIENT;
						appearanceExplosionSfx.play(effectsVolume);
						introTimer = introDuration;
					}
				}
			} else if (phase == GameMode.GRADIENT) {
				Spark orb = transitionOrb;
				// The orb is updated here because it was removed from activePool.
				orb.update(dt);
				// Tint alpha follows introTimer from introDuration down to 0, and the timer then
				// restarts, so the tint pulses.
				float timer = introTimer -= dt;
				setRgba(backdrop.tints, internalColor[0], internalColor[1], internalColor[2],
						Geometry.interpolateAt(0.0F, introDuration, 0.0F, 1.0F, timer));
				if (introTimer < 0.0F) {
					introTimer = introDuration;
				}
				// When the orb's age reaches its scale value the boss silhouette appears with its
				// sound.
				if (orb.age >= orb.scale) {
					BattleScene silhouette = currentStage;
					silhouette.fadeTimer = (silhouette.phase = GameMode.SILHOUETTE).duration;
					bossAppearanceSfx.play(effectsVolume);
				} else {
					// Random stars of the boss flash in random colours
					for (int i = BattleScene.starList.size() - 1; i >= 0; i--) {
						GameSprite star = (GameSprite) BattleScene.starList.get(i);
						float sparkle = star.accelerationY;
						if (sparkle <= 0.0F) {
							Random random = BattleScene.random;
							// Each idle star has a 1 in 10 chance per frame to flash a random
							// full-colour hue for 0.1 seconds.
							if (random.nextInt(10) == 0) {
								star.accelerationY = 0.1F;
								float hue = random.nextInt(360);
								setRgb(tempColor, hue, 100.0F, 100.0F);
								int rgb = Color.HSVToColor(tempColor);
								star.colorRgba[0] = Color.red(rgb) / 255.0F;
								star.colorRgba[1] = Color.green(rgb) / 255.0F;
								star.colorRgba[2] = Color.blue(rgb) / 255.0F;
								star.colorRgba[3] = 1.0F;
							}
						} else {
							star.accelerationY = sparkle - dt;
						}
					}
				}
			} else if (phase == GameMode.SILHOUETTE) {
				Spark orb = transitionOrb;
				if ((stage.fadeTimer -= dt) <= 0.0F) {
					GameMode colouring = GameMode.COLOURING;
					stage.fadeTimer = colouring.duration;
					stage.phase = colouring;
					batch.setColor(com.badlogic.gdx.graphics.Color.WHITE);
					BattleScene target = currentStage;
					// drag is the radius change per second that takes the orb from its radius to
					// the stage speed over COLOURING; growing from 100 to 400 over 2 seconds gives
					// 150. speed is likewise the distance to the anchor over that duration.
					orb.drag = (target.speed - ((Actor) orb.body).radius) / colouring.duration;
					PoolPoint bossCenter = target.orbit.position;
					PoolPoint offset = target.startPosition;
					orb.setPosition(bossCenter.x + offset.x, bossCenter.y + offset.y);
					orb.speed = Geometry.distanceBetween(orb.body.position, orb.anchor) / colouring.duration;
				} else {
					for (int i = BattleScene.starList.size() - 1; i >= 0; i--) {
						GameSprite star = (GameSprite) BattleScene.starList.get(i);
						float sparkle = star.accelerationY;
						if (sparkle <= 0.0F) {
							Random random = BattleScene.random;
							if (random.nextInt(10) == 0) {
								star.accelerationY = 0.1F;
								setRgb(tempColor, random.nextInt(360), 100.0F, 100.0F);
								int rgb = Color.HSVToColor(tempColor);
								star.colorRgba[0] = Color.red(rgb) / 255.0F;
								star.colorRgba[1] = Color.green(rgb) / 255.0F;
								star.colorRgba[2] = Color.blue(rgb) / 255.0F;
							}
						} else {
							star.accelerationY = sparkle - dt;
						}
					}
				}
			} else if (phase == GameMode.COLOURING) {
				Spark orb = transitionOrb;
				float left = stage.fadeTimer -= dt;
				if (left <= 0.0F) {
					// The battle starts: the orb's age is reset and the stage is marked inBattle.
					stage.phase = GameMode.BATTLE;
					batch.setColor(com.badlogic.gdx.graphics.Color.WHITE);
					orb.age = 0.0F;
					currentStage.inBattle = true;
				}
				Body body = orb.body;
				Actor circle = (Actor) body;
				// Each frame the orb grows by drag and moves along direction at speed.
				circle.radius = orb.drag * dt + circle.radius;
				PoolPoint position = body.position;
				position.x = EnumMappings.multiplyAdd(orb.direction[0], orb.speed, dt, position.x);
				position.y = EnumMappings.multiplyAdd(orb.direction[1], orb.speed, dt, position.y);
			} else if (phase == GameMode.BATTLE) {
				float freeze = freezeTimer;
				if (freeze > 0.0F) {
					freezeTimer = freeze - dt;
				} else {
					// Time stop pauses the stage's own update but not the ship or weapons handled
					// above.
					stage.update(dt);
				}
				BattleScene shaking = currentStage;
				float shake = shaking.shakeTimer;
				// shakeTimer runs down and stops at 0.
				if (shake > 0.0F && (shaking.shakeTimer = shake - dt) < 0.0F) {
					shaking.shakeTimer = 0.0F;
				}
			} else if (phase == GameMode.OUTROWHITE) {
				if ((stage.fadeTimer -= dt) <= 0.0F) {
					stage.fadeTimer = (stage.phase = GameMode.OUTROEXPLOSION).duration;
					setRgba(backdrop.tints, 1.0F, 1.0F, 1.0F, 0.0F);
					// The backdrop starts bright for the explosion: alpha 8, brightness 10, white
					// tint at alpha 0.
					backdrop.alpha = 8.0F;
					backdrop.baseBrightness = 10.0F;
					bossExplosionSfx.play(effectsVolume);
					PoolPoint bossCenter = currentStage.orbit.position;
					PoolPoint explosionCenter = new PoolPoint(bossCenter.x, bossCenter.y);
					// Only the position, gravity, drag and radius set below are relied on
					// here. The NaN arguments are overwritten where they matter.
					Spark core = Spark.obtain(Float.NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN, (short) 0);
					outroCore = core;
					Body body = core.body;
					body.position = explosionCenter;
					core.gravity = 1280.0F;
					core.drag = 0.0F;
					((Actor) body).radius = 0.0F;
					explosionParticles.clear();
					// 200 markers around the boss centre with random radius 20 to 69, angle, and
					// length 140 to 1279.
					for (int i = 0; i < 200; i++) {
						Random random = BattleScene.random;
						explosionParticles.add(Marker.obtain(explosionCenter, 0.0F, random.nextInt(50) + 20, 0.0F,
								0.0F, (float) Math.toRadians(random.nextInt(360)), random.nextInt(1140) + 140));
					}
					// This assigns the same PoolPoint object, so the silhouette orb and the outro core
					// now move together.
					transitionOrb.body.position = outroCore.body.position;
				}
			} else if (phase == GameMode.OUTROEXPLOSION) {
				float left = stage.fadeTimer - dt;
				stage.fadeTimer = left;
				// Below difficulty 5 the explosion leads into OUTROGRADIENT. At 5 and above
				// fadeTimer keeps falling until it reaches minus the duration, so the explosion
				// lasts twice as long and the stage goes straight to OUT and the result panel.
				if (difficulty < 5) {
					if (left <= 0.0F) {
						stage.fadeTimer = (stage.phase = GameMode.OUTROGRADIENT).duration;
						setRgba(backdrop.tints, internalColor[0], internalColor[1], internalColor[2], 1.0F);
					}
				} else if (left <= GameMode.OUTROEXPLOSION.duration * -1.0F) {
					stage.phase = GameMode.OUT;
					setState(3);
				}
			} else if (phase == GameMode.OUTROGRADIENT) {
				// Tints and glows fade as fadeTimer runs from the duration to 0; at 0 the stage is
				// OUT and the result panel opens.
				float left = stage.fadeTimer -= dt;
				float duration = GameMode.OUTROGRADIENT.duration;
				setRgba(backdrop.tints, internalColor[0], internalColor[1], internalColor[2],
						Geometry.interpolateAt(0.0F, duration, 0.0F, 1.0F, left));
				setRgba(backdrop.glows, internalColor[0], internalColor[1], internalColor[2],
						Geometry.interpolateAt(0.0F, GameMode.OUTROGRADIENT.duration, 0.0F, 1.0F, currentStage.fadeTimer));
				BattleScene ending = currentStage;
				if (ending.fadeTimer <= 0.0F) {
					ending.phase = GameMode.OUT;
					setState(3);
				}
			}

			// This depends on GameMode declaration order. Collisions run from the ninth constant
			// onward, so reordering the enum changes when they start.
			if (currentStage.phase.ordinal() >= 8) {
				BattleScene colliding = currentStage;
				colliding.player.updateBodies(colliding.bullets, dt);
			}
			if (freezeTimer <= 0.0F) {
				for (int i = backgroundStars.size() - 1; i >= 0; i--) {
					GameSprite star = (GameSprite) backgroundStars.get(i);
					PoolPoint position = star.sprite;
					float y = position.y;
					float step = star.width * dt;
					float rate = starSpawnRate;
					float newY = position.y = step * rate + y;
					if (rate > 1.0F) {
						starSpawnRate = (float) (rate - 0.002);
					}
					// Stars past the bottom go back to GameSprite.pool. 1422 is the world height also
					// used for the full-screen rectangle in OUTROWHITE.
					if (newY >= cloudRegions[0].g / 2 + 1422) {
						GameSprite.pool.add((GameSprite) backgroundStars.get(i));
						backgroundStars.remove(i);
					}
				}
				// Each frame makes floor(starSpawnRate) + 1 spawn attempts, each with chance 1 /
				// GameSprite.spawnDivisor.
				for (int i = 0; i <= starSpawnRate; i++) {
					if (BattleScene.random.nextInt(GameSprite.spawnDivisor) == 0) {
						spawnStar(false);
					}
				}
			}
			// Tilt of the device drives the thrust and the ship's bank angle
			float y = tiltY;
			float power = EnumMappings.scaleAndOffset(y, offsetX, -3.0F, 9.80665F);
			tiltPower = power;
			if (power < 0.0F) {
				tiltPower = 0.0F;
			} else if (power > 19.6133F) {
				tiltPower = 19.6133F;
			}
			float x = tiltX;
			float combined = y * x * 0.2F;
			// The bank uses x unless |x * y * 0.2| is at least as large. It is scaled by -270
			// / g and clamped to ±55 degrees. For example, x = 1 and y = 0 gives about -27.5.
			float angle = (!(Math.abs(x) > Math.abs(combined)) ? combined : x) * -3.0F * 90.0F / 9.80665F;
			tiltAngle = angle;
			if (angle > 55.0F) {
				tiltAngle = 55.0F;
			} else if (angle < -55.0F) {
				tiltAngle = -55.0F;
			}
			// These fading objects are updated only while playing, so their fade holds during a
			// pause.
			for (int i = fadingObjects.size() - 1; i >= 0; i--) {
				DrawObject fading = (DrawObject) fadingObjects.get(i);
				if ((fading.remaining -= dt) < 0.0F) {
					fadingObjects.remove(fading);
					fading.recycle();
				}
			}
			// globalScale fades the muzzle glow by 1 per second.
			if ((Dust.globalScale -= dt) < 0.0F) {
				Dust.globalScale = 0.0F;
			}
		}

		// blinkTimer counts down outside the play check, so the calibrate notice expires while
		// paused too.
		float blink = blinkTimer;
		if (blink > 0.0F) {
			blinkTimer = blink - dt;
		}
		// During the star phases each background star also gets a glow whose alpha follows
		// introTimer.
		GameMode introPhase = currentStage.phase;
		if (introPhase == GameMode.STARS || introPhase == GameMode.STARSSECOND
				|| introPhase == GameMode.STARSTHIRD) {
			useBatch(spareBatch);
			for (int i = backgroundStars.size() - 1; i >= 0; i--) {
				GameSprite star = (GameSprite) backgroundStars.get(i);
				batch.setColor(1.0F, 1.0F, 1.0F, Geometry.interpolateAt(0.0F, introDuration, 0.0F, star.speedY * 0.8F, introTimer));
				PoolPoint position = star.sprite;
				drawRegionScaledCentered(beamRegion, position.x, position.y,
						(star.height / cloudRegions[0].b() + 1.5F) / 7.0F * star.speedX * 2.0F,
						(star.height / cloudRegions[0].b() + 1.5F) / 7.0F * star.speedX * 2.0F);
			}
		}
		useBatch(defaultBatch);
		// Stars are drawn every frame with speedY as their alpha.
		for (int i = backgroundStars.size() - 1; i >= 0; i--) {
			GameSprite star = (GameSprite) backgroundStars.get(i);
			batch.setColor(1.0F, 1.0F, 1.0F, star.speedY);
			PoolPoint position = star.sprite;
			drawRegionScaledCentered(cloudRegions[0], position.x, position.y, star.speedX, star.speedX);
		}

		// Rays announcing the next weapon unlock
		BattleScene raysStage = currentStage;
		if (raysStage.health > 0.0F) {
			Vessel owner = raysStage.player;
			if (owner.respawnTimer == 0.0F && owner.shotTimer != -1.0F) {
				float progress = Vessel.unlockProgress;
				// The rays start when the gap to the next 26.25 multiple drops below
				// powerUpWarnTime. For example, progress 50 leaves 2.5. The level here is
				// floor(progress / 26.25), which is 1 at progress 50. That is the same index the
				// unlock code uses for unlockedWeapons 1.
				if (progress < 131.25F && 26.25F - progress % 26.25F < powerUpWarnTime) {
					useBatch(spareBatch);
					byte level = (byte) (int) (Vessel.unlockProgress / 26.25F);
					if (BattleHand.bossSlots[level] != 0) {
						if (!powerUpSoundPlayed) {
							skillReadySfx.play(effectsVolume);
							powerUpSoundPlayed = true;
						}
						float remaining = 26.25F - Vessel.unlockProgress % 26.25F;
						float expand;
						// The ring keeps full size until the last 0.5 seconds, then eases in.
						if (remaining > powerUpExpandTime) {
							expand = 1.0F;
						} else {
							expand = (float) Geometry.circleEase(remaining / powerUpExpandTime, 1.2000000476837158);
						}
						batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
						// 24 beams on a circle of radius 230 times expand around the ship.
						for (byte i = 0; i < hueSegments; i++) {
							double radius = 230.0F * expand;
							// The rays are evenly spaced around the ship. Each one is also rotated
							// 360 / hueSegments * i + 18 degrees.
							double angle = 6.283185307179586 / (float) hueSegments * i;
							drawRegionScaled(beamRegion, (float) (Math.cos(angle) * radius + currentStage.player.position.x),
									(float) (Math.sin(angle) * radius + currentStage.player.position.y), expand * 50.0F);
						}
						for (byte i = 0; i < hueSegments; i++) {
							float fadeStart = powerUpWarnTime - powerUpFadeTime;
							batch.setColor(Geometry.interpolateAt(fadeStart, powerUpWarnTime, pulseColors[i][0], 1.0F, remaining),
									Geometry.interpolateAt(fadeStart, powerUpWarnTime, pulseColors[i][1], 1.0F, remaining),
									Geometry.interpolateAt(fadeStart, powerUpWarnTime, pulseColors[i][2], 1.0F, remaining), 1.0F);
							double radius = 230.0F * expand;
							float count = hueSegments;
							double angle = 6.283185307179586 / count * i;
							drawRegionRotatedAt(circleRegion, (float) (Math.cos(angle) * radius + currentStage.player.position.x),
									(float) (Math.sin(angle) * radius + currentStage.player.position.y), 0.3F * expand,
									360.0F / count * i + 18.0F);
						}
						float fadeStart = powerUpWarnTime - powerUpFadeTime;
						batch.setColor(Geometry.interpolateAt(fadeStart, powerUpWarnTime, 0.5F, 1.0F, remaining),
								Geometry.interpolateAt(fadeStart, powerUpWarnTime, 0.0F, 1.0F, remaining),
								Geometry.interpolateAt(fadeStart, powerUpWarnTime, 1.0F, 1.0F, remaining), 1.0F);
						// Then the points of Vessel.registry for this level are drawn, each placed
						// between the ship at expand 0 and the ship plus its offset at expand 1.
						for (int i = ((List) Vessel.registry.get(level)).size() - 1; i >= 0; i--) {
							float originX = currentStage.player.position.x;
							PoolPoint offset = (PoolPoint) ((List) Vessel.registry.get(level)).get(i);
							float drawX = Geometry.interpolateAt(0.0F, 1.0F, originX, offset.x + originX, expand);
							float originY = currentStage.player.position.y;
							drawRegionScaled(beamRegion, drawX,
									Geometry.interpolateAt(0.0F, 1.0F, originY, offset.y + originY, expand), expand * 50.0F);
						}
						batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
						for (int i = ((List) Vessel.registry.get(level)).size() - 1; i >= 0; i--) {
							float originX = currentStage.player.position.x;
							PoolPoint offset = (PoolPoint) ((List) Vessel.registry.get(level)).get(i);
							float drawX = Geometry.interpolateAt(0.0F, 1.0F, originX, offset.x + originX, expand);
							float originY = currentStage.player.position.y;
							float drawY = Geometry.interpolateAt(0.0F, 1.0F, originY, offset.y + originY, expand);
							drawRegionScaledCentered(circleRegion, drawX, drawY, 0.3F * expand, 0.3F * expand);
						}
					}
				}
			}
		}

		BattleScene drawStage = currentStage;
		GameMode drawPhase = drawStage.phase;
		if (drawPhase == GameMode.MOTIONSENSORINFO) {
			useBatch(spareBatch);
			float fadeIn = currentStage.fadeTimer;
			// The outline is fully opaque until the last second, then fades as fadeTimer^5. For
			// example, 0.5 gives about 0.03.
			batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2],
					fadeIn > 1.0F ? 1.0F : (float) Math.pow(fadeIn, 5.0));
			drawCapsule(boxRegion, fillRegion, panelX, bannerY, bannerWidth, bannerHeight, 200.0F, false);
			drawCapsule(boxRegion, fillRegion, panelX, upperPanelY, upperPanelWidth, upperPanelHeight,
					upperPanelHeight / 2.0F, false);
			drawCapsule(boxRegion, fillRegion, panelX, lowerPanelY, lowerPanelWidth, lowerPanelHeight,
					upperPanelHeight / 2.0F, false);
			// The fill alpha follows fadeTimer linearly once it is below 1, while the outline uses
			// its fifth power.
			float fill = currentStage.fadeTimer;
			batch.setColor(blueColor[0], blueColor[1], blueColor[2], fill > 1.0F ? 1.0F : fill);
			drawCapsule(boxRegion, fillRegion, panelX, bannerY, bannerWidth - 10.0F, bannerHeight - 10.0F,
					bannerHeight / 2.0F, true);
			drawCapsule(boxRegion, fillRegion, panelX, upperPanelY, upperPanelWidth - 10.0F,
					upperPanelHeight - 10.0F, upperPanelHeight / 2.0F, true);
			drawCapsule(boxRegion, fillRegion, panelX, lowerPanelY, lowerPanelWidth - 10.0F,
					lowerPanelHeight - 10.0F, upperPanelHeight / 2.0F, true);
			setFontScale(0.45F);
			float textAlpha = currentStage.fadeTimer;
			setFontColors(0.0F, 0.0F, 0.0F, textAlpha > 1.0F ? 1.0F : textAlpha, 1.0F, 1.0F,
					textAlpha > 1.0F ? 1.0F : textAlpha);
			drawStackedText(sensorInfo0Label, panelX, upperPanelY);
			drawStackedText(sensorInfo1Label, panelX, bannerY - 90.0F);
			drawStackedText(sensorInfo2Label, panelX, bannerY - 60.0F);
			drawStackedText(sensorInfo3Label, panelX, bannerY - 30.0F);
			drawStackedText(sensorInfo4Label, panelX, bannerY + 60.0F);
			drawStackedText(sensorInfo5Label, panelX, bannerY + 90.0F);
			drawStackedText(sensorInfo6Label, panelX, lowerPanelY);
		} else if (drawPhase == GameMode.TUTORIAL) {
			useBatch(spareBatch);
			// Once the last spot is done, the panel outline fades as tutorialTimer goes from 3 to
			// 2.5, and the fill and text from 3 to 2.
			batch.setColor(whiteColor[0], whiteColor[1], whiteColor[2],
					Geometry.interpolateAt(3.0F, 2.5F, 1.0F, 0.0F, tutorialTimer));
			drawCapsule(boxRegion, fillRegion, 400.0F, 150.0F, 350.0F, 90.0F, 45.0F, false);
			drawCapsule(boxRegion, fillRegion, 400.0F, 255.0F, 500.0F, 130.0F, 250.0F, false);
			batch.setColor(blueColor[0], blueColor[1], blueColor[2],
					Geometry.interpolateAt(3.0F, 2.0F, 1.0F, 0.0F, tutorialTimer));
			drawCapsule(boxRegion, fillRegion, 400.0F, 150.0F, 340.0F, 80.0F, 40.0F, true);
			drawCapsule(boxRegion, fillRegion, 400.0F, 255.0F, 490.0F, 120.0F, 245.0F, true);
			setFontScale(0.75F);
			float titleAlpha = Geometry.interpolateAt(3.0F, 2.0F, 1.0F, 0.0F, tutorialTimer);
			float titleOutlineAlpha = Geometry.interpolateAt(3.0F, 2.0F, 1.0F, 0.0F, tutorialTimer);
			setFontColors(1.0F, 1.0F, 1.0F, titleAlpha, 0.5F, 0.0F, titleOutlineAlpha);
			drawStackedText(tutorialTitle, 400.0F, 150.0F);
			setFontScale(0.45F);
			setFontColors(0.0F, 0.0F, 0.0F, Geometry.interpolateAt(3.0F, 2.0F, 1.0F, 0.0F, tutorialTimer), 1.0F, 1.0F,
					Geometry.interpolateAt(3.0F, 2.0F, 1.0F, 0.0F, tutorialTimer));
			drawStackedText(tutorialInfo0, 400.0F, 240.0F);
			drawStackedText(tutorialInfo1, 400.0F, 270.0F);
			// Exact equality works because tutorialTimer holds exactly 3 until the last spot is
			// passed; only then is dt subtracted.
			if (tutorialTimer == 3.0F) {
				batch.setColor(0.5F, 0.0F, 1.0F, 0.75F);
				PoolPoint target = tutorialTargets[tutorialStep];
				drawRegionScaled(backgroundRegion, target.x, target.y, tutorialRadii[tutorialStep] * 1.5F);
				batch.setColor(1.0F, 1.0F, 1.0F, 0.75F);
				PoolPoint ring = tutorialTargets[tutorialStep];
				drawRegionScaled(dotIcon, ring.x, ring.y, tutorialRadii[tutorialStep]);
				batch.setColor(0.0F, 0.0F, 0.0F, 0.75F);
				PoolPoint inner = tutorialTargets[tutorialStep];
				drawRegionScaled(dotIcon, inner.x, inner.y, tutorialRadii[tutorialStep] * 0.75F);
				setFontScale(0.5F);
				setFontColors(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 1.0F);
				float distance = Geometry.distanceBetween(currentStage.player.position, tutorialTargets[tutorialStep]);
				int step = tutorialStep;
				float radius = tutorialRadii[step];
				if (distance < radius) {
					// The countdown shows its ceiling, so 2.4 seconds left reads 3.
					String label = countdownLabels[(int) Math.ceil(tutorialCountdown)];
					PoolPoint labelAt = tutorialTargets[tutorialStep];
					drawStackedText(label, labelAt.x, tutorialRadii[tutorialStep] * 1.4F + labelAt.y);
				} else {
					PoolPoint labelAt = tutorialTargets[step];
					drawStackedText(moveHereLabel, labelAt.x, radius * 1.4F + labelAt.y);
				}
			} else {
				setFontScale(1.0F);
				setFontColors(0.0F, 0.0F, 0.0F, Math.min(tutorialTimer, 1.0F), 1.0F, 1.0F,
						Math.min(tutorialTimer, 1.0F));
				// Good-luck text alpha is tutorialTimer capped at 1, so it fades over the last
				// second.
				drawStackedText(goodLuckLabel, 400.0F, 1150.0F);
			}
		} else if (drawPhase != GameMode.STARS) {
			if (drawPhase == GameMode.STARSSECOND || drawPhase == GameMode.STARSTHIRD) {
				useBatch(spareBatch);
				batch.setColor(internalColor[0], internalColor[1], internalColor[2], backdrop.glows[3]);
				PoolPoint backdropCenter = backdrop.position;
				drawRegionScaled(backgroundRegion, backdropCenter.x, backdropCenter.y, backdrop.size * 1.5F);
				batch.t();
				CoreHelper.gl.saveState();
				CoreHelper.gl.resetState();
				hudBatch.f();
				backdrop.updateBrightness();
				// The ring advances only in play; paused frames pass 0.
				drawRing(backdrop, screenState == 1 ? dt : 0.0F, true);
				hudBatch.t();
				CoreHelper.gl.enable(3042);
				if (currentStage.phase == GameMode.STARSTHIRD) {
					useBatch(spareBatch);
					// In the third phase the constellation stars fade in: a dark halo up to alpha
					// 0.8 and the star sprite up to 1, both following introTimer.
					batch.setColor(0.0F, 0.0F, 0.0F, Geometry.interpolateAt(0.0F, introDuration, 0.0F, 0.8F, introTimer));
					for (int i = BattleScene.starList.size() - 1; i >= 0; i--) {
						GameSprite star = (GameSprite) BattleScene.starList.get(i);
						PoolPoint position = star.sprite;
						drawRegionScaledCentered(beamRegion, position.x, position.y,
								(star.height / cloudRegions[0].b() + 1.5F) / 10.0F * 2.0F,
								(star.height / cloudRegions[0].b() + 1.5F) / 10.0F * 2.0F);
					}
					batch.setColor(1.0F, 1.0F, 1.0F, Geometry.interpolateAt(0.0F, introDuration, 0.0F, 1.0F, introTimer));
					for (int i = BattleScene.starList.size() - 1; i >= 0; i--) {
						GameSprite star = (GameSprite) BattleScene.starList.get(i);
						TextureRegion starRegion = cloudRegions[0];
						PoolPoint position = star.sprite;
						drawRegionScaledCentered(starRegion, position.x, position.y, (star.height / starRegion.b() + 1.5F) / 2.5F,
								(star.height / cloudRegions[0].b() + 1.5F) / 2.5F);
					}
					batch.setColor(com.badlogic.gdx.graphics.Color.WHITE);
					batch.t();
				}
			} else if (drawPhase == GameMode.GRADIENT) {
				batch.t();
				CoreHelper.gl.saveState();
				CoreHelper.gl.resetState();
				hudBatch.f();
				setRgba(tempColor, 0.0F, 0.0F, 0.0F, 0.0F);
				backdrop.updateBrightness();
				drawRing(backdrop, screenState == 1 ? dt : 0.0F, true);
				hudBatch.t();
				CoreHelper.gl.enable(3042);
				useBatch(spareBatch);
				for (int i = BattleScene.starList.size() - 1; i >= 0; i--) {
					GameSprite star = (GameSprite) BattleScene.starList.get(i);
					batch.setColor(1.0F, 1.0F, 1.0F, Geometry.interpolateAt(0.0F, introDuration, 0.0F, star.speedY, introTimer));
					TextureRegion starRegion = cloudRegions[0];
					PoolPoint position = star.sprite;
					drawRegionScaledCentered(starRegion, position.x, position.y, (star.height / starRegion.b() + 1.5F) / 2.0F,
							(star.height / cloudRegions[0].b() + 1.5F) / 2.0F);
				}
				batch.setColor(com.badlogic.gdx.graphics.Color.WHITE);
				useBatch(spareBatch);
				batch.setColor(internalColor[0], internalColor[1], internalColor[2], internalColor[3]);
				Body body = transitionOrb.body;
				PoolPoint position = body.position;
				drawRegionScaled(beamRegion, position.x, position.y, ((Actor) body).radius);
				batch.setColor(com.badlogic.gdx.graphics.Color.WHITE);
				batch.t();
			} else if (drawPhase == GameMode.SILHOUETTE) {
				useBatch(spareBatch);
				batch.setColor(internalColor[0], internalColor[1], internalColor[2], internalColor[3]);
				Body body = transitionOrb.body;
				PoolPoint position = body.position;
				drawRegionScaled(beamRegion, position.x, position.y, ((Actor) body).radius);
				batch.t();
				currentStage.drawBoss(dt);
			} else if (drawPhase == GameMode.COLOURING) {
				useBatch(spareBatch);
				batch.setColor(internalColor[0], internalColor[1], internalColor[2], internalColor[3]);
				Body body = transitionOrb.body;
				PoolPoint position = body.position;
				drawRegionScaled(beamRegion, position.x, position.y, ((Actor) body).radius);
				batch.t();
				currentStage.drawBoss(dt);
			} else if (drawPhase == GameMode.BATTLE) {
				// renderWorld gets a zero step when paused or frozen, so the battle holds still
				// but is still drawn.
				currentStage.renderWorld(screenState == 1 && !(freezeTimer > 0.0F) ? dt : 0.0F);
			} else if (drawPhase == GameMode.OUTROWHITE) {
				useBatch(spareBatch);
				Actor circle = (Actor) transitionOrb.body;
				BattleScene whiteout = currentStage;
				// The orb radius takes the stage speed, its colour moves toward white, and a white
				// wash rises to alpha 0.5 as fadeTimer runs out.
				circle.radius = whiteout.speed;
				float duration = GameMode.OUTROWHITE.duration;
				// The circle shifts from the theme colour to white as fadeTimer runs out, clamped
				// at both ends.
				batch.setColor(Geometry.clampedLerp(duration, 0.0F, internalColor[0], 1.0F, whiteout.fadeTimer),
						Geometry.clampedLerp(duration, 0.0F, internalColor[1], 1.0F, currentStage.fadeTimer),
						Geometry.clampedLerp(duration, 0.0F, internalColor[2], 1.0F, currentStage.fadeTimer), 1.0F);
				Body body = transitionOrb.body;
				PoolPoint position = body.position;
				PoolPoint offset = currentStage.startPosition;
				drawRegionScaled(beamRegion, position.x + offset.x, position.y + offset.y, ((Actor) body).radius);
				batch.setColor(1.0F, 1.0F, 1.0F, (1.0F - currentStage.fadeTimer / duration) * 0.5F);
				drawRegionSized(fillRegion, 0.0F, 0.0F, 800.0F, 1422.0F);
				batch.t();
				currentStage.drawBoss(dt);
			} else if (drawPhase == GameMode.OUTROEXPLOSION) {
				float duration = GameMode.OUTROEXPLOSION.duration;
				// blast goes 0 to 2 over OUTROEXPLOSION (1 at halfway). At lower detail the second
				// half is mirrored into an implosion and the backdrop radius grows 0 to 350. At
				// difficulty 5 and up it holds at 1.
				float blast = 2.0F - drawStage.fadeTimer * 2.0F / duration;
				if (blast > 1.0F) {
					if (difficulty < 5) {
						float radius = backdrop.size = Geometry.interpolateAt(1.0F, 2.0F, 0.0F, 350.0F, blast);
						setRgba(backdrop.tints, internalColor[0], internalColor[1], internalColor[2],
								Geometry.interpolateAt(0.0F, 350.0F, 0.0F, 1.0F, radius));
						blast = 2.0F - blast;
						if (!explosionSoundPlayed) {
							explosionSoundPlayed = true;
							bossExplosionReverseSfx.play(effectsVolume);
						}
					} else {
						blast = 1.0F;
					}
				}
				batch.t();
				CoreHelper.gl.saveState();
				CoreHelper.gl.resetState();
				hudBatch.f();
				setRgba(tempColor, 0.0F, 0.0F, 0.0F, 0.0F);
				backdrop.updateBrightness();
				drawRing(backdrop, screenState == 1 ? dt : 0.0F, true);
				hudBatch.t();
				CoreHelper.gl.enable(3042);
				// With lives left the blast value is shaped by circleEase with exponent 2.4 before
				// drawing.
				if (currentStage.player.lives != 0) {
					blast = (float) Geometry.circleEase(blast, 2.4);
				}
				useBatch(spareBatch);
				// During the second half below difficulty 5 the orb shrinks with the blast and the
				// first marker's origin is recomputed from the boss position and the blast.
				if (2.0F - currentStage.fadeTimer * 2.0F / duration > 1.0F && difficulty < 5) {
					((Actor) transitionOrb.body).radius = (1.0F - blast) * transitionOrb.gravity;
					((Marker) explosionParticles.get(0)).origin.x = EnumMappings.scaleAndOffset(currentStage.orbit.position.x,
							400.0F, blast, 400.0F);
					((Marker) explosionParticles.get(0)).origin.y = EnumMappings.scaleAndOffset(currentStage.orbit.position.y,
							400.0F, blast, 400.0F);
				}
				// A non-negative tintWhiteWeight blends the theme colour toward white as (c + t) / (t +
				// 1). For example, t = 1 and c = 0.2 gives 0.6.
				int whiteWeight = BattleScene.tintWhiteWeight;
				if (whiteWeight < 0) {
					batch.setColor(1.0F, 1.0F, 1.0F, 1.0F - blast * 0.5F);
				} else if (2.0F - currentStage.fadeTimer * 2.0F / duration > 1.0F && difficulty < 5) {
					float weight = whiteWeight;
					float total = whiteWeight + 1;
					batch.setColor((internalColor[0] + weight) / total, (internalColor[1] + weight) / total,
							(internalColor[2] + weight) / total, 1.0F - blast * 0.5F);
				} else if (blast > 0.95F && difficulty < 5) {
					float red = internalColor[0];
					float mix = 1.0F - (1.0F - blast) / 0.05F;
					float weight = whiteWeight;
					float total = whiteWeight + 1;
					float green = internalColor[1];
					float blue = internalColor[2];
					batch.setColor(((red - red) * mix + red + weight) / total,
							((green - green) * mix + green + weight) / total,
							((blue - blue) * mix + blue + weight) / total, 1.0F - blast * 0.5F);
				} else {
					float weight = whiteWeight;
					float total = whiteWeight + 1;
					batch.setColor((internalColor[0] + weight) / total, (internalColor[1] + weight) / total,
							(internalColor[2] + weight) / total, 1.0F - blast * 0.5F);
				}
				// Each particle is drawn at its current spot, then moved to origin plus length
				// times blast along its angle for the next frame. Particle i takes hueColors[i].
				for (int i = explosionParticles.size() - 1; i >= 0; i--) {
					float[] color = hueColors[i];
					batch.setColor(color[0], color[1], color[2], 1.0F - blast * 0.5F);
					Marker particle = (Marker) explosionParticles.get(i);
					Body body = particle.body;
					PoolPoint position = body.position;
					drawRegionScaled(beamRegion, position.x, position.y, ((Actor) body).radius);
					Body again = particle.body;
					PoolPoint againPosition = again.position;
					drawRegionScaled(beamRegion, againPosition.x, againPosition.y, ((Actor) again).radius);
					float distance = particle.radius = particle.length * blast;
					particle.body.position.x = (float) (Math.cos(particle.angle) * distance + particle.origin.x);
					particle.body.position.y = (float) (Math.sin(particle.angle) * particle.radius
							+ particle.origin.y);
				}
				if (!explosionParticles.isEmpty()) {
					batch.setColor(com.badlogic.gdx.graphics.Color.WHITE);
					Spark core = outroCore;
					((Actor) core.body).radius = blast * core.gravity;
					// At difficulty 5 and up the explosion centre drifts 400 units per second in y
					// while playing.
					if (difficulty > 4 && screenState == 1) {
						PoolPoint origin = ((Marker) explosionParticles.get(0)).origin;
						origin.y = 1200.0F * dt / 3.0F + origin.y;
					}
				}
				batch.t();
			} else if (drawPhase == GameMode.OUTROGRADIENT) {
				useBatch(spareBatch);
				// The backdrop is redrawn with its fading tint alpha, and the ring advances only
				// in play.
				batch.setColor(internalColor[0], internalColor[1], internalColor[2], backdrop.tints[3]);
				PoolPoint backdropCenter = backdrop.position;
				drawRegionScaled(backgroundRegion, backdropCenter.x, backdropCenter.y, backdrop.size * 1.5F);
				batch.t();
				CoreHelper.gl.saveState();
				CoreHelper.gl.resetState();
				hudBatch.f();
				backdrop.updateBrightness();
				drawRing(backdrop, screenState == 1 ? dt : 0.0F, true);
				hudBatch.t();
				CoreHelper.gl.enable(3042);
			} else {
				batch.t();
			}
		}

		// Player exhaust and wing trails, blinking while respawning
		useBatch(spareBatch);
		float playerTimer = currentStage.player.respawnTimer;
		// The ship blinks while respawnTimer is positive: visible for 8 of every 14 sixtieths of a
		// second. For example, 0.10 gives 6 (drawn) and 0.15 gives 9 (hidden). At exactly 0 it is
		// always drawn. The exhaust, the shot-charging block and the hull drawing use the same
		// test.
		if (playerTimer >= 0.0F && (int) (playerTimer * 60.0F) % 14 <= 7) {
			float[] outline = Vessel.strokeColor;
			batch.setColor(outline[0], outline[1], outline[2], 1.0F);
			// Trail width goes from 5 with no thrust to 25 at the 19.6133 cap.
			drawSplineLine(moonRegion, currentStage.player.deckPoints, tiltPower * 20.0F / 19.6133F + 5.0F);
			drawSplineLine(moonRegion, currentStage.player.cabinPoints, tiltPower * 20.0F / 19.6133F + 5.0F);
			batch.setColor(outline[0], outline[1], outline[2], 1.0F);
			PoolPoint position = currentStage.player.position;
			drawRegionScaled(beamRegion, position.x, position.y, 75.0F);
			float[] fill = Vessel.fillColor;
			batch.setColor(fill[0], fill[1], fill[2], 1.0F);
			PoolPoint exhaust = currentStage.player.position;
			drawRegionScaled(beamRegion, exhaust.x, exhaust.y + 35.0F + exhaustOffset, tiltPower * 15.0F / 19.6133F);
		}

		// Shots of every ship are drawn by kind, as EntityKinds.indexOf maps their type.
		for (int i = 0; i < currentStage.playerShips.length; i++) {
			Vessel ship = currentStage.playerShips[i];
			for (int j = 0; j < ship.bodies.size(); j++) {
				DrawObject shot = (DrawObject) ship.bodies.get(j);
				switch (EntityKinds.indexOf(shot.type)) {
					case 0: {
						float[] outline = Vessel.strokeColor;
						batch.setColor(outline[0], outline[1], outline[2], 1.0F);
						PoolPoint position = shot.body.position;
						drawRegionRotatedAt(shotOutlineRegion, position.x, position.y, 0.6F, shot.rotation);
						float[] fill = Vessel.fillColor;
						batch.setColor(fill[0], fill[1], fill[2], 1.0F);
						PoolPoint again = shot.body.position;
						drawRegionRotatedAt(shotFillRegion, again.x, again.y, 0.5F, shot.rotation);
						break;
					}
					case 1: {
						batch.setColor(1.0F, 0.5F, 0.0F, 1.0F);
						PoolPoint outer = shot.body.position;
						drawRegionScaled(beamRegion, outer.x, outer.y, 90.0F);
						batch.setColor(1.0F, 1.0F, 0.0F, 1.0F);
						PoolPoint middle = shot.body.position;
						drawRegionScaled(beamRegion, middle.x, middle.y, 45.0F);
						batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
						PoolPoint inner = shot.body.position;
						drawRegionScaled(beamRegion, inner.x, inner.y, 22.5F);
						break;
					}
					case 2: {
						// Lasers are drawn only while their ship is alive and not hidden.
						if (ship.respawnTimer == 0.0F && !ship.hidden) {
							DrawObject laser = (Bouncer) shot;
							float[] outline = Vessel.strokeColor;
							batch.setColor(outline[0], outline[1], outline[2], 1.0F);
							Body body = laser.body;
							PoolPoint start = body.position;
							Probe segment = (Probe) body;
							PoolPoint end = segment.tip;
							// Outline three times the probe radius from head to tip, then the fill
							// at the radius itself, with glows at both ends.
							drawRegionAlongLine(barBackground, start.x, start.y, end.x, end.y, segment.radius * 3.0F);
							PoolPoint startGlow = laser.body.position;
							drawRegionScaledCentered(backgroundRegion, startGlow.x, startGlow.y, 0.22F, 0.22F);
							PoolPoint endGlow = ((Probe) laser.body).tip;
							drawRegionScaledCentered(backgroundRegion, endGlow.x, endGlow.y, 0.18F, 0.18F);
							float[] fill = Vessel.fillColor;
							batch.setColor(fill[0], fill[1], fill[2], 1.0F);
							Body beamBody = laser.body;
							PoolPoint beamStart = beamBody.position;
							Probe beamSegment = (Probe) beamBody;
							PoolPoint beamEnd = beamSegment.tip;
							drawRegionAlongLine(fillRegion, beamStart.x, beamStart.y, beamEnd.x, beamEnd.y, beamSegment.radius);
							PoolPoint startCore = laser.body.position;
							drawRegionScaledCentered(backgroundRegion, startCore.x, startCore.y, 0.18F, 0.18F);
							PoolPoint endCore = ((Probe) laser.body).tip;
							drawRegionScaledCentered(backgroundRegion, endCore.x, endCore.y, 0.14F, 0.14F);
						}
						break;
					}
					case 3: {
						float[] outline = Vessel.strokeColor;
						batch.setColor(outline[0], outline[1], outline[2], 1.0F);
						PoolPoint position = shot.body.position;
						drawRegionRotatedCentered(shotOutlineRegion, position.x, position.y, shot.rotation);
						float[] fill = Vessel.fillColor;
						batch.setColor(fill[0], fill[1], fill[2], 1.0F);
						PoolPoint again = shot.body.position;
						drawRegionRotatedCentered(shotFillRegion, again.x, again.y, shot.rotation);
						break;
					}
					case 4: {
						float[] outline = Vessel.strokeColor;
						batch.setColor(outline[0], outline[1], outline[2], 1.0F);
						Body body = shot.body;
						PoolPoint position = body.position;
						Dust blast = (Dust) shot;
						float startRadius = blast.startScale;
						float radius = ((Actor) body).radius;
						drawRegionScaled(backgroundRegion, position.x, position.y,
								Geometry.interpolateAt(startRadius, 0.0F, 6.0F * radius, radius * 2.0F, blast.fadeRate));
						float[] fill = Vessel.fillColor;
						batch.setColor(fill[0], fill[1], fill[2], 1.0F);
						Body ringBody = shot.body;
						PoolPoint ringPosition = ringBody.position;
						drawRegionScaled(dotIcon, ringPosition.x, ringPosition.y, ((Actor) ringBody).radius);
						break;
					}
					case 5: {
						// Ring shots need effectBatch, so batch is ended, GL state saved and
						// reset, and batch restarted afterwards.
						batch.t();
						CoreHelper.gl.saveState();
						CoreHelper.gl.resetState();
						effectBatch.f();
						Spark orb = (Spark) shot;
						PoolPoint position = orb.body.position;
						float x = position.x;
						float y = position.y;
						setRgba(tempColor, 0.0F, 0.0F, 0.0F, 0.0F);
						// Alpha is doubled and capped, so the ring stays fully opaque over the
						// first half of orb.decay.
						float alpha = orb.decay * 2.0F;
						if (alpha > 1.0F) {
							alpha = 1.0F;
						}
						setRgba(extraColor, 1.0F, 1.0F, 1.0F, alpha);
						drawRingSegment(x, y, tempColor, extraColor, ((Actor) orb.body).radius,
								(int) (orb.gravity * 0.2F), 0.0F);
						PoolPoint innerPosition = orb.body.position;
						float innerX = innerPosition.x;
						float innerY = innerPosition.y;
						setRgba(tempColor, 0.0F, 0.0F, 0.0F, 0.0F);
						float innerAlpha = orb.decay * 2.0F;
						if (innerAlpha > 1.0F) {
							innerAlpha = 1.0F;
						}
						setRgba(extraColor, 0.5F, 0.0F, 1.0F, innerAlpha);
						float radius = ((Actor) orb.body).radius;
						float width = orb.gravity * 0.2F;
						drawRingSegment(innerX, innerY, tempColor, extraColor, radius - width, 0, (radius - width) * 0.5F);
						effectBatch.t();
						CoreHelper.gl.enable(3042);
						batch.f();
						break;
					}
					case 11: {
						Trail beam = (Trail) shot;
						float[] outline = Vessel.strokeColor;
						batch.setColor(outline[0], outline[1], outline[2], Geometry.interpolateAt(0.0F, 0.5F, 0.0F, 1.0F, beam.halfWidth));
						PoolPoint origin = beam.end;
						drawRegionScaled(backgroundRegion, origin.x, origin.y, 30.0F);
						// Point2 colours of the beam mesh: fill along the first segments, dashed outline after
						for (int k = 2; k < beam.vertexOffset + 2; k += 5) {
							float[] fill = Vessel.fillColor;
							beam.vertices[k] = com.badlogic.gdx.graphics.Color.toFloatBits((int) (fill[0] * 255.0F),
									(int) (fill[1] * 255.0F), (int) (fill[2] * 255.0F),
									(int) Geometry.interpolateAt(0.0F, 0.5F, 0.0F, 255.0F, beam.halfWidth));
						}
						// Outline colours from vertexOffset on: where k % 20 is above 10 the alpha
						// is 0, so the colour slots at 12 and 17 of each 20-float block are
						// transparent, which gives the dashes.
						float[] vertices = beam.vertices;
						for (int k = beam.vertexOffset + 2; k < vertices.length; k += 5) {
							float[] edge = Vessel.strokeColor;
							vertices[k] = com.badlogic.gdx.graphics.Color.toFloatBits((int) (edge[0] * 255.0F),
									(int) (edge[1] * 255.0F), (int) (edge[2] * 255.0F),
									k % 20 > 10 ? 0 : (int) Geometry.interpolateAt(0.0F, 0.5F, 0.0F, 255.0F, beam.halfWidth));
						}
						float[] fill = Vessel.fillColor;
						float fade = Geometry.interpolateAt(0.0F, 0.5F, 0.0F, 1.0F, beam.halfWidth);
						// These four end colours all get alpha 0, since their product ends in 0,
						// so the mesh fades out at those vertices.
						vertices[2] = com.badlogic.gdx.graphics.Color.toFloatBits((int) (fill[0] * 255.0F),
								(int) (fill[1] * 255.0F), (int) (fill[2] * 255.0F),
								(int) (Geometry.interpolateAt(0.0F, 0.5F, 0.0F, 1.0F, beam.halfWidth) * fade * 255.0F * 0.0F));
						float tailFade = Geometry.interpolateAt(0.0F, 0.5F, 0.0F, 1.0F, beam.halfWidth);
						beam.vertices[17] = com.badlogic.gdx.graphics.Color.toFloatBits((int) (fill[0] * 255.0F),
								(int) (fill[1] * 255.0F), (int) (fill[2] * 255.0F),
								(int) (Geometry.interpolateAt(0.0F, 0.5F, 0.0F, 1.0F, beam.halfWidth) * tailFade * 255.0F * 0.0F));
						int edgeStart = beam.vertexOffset + 2;
						float[] edge = Vessel.strokeColor;
						float edgeFade = Geometry.interpolateAt(0.0F, 0.5F, 0.0F, 1.0F, beam.halfWidth);
						beam.vertices[edgeStart] = com.badlogic.gdx.graphics.Color.toFloatBits(
								(int) (edge[0] * 255.0F), (int) (edge[1] * 255.0F), (int) (edge[2] * 255.0F),
								(int) (Geometry.interpolateAt(0.0F, 0.5F, 0.0F, 1.0F, beam.halfWidth) * edgeFade * 255.0F * 0.0F));
						int edgeEnd = beam.vertexOffset * 2 + 2;
						float endFade = Geometry.interpolateAt(0.0F, 0.5F, 0.0F, 1.0F, beam.halfWidth);
						float endBits = com.badlogic.gdx.graphics.Color.toFloatBits((int) (edge[0] * 255.0F),
								(int) (edge[1] * 255.0F), (int) (edge[2] * 255.0F),
								(int) (Geometry.interpolateAt(0.0F, 0.5F, 0.0F, 1.0F, beam.halfWidth) * endFade * 255.0F * 0.0F));
						float[] mesh = beam.vertices;
						mesh[edgeEnd] = endBits;
						// The beam mesh goes straight to spareBatch with the atlas.
						spareBatch.i(atlas, mesh, mesh.length);
						batch.setColor(edge[0], edge[1], edge[2], Geometry.interpolateAt(0.0F, 0.5F, 0.0F, 1.0F, beam.halfWidth));
						drawRegionScaledCentered(backgroundRegion, ((PoolPoint) beam.points.get(0)).x, ((PoolPoint) beam.points.get(0)).y, 0.25F,
								0.25F);
						batch.setColor(fill[0], fill[1], fill[2], Geometry.interpolateAt(0.0F, 0.5F, 0.0F, 1.0F, beam.halfWidth));
						drawRegionScaledCentered(backgroundRegion, ((PoolPoint) beam.points.get(0)).x, ((PoolPoint) beam.points.get(0)).y, 0.14F,
								0.14F);
						break;
					}
					case 12: {
						float[] outline = Vessel.strokeColor;
						Explosion missile = (Explosion) shot;
						batch.setColor(outline[0], outline[1], outline[2],
								Geometry.interpolateAt(0.0F, 1.0F, 0.0F, 1.0F, missile.life));
						PoolPoint launch = missile.center;
						drawRegionScaled(backgroundRegion, launch.x, launch.y, 40.0F);
						batch.setColor(outline[0], outline[1], outline[2], 1.0F);
						// Resample the missile path into a fixed 16-point trail
						Point2[] buffer = Explosion.splineBuffer;
						// 14 samples spread evenly over the missile path fill slots 1 to 14.
						for (int k = 1; k < 15; k++) {
							Point2[] path = missile.trail;
							buffer[k] = path[(int) Geometry.interpolateAt(1.0F, 14, 0.0F, path.length - 1, k)];
						}
						// Slots 0 and 15 repeat their neighbours, so the 16-point buffer is full.
						buffer[0] = buffer[1];
						buffer[15] = buffer[14];
						drawSplineLine(moonRegion, buffer, 20.0F);
						PoolPoint position = shot.body.position;
						drawRegionRotatedCentered(buttonRegion, position.x, position.y, shot.rotation + 90.0F);
						float[] fill = Vessel.fillColor;
						batch.setColor(fill[0], fill[1], fill[2], 1.0F);
						PoolPoint again = shot.body.position;
						drawRegionRotatedCentered(arrowRegion2, again.x, again.y, shot.rotation + 90.0F);
						break;
					}
					case 13: {
						batch.t();
						PathShape wave = (PathShape) shot;
						PoolPoint position = wave.body.position;
						float x = position.x;
						float y = position.y;
						float[] outline = Vessel.strokeColor;
						setRgba(tempColor, outline[0], outline[1], outline[2], 0.0F);
						float radius = ((Actor) wave.body).radius;
						float width = wave.endY;
						// The wave ring is drawn as a glow of width endY centred on radius + endY
						// / 2.
						drawGlow(x, y, outline, tempColor, width / 2.0F + radius, width);
						batch.f();
						break;
					}
					default:
						break;
				}
			}
			// Muzzle glows at x ± 45 after a double shot, fading with Dust.globalScale.
			if (Dust.globalScale > 0.0F && ship.respawnTimer == 0.0F && ship.shotTimer != -1.0F && !ship.hidden) {
				float[] outline = Vessel.strokeColor;
				batch.setColor(outline[0], outline[1], outline[2], Dust.globalScale);
				PoolPoint leftOuter = ship.position;
				drawRegionScaledCentered(backgroundRegion, leftOuter.x - 45.0F, leftOuter.y, 0.05F, 0.05F);
				PoolPoint rightOuter = ship.position;
				drawRegionScaledCentered(backgroundRegion, rightOuter.x + 45.0F, rightOuter.y, 0.05F, 0.05F);
				float[] fill = Vessel.fillColor;
				batch.setColor(fill[0], fill[1], fill[2], Dust.globalScale);
				PoolPoint leftInner = ship.position;
				drawRegionScaledCentered(backgroundRegion, leftInner.x - 45.0F, leftInner.y, 0.0375F, 0.0375F);
				PoolPoint rightInner = ship.position;
				drawRegionScaledCentered(backgroundRegion, rightInner.x + 45.0F, rightInner.y, 0.0375F, 0.0375F);
			}
			for (int j = fadingObjects.size() - 1; j >= 0; j--) {
				DrawObject fading = (DrawObject) fadingObjects.get(j);
				float[] fill = Vessel.fillColor;
				// Alpha is remaining / 0.6 * 0.5: 0.3 seconds left gives 0.25.
				batch.setColor(fill[0], fill[1], fill[2], fading.remaining / 0.6F * 0.5F);
				PoolPoint position = fading.body.position;
				drawRegionScaled(backgroundRegion, position.x, position.y, fading.maxRadius);
			}
			float shipTimer = ship.respawnTimer;
			if (shipTimer >= 0.0F && (int) (shipTimer * 60.0F) % 14 <= 7) {
				useBatch(spareBatch);
				if (ship.respawnTimer == 0.0F) {
					// Particles gather around the ship just before a weapon kicks in
					int k = currentStage.player.segments.length - 1;
					short charging = -1;
					float longest = 0.0F;
					for (; k >= 0; k--) {
						float delay = currentStage.player.segments[k].weight;
						// Picks the weapon whose delay is the largest still below 0.5 seconds,
						// skipping any at 0.
						if (delay < 0.5F && delay > longest) {
							charging = (short) k;
							longest = delay;
						}
					}
					if (charging > -1) {
						// gather eases the delay's share of 0.5, so the 20 link particles close in
						// on the ship as the delay runs out.
						double ratio = currentStage.player.segments[charging].weight / 0.5F;
						float gather = (float) Geometry.circleEase(ratio, 1.2000000476837158);
						batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
						for (int m = currentStage.player.links.size() - 1; m >= 0; m--) {
							Marker particle = (Marker) currentStage.player.links.get(m);
							float distance = particle.radius = particle.length * gather;
							particle.body.position.x = (float) (Math.cos(particle.angle) * distance + particle.origin.x);
							PoolPoint position = particle.body.position;
							double current = particle.radius;
							position.y = (float) (Math.sin(particle.angle) * current + particle.origin.y);
							if (!currentStage.player.hidden) {
								Body body = particle.body;
								PoolPoint drawAt = body.position;
								drawRegionScaled(beamRegion, drawAt.x, drawAt.y, ((Actor) body).radius);
							}
						}
					}
				}
			}
		}

		batch.t();
		useBatch(spareBatch);
		batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
		ArrayList sparks = currentStage.player.bubbles;
		for (int i = sparks.size() - 1; i >= 0; i--) {
			// When not playing, each spark reseeds the shared Random from its lifeTicks, so its
			// flicker holds still while paused.
			if (screenState != 1) {
				BattleScene.random.setSeed(((Dust) sparks.get(i)).lifeTicks);
			}
			float flicker = BattleScene.random.nextFloat();
			batch.setColor(1.0F, 1.0F, 1.0F, (1.0F - ((Dust) sparks.get(i)).fadeRate) * flicker);
			drawRegionRotatedCentered(flareRegion, ((Dust) sparks.get(i)).body.position.x,
					((Dust) sparks.get(i)).body.position.y, ((Dust) sparks.get(i)).rotation);
		}
		for (int i = currentStage.player.waves.size() - 1; i >= 0; i--) {
			FireworkData debris = (FireworkData) currentStage.player.waves.get(i);
			if (screenState != 1) {
				BattleScene.random.setSeed(debris.createdAt);
			}
			// While startX is 0.75 or less, pieces are drawn opaque. Beyond that alpha comes from
			// fade, 0.5 at startX 1.75, and a random choice per piece makes them flicker.
			float fade = 1.0F - (debris.startX - 0.75F) / 2.0F;
			int k = debris.particles.size() - 1;
			int index = 0;
			for (; k >= 0; k--) {
				DrawObject piece = (Marker) debris.particles.get(k);
				if (debris.startX > 0.75F) {
					float[] edge = debris.startColor;
					batch.setColor(edge[0], edge[1], edge[2],
							fade - (1.0F - fade * fade * fade)
									* (fade - (float) (BattleScene.random.nextBoolean() ? 1 : 0) * fade));
				} else {
					float[] edge = debris.startColor;
					batch.setColor(edge[0], edge[1], edge[2], 1.0F);
				}
				PoolPoint position = piece.body.position;
				drawRegionRotatedCentered(glowRegion, position.x, position.y, debris.angles[index]);
				index++;
			}
			int m = debris.particles.size() - 1;
			int coreIndex = 0;
			for (; m >= 0; m--) {
				DrawObject piece = (Marker) debris.particles.get(m);
				if (debris.startX > 0.75F) {
					float[] core = debris.endColor;
					batch.setColor(core[0], core[1], core[2],
							fade - (1.0F - fade * fade * fade)
									* (fade - (float) (BattleScene.random.nextBoolean() ? 1 : 0) * fade));
				} else {
					float[] core = debris.endColor;
					batch.setColor(core[0], core[1], core[2], 1.0F);
				}
				PoolPoint position = piece.body.position;
				drawRegionRotatedCentered(flareRegion, position.x, position.y, debris.angles[coreIndex]);
				coreIndex++;
			}
		}
		Random seeded = BattleScene.random;
		// Reseeding from the next random long moves the shared Random away from the per-object
		// seeds used above.
		seeded.setSeed(seeded.nextLong());
		batch.t();
		BattleScene overlayStage = currentStage;
		// The stage overlay is drawn in BATTLE with the same zero-step rule as renderWorld.
		if (overlayStage.phase == GameMode.BATTLE) {
			overlayStage.renderOverlay(screenState == 1 && !(freezeTimer > 0.0F) ? dt : 0.0F);
		}

		for (int i = 0; i < currentStage.playerShips.length; i++) {
			Vessel ship = currentStage.playerShips[i];
			float shipTimer = ship.respawnTimer;
			if (shipTimer >= 0.0F) {
				if ((int) (shipTimer * 60.0F) % 14 <= 7) {
					useBatch(overlayBatch);
					batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
					float[] hull = Vessel.hullColor;
					batch.setColor(hull[0], hull[1], hull[2], 1.0F);
					// The glow is 1 at depth 0 and reaches 0 at depth 50.
					float glow = 1.0F - currentStage.player.depth / 50.0F;
					setRgba(tempColor, 1.0F, 1.0F, 1.0F, 1.0F);
					updateHueColor(tempColor, glow, false);
					PoolPoint position = ship.position;
					// With isHighDensity the drawn rotation is shifted by the 55-degree bank limit.
					float rotation = isHighDensity ? -tiltAngle + 55.0F : -tiltAngle;
					drawAnimatedSpriteStretched(topHalfSprite, position.x, position.y, 1.0F, 1.0F, rotation);
					float[] hullFill = Vessel.cabinColor;
					batch.setColor(hullFill[0], hullFill[1], hullFill[2], 1.0F);
					PoolPoint again = ship.position;
					float fillRotation = isHighDensity ? -tiltAngle + 55.0F : -tiltAngle;
					drawAnimatedSpriteStretched(bottomHalfSprite, again.x, again.y, 1.0F, 1.0F, fillRotation);
					if (ship.respawnTimer > 0.0F) {
						batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
					}
				}
			} else {
				// Ship explosion while dying
				useBatch(spareBatch);
				// burst rises from 0 to 1 over the first 0.6 seconds of the explosion. With lives
				// left it then falls back to 0 by 1.2 seconds, when the ship respawns; with none
				// it stays at 1 until the game-over state at 1.8.
				float burst = ship.respawnTimer / -0.6F;
				if (burst > 1.0F) {
					if (currentStage.player.lives != 0) {
						burst = 2.0F - burst;
					} else {
						burst = 1.0F;
					}
				}
				if (currentStage.player.lives != 0) {
					// With lives left burst is shaped as (2b - b²) * 0.9, so 0.5 gives 0.675.
					burst = (float) ((float) (-Math.pow(burst, 2.0) + burst * 2.0F) * 0.9);
				}
				batch.setColor(1.0F, 1.0F, 1.0F, currentStage.player.lives != 0 ? 1.0F : 1.0F - burst);
				for (int k = currentStage.player.particles.size() - 1; k >= 0; k--) {
					Marker particle = (Marker) currentStage.player.particles.get(k);
					Body body = particle.body;
					PoolPoint position = body.position;
					drawRegionScaled(beamRegion, position.x, position.y, ((Actor) body).radius);
					float distance = particle.radius = particle.length * burst;
					particle.body.position.x = (float) (Math.cos(particle.angle) * distance + particle.origin.x);
					PoolPoint moved = particle.body.position;
					double current = particle.radius;
					moved.y = (float) (Math.sin(particle.angle) * current + particle.origin.y);
				}
				batch.setColor(1.0F, 1.0F, 1.0F, 1.0F - burst);
				drawRegionScaled(beamRegion, ((Marker) currentStage.player.particles.get(0)).origin.x,
						((Marker) currentStage.player.particles.get(0)).origin.y,
						((Actor) currentStage.player.emitter.body).radius);
				batch.setColor(com.badlogic.gdx.graphics.Color.WHITE);
				Vessel dead = currentStage.player;
				Spark core = dead.emitter;
				((Actor) core.body).radius = burst * core.gravity;
				// The emitter drag drops by 900 per second while the explosion runs.
				core.drag -= gravityScale * dt;
				// With no lives the explosion centre drifts 600 units per second in y unless
				// paused.
				if (dead.lives == 0 && screenState != 2) {
					PoolPoint origin = ((Marker) dead.particles.get(0)).origin;
					origin.y = 1200.0F * dt / 2.0F + origin.y;
				}
			}
		}

		// The HUD and panels are drawn last, over the world.
		drawFrame(dt);
		Camera view = camera;
		float fade = view.fade;
		if (fade < 1.0F && (view.fade = dt * 2.0F + fade) > 1.0F) {
			view.fade = 1.0F;
		}
		// Letterbox bars are drawn with fillRegion after the HUD.
		drawLetterbox(fillRegion, spareBatch);
		super.update(dt);
		int state = screenState;
		// Music is paused in the pause and game-over states and whenever no lives are left.
		// isPlaying is wrapped so any exception counts as not playing.
		if (state == 2 || state == 4 || currentStage.player.lives == 0) {
			MediaPlayer player = music.player;
			boolean playing;
			if (player != null) {
				try {
					playing = player.isPlaying();
				} catch (Exception e) {
					e.printStackTrace();
					playing = false;
				}
			} else {
				playing = false;
			}
			if (playing) {
				music.pause();
			}
		}
		// Keep sound effects paused for a few frames after pausing
		if (pauseFrames > 0) {
			int pausedState = screenState;
			if (pausedState == 2 || pausedState == 4) {
				for (int i = sounds.size() - 1; i >= 0; i--) {
					((Sound) sounds.get(i)).pool.autoPause();
				}
				// Counting from 1 to 10 keeps the sounds paused for nine frames, and the early
				// return skips the music handling below.
				if (++pauseFrames == 10) {
					pauseFrames = 0;
				}
				return;
			}
		}
		if (screenState == 1) {
			BattleScene musicStage = currentStage;
			// In play during BATTLE with the boss alive, music resumes if stopped while lives
			// remain, and otherwise loops from loopEnd back to loopStart.
			if (musicStage.health > 0.0F && musicStage.phase == GameMode.BATTLE) {
				MediaPlayer player = music.player;
				boolean playing;
				if (player != null) {
					try {
						playing = player.isPlaying();
					} catch (Exception e) {
						e.printStackTrace();
						playing = false;
					}
				} else {
					playing = false;
				}
				if (!playing) {
					if (currentStage.player.lives != 0) {
						music.resume();
					}
				} else {
					// Loop the battle music between its loop points
					MediaPlayer current = music.player;
					// Position in seconds; a null player reads as 0.
					float position = current == null ? 0.0F : current.getCurrentPosition() / 1000.0F;
					if (loopEnd < position) {
						MusicTrack track = music;
						MediaPlayer trackPlayer = track.player;
						track.seekTo((trackPlayer == null ? 0.0F : trackPlayer.getCurrentPosition() / 1000.0F)
								- loopEnd + loopStart);
					}
				}
			}
		}
	}

    /**
     * Builds the stage for one world index and resets per-run state. The free list is first
     * emptied into activePool and fading objects are dropped; then the stage is created, weapon
     * segments are filled from the hand slots, segment health and fade timers reset, 20 link
     * particles made, and camera bounds, latches and sounds reset. Indices 0 to 7 each assign
     * currentStage; any other index leaves it as it was.
     */
    public final void initStage(byte stage, AnglePresets starField) {
        ArrayList activePool = DrawObject.activePool;
        // The free list is emptied into activePool before the new stage is built.
        activePool.addAll(DrawObject.freePool);
        DrawObject.freePool.clear();
        fadingObjects.clear();
        switch (stage) {
            case 0:
                // World 0 is a BattleScene2 configured here field by field.
                BattleScene2 scene = new BattleScene2(stage, starField, this);

                scene.projectiles = new ArrayList();
                // Values scale with difficulty 1..5; spawnSpeed goes from 150 to 300, so
                // difficulty 3 gives 225.
                scene.spawnSpeed = Geometry.clampedLerp(1.0F, 5.0F, 150.0F, 300.0F, GameRenderer.difficulty);
                scene.shotCounter = 5;
                scene.sparks = new ArrayList();
                scene.consecutiveShots = 0;
                // Ten right-hand hit polygons, listed in identical pairs; leftHitboxes mirrors
                // them.
                scene.rightHitboxes = new Hitbox[]{
                        new Hitbox(new PoolPoint[]{
                                new PoolPoint(-27.0F, -134.0F),
                                new PoolPoint(37.0F, -67.0F),
                                new PoolPoint(52.0F, 2.0F),
                                new PoolPoint(50.0F, 148.0F),
                                new PoolPoint(50.0F, 148.0F),
                                new PoolPoint(29.0F, 136.0F),
                                new PoolPoint(-15.0F, 140.0F),
                                new PoolPoint(-37.0F, 55.0F),
                                new PoolPoint(-51.0F, -75.0F),
                                new PoolPoint(-36.0F, -84.0F)
                        }),
                        new Hitbox(new PoolPoint[]{
                                new PoolPoint(-27.0F, -134.0F),
                                new PoolPoint(37.0F, -67.0F),
                                new PoolPoint(52.0F, 2.0F),
                                new PoolPoint(50.0F, 148.0F),
                                new PoolPoint(50.0F, 148.0F),
                                new PoolPoint(29.0F, 136.0F),
                                new PoolPoint(-15.0F, 140.0F),
                                new PoolPoint(-37.0F, 55.0F),
                                new PoolPoint(-51.0F, -75.0F),
                                new PoolPoint(-36.0F, -84.0F)
                        }),
                        new Hitbox(new PoolPoint[]{
                                new PoolPoint(-15.0F, -140.0F),
                                new PoolPoint(39.0F, -62.0F),
                                new PoolPoint(53.0F, 1.0F),
                                new PoolPoint(50.0F, 148.0F),
                                new PoolPoint(50.0F, 148.0F),
                                new PoolPoint(29.0F, 136.0F),
                                new PoolPoint(-15.0F, 140.0F),
                                new PoolPoint(-37.0F, 55.0F),
                                new PoolPoint(-46.0F, -71.0F),
                                new PoolPoint(-26.0F, -71.0F),
                                new PoolPoint(-17.0F, -57.0F),
                                new PoolPoint(-4.0F, -54.0F),
                                new PoolPoint(-23.0F, -83.0F)
                        }),
                        new Hitbox(new PoolPoint[]{
                                new PoolPoint(-15.0F, -140.0F),
                                new PoolPoint(39.0F, -62.0F),
                                new PoolPoint(53.0F, 1.0F),
                                new PoolPoint(50.0F, 148.0F),
                                new PoolPoint(50.0F, 148.0F),
                                new PoolPoint(29.0F, 136.0F),
                                new PoolPoint(-15.0F, 140.0F),
                                new PoolPoint(-37.0F, 55.0F),
                                new PoolPoint(-46.0F, -71.0F),
                                new PoolPoint(-26.0F, -71.0F),
                                new PoolPoint(-17.0F, -57.0F),
                                new PoolPoint(-4.0F, -54.0F),
                                new PoolPoint(-23.0F, -83.0F)
                        }),
                        new Hitbox(new PoolPoint[]{
                                new PoolPoint(-1.0F, -142.0F),
                                new PoolPoint(42.0F, -62.0F),
                                new PoolPoint(53.0F, 1.0F),
                                new PoolPoint(50.0F, 148.0F),
                                new PoolPoint(50.0F, 148.0F),
                                new PoolPoint(29.0F, 136.0F),
                                new PoolPoint(-15.0F, 140.0F),
                                new PoolPoint(-37.0F, 55.0F),
                                new PoolPoint(-40.0F, -61.0F),
                                new PoolPoint(-11.0F, -47.0F),
                                new PoolPoint(-1.0F, -65.0F),
                                new PoolPoint(-13.0F, -90.0F)
                        }),
                        new Hitbox(new PoolPoint[]{
                                new PoolPoint(-1.0F, -142.0F),
                                new PoolPoint(42.0F, -62.0F),
                                new PoolPoint(53.0F, 1.0F),
                                new PoolPoint(50.0F, 148.0F),
                                new PoolPoint(50.0F, 148.0F),
                                new PoolPoint(29.0F, 136.0F),
                                new PoolPoint(-15.0F, 140.0F),
                                new PoolPoint(-37.0F, 55.0F),
                                new PoolPoint(-40.0F, -61.0F),
                                new PoolPoint(-11.0F, -47.0F),
                                new PoolPoint(-1.0F, -65.0F),
                                new PoolPoint(-13.0F, -90.0F)
                        }),
                        new Hitbox(new PoolPoint[]{
                                new PoolPoint(14.0F, -146.0F),
                                new PoolPoint(44.0F, -58.0F),
                                new PoolPoint(53.0F, 1.0F),
                                new PoolPoint(50.0F, 148.0F),
                                new PoolPoint(50.0F, 148.0F),
                                new PoolPoint(29.0F, 136.0F),
                                new PoolPoint(-15.0F, 140.0F),
                                new PoolPoint(-37.0F, 55.0F),
                                new PoolPoint(-36.0F, -43.0F),
                                new PoolPoint(-16.0F, -44.0F),
                                new PoolPoint(-3.0F, 11.0F),
                                new PoolPoint(13.0F, -6.0F),
                                new PoolPoint(0.0F, -52.0F)
                        }),
                        new Hitbox(new PoolPoint[]{
                                new PoolPoint(14.0F, -146.0F),
                                new PoolPoint(44.0F, -58.0F),
                                new PoolPoint(53.0F, 1.0F),
                                new PoolPoint(50.0F, 148.0F),
                                new PoolPoint(50.0F, 148.0F),
                                new PoolPoint(29.0F, 136.0F),
                                new PoolPoint(-15.0F, 140.0F),
                                new PoolPoint(-37.0F, 55.0F),
                                new PoolPoint(-36.0F, -36.0F),
                                new PoolPoint(-8.0F, -31.0F),
                                new PoolPoint(-3.0F, 11.0F),
                                new PoolPoint(13.0F, -6.0F),
                                new PoolPoint(0.0F, -52.0F)
                        }),
                        new Hitbox(new PoolPoint[]{
                                new PoolPoint(28.0F, -148.0F),
                                new PoolPoint(53.0F, 1.0F),
                                new PoolPoint(50.0F, 148.0F),
                                new PoolPoint(50.0F, 148.0F),
                                new PoolPoint(29.0F, 136.0F),
                                new PoolPoint(-15.0F, 140.0F),
                                new PoolPoint(-37.0F, 55.0F),
                                new PoolPoint(-32.0F, -19.0F),
                                new PoolPoint(-8.0F, -23.0F),
                                new PoolPoint(-3.0F, 11.0F),
                                new PoolPoint(13.0F, -6.0F),
                                new PoolPoint(14.0F, -136.0F)
                        }),
                        new Hitbox(new PoolPoint[]{
                                new PoolPoint(28.0F, -148.0F),
                                new PoolPoint(53.0F, 1.0F),
                                new PoolPoint(50.0F, 148.0F),
                                new PoolPoint(50.0F, 148.0F),
                                new PoolPoint(29.0F, 136.0F),
                                new PoolPoint(-15.0F, 140.0F),
                                new PoolPoint(-33.0F, 70.0F),
                                new PoolPoint(-30.0F, -9.0F),
                                new PoolPoint(-4.0F, -9.0F),
                                new PoolPoint(-3.0F, 11.0F),
                                new PoolPoint(13.0F, -6.0F),
                                new PoolPoint(14.0F, -136.0F)
                        })
                };
                scene.alternateSide = true;
                scene.quadVertices = new Point2[4];
                scene.pylonTint = new com.badlogic.gdx.graphics.Color(1.0F, 1.0F, 1.0F, 1.0F);
                scene.fadingProjectiles = new ArrayList();
                // fadeDelay falls from 0.76 to 0.38, so difficulty 3 gives 0.57.
                scene.fadeDelay = Geometry.clampedLerp(1.0F, 5.0F, 0.76F, 0.38F, GameRenderer.difficulty);
                // trailTimer starts at the full fadeDelay, so it must follow that assignment. The
                // delay endpoints fall from 0.76 to 0.38 across the 1..5 range.
                scene.trailTimer = scene.fadeDelay;
                scene.pulse = scene.game.getTexture("CepAtlas.png");
                scene.shadowRegion = new TextureRegion(scene.pulse, 0, 0, 335, 540);
                scene.dotRegion = new TextureRegion(scene.pulse, 0, 960, 262, 64);
                scene.bulletRegion = new TextureRegion(scene.pulse, 658, 840, 366, 184);
                scene.sparkRegion = new TextureRegion(scene.pulse, 0, 540, 103, 81);
                scene.glowRegion = new TextureRegion(scene.pulse, 424, 0, 600, 600);
                // Four gauges share glowRegion cut as 5 by 2 frames; left and right differ only in
                // the boolean flag.
                scene.leftGauge = new SpriteAnimation(scene.glowRegion, 5, 2, 15.0F, 15.0F, true, 0);
                scene.rightGauge = new SpriteAnimation(scene.glowRegion, 5, 2, 15.0F, 15.0F, false, 0);
                scene.leftSpecialGauge = new SpriteAnimation(scene.glowRegion, 5, 2, 15.0F, 15.0F, true, 0);
                scene.rightSpecialGauge = new SpriteAnimation(scene.glowRegion, 5, 2, 15.0F, 15.0F, false, 0);
                scene.pulse.setFilter(7, 2);
                scene.ambientSound = scene.game.loadSound("CepheusHandsWave.ogg");
                scene.winkSound = scene.game.loadSound("CepheusWink.ogg");
                scene.registerEntity(scene.ambientSound);
                scene.registerEntity(scene.winkSound);
                // Boss health runs from 4793 at difficulty 1 to 16860 at 5, 10826.5 at 3;
                // maxHealth copies it for the health bar.
                scene.health = Geometry.clampedLerp(1.0F, 5.0F, 4793.0F, 16860.0F, GameRenderer.difficulty);
                scene.maxHealth = scene.health;
                scene.orbit.position.y = 250.0F;
                scene.orbit.radius = 120.0F;
                scene.scale = 300.0F;
                scene.scale = Geometry.clampedLerp(1.0F, 5.0F, 150.0F, 300.0F, GameRenderer.difficulty);
                float[] direction = downVector;
                // downVector is static and only its reference is final, so its contents can be
                // changed elsewhere. Stage 0 writes (0, -1) back instead of relying on the
                // initializer.
                direction[0] = 0.0F;
                direction[1] = -1.0F;
                // Both arms share one speed, 0.45 to 0.9 by difficulty, and differ only in their
                // first argument, 711 and 355.
                float armSpeed = Geometry.clampedLerp(1.0F, 5.0F, 0.45F, 0.9F, GameRenderer.difficulty);
                scene.leftArm = new Arm(711.0F, scene, armSpeed);
                scene.rightArm = new Arm(355.0F, scene, armSpeed);
                // frameOffset is cleared on all four gauges; the check looks only at leftGauge.
                if (scene.leftGauge != null) {
                    scene.leftGauge.frameOffset = 0.0F;
                    scene.rightGauge.frameOffset = 0.0F;
                    scene.leftSpecialGauge.frameOffset = 0.0F;
                    scene.rightSpecialGauge.frameOffset = 0.0F;
                }

                // The left-side hitboxes are the right-side ones mirrored along the x axis.
                scene.leftHitboxes = new Hitbox[10];

                // leftHitboxes was given length 10, so rightHitboxes must hold at most ten
                // polygons.
                int i;
                for (i = 0; i < scene.rightHitboxes.length; ++i) {
                    scene.leftHitboxes[i] = new Hitbox();
                    scene.leftHitboxes[i].points = new PoolPoint[scene.rightHitboxes[i].points.length];

                    for (int j = 0; j < scene.rightHitboxes[i].points.length; ++j) {
                        scene.leftHitboxes[i].points[j] = new PoolPoint();
                        PoolPoint mirrored = scene.leftHitboxes[i].points[j];
                        PoolPoint source = scene.rightHitboxes[i].points[j];
                        mirrored.x = source.x * -1.0F;
                        mirrored.y = source.y;
                    }
                }

                for (i = 0; i < 4; ++i) {
                    scene.quadVertices[i] = new Point2();
                }

                // Targets for the lightning weapon and other lookups: the two left arm limbs, the
                // two right ones from difficulty 5, then the partner.
                scene.bullets.add(new Rect(scene.leftArm.firstLimb.position));
                scene.bullets.add(new Rect(scene.leftArm.secondLimb.position));
                if (difficulty >= 5) {
                    scene.bullets.add(new Rect(scene.rightArm.firstLimb.position));
                    scene.bullets.add(new Rect(scene.rightArm.secondLimb.position));
                }

                PoolPoint center = scene.orbit.position;
                float centerX = center.x;
                float centerY = center.y;
                float radius = scene.orbit.radius;
                // partner sits one orbit radius from the orbit centre in y, 250 - 120 = 130, and
                // has that radius.
                Actor partner = new Actor(new PoolPoint(centerX, centerY - radius), radius);
                scene.partner = partner;
                ArrayList bullets = scene.bullets;
                bullets.add(partner);
                currentStage = scene;
                break;


            case 1:
                // Other worlds build themselves from the index, the presets and this screen.
                currentStage = new BarkLevel(stage, starField, this);
                break;
            case 2:
                currentStage = new AquilaBoss(stage, starField, this);
                break;
            case 3:
                currentStage = new CetusBoss(stage, starField, this);
                break;
            case 4:
                currentStage = new BossScreen(stage, starField, this);
                break;
            case 5:
                currentStage = new BossLevel(stage, starField, this);
                break;
            case 6:
                currentStage = new HorologiumBoss(stage, starField, this);
                break;
            case 7:

                // World 7 is a BattleState configured here field by field.
                BattleState canisMinor = new BattleState(stage, starField, this);
                canisMinor.allDefeated = true;
                canisMinor.enemies = new ArrayList();
                canisMinor.pendingEnemies = new ArrayList();
                canisMinor.dust = new ArrayList();
                canisMinor.spawnRadius = 15.0F;
                canisMinor.angleOffset = 0.0F;
                canisMinor.waveCount = 9;
                canisMinor.target = Dust.obtainFull(400.0F, 400.0F, Float.NaN, 0.0F, 0.0F, 1, Float.NaN, Float.NaN);
                canisMinor.pathPoints = new float[canisMinor.waveCount][4];
                canisMinor.warnTimer = 2.0F;
                canisMinor.pulseTimer = 0.5F;
                canisMinor.spokeCount = 6;
                // chaseSpeed falls from 100 to 50 with difficulty.
                canisMinor.chaseSpeed = Geometry.clampedLerp(1.0F, 5.0F, 100.0F, 50.0F, GameRenderer.difficulty);
                canisMinor.waveRadius = 300;
                canisMinor.maxRadius = 370;
                canisMinor.extraDash = true;
                canisMinor.stateTimer = 0.0F;
                canisMinor.blinkTimer = 0.2F;
                canisMinor.subPhase = 1;
                canisMinor.cooldown = 0.0F;
                canisMinor.playerBody = new Actor(new PoolPoint(0.0F, 0.0F), 400.0F);
                canisMinor.effects = new ArrayList();
                canisMinor.effectCount = 360;
                canisMinor.nameLabel = canisMinor.game.getTexture("CanisMinorStatic.png");
                canisMinor.nameSprite = new SpriteAnimation(canisMinor.game.getTexture("CanisMinorDynamic.png"), 4, 6, 0.8F);
                canisMinor.nameSprite.region.texture.setFilter(2, 2);
                canisMinor.nameLabel.setFilter(2, 2);
                canisMinor.chargeSfx = canisMinor.game.loadSound("CanisMinorShot.ogg");
                canisMinor.sfxHit = canisMinor.game.loadSound("CanisMinorForming3.ogg");
                canisMinor.burstSfx = canisMinor.game.loadSound("CanisMinorShotNormal.ogg");
                canisMinor.sfxDash = canisMinor.game.loadSound("CanisMinorShuffle.ogg");
                canisMinor.sfxCharge = canisMinor.game.loadSound("CorrectSFX.ogg");
                canisMinor.sfxBurst = canisMinor.game.loadSound("WrongSFX.ogg");
                canisMinor.registerEntity(canisMinor.chargeSfx);
                canisMinor.registerEntity(canisMinor.sfxHit);
                canisMinor.registerEntity(canisMinor.burstSfx);
                canisMinor.registerEntity(canisMinor.sfxDash);
                canisMinor.registerEntity(canisMinor.sfxCharge);
                canisMinor.registerEntity(canisMinor.sfxBurst);
                // maxHealth runs from 4231 to 11912 by difficulty, health starts full, and
                // orbitRadius is a ninth of it, 470.1 at difficulty 1.
                canisMinor.maxHealth = Geometry.clampedLerp(1.0F, 5.0F, 4231.0F, 11912.0F, GameRenderer.difficulty);
                canisMinor.health = canisMinor.maxHealth;
                canisMinor.orbitRadius = canisMinor.maxHealth / 9.0F;
                canisMinor.orbit.position.x = 400.0F;
                canisMinor.orbit.position.y = 400.0F;
                canisMinor.bulletSpeed = Geometry.clampedLerp(1.0F, 5.0F, 150.0F, 300.0F, GameRenderer.difficulty);
                canisMinor.burstRadius = Geometry.clampedLerp(1.0F, 5.0F, 450.0F, 900.0F, GameRenderer.difficulty);
                canisMinor.stunTime = 5.33F;
                // Only difficulties 4 and 5 set ringBullets, and 5 alone raises ringCount to 3;
                // burst and spray counts are the same in every case.
                switch (GameRenderer.difficulty) {
                    case 1:
                        canisMinor.ringCount = 1;
                        canisMinor.burstCount = 50;
                        canisMinor.sprayCount = 13;
                        break;
                    case 2:
                        canisMinor.ringCount = 1;
                        canisMinor.burstCount = 50;
                        canisMinor.sprayCount = 13;
                        break;
                    case 3:
                        canisMinor.ringCount = 1;
                        canisMinor.burstCount = 50;
                        canisMinor.sprayCount = 13;
                        break;
                    case 4:
                        canisMinor.ringCount = 1;
                        canisMinor.ringBullets = 3;
                        canisMinor.burstCount = 50;
                        canisMinor.sprayCount = 13;
                        break;
                    case 5:
                        canisMinor.ringCount = 3;
                        canisMinor.ringBullets = 3;
                        canisMinor.burstCount = 50;
                        canisMinor.sprayCount = 13;
                        break;
                }

                // splitDistance goes from 0.5 down to 0.25, and fadeDuration is twice it.
                canisMinor.splitDistance = Geometry.clampedLerp(1.0F, 5.0F, 0.5F, 0.25F, GameRenderer.difficulty);
                canisMinor.scale = Geometry.clampedLerp(1.0F, 5.0F, 225.0F, 450.0F, GameRenderer.difficulty);
                canisMinor.fadeDuration = canisMinor.splitDistance * 2.0F;
                canisMinor.aimAt(400.0F, 400.0F);
                canisMinor.orbit.radius = 35.0F;
                // One hue per wave, spread evenly around the color wheel.
                float[] hsv = new float[]{0.0F, 100.0F, 100.0F};

                for (int wave = 0; wave < canisMinor.waveCount; ++wave) {
                    // 360 / canisMinor.waveCount is integer division done before the multiply. With 9 waves
                    // the step is 40, giving hues 0, 40, ..., 320. A count that does not divide
                    // 360, such as 7, rounds the step down to 51 and leaves a wider gap between
                    // the last hue and 360.
                    hsv[0] = 360 / canisMinor.waveCount * wave;
                    // Each wave's colour goes into the first three pathPoints slots of its row.
                    int color = Color.HSVToColor(hsv);
                    canisMinor.pathPoints[wave][0] = Color.red(color) / 255.0F;
                    canisMinor.pathPoints[wave][1] = Color.blue(color) / 255.0F;
                    canisMinor.pathPoints[wave][2] = Color.green(color) / 255.0F;
                }

                currentStage = canisMinor;
                break;
        }

        // Each of the five hand slots with a nonzero boss id gets a Wave. The first argument
        // is fixed per id, and the second is read from bossTotals by boss id, not by slot. Id 0
        // and ids above 8 leave that slot's segment unchanged.
        for (int slot = 0; slot < 5; ++slot) {
            short bossId = BattleHand.bossSlots[slot];
            if (bossId != 0) {
                switch (bossId) {
                    case 1:
                        currentStage.player.segments[slot] = new Wave(2, BattleHand.bossTotals[bossId]);
                        break;
                    case 2:
                        currentStage.player.segments[slot] = new Wave(13, BattleHand.bossTotals[bossId]);
                        break;
                    case 3:
                        currentStage.player.segments[slot] = new Wave(12, BattleHand.bossTotals[bossId]);
                        break;
                    case 4:
                        currentStage.player.segments[slot] = new Wave(14, BattleHand.bossTotals[bossId]);
                        break;
                    case 5:
                        currentStage.player.segments[slot] = new Wave(4, BattleHand.bossTotals[bossId]);
                        break;
                    case 6:
                        currentStage.player.segments[slot] = new Wave(3, BattleHand.bossTotals[bossId]);
                        break;
                    case 7:
                        currentStage.player.segments[slot] = new Wave(7, BattleHand.bossTotals[bossId]);
                        break;
                    case 8:
                        currentStage.player.segments[slot] = new Wave(5, BattleHand.bossTotals[bossId]);
                }
            }
        }

        // All 14 segments start at the boss's maxHealth, matching the loop bound of 13 in update.
        for (int i = 0; i < 14; ++i) {
            currentStage.segmentHealth[i] = currentStage.maxHealth;
            this.fadeValues[i] = 0.0F;
        }

        // 20 fresh link markers around the ship at random angles; update re-aims these 20 when a
        // weapon delay ends.
        currentStage.player.links.clear();

        for (int i = 0; i < 20; ++i) {
            ArrayList links = currentStage.player.links;
            PoolPoint position = currentStage.player.position;
            Random random = BattleScene.random;
            links.add(Marker.obtain(position, 0.0F, random.nextInt(26) + 2, 0.0F, 0.0F, (float) Math.toRadians(random.nextInt(360)), random.nextInt(100) + 140));
        }

        // Per-run values are cleared: time stop, muzzle glow, clamped camera bounds, and every
        // latch.
        freezeTimer = 0.0F;
        Dust.globalScale = 0.0F;
        this.clampCamera(true);
        this.powerUpSoundPlayed = false;
        this.skillSoundPlayed = false;
        this.explosionSoundPlayed = false;
        this.pauseFrames = 0;

        // Every element of sounds is cast to Sound, so anything else stored there throws
        // ClassCastException here.
        for (int i = 0; i < this.sounds.size(); ++i) {
            ((Sound) this.sounds.get(i)).reset();
        }

        // Win flags are cleared for the new run.
        skillUpgraded = false;
        newSkill = false;
    }

    /**
     * Resets every Sound in sounds, the same loop initStage ends with. All elements must be Sound.
     */
    public final void resetSounds() {
        for (int i = 0; i < this.sounds.size(); ++i) {
            ((Sound) this.sounds.get(i)).reset();
        }
    }

    // Writes the anchor position for the given side into miscBuffer at the given offset.
    public final void fillQuadVertices(float size, float offset, int side, int index) {
        // LevelUtil.sideOf maps side to a case. index is the x slot of the vertex to write, y is
        // index + 1, and u and v are index + 3 and + 4; the colour slot at index + 2 is left to
        // drawFrame.
        switch (LevelUtil.sideOf(side)) {
            case 0:
                // Cases 0 to 7 walk the eight corner and edge-middle points of a box in a ring,
                // and both pairs use the same point for a given case. The first pair's x is
                // offset, size / 2 + offset or size + offset, and the second pair's is tileU, tileU
                // + tileSize / 2 or tileU + tileSize.
                miscBuffer[index] = size / 2.0F + offset;
                miscBuffer[index + 1] = 140.0F;
                miscBuffer[index + 3] = this.tileU + this.tileSize * 0.5F;
                miscBuffer[index + 4] = this.tileV;
                break;
            case 1:
                miscBuffer[index] = size + offset;
                miscBuffer[index + 1] = 140.0F;
                miscBuffer[index + 3] = this.tileU + this.tileSize;
                miscBuffer[index + 4] = this.tileV;
                break;
            case 2:
                miscBuffer[index] = size + offset;
                // 1422 - 1282 is 140, so this y is 140 - size / 2, and the other cases use 140 or
                // 140 - size. For size 40 the three levels are 140, 120 and 100. The texture v
                // instead grows through tileV, tileV + tileSize / 2 and tileV + tileSize, so the two
                // pairs change y in opposite directions.
                miscBuffer[index + 1] = 1422.0F - size / 2.0F + -1282.0F;
                miscBuffer[index + 3] = this.tileU + this.tileSize;
                miscBuffer[index + 4] = this.tileV + this.tileSize * 0.5F;
                break;
            case 3:
                miscBuffer[index] = size + offset;
                miscBuffer[index + 1] = 1422.0F - size + -1282.0F;
                miscBuffer[index + 3] = this.tileU + this.tileSize;
                miscBuffer[index + 4] = this.tileV + this.tileSize;
                break;
            case 4:
                miscBuffer[index] = size / 2.0F + offset;
                miscBuffer[index + 1] = 1422.0F - size + -1282.0F;
                miscBuffer[index + 3] = this.tileU + this.tileSize * 0.5F;
                miscBuffer[index + 4] = this.tileV + this.tileSize;
                break;
            case 5:
                // Cases 5 to 7 return to the left edge, x = offset and u = tileU.
                miscBuffer[index] = offset;
                miscBuffer[index + 1] = 1422.0F - size + -1282.0F;
                miscBuffer[index + 3] = this.tileU;
                miscBuffer[index + 4] = this.tileV + this.tileSize;
                break;
            case 6:
                miscBuffer[index] = offset;
                miscBuffer[index + 1] = 1422.0F - size / 2.0F + -1282.0F;
                miscBuffer[index + 3] = this.tileU;
                miscBuffer[index + 4] = this.tileV + this.tileSize * 0.5F;
                break;
            case 7:
                miscBuffer[index] = offset;
                miscBuffer[index + 1] = 140.0F;
                miscBuffer[index + 3] = this.tileU;
                miscBuffer[index + 4] = this.tileV;
        }

    }

    /**
     * Told when the silence track the screen starts on has played to its end: music switches to
     * the intro track (whose loop points loopStart and loopEnd are) and plays it at the music
     * level, three quarters of the saved volume as in the constructor.
     */
    static final class SignalPacket implements MusicTrack.OnCompletionListener {
        final int kind;
        final BattleScreen screen;

        SignalPacket(int kind, BattleScreen screen) {
            this.kind = kind;
            this.screen = screen;
        }

        @Override
        public void onCompletion(MusicTrack track) {
            BattleScreen owner = screen;
            owner.music = owner.introTrack;
            owner.music.setVolume(BattleScreen.musicVolume * 0.75F);
            // Looping back to loopStart is handled by update, not by the track itself.
            owner.music.play();
        }
    }
}
