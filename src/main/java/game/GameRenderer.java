/*
 * Holds the rendering state that every screen shares, all in static fields: the sprite batches,
 * the shaders, one camera with two viewports, colour arrays and scratch buffers. Static helpers
 * draw textures, regions, sprite frames, spline beams, rings and capsules in an 800 × 1422 world
 * whose y grows downwards. Each helper flips y itself before handing coordinates to a batch. The
 * constructor rebuilds the camera and viewports and points batch at defaultBatch, and useBatch
 * later moves batch between batches. update recolours the effect palette and advances the hue
 * cycles once per frame, and savePreferences writes settings and progress through App.adHelper.
 */
package game;

import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.opengl.GLES20;

import app.core.CoreHelper;
import app.core.Encoder;
import app.core.Localizer;
import core.ObjectArray;

import assets.TaskManager;

import backend.AssetFile;
import audio.MusicTrack;
import app.backend.ScreenSize;
import audio.Sound;

import boss.BattleScene;
import boss.GameMode;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.google.android.gms.internal.ads.Bh;

import curves.GlContext;

import scene.EffectModel;
import effects.EffectSystem;

import geom.Point2;
import geom.Pointer;
import geom.SplineCurve;

import gfx.BaseCamera;
import gfx.Camera;
import gfx.Mesh;
import com.badlogic.gdx.graphics.Texture;

import lifecycle.Updatable;

import render.ViewportHelper;

import scene.SceneBatch;

import shader.ShaderProgram;

import app.graphics.Viewport;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Base of the screens: shared batches, shaders and drawing helpers. The world is 800 wide and 1422 high,
 * and the helpers take y growing downwards, so it is flipped with {@code 1422 - y}.
 */
