package game;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.opengl.GLES20;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.google.android.gms.internal.ads.Kb;
import com.google.android.gms.internal.ads.iB;

import app.core.CoreHelper;
import app.core.TextBuffer;
import backend.AssetFile;
import backend.MusicTrack;
import backend.SoundEffect;
import boss.BattleScene;
import geom.Pointer;
import render.GameTexture;
import render.ItemIterator;
import scene.EffectLayer;
import scene.EffectModel;
import shading.Tint;
import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * Menu screen that loads its strings, atlas regions, fonts, sounds, music and saved progress in
 * the constructor.
 */
public final class GameSettings extends GameRenderer {
    public static final int[][] bossPieceCounts;
    public static final short[] bossUnlocked;
    public static final short[] bossSlots;
    public static final String[] bossNames2;

    public final String bossTitle;
    public final String title;
    public final String subtitle;

    /**
     * Read once when the class is initialized, not per instance. The default of 1 matches the
     * 1-based indexing used for the selected ship.
     */
    public static int selectedBoss = ((SharedPreferences) AppSession.adHelper.prefs).getInt("SelectedBoss", 1);
    public static int maxUnlockedBoss;
    public static float fadeTimer;
    public static short lastBossSlot;

    public static final byte defaultLevel;
    public static final String silhouetteAtlasFile;
    public static final String starBackgroundFile;
    public static final String shotsAtlasFile;
    public static final String thumbnailsAtlasFile;
    public static final String cabinAtlasFile;
    public static final String celestialMapFile;
    public static final String skillSfxFile;
    public static final String slotSfxFile;
    public static final String startSfxFile;
    public static final String arrowSfxFile;
    public static final String skillArrowSfxFile;
    public static final String menuSongFile;
    public static final String formsThumbnailAtlasFile;
    public static final String coinSfxFile;

    public final float baseY = 1137.6F;
    public final float panelY = 85.32F;
    public final float barTop = 610.0F;
    public final float centerX = 400.0F;
    public final float barStep = 80.0F;
    public final float barWidth = 600.0F;
    public final float barHeight = 40.0F;
    public final float iconX = 635.0F;
    public final float iconY = 1134.0F;

    public final TextureRegion[] bossIcons = new TextureRegion[8];

    public final StarSprite leftPanel = new StarSprite(400.0F, 640.0F,
            new float[]{0.0F, 0.0F, 0.0F, 0.0F}, new float[]{0.0F, 0.5F, 0.5F, 1.0F},
            400.0F, -1.0F, 2.5F);
    public final StarSprite bottomPanel = new StarSprite(400.0F, 640.0F,
            new float[]{0.0F, 0.0F, 0.0F, 0.0F}, new float[]{0.0F, 0.5F, 0.5F, 1.0F},
            400.0F, -1.0F, 2.5F);
    public final StarSprite leftBack = new StarSprite(200.0F, 1000.0F,
            new float[]{0.0F, 0.0F, 0.0F, 1.0F}, new float[]{0.0F, 1.0F, 1.0F, 1.0F},
            200.0F, -1.0F, 3.0F);
    public final StarSprite glowPanel = new StarSprite(600.0F, 1000.0F,
            new float[]{0.0F, 0.0F, 0.0F, 1.0F}, new float[]{0.0F, 1.0F, 0.0F, 1.0F},
            200.0F, 1.0F, 15.0F);

    public final Matrix4 projectionMatrix = new Matrix4();
    public final Matrix4 projection = new Matrix4();
    public float interpProgress = 0.0F;
    public float fadeAlpha = 1.0F;
    public PoolPoint cameraShake = new PoolPoint();
    public float pathTimer = 1.0F;
    public boolean active = false;
    public float exitTimer = Float.NaN;
    public float damage = 0.0F;
    public short ammo = 0;

    public final String damageLabel;
    public final String cooldownLabel;
    public final String nameHint;
    public final String bossName;

