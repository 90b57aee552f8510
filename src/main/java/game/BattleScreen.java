package game;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import app.core.CoreHelper;
import boss.BattleScene;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import particles.DrawObject;
import particles.Dust;
import particles.Marker;
import particles.Spark;

import java.util.ArrayList;
import java.util.Random;

import sound.Music;
import sound.Sound;
import graphics.Texture;

/**
 * Battle screen: loads its textures, sounds and music, lays out HUD and menu positions, and
 * pre-fills the draw pools before play. The static tables are built once per class load and shared
 * by every instance.
 */
public final class BattleScreen extends BaseScreen {

    public static boolean isHighDensity;
    public static float elapsedTime2;
    public static BattleScene currentStage;
    public static byte currentWorld;
    public static int frameCounter;
    public static float hudOffset;
    public static float hudScale;
    public static boolean defeatFlag;
    public static boolean isPaused;
    public static String atlasFile;
    public static final float[] downVector = {0.0F, -1.0F};
    public static final float[][] hueColors;
    public static final float[] colorBuffer;
    public static final String[] countdownLabels;
    public static final byte hueSegments;
    public static final float[][] pulseColors;

    public static final ArrayList debrisList;
    public static final ArrayList collectedIndices;

    public static float effectsVolume;
    public static float musicVolume;
    public static float sensitivity;
    public static boolean hardMode;
    public static int lastSelectedLevel;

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
    public static float frameRate;
    public static boolean allowOverflow;

    public float damageFlash;
    public float burstTimer;
    public float cooldownTimer;
    public float cooldown;
    public Spark background;
    public float fadeAlpha;
    public float scrollOffset;
    public float blinkTimer;
    public float pulseTimer;
    public float rotationAngle;
    public float burstCharge;
    public boolean explosionSoundPlayed;
    public boolean continued;
    public boolean bossSpawned;
    public int comboCount;
    public float zoom;
    public boolean bossDefeated;
    public final TextureRegion[] ammoIconRegions = new TextureRegion[3];
    public int currentPhase = 1;
    public float slowdownFactor = 2.0F;
    public ArrayList particles = new ArrayList<>();
    public float maxHealth = 25.0F;
    public final ArrayList enemyList = new ArrayList<>();
    public final float gravityScale;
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

    public final float flashDistance;
    public final float maxRadius;
    public final float scrollOffset2;
    public final FrameOrigin anchor;
    public float barWidth;
    public final float[] clearColor;
    public final float[] fadeValues;
    public final FrameOrigin healthPos;
    public final FrameOrigin continueButtonPos;
    public final FrameOrigin restartButtonPos;
    public final FrameOrigin backButtonPos;
    public final FrameOrigin resumeButtonPos;
    public final FrameOrigin iconPos;
    public final float hudRightX;
    public final ArrayList actors;
    public final ArrayList animationList;
    public float laserCharge;
    public float bonusTimer;
    public float accelScale;
    public final int[] levelCounts2;
    public final float menuX;
    public final float menuY;
    public final float bannerWidth;
    public final float bannerX;
    public final float bannerY;
    public final float heightTop;
    public final float centreY;
    public final float panelWidth2;
    public final float panelRowHeight;
    public final float bottomY;
    public final String sensorInfo0Label;
    public final String sensorInfo1Label;
    public final String sensorInfo2Label;
    public final String sensorInfo3Label;
    public final String sensorInfo4Label;
    public final String sensorInfo5Label;
    public final String sensorInfo6Label;
    public final FrameOrigin[] anchorPoints;
    public final float[] pathDistances;
    public float countdownTimer;
    public int level;
    public float maxSpawnGap;
    public final String tutorialTitle;
    public final String tutorialInfo0;
    public final String tutorialInfo1;
    public final String moveHereLabel;
    public final String goodLuckLabel;
    public final float fadeStart;
    public final float centerX;
    public final float panelY;
    public final float buttonSpacing;
    public final float buttonHeight;
    public final String rateText1;
    public final String rateText2;
    public final String rateText3;
    public final String rateButtonLabel;
    public final String moreGamesLabel;
    public final float cardY;
    public final float adButtonX;
    public final float adButtonHeight;
    public final float adButtonY;
    public final float leftX;
    public final float bannerPanelY;
    public final float bonusButtonY;
    public final float panelWidth;
    public final float bonusButtonWidth;
    public final String viewAdLabel;
    public final float adButtonWidth;
    public float leftTextX;
    public float quitButtonX;
    public float buttonY;
    public final float lineSpacing;