public abstract class GameRenderer
implements Updatable {
    public static SpriteBatch spareBatch;
    public static SpriteBatch glowBatch;
    public static float offsetX;
    public static float offsetY;
    public static boolean effectsEnabled;
    public static float touchX;
    public static float touchY;
    public static float timeScale;
    /**
     * Set by the constructor to the device rotation in whole quarter turns. The rotation is
     * divided by 90 with integer division, so 0, 90, 180 and 270 degrees give 0, 1, 2 and 3.
     */
    public static int fpsDivisor;
    /**
     * drawRing renders it with shaderSoftRing and drawRingSegment renders it with shaderRing,
     * after each has set that shader's uniforms.
     */
    public static Mesh shaderMesh;
    public static Texture backgroundTexture;
    public static TextureRegion whiteRegion;
    public static TextureRegion pixelRegion;
    public static EffectSystem effectSystem;
    /**
     * Set in update's hue block, which writes it three times per run. It therefore ends up holding
     * the third colour, the one copied into hueColorC.
     */
    public static int lastColor;
    public static Camera camera;
    /**
     * Both viewports are built on the shared camera in the constructor and stay null until the
     * first construction. drawLetterbox returns at once while frameBufferFirst is null, applies
     * frameBufferSecond for its bars and then applies frameBufferFirst again.
     */
    public static Viewport frameBufferFirst;
    /**
     * Packed Android colour int that update builds from hsvState, only while the effect theme is
     * below 5. Its red, green and blue become row 4 of effectColors.
     */
    public static int lastHsvColor;
    public static Viewport frameBufferSecond;
    /**
     * These helpers set the uniforms: updateInternalColor sets shaderSimple, updateHueColor sets
     * shaderHueShift, drawGlow sets shaderFill, drawRing sets shaderSoftRing, drawRingSegment sets
     * shaderRing and setEffectColors sets shaderTint.
     */
    public static ShaderProgram shaderSimple;
    public static ShaderProgram shaderRing;
    public static ShaderProgram shaderHueShift;
    public static ShaderProgram shaderFill;
    public static ShaderProgram shaderSoftRing;
    public static ShaderProgram shaderBlur;
    public static ShaderProgram shaderOutline;
    public static ShaderProgram shaderTint;
    /**
     * Every helper that does not name its own batch draws into this one. The constructor sets it
     * to defaultBatch, and useBatch is the only method here that changes it afterwards.
     */
    public static SpriteBatch batch;
    public static SpriteBatch defaultBatch;
    /**
     * drawAnimatedSpriteUi, drawAnimatedSpriteByTime and drawAnimatedSpriteFlipped always draw
     * here, whatever batch currently points at.
     */
    public static SpriteBatch uiBatch;
    /**
     * drawRingSegment works on this batch's l matrix in place and sends l.d to shaderRing as
     * u_projTrans.
     */
    public static SpriteBatch effectBatch;
    /**
     * drawGlow draws into this batch after handing it camera.combined through w.
     */
    public static SpriteBatch worldBatch;
    public static SpriteBatch hudBatch;
    public static SpriteBatch overlayBatch;
    public static SpriteBatch backBatch;
    // Draws the 3-D models of the bosses and of the menu's star map.
    public static SceneBatch modelBatch;
    /**
     * Tilt input the vessel steers by, in m/s²: tiltY is the axis along the screen's height,
     * tiltX the one across it and tiltZ the one out of the screen. boundsValid picks tiltY
     * measured from offsetX as the vertical control, otherwise tiltZ from offsetY.
     */
    public static float tiltY;
    public static float tiltX;
    public static float tiltZ;
    public static boolean boundsValid;
    /**
     * 800² + 1422² = 640000 + 2022084 = 2662084. Its square root is about 1631.6, and the int cast
     * truncates it to 1631, the length of the world's diagonal.
     */
    public static final int screenDiagonal = (int) Math.sqrt(2.662084E06);
    /**
     * A single layout shared by every caller. measureCenteredX, measureLeftX, drawStackedText and
     * drawFixedText each overwrite it with setText, so a width read from it belongs to the last
     * text set.
     */
    public static final GlyphLayout glyphLayout = new GlyphLayout();
    /**
     * Read when the class is loaded, with a default of 1. App.adHelper must already hold
     * its preferences by then, or class loading fails.
     */
    public static byte difficulty = (byte) ((SharedPreferences) App.adHelper.preferences).getInt("SelectedDifficulty", 1);
    public static final int[][] offsetTable;
    /**
     * Created while the class initializes, from "ShaderTexture.png". Its width, halved with
     * integer division, sets the scale in drawGlow, drawRing and drawRingSegment.
     */
    public static final Texture shaderTexture;
    /**
     * Starts as opaque black. update's hue block overwrites red, green and blue, and
     * updateInternalColor and updateHueColor read them. Alpha is never written here and stays 1.
     */
    public static final float[] internalColor;
    /**
     * update's hue block fills hueColorA, hueColorB and hueColorC with three hues 120 degrees
     * apart. Only red, green and blue are written, so their alpha stays 0.
     */
    public static final float[] hueColorA;
    public static final float[] hueColorB;
    public static final float[] hueColorC;
    public static final float[] extraColor;
    /**
     * Hue, saturation and value array passed to HSVToColor. update advances index 0 by hueSpeed
     * degrees per second and wraps it past 360, and the other two entries are never changed here.
     */
    public static final float[] hueState;
    public static final float hueSpeed;
    /**
     * Five RGBA rows. The static block gives them their starting values, and update overwrites
     * some or all of them each frame according to BattleScene.effectTheme.
     */
    public static final float[][] effectColors;
    public static final float[] ringColor;
    public static final float[] tempColor;
    public static final float[] violetColor;
    public static final float[] blueColor;
    public static final float[] whiteColor;
    /**
     * Second HSV array with its own hue. update advances it at hueRate degrees per second for row
     * 4 of effectColors.
     */
    public static final float[] hsvState;
    public static final float hueRate;
    public static final float[] blackColor;
    public static final float[] transparentColor;
    /**
     * Two-float scratch passed to setVec2 by drawGlow, drawRing and drawRingSegment. Each call
     * writes both entries before using it.
     */
    public static final float[] sizeBuffer;
    /**
     * Loaded once from the "MyBundle" asset files with the device's default locale. The
     * constructor reads the Music and Sounds entries from it.
     */
    public static final Localizer bundle;
    public static final float[] overlayColor;
    /**
     * Built with 15, the same count as splineCount. drawSplineBeam gives it the caller's points
     * and samples it into splinePoints.
     */
    public static final GlContext spline;
    /**
     * 15 samples give 14 segments, which is why ringVertices holds (15 - 1) * 60 = 840 floats.
     */
    public static final int splineCount;
    public static final Point2[] splinePoints;
    /**
     * tangentA, tangentB and normal are scratch points reused by drawSplineBeam and
     * drawSplineLine. Each call overwrites them, so they hold nothing between calls.
     */
    public static final PoolPoint tangentA;
    public static final PoolPoint tangentB;
    public static final PoolPoint normal;
    /**
     * 60 floats per segment: 12 vertices of 5 floats each, laid out as x, y, packed colour and two
     * values from the region's b, c, d or e fields. That makes three quads per segment, one black
     * in the middle and one coloured on each side.
     */
    public static final float[] ringVertices;
    public static final SplineCurve curveBuilder;
    /**
     * 20 samples give 19 segments. lineVertices therefore holds (20 - 1) * 20 = 380 floats, one
     * quad of four 5-float vertices per segment.
     */
    public static final int beamPointCount;
    public static final Point2[] beamPoints;
    /**
     * drawSplineLine replaces this with the current batch's t colour on every call and builds its
     * vertex colours from it.
     */
    public static Color beamColor;
    public static final float[] lineVertices;
    /**
     * lastFps, timer and reached60Fps belong to update's once-a-second frame-rate check. timer
     * gathers delta until it passes 1 second.
     */
    public float lastFps;
    public float timer;
    public boolean reached60Fps;
    /**
     * Translated from bundle once, in the constructor.
     */
    public final String musicKey;
    public final String soundsKey;
    /**
     * Supplies the asset store and the two fonts that the instance methods use.
     */
    public final AssetLoader resources;

    static {
        offsetTable = new int[][]{{-1, 1, 0, 1}, {1, -1, 1, 0}, {-1, -1, 0, 1}, {-1, -1, 1, 0}};
        new Color(1.0f, 1.0f, 1.0f, 1.0f);
        shaderTexture = new Texture("ShaderTexture.png");
        internalColor = new float[]{0.0f, 0.0f, 0.0f, 1.0f};
        hueColorA = new float[]{0.0f, 0.0f, 0.0f, 0.0f};
        hueColorB = new float[]{0.0f, 0.0f, 0.0f, 0.0f};
        hueColorC = new float[]{0.0f, 0.0f, 0.0f, 0.0f};
        extraColor = new float[]{0.0f, 0.0f, 0.0f, 0.0f};
        hueState = new float[]{0.0f, 100.0f, 100.0f};
        hueSpeed = 25.0f;
        // dimensions ends up as {5, 4}, so Array.newInstance builds float[5][4]: five rows of four
        // floats.
        int[] dimensions = new int[2];
        dimensions[1] = 4;
        dimensions[0] = 5;
        effectColors = (float[][]) Array.newInstance(float.class, dimensions);
        ringColor = new float[]{0.375f, 0.0f, 0.75f, 1.0f};
        tempColor = new float[4];
        violetColor = new float[]{0.5f, 0.0f, 1.0f, 1.0f};
        blueColor = new float[]{0.125f, 0.0f, 0.25f, 1.0f};
        whiteColor = new float[]{1.0f, 1.0f, 1.0f, 1.0f};
        hsvState = new float[]{0.0f, 100.0f, 100.0f};
        hueRate = 130.0f;
        // Starting rows before update's first run: cyan, magenta, violet, a darker violet and red,
        // all opaque.
        float[] row = effectColors[0];
        row[0] = 0.0f;
        row[1] = 1.0f;
        row[2] = 1.0f;
        row[3] = 1.0f;
        row = effectColors[1];
        row[0] = 1.0f;
        row[1] = 0.0f;
        row[2] = 1.0f;
        row[3] = 1.0f;
        row = effectColors[2];
        row[0] = 0.75f;
        row[1] = 0.0f;
        row[2] = 1.0f;
        row[3] = 1.0f;
        row = effectColors[3];
        row[0] = 0.5f;
        row[1] = 0.0f;
        row[2] = 1.0f;
        row[3] = 1.0f;
        row = effectColors[4];
        row[0] = 1.0f;
        row[1] = 0.0f;
        row[2] = 0.0f;
        row[3] = 1.0f;
        blackColor = new float[]{0.0f, 0.0f, 0.0f, 1.0f};
        transparentColor = new float[]{0.0f, 0.0f, 0.0f, 0.0f};
        sizeBuffer = new float[2];
        // Runs while the class initializes, so CoreHelper.files must already hold its asset
        // manager by the time GameRenderer is first used.
        bundle = Localizer.load(new AssetFile((AssetManager) CoreHelper.files.assets, "MyBundle", 2), Locale.getDefault());
        overlayColor = new float[]{0.0f, 0.0f, 0.0f, 1.0f};
        spline = new GlContext(15);
        splineCount = 15;
        // drawSplineBeam passes these points to spline.addPoint and then reads their x and y. They
        // are created once and reused on every call.
        splinePoints = new Point2[15];
        for (int i = 0; i < splineCount; ++i) {
            splinePoints[i] = new Point2(0.0f, 0.0f);
        }
        tangentA = new PoolPoint();
        tangentB = new PoolPoint();
        normal = new PoolPoint();
        // (15 - 1) * 60 = 840 floats, one 60-float block per spline segment.
        ringVertices = new float[(splineCount - 1) * 60];
        curveBuilder = new SplineCurve();
        beamPointCount = 20;
        beamPoints = new Point2[20];
        for (int i = 0; i < beamPointCount; ++i) {
            beamPoints[i] = new Point2(0.0f, 0.0f);
        }
        beamColor = Color.WHITE;
        // (20 - 1) * 20 = 380 floats, one 20-float quad per segment of the line.
        lineVertices = new float[(beamPointCount - 1) * 20];
    }

    /**
     * Every construction replaces the shared camera and both frame buffers and makes defaultBatch
     * current. The static helpers therefore draw with the newest renderer's camera. Resetting
     * freezeTimer to 0 lets update's hue block run, since that block needs it to be <= 0.
     */
    public GameRenderer(AssetLoader assetLoader) {
        Localizer localizer = bundle;
        // Both labels come from the shared bundle, so they follow the default locale that was in
        // effect when the class loaded.
        this.musicKey = localizer.translate("Music");
        this.soundsKey = localizer.translate("Sounds");
        this.resources = assetLoader;
        camera = new Camera();
        camera.setDesignWidth(800.0f);
        // Moves the camera 200 units along z from where Camera starts, which lies inside the near
        // and far range of 1 to 2000 set next. resize later sets z to exactly 200 instead of
        // adding to it.
        camera.position.z += 200.0f;
        camera.far = 2000.0f;
        camera.near = 1.0f;
        camera.update();
        frameBufferSecond = new Viewport(camera);
        // Only the second viewport is applied here. drawLetterbox applies frameBufferFirst once
        // its bars are drawn.
        frameBufferSecond.apply(false);
        frameBufferFirst = new Viewport(camera);
        // defaultBatch is static and is not assigned anywhere in this class, so it must be set
        // before a renderer is constructed. Otherwise batch is null and every helper that draws
        // through batch fails.
        batch = defaultBatch;
        // getRotationDegrees is divided by 90 with integer division. A rotation of 270 gives 3.
        fpsDivisor = CoreHelper.input.getRotationDegrees() / 90;
        BattleScreen.freezeTimer = 0.0f;
    }

    /**
     * Draws a glow band of the given outer radius and width bandWidth, centred on (x, y), with the fill
     * shader. The shader texture is scaled so that its half-width (integer halved) equals radius; for
     * a 256-wide texture, radius = 64 gives a scale of 0.5. A radius of 0 or less draws nothing, which
     * also keeps the scale non-zero for the undo at the end.
     */
    public static void drawGlow(float x, float y, float[] innerColor, float[] outerColor, float radius, float bandWidth) {
        if (radius <= 0.0f) {
            return;
        }
        Texture coreTex = shaderTexture;
        // The width is halved as an int before the float division, so a 255-wide texture counts as
        // 127. radius = 127 then gives a scale of exactly 1.
        float scale = radius / (coreTex.data.getWidth() / 2);
        float flippedY = 1422.0f - y;
        // The offset and scale go onto the shared camera.combined itself. The last two lines of
        // this method apply the negated offset and the reciprocal scale in reverse order to bring
        // it back.
        camera.combined.p(x, flippedY, 0.0f);
        camera.combined.g(scale, scale, 1.0f);
        worldBatch.w(camera.combined);
        worldBatch.f();
        float half = coreTex.data.getWidth() / 2;
        // Both entries get the integer half-width, for example 128 for a 256-wide texture.
        sizeBuffer[1] = half;
        sizeBuffer[0] = half;
        shaderFill.setVec2(sizeBuffer);
        shaderFill.setVec4("u_effectsInternalColor", innerColor);
        shaderFill.setVec4("u_ExternalColor", outerColor);
        ShaderProgram shaderProgram = shaderFill;
        // bandCenter is the position of the band centre as a fraction of the radius. For example, radius = 64
        // and bandWidth = 16 give bandCenter = 56 / 64 = 0.875 and u_HalfWidth = 1 / 0.125 + 0.1 = 8.1.
        float bandCenter = (radius - bandWidth / 2.0f) / radius;
        shaderProgram.setFloat("u_WidthCenter", bandCenter);
        shaderFill.setFloat("u_HalfWidth", 1.0f / (1.0f - bandCenter) + 0.1f);
        // The texture is drawn centred on the origin of the translated frame, so its centre lands
        // on (x, y).
        worldBatch.draw(coreTex, -coreTex.data.getWidth() / 2, -coreTex.data.getHeight() / 2);
        // Without the reverse pair that follows, every later draw using camera.combined would keep
        // this offset and scale. The undo divides by scale, which is why radius must stay above 0.
        worldBatch.t();
        camera.combined.g(1.0f / scale, 1.0f / scale, 1.0f);
        camera.combined.p(-x, -flippedY, 0.0f);
    }

    /**
     * Flipping y mirrors the rotation, so the angle is negated to keep its sense in y-down
     * coordinates. scale is one uniform scale for both axes.
     */
    public static void drawRegionRotatedAt(TextureRegion textureRegion, float x, float y, float scale, float degrees) {
        SpriteBatch spriteBatch = batch;
        Texture texture = textureRegion.a;
        // The origin is halved with integer division, so a 33 × 20 region turns about (16, 10) and
        // its left edge is placed at x - 16.
        int originX = textureRegion.f / 2;
        int originY = textureRegion.g / 2;
        // The same scale goes to both axes, and the negated degrees keep a positive angle turning
        // the same way on screen as in the y-down input.
        spriteBatch.draw(texture, x - (float)originX, 1422.0f - y - (float)originY, (float)originX, (float)originY, (float)textureRegion.f, (float)textureRegion.g, scale, scale, - degrees, textureRegion.c(), textureRegion.d(), textureRegion.f, textureRegion.g, false, false);
    }

    /**
     * Scales the region so it spans 2 * radius in both directions, whatever its aspect. For example, a
     * 64 × 32 region with radius = 40 gets scales of 1.25 and 2.5.
     */
    public static void drawRegionScaled(TextureRegion textureRegion, float x, float y, float radius) {
        SpriteBatch spriteBatch = batch;
        Texture texture = textureRegion.a;
        int width = textureRegion.f;
        int height = textureRegion.g;
        float size = 2.0f * radius;
        spriteBatch.draw(texture, x - (float)width / 2.0f, 1422.0f - y - (float)height / 2.0f, (float)width / 2.0f, (float)height / 2.0f, (float)width, (float)height, size / (float)width, size / (float)height, 0.0f, textureRegion.c(), textureRegion.d(), textureRegion.f, textureRegion.g, false, false);
    }

    /**
     * top is the top edge. Subtracting the height after the flip gives the bottom-left corner
     * the batch expects.
     */
    public static void drawRegionSized(TextureRegion textureRegion, float x, float top, float width, float height) {
        TextureRegion region = textureRegion;
        // The origin uses the region's own half-size, not the drawn width and height. With a
        // rotation of 0 and a scale of 1 in libGDX's SpriteBatch.draw, the origin does not change
        // where the quad lands.
        batch.draw(region.a, x, 1422.0f - top - height, (float)textureRegion.f / 2.0f, (float)textureRegion.g / 2.0f, width, height, 1.0f, 1.0f, 0.0f, region.c(), region.d(), textureRegion.f, textureRegion.g, false, false);
    }

    /**
     * Draws starSprite's ring at its position with the soft-ring shader, scaled as in drawGlow so
     * that the texture's half-width equals the sprite's size. It advances the angle by delta * alpha,
     * and fadeRings switches u_AlphaDecay on. The camera matrix is translated and scaled for the draw and
     * restored afterwards.
     */
    public static void drawRing(BodyState starSprite, float delta, boolean fadeRings) {
        Texture coreTex = shaderTexture;
        // As in drawGlow, the texture's half-width is an integer. A 256-wide texture and a size of
        // 64 give a scale of 0.5.
        float scale = starSprite.size / (coreTex.data.getWidth() / 2);
        PoolPoint position = starSprite.position;
        camera.combined.p(position.x, 1422.0f - position.y, 0.0f);
        camera.combined.g(scale, scale, 1.0f);
        // The softening is a third of the size, so a size of 30 gives 10.
        float softening = starSprite.size / 3.0f;
        shaderSoftRing.setFloat("u_Softening", softening);
        // size * (W / 2) / size reduces to the integer half-width, so ringSize is (W / 2) / (1 /
        // softening + 1). For W = 256 and size = 30 that is 128 / 1.1 ≈ 116.4.
        float ringSize = (starSprite.size - 0.0f) * (coreTex.data.getWidth() / 2) / starSprite.size / (1.0f / softening + 1.0f);
        sizeBuffer[1] = ringSize;
        sizeBuffer[0] = ringSize;
        shaderSoftRing.setVec2(sizeBuffer);
        // The numerator and denominator both reduce to the integer half-width, so u_MaxDistance
        // comes out as 1 for any positive size.
        shaderSoftRing.setFloat("u_MaxDistance", coreTex.data.getWidth() / 2 / ((starSprite.size - 0.0f) * (coreTex.data.getWidth() / 2) / starSprite.size));
        shaderSoftRing.setVec4("u_effectsInternalColor", starSprite.tints);
        shaderSoftRing.setVec4("u_ExternalColor", starSprite.glows);
        ShaderProgram shaderProgram = shaderSoftRing;
        float[] matrix = camera.combined.d;
        // glUniformMatrix4fv writes into whichever GL program is in use, so shaderSoftRing must be
        // the bound program when this runs.
        int location = shaderProgram.getUniformLocation("u_projTrans", ShaderProgram.UNIFORM_MATRIX);
        shaderProgram.ensureCompiled();
        GLES20.glUniformMatrix4fv(location, 1, false, matrix, 0);
        float angle = starSprite.angle;
        // The new angle is written back to starSprite before the range check, so the sprite keeps
        // the unwrapped value when it is already within a turn.
        double newAngle = starSprite.angle = delta * starSprite.alpha + angle;
        // keeps the angle within one turn
        if (newAngle > 6.283185307179586) {
            starSprite.angle = (float)(newAngle - 6.283185307179586);
        } else if (newAngle < -6.283185307179586) {
            starSprite.angle = (float)(newAngle + 6.283185307179586);
        }
        // The shader receives five times the wrapped angle and three times the brightness.
        shaderSoftRing.setFloat("u_Delta", starSprite.angle * 5.0f);
        shaderSoftRing.setFloat("u_Rings", starSprite.brightness * 3.0f);
        shaderSoftRing.setFloat("u_AlphaDecay", fadeRings ? 1.0f : 0.0f);
        shaderMesh.render(4, shaderSoftRing);
        camera.combined.g(1.0f / scale, 1.0f / scale, 1.0f);
        camera.combined.p(- position.x, -(1422.0f - position.y), 0.0f);
    }

    /**
     * Writes only the first three entries and leaves any alpha in color[3] as it was.
     */
    public static void setRgb(float[] color, float r, float g, float b) {
        color[0] = r;
        color[1] = g;
        color[2] = b;
    }

    public static void setRgba(float[] color, float r, float g, float b, float a) {
        color[0] = r;
        color[1] = g;
        color[2] = b;
        color[3] = a;
    }

    /**
     * Sets the colour of the current batch from hue (degrees), saturation and value.
     */
    public static void setHsvColor(float hue, float saturation, float value) {
        // saturation and value run from 0 to 1 and hue is in degrees. For hue = 200 with full
        // saturation and value: sector = 3.33, x = (1 - |1.33 - 1|) * 1 ≈ 0.667, m = 0, and case 3
        // gives (0, 0.667, 1).
        float chroma = saturation * value;
        float sector = hue / 60.0f;
        float x = (1.0f - Math.abs(sector % 2.0f - 1.0f)) * chroma;
        float m = value - chroma;
        float red;
        float green;
        float blue;
        switch ((int) sector) {
            case 0: {
                red = chroma;
                green = x;
                blue = 0.0f;
                break;
            }
            case 1: {
                red = x;
                green = chroma;
                blue = 0.0f;
                break;
            }
            case 2: {
                red = 0.0f;
                green = chroma;
                blue = x;
                break;
            }
            case 3: {
                red = 0.0f;
                green = x;
                blue = chroma;
                break;
            }
            case 4: {
                red = x;
                green = 0.0f;
                blue = chroma;
                break;
            }
            case 5: {
                red = chroma;
                green = 0.0f;
                blue = x;
                break;
            }
            // A hue of 360 or more gives sector 6 or higher and lands here, so the colour becomes
            // the grey (m, m, m), which is black at full saturation.
            default: {
                red = 0.0f;
                green = 0.0f;
                blue = 0.0f;
                break;
            }
        }
        // The colour goes to whichever batch is current and its alpha is always 1.
        batch.setColor(red + m, green + m, blue + m, 1.0f);
    }

    public static void updateInternalColor() {
        // Each channel of internalColor goes through Geometry.clampedLerp with the same arguments
        // that updateHueColor uses, and the result lands in the shared overlayColor array.
        float red = Geometry.clampedLerp(0.0f, 1.0f, internalColor[0], 1.0f, 0.0f);
        float green = Geometry.clampedLerp(0.0f, 1.0f, internalColor[1], 0.0f, 0.0f);
        float blue = Geometry.clampedLerp(0.0f, 1.0f, internalColor[2], 0.0f, 0.0f);
        float[] color = overlayColor;
        GameRenderer.setRgba(color, red, green, blue, 1.0f);
        shaderSimple.setVec4("u_effectsInternalColor", color);
        // shaderSimple gets the mapped colour and a fixed value of 1.
        shaderSimple.setFloat("value", 1.0f);
    }

    public static void updateHueColor(float[] overlay, float amount, boolean changeHue) {
        float red = Geometry.clampedLerp(0.0f, 1.0f, internalColor[0], 1.0f, 0.0f);
        float green = Geometry.clampedLerp(0.0f, 1.0f, internalColor[1], 0.0f, 0.0f);
        float blue = Geometry.clampedLerp(0.0f, 1.0f, internalColor[2], 0.0f, 0.0f);
        // overlayColor is shared with updateInternalColor, so whichever of the two ran last
        // decides its contents.
        float[] color = overlayColor;
        GameRenderer.setRgba(color, red, green, blue, 1.0f);
        shaderHueShift.setVec4("u_effectsInternalColor", color);
        // The boolean goes to the shader as an int, 1 or 0.
        shaderHueShift.setInt("u_ChangeHue", changeHue ? 1 : 0);
        shaderHueShift.setVec4("u_overlayColor", overlay);
        shaderHueShift.setFloat("value", amount);
    }

    public static void setEffectColors(float[] internal, float[] external) {
        shaderTint.setVec4("u_effectsInternalColor", internal);
        shaderTint.setVec4("u_effectsExternalColor", external);
    }

    /**
     * When the argument differs from batch, t() is called on the old batch if its j flag is set,
     * and the argument becomes batch. When it is the same batch and j is already set, the method
     * returns at once and skips the blend setup below.
     */
    public static void useBatch(SpriteBatch spriteBatch) {
        if (batch != spriteBatch) {
            if (batch.j) {
                batch.t();
            }
            batch = spriteBatch;
        } else if (batch.j) {
            return;
        }
        // Reached when batch was just replaced or when the same batch had j clear. f() is then
        // called on the batch now held in batch.
        batch.f();
        BattleScene currentStage = BattleScreen.currentStage;
        // The blend is changed only while a stage exists and its phase is not BATTLE. During
        // BATTLE, and with no stage at all, the blend is left as it was.
        if (currentStage != null && currentStage.phase != GameMode.BATTLE) {
            // These are the standard GL constants GL_SRC_ALPHA and GL_ONE_MINUS_SRC_ALPHA for
            // colour, and GL_ONE and GL_ONE_MINUS_SRC_ALPHA for alpha.
            GLES20.glBlendFuncSeparate(770, 771, 1, 771);
            SpriteBatch current = batch;
            // When any of n, o, p or q differs from -1, flush runs first, so draws already queued
            // keep the old values, and then all four are set to -1.
            if (current.n != -1 || current.o != -1 || current.p != -1 || current.q != -1) {
                current.flush();
                current.n = -1;
                current.o = -1;
                current.p = -1;
                current.q = -1;
            }
        }
    }

    /**
     * Advances by delta before frameIndex is read, so the frame drawn is the one after this step. The
     * halves use integer division: a 33-wide frame is placed 16 to the left of x, not 16.5.
     */
    public static void drawAnimatedSprite(SpriteAnimation spriteAnimation, float x, float y, float delta) {
        spriteAnimation.advance(delta);
        SpriteBatch spriteBatch = batch;
        Texture texture = spriteAnimation.region.a;
        float left = x - (float)(spriteAnimation.frameWidth / 2);
        float bottom = 1422.0f - y - (float)(spriteAnimation.frameHeight / 2);
        int originX = spriteAnimation.frameWidth / 2;
        int originY = spriteAnimation.frameHeight / 2;
        // The frame's x and y are cast to int and used as the source offset within the region's
        // texture.
        PoolPoint frame = spriteAnimation.frames[spriteAnimation.frameIndex];
        spriteBatch.draw(texture, left, bottom, (float)originX, (float)originY, (float)spriteAnimation.frameWidth, (float)spriteAnimation.frameHeight, 1.0f, 1.0f, 0.0f, (int)frame.x, (int)frame.y, spriteAnimation.frameWidth, spriteAnimation.frameHeight, spriteAnimation.reversed, false);
    }

    public static void drawAnimatedSpriteStretched(SpriteAnimation spriteAnimation, float x, float y, float scaleX, float scaleY, float delta) {
        spriteAnimation.advance(delta);
        SpriteBatch spriteBatch = batch;
        Texture texture = spriteAnimation.region.a;
        float left = x - (float)(spriteAnimation.frameWidth / 2);
        float bottom = 1422.0f - y - (float)(spriteAnimation.frameHeight / 2);
        int originX = spriteAnimation.frameWidth / 2;
        int originY = spriteAnimation.frameHeight / 2;
        PoolPoint frame = spriteAnimation.frames[spriteAnimation.frameIndex];
        // Samples from one texel in on each side (source x + 1, width - 2) while the destination
        // keeps the full frame width. For example, a 64-wide frame stretches 62 texel columns
        // across 64 units before the scaleX scale is applied.
        spriteBatch.draw(texture, left, bottom, (float)originX, (float)originY, (float)spriteAnimation.frameWidth, (float)spriteAnimation.frameHeight, scaleX, scaleY, 0.0f, (int)frame.x + 1, (int)frame.y, spriteAnimation.frameWidth - 2, spriteAnimation.frameHeight, spriteAnimation.reversed, false);
    }

    public static void drawTextureCentered(Texture texture, double x, double y) {
        // The texture's size is halved with integer division before the double arithmetic, so a
        // 33-wide texture is placed 16 to the left of x.
        batch.draw(texture, (float)(x - texture.data.getWidth() / 2), (float)(1422.0 - y - texture.data.getHeight() / 2));
    }

    public static void drawTextureScaled(Texture texture, float x, float y, float scaleX, float scaleY) {
        SpriteBatch spriteBatch = batch;
        // Integer halves again. The scales are applied about the texture's centre, so the centre
        // stays at (x, y) whatever scaleX and scaleY are.
        float left = x - texture.data.getWidth() / 2;
        float bottom = 1422.0f - y - texture.data.getHeight() / 2;
        int originX = texture.data.getWidth() / 2;
        int originY = texture.data.getHeight() / 2;
        int width = texture.data.getWidth();
        int height = texture.data.getHeight();
        spriteBatch.draw(texture, left, bottom, (float)originX, (float)originY, (float)width, (float)height, scaleX, scaleY, 0.0f, 0, 0, texture.data.getWidth(), texture.data.getHeight(), false, false);
    }

    public static void drawTextureRotated(Texture texture, float x, float y, float degrees, float pivotX, float pivotY) {
        SpriteBatch spriteBatch = batch;
        float left = x - pivotX;
        // pivotX and pivotY are measured from the texture's top-left corner in y-down terms, and
        // height - pivotY turns them into the batch's bottom-up origin. With height 100 and pivotY
        // 20 the origin is y 80, so the pivot lands exactly on (x, y).
        float bottom = 1422.0f - y - ((float)texture.data.getHeight() - pivotY);
        spriteBatch.draw(texture, left, bottom, pivotX, (float)texture.data.getHeight() - pivotY, (float)texture.data.getWidth(), (float)texture.data.getHeight(), 1.0f, 1.0f, - degrees, 0, 0, texture.data.getWidth(), texture.data.getHeight(), false, false);
    }

    public static void drawRegionCentered(TextureRegion textureRegion, float x, float y) {
        SpriteBatch spriteBatch = batch;
        Texture texture = textureRegion.a;
        // Float halves, unlike drawRegionRotatedCentered's integer halves. A 33-wide region is
        // placed 16.5 to the left of x here and 16 there.
        float halfWidth = (float)textureRegion.f / 2.0f;
        float halfHeight = (float)textureRegion.g / 2.0f;
        spriteBatch.draw(texture, x - halfWidth, 1422.0f - y - halfHeight, halfWidth, halfHeight, (float)textureRegion.f, (float)textureRegion.g, 1.0f, 1.0f, 0.0f, textureRegion.c(), textureRegion.d(), textureRegion.f, textureRegion.g, false, false);
    }

    public static void drawRegionRotatedCentered(TextureRegion textureRegion, float x, float y, float degrees) {
        SpriteBatch spriteBatch = batch;
        Texture texture = textureRegion.a;
        // Integer halves: a 33 × 21 region starts 16 to the left and 10 below the centre, and
        // turns about that same point.
        float left = x - (float)(textureRegion.f / 2);
        float bottom = 1422.0f - y - (float)(textureRegion.g / 2);
        int originX = textureRegion.f / 2;
        int originY = textureRegion.g / 2;
        spriteBatch.draw(texture, left, bottom, (float)originX, (float)originY, (float)textureRegion.f, (float)textureRegion.g, 1.0f, 1.0f, - degrees, textureRegion.c(), textureRegion.d(), textureRegion.f, textureRegion.g, false, false);
    }

    public static void drawRegionScaledCentered(TextureRegion textureRegion, float x, float y, float scaleX, float scaleY) {
        SpriteBatch spriteBatch = batch;
        Texture texture = textureRegion.a;
        float left = x - (float)textureRegion.f / 2.0f;
        float bottom = 1422.0f - y - (float)textureRegion.g / 2.0f;
        // Float halves, so the scaled region stays centred on (x, y) even for odd sizes.
        float originX = (float)textureRegion.f / 2.0f;
        float originY = (float)textureRegion.g / 2.0f;
        spriteBatch.draw(texture, left, bottom, originX, originY, (float)textureRegion.f, (float)textureRegion.g, scaleX, scaleY, 0.0f, textureRegion.c(), textureRegion.d(), textureRegion.f, textureRegion.g, false, false);
    }

    /**
     * The origin sits at the left middle, so the region starts at (x1, y1) and turns about that
     * point. The thickness is centred on the line. The angle is converted to degrees and
     * negated for the flipped y.
     */
    public static void drawRegionAlongLine(TextureRegion textureRegion, float x1, float y1, float x2, float y2, float thickness) {
        // The region is stretched to whatever Geometry.inverseDistance returns for the two points,
        // and its height is stretched to thickness.
        float length = Geometry.inverseDistance(x1, y1, x2, y2);
        float degrees = (float)Math.toDegrees(Geometry.angle(x1, y1, x2, y2));
        SpriteBatch spriteBatch = batch;
        Texture texture = textureRegion.a;
        float halfThickness = thickness / 2.0f;
        float bottom = 1422.0f - y1 - halfThickness;
        // Origin (0, thickness / 2) is the left middle of the quad, so the quad turns about (x1,
        // y1).
        spriteBatch.draw(texture, x1, bottom, 0.0f, halfThickness, length, thickness, 1.0f, 1.0f, - degrees, textureRegion.c(), textureRegion.d(), textureRegion.f, textureRegion.g, false, false);
    }

    /**
     * The bar is a fixed 60 high with origin (0, 30), so y is its vertical centre and the turn by
     * degrees pivots at its left end.
     */
    public static void drawBarSegment(TextureRegion textureRegion, float x, float y, float degrees) {
        batch.draw(textureRegion.a, x, 1422.0f - y - 30.0f, 0.0f, 30.0f, (float)textureRegion.f, 60.0f, 1.0f, 1.0f, - degrees, textureRegion.c(), textureRegion.d(), textureRegion.f, textureRegion.g, false, false);
    }

    public static void drawSplineBeam(TextureRegion textureRegion, Point2[] points, float[] color, float innerWidth, float outerWidth, boolean closed) {
        Point2 firstPoint = points[0];
        // When the first and last points are equal the beam is not drawn at all, so a loop that
        // repeats its start point at the end produces nothing.
        if (firstPoint.x == points[points.length - 1].x && firstPoint.y == points[points.length - 1].y) {
            return;
        }
        spline.setPoints(points);
        Point2[] samples = splinePoints;
        int segments = splineCount - 1;
        float steps = segments;
        // Sample 0 at t = 0. The loop adds sample i + 1 at (i + 1) / 14 before building segment i,
        // so segment 6 ends at t = 0.5.
        spline.addPoint(samples[0], 0.0f / steps);
        // each segment is an inner quad in black and an outer quad in the given colour; with closed the ends join up
        for (int i = 0; i < segments; ++i) {
            spline.addPoint(samples[i + 1], (float)(i + 1) / steps);
            float startX = samples[i].x;
            float startY = samples[i].y;
            PoolPoint start = tangentA;
            start.x = startX;
            start.y = startY;
            float endX = samples[i + 1].x;
            float endY = samples[i + 1].y;
            PoolPoint end = tangentB;
            end.x = endX;
            end.y = endY;
            // The direction lands in Geometry.scratchDir, and normal is that direction turned by a
            // quarter turn: (-y, x).
            Geometry.normalizeDirection(start, end);
            normal.x = - Geometry.scratchDir.y;
            normal.y = Geometry.scratchDir.x;
            int base = i * 60;
            // From the second segment on, each start corner copies the previous segment's end
            // corner, so neighbouring quads share their edges without gaps. With closed, the first
            // segment instead takes its start corners from the last segment's end-corner slots in
            // ringVertices.
            GameRenderer.ringVertices[base] = i > 0 ? GameRenderer.ringVertices[(i - 1) * 60 + 5] : (closed ? GameRenderer.ringVertices[GameRenderer.ringVertices.length - 55] : samples[i].x - normal.x * innerWidth / 2.0f);
            GameRenderer.ringVertices[base + 1] = i > 0 ? GameRenderer.ringVertices[(i - 1) * 60 + 6] : (closed ? GameRenderer.ringVertices[GameRenderer.ringVertices.length - 54] : 1422.0f - (samples[i].y - normal.y * innerWidth / 2.0f));
            // The middle quad is always opaque black. Only the two side quads use the caller's
            // colour.
            GameRenderer.ringVertices[base + 2] = Color.toFloatBits(0.0f, 0.0f, 0.0f, 1.0f);
            GameRenderer.ringVertices[base + 3] = textureRegion.b;
            GameRenderer.ringVertices[base + 4] = textureRegion.c;
            // Corners sit half the width from the sample along the normal, and y is flipped after
            // the offset. For sample (100, 200), normal (0, 1) and innerWidth 10, this corner's y
            // is 1422 - 195 = 1227.
            GameRenderer.ringVertices[base + 5] = samples[i + 1].x - normal.x * innerWidth / 2.0f;
            GameRenderer.ringVertices[base + 6] = 1422.0f - (samples[i + 1].y - normal.y * innerWidth / 2.0f);
            GameRenderer.ringVertices[base + 7] = Color.toFloatBits(0.0f, 0.0f, 0.0f, 1.0f);
            GameRenderer.ringVertices[base + 8] = textureRegion.d;
            GameRenderer.ringVertices[base + 9] = textureRegion.c;
            GameRenderer.ringVertices[base + 10] = normal.x * innerWidth / 2.0f + samples[i + 1].x;
            GameRenderer.ringVertices[base + 11] = 1422.0f - (normal.y * innerWidth / 2.0f + samples[i + 1].y);
            GameRenderer.ringVertices[base + 12] = Color.toFloatBits(0.0f, 0.0f, 0.0f, 1.0f);
            GameRenderer.ringVertices[base + 13] = textureRegion.d;
            GameRenderer.ringVertices[base + 14] = textureRegion.e;
            GameRenderer.ringVertices[base + 15] = i > 0 ? GameRenderer.ringVertices[(i - 1) * 60 + 10] : (closed ? GameRenderer.ringVertices[GameRenderer.ringVertices.length - 50] : samples[i].x + normal.x * innerWidth / 2.0f);
            GameRenderer.ringVertices[base + 16] = i > 0 ? GameRenderer.ringVertices[(i - 1) * 60 + 11] : (closed ? GameRenderer.ringVertices[GameRenderer.ringVertices.length - 49] : 1422.0f - (normal.y * innerWidth / 2.0f + samples[i].y));
            GameRenderer.ringVertices[base + 17] = Color.toFloatBits(0.0f, 0.0f, 0.0f, 1.0f);
            GameRenderer.ringVertices[base + 18] = textureRegion.b;
            GameRenderer.ringVertices[base + 19] = textureRegion.e;
            // Outer corners use outerWidth. With outerWidth 30, the example sample above gives
            // 1422 - 185 = 1237, so the band covers 10 units beyond the inner edge on that side.
            GameRenderer.ringVertices[base + 20] = i > 0 ? GameRenderer.ringVertices[(i - 1) * 60 + 25] : (closed ? GameRenderer.ringVertices[GameRenderer.ringVertices.length - 35] : samples[i].x - normal.x * outerWidth / 2.0f);
            GameRenderer.ringVertices[base + 21] = i > 0 ? GameRenderer.ringVertices[(i - 1) * 60 + 26] : (closed ? GameRenderer.ringVertices[GameRenderer.ringVertices.length - 34] : 1422.0f - (samples[i].y - normal.y * outerWidth / 2.0f));
            GameRenderer.ringVertices[base + 22] = Color.toFloatBits(color[0], color[1], color[2], color[3]);
            GameRenderer.ringVertices[base + 23] = textureRegion.b;
            GameRenderer.ringVertices[base + 24] = textureRegion.c;
            GameRenderer.ringVertices[base + 25] = samples[i + 1].x - normal.x * outerWidth / 2.0f;
            GameRenderer.ringVertices[base + 26] = 1422.0f - (samples[i + 1].y - normal.y * outerWidth / 2.0f);
            GameRenderer.ringVertices[base + 27] = Color.toFloatBits(color[0], color[1], color[2], color[3]);
            GameRenderer.ringVertices[base + 28] = textureRegion.d;
            GameRenderer.ringVertices[base + 29] = textureRegion.c;
            // The coloured part is two quads, one on each side. Each spans from the inner
            // half-width innerWidth to the outer half-width outerWidth. Their inner corners copy the black quad's
            // corners, so the bands sit flush against it.
            GameRenderer.ringVertices[base + 30] = GameRenderer.ringVertices[base + 5];
            GameRenderer.ringVertices[base + 31] = GameRenderer.ringVertices[base + 6];
            GameRenderer.ringVertices[base + 32] = Color.toFloatBits(color[0], color[1], color[2], color[3]);
            GameRenderer.ringVertices[base + 33] = textureRegion.d;
            GameRenderer.ringVertices[base + 34] = textureRegion.e;
            GameRenderer.ringVertices[base + 35] = GameRenderer.ringVertices[base];
            GameRenderer.ringVertices[base + 36] = GameRenderer.ringVertices[base + 1];
            GameRenderer.ringVertices[base + 37] = Color.toFloatBits(color[0], color[1], color[2], color[3]);
            GameRenderer.ringVertices[base + 38] = textureRegion.b;
            GameRenderer.ringVertices[base + 39] = textureRegion.e;
            // The right-hand outer quad mirrors the left one, with +normal in place of -normal.
            // Its inner corners are copied from the black quad's right-hand corners, base + 10 and
            // base + 15.
            GameRenderer.ringVertices[base + 40] = i > 0 ? GameRenderer.ringVertices[(i - 1) * 60 + 45] : (closed ? GameRenderer.ringVertices[GameRenderer.ringVertices.length - 15] : samples[i].x + normal.x * outerWidth / 2.0f);
            GameRenderer.ringVertices[base + 41] = i > 0 ? GameRenderer.ringVertices[(i - 1) * 60 + 46] : (closed ? GameRenderer.ringVertices[GameRenderer.ringVertices.length - 14] : 1422.0f - (normal.y * outerWidth / 2.0f + samples[i].y));
            GameRenderer.ringVertices[base + 42] = Color.toFloatBits(color[0], color[1], color[2], color[3]);
            GameRenderer.ringVertices[base + 43] = textureRegion.b;
            GameRenderer.ringVertices[base + 44] = textureRegion.c;
            GameRenderer.ringVertices[base + 45] = normal.x * outerWidth / 2.0f + samples[i + 1].x;
            GameRenderer.ringVertices[base + 46] = 1422.0f - (normal.y * outerWidth / 2.0f + samples[i + 1].y);
            GameRenderer.ringVertices[base + 47] = Color.toFloatBits(color[0], color[1], color[2], color[3]);
            GameRenderer.ringVertices[base + 48] = textureRegion.d;
            GameRenderer.ringVertices[base + 49] = textureRegion.c;
            GameRenderer.ringVertices[base + 50] = GameRenderer.ringVertices[base + 10];
            GameRenderer.ringVertices[base + 51] = GameRenderer.ringVertices[base + 11];
            GameRenderer.ringVertices[base + 52] = Color.toFloatBits(color[0], color[1], color[2], color[3]);
            GameRenderer.ringVertices[base + 53] = textureRegion.d;
            GameRenderer.ringVertices[base + 54] = textureRegion.e;
            GameRenderer.ringVertices[base + 55] = GameRenderer.ringVertices[base + 15];
            GameRenderer.ringVertices[base + 56] = GameRenderer.ringVertices[base + 16];
            GameRenderer.ringVertices[base + 57] = Color.toFloatBits(color[0], color[1], color[2], color[3]);
            GameRenderer.ringVertices[base + 58] = textureRegion.b;
            GameRenderer.ringVertices[base + 59] = textureRegion.e;
        }
        // All 840 floats are passed to batch.i every time, with no check on how many segments were
        // built.
        batch.i(textureRegion.a, ringVertices, ringVertices.length);
    }

    public static void drawSplineLine(TextureRegion textureRegion, Point2[] controlPoints, float width) {
        SplineCurve spline = curveBuilder;
        // The three knots are set from controlPoints[0] only while they are null, so they keep the
        // values from the first call for good.
        if (spline.startKnot == null) {
            spline.startKnot = controlPoints[0].toKnot();
        }
        if (spline.midKnot == null) {
            spline.midKnot = controlPoints[0].toKnot();
        }
        if (spline.endKnot == null) {
            spline.endKnot = controlPoints[0].toKnot();
        }
        spline.points = controlPoints;
        // The segment count is three fewer than the number of control points, so 6 points give 3.
        spline.segmentCount = controlPoints.length - 3;
        Point2[] points = beamPoints;
        int segments = beamPointCount - 1;
        float steps = segments;
        spline.evaluate(points[0], 0.0f / steps);
        // The vertex colours take their red, green and blue from the batch's t colour at call
        // time. Only alpha changes along the line.
        beamColor = batch.t;
        float[] vertices = lineVertices;
        int i = 0;
        // the line fades out along its length; it stops at the first segment without a direction
        for (; i < segments; ++i) {
            int next = i + 1;
            float nextIndex = next;
            spline.evaluate(points[next], nextIndex / steps);
            PoolPoint start = tangentA;
            start.x = points[i].x;
            start.y = points[i].y;
            PoolPoint end = tangentB;
            end.x = points[next].x;
            end.y = points[next].y;
            Geometry.normalizeDirection(start, end);
            PoolPoint direction = Geometry.scratchDir;
            if (Float.isNaN(direction.x)) {
                break;
            }
            normal.x = - direction.y;
            normal.y = direction.x;
            int base = i * 20;
            // As in drawSplineBeam, each start corner after the first copies the previous quad's
            // end corner, so the strip has no gaps.
            vertices[base] = i > 0 ? vertices[(i - 1) * 20 + 5] : points[i].x - normal.x * width / 2.0f;
            vertices[base + 1] = i > 0 ? vertices[(i - 1) * 20 + 6] : 1422.0f - (points[i].y - normal.y * width / 2.0f);
            float pointCount = beamPointCount;
            float index = i;
            // Start corners fade with the segment index i and end corners with i + 1, so the alpha
            // changes smoothly from one quad to the next.
            vertices[base + 2] = Color.toFloatBits(beamColor.r, beamColor.g, beamColor.b, Geometry.clampedLerp(0.0f, pointCount, 1.0f, 0.0f, index));
            vertices[base + 3] = textureRegion.b;
            vertices[base + 4] = textureRegion.c;
            vertices[base + 5] = points[next].x - normal.x * width / 2.0f;
            vertices[base + 6] = 1422.0f - (points[next].y - normal.y * width / 2.0f);
            vertices[base + 7] = Color.toFloatBits(beamColor.r, beamColor.g, beamColor.b, Geometry.clampedLerp(0.0f, pointCount, 1.0f, 0.0f, nextIndex));
            vertices[base + 8] = textureRegion.d;
            vertices[base + 9] = textureRegion.c;
            vertices[base + 10] = normal.x * width / 2.0f + points[next].x;
            vertices[base + 11] = 1422.0f - (normal.y * width / 2.0f + points[next].y);
            vertices[base + 12] = Color.toFloatBits(beamColor.r, beamColor.g, beamColor.b, Geometry.clampedLerp(0.0f, pointCount, 1.0f, 0.0f, nextIndex));
            vertices[base + 13] = textureRegion.d;
            vertices[base + 14] = textureRegion.e;
            vertices[base + 15] = i > 0 ? vertices[(i - 1) * 20 + 10] : points[i].x + normal.x * width / 2.0f;
            vertices[base + 16] = i > 0 ? vertices[(i - 1) * 20 + 11] : 1422.0f - (normal.y * width / 2.0f + points[i].y);
            vertices[base + 17] = Color.toFloatBits(beamColor.r, beamColor.g, beamColor.b, Geometry.clampedLerp(0.0f, pointCount, 1.0f, 0.0f, index));
            vertices[base + 18] = textureRegion.b;
            vertices[base + 19] = textureRegion.e;
        }
        // Only i * 20 floats are handed over. After a break, the unfilled tail left from earlier
        // calls is never drawn, and a break at the first segment submits nothing.
        batch.i(textureRegion.a, vertices, i * 20);
    }

    public static void drawLetterbox(TextureRegion textureRegion, SpriteBatch spriteBatch) {
        // The viewports do not exist before the first renderer is constructed, and the method then
        // draws nothing.
        if (frameBufferFirst == null) {
            return;
        }
        frameBufferSecond.apply(false);
        ScreenSize screenSize = CoreHelper.graphics;
        int width = screenSize.width;
        int height = screenSize.height;
        // The GL viewport covers the whole screen for the bars, and spriteBatch's matrices are
        // reset through b() and m(width, height) before drawing.
        ViewportHelper.setViewport(0, 0, width, height);
        Matrix4 matrix4 = spriteBatch.l;
        matrix4.b();
        matrix4.m(width, height);
        spriteBatch.k.b();
        GameRenderer.useBatch(spriteBatch);
        // Every bar is drawn with this opaque violet colour.
        spriteBatch.setColor(0.25f, 0.0f, 0.5f, 1.0f);
        // When there is room above frameBufferSecond the bars go above and below it. Otherwise
        // they go to its left and right.
        if (CoreHelper.graphics.height - (frameBufferSecond.y + frameBufferSecond.height) > 0) {
            // Each bar is 2% of the buffer's width thick, so a 1000-wide buffer gets 20-unit bars.
            // The first bar starts at the buffer's top edge.
            spriteBatch.draw(textureRegion, 0.0f, frameBufferSecond.y + frameBufferSecond.height, 800.0f, frameBufferSecond.width * 0.02f);
            float barHeight = frameBufferSecond.width * 0.02f;
            // y + height - height - barHeight is simply y - barHeight, so this bar ends where the buffer starts.
            // Likewise x - barWidth on the left below.
            spriteBatch.draw(textureRegion, 0.0f, frameBufferSecond.y + frameBufferSecond.height - frameBufferSecond.height - barHeight, 800.0f, barHeight);
        } else {
            float barWidth = frameBufferSecond.width * 0.02f;
            spriteBatch.draw(textureRegion, frameBufferSecond.x + frameBufferSecond.width - frameBufferSecond.width - barWidth, 0.0f, barWidth, 1422.0f);
            // The right bar starts exactly at the buffer's right edge, x + width.
            spriteBatch.draw(textureRegion, frameBufferSecond.x + frameBufferSecond.width, 0.0f, frameBufferSecond.width * 0.02f, 1422.0f);
        }
        // Once the bars are done, frameBufferFirst is applied again and spriteBatch gets
        // camera.combined back through w, so later world draws use the world viewport and matrix.
        spriteBatch.t();
        frameBufferFirst.apply(false);
        spriteBatch.w(camera.combined);
    }

    public static void drawAnimatedSpriteUi(SpriteAnimation spriteAnimation, float x, float y, float delta) {
        // Same as drawAnimatedSprite, but it always draws into uiBatch and leaves batch as it is.
        spriteAnimation.advance(delta);
        SpriteBatch spriteBatch = uiBatch;
        Texture texture = spriteAnimation.region.a;
        float left = x - (float)(spriteAnimation.frameWidth / 2);
        float bottom = 1422.0f - y - (float)(spriteAnimation.frameHeight / 2);
        int originX = spriteAnimation.frameWidth / 2;
        int originY = spriteAnimation.frameHeight / 2;
        PoolPoint frame = spriteAnimation.frames[spriteAnimation.frameIndex];
        spriteBatch.draw(texture, left, bottom, (float)originX, (float)originY, (float)spriteAnimation.frameWidth, (float)spriteAnimation.frameHeight, 1.0f, 1.0f, 0.0f, (int)frame.x, (int)frame.y, spriteAnimation.frameWidth, spriteAnimation.frameHeight, spriteAnimation.reversed, false);
    }

    public static void drawAnimatedSpriteByTime(SpriteAnimation spriteAnimation, float x, float y) {
        // The frame comes from elapsed time and the animation is not advanced here. With
        // frameOffset 0.35 and frameDuration 0.1 the index is 3, and with only 3 frames it is held
        // at 2.
        int index = (int)(spriteAnimation.frameOffset / spriteAnimation.frameDuration);
        if (index >= spriteAnimation.frames.length) {
            index = spriteAnimation.frames.length - 1;
        }
        SpriteBatch spriteBatch = uiBatch;
        Texture texture = spriteAnimation.region.a;
        float left = x - (float)(spriteAnimation.frameWidth / 2);
        float bottom = 1422.0f - y - (float)(spriteAnimation.frameHeight / 2);
        int originX = spriteAnimation.frameWidth / 2;
        int originY = spriteAnimation.frameHeight / 2;
        PoolPoint frame = spriteAnimation.frames[index];
        spriteBatch.draw(texture, left, bottom, (float)originX, (float)originY, (float)spriteAnimation.frameWidth, (float)spriteAnimation.frameHeight, 1.0f, 1.0f, 0.0f, (int)frame.x, (int)frame.y, spriteAnimation.frameWidth, spriteAnimation.frameHeight, spriteAnimation.reversed, false);
    }

    /**
     * Draws the width × height part of the current frame that starts sourceX texels in from the frame's left
     * edge, placed where it sits inside a frame centred on (x, y). The frame comes from
     * frameOffset / frameDuration and is held at the last frame. When reversed, the destination x
     * is mirrored about x while the source offset stays the same. For example, with a 64-wide
     * frame, x = 100, sourceX = 10 and width = 20: normal x = 100 + 10 - 32 = 78, and reversed x = 100 +
     * 64 - 10 - 20 - 32 = 102. The pieces then span 78 to 98 and 102 to 122, mirror images about
     * 100.
     */
    public static void drawAnimatedSpriteFlipped(SpriteAnimation spriteAnimation, float x, float y, float sourceX, float width, float height) {
        int index = (int)(spriteAnimation.frameOffset / spriteAnimation.frameDuration);
        PoolPoint[] frames = spriteAnimation.frames;
        if (index >= frames.length) {
            index = frames.length - 1;
        }
        boolean reversed = spriteAnimation.reversed;
        int frameHeight = spriteAnimation.frameHeight;
        int frameWidth = spriteAnimation.frameWidth;
        TextureRegion textureRegion = spriteAnimation.region;
        if (!reversed) {
            float left = x + sourceX - frameWidth / 2;
            float bottom = 1422.0f - y - frameHeight / 2;
            PoolPoint frame = frames[index];
            // The origin is (0, 0) with no scale or turn, so width and height are both the source
            // size and the drawn size.
            uiBatch.draw(textureRegion.a, left, bottom, 0.0f, 0.0f, width, height, 1.0f, 1.0f, 0.0f, (int)(frame.x + sourceX), (int)(frame.y + 0.0f), (int)width, (int)height, reversed, false);
        } else {
            float left = x + frameWidth - sourceX - width - frameWidth / 2;
            float bottom = 1422.0f - y - frameHeight / 2;
            PoolPoint frame = frames[index];
            uiBatch.draw(textureRegion.a, left, bottom, 0.0f, 0.0f, width, height, 1.0f, 1.0f, 0.0f, (int)(frame.x + sourceX), (int)(frame.y + 0.0f), (int)width, (int)height, reversed, false);
        }
    }

    public static void drawCapsule(TextureRegion cornerRegion, TextureRegion edgeRegion, float x, float y, float width, float height, float cornerSize, boolean filled) {
        float halfWidth = width / 2.0f;
        float corner;
        // The corner size is half the width when cornerSize exceeds it; otherwise it is cornerSize capped at
        // half the height. For example, with width = 200 and height = 100: cornerSize = 30 gives 30, cornerSize = 70
        // gives 50, and cornerSize = 120 gives 100.
        if (cornerSize > halfWidth) {
            corner = halfWidth;
        } else {
            corner = height / 2.0f;
            if (!(cornerSize > corner)) {
                corner = cornerSize;
            }
        }
        // The filled centre is kept only when corner came from cornerSize itself. Once corner is clamped to, or
        // equals, half the width or half the height, filled is ignored and only the frame is drawn.
        boolean fill = corner != halfWidth && corner != height / 2.0f ? filled : false;
        // Only the corner region's width is used, for both sides of each corner square, so a
        // non-square corner image is stretched into a square.
        float topLeftWidth = cornerRegion.f;
        // Each corner draws the whole region scaled to a corner by corner square. The flip flags mirror
        // the one corner image into the other three corners.
        float cornerScale = corner / topLeftWidth;
        float leftX = x - halfWidth;
        float halfHeight = height / 2.0f;
        // The top corners' bottom edge sits corner units below the capsule's top. For y = 500,
        // height = 100 and corner = 30, that is 1422 - 480 = 942, covering y-down 450 to 480.
        float topY = 1422.0f - (y - halfHeight + corner);
        float topLeftSize = topLeftWidth * cornerScale;
        // the four corners
        batch.draw(cornerRegion.a, leftX, topY, topLeftWidth / 2.0f, cornerRegion.g / 2.0f, topLeftSize, topLeftSize, 1.0f, 1.0f, 0.0f, cornerRegion.c(), cornerRegion.d(), cornerRegion.f, cornerRegion.g, false, false);
        float rightX = x + halfWidth - corner;
        float topRightWidth = cornerRegion.f;
        float topRightSize = topRightWidth * cornerScale;
        batch.draw(cornerRegion.a, rightX, topY, topRightWidth / 2.0f, cornerRegion.g / 2.0f, topRightSize, topRightSize, 1.0f, 1.0f, 0.0f, cornerRegion.c(), cornerRegion.d(), cornerRegion.f, cornerRegion.g, true, false);
        // For the same example, bottomY = 1422 - 550 = 872, so the bottom corners cover y-down 520
        // to 550.
        float bottomEdge = y + halfHeight;
        float bottomY = 1422.0f - bottomEdge;
        float bottomRightWidth = cornerRegion.f;
        float bottomRightSize = bottomRightWidth * cornerScale;
        batch.draw(cornerRegion.a, rightX, bottomY, bottomRightWidth / 2.0f, cornerRegion.g / 2.0f, bottomRightSize, bottomRightSize, 1.0f, 1.0f, 0.0f, cornerRegion.c(), cornerRegion.d(), cornerRegion.f, cornerRegion.g, true, true);
        float bottomLeftWidth = cornerRegion.f;
        float bottomLeftSize = bottomLeftWidth * cornerScale;
        batch.draw(cornerRegion.a, leftX, bottomY, bottomLeftWidth / 2.0f, cornerRegion.g / 2.0f, bottomLeftSize, bottomLeftSize, 1.0f, 1.0f, 0.0f, cornerRegion.c(), cornerRegion.d(), cornerRegion.f, cornerRegion.g, false, true);
        // the edges overlap slightly when the batch is opaque
        float overlap = batch.t.a < 0.99 ? 0.0f : 2.0f;
        // A translucent batch gets no overlap, because a doubled area would blend twice and show
        // as seams. For example, with width = 200, height = 100, corner = 30 and an opaque batch, the top and
        // bottom strips are 200 - 60 + 2 = 142 wide and the side strips are 100 - 60 + 2 = 42
        // high.
        float cornerSpan = corner * 2.0f;
        float sideHeight = height - cornerSpan + overlap;
        float stripWidth = width - cornerSpan + overlap;
        if (!fill) {
            // The strips start corner units in from the left edge, moved back by half the overlap
            // so they tuck under both corners.
            float stripX = leftX + corner - overlap / 2.0f;
            batch.draw(edgeRegion.a, stripX, topY, edgeRegion.f / 2.0f, edgeRegion.g / 2.0f, stripWidth, corner, 1.0f, 1.0f, 0.0f, edgeRegion.c(), edgeRegion.d(), edgeRegion.f, edgeRegion.g, false, false);
            batch.draw(edgeRegion.a, stripX, bottomY, edgeRegion.f / 2.0f, edgeRegion.g / 2.0f, stripWidth, corner, 1.0f, 1.0f, 0.0f, edgeRegion.c(), edgeRegion.d(), edgeRegion.f, edgeRegion.g, false, false);
        } else {
            // With the fill, a single strip covering the full height takes the place of the top
            // and bottom strips and also covers the middle.
            batch.draw(edgeRegion.a, leftX + corner - overlap / 2.0f, bottomY, edgeRegion.f / 2.0f, edgeRegion.g / 2.0f, stripWidth, height, 1.0f, 1.0f, 0.0f, edgeRegion.c(), edgeRegion.d(), edgeRegion.f, edgeRegion.g, false, false);
        }
        // For the example with an opaque batch, sideY = 1422 - (1 + 520) = 901 and the side strips
        // are 42 high. They cover y-down 479 to 521, reaching 1 unit into each corner.
        float sideY = 1422.0f - (overlap / 2.0f + (bottomEdge - corner));
        batch.draw(edgeRegion.a, leftX, sideY, edgeRegion.f / 2.0f, edgeRegion.g / 2.0f, corner, sideHeight, 1.0f, 1.0f, 0.0f, edgeRegion.c(), edgeRegion.d(), edgeRegion.f, edgeRegion.g, false, false);
        batch.draw(edgeRegion.a, rightX, sideY, edgeRegion.f / 2.0f, edgeRegion.g / 2.0f, corner, sideHeight, 1.0f, 1.0f, 0.0f, edgeRegion.c(), edgeRegion.d(), edgeRegion.f, edgeRegion.g, false, false);
    }

    /**
     * Uses the same translate, scale and restore pattern as drawGlow, applied to the effect
     * batch's matrix, and draws nothing for radius <= 0. While the radius is below outerBand, the internal
     * colour is replaced by the external one.
     */
    public static void drawRingSegment(float x, float y, float[] innerColor, float[] outerColor, float radius, int outerBand, float blendWidth) {
        if (radius <= 0.0f) {
            return;
        }
        Texture coreTex = shaderTexture;
        // The texture's half-width is an integer here too, so a 256-wide texture with radius 32
        // gives a scale of 0.25.
        float scale = radius / (coreTex.data.getWidth() / 2);
        float flippedY = 1422.0f - y;
        effectBatch.l.p(x, flippedY, 0.0f);
        effectBatch.l.g(scale, scale, 1.0f);
        // outerBand is an int, compared as a float. A radius of 20 with outerBand 24 uses the
        // external colour for both uniforms.
        float band = outerBand;
        if (radius < band) {
            shaderRing.setVec4("u_effectsInternalColor", outerColor);
        } else {
            shaderRing.setVec4("u_effectsInternalColor", innerColor);
        }
        shaderRing.setVec4("u_ExternalColor", outerColor);
        float softening = radius / 3.0f;
        shaderRing.setFloat("u_Softening", softening);
        // For example, radius = 30 and W = 256 give softening 10 and 128 / 1.1 ≈ 116.4. u_MaxDistance
        // comes to 1.
        float size = coreTex.data.getWidth() / 2 * radius / radius / (1.0f / softening + 1.0f);
        sizeBuffer[1] = size;
        sizeBuffer[0] = size;
        shaderRing.setVec2(sizeBuffer);
        shaderRing.setFloat("u_MaxDistance", coreTex.data.getWidth() / 2 / (coreTex.data.getWidth() / 2 * radius / radius));
        ShaderProgram shaderProgram = shaderRing;
        // The matrix comes from effectBatch.l rather than camera.combined, and the offset and
        // scale above were applied to that same matrix.
        float[] matrix = effectBatch.l.d;
        int location = shaderProgram.getUniformLocation("u_projTrans", ShaderProgram.UNIFORM_MATRIX);
        shaderProgram.ensureCompiled();
        GLES20.glUniformMatrix4fv(location, 1, false, matrix, 0);
        // Both steps come from Geometry.clampedLerp over the range 0 to radius. When they come out
        // equal, the float division below gives infinity rather than an error.
        float secondStep = Geometry.clampedLerp(0.0f, radius, 1.0f, 0.0f, band);
        float firstStep = Geometry.clampedLerp(0.0f, radius, secondStep, 0.0f, blendWidth);
        shaderRing.setFloat("u_FirstStep", firstStep);
        shaderRing.setFloat("u_Inv_SStepMinusFStep", 1.0f / (secondStep - firstStep));
        shaderMesh.render(4, shaderRing);
        // The reverse pair undoes the offset and scale on effectBatch.l. Leaving it out would
        // shift every later draw that uses that matrix.
        effectBatch.l.g(1.0f / scale, 1.0f / scale, 1.0f);
        effectBatch.l.p(- x, - flippedY, - 0.0f);
    }

    public final EffectModel loadEffect(String name) {
        EffectModel effectModel = (EffectModel)this.resources.assets.get(name, EffectModel.class);
        ObjectArray meshes = effectModel.meshPair;
        // Copies the first mesh's indices into a new array, so the model needs at least one mesh
        // with at least two indices.
        short[] indices = new short[((Mesh) meshes.first()).indices.size()];
        ((Mesh) meshes.first()).getIndices(indices);
        // When the first index is greater than the second, flipTriangles is applied to the mesh in
        // the stored model itself, so every later get of the same name returns the flipped mesh.
        if (indices[0] > indices[1]) {
            AssetLoader.flipTriangles((Mesh) meshes.first());
        }
        return effectModel;
    }

    public final Sound getSound(String name) {
        // Only fetches an asset that is already loaded and does not queue one.
        return this.resources.assets.get(name, Sound.class);
    }

    public final Texture getTexture(String name) {
        return this.resources.assets.get(name, Texture.class);
    }

    public final MusicTrack loadMusic(String name) {
        AssetLoader assetLoader = this.resources;
        TaskManager assetStore = assetLoader.assets;
        // Queueing happens while holding the store's lock. The loop that follows holds no lock
        // while it calls update.
        synchronized (assetStore) {
            assetStore.load(name, MusicTrack.class, null);
        }
        // Blocks the calling thread, yielding between tries, until assets.update returns true, and
        // only then fetches the music.
        while (!assetLoader.assets.update()) {
            Thread.yield();
        }
        return assetLoader.assets.get(name, MusicTrack.class);
    }

    public final Sound loadSound(String name) {
        AssetLoader assetLoader = this.resources;
        TaskManager assetStore = assetLoader.assets;
        synchronized (assetStore) {
            assetStore.load(name, Sound.class, null);
        }
        // Same blocking loop as loadMusic: the sound is fetched only after update reports true.
        while (!assetLoader.assets.update()) {
            Thread.yield();
        }
        return assetLoader.assets.get(name, Sound.class);
    }

    /**
     * Empty by default.
     */
    public void onSceneTransition(Pointer touch, Pointer delta, boolean dragged, boolean touchDown) {
    }

    public final void resize(int width, int height) {
        // Both viewports get the same size. The camera is then centred on its viewport at z = 200,
        // and its zoom goes back to 1.
        frameBufferSecond.resize(width, height, false);
        frameBufferFirst.resize(width, height, false);
        BaseCamera baseCamera = camera;
        baseCamera.position.set(baseCamera.viewportWidth / 2.0f, baseCamera.viewportHeight / 2.0f, 200.0f);
        camera.far = 2000.0f;
        camera.near = 1.0f;
        camera.zoom = 1.0f;
        camera.update();
    }

    public final void setFontColors(float smallR, float smallG, float smallB, float smallA, float largeR, float largeG, float largeA) {
        this.resources.fontSmall.setColor(smallR, smallG, smallB, smallA);
        // The large font's blue is always 1, since no blue value is passed for it.
        this.resources.fontLarge.setColor(largeR, largeG, 1.0f, largeA);
    }

    public final void setFontScale(float value) {
        AssetLoader assetLoader = this.resources;
        BitmapFont.BitmapFontData largeData = assetLoader.fontLarge.getData();
        BitmapFont.BitmapFontData smallData = assetLoader.fontSmall.getData();
        // n and o of both fonts' data are set to the same value.
        smallData.o = value;
        smallData.n = value;
        largeData.o = value;
        largeData.n = value;
    }

    public abstract boolean isRunning();

    @Override
    public void savePreferences() {
        Bh prefs = App.adHelper;
        float volume = BattleScreen.sensitivity;
        // Each direct put is preceded by prefs.g() and writes through prefs.f cast to
        // SharedPreferences.Editor.
        prefs.g();
        ((SharedPreferences.Editor)prefs.f).putFloat("sensitivity", volume);
        prefs = App.adHelper;
        volume = BattleScreen.effectsVolume;
        prefs.g();
        ((SharedPreferences.Editor)prefs.f).putFloat("SFXVolume", volume);
        prefs = App.adHelper;
        volume = BattleScreen.musicVolume;
        prefs.g();
        ((SharedPreferences.Editor)prefs.f).putFloat("MusicVolume", volume);
        App.adHelper.m("SelectedBoss", BattleHand.selectedBoss);
        // The key matches the one the static difficulty field is read from at class load, so a
        // saved difficulty is picked up the next time the class loads.
        App.adHelper.m("SelectedDifficulty", difficulty);
        short[] bossSlots = BattleHand.bossSlots;
        // Five slots are written, so BattleHand.bossSlots must have at least five entries.
        App.adHelper.m("SelectedSign1", bossSlots[0]);
        App.adHelper.m("SelectedSign2", bossSlots[1]);
        App.adHelper.m("SelectedSign3", bossSlots[2]);
        App.adHelper.m("SelectedSign4", bossSlots[3]);
        App.adHelper.m("SelectedSign5", bossSlots[4]);
        App.adHelper.m("ChosenNave", BattleHand.chosenShip);
        prefs = App.adHelper;
        long timePlayed = App.lastTime;
        prefs.g();
        ((SharedPreferences.Editor)prefs.f).putLong("TimePlayed", timePlayed);
        App.adHelper.m("Coins", BattleHand.coins);
        prefs = App.adHelper;
        boolean value = BattleHand.colorChangeUnlocked;
        prefs.g();
        ((SharedPreferences.Editor)prefs.f).putBoolean("colorChangeUnlocked", value);
        prefs = App.adHelper;
        value = App.termsAccepted;
        prefs.g();
        ((SharedPreferences.Editor)prefs.f).putBoolean("AcceptedTerms", value);
        // A fixed value, written on every save.
        App.adHelper.m("VersionCode", 47);
        App.adHelper.m("AskedReview", BattleHand.reviewRequests);
        Encoder encoder = new Encoder();
        prefs = App.adHelper;
        ArrayList<Integer> spriteIds = GameSprite.spriteIdList;
        // The Integer list is turned into an array and then encoded by Encoder into a value passed
        // to o. The colour and unlock arrays below are stored the same way.
        prefs.o("spriteIDAL", encoder.encode(spriteIds.toArray(new Integer[spriteIds.size()])));
        App.adHelper.o("internalColor", encoder.encode(Vessel.fillColor));
        App.adHelper.o("effectsExternalColor", encoder.encode(Vessel.strokeColor));
        App.adHelper.o("hullColor", encoder.encode(Vessel.hullColor));
        App.adHelper.o("cabinColor", encoder.encode(Vessel.cabinColor));
        App.adHelper.o("unlockedSpaceships", encoder.encode(BattleHand.boughtItems));
        App.adHelper.o("unlockedFireworkForms", encoder.encode(FireworkData.unlockedForms));
        prefs = App.adHelper;
        SharedPreferences.Editor editor = (SharedPreferences.Editor)prefs.f;
        // Android's apply updates the in-memory preferences at once and writes to disk in the
        // background. prefs.f is then cleared, so the next write starts with f set to null.
        if (editor != null) {
            editor.apply();
            prefs.f = null;
        }
    }

    @Override
    public void update(float delta) {
        int theme = BattleScene.effectTheme;
        float[][] colors = effectColors;
        // colour themes of the effects
        if (theme == -3) {
            colors[0][0] = 1.0f;
            colors[0][1] = 1.0f;
            colors[0][2] = 1.0f;
            colors[0][3] = 1.0f;
            colors[1][0] = 1.0f;
            colors[1][1] = 1.0f;
            colors[1][2] = 1.0f;
            colors[1][3] = 1.0f;
            colors[2][0] = 1.0f;
            colors[2][1] = 1.0f;
            colors[2][2] = 1.0f;
            colors[2][3] = 1.0f;
            colors[3][0] = 1.0f;
            colors[3][1] = 1.0f;
            colors[3][2] = 1.0f;
            colors[3][3] = 1.0f;
            colors[4][0] = 1.0f;
            colors[4][1] = 1.0f;
            colors[4][2] = 1.0f;
            colors[4][3] = 1.0f;
        } else if (theme == -2) {
            colors[0][0] = 0.75f;
            colors[0][1] = 0.0f;
            colors[0][2] = 1.0f;
            colors[0][3] = 1.0f;
        } else if (theme == -1) {
            colors[0][0] = 0.5f;
            colors[0][1] = 0.0f;
            colors[0][2] = 1.0f;
            colors[0][3] = 1.0f;
        } else if (theme == 0) {
            colors[0][0] = 0.0f;
            colors[0][1] = 1.0f;
            colors[0][2] = 1.0f;
            colors[0][3] = 1.0f;
            colors[1][0] = 1.0f;
            colors[1][1] = 1.0f;
            colors[1][2] = 0.0f;
            colors[1][3] = 1.0f;
            colors[2][0] = 1.0f;
            colors[2][1] = 0.0f;
            colors[2][2] = 1.0f;
            colors[2][3] = 1.0f;
            colors[3][0] = 0.5f;
            colors[3][1] = 0.0f;
            colors[3][2] = 1.0f;
            colors[3][3] = 1.0f;
            colors[4][0] = 1.0f;
            colors[4][1] = 0.0f;
            colors[4][2] = 0.0f;
            colors[4][3] = 1.0f;
        } else if (theme == 1) {
            colors[0][0] = 0.0f;
            colors[0][1] = 1.0f;
            colors[0][2] = 1.0f;
            colors[0][3] = 1.0f;
            colors[1][0] = 1.0f;
            colors[1][1] = 1.0f;
            colors[1][2] = 0.0f;
            colors[1][3] = 1.0f;
            colors[2][0] = 1.0f;
            colors[2][1] = 0.0f;
            colors[2][2] = 1.0f;
            colors[2][3] = 1.0f;
            colors[3][0] = 0.75f;
            colors[3][1] = 0.0f;
            colors[3][2] = 1.0f;
            colors[3][3] = 1.0f;
            colors[4][0] = 1.0f;
            colors[4][1] = 0.0f;
            colors[4][2] = 0.0f;
            colors[4][3] = 1.0f;
        } else if (theme == 2) {
            colors[0][0] = 0.0f;
            colors[0][1] = 1.0f;
            colors[0][2] = 1.0f;
            colors[0][3] = 1.0f;
            colors[1][0] = 0.12f;
            colors[1][1] = 1.0f;
            colors[1][2] = 0.0f;
            colors[1][3] = 1.0f;
            colors[2][0] = 1.0f;
            colors[2][1] = 0.745f;
            colors[2][2] = 0.0f;
            colors[2][3] = 1.0f;
            colors[3][0] = 1.0f;
            colors[3][1] = 0.0f;
            colors[3][2] = 0.376f;
            colors[3][3] = 1.0f;
            colors[4][0] = 0.5f;
            colors[4][1] = 0.0f;
            colors[4][2] = 1.0f;
            colors[4][3] = 1.0f;
        } else if (theme == 3) {
            colors[0][0] = 0.0f;
            colors[0][1] = 1.0f;
            colors[0][2] = 1.0f;
            colors[0][3] = 1.0f;
            colors[1][0] = 0.063f;
            colors[1][1] = 1.0f;
            colors[1][2] = 0.0f;
            colors[1][3] = 1.0f;
            colors[2][0] = 1.0f;
            colors[2][1] = 0.875f;
            colors[2][2] = 0.0f;
            colors[2][3] = 1.0f;
            colors[3][0] = 1.0f;
            colors[3][1] = 0.0f;
            colors[3][2] = 0.188f;
            colors[3][3] = 1.0f;
            colors[4][0] = 0.75f;
            colors[4][1] = 0.0f;
            colors[4][2] = 1.0f;
            colors[4][3] = 1.0f;
        } else if (theme == 4) {
            colors[0][0] = 0.0f;
            colors[0][1] = 0.702f;
            colors[0][2] = 1.0f;
            colors[0][3] = 1.0f;
            colors[1][0] = 0.0f;
            colors[1][1] = 1.0f;
            colors[1][2] = 0.098f;
            colors[1][3] = 1.0f;
            colors[2][0] = 1.0f;
            colors[2][1] = 0.898f;
            colors[2][2] = 0.0f;
            colors[2][3] = 1.0f;
            colors[3][0] = 1.0f;
            colors[3][1] = 0.0f;
            colors[3][2] = 0.298f;
            colors[3][3] = 1.0f;
            colors[4][0] = 0.5f;
            colors[4][1] = 0.0f;
            colors[4][2] = 1.0f;
            colors[4][3] = 1.0f;
        } else if (theme == 5) {
            colors[0][0] = 0.0f;
            colors[0][1] = 0.451f;
            colors[0][2] = 1.0f;
            colors[0][3] = 1.0f;
            colors[1][0] = 0.0f;
            colors[1][1] = 1.0f;
            colors[1][2] = 0.349f;
            colors[1][3] = 1.0f;
            colors[2][0] = 0.851f;
            colors[2][1] = 1.0f;
            colors[2][2] = 0.0f;
            colors[2][3] = 1.0f;
            colors[3][0] = 1.0f;
            colors[3][1] = 0.0f;
            colors[3][2] = 0.051f;
            colors[3][3] = 1.0f;
            colors[4][0] = 0.75f;
            colors[4][1] = 0.0f;
            colors[4][2] = 1.0f;
            colors[4][3] = 1.0f;
        } else if (theme == 6) {
            colors[0][0] = 0.0f;
            colors[0][1] = 1.0f;
            colors[0][2] = 1.0f;
            colors[0][3] = 1.0f;
            colors[1][0] = 0.0f;
            colors[1][1] = 1.0f;
            colors[1][2] = 0.0f;
            colors[1][3] = 1.0f;
            colors[2][0] = 1.0f;
            colors[2][1] = 1.0f;
            colors[2][2] = 0.0f;
            colors[2][3] = 1.0f;
            colors[3][0] = 1.0f;
            colors[3][1] = 0.0f;
            colors[3][2] = 0.0f;
            colors[3][3] = 1.0f;
            colors[4][0] = 1.0f;
            colors[4][1] = 0.0f;
            colors[4][2] = 1.0f;
            colors[4][3] = 1.0f;
        } else if (theme == 7) {
            colors[0][0] = 0.275f;
            colors[0][1] = 0.745f;
            colors[0][2] = 0.937f;
            colors[0][3] = 1.0f;
            colors[1][0] = 0.341f;
            colors[1][1] = 0.769f;
            colors[1][2] = 0.608f;
            colors[1][3] = 1.0f;
            colors[2][0] = 0.753f;
            colors[2][1] = 0.694f;
            colors[2][2] = 0.388f;
            colors[2][3] = 1.0f;
            colors[3][0] = 0.937f;
            colors[3][1] = 0.576f;
            colors[3][2] = 0.596f;
            colors[3][3] = 1.0f;
            colors[4][0] = 0.792f;
            colors[4][1] = 0.631f;
            colors[4][2] = 0.929f;
            colors[4][3] = 1.0f;
        } else if (theme == 8) {
            colors[0][0] = 0.0f;
            colors[0][1] = 1.0f;
            colors[0][2] = 0.5f;
            colors[0][3] = 1.0f;
            colors[1][0] = 0.0f;
            colors[1][1] = 1.0f;
            colors[1][2] = 0.75f;
            colors[1][3] = 1.0f;
            colors[2][0] = 0.0f;
            colors[2][1] = 1.0f;
            colors[2][2] = 0.875f;
            colors[2][3] = 1.0f;
            colors[3][0] = 0.0f;
            colors[3][1] = 1.0f;
            colors[3][2] = 0.75f;
            colors[3][3] = 1.0f;
            colors[4][0] = 0.0f;
            colors[4][1] = 1.0f;
            colors[4][2] = 0.5f;
            colors[4][3] = 1.0f;
        }
        // the last effect colour cycles through the hues for the lower themes
        if (theme < 5) {
            float[] hsv = hsvState;
            float nextHue = hueRate * delta + hsv[0];
            hsv[0] = nextHue;
            if (nextHue > 360.0f) {
                hsv[0] = nextHue % 360.0f;
            }
            int color = lastHsvColor = android.graphics.Color.HSVToColor(hsv);
            colors[4][0] = android.graphics.Color.red(color) / 255.0f;
            colors[4][1] = android.graphics.Color.green(lastHsvColor) / 255.0f;
            colors[4][2] = android.graphics.Color.blue(lastHsvColor) / 255.0f;
        }
        // Reset to opaque violet every frame, so changes made elsewhere last only until the next
        // update.
        float[] violet = violetColor;
        violet[0] = 0.5f;
        violet[1] = 0.0f;
        violet[2] = 1.0f;
        violet[3] = 1.0f;
        // This block runs on the BattleHand screen, or when screenState is 1, and only while
        // freezeTimer <= 0. At 25 degrees per second, one cycle takes 14.4 s.
        if ((App.instance.screen instanceof BattleHand || BattleScreen.screenState == 1) && BattleScreen.freezeTimer <= 0.0f) {
            float[] hue = hueState;
            float nextHue = hueSpeed * delta + hue[0];
            hue[0] = nextHue;
            if (nextHue > 360.0f) {
                hue[0] = nextHue % 360.0f;
            }
            lastColor = android.graphics.Color.HSVToColor(hue);
            internalColor[0] = android.graphics.Color.red(lastColor) / 255.0f;
            internalColor[1] = android.graphics.Color.green(lastColor) / 255.0f;
            float blue = internalColor[2] = android.graphics.Color.blue(lastColor) / 255.0f;
            hueColorA[0] = internalColor[0];
            hueColorA[1] = internalColor[1];
            hueColorA[2] = blue;
            // two more colours at 120 and 240 degrees further, then the hue is restored
            float baseHue = hue[0];
            float secondHue = baseHue + 120.0f;
            hue[0] = secondHue;
            if (secondHue > 360.0f) {
                hue[0] = secondHue % 360.0f;
            }
            lastColor = android.graphics.Color.HSVToColor(hue);
            hueColorB[0] = android.graphics.Color.red(lastColor) / 255.0f;
            hueColorB[1] = android.graphics.Color.green(lastColor) / 255.0f;
            hueColorB[2] = android.graphics.Color.blue(lastColor) / 255.0f;
            float thirdHue = hue[0] + 120.0f;
            hue[0] = thirdHue;
            if (thirdHue > 360.0f) {
                hue[0] = thirdHue % 360.0f;
            }
            lastColor = android.graphics.Color.HSVToColor(hue);
            hueColorC[0] = android.graphics.Color.red(lastColor) / 255.0f;
            hueColorC[1] = android.graphics.Color.green(lastColor) / 255.0f;
            hueColorC[2] = android.graphics.Color.blue(lastColor) / 255.0f;
            hue[0] = baseHue;
        }
        // Only red, green and blue are reset each frame. Alpha keeps whatever value it was last
        // given.
        float[] ring = ringColor;
        ring[0] = 0.375f;
        ring[1] = 0.0f;
        ring[2] = 0.75f;
        float fpsTimer = this.timer;
        // once a second: track the frame rate after it has first reached 60
        if (fpsTimer > 1.0f) {
            this.timer = 0.0f;
            // Until a one-second check sees at least 60 frames per second, lastFps is not updated.
            // Once reached60Fps is true, nothing in this method sets it back.
            if (this.reached60Fps) {
                int fps = CoreHelper.graphics.framesPerSecond;
                if (this.lastFps != fps) {
                    this.lastFps = fps;
                }
            } else {
                this.reached60Fps = CoreHelper.graphics.framesPerSecond >= 60;
            }
        } else {
            // timer gathers delta until it passes 1. At 0.016 s per frame the check runs on about
            // the 63rd frame.
            this.timer = fpsTimer + delta;
        }
        // Both timers grow by delta on every update, whichever screen is showing.
        BattleScreen.shakeOffsetX += delta;
        BattleScreen.secondsSinceRewardedAd += delta;
    }

    /**
     * Measures with fontSmall in the shared glyphLayout. With w as the layout's b after setText,
     * the result is (w + gap + iconWidth) / 2 + x - iconWidth / 2. For example, w = 100, gap = 20, iconWidth = 40 and x
     * = 400 give 80 + 400 - 20 = 460.
     */
    public final float measureCenteredX(float x, String text, float gap, float iconWidth) {
        GlyphLayout layout = glyphLayout;
        layout.setText(this.resources.fontSmall, text);
        return (layout.b + gap + iconWidth) / 2.0f + x - iconWidth / 2.0f;
    }

    public final float measureLeftX(float x, String text, float gap, float iconWidth) {
        GlyphLayout layout = glyphLayout;
        layout.setText(this.resources.fontSmall, text);
        float textWidth = layout.b;
        // The text width cancels out, so the result is x - (gap + iconWidth) / 2 for any text.
        // With gap 20, iconWidth 40 and x 400 it is 50 + 400 - 80 = 370.
        return textWidth / 2.0f + (x - (gap + textWidth + iconWidth) / 2.0f);
    }

    /**
     * Draws the same text with fontSmall, then fontLarge, each centred on its own measurement, so
     * the large one lies on top. y is the vertical centre, scaled by each font's scaleY.
     */
    public final void drawStackedText(CharSequence text, float x, float y) {
        GlyphLayout layout = glyphLayout;
        AssetLoader assetLoader = this.resources;
        layout.setText(assetLoader.fontSmall, text);
        BitmapFont bitmapFont = assetLoader.fontSmall;
        // layout.c, multiplied by the font's scaleY, is halved to centre the text on y, and
        // layout.b is halved to centre it on x. The layout is re-measured with fontLarge before
        // the second draw, so each font is centred by its own size.
        bitmapFont.draw(batch, text, x - layout.b / 2.0f, 1422.0f - (y - bitmapFont.getScaleY() * layout.c / 2.0f));
        layout.setText(assetLoader.fontLarge, text);
        bitmapFont = assetLoader.fontLarge;
        bitmapFont.draw(batch, text, x - layout.b / 2.0f, 1422.0f - (y - bitmapFont.getScaleY() * layout.c / 2.0f));
    }

    /**
     * Draws the text with fontSmall, then fontLarge, both with the left edge fixed at x = 165 and
     * the vertical centre at y.
     */
    public final void drawFixedText(String text, float y) {
        GlyphLayout layout = glyphLayout;
        AssetLoader assetLoader = this.resources;
        layout.setText(assetLoader.fontSmall, text);
        BitmapFont bitmapFont = assetLoader.fontSmall;
        // Only the vertical position uses the measured layout. The horizontal start is 165 for
        // both fonts, whatever the text's width.
        bitmapFont.draw(batch, text, 165.0f, 1422.0f - (y - bitmapFont.getScaleY() * layout.c / 2.0f));
        layout.setText(assetLoader.fontLarge, text);
        bitmapFont = assetLoader.fontLarge;
        bitmapFont.draw(batch, text, 165.0f, 1422.0f - (y - bitmapFont.getScaleY() * layout.c / 2.0f));
    }
}