    public final String message = "18";
    public final float shopX = 400.0F;
    public final float shopY = 890.0F;
    public final float gaugeWidth = 240.0F;
    public final float offsetX2 = 150.0F;
    public final float arrowWidth = 80.0F;
    public final float arrowCenterY = 882.6F;
    public float[] activeColors = Vessel.strokeColor;
    public final float[] baseColor = new float[3];

    public final float paletteX = 400.0F;
    public final float paletteY = 1200.0F;
    public final float paletteWidth = 230.0F;
    public final float paletteHeight = 80.0F;
    public final float paletteStartX = 148.0F;
    public final float lineY = 1077.6F;
    public final float paletteStep = 107.0F;
    public float paletteEndX = 255.0F;

    public short bossScrollOffset = 0;
    public short gridScrollOffset = 0;
    public static int unlockedDifficulty;
    public final byte failCount = 12;
    public short slotScroll = 0;

    public final float leftX2 = 700.0F;
    public short currentTab = 0;
    public short mode = 0;
    public short selectedIndex = 0;
    public final float rowTop = 1217.6F;

    public final String titleText = "5";
    public final String subtitleText = "1";
    public final String skillsLabel;
    public final String audioLabel;
    public final String termsLabel;
    public final String songCreditLabel;
    public final String confirmLabel = "https://music.example";
    public final float buttonY2 = 922.6F;
    public final float cardX = 600.0F;
    public final float rowY = 1347.0F;
    public final float leftX = 400.0F;
    public final float boxRight = 300.0F;
    public final float boxTop = 100.0F;
    public float highlightY = 807.6F;
    public final float rightX = 400.0F;
    public final float midX = 500.0F;
    public float normalY = 937.6F;
    public final float boxTopY = 600.0F;
    public final float panelWidth = 400.0F;
    public final String cosmeticsLabel;
    public final String spaceshipsLabel;
    public final String coloringLabel;
    public final String fireworkPatternsLabel;
    /**
     * Built from defaultLevel at field initialization, before the constructor body runs.
     */
    public final String footer = "" + (int) defaultLevel;
    public final float privacyButtonX = 400.0F;
    public final float bottomY = 1200.0F;
    public final float cardY = 450.0F;
    public final float privacyButtonHeight = 90.0F;
    public final float primaryX = 400.0F;
    public final float primaryY = 1075.0F;
    public final float primaryBarX = 450.0F;
    public final float primaryBarY = 90.0F;
    public final String privacyPolicyLabel;
    public final String primaryLabel;

    public final float panelX = 400.0F;
    public final float gapSize = 1137.6F;
    public final float sliderX = 770.0F;
    public final float sliderY = 550.0F;
    public final float bar2X = 600.0F;
    public final float bar2Y = 1287.6F;
    public final float bar3X = 200.0F;
    public final float bar3Y = 125.0F;
    public final float privacyLinkX = 300.0F;
    public final float privacyLinkY = 1237.6F;
    public final float barX = 350.0F;
    public final float barY = 80.0F;
    public final float buttonX = 300.0F;
    public final float buttonY = 1337.6F;
    public final float buttonSlotX = 350.0F;
    public final float buttonSlotY = 80.0F;

    public final String textFooter = "OK";
    public final String textMenuOne = bundle.get("AcceptMenu1a");
    public final String textMenuTwo = bundle.get("AcceptMenu1b");
    public final String textMenuThree = bundle.get("AcceptMenu2a");
    public final String supportUrl = bundle.get("AcceptMenu2b");
    public final String textMenuFive = bundle.get("AcceptMenu3");

    public final float headerY = 912.6F;
    public final ArrayList menuButtons = new ArrayList();

    public final String moreGamesLabel = bundle.get("MoreGames");
    public final float developerLinkX = 675.0F;
    public final float developerLinkY = 1347.0F;
    public final float developerLinkWidth = 230.0F;
    public final float developerLinkHeight = 92.4F;

    public final ArrayList effects = new ArrayList();

