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
    public static int fpsDivisor;
    public static Mesh shaderMesh;
    public static Texture backgroundTexture;
    public static TextureRegion whiteRegion;
    public static TextureRegion pixelRegion;
    public static EffectSystem effectSystem;
    public static int lastColor;
    public static Camera camera;
    public static Viewport frameBufferFirst;
    public static int lastHsvColor;
    public static Viewport frameBufferSecond;
    public static ShaderProgram shaderSimple;
    public static ShaderProgram shaderRing;
    public static ShaderProgram shaderHueShift;
    public static ShaderProgram shaderFill;
    public static ShaderProgram shaderSoftRing;
    public static ShaderProgram shaderBlur;
    public static ShaderProgram shaderOutline;
    public static ShaderProgram shaderTint;
    public static SpriteBatch batch;
    public static SpriteBatch defaultBatch;
    public static SpriteBatch uiBatch;
    public static SpriteBatch effectBatch;
    public static SpriteBatch worldBatch;
    public static SpriteBatch hudBatch;
    public static SpriteBatch overlayBatch;
    public static SpriteBatch backBatch;
    // Draws the 3-D models of the bosses and of the menu's star map.
    public static SceneBatch modelBatch;
    /**
     * Tilt input the vessel steers by, in m/s²: cabinHue is the axis along the screen's height,
     * hullHue the one across it and elapsed the one out of the screen. isLoaded picks cabinHue
     * measured from offsetX as the vertical control, otherwise elapsed from offsetY.
     */
    public static float cabinHue;
    public static float hullHue;
    public static float elapsed;
    public static boolean isLoaded;
    /**
     * 800² + 1422² = 640000 + 2022084 = 2662084, whose square root ≈ 1631.6 is truncated to 1631,
     * the diagonal of the world.
     */
    public static final int screenDiagonal = (int) Math.sqrt(2.662084E06);
    public static final GlyphLayout glyphLayout = new GlyphLayout();
    /**
     * Read when the class is loaded, with a default of 1. App.adHelper must already hold
     * its preferences by then, or class loading fails.
     */
    public static byte difficulty = (byte) ((SharedPreferences) App.adHelper.preferences).getInt("SelectedDifficulty", 1);
    public static final int[][] offsetTable;
    public static final Texture shaderTexture;
    public static final float[] internalColor;
    public static final float[] hueColorA;
    public static final float[] hueColorB;
    public static final float[] hueColorC;
    public static final float[] extraColor;
    public static final float[] hueState;
    public static final float hueSpeed;
    public static final float[][] effectColors;
    public static final float[] ringColor;
    public static final float[] tempColor;
    public static final float[] violetColor;
    public static final float[] blueColor;
    public static final float[] whiteColor;
    public static final float[] hsvState;
    public static final float hueRate;
    public static final float[] blackColor;
    public static final float[] transparentColor;
    public static final float[] sizeBuffer;
    public static final Localizer bundle;
    public static final float[] overlayColor;
    public static final GlContext spline;
    public static final int splineCount;
    public static final Point2[] splinePoints;
    /**
     * These are shared scratch points that both spline drawers overwrite on every segment.
     */
    public static final PoolPoint tangentA;
    public static final PoolPoint tangentB;
    public static final PoolPoint normal;
    public static final float[] ringVertices;
    public static final SplineCurve curveBuilder;
    public static final int beamPointCount;
    public static final Point2[] beamPoints;
    public static Color beamColor;
    public static final float[] lineVertices;
    public float lastLevel;
    public float timer;
    public boolean flashing;
    public final String musicKey;
    public final String soundsKey;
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
        int[] arrn2 = new int[2];
        arrn2[1] = 4;
        arrn2[0] = 5;
        // Five rows of RGBA.
        effectColors = (float[][]) Array.newInstance(float.class, arrn2);
        ringColor = new float[]{0.375f, 0.0f, 0.75f, 1.0f};
        tempColor = new float[4];
        violetColor = new float[]{0.5f, 0.0f, 1.0f, 1.0f};
        blueColor = new float[]{0.125f, 0.0f, 0.25f, 1.0f};
        whiteColor = new float[]{1.0f, 1.0f, 1.0f, 1.0f};
        hsvState = new float[]{0.0f, 100.0f, 100.0f};
        hueRate = 130.0f;
        float[] arrf2 = effectColors[0];
        arrf2[0] = 0.0f;
        arrf2[1] = 1.0f;
        arrf2[2] = 1.0f;
        arrf2[3] = 1.0f;
        arrf2 = effectColors[1];
        arrf2[0] = 1.0f;
        arrf2[1] = 0.0f;
        arrf2[2] = 1.0f;
        arrf2[3] = 1.0f;
        arrf2 = effectColors[2];
        arrf2[0] = 0.75f;
        arrf2[1] = 0.0f;
        arrf2[2] = 1.0f;
        arrf2[3] = 1.0f;
        arrf2 = effectColors[3];
        arrf2[0] = 0.5f;
        arrf2[1] = 0.0f;
        arrf2[2] = 1.0f;
        arrf2[3] = 1.0f;
        arrf2 = effectColors[4];
        arrf2[0] = 1.0f;
        arrf2[1] = 0.0f;
        arrf2[2] = 0.0f;
        arrf2[3] = 1.0f;
        blackColor = new float[]{0.0f, 0.0f, 0.0f, 1.0f};
        transparentColor = new float[]{0.0f, 0.0f, 0.0f, 0.0f};
        sizeBuffer = new float[2];
        bundle = Localizer.load(new AssetFile((AssetManager) CoreHelper.files.assets, "MyBundle", 2), Locale.getDefault());
        overlayColor = new float[]{0.0f, 0.0f, 0.0f, 1.0f};
        spline = new GlContext(15);
        splineCount = 15;
        splinePoints = new Point2[15];
        for (int i2 = 0; i2 < splineCount; ++i2) {
            splinePoints[i2] = new Point2(0.0f, 0.0f);
        }
        tangentA = new PoolPoint();
        tangentB = new PoolPoint();
        normal = new PoolPoint();
        // 14 segments × 60 floats = 840.
        ringVertices = new float[(splineCount - 1) * 60];
        curveBuilder = new SplineCurve();
        beamPointCount = 20;
        beamPoints = new Point2[20];
        for (int i3 = 0; i3 < beamPointCount; ++i3) {
            beamPoints[i3] = new Point2(0.0f, 0.0f);
        }
        beamColor = Color.WHITE;
        // 19 segments × 20 floats = 380.
        lineVertices = new float[(beamPointCount - 1) * 20];
    }

    /**
     * Every construction replaces the shared camera and both frame buffers and makes defaultBatch
     * current. The static helpers therefore draw with the newest renderer's camera. Resetting
     * freezeTimer to 0 lets update's hue block run, since that block needs it to be <= 0.
     */
    public GameRenderer(AssetLoader assetLoader) {
        Localizer localizer = bundle;
        this.musicKey = localizer.translate("Music");
        this.soundsKey = localizer.translate("Sounds");
        this.resources = assetLoader;
        camera = new Camera();
        camera.setDesignWidth(800.0f);
        camera.position.z += 200.0f;
        camera.far = 2000.0f;
        camera.near = 1.0f;
        camera.update();
        frameBufferSecond = new Viewport(camera);
        frameBufferSecond.setCapturing(false);
        frameBufferFirst = new Viewport(camera);
        batch = defaultBatch;
        fpsDivisor = CoreHelper.input.getRotationDegrees() / 90;
        BattleScreen.freezeTimer = 0.0f;
    }

    /**
     * Draws a glow band of outer radius f4 and width f5, centred on (f2, f3), with the fill
     * shader. The shader texture is scaled so that its half-width (integer halved) equals f4; for
     * a 256-wide texture, f4 = 64 gives a scale of 0.5. An f4 of 0 or less draws nothing, which
     * also keeps the scale non-zero for the undo at the end.
     */
    public static void drawGlow(float f2, float f3, float[] arrf, float[] arrf2, float f4, float f5) {
        if (f4 <= 0.0f) {
            return;
        }
        Texture coreTex = shaderTexture;
        float f6 = f4 / (coreTex.data.getWidth() / 2);
        float f7 = 1422.0f - f3;
        // The combined matrix is translated, then scaled. After drawing it is undone in the
        // reverse order, inverse scale first and then the negative translation, so other drawing
        // sees the camera matrix unchanged.
        camera.combined.p(f2, f7, 0.0f);
        camera.combined.g(f6, f6, 1.0f);
        worldBatch.w(camera.combined);
        worldBatch.f();
        float f8 = coreTex.data.getWidth() / 2;
        sizeBuffer[1] = f8;
        sizeBuffer[0] = f8;
        shaderFill.setVec2(sizeBuffer);
        shaderFill.setVec4("u_effectsInternalColor", arrf);
        shaderFill.setVec4("u_ExternalColor", arrf2);
        ShaderProgram shaderProgram = shaderFill;
        // f9 is the position of the band centre as a fraction of the radius. For example, f4 = 64
        // and f5 = 16 give f9 = 56 / 64 = 0.875 and u_HalfWidth = 1 / 0.125 + 0.1 = 8.1.
        float f9 = (f4 - f5 / 2.0f) / f4;
        shaderProgram.setFloat("u_WidthCenter", f9);
        shaderFill.setFloat("u_HalfWidth", 1.0f / (1.0f - f9) + 0.1f);
        // The texture is drawn centred on the origin of the translated frame, so its centre lands
        // on (f2, f3).
        worldBatch.draw(coreTex, -coreTex.data.getWidth() / 2, -coreTex.data.getHeight() / 2);
        worldBatch.t();
        camera.combined.g(1.0f / f6, 1.0f / f6, 1.0f);
        camera.combined.p(-f2, -f7, 0.0f);
    }

    /**
     * Flipping y mirrors the rotation, so the angle is negated to keep its sense in y-down
     * coordinates. f4 is one uniform scale for both axes.
     */
    public static void drawRegionRotatedAt(TextureRegion textureRegion, float f2, float f3, float f4, float f5) {
        SpriteBatch spriteBatch = batch;
        Texture texture = textureRegion.a;
        int n2 = textureRegion.f / 2;
        int n3 = textureRegion.g / 2;
        spriteBatch.draw(texture, f2 - (float)n2, 1422.0f - f3 - (float)n3, (float)n2, (float)n3, (float)textureRegion.f, (float)textureRegion.g, f4, f4, - f5, textureRegion.c(), textureRegion.d(), textureRegion.f, textureRegion.g, false, false);
    }

    /**
     * Scales the region so it spans 2 * f4 in both directions, whatever its aspect. For example, a
     * 64 × 32 region with f4 = 40 gets scales of 1.25 and 2.5.
     */
    public static void drawRegionScaled(TextureRegion textureRegion, float f2, float f3, float f4) {
        SpriteBatch spriteBatch = batch;
        Texture texture = textureRegion.a;
        int n2 = textureRegion.f;
        int n3 = textureRegion.g;
        float f5 = 2.0f * f4;
        spriteBatch.draw(texture, f2 - (float)n2 / 2.0f, 1422.0f - f3 - (float)n3 / 2.0f, (float)n2 / 2.0f, (float)n3 / 2.0f, (float)n2, (float)n3, f5 / (float)n2, f5 / (float)n3, 0.0f, textureRegion.c(), textureRegion.d(), textureRegion.f, textureRegion.g, false, false);
    }

    /**
     * f3 is the top edge. Subtracting the height f5 after the flip gives the bottom-left corner
     * the batch expects.
     */
    public static void drawRegionSized(TextureRegion textureRegion, float f2, float f3, float f4, float f5) {
        TextureRegion region = textureRegion;
        batch.draw(region.a, f2, 1422.0f - f3 - f5, (float)textureRegion.f / 2.0f, (float)textureRegion.g / 2.0f, f4, f5, 1.0f, 1.0f, 0.0f, region.c(), region.d(), textureRegion.f, textureRegion.g, false, false);
    }

    /**
     * Draws starSprite's ring at its position with the soft-ring shader, scaled as in drawGlow so
     * that the texture's half-width equals the sprite's size. It advances the angle by f2 * alpha,
     * and bl switches u_AlphaDecay on. The camera matrix is translated and scaled for the draw and
     * restored afterwards.
     */
    public static void drawRing(BodyState starSprite, float f2, boolean bl) {
        Texture coreTex = shaderTexture;
        float f3 = starSprite.size / (coreTex.data.getWidth() / 2);
        PoolPoint position = starSprite.position;
        camera.combined.p(position.x, 1422.0f - position.y, 0.0f);
        camera.combined.g(f3, f3, 1.0f);
        float f4 = starSprite.size / 3.0f;
        shaderSoftRing.setFloat("u_Softening", f4);
        // With softening s = size / 3, the vec2 is (W / 2) / (1 / s + 1). For example, size = 30
        // and W = 256 give s = 10 and 128 / 1.1 ≈ 116.4. u_MaxDistance reduces to about 1 for any
        // non-zero size. A size of 0 makes the scale 0 and these values NaN.
        float f5 = (starSprite.size - 0.0f) * (coreTex.data.getWidth() / 2) / starSprite.size / (1.0f / f4 + 1.0f);
        sizeBuffer[1] = f5;
        sizeBuffer[0] = f5;
        shaderSoftRing.setVec2(sizeBuffer);
        shaderSoftRing.setFloat("u_MaxDistance", coreTex.data.getWidth() / 2 / ((starSprite.size - 0.0f) * (coreTex.data.getWidth() / 2) / starSprite.size));
        shaderSoftRing.setVec4("u_effectsInternalColor", starSprite.tints);
        shaderSoftRing.setVec4("u_ExternalColor", starSprite.glows);
        ShaderProgram shaderProgram = shaderSoftRing;
        float[] arrf = camera.combined.d;
        // The matrix is sent with glUniformMatrix4fv after the translate and scale, so the mesh is
        // drawn in the sprite's local frame. The restore at the end changes only the stored
        // matrix, not the uniform already sent.
        int n2 = shaderProgram.getUniformLocation("u_projTrans", ShaderProgram.UNIFORM_MATRIX);
        shaderProgram.ensureCompiled();
        GLES20.glUniformMatrix4fv(n2, 1, false, arrf, 0);
        float f6 = starSprite.angle;
        // Only a single 2π is added or subtracted, so the angle stays within one turn only while
        // one step moves it by less than a full turn.
        double d2 = starSprite.angle = f2 * starSprite.alpha + f6;
        // keeps the angle within one turn
        if (d2 > 6.283185307179586) {
            starSprite.angle = (float)(d2 - 6.283185307179586);
        } else if (d2 < -6.283185307179586) {
            starSprite.angle = (float)(d2 + 6.283185307179586);
        }
        shaderSoftRing.setFloat("u_Delta", starSprite.angle * 5.0f);
        shaderSoftRing.setFloat("u_Rings", starSprite.brightness * 3.0f);
        shaderSoftRing.setFloat("u_AlphaDecay", bl ? 1.0f : 0.0f);
        shaderMesh.render(4, shaderSoftRing);
        camera.combined.g(1.0f / f3, 1.0f / f3, 1.0f);
        camera.combined.p(- position.x, -(1422.0f - position.y), 0.0f);
    }

    public static void setRgb(float[] arrf, float f2, float f3, float f4) {
        arrf[0] = f2;
        arrf[1] = f3;
        arrf[2] = f4;
    }

    public static void setRgba(float[] arrf, float f2, float f3, float f4, float f5) {
        arrf[0] = f2;
        arrf[1] = f3;
        arrf[2] = f4;
        arrf[3] = f5;
    }

    /**
     * Sets the colour of the current batch from hue (degrees), saturation and value.
     */
    public static void setHsvColor(float f2, float f3, float f4) {
        float chroma = f3 * f4;
        float sector = f2 / 60.0f;
        // Hue is in degrees; saturation and value are taken on a 0 to 1 scale. For example, h = 90
        // with s = v = 1 gives sector 1.5, x = 0.5 and m = 0, which is (0.5, 1, 0).
        float x = (1.0f - Math.abs(sector % 2.0f - 1.0f)) * chroma;
        float m = f4 - chroma;
        float red;
        float green;
        float blue;
        // A hue of 360 or more gives sector 6 or above and falls to the default, a grey of value
        // m. The cast truncates toward zero, so hues below 0 land in case 0 with a negative x. The
        // alpha is always 1.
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
            default: {
                red = 0.0f;
                green = 0.0f;
                blue = 0.0f;
                break;
            }
        }
        batch.setColor(red + m, green + m, blue + m, 1.0f);
    }

    /**
     * Builds overlayColor from internalColor and sends it to shaderSimple. updateHueColor writes
     * the same array, so each call overwrites the other's value.
     */
    public static void updateInternalColor() {
        float f2 = Geometry.clampedLerp(0.0f, 1.0f, internalColor[0], 1.0f, 0.0f);
        float f3 = Geometry.clampedLerp(0.0f, 1.0f, internalColor[1], 0.0f, 0.0f);
        float f4 = Geometry.clampedLerp(0.0f, 1.0f, internalColor[2], 0.0f, 0.0f);
        float[] arrf = overlayColor;
        GameRenderer.setRgba(arrf, f2, f3, f4, 1.0f);
        shaderSimple.setVec4("u_effectsInternalColor", arrf);
        shaderSimple.setFloat("value", 1.0f);
    }

    public static void updateHueColor(float[] arrf, float f2, boolean bl) {
        float f3 = Geometry.clampedLerp(0.0f, 1.0f, internalColor[0], 1.0f, 0.0f);
        float f4 = Geometry.clampedLerp(0.0f, 1.0f, internalColor[1], 0.0f, 0.0f);
        float f5 = Geometry.clampedLerp(0.0f, 1.0f, internalColor[2], 0.0f, 0.0f);
        float[] arrf2 = overlayColor;
        GameRenderer.setRgba(arrf2, f3, f4, f5, 1.0f);
        shaderHueShift.setVec4("u_effectsInternalColor", arrf2);
        shaderHueShift.setInt("u_ChangeHue", bl ? 1 : 0);
        shaderHueShift.setVec4("u_overlayColor", arrf);
        shaderHueShift.setFloat("value", f2);
    }

    public static void setEffectColors(float[] arrf, float[] arrf2) {
        shaderTint.setVec4("u_effectsInternalColor", arrf);
        shaderTint.setVec4("u_effectsExternalColor", arrf2);
    }

    /**
     * Makes spriteBatch current and begins it. A different current batch is ended with t() first,
     * but only while its j flag is set. Asking for the current batch while its flag is set returns
     * without doing anything else. batch must be non-null here; the constructor sets it to
     * defaultBatch.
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
        batch.f();
        BattleScene currentStage = BattleScreen.currentStage;
        if (currentStage != null && currentStage.phase != GameMode.BATTLE) {
            // 770, 771, 1 and 771 are GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA, GL_ONE and
            // GL_ONE_MINUS_SRC_ALPHA. Colour blends by source alpha as usual, while the resulting
            // alpha is srcA + dstA * (1 - srcA). This is set only when a stage exists and is
            // outside the BATTLE phase; otherwise the blend state is left untouched.
            GLES20.glBlendFuncSeparate(770, 771, 1, 771);
            SpriteBatch spriteBatch2 = batch;
            // flush() runs before the four fields are set to -1, so whatever is already queued
            // goes out first. When all four are already -1, nothing is flushed.
            if (spriteBatch2.n != -1 || spriteBatch2.o != -1 || spriteBatch2.p != -1 || spriteBatch2.q != -1) {
                spriteBatch2.flush();
                spriteBatch2.n = -1;
                spriteBatch2.o = -1;
                spriteBatch2.p = -1;
                spriteBatch2.q = -1;
            }
        }
    }

    /**
     * Advances by f4 before frameIndex is read, so the frame drawn is the one after this step. The
     * halves use integer division: a 33-wide frame is placed 16 to the left of f2, not 16.5.
     */
    public static void drawAnimatedSprite(SpriteAnimation spriteAnimation, float f2, float f3, float f4) {
        spriteAnimation.advance(f4);
        SpriteBatch spriteBatch = batch;
        Texture texture = spriteAnimation.region.a;
        float f5 = f2 - (float)(spriteAnimation.frameWidth / 2);
        float f6 = 1422.0f - f3 - (float)(spriteAnimation.frameHeight / 2);
        int n2 = spriteAnimation.frameWidth / 2;
        int n3 = spriteAnimation.frameHeight / 2;
        PoolPoint poolPoint = spriteAnimation.frames[spriteAnimation.frameIndex];
        spriteBatch.draw(texture, f5, f6, (float)n2, (float)n3, (float)spriteAnimation.frameWidth, (float)spriteAnimation.frameHeight, 1.0f, 1.0f, 0.0f, (int)poolPoint.x, (int)poolPoint.y, spriteAnimation.frameWidth, spriteAnimation.frameHeight, spriteAnimation.reversed, false);
    }

    public static void drawAnimatedSpriteStretched(SpriteAnimation spriteAnimation, float f2, float f3, float f4, float f5, float f6) {
        spriteAnimation.advance(f6);
        SpriteBatch spriteBatch = batch;
        Texture texture = spriteAnimation.region.a;
        float f7 = f2 - (float)(spriteAnimation.frameWidth / 2);
        float f8 = 1422.0f - f3 - (float)(spriteAnimation.frameHeight / 2);
        int n2 = spriteAnimation.frameWidth / 2;
        int n3 = spriteAnimation.frameHeight / 2;
        PoolPoint poolPoint = spriteAnimation.frames[spriteAnimation.frameIndex];
        // Samples from one texel in on each side (source x + 1, width - 2) while the destination
        // keeps the full frame width. For example, a 64-wide frame stretches 62 texel columns
        // across 64 units before the f4 scale is applied.
        spriteBatch.draw(texture, f7, f8, (float)n2, (float)n3, (float)spriteAnimation.frameWidth, (float)spriteAnimation.frameHeight, f4, f5, 0.0f, (int)poolPoint.x + 1, (int)poolPoint.y, spriteAnimation.frameWidth - 2, spriteAnimation.frameHeight, spriteAnimation.reversed, false);
    }

    public static void drawTextureCentered(Texture texture, double d2, double d3) {
        batch.draw(texture, (float)(d2 - texture.data.getWidth() / 2), (float)(1422.0 - d3 - texture.data.getHeight() / 2));
    }

    public static void drawTextureScaled(Texture texture, float f2, float f3, float f4, float f5) {
        SpriteBatch spriteBatch = batch;
        float f6 = f2 - texture.data.getWidth() / 2;
        float f7 = 1422.0f - f3 - texture.data.getHeight() / 2;
        int n2 = texture.data.getWidth() / 2;
        int n3 = texture.data.getHeight() / 2;
        int n4 = texture.data.getWidth();
        int n5 = texture.data.getHeight();
        spriteBatch.draw(texture, f6, f7, (float)n2, (float)n3, (float)n4, (float)n5, f4, f5, 0.0f, 0, 0, texture.data.getWidth(), texture.data.getHeight(), false, false);
    }

    public static void drawTextureRotated(Texture texture, float f2, float f3, float f4, float f5, float f6) {
        SpriteBatch spriteBatch = batch;
        float f7 = f2 - f5;
        float f8 = 1422.0f - f3 - ((float)texture.data.getHeight() - f6);
        spriteBatch.draw(texture, f7, f8, f5, (float)texture.data.getHeight() - f6, (float)texture.data.getWidth(), (float)texture.data.getHeight(), 1.0f, 1.0f, - f4, 0, 0, texture.data.getWidth(), texture.data.getHeight(), false, false);
    }

    public static void drawRegionCentered(TextureRegion textureRegion, float f2, float f3) {
        SpriteBatch spriteBatch = batch;
        Texture texture = textureRegion.a;
        float f4 = (float)textureRegion.f / 2.0f;
        float f5 = (float)textureRegion.g / 2.0f;
        spriteBatch.draw(texture, f2 - f4, 1422.0f - f3 - f5, f4, f5, (float)textureRegion.f, (float)textureRegion.g, 1.0f, 1.0f, 0.0f, textureRegion.c(), textureRegion.d(), textureRegion.f, textureRegion.g, false, false);
    }

    public static void drawRegionRotatedCentered(TextureRegion textureRegion, float f2, float f3, float f4) {
        SpriteBatch spriteBatch = batch;
        Texture texture = textureRegion.a;
        float f5 = f2 - (float)(textureRegion.f / 2);
        float f6 = 1422.0f - f3 - (float)(textureRegion.g / 2);
        int n2 = textureRegion.f / 2;
        int n3 = textureRegion.g / 2;
        spriteBatch.draw(texture, f5, f6, (float)n2, (float)n3, (float)textureRegion.f, (float)textureRegion.g, 1.0f, 1.0f, - f4, textureRegion.c(), textureRegion.d(), textureRegion.f, textureRegion.g, false, false);
    }

    public static void drawRegionScaledCentered(TextureRegion textureRegion, float f2, float f3, float f4, float f5) {
        SpriteBatch spriteBatch = batch;
        Texture texture = textureRegion.a;
        float f6 = f2 - (float)textureRegion.f / 2.0f;
        float f7 = 1422.0f - f3 - (float)textureRegion.g / 2.0f;
        float f8 = (float)textureRegion.f / 2.0f;
        float f9 = (float)textureRegion.g / 2.0f;
        spriteBatch.draw(texture, f6, f7, f8, f9, (float)textureRegion.f, (float)textureRegion.g, f4, f5, 0.0f, textureRegion.c(), textureRegion.d(), textureRegion.f, textureRegion.g, false, false);
    }

    /**
     * The origin sits at the left middle, so the region starts at (f2, f3) and turns about that
     * point. f6 is the thickness, centred on the line. The angle is converted to degrees and
     * negated for the flipped y.
     */
    public static void drawRegionAlongLine(TextureRegion textureRegion, float f2, float f3, float f4, float f5, float f6) {
        float f7 = Geometry.inverseDistance(f2, f3, f4, f5);
        float f8 = (float)Math.toDegrees(Geometry.angle(f2, f3, f4, f5));
        SpriteBatch spriteBatch = batch;
        Texture texture = textureRegion.a;
        float f10 = f6 / 2.0f;
        float f9 = 1422.0f - f3 - f10;
        spriteBatch.draw(texture, f2, f9, 0.0f, f10, f7, f6, 1.0f, 1.0f, - f8, textureRegion.c(), textureRegion.d(), textureRegion.f, textureRegion.g, false, false);
    }

    /**
     * The bar is a fixed 60 high with origin (0, 30), so f3 is its vertical centre and the turn by
     * f4 pivots at its left end.
     */
    public static void drawBarSegment(TextureRegion textureRegion, float f2, float f3, float f4) {
        batch.draw(textureRegion.a, f2, 1422.0f - f3 - 30.0f, 0.0f, 30.0f, (float)textureRegion.f, 60.0f, 1.0f, 1.0f, - f4, textureRegion.c(), textureRegion.d(), textureRegion.f, textureRegion.g, false, false);
    }

    public static void drawSplineBeam(TextureRegion textureRegion, Point2[] arrpoint2, float[] arrf, float f2, float f3, boolean bl) {
        Point2 firstPoint = arrpoint2[0];
        if (firstPoint.x == arrpoint2[arrpoint2.length - 1].x && firstPoint.y == arrpoint2[arrpoint2.length - 1].y) {
            return;
        }
        spline.setPoints(arrpoint2);
        Point2[] arrpoint22 = splinePoints;
        int segments = splineCount - 1;
        float f9 = segments;
        // Samples are taken at t = 0, 1/14, 2/14, …, 1. Each segment's far end is sampled just
        // before that segment is built, so all 15 points are filled by the time the loop ends.
        spline.addPoint(arrpoint22[0], 0.0f / f9);
        // each segment is an inner quad in black and an outer quad in the given colour; with bl the ends join up
        for (int i2 = 0; i2 < segments; ++i2) {
            spline.addPoint(arrpoint22[i2 + 1], (float)(i2 + 1) / f9);
            float f4 = arrpoint22[i2].x;
            float f5 = arrpoint22[i2].y;
            PoolPoint poolPoint = tangentA;
            poolPoint.x = f4;
            poolPoint.y = f5;
            float f6 = arrpoint22[i2 + 1].x;
            float f7 = arrpoint22[i2 + 1].y;
            PoolPoint poolPoint2 = tangentB;
            poolPoint2.x = f6;
            poolPoint2.y = f7;
            Geometry.normalizeDirection(poolPoint, poolPoint2);
            // (-dy, dx) of the unit direction is its left-hand normal. Half of each width is
            // offset along it in both directions. Y is flipped only after the offset, so the
            // offsets are applied in y-down space.
            normal.x = - Geometry.scratchDir.y;
            normal.y = Geometry.scratchDir.x;
            int n2 = i2 * 60;
            // The first and fourth vertex of each quad copy the previous segment's far corners
            // (slots 5/6, 10/11, 25/26 and 45/46 of that segment). Neighbouring segments therefore
            // share their vertices exactly, and no gap opens where the curve bends.
            GameRenderer.ringVertices[n2] = i2 > 0 ? GameRenderer.ringVertices[(i2 - 1) * 60 + 5] : (bl ? GameRenderer.ringVertices[GameRenderer.ringVertices.length - 55] : arrpoint22[i2].x - normal.x * f2 / 2.0f);
            GameRenderer.ringVertices[n2 + 1] = i2 > 0 ? GameRenderer.ringVertices[(i2 - 1) * 60 + 6] : (bl ? GameRenderer.ringVertices[GameRenderer.ringVertices.length - 54] : 1422.0f - (arrpoint22[i2].y - normal.y * f2 / 2.0f));
            GameRenderer.ringVertices[n2 + 2] = Color.toFloatBits(0.0f, 0.0f, 0.0f, 1.0f);
            GameRenderer.ringVertices[n2 + 3] = textureRegion.b;
            GameRenderer.ringVertices[n2 + 4] = textureRegion.c;
            GameRenderer.ringVertices[n2 + 5] = arrpoint22[i2 + 1].x - normal.x * f2 / 2.0f;
            GameRenderer.ringVertices[n2 + 6] = 1422.0f - (arrpoint22[i2 + 1].y - normal.y * f2 / 2.0f);
            GameRenderer.ringVertices[n2 + 7] = Color.toFloatBits(0.0f, 0.0f, 0.0f, 1.0f);
            GameRenderer.ringVertices[n2 + 8] = textureRegion.d;
            GameRenderer.ringVertices[n2 + 9] = textureRegion.c;
            GameRenderer.ringVertices[n2 + 10] = normal.x * f2 / 2.0f + arrpoint22[i2 + 1].x;
            GameRenderer.ringVertices[n2 + 11] = 1422.0f - (normal.y * f2 / 2.0f + arrpoint22[i2 + 1].y);
            GameRenderer.ringVertices[n2 + 12] = Color.toFloatBits(0.0f, 0.0f, 0.0f, 1.0f);
            GameRenderer.ringVertices[n2 + 13] = textureRegion.d;
            GameRenderer.ringVertices[n2 + 14] = textureRegion.e;
            GameRenderer.ringVertices[n2 + 15] = i2 > 0 ? GameRenderer.ringVertices[(i2 - 1) * 60 + 10] : (bl ? GameRenderer.ringVertices[GameRenderer.ringVertices.length - 50] : arrpoint22[i2].x + normal.x * f2 / 2.0f);
            GameRenderer.ringVertices[n2 + 16] = i2 > 0 ? GameRenderer.ringVertices[(i2 - 1) * 60 + 11] : (bl ? GameRenderer.ringVertices[GameRenderer.ringVertices.length - 49] : 1422.0f - (normal.y * f2 / 2.0f + arrpoint22[i2].y));
            GameRenderer.ringVertices[n2 + 17] = Color.toFloatBits(0.0f, 0.0f, 0.0f, 1.0f);
            GameRenderer.ringVertices[n2 + 18] = textureRegion.b;
            GameRenderer.ringVertices[n2 + 19] = textureRegion.e;
            GameRenderer.ringVertices[n2 + 20] = i2 > 0 ? GameRenderer.ringVertices[(i2 - 1) * 60 + 25] : (bl ? GameRenderer.ringVertices[GameRenderer.ringVertices.length - 35] : arrpoint22[i2].x - normal.x * f3 / 2.0f);
            GameRenderer.ringVertices[n2 + 21] = i2 > 0 ? GameRenderer.ringVertices[(i2 - 1) * 60 + 26] : (bl ? GameRenderer.ringVertices[GameRenderer.ringVertices.length - 34] : 1422.0f - (arrpoint22[i2].y - normal.y * f3 / 2.0f));
            GameRenderer.ringVertices[n2 + 22] = Color.toFloatBits(arrf[0], arrf[1], arrf[2], arrf[3]);
            GameRenderer.ringVertices[n2 + 23] = textureRegion.b;
            GameRenderer.ringVertices[n2 + 24] = textureRegion.c;
            GameRenderer.ringVertices[n2 + 25] = arrpoint22[i2 + 1].x - normal.x * f3 / 2.0f;
            GameRenderer.ringVertices[n2 + 26] = 1422.0f - (arrpoint22[i2 + 1].y - normal.y * f3 / 2.0f);
            GameRenderer.ringVertices[n2 + 27] = Color.toFloatBits(arrf[0], arrf[1], arrf[2], arrf[3]);
            GameRenderer.ringVertices[n2 + 28] = textureRegion.d;
            GameRenderer.ringVertices[n2 + 29] = textureRegion.c;
            // The coloured part is two quads, one on each side. Each spans from the inner
            // half-width f2 to the outer half-width f3. Their inner corners copy the black quad's
            // corners, so the bands sit flush against it.
            GameRenderer.ringVertices[n2 + 30] = GameRenderer.ringVertices[n2 + 5];
            GameRenderer.ringVertices[n2 + 31] = GameRenderer.ringVertices[n2 + 6];
            GameRenderer.ringVertices[n2 + 32] = Color.toFloatBits(arrf[0], arrf[1], arrf[2], arrf[3]);
            GameRenderer.ringVertices[n2 + 33] = textureRegion.d;
            GameRenderer.ringVertices[n2 + 34] = textureRegion.e;
            GameRenderer.ringVertices[n2 + 35] = GameRenderer.ringVertices[n2];
            GameRenderer.ringVertices[n2 + 36] = GameRenderer.ringVertices[n2 + 1];
            GameRenderer.ringVertices[n2 + 37] = Color.toFloatBits(arrf[0], arrf[1], arrf[2], arrf[3]);
            GameRenderer.ringVertices[n2 + 38] = textureRegion.b;
            GameRenderer.ringVertices[n2 + 39] = textureRegion.e;
            GameRenderer.ringVertices[n2 + 40] = i2 > 0 ? GameRenderer.ringVertices[(i2 - 1) * 60 + 45] : (bl ? GameRenderer.ringVertices[GameRenderer.ringVertices.length - 15] : arrpoint22[i2].x + normal.x * f3 / 2.0f);
            GameRenderer.ringVertices[n2 + 41] = i2 > 0 ? GameRenderer.ringVertices[(i2 - 1) * 60 + 46] : (bl ? GameRenderer.ringVertices[GameRenderer.ringVertices.length - 14] : 1422.0f - (normal.y * f3 / 2.0f + arrpoint22[i2].y));
            GameRenderer.ringVertices[n2 + 42] = Color.toFloatBits(arrf[0], arrf[1], arrf[2], arrf[3]);
            GameRenderer.ringVertices[n2 + 43] = textureRegion.b;
            GameRenderer.ringVertices[n2 + 44] = textureRegion.c;
            GameRenderer.ringVertices[n2 + 45] = normal.x * f3 / 2.0f + arrpoint22[i2 + 1].x;
            GameRenderer.ringVertices[n2 + 46] = 1422.0f - (normal.y * f3 / 2.0f + arrpoint22[i2 + 1].y);
            GameRenderer.ringVertices[n2 + 47] = Color.toFloatBits(arrf[0], arrf[1], arrf[2], arrf[3]);
            GameRenderer.ringVertices[n2 + 48] = textureRegion.d;
            GameRenderer.ringVertices[n2 + 49] = textureRegion.c;
            GameRenderer.ringVertices[n2 + 50] = GameRenderer.ringVertices[n2 + 10];
            GameRenderer.ringVertices[n2 + 51] = GameRenderer.ringVertices[n2 + 11];
            GameRenderer.ringVertices[n2 + 52] = Color.toFloatBits(arrf[0], arrf[1], arrf[2], arrf[3]);
            GameRenderer.ringVertices[n2 + 53] = textureRegion.d;
            GameRenderer.ringVertices[n2 + 54] = textureRegion.e;
            GameRenderer.ringVertices[n2 + 55] = GameRenderer.ringVertices[n2 + 15];
            GameRenderer.ringVertices[n2 + 56] = GameRenderer.ringVertices[n2 + 16];
            GameRenderer.ringVertices[n2 + 57] = Color.toFloatBits(arrf[0], arrf[1], arrf[2], arrf[3]);
            GameRenderer.ringVertices[n2 + 58] = textureRegion.b;
            GameRenderer.ringVertices[n2 + 59] = textureRegion.e;
        }
        batch.i(textureRegion.a, ringVertices, ringVertices.length);
    }

    public static void drawSplineLine(TextureRegion textureRegion, Point2[] arrpoint2, float f2) {
        SplineCurve spline = curveBuilder;
        // Each knot is taken from the first point only while it is still null. They are set on the
        // first call and then kept for every later call, whatever points are passed afterwards.
        if (spline.startKnot == null) {
            spline.startKnot = arrpoint2[0].toKnot();
        }
        if (spline.midKnot == null) {
            spline.midKnot = arrpoint2[0].toKnot();
        }
        if (spline.endKnot == null) {
            spline.endKnot = arrpoint2[0].toKnot();
        }
        spline.points = arrpoint2;
        // With fewer than four points the segment count is zero or negative.
        spline.segmentCount = arrpoint2.length - 3;
        Point2[] points = beamPoints;
        // There are 20 samples and 19 segments, at 20 floats (four vertices of five floats) each,
        // which fills all 380 floats of lineVertices.
        int segments = beamPointCount - 1;
        float f3 = segments;
        spline.evaluate(points[0], 0.0f / f3);
        // The rgb of every vertex follows beamColor, which is reassigned from the current batch on
        // each call. Only the alpha varies along the line.
        beamColor = batch.t;
        float[] vertices = lineVertices;
        int i2 = 0;
        // the line fades out along its length; it stops at the first segment without a direction
        for (; i2 < segments; ++i2) {
            int i3 = i2 + 1;
            float f4 = i3;
            spline.evaluate(points[i3], f4 / f3);
            PoolPoint poolPoint = tangentA;
            poolPoint.x = points[i2].x;
            poolPoint.y = points[i2].y;
            PoolPoint poolPoint2 = tangentB;
            poolPoint2.x = points[i3].x;
            poolPoint2.y = points[i3].y;
            Geometry.normalizeDirection(poolPoint, poolPoint2);
            PoolPoint direction = Geometry.scratchDir;
            if (Float.isNaN(direction.x)) {
                break;
            }
            normal.x = - direction.y;
            normal.y = direction.x;
            int n2 = i2 * 20;
            vertices[n2] = i2 > 0 ? vertices[(i2 - 1) * 20 + 5] : points[i2].x - normal.x * f2 / 2.0f;
            vertices[n2 + 1] = i2 > 0 ? vertices[(i2 - 1) * 20 + 6] : 1422.0f - (points[i2].y - normal.y * f2 / 2.0f);
            float f5 = beamPointCount;
            float f6 = i2;
            vertices[n2 + 2] = Color.toFloatBits(beamColor.r, beamColor.g, beamColor.b, Geometry.clampedLerp(0.0f, f5, 1.0f, 0.0f, f6));
            vertices[n2 + 3] = textureRegion.b;
            vertices[n2 + 4] = textureRegion.c;
            vertices[n2 + 5] = points[i3].x - normal.x * f2 / 2.0f;
            vertices[n2 + 6] = 1422.0f - (points[i3].y - normal.y * f2 / 2.0f);
            vertices[n2 + 7] = Color.toFloatBits(beamColor.r, beamColor.g, beamColor.b, Geometry.clampedLerp(0.0f, f5, 1.0f, 0.0f, f4));
            vertices[n2 + 8] = textureRegion.d;
            vertices[n2 + 9] = textureRegion.c;
            vertices[n2 + 10] = normal.x * f2 / 2.0f + points[i3].x;
            vertices[n2 + 11] = 1422.0f - (normal.y * f2 / 2.0f + points[i3].y);
            vertices[n2 + 12] = Color.toFloatBits(beamColor.r, beamColor.g, beamColor.b, Geometry.clampedLerp(0.0f, f5, 1.0f, 0.0f, f4));
            vertices[n2 + 13] = textureRegion.d;
            vertices[n2 + 14] = textureRegion.e;
            vertices[n2 + 15] = i2 > 0 ? vertices[(i2 - 1) * 20 + 10] : points[i2].x + normal.x * f2 / 2.0f;
            vertices[n2 + 16] = i2 > 0 ? vertices[(i2 - 1) * 20 + 11] : 1422.0f - (normal.y * f2 / 2.0f + points[i2].y);
            vertices[n2 + 17] = Color.toFloatBits(beamColor.r, beamColor.g, beamColor.b, Geometry.clampedLerp(0.0f, f5, 1.0f, 0.0f, f6));
            vertices[n2 + 18] = textureRegion.b;
            vertices[n2 + 19] = textureRegion.e;
        }
        // Only i2 * 20 floats are handed over. After a break, the unfilled tail left from earlier
        // calls is never drawn, and a break at the first segment submits nothing.
        batch.i(textureRegion.a, vertices, i2 * 20);
    }

    /**
     * Draws two violet bars, in screen pixels, in the space the frame buffer leaves free. Does
     * nothing when frameBufferFirst is null. At the end, spriteBatch is ended and gets the
     * camera's combined matrix back.
     */
    public static void drawProgressBar(TextureRegion textureRegion, SpriteBatch spriteBatch) {
        if (frameBufferFirst == null) {
            return;
        }
        frameBufferSecond.setCapturing(false);
        ScreenSize screenSize = CoreHelper.graphics;
        int n2 = screenSize.width;
        int n3 = screenSize.height;
        ViewportHelper.setViewport(0, 0, n2, n3);
        Matrix4 matrix4 = spriteBatch.l;
        matrix4.b();
        matrix4.m(n2, n3);
        spriteBatch.k.b();
        GameRenderer.useBatch(spriteBatch);
        spriteBatch.setColor(0.25f, 0.0f, 0.5f, 1.0f);
        // Free space above the buffer puts the bars above and below it; otherwise they go left and
        // right. Their thickness is 2% of the buffer width, so a 1080-wide buffer gives 21.6.
        if (CoreHelper.graphics.height - (frameBufferSecond.y + frameBufferSecond.height) > 0) {
            spriteBatch.draw(textureRegion, 0.0f, frameBufferSecond.y + frameBufferSecond.height, 800.0f, frameBufferSecond.width * 0.02f);
            float f2 = frameBufferSecond.width * 0.02f;
            // y + height - height - f2 is simply y - f2, so this bar ends where the buffer starts.
            // Likewise x - f3 on the left below.
            spriteBatch.draw(textureRegion, 0.0f, frameBufferSecond.y + frameBufferSecond.height - frameBufferSecond.height - f2, 800.0f, f2);
        } else {
            float f3 = frameBufferSecond.width * 0.02f;
            spriteBatch.draw(textureRegion, frameBufferSecond.x + frameBufferSecond.width - frameBufferSecond.width - f3, 0.0f, f3, 1422.0f);
            spriteBatch.draw(textureRegion, frameBufferSecond.x + frameBufferSecond.width, 0.0f, frameBufferSecond.width * 0.02f, 1422.0f);
        }
        spriteBatch.t();
        frameBufferFirst.setCapturing(false);
        spriteBatch.w(camera.combined);
    }

    /**
     * Same as drawAnimatedSprite, but it always draws with uiBatch, whichever batch is current.
     */
    public static void drawAnimatedSpriteUi(SpriteAnimation spriteAnimation, float f2, float f3, float f4) {
        spriteAnimation.advance(f4);
        SpriteBatch spriteBatch = uiBatch;
        Texture texture = spriteAnimation.region.a;
        float f5 = f2 - (float)(spriteAnimation.frameWidth / 2);
        float f6 = 1422.0f - f3 - (float)(spriteAnimation.frameHeight / 2);
        int n2 = spriteAnimation.frameWidth / 2;
        int n3 = spriteAnimation.frameHeight / 2;
        PoolPoint poolPoint = spriteAnimation.frames[spriteAnimation.frameIndex];
        spriteBatch.draw(texture, f5, f6, (float)n2, (float)n3, (float)spriteAnimation.frameWidth, (float)spriteAnimation.frameHeight, 1.0f, 1.0f, 0.0f, (int)poolPoint.x, (int)poolPoint.y, spriteAnimation.frameWidth, spriteAnimation.frameHeight, spriteAnimation.reversed, false);
    }

    public static void drawAnimatedSpriteByTime(SpriteAnimation spriteAnimation, float f2, float f3) {
        // The frame is chosen by elapsed offset and nothing is advanced. For example, offset 0.35
        // and duration 0.1 give frame 3. Only the upper end is clamped, so the offset must stay
        // above -frameDuration; -0.15 with a duration of 0.1 gives index -1.
        int n2 = (int)(spriteAnimation.frameOffset / spriteAnimation.frameDuration);
        if (n2 >= spriteAnimation.frames.length) {
            n2 = spriteAnimation.frames.length - 1;
        }
        SpriteBatch spriteBatch = uiBatch;
        Texture texture = spriteAnimation.region.a;
        float f4 = f2 - (float)(spriteAnimation.frameWidth / 2);
        float f5 = 1422.0f - f3 - (float)(spriteAnimation.frameHeight / 2);
        int n3 = spriteAnimation.frameWidth / 2;
        int n4 = spriteAnimation.frameHeight / 2;
        PoolPoint poolPoint = spriteAnimation.frames[n2];
        spriteBatch.draw(texture, f4, f5, (float)n3, (float)n4, (float)spriteAnimation.frameWidth, (float)spriteAnimation.frameHeight, 1.0f, 1.0f, 0.0f, (int)poolPoint.x, (int)poolPoint.y, spriteAnimation.frameWidth, spriteAnimation.frameHeight, spriteAnimation.reversed, false);
    }

    /**
     * Draws the f5 × f6 part of the current frame that starts f4 texels in from the frame's left
     * edge, placed where it sits inside a frame centred on (f2, f3). The frame comes from
     * frameOffset / frameDuration and is held at the last frame. When reversed, the destination x
     * is mirrored about f2 while the source offset stays the same. For example, with a 64-wide
     * frame, f2 = 100, f4 = 10 and f5 = 20: normal x = 100 + 10 - 32 = 78, and reversed x = 100 +
     * 64 - 10 - 20 - 32 = 102. The pieces then span 78 to 98 and 102 to 122, mirror images about
     * 100.
     */
    public static void drawAnimatedSpriteFlipped(SpriteAnimation spriteAnimation, float f2, float f3, float f4, float f5, float f6) {
        int n2 = (int)(spriteAnimation.frameOffset / spriteAnimation.frameDuration);
        PoolPoint[] frames = spriteAnimation.frames;
        if (n2 >= frames.length) {
            n2 = frames.length - 1;
        }
        boolean bl = spriteAnimation.reversed;
        int n4 = spriteAnimation.frameHeight;
        int n5 = spriteAnimation.frameWidth;
        TextureRegion textureRegion = spriteAnimation.region;
        if (!bl) {
            float f7 = f2 + f4 - n5 / 2;
            float f8 = 1422.0f - f3 - n4 / 2;
            PoolPoint poolPoint = frames[n2];
            uiBatch.draw(textureRegion.a, f7, f8, 0.0f, 0.0f, f5, f6, 1.0f, 1.0f, 0.0f, (int)(poolPoint.x + f4), (int)(poolPoint.y + 0.0f), (int)f5, (int)f6, bl, false);
        } else {
            float f9 = f2 + n5 - f4 - f5 - n5 / 2;
            float f10 = 1422.0f - f3 - n4 / 2;
            PoolPoint poolPoint = frames[n2];
            uiBatch.draw(textureRegion.a, f9, f10, 0.0f, 0.0f, f5, f6, 1.0f, 1.0f, 0.0f, (int)(poolPoint.x + f4), (int)(poolPoint.y + 0.0f), (int)f5, (int)f6, bl, false);
        }
    }

    public static void drawCapsule(TextureRegion textureRegion, TextureRegion textureRegion2, float f2, float f3, float f4, float f5, float f6, boolean bl) {
        float f7 = f4 / 2.0f;
        float f8;
        // The corner size f8 is half the width when f6 exceeds it; otherwise it is f6 capped at
        // half the height. For example, with f4 = 200 and f5 = 100: f6 = 30 gives 30, f6 = 70
        // gives 50, and f6 = 120 gives 100.
        if (f6 > f7) {
            f8 = f7;
        } else {
            f8 = f5 / 2.0f;
            if (!(f6 > f8)) {
                f8 = f6;
            }
        }
        // The filled centre is kept only when f8 came from f6 itself. Once f8 is clamped to, or
        // equals, half the width or half the height, bl is ignored and only the frame is drawn.
        boolean bl2 = f8 != f7 && f8 != f5 / 2.0f ? bl : false;
        float f9 = textureRegion.f;
        // Each corner draws the whole region scaled to an f8 by f8 square. The flip flags mirror
        // the one corner image into the other three corners.
        float f10 = f8 / f9;
        float f11 = f2 - f7;
        float f12 = f5 / 2.0f;
        float f13 = 1422.0f - (f3 - f12 + f8);
        float f14 = f9 * f10;
        // the four corners
        batch.draw(textureRegion.a, f11, f13, f9 / 2.0f, textureRegion.g / 2.0f, f14, f14, 1.0f, 1.0f, 0.0f, textureRegion.c(), textureRegion.d(), textureRegion.f, textureRegion.g, false, false);
        float f15 = f2 + f7 - f8;
        float f16 = textureRegion.f;
        float f17 = f16 * f10;
        batch.draw(textureRegion.a, f15, f13, f16 / 2.0f, textureRegion.g / 2.0f, f17, f17, 1.0f, 1.0f, 0.0f, textureRegion.c(), textureRegion.d(), textureRegion.f, textureRegion.g, true, false);
        float f18 = f3 + f12;
        float f19 = 1422.0f - f18;
        float f20 = textureRegion.f;
        float f21 = f20 * f10;
        batch.draw(textureRegion.a, f15, f19, f20 / 2.0f, textureRegion.g / 2.0f, f21, f21, 1.0f, 1.0f, 0.0f, textureRegion.c(), textureRegion.d(), textureRegion.f, textureRegion.g, true, true);
        float f22 = textureRegion.f;
        float f23 = f22 * f10;
        batch.draw(textureRegion.a, f11, f19, f22 / 2.0f, textureRegion.g / 2.0f, f23, f23, 1.0f, 1.0f, 0.0f, textureRegion.c(), textureRegion.d(), textureRegion.f, textureRegion.g, false, true);
        // the edges overlap slightly when the batch is opaque
        float f24 = batch.t.a < 0.99 ? 0.0f : 2.0f;
        // A translucent batch gets no overlap, because a doubled area would blend twice and show
        // as seams. For example, with f4 = 200, f5 = 100, f8 = 30 and an opaque batch, the top and
        // bottom strips are 200 - 60 + 2 = 142 wide and the side strips are 100 - 60 + 2 = 42
        // high.
        float f25 = f8 * 2.0f;
        float f26 = f5 - f25 + f24;
        float f27 = f4 - f25 + f24;
        if (!bl2) {
            float f28 = f11 + f8 - f24 / 2.0f;
            batch.draw(textureRegion2.a, f28, f13, textureRegion2.f / 2.0f, textureRegion2.g / 2.0f, f27, f8, 1.0f, 1.0f, 0.0f, textureRegion2.c(), textureRegion2.d(), textureRegion2.f, textureRegion2.g, false, false);
            batch.draw(textureRegion2.a, f28, f19, textureRegion2.f / 2.0f, textureRegion2.g / 2.0f, f27, f8, 1.0f, 1.0f, 0.0f, textureRegion2.c(), textureRegion2.d(), textureRegion2.f, textureRegion2.g, false, false);
        } else {
            // With the fill, a single strip covering the full height f5 takes the place of the top
            // and bottom strips and also covers the middle.
            batch.draw(textureRegion2.a, f11 + f8 - f24 / 2.0f, f19, textureRegion2.f / 2.0f, textureRegion2.g / 2.0f, f27, f5, 1.0f, 1.0f, 0.0f, textureRegion2.c(), textureRegion2.d(), textureRegion2.f, textureRegion2.g, false, false);
        }
        float f29 = 1422.0f - (f24 / 2.0f + (f18 - f8));
        batch.draw(textureRegion2.a, f11, f29, textureRegion2.f / 2.0f, textureRegion2.g / 2.0f, f8, f26, 1.0f, 1.0f, 0.0f, textureRegion2.c(), textureRegion2.d(), textureRegion2.f, textureRegion2.g, false, false);
        batch.draw(textureRegion2.a, f15, f29, textureRegion2.f / 2.0f, textureRegion2.g / 2.0f, f8, f26, 1.0f, 1.0f, 0.0f, textureRegion2.c(), textureRegion2.d(), textureRegion2.f, textureRegion2.g, false, false);
    }

    /**
     * Uses the same translate, scale and restore pattern as drawGlow, applied to the effect
     * batch's matrix, and draws nothing for f4 <= 0. While the radius f4 is below n2, the internal
     * colour is replaced by the external one.
     */
    public static void drawRingSegment(float f2, float f3, float[] arrf, float[] arrf2, float f4, int n2, float f5) {
        if (f4 <= 0.0f) {
            return;
        }
        Texture coreTex = shaderTexture;
        float f6 = f4 / (coreTex.data.getWidth() / 2);
        float f11 = 1422.0f - f3;
        effectBatch.l.p(f2, f11, 0.0f);
        effectBatch.l.g(f6, f6, 1.0f);
        float f12 = n2;
        if (f4 < f12) {
            shaderRing.setVec4("u_effectsInternalColor", arrf2);
        } else {
            shaderRing.setVec4("u_effectsInternalColor", arrf);
        }
        shaderRing.setVec4("u_ExternalColor", arrf2);
        float f7 = f4 / 3.0f;
        shaderRing.setFloat("u_Softening", f7);
        // For example, f4 = 30 and W = 256 give softening 10 and 128 / 1.1 ≈ 116.4. u_MaxDistance
        // comes to 1.
        float f8 = coreTex.data.getWidth() / 2 * f4 / f4 / (1.0f / f7 + 1.0f);
        sizeBuffer[1] = f8;
        sizeBuffer[0] = f8;
        shaderRing.setVec2(sizeBuffer);
        shaderRing.setFloat("u_MaxDistance", coreTex.data.getWidth() / 2 / (coreTex.data.getWidth() / 2 * f4 / f4));
        ShaderProgram shaderProgram = shaderRing;
        float[] arrf3 = effectBatch.l.d;
        int n3 = shaderProgram.getUniformLocation("u_projTrans", ShaderProgram.UNIFORM_MATRIX);
        shaderProgram.ensureCompiled();
        GLES20.glUniformMatrix4fv(n3, 1, false, arrf3, 0);
        float f9 = Geometry.clampedLerp(0.0f, f4, 1.0f, 0.0f, f12);
        float f10 = Geometry.clampedLerp(0.0f, f4, f9, 0.0f, f5);
        shaderRing.setFloat("u_FirstStep", f10);
        shaderRing.setFloat("u_Inv_SStepMinusFStep", 1.0f / (f9 - f10));
        shaderMesh.render(4, shaderRing);
        effectBatch.l.g(1.0f / f6, 1.0f / f6, 1.0f);
        effectBatch.l.p(- f2, - f11, - 0.0f);
    }

    public final EffectModel loadEffect(String string2) {
        EffectModel effectModel = (EffectModel)this.resources.assets.get(string2, EffectModel.class);
        ObjectArray pair = effectModel.meshPair;
        short[] arrs = new short[((Mesh) pair.first()).indices.size()];
        ((Mesh) pair.first()).getIndices(arrs);
        // When the first index exceeds the second, the first mesh's triangles are flipped. The
        // mesh must have at least two indices, and the index copy is allocated anew on each call.
        if (arrs[0] > arrs[1]) {
            AssetLoader.flipTriangles((Mesh) pair.first());
        }
        return effectModel;
    }

    public final Sound getAtlas(String string2) {
        return this.resources.assets.get(string2, Sound.class);
    }

    public final Texture getTexture(String string2) {
        return this.resources.assets.get(string2, Texture.class);
    }

    /**
     * Queues the file while holding the store's lock, then blocks the calling thread, yielding,
     * until update() returns true.
     */
    public final MusicTrack loadSound(String string2) {
        AssetLoader assetLoader = this.resources;
        TaskManager assetStore = assetLoader.assets;
        synchronized (assetStore) {
            assetStore.load(string2, MusicTrack.class, null);
        }
        TaskManager assetStore2 = assetLoader.assets;
        while (!assetStore2.update()) {
            Thread.yield();
        }
        return assetLoader.assets.get(string2, MusicTrack.class);
    }

    public final Sound loadAtlas(String string2) {
        AssetLoader assetLoader = this.resources;
        TaskManager assetStore = assetLoader.assets;
        synchronized (assetStore) {
            assetStore.load(string2, Sound.class, null);
        }
        TaskManager assetStore2 = assetLoader.assets;
        while (!assetStore2.update()) {
            Thread.yield();
        }
        return assetLoader.assets.get(string2, Sound.class);
    }

    public void onSceneTransition(Pointer from, Pointer to, boolean bl, boolean ai) {
    }

    /**
     * Recentres the camera on the viewport at an absolute z of 200, unlike the constructor's +=
     * 200, with the same near and far and zoom 1.
     */
    public final void resize(int n2, int n3) {
        frameBufferSecond.resize(n2, n3, false);
        frameBufferFirst.resize(n2, n3, false);
        BaseCamera baseCamera = camera;
        baseCamera.position.set(baseCamera.viewportWidth / 2.0f, baseCamera.viewportHeight / 2.0f, 200.0f);
        camera.far = 2000.0f;
        camera.near = 1.0f;
        camera.zoom = 1.0f;
        camera.update();
    }

    public final void setFontColors(float f2, float f3, float f4, float f5, float f6, float f7, float f8) {
        this.resources.fontSmall.setColor(f2, f3, f4, f5);
        this.resources.fontLarge.setColor(f6, f7, 1.0f, f8);
    }

    public final void setFontSmoothing(float f2) {
        AssetLoader assetLoader = this.resources;
        BitmapFont.BitmapFontData bitmapFontData = assetLoader.fontLarge.getData();
        BitmapFont.BitmapFontData bitmapFontData2 = assetLoader.fontLarge.getData();
        BitmapFont.BitmapFontData bitmapFontData3 = assetLoader.fontSmall.getData();
        assetLoader.fontSmall.getData().o = f2;
        bitmapFontData3.n = f2;
        bitmapFontData2.o = f2;
        bitmapFontData.n = f2;
    }

    public abstract boolean isRunning();

    /**
     * All values are written to one editor and committed once at the end with apply(), which
     * updates memory at once and writes to disk in the background; the editor reference is then
     * cleared. Difficulty goes back under the same key read at class load. bossSlots needs at
     * least five entries.
     */
    @Override
    public void savePreferences() {
        Bh bh = App.adHelper;
        float f2 = BattleScreen.sensitivity;
        bh.g();
        ((SharedPreferences.Editor)bh.f).putFloat("sensitivity", f2);
        bh = App.adHelper;
        f2 = BattleScreen.effectsVolume;
        bh.g();
        ((SharedPreferences.Editor)bh.f).putFloat("SFXVolume", f2);
        bh = App.adHelper;
        f2 = BattleScreen.musicVolume;
        bh.g();
        ((SharedPreferences.Editor)bh.f).putFloat("MusicVolume", f2);
        App.adHelper.m("SelectedBoss", BattleHand.selectedBoss);
        App.adHelper.m("SelectedDifficulty", difficulty);
        short[] bossSlots = BattleHand.bossSlots;
        App.adHelper.m("SelectedSign1", bossSlots[0]);
        App.adHelper.m("SelectedSign2", bossSlots[1]);
        App.adHelper.m("SelectedSign3", bossSlots[2]);
        App.adHelper.m("SelectedSign4", bossSlots[3]);
        App.adHelper.m("SelectedSign5", bossSlots[4]);
        App.adHelper.m("ChosenNave", BattleHand.bossStep);
        bh = App.adHelper;
        long l2 = App.lastTime;
        bh.g();
        ((SharedPreferences.Editor)bh.f).putLong("TimePlayed", l2);
        App.adHelper.m("Coins", BattleHand.coins);
        bh = App.adHelper;
        boolean bl = BattleHand.colorChangeUnlocked;
        bh.g();
        ((SharedPreferences.Editor)bh.f).putBoolean("colorChangeUnlocked", bl);
        bh = App.adHelper;
        bl = App.initialized;
        bh.g();
        ((SharedPreferences.Editor)bh.f).putBoolean("AcceptedTerms", bl);
        App.adHelper.m("VersionCode", 47);
        App.adHelper.m("AskedReview", BattleHand.reviewRequests);
        Encoder encoder = new Encoder();
        bh = App.adHelper;
        ArrayList<Integer> arrayList = GameSprite.spriteIdList;
        bh.o("spriteIDAL", encoder.encode(arrayList.toArray(new Integer[arrayList.size()])));
        App.adHelper.o("internalColor", encoder.encode(Vessel.fillColor));
        App.adHelper.o("effectsExternalColor", encoder.encode(Vessel.strokeColor));
        App.adHelper.o("hullColor", encoder.encode(Vessel.hullColor));
        App.adHelper.o("cabinColor", encoder.encode(Vessel.cabinColor));
        App.adHelper.o("unlockedSpaceships", encoder.encode(BattleHand.boughtItems));
        App.adHelper.o("unlockedFireworkForms", encoder.encode(FireworkData.unlockedForms));
        bh = App.adHelper;
        SharedPreferences.Editor editor = (SharedPreferences.Editor)bh.f;
        if (editor != null) {
            editor.apply();
            bh.f = null;
        }
    }

    /**
     * Runs every frame. It picks the effect colour theme, cycles the hues, resets the fixed
     * colours and samples the frame rate.
     */
    @Override
    public void update(float f2) {
        int n2 = BattleScene.defaultOffset;
        float[][] arrf = effectColors;
        // colour themes of the effects
        if (n2 == -3) {
            arrf[0][0] = 1.0f;
            arrf[0][1] = 1.0f;
            arrf[0][2] = 1.0f;
            arrf[0][3] = 1.0f;
            arrf[1][0] = 1.0f;
            arrf[1][1] = 1.0f;
            arrf[1][2] = 1.0f;
            arrf[1][3] = 1.0f;
            arrf[2][0] = 1.0f;
            arrf[2][1] = 1.0f;
            arrf[2][2] = 1.0f;
            arrf[2][3] = 1.0f;
            arrf[3][0] = 1.0f;
            arrf[3][1] = 1.0f;
            arrf[3][2] = 1.0f;
            arrf[3][3] = 1.0f;
            arrf[4][0] = 1.0f;
            arrf[4][1] = 1.0f;
            arrf[4][2] = 1.0f;
            arrf[4][3] = 1.0f;
        } else if (n2 == -2) {
            arrf[0][0] = 0.75f;
            arrf[0][1] = 0.0f;
            arrf[0][2] = 1.0f;
            arrf[0][3] = 1.0f;
        } else if (n2 == -1) {
            arrf[0][0] = 0.5f;
            arrf[0][1] = 0.0f;
            arrf[0][2] = 1.0f;
            arrf[0][3] = 1.0f;
        } else if (n2 == 0) {
            arrf[0][0] = 0.0f;
            arrf[0][1] = 1.0f;
            arrf[0][2] = 1.0f;
            arrf[0][3] = 1.0f;
            arrf[1][0] = 1.0f;
            arrf[1][1] = 1.0f;
            arrf[1][2] = 0.0f;
            arrf[1][3] = 1.0f;
            arrf[2][0] = 1.0f;
            arrf[2][1] = 0.0f;
            arrf[2][2] = 1.0f;
            arrf[2][3] = 1.0f;
            arrf[3][0] = 0.5f;
            arrf[3][1] = 0.0f;
            arrf[3][2] = 1.0f;
            arrf[3][3] = 1.0f;
            arrf[4][0] = 1.0f;
            arrf[4][1] = 0.0f;
            arrf[4][2] = 0.0f;
            arrf[4][3] = 1.0f;
        } else if (n2 == 1) {
            arrf[0][0] = 0.0f;
            arrf[0][1] = 1.0f;
            arrf[0][2] = 1.0f;
            arrf[0][3] = 1.0f;
            arrf[1][0] = 1.0f;
            arrf[1][1] = 1.0f;
            arrf[1][2] = 0.0f;
            arrf[1][3] = 1.0f;
            arrf[2][0] = 1.0f;
            arrf[2][1] = 0.0f;
            arrf[2][2] = 1.0f;
            arrf[2][3] = 1.0f;
            arrf[3][0] = 0.75f;
            arrf[3][1] = 0.0f;
            arrf[3][2] = 1.0f;
            arrf[3][3] = 1.0f;
            arrf[4][0] = 1.0f;
            arrf[4][1] = 0.0f;
            arrf[4][2] = 0.0f;
            arrf[4][3] = 1.0f;
        } else if (n2 == 2) {
            arrf[0][0] = 0.0f;
            arrf[0][1] = 1.0f;
            arrf[0][2] = 1.0f;
            arrf[0][3] = 1.0f;
            arrf[1][0] = 0.12f;
            arrf[1][1] = 1.0f;
            arrf[1][2] = 0.0f;
            arrf[1][3] = 1.0f;
            arrf[2][0] = 1.0f;
            arrf[2][1] = 0.745f;
            arrf[2][2] = 0.0f;
            arrf[2][3] = 1.0f;
            arrf[3][0] = 1.0f;
            arrf[3][1] = 0.0f;
            arrf[3][2] = 0.376f;
            arrf[3][3] = 1.0f;
            arrf[4][0] = 0.5f;
            arrf[4][1] = 0.0f;
            arrf[4][2] = 1.0f;
            arrf[4][3] = 1.0f;
        } else if (n2 == 3) {
            arrf[0][0] = 0.0f;
            arrf[0][1] = 1.0f;
            arrf[0][2] = 1.0f;
            arrf[0][3] = 1.0f;
            arrf[1][0] = 0.063f;
            arrf[1][1] = 1.0f;
            arrf[1][2] = 0.0f;
            arrf[1][3] = 1.0f;
            arrf[2][0] = 1.0f;
            arrf[2][1] = 0.875f;
            arrf[2][2] = 0.0f;
            arrf[2][3] = 1.0f;
            arrf[3][0] = 1.0f;
            arrf[3][1] = 0.0f;
            arrf[3][2] = 0.188f;
            arrf[3][3] = 1.0f;
            arrf[4][0] = 0.75f;
            arrf[4][1] = 0.0f;
            arrf[4][2] = 1.0f;
            arrf[4][3] = 1.0f;
        } else if (n2 == 4) {
            arrf[0][0] = 0.0f;
            arrf[0][1] = 0.702f;
            arrf[0][2] = 1.0f;
            arrf[0][3] = 1.0f;
            arrf[1][0] = 0.0f;
            arrf[1][1] = 1.0f;
            arrf[1][2] = 0.098f;
            arrf[1][3] = 1.0f;
            arrf[2][0] = 1.0f;
            arrf[2][1] = 0.898f;
            arrf[2][2] = 0.0f;
            arrf[2][3] = 1.0f;
            arrf[3][0] = 1.0f;
            arrf[3][1] = 0.0f;
            arrf[3][2] = 0.298f;
            arrf[3][3] = 1.0f;
            arrf[4][0] = 0.5f;
            arrf[4][1] = 0.0f;
            arrf[4][2] = 1.0f;
            arrf[4][3] = 1.0f;
        } else if (n2 == 5) {
            arrf[0][0] = 0.0f;
            arrf[0][1] = 0.451f;
            arrf[0][2] = 1.0f;
            arrf[0][3] = 1.0f;
            arrf[1][0] = 0.0f;
            arrf[1][1] = 1.0f;
            arrf[1][2] = 0.349f;
            arrf[1][3] = 1.0f;
            arrf[2][0] = 0.851f;
            arrf[2][1] = 1.0f;
            arrf[2][2] = 0.0f;
            arrf[2][3] = 1.0f;
            arrf[3][0] = 1.0f;
            arrf[3][1] = 0.0f;
            arrf[3][2] = 0.051f;
            arrf[3][3] = 1.0f;
            arrf[4][0] = 0.75f;
            arrf[4][1] = 0.0f;
            arrf[4][2] = 1.0f;
            arrf[4][3] = 1.0f;
        } else if (n2 == 6) {
            arrf[0][0] = 0.0f;
            arrf[0][1] = 1.0f;
            arrf[0][2] = 1.0f;
            arrf[0][3] = 1.0f;
            arrf[1][0] = 0.0f;
            arrf[1][1] = 1.0f;
            arrf[1][2] = 0.0f;
            arrf[1][3] = 1.0f;
            arrf[2][0] = 1.0f;
            arrf[2][1] = 1.0f;
            arrf[2][2] = 0.0f;
            arrf[2][3] = 1.0f;
            arrf[3][0] = 1.0f;
            arrf[3][1] = 0.0f;
            arrf[3][2] = 0.0f;
            arrf[3][3] = 1.0f;
            arrf[4][0] = 1.0f;
            arrf[4][1] = 0.0f;
            arrf[4][2] = 1.0f;
            arrf[4][3] = 1.0f;
        } else if (n2 == 7) {
            arrf[0][0] = 0.275f;
            arrf[0][1] = 0.745f;
            arrf[0][2] = 0.937f;
            arrf[0][3] = 1.0f;
            arrf[1][0] = 0.341f;
            arrf[1][1] = 0.769f;
            arrf[1][2] = 0.608f;
            arrf[1][3] = 1.0f;
            arrf[2][0] = 0.753f;
            arrf[2][1] = 0.694f;
            arrf[2][2] = 0.388f;
            arrf[2][3] = 1.0f;
            arrf[3][0] = 0.937f;
            arrf[3][1] = 0.576f;
            arrf[3][2] = 0.596f;
            arrf[3][3] = 1.0f;
            arrf[4][0] = 0.792f;
            arrf[4][1] = 0.631f;
            arrf[4][2] = 0.929f;
            arrf[4][3] = 1.0f;
        } else if (n2 == 8) {
            arrf[0][0] = 0.0f;
            arrf[0][1] = 1.0f;
            arrf[0][2] = 0.5f;
            arrf[0][3] = 1.0f;
            arrf[1][0] = 0.0f;
            arrf[1][1] = 1.0f;
            arrf[1][2] = 0.75f;
            arrf[1][3] = 1.0f;
            arrf[2][0] = 0.0f;
            arrf[2][1] = 1.0f;
            arrf[2][2] = 0.875f;
            arrf[2][3] = 1.0f;
            arrf[3][0] = 0.0f;
            arrf[3][1] = 1.0f;
            arrf[3][2] = 0.75f;
            arrf[3][3] = 1.0f;
            arrf[4][0] = 0.0f;
            arrf[4][1] = 1.0f;
            arrf[4][2] = 0.5f;
            arrf[4][3] = 1.0f;
        }
        // the last effect colour cycles through the hues for the lower themes
        if (n2 < 5) {
            float[] hsv = hsvState;
            float f3 = hueRate * f2 + hsv[0];
            hsv[0] = f3;
            if (f3 > 360.0f) {
                hsv[0] = f3 % 360.0f;
            }
            int n3 = lastHsvColor = android.graphics.Color.HSVToColor(hsv);
            arrf[4][0] = android.graphics.Color.red(n3) / 255.0f;
            arrf[4][1] = android.graphics.Color.green(lastHsvColor) / 255.0f;
            arrf[4][2] = android.graphics.Color.blue(lastHsvColor) / 255.0f;
        }
        // violetColor and ringColor are rewritten on every update, so changes made elsewhere last
        // only until the next update. ringColor's alpha is not reset.
        float[] violet = violetColor;
        violet[0] = 0.5f;
        violet[1] = 0.0f;
        violet[2] = 1.0f;
        violet[3] = 1.0f;
        // This block runs on the BattleHand screen, or when frameCounter is 1, and only while
        // freezeTimer <= 0. At 25 degrees per second, one cycle takes 14.4 s.
        if ((App.instance.screen instanceof BattleHand || BattleScreen.frameCounter == 1) && BattleScreen.freezeTimer <= 0.0f) {
            float[] hue = hueState;
            float f3 = hueSpeed * f2 + hue[0];
            hue[0] = f3;
            if (f3 > 360.0f) {
                hue[0] = f3 % 360.0f;
            }
            lastColor = android.graphics.Color.HSVToColor(hue);
            internalColor[0] = android.graphics.Color.red(lastColor) / 255.0f;
            internalColor[1] = android.graphics.Color.green(lastColor) / 255.0f;
            float f5 = internalColor[2] = android.graphics.Color.blue(lastColor) / 255.0f;
            hueColorA[0] = internalColor[0];
            hueColorA[1] = internalColor[1];
            hueColorA[2] = f5;
            // two more colours at 120 and 240 degrees further, then the hue is restored
            float f7 = hue[0];
            float f8 = f7 + 120.0f;
            hue[0] = f8;
            if (f8 > 360.0f) {
                hue[0] = f8 % 360.0f;
            }
            lastColor = android.graphics.Color.HSVToColor(hue);
            hueColorB[0] = android.graphics.Color.red(lastColor) / 255.0f;
            hueColorB[1] = android.graphics.Color.green(lastColor) / 255.0f;
            hueColorB[2] = android.graphics.Color.blue(lastColor) / 255.0f;
            float f10 = hue[0] + 120.0f;
            hue[0] = f10;
            if (f10 > 360.0f) {
                hue[0] = f10 % 360.0f;
            }
            lastColor = android.graphics.Color.HSVToColor(hue);
            hueColorC[0] = android.graphics.Color.red(lastColor) / 255.0f;
            hueColorC[1] = android.graphics.Color.green(lastColor) / 255.0f;
            hueColorC[2] = android.graphics.Color.blue(lastColor) / 255.0f;
            // Without restoring the base hue, it would jump 240 degrees further every frame.
            hue[0] = f7;
        }
        float[] ring = ringColor;
        ring[0] = 0.375f;
        ring[1] = 0.0f;
        ring[2] = 0.75f;
        float f3 = this.timer;
        // once a second: track the frame rate after it has first reached 60
        if (f3 > 1.0f) {
            this.timer = 0.0f;
            if (this.flashing) {
                int n4 = CoreHelper.graphics.framesPerSecond;
                if (this.lastLevel != n4) {
                    this.lastLevel = n4;
                }
            } else {
                this.flashing = CoreHelper.graphics.framesPerSecond >= 60;
            }
        } else {
            this.timer = f3 + f2;
        }
        BattleScreen.shakeOffsetX += f2;
        BattleScreen.frameRate += f2;
    }

    /**
     * Measures with fontSmall in the shared glyphLayout. With w as the layout's b after setText,
     * the result is (w + f3 + f4) / 2 + f2 - f4 / 2. For example, w = 100, f3 = 20, f4 = 40 and f2
     * = 400 give 80 + 400 - 20 = 460.
     */
    public final float measureCenteredX(float f2, String string2, float f3, float f4) {
        GlyphLayout layout = glyphLayout;
        layout.setText(this.resources.fontSmall, string2);
        return (layout.b + f3 + f4) / 2.0f + f2 - f4 / 2.0f;
    }

    /**
     * The same inputs as in measureCenteredX give 50 + 400 - 80 = 370.
     */
    public final float measureLeftX(float f2, String string2, float f3, float f4) {
        GlyphLayout layout = glyphLayout;
        layout.setText(this.resources.fontSmall, string2);
        float f5 = layout.b;
        return f5 / 2.0f + (f2 - (f3 + f5 + f4) / 2.0f);
    }

    /**
     * Draws the same text with fontSmall, then fontLarge, each centred on its own measurement, so
     * the large one lies on top. f3 is the vertical centre, scaled by each font's scaleY.
     */
    public final void drawStackedText(CharSequence charSequence, float f2, float f3) {
        GlyphLayout glyphLayout2 = glyphLayout;
        AssetLoader assetLoader = this.resources;
        glyphLayout2.setText(assetLoader.fontSmall, charSequence);
        BitmapFont bitmapFont = assetLoader.fontSmall;
        bitmapFont.draw(batch, charSequence, f2 - glyphLayout2.b / 2.0f, 1422.0f - (f3 - bitmapFont.getScaleY() * glyphLayout2.c / 2.0f));
        glyphLayout2.setText(assetLoader.fontLarge, charSequence);
        bitmapFont = assetLoader.fontLarge;
        bitmapFont.draw(batch, charSequence, f2 - glyphLayout2.b / 2.0f, 1422.0f - (f3 - bitmapFont.getScaleY() * glyphLayout2.c / 2.0f));
    }

    /**
     * Draws the text with fontSmall, then fontLarge, both with the left edge fixed at x = 165 and
     * the vertical centre at f2.
     */
    public final void drawFixedText(String string2, float f2) {
        GlyphLayout glyphLayout2 = glyphLayout;
        AssetLoader assetLoader = this.resources;
        glyphLayout2.setText(assetLoader.fontSmall, string2);
        BitmapFont bitmapFont = assetLoader.fontSmall;
        bitmapFont.draw(batch, string2, 165.0f, 1422.0f - (f2 - bitmapFont.getScaleY() * glyphLayout2.c / 2.0f));
        glyphLayout2.setText(assetLoader.fontLarge, string2);
        bitmapFont = assetLoader.fontLarge;
        bitmapFont.draw(batch, string2, 165.0f, 1422.0f - (f2 - bitmapFont.getScaleY() * glyphLayout2.c / 2.0f));
    }
}
