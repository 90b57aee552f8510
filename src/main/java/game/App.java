package game;

import android.content.SharedPreferences;

import app.core.CoreHelper;
import app.core.Encoder;

import assets.TaskManager;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.google.android.gms.internal.ads.Bh;

import base.AppBase;
import base.Shaders;

import boss.BattleScene;

import evvavex.spacebosses.AndroidLauncher;

import gfx.Mesh;

import scene.SceneBatch;

import shader.ShaderProgram;

import java.util.ArrayList;

public final class App extends AppBase {
public static Bh adHelper;
public static App instance;
/**
 * Static and final, so one map is shared process-wide and never replaced.
 */
public static final ValueMap cache = new ValueMap();
public AssetLoader config;
public AdManager state;
public static boolean termsAccepted;
public static long lastTime;

    /**
     * Runs once on the game thread when the surface first exists. The preferences come first:
     * the screens' classes read them while they load. Then the saved high scores, terms and play
     * time, the asset loader, the drawing objects the screens share, and the loading screen.
     */
    @Override
    public final void create() {
        instance = this;
        adHelper = AndroidLauncher.instance.getPreferences("preferences");
        // One row of five best scores, one per difficulty, for each constellation, saved as a
        // JSON array under "<name>HighScore" when a battle beats it; none saved reads as zeros.
        Encoder encoder = new Encoder();
        String[] names = BattleScene.constellationNames;
        for (int i = 0; i < names.length; ++i) {
            String saved = adHelper.getString(names[i].concat("HighScore"));
            cache.put(names[i], saved.isEmpty() ? new int[5] : (int[]) encoder.decode(int[].class, saved));
        }
        termsAccepted = ((SharedPreferences) adHelper.preferences).getBoolean("AcceptedTerms", false);
        lastTime = ((SharedPreferences) adHelper.preferences).getLong("TimePlayed", 0L);
        AssetLoader loader = new AssetLoader();
        loader.assets = new TaskManager(CoreHelper.files.assets);
        loader.loadedNames = new ArrayList();
        loader.host = this.state;
        this.config = loader;
        // The terms were accepted in an earlier session, so the ads start now.
        if (termsAccepted) {
            this.state.initialize();
        }

        GameRenderer.shaderSimple = new ShaderProgram(Shaders.VERTEX, Shaders.SIMPLE);
        GameRenderer.shaderHueShift = new ShaderProgram(Shaders.VERTEX, Shaders.HUE_SHIFT);
        GameRenderer.shaderTint = new ShaderProgram(Shaders.VERTEX, Shaders.TINT);
        GameRenderer.shaderFill = new ShaderProgram(Shaders.VERTEX, Shaders.FILL);
        GameRenderer.shaderRing = new ShaderProgram(Shaders.VERTEX, Shaders.RING);
        GameRenderer.shaderSoftRing = new ShaderProgram(Shaders.VERTEX, Shaders.SOFT_RING);
        GameRenderer.defaultBatch = new SpriteBatch();
        GameRenderer.spareBatch = new SpriteBatch();
        GameRenderer.uiBatch = new SpriteBatch(1000, GameRenderer.shaderSimple);
        GameRenderer.overlayBatch = new SpriteBatch(1000, GameRenderer.shaderHueShift);
        GameRenderer.glowBatch = new SpriteBatch(1000, GameRenderer.shaderTint);
        GameRenderer.worldBatch = new SpriteBatch(1000, GameRenderer.shaderFill);
        GameRenderer.effectBatch = new SpriteBatch(1000, GameRenderer.shaderRing);
        GameRenderer.hudBatch = new SpriteBatch(1000, GameRenderer.shaderSoftRing);
        GameRenderer.modelBatch = new SceneBatch();
        // The glow the loading screen spins: the whole shader texture, the only image at hand
        // before the loader has loaded anything.
        GameRenderer.whiteRegion = new TextureRegion(GameRenderer.shaderTexture);
        // one white pixel: the middle of the glow image
        GameRenderer.pixelRegion = new TextureRegion(GameRenderer.shaderTexture, 128, 128, 1, 1);
        // The square the ring shaders draw on: the shader texture's size, centred on the origin,
        // as x, y, u, v per corner.
        float half = GameRenderer.shaderTexture.data.getWidth() / 2;
        GameRenderer.shaderMesh = new Mesh(new float[]{-half, -half, 0.0f, 1.0f, half, -half, 1.0f, 1.0f, half, half, 1.0f, 0.0f, -half, half, 0.0f, 0.0f}, 4, new short[]{0, 1, 2, 2, 3, 0});

        setScreen(new BossLoadScreen(loader));
    }
}