    public final GameTexture mainAtlas;
    public final TextureRegion arrowIcon;
    public final TextureRegion legRegion;
    public final TextureRegion armRegion;
    public final TextureRegion headRegion;
    public final TextureRegion dotImage;
    public final TextureRegion panelFrame;
    public final TextureRegion frameRegionAlt;
    public final TextureRegion highlightImage;
    public final TextureRegion cursorIcon;
    public final TextureRegion bannerShadow;
    public final TextureRegion bannerGlow;
    public final TextureRegion bannerImage;
    public final TextureRegion lockIcon;
    public final TextureRegion titleIcon;
    public final TextureRegion medalIcon;
    public final TextureRegion ribbonIcon;
    public final TextureRegion barSegment;
    public final TextureRegion dialIcon;
    public final TextureRegion crossIcon;
    public final TextureRegion checkRegion;
    public final TextureRegion labelIcon;
    public final TextureRegion arrowRegion;
    public final TextureRegion crossRegion;
    public final TextureRegion pickerRegion;
    public final TextureRegion cursorRegion;
    public final TextureRegion cardCell;
    public final TextureRegion markerRegion;

    public final TextureRegion tileFront;
    public final TextureRegion tileBack;
    public final TextureRegion tileSmall;

    public final Kb adView;

    public final SoundEffect clickSound;
    public final SoundEffect audioButton;
    public final SoundEffect dragSound;
    public final SoundEffect cosmeticsButton;
    public final SoundEffect coloringButton;
    public final SoundEffect moreGamesButton;
    public final MusicTrack musicPlayer;

    public float cooldown;

    public final String nameLabel;
    public final String nameText;

    public final StarField anglePresets;

    public float currentX;
    public float currentAngle;
    public float currentScale;