    public final Texture atlas;
    public final TextureRegion flareRegion2;
    public final TextureRegion glowRegion2;
    public final TextureRegion backgroundTexture2;
    public final TextureRegion bigShipRegion;
    public final TextureRegion background2;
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
    public final TextureRegion pauseIconRegion;
    public final TextureRegion playIconRegion;
    public final TextureRegion buttonRegion2;
    public final TextureRegion crossRegion;
    public final TextureRegion arrowRegion3;

    public final AnimatedSprite leftHalfSprite;
    public final AnimatedSprite rightHalfSprite;

    public final Sound skillReadySfx;
    public final Sound skillUpgradeSfx;
    public final Sound explosionSfx;
    public final Sound explosionReverseSfx;
    public final Sound bossExplosionSfx;
    public final Sound bossExplosionReverseSfx;
    public final Sound victorySfx;
    public final Sound bossAppearanceSfx;
    public final Sound appearanceExplosionSfx;
    public final Sound resumeButtonSfx;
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
    public final Music musicTrack;
    public final Music introTrack;
    public Music audio;
    public final float bounceFactor;
    public final float angleOffset;
    public float healthRatio;
    public float pulseCountdown;
    public final float tileSize;
    public final Spark playerEffect;
    public final BodyState bodyState;

    /**
     * Order matters: hardMode is decided before initStage runs, and the pools are pre-filled
     * before resize. world also picks the column of arrowRegion.
     */
    public BattleScreen(final GameHost host, final byte world, final AnglePresets presets) {
        super(host);
        gravityScale = 900;
        this.cloudRegions = new TextureRegion[13];

        this.pauseLabel = BaseScreen.bundle.get("Pause");
        BaseScreen.bundle.get("Continue");
        BaseScreen.bundle.get("Restart");
        BaseScreen.bundle.get("MainMenu");
        this.victoryLabel = BaseScreen.bundle.get("Victory");
        this.newSkillLabel = BaseScreen.bundle.get("NewSkill");
        this.upgradeLabel = BaseScreen.bundle.get("Upgrade");
        this.disarmedLabel = BaseScreen.bundle.get("Disarmed");
        this.sensitivityLabel = BaseScreen.bundle.get("Sensitivity");
        this.calibrateLabel = BaseScreen.bundle.get("Calibrate");
        this.calibrateSuccessLabel = BaseScreen.bundle.get("CalibrateSuccess");
        this.calibrateFailureLabel = BaseScreen.bundle.get("CalibrateFailure");
        this.gameOverLabel = BaseScreen.bundle.get("GameOver");

        this.flashDistance = 1.5F;
        this.maxRadius = 0.5F;
        this.scrollOffset2 = 0.5F;
        this.anchor = new FrameOrigin();
        barWidth = 75F;

        this.clearColor = new float[] { 0.0F, 0.0F, 0.0F, 1.0F };
        // Holds 14 fade values.
        this.fadeValues = new float[14];
        // Coordinates are in the same 800 by 1422 space passed to resize.
        this.healthPos = new FrameOrigin(70F, 1347F);
        continueButtonPos = new FrameOrigin(400F, 1372F);
        restartButtonPos = new FrameOrigin(800F, 1372F);
        backButtonPos = new FrameOrigin(35F, 35F);
        resumeButtonPos = new FrameOrigin(405F, 35F);
        iconPos = new FrameOrigin(700F, 25F);
        hudRightX = 825F;
        this.actors = new ArrayList();
        this.animationList = new ArrayList();
        laserCharge = 1.0F;
        bonusTimer = 1.0F;
        accelScale = 1.0F;
        // This keeps a reference to the table row, not a copy. Writes through levelCounts2 change
        // offsetTable itself.
        levelCounts2 = BaseScreen.offsetTable[BaseScreen.fpsDivisor];
        menuX = 400F;
        menuY = 300F;
        bannerWidth = 750F;
        bannerX = 250F;
        bannerY = 200F;
        heightTop = 60F;
        centreY = 145F;
        panelWidth2 = 300F;
        panelRowHeight = 60F;
        bottomY = 455F;
        this.sensorInfo0Label = BaseScreen.bundle.get("SensorInfo0");
        this.sensorInfo1Label = BaseScreen.bundle.get("SensorInfo1");
        this.sensorInfo2Label = BaseScreen.bundle.get("SensorInfo2");
        this.sensorInfo3Label = BaseScreen.bundle.get("SensorInfo3");
        this.sensorInfo4Label = BaseScreen.bundle.get("SensorInfo4");
        this.sensorInfo5Label = BaseScreen.bundle.get("SensorInfo5");
        this.sensorInfo6Label = BaseScreen.bundle.get("SensorInfo6");
        anchorPoints = new FrameOrigin[] {
            new FrameOrigin(400F, 500F), new FrameOrigin(600F, 900F), new FrameOrigin(200F, 1000F), new FrameOrigin(400F, 700F), new FrameOrigin(400F, 300F), new FrameOrigin(100F, 400F),
            new FrameOrigin(400F, 400F)
        };
        pathDistances = (new float[] {
            125F, 100F, 75F, 125F, 110F, 90F, 90F
        });
        countdownTimer = 3F;
        level = 0;
        maxSpawnGap = 3F;
        this.tutorialTitle = BaseScreen.bundle.get("Tutorial");
        this.tutorialInfo0 = BaseScreen.bundle.get("TutorialInfo0");
        this.tutorialInfo1 = BaseScreen.bundle.get("TutorialInfo1");
        this.moveHereLabel = BaseScreen.bundle.get("MoveHere");
        this.goodLuckLabel = BaseScreen.bundle.get("GoodLuck");
        fadeStart = 1320F;
        centerX = 660F;
        panelY = 1320F;
        buttonSpacing = 200F;
        buttonHeight = 80F;
        this.rateText1 = BaseScreen.bundle.get("Rate1");
        this.rateText2 = BaseScreen.bundle.get("Rate2");
        this.rateText3 = BaseScreen.bundle.get("Rate3");
        this.rateButtonLabel = BaseScreen.bundle.get("RateButton");
        // Upper-cased at load time, so later drawing uses the stored text as is.
        this.moreGamesLabel = BaseScreen.bundle.get("MoreGames").toUpperCase();
        cardY = 850F;
        adButtonX = 400F;
        adButtonHeight = 90F;
        adButtonY = 100F;
        leftX = 400F;
        bannerPanelY = 500F;
        bonusButtonY = 1110F;
        panelWidth = 600F;
        bonusButtonWidth = 400F;
        this.viewAdLabel = BaseScreen.bundle.get("ViewAd");
        adButtonWidth = 150F;
        leftTextX = 400F;
        quitButtonX = 650F;
        buttonY = 556F;
        lineSpacing = 100F;
        this.atlas = getTexture(BattleScreen.bulletAtlasFile);

        this.flareRegion2 = new TextureRegion(this.atlas, 897, 1722, 36, 36);
        this.glowRegion2 = new TextureRegion(this.atlas, 943, 1707, 64, 64);
        this.backgroundTexture2 = new TextureRegion(this.atlas, 876, 1805, 37, 93);
        this.bigShipRegion = new TextureRegion(this.atlas, 913, 1778, 63, 120);
        this.background2 = new TextureRegion(this.atlas, 300, 1600, 10, 10);
        this.barBackground = new TextureRegion(this.atlas, 993, 1799, 2, 99);
        this.moonRegion = new TextureRegion(this.atlas, 870, 1486, 100, 200);
        this.beamRegion = new TextureRegion(this.atlas, 1480, 775, 568, 568);
        this.backgroundRegion = new TextureRegion(this.atlas, 1298, 0, 750, 750);
        this.dotIcon = new TextureRegion(this.atlas, 0, 1248, 800, 800);

        // boxRegion is the top-left 400 by 400 quarter of the same 800 by 800 area that dotIcon
        // covers.
        this.boxRegion = new TextureRegion(this.atlas, 0, 1248, 400, 400);
        this.barRegion = new TextureRegion(this.atlas, 1204, 20, 50, 420);
        this.circleRegion = new TextureRegion(this.atlas, 800, 1900, 150, 150);
        this.coinIcon = new TextureRegion(this.atlas, 474, 951, 500, 32);
        this.lightRegion = new TextureRegion(this.atlas, 946, 1131, 75, 75);
        // The column depends on world: world 0 reads x 100, world 2 reads x 300, and a world of -1
        // would read x 0.
        this.arrowRegion = new TextureRegion(this.atlas, (world + 1) * 100, 0, 100, 100);
        this.arrowRegion2 = new TextureRegion(this.atlas, 232, 15, 36, 68);
        this.buttonRegion = new TextureRegion(this.atlas, 834, 1365, 100, 100);
        this.pauseIconRegion = new TextureRegion(this.atlas, 740, 1001, 100, 100);
        this.playIconRegion = new TextureRegion(this.atlas, 940, 1001, 100, 100);
        new TextureRegion(this.atlas, 513, 996, 130, 130);
        this.buttonRegion2 = new TextureRegion(this.atlas, 1048, 715, 150, 150);
        this.crossRegion = new TextureRegion(this.atlas, 1046, 567, 150, 150);
        this.arrowRegion3 = new TextureRegion(this.atlas, 1046, 417, 150, 150);
        this.atlas.setFilter(7, 2);
        final Texture iconsTex = getTexture(BattleScreen.iconsAtlasFile);
        this.ammoIconRegions[0] = new TextureRegion(iconsTex, 128, 0, 128, 128);
        this.ammoIconRegions[1] = new TextureRegion(iconsTex, 0, 128, 128, 128);
        this.ammoIconRegions[2] = new TextureRegion(iconsTex, 128, 128, 128, 128);
        iconsTex.setFilter(7, 2);
        final Texture backgroundTex = getTexture(BattleScreen.backgroundAtlasFile);
        // Top and bottom halves of the texture become the two sprites
        if (isHighDensity) {
            // getHeight() / 2 is integer division, so an odd height drops the last row. For
            // example, 1025 gives two 512-row halves and row 1024 is never drawn. High-density
            // screens get 110 instead of 55 for the second argument.
            this.leftHalfSprite = new AnimatedSprite(new TextureRegion(getTexture(BattleScreen.atlasFile), 0, 0, getTexture(BattleScreen.atlasFile).data.getWidth(), getTexture(BattleScreen.atlasFile).data.getHeight() / 2), 110F);
            this.rightHalfSprite = new AnimatedSprite(new TextureRegion(getTexture(BattleScreen.atlasFile), 0, getTexture(BattleScreen.atlasFile).data.getHeight() / 2, getTexture(BattleScreen.atlasFile).data.getWidth(), getTexture(BattleScreen.atlasFile).data.getHeight() / 2), 110F);
        }
        else {
            this.leftHalfSprite = new AnimatedSprite(new TextureRegion(getTexture(BattleScreen.atlasFile), 0, 0, getTexture(BattleScreen.atlasFile).data.getWidth(), getTexture(BattleScreen.atlasFile).data.getHeight() / 2), 55F);
            this.rightHalfSprite = new AnimatedSprite(new TextureRegion(getTexture(BattleScreen.atlasFile), 0, getTexture(BattleScreen.atlasFile).data.getHeight() / 2, getTexture(BattleScreen.atlasFile).data.getWidth(), getTexture(BattleScreen.atlasFile).data.getHeight() / 2), 55F);
        }
        this.leftHalfSprite.region.texture.setFilter(7, 2);
        // Region 0 is 256 by 256. The rest are 500 by 500 on a 524-pixel grid, with columns at 0,
        // 524, 1048 and 1572, which leaves a 24-pixel gap between tiles. Filling index 12 uses up
        // all 13 slots of cloudRegions.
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
        this.skillReadySfx = loadSound(BattleScreen.skillReadySound);
        this.skillUpgradeSfx = loadSound(BattleScreen.skillUpgradeSound);
        this.explosionSfx = loadSound(BattleScreen.explosionSound);
        this.explosionReverseSfx = loadSound(BattleScreen.explosionReverseSound);
        this.bossExplosionSfx = loadSound(BattleScreen.bossExplosionSound);
        this.bossExplosionReverseSfx = loadSound(BattleScreen.bossExplosionReverseSound);
        this.victorySfx = loadSound(BattleScreen.victorySound);
        this.bossAppearanceSfx = loadSound(BattleScreen.bossAppearanceSound);
        this.appearanceExplosionSfx = loadSound(BattleScreen.appearanceExplosionSound);
        this.resumeButtonSfx = loadSound(BattleScreen.resumeButtonSound);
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
        // The drums go in first. victorySfx, resumeButtonSfx, pauseButtonSfx and coinSfx are
        // loaded but never added to actors.
        actors.add(drumLongSfx);
        actors.add(drumMediumSfx);
        actors.add(drumShortSfx);
        actors.add(skillReadySfx);
        actors.add(skillUpgradeSfx);
        actors.add(explosionSfx);
        actors.add(explosionReverseSfx);
        actors.add(bossExplosionSfx);
        actors.add(bossExplosionReverseSfx);
        actors.add(bossAppearanceSfx);
        actors.add(appearanceExplosionSfx);
        actors.add(impactSfx);
        actors.add(laserSfx);
        actors.add(timeStopSfx);
        actors.add(doubleShotSfx);
        actors.add(envelopingShotSfx);
        actors.add(fireworkSfx);
        actors.add(fireworkExplosionSfx);
        actors.add(lightningSfx);
        actors.add(bubbleFieldSfx);
        // The screen starts on the silence track. The intro track is loaded and rewound, but audio
        // does not point to it.
        this.musicTrack = loadMusic(BattleScreen.silenceMusicFile);
        this.introTrack = loadMusic(BattleScreen.introMusicFile);
        this.introTrack.setPosition(0.0F);
        audio = musicTrack;
        // Music plays at three quarters of the saved level; for example, a saved 1.0 gives 0.75 on
        // both channels.
        float volume = BattleScreen.musicVolume * 0.75F;
        MediaPlayer player = musicTrack.player;
        // When there is no MediaPlayer, the volume call is skipped and the track keeps whatever
        // volume it already had.
        if (player != null) {
            player.setVolume(volume, volume);
        }
        audio.listener = new SignalPacket(1, this);
        bounceFactor = 4.128F;
        angleOffset = 87.144F;
        Random random = BattleScene.random;
        Limits.maxDistance = 120.0F;
        // The cast just gives the integer 85.
        Limits.maxCount = (int) 85.0F;
        // downVector is final, but its contents can still be changed. Writing (0, -1) again here
        // restores it for each new screen, even if an earlier battle changed it.
        BattleScreen.downVector[0] = 0.0F;
        BattleScreen.downVector[1] = -1F;
        // Replaying the same world as last time switches to hard mode
        BattleScreen.hardMode = BattleScreen.lastSelectedLevel == world;
        BattleScreen.lastSelectedLevel = world;
        // Both fields get the same value: 4 in hard mode, 2 otherwise.
        this.healthRatio = pulseCountdown = ((BattleScreen.hardMode) ? 4F : 2F);
        initStage(world, presets);
        BattleScreen.currentWorld = world;
        // Converts 100 pixels into a fraction of the atlas height. For example, a 2048-pixel-tall
        // atlas gives about 0.0488.
        tileSize = 100F / this.atlas.data.getHeight();

        setState(1);
        BaseScreen.camera.offset = 0.0F;
        // The third argument is 0/0, which is NaN. Every comparison against NaN is false. A new
        // FrameOrigin is built from the centre's coordinates rather than passing
        // constellationCentre itself.
        this.playerEffect = Spark.obtainAt(new FrameOrigin(BattleScene.constellationCentre.x, BattleScene.constellationCentre.y), 1700F, (0.0F / 0.0F));
        // Taken out of activePool straight after it is obtained, so that list no longer holds this
        // effect.
        DrawObject.activePool.remove(this.playerEffect);
        // Each BodyState gets its own two new 4-element arrays, so nothing is shared with other
        // instances.
        this.bodyState = new BodyState(BattleScene.constellationCentre.x, BattleScene.constellationCentre.y, new float[4], new float[4], 350F, -1F, 2.5F);
        ArrayList tmp = new ArrayList();
        // Pre-allocate pooled objects so they are not created during play
        for(int slot = 4; slot >= 0; slot--)
            if(GameSettings.bossSlots[slot] == 1)
            {
                FrameOrigin pos = new FrameOrigin();
                ArrayList markers = new ArrayList();
                for(int count = 139; count >= 0; count--)
                    markers.add(Marker.obtain(pos, 0F, 0F, 0F, 0F, 0F, 0F));

                // Moving from active to free leaves the objects ready for reuse without being in
                // the active list.
                DrawObject.activePool.removeAll(markers);
                DrawObject.freePool.addAll(markers);
            }

        // 70 dust objects, counts 69 down to 0.
        for(int count = 69; count >= 0; count--)
            tmp.add(Dust.obtainAt(0F, 0F, 0F, 0F));
        DrawObject.activePool.removeAll(tmp);
        DrawObject.freePool.addAll(tmp);

        // The fixed positions above lie inside this 800 by 1422 space. For example, healthPos at y
        // 1347 is 75 below the top edge.
        resize(800, 1422);
        BaseScreen.elapsed = levelCounts2[1] * CoreHelper.textureFilter.values[2];
        // Reset on every construction so a new battle starts with a zero bonus timer.
        GameSettings.bonusTimer = 0.0F;
    }