    /**
     * The order matters here. Progress counts are summed before rebuildLayout, nameLabel and
     * anglePresets, which all depend on cooldown or maxUnlockedBoss. Slots are validated before
     * compactSlots.
     */
    public GameSettings(AssetLoader loader) {
        super(loader);
        bossTitle = bundle.get("Start");
        title = bundle.get("Restore");
        subtitle = bundle.get("ViewAd");
        damageLabel = bundle.get("Damage");
        cooldownLabel = bundle.get("Cooldown");
        nameHint = bundle.get("UnlockedSlot");
        bossName = bundle.get("TryEquipping");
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
        primaryLabel = bundle.get("TermsAndConditions");
        bundle.get("Title");
        cosmeticsLabel = bundle.get("Cosmetics");
        spaceshipsLabel = bundle.get("Spaceships");
        coloringLabel = bundle.get("Coloring");
        fireworkPatternsLabel = bundle.get("FireworkPatterns");
        bundle.get("Rate1");
        bundle.get("Rate2");
        bundle.get("Rate3");
        bundle.get("RateButton");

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
        GameTexture texture = getTexture(shotsAtlasFile);
        arrowIcon = new TextureRegion(texture, 0, 1248, 800, 800);
        legRegion = new TextureRegion(texture, 0, 1001, 128, 128);
        armRegion = new TextureRegion(texture, 128, 1001, 128, 128);
        headRegion = new TextureRegion(texture, 256, 997, 128, 128);
        dotImage = new TextureRegion(texture, 800, 1900, 150, 150);
        panelFrame = new TextureRegion(texture, 0, 1248, 400, 400);
        frameRegionAlt = new TextureRegion(texture, 300, 1600, 10, 10);
        highlightImage = new TextureRegion(texture, 1298, 0, 750, 750);
        cursorIcon = new TextureRegion(texture, 384, 999, 128, 128);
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
        crossIcon = new TextureRegion(texture, 636, 1128, 90, 35);
        checkRegion = new TextureRegion(texture, 740, 1001, 100, 100);
        labelIcon = new TextureRegion(texture, 940, 1001, 100, 100);
        arrowRegion = new TextureRegion(texture, 1039, 1001, 100, 100);
        crossRegion = new TextureRegion(texture, 1139, 1001, 100, 100);
        cursorRegion = new TextureRegion(texture, 1240, 1001, 100, 100);
        new TextureRegion(texture, 1346, 1001, 100, 100);
        new TextureRegion(texture, 1113, 884, 100, 100);
        new TextureRegion(texture, 1006, 884, 100, 100);
        texture.setWrap(7, 2);
        // The slot value encodes a cell in a grid of 100-pixel cells, with the ones digit as the
        // column and the tens digit as the row. A value of 23 selects x = 300, y = 200. It reads
        // bossSlots[0] before the unlock checks below, so it uses the stored value even if that
        // slot is reset afterwards.
        cardCell = new TextureRegion(texture, bossSlots[0] % 10 * 100, bossSlots[0] / 10 * 100, 100, 100);
        // The fonts are created only once and kept on the loader, so later instances reuse them.
        // Both fonts load the same .fnt file with glyphs taken from different 333-pixel-high
        // regions of the shots atlas.
        if (loader.fontLarge == null) {
            loader.fontLarge = new BitmapFont(new AssetFile((AssetManager) CoreHelper.tracker.assetManager, "Arimo80.fnt", 2), new TextureRegion(texture, 1024, 1376, 1024, 333), false);
            loader.fontLarge.setColor(Color.WHITE);
            loader.fontLarge.getData().o = loader.fontLarge.getData().n = 0.8125F;
            loader.fontSmall = new BitmapFont(new AssetFile((AssetManager) CoreHelper.tracker.assetManager, "Arimo80.fnt", 2), new TextureRegion(texture, 1024, 1715, 1024, 333), false);
            loader.fontSmall.setColor(Color.WHITE);
            loader.fontSmall.getData().o = loader.fontSmall.getData().n = 0.8125F;
        }
        GameTexture texture2 = getTexture(starBackgroundFile);
        markerRegion = new TextureRegion(texture2, 0, 0, 256, 256);
        texture2.setWrap(7, 2);
        GameTexture texture3 = getTexture(thumbnailsAtlasFile);
        texture3.setWrap(2, 2);
        tileFront = new TextureRegion(texture3, 0, 0, 100, 100);
        GameTexture texture4 = getTexture(cabinAtlasFile);
        texture4.setWrap(2, 2);
        tileBack = new TextureRegion(texture4, 0, 0, 100, 100);
        GameTexture texture5 = getTexture(formsThumbnailAtlasFile);
        texture5.setWrap(2, 2);
        tileSmall = new TextureRegion(texture5, 0, 0, 100, 100);

        EffectModel tempEffect = loadEffect(celestialMapFile);
        ItemIterator iterator = tempEffect.layers.iterator();
        // Every layer gets the default tint first. Layer 0 then also receives a dark grey colour
        // at 0.25 per channel.
        while (iterator.hasNext()) {
            ((EffectLayer) iterator.next()).setTint(Tint.defaultMode);
        }
        ((EffectLayer) tempEffect.layers.get(0)).setColor(new Tint(Tint.shadeMode, 0.25F, 0.25F, 0.25F, 1.0F));
        adView = new Kb(tempEffect);
        Matrix4 mat = (Matrix4) adView.g;
        // In a column-major 4x4 matrix, elements 12 to 14 are the translation. This places the
        // model at (400, 711, 200).
        mat.d[12] = 400.0F;
        mat.d[13] = 711.0F;
        mat.d[14] = 200.0F;

        clickSound = getAtlas(skillSfxFile);
        audioButton = getAtlas(slotSfxFile);
        dragSound = getAtlas(startSfxFile);

        cosmeticsButton = loadAtlas(arrowSfxFile);
        coloringButton = loadAtlas(skillArrowSfxFile);
        moreGamesButton = loadAtlas(coinSfxFile);

        menuButtons.add(clickSound);
        menuButtons.add(audioButton);
        menuButtons.add(dragSound);
        menuButtons.add(cosmeticsButton);
        menuButtons.add(coloringButton);
        menuButtons.add(moreGamesButton);
        musicPlayer = loadSound(menuSongFile);
        // The media player may be absent, so looping and volume are applied only when it exists.
        // prepare() is called either way.
        if(musicPlayer.mediaPlayer != null) {
            musicPlayer.mediaPlayer.setLooping(true);
        }
        // Menu music plays at half the music setting. A setting of 0.8 gives 0.4 per channel.
        float vol = GameScreen.musicVolume*0.5F;
        if(musicPlayer.mediaPlayer != null) {
            musicPlayer.mediaPlayer.setVolume(vol, vol);
        }
        musicPlayer.prepare();

        // Runs over 8 bosses with 5 levels each. Every cached entry must be an int array of at
        // least 5 elements. A null entry throws at the first index.
        for (int boss = 0; boss < 8; ++boss) {
            bossPieceCounts[boss] = (int[])AppSession.cache.get(BattleScene.constellationNames[boss]);
            for (int level = 0; level < 5; ++level) {
                // cooldown is an instance field, so it starts at 0 and ends as the sum of all 40
                // counts. The label below shows that sum.
                cooldown += bossPieceCounts[boss][level];
                // Because boss only increases, maxUnlockedBoss ends as one more than the highest
                // boss with any nonzero count. It is left unchanged when every count is 0.
                if (bossPieceCounts[boss][level] > 0) {
                    maxUnlockedBoss = boss + 1;
                }
            }
        }

        rebuildLayout();

        // The float sum is truncated to an int for display, against a fixed total of 120.
        nameLabel = (int) cooldown + " / 120";
        // Defaults to 1 when nothing is stored. It is stored in a static field, so every instance
        // sees the last value read.
        unlockedDifficulty = ((SharedPreferences) AppSession.adHelper.prefs).getInt("UnlockedDifficulty", 1);
        // Every slot value must be a valid index into bossUnlocked. A slot that points at a zero
        // entry is reset to 0, and compactSlots then runs on the result.
        if (bossUnlocked[bossSlots[0]] == 0) {
            bossSlots[0] = 0;
        }
        if (bossUnlocked[bossSlots[1]] == 0) {
            bossSlots[1] = 0;
        }
        if (bossUnlocked[bossSlots[2]] == 0) {
            bossSlots[2] = 0;
        }
        if (bossUnlocked[bossSlots[3]] == 0) {
            bossSlots[3] = 0;
        }
        if (bossUnlocked[bossSlots[4]] == 0) {
            bossSlots[4] = 0;
        }
        compactSlots();

        Object[] phaseArgs = {unlockedDifficulty};
        iB formatter = bundle.textFormatter;
        String phasePattern = bundle.get("UnlockedPhase");
        MessageFormat messageFormat = (MessageFormat) formatter.d;
        TextBuffer buffer = (TextBuffer) formatter.e;
        String phaseText;
        if (messageFormat != null) {
            // quote apostrophes and doubled braces before handing the pattern to MessageFormat
            buffer.setLength(0);
            int length = phasePattern.length();
            boolean changed = false;
            for (int i = 0; i < length; i++) {
                char ch = phasePattern.charAt(i);
                if (ch == '\'') {
                    buffer.appendText("''");
                    changed = true;
                } else if (ch == '{') {
                    int j;
                    for (j = i + 1; j < length && phasePattern.charAt(j) == '{'; j++) {}
                    int braces = j - i;
                    // Each pair in a run of '{' becomes one quoted literal brace, and an odd
                    // leftover still opens an argument. For example "{{{0}" gives braces = 3 and
                    // escaped = 1, so the output is "'{'{0}": a literal brace followed by argument
                    // 0.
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
                    // Moves to the last brace of the run, so the loop's increment resumes on the
                    // first character after it.
                    i = j - 1;
                } else {
                    buffer.appendChar(ch);
                }
            }
            // When nothing was quoted, the original string is applied unchanged and the buffer
            // contents are ignored.
            messageFormat.applyPattern(changed ? buffer.toString() : phasePattern);
            phaseText = messageFormat.format(phaseArgs);
        } else {
            // plain {n} substitution, where "{{" stands for a literal brace
            buffer.setLength(0);
            int length = phasePattern.length();
            // -1 means the scan is outside a placeholder. A value of 0 or more is the decimal
            // index collected so far.
            int argIndex = -1;
            boolean changed = false;
            for (int i = 0; i < length; i++) {
                char ch = phasePattern.charAt(i);
                if (argIndex < 0) {
                    if (ch == '{') {
                        int next = i + 1;
                        // "{{" emits a single '{' and skips the second brace. Only opening braces
                        // are doubled; a lone '}' outside a placeholder is copied as-is.
                        if (next < length && phasePattern.charAt(next) == '{') {
                            buffer.appendChar(ch);
                            i = next;
                        } else {
                            argIndex = 0;
                        }
                        changed = true;
                    } else {
                        buffer.appendChar(ch);
                    }
                } else if (ch == '}') {
                    if (argIndex >= phaseArgs.length) {
                        throw new IllegalArgumentException(Texts.concat("Argument index out of bounds: ", argIndex));
                    }
                    // Catches "{}". Since argIndex is still 0 there, the bounds check above passes
                    // and this check is what rejects it.
                    if (phasePattern.charAt(i - 1) == '{') {
                        throw new IllegalArgumentException("Missing argument index after a left curly brace");
                    }
                    Object arg = phaseArgs[argIndex];
                    if (arg == null) {
                        buffer.appendText("null");
                    } else {
                        buffer.appendText(arg.toString());
                    }
                    argIndex = -1;
                } else {
                    if (ch < '0' || ch > '9') {
                        throw new IllegalArgumentException("Unexpected '" + ch + "' while parsing argument index");
                    }
                    // Digits build the index in base 10. "{12}" yields 12, which fails the bounds
                    // check because phaseArgs holds one value, so only {0} is accepted here.
                    argIndex = argIndex * 10 + (ch - '0');
                }
            }
            // A pattern that ends inside a placeholder, such as "Phase {0", fails here instead of
            // dropping the argument.
            if (argIndex >= 0) {
                throw new IllegalArgumentException("Unmatched braces in the pattern.");
            }
            // changed stays false only when the pattern has no '{' at all, so the original string
            // is returned.
            phaseText = changed ? buffer.toString() : phasePattern;
        }
        nameText = phaseText;

        // The count is capped at 7 even though 8 bosses are scanned above.
        anglePresets = new StarField(maxUnlockedBoss <= 7 ? maxUnlockedBoss : 7);

        // position pair and size of the selected ship
        currentX = anglePresets.positions[(selectedBoss - 1) * 2];
        // selectedBoss is 1-based, defaulting to 1. Positions are stored as consecutive pairs, so
        // selectedBoss 3 reads positions[4], positions[5] and sizes[2].
        currentAngle = anglePresets.positions[(selectedBoss - 1) * 2 + 1];
        currentScale = anglePresets.sizes[selectedBoss - 1];
        // Adds one Pointer per star to effects, in the same order as anglePresets.stars.
        for (int i = 0; i < anglePresets.stars.size(); ++i) {
            Pointer v = new Pointer(
                    ((GameSprite)anglePresets.stars.get(i)).sprite.x,
                    ((GameSprite)anglePresets.stars.get(i)).sprite.y,
                    ((GameSprite)anglePresets.stars.get(i)).sprite.z);
            camera.setViewport(v, 0.0F, 0.0F, CoreHelper.pixelFormatHelper.width, CoreHelper.pixelFormatHelper.height);
            effects.add(v);
        }
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        // RGBToHSV takes 0–255 channels, so each 0–1 component is scaled and truncated; 0.5
        // becomes 127. baseColor needs room for the three HSV values.
        android.graphics.Color.RGBToHSV((int) (activeColors[0] * 255.0F), (int) (activeColors[1] * 255.0F), (int) (activeColors[2] * 255.0F), baseColor);
        updateRewardLimit();
        // Static, so constructing a new settings screen also restarts the shared fade timer.
        fadeTimer = 0.0F;
    }
}