    static
    {
        hueColors = new float[200][3];
        colorBuffer = new float[80];
        // Indexed directly by number, so only 0 to 15 are valid. Any other index throws.
        countdownLabels = new String[] {
                "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11",
                "12", "13", "14", "15"
        };
        hueSegments = 24;
        pulseColors = new float[24][3];
        float hsvLocalA[] = {
                0.0F, 100F, 100F
        };
        for(int hueIndex = 199; hueIndex >= 0; hueIndex--)
        {
            // 200 steps of 1.8 degrees cover hues 0 to 358.2; for example index 100 is hue 180.
            // Index 200 would be 360, which is why the loop stops at 199.
            hsvLocalA[0] = hueIndex * 1.8F;
            int hsv = Color.HSVToColor(hsvLocalA);
            hueColors[hueIndex][0] = (float)Color.red(hsv) / 255F;
            // Channels are stored as red, blue, green, not red, green, blue. Anything reading
            // hueColors or pulseColors must index them in that order.
            hueColors[hueIndex][1] = (float)Color.blue(hsv) / 255F;
            hueColors[hueIndex][2] = (float)Color.green(hsv) / 255F;
        }

        float hsvLocalB[] = {
                0F, 100F, 100F
        };
        for(int segment = BattleScreen.hueSegments - 1; segment >= 0; segment--)
        {
            // 360 / 24 gives 15 degrees per segment, so segment 23 is hue 345. Changing
            // hueSegments also changes the size pulseColors needs, and that array is sized with
            // the literal 24.
            hsvLocalB[0] = (360F / BattleScreen.hueSegments) * segment;
            int hsv = Color.HSVToColor(hsvLocalB);
            BattleScreen.pulseColors[segment][0] = (float)Color.red(hsv) / 255F;
            // Same red, blue, green order as hueColors.
            BattleScreen.pulseColors[segment][1] = (float)Color.blue(hsv) / 255F;
            BattleScreen.pulseColors[segment][2] = (float)Color.green(hsv) / 255F;
        }

        debrisList = new ArrayList();
        collectedIndices = new ArrayList();
        // Preferences are read only once, when the class initializes. Later changes to the stored
        // values reach the game only if these statics are assigned again.
        BattleScreen.effectsVolume = ((SharedPreferences)AppSession.adHelper.preferences).getFloat("SFXVolume", 1F);
        BattleScreen.musicVolume = ((SharedPreferences)AppSession.adHelper.preferences).getFloat("MusicVolume", 1F);
        BattleScreen.sensitivity = ((SharedPreferences)AppSession.adHelper.preferences).getFloat("sensitivity", 0.0F);
        BattleScreen.hardMode = false;
        // -1 means the first battle after class load is never hard, as long as world is 0 or
        // above.
        BattleScreen.lastSelectedLevel = -1;
        BattleScreen.shakeOffsetX = 0.0F;
        BattleScreen.frameRate = 0.0F;
        BattleScreen.allowOverflow = false;
    }
}
