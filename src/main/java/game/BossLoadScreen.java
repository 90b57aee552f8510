/*
 * Loading screen that queues every asset for the next screen when it is constructed, then polls
 * the queue each frame until it reports completion. The one-argument constructor queues the assets
 * for BattleHand. The other writes the ship atlas and exhaust settings into BattleScreen statics,
 * then queues the battle assets, one boss's assets chosen by type, and the music. Once loading
 * finishes, update hands the same AssetLoader to the new screen. While it waits, it draws a
 * rotating white region and may post an interstitial ad request.
 */
package game;

import android.opengl.GLES20;

import app.core.CoreHelper;
import assets.TaskManager;
import audio.MusicTrack;
import audio.Sound;
import boss.AquilaBoss;
import boss.BarkLevel;
import boss.BattleScene2;
import boss.BattleState;
import boss.BossLevel;
import boss.BossScreen;
import boss.CetusBoss;
import boss.HorologiumBoss;
import evvavex.spacebosses.AndroidLauncher;
import com.badlogic.gdx.graphics.Texture;
import loaders.TextureParams;
import scene.EffectModel;

public final class BossLoadScreen extends GameRenderer {
   /**
    * Set only by the tutorial constructor: true when the screen being replaced is a BattleScreen.
    */
   public boolean resumed = false;
   public boolean firstFrame = true;
   /**
    * Rotation passed to the white region each frame; it grows by 540 per second of clamped frame
    * time and is never wrapped.
    */
   public float scrollOffset;
   public AnglePresets config;
   /**
    * True for the BattleHand path and false for the boss-battle path; update uses it to choose
    * which screen comes next.
    */
   public final boolean tutorialMode;
   public byte bossType;

   public BossLoadScreen(AssetLoader loader) {
      super(loader);
      this.tutorialMode = true;
      // The three parameter objects each have one mode, and only modes 1 and 3 are mipmapped. One
      // object can serve several loads.
      String[] bossNames = BattleHand.bossNumbers;
      TextureParams mode1Params = new TextureParams();
      mode1Params.mode = 1;
      mode1Params.mipmap = true;
      TextureParams mode3Params = new TextureParams();
      mode3Params.mode = 3;
      mode3Params.mipmap = true;
      TextureParams mode6Params = new TextureParams();
      mode6Params.mode = 6;
      // Assets passed false here (the star background, the shots atlas and the coin sound) are not
      // recorded, so AssetLoader.unloadAll leaves them loaded.
      loader.loadTexture(BattleHand.silhouetteAtlasFile, mode1Params, true);
      loader.loadTexture(BattleHand.starBackgroundFile, mode3Params, false);
      loader.loadTexture(BattleHand.shotsAtlasFile, mode1Params, false);
      loader.loadAsset(BattleHand.thumbnailsAtlasFile, Texture.class, true);
      loader.loadTexture(BattleHand.cabinAtlasFile, mode3Params, true);
      loader.loadTexture(BattleHand.formsThumbnailAtlasFile, mode6Params, true);
      loader.loadAsset(BattleHand.celestialMapFile, EffectModel.class, true);
      loader.loadAsset(BattleHand.skillSfxFile, Sound.class, true);
      loader.loadAsset(BattleHand.slotSfxFile, Sound.class, true);
      loader.loadAsset(BattleHand.startSfxFile, Sound.class, true);
      loader.loadAsset(BattleHand.arrowSfxFile, Sound.class, true);
      loader.loadAsset(BattleHand.skillArrowSfxFile, Sound.class, true);
      loader.loadAsset(BattleHand.coinSfxFile, Sound.class, false);
      loader.loadAsset(BattleHand.menuSongFile, MusicTrack.class, true);
      // Must be read while App still holds the previous screen, before this screen is set.
      this.resumed = App.instance.screen instanceof BattleScreen;
   }

   /**
    * Queues the assets for a boss battle. type picks the boss; values outside 0 to 7 queue only
    * the shared battle assets.
    */
   public BossLoadScreen(AssetLoader loader, byte type, AnglePresets config) {
      super(loader);
      this.tutorialMode = false;
      this.bossType = type;
      this.config = config;
      TextureParams mode1Params = new TextureParams();
      mode1Params.mode = 1;
      mode1Params.mipmap = true;
      // These statics are reset first because cases 3 and 5 below set only the atlas and would
      // otherwise keep the previous exhaustOffset and density flag.
      BattleScreen.isHighDensity = false;
      BattleScreen.exhaustOffset = 0.0F;
      TextureParams mode3Params = new TextureParams();
      mode3Params.mipmap = true;
      mode3Params.mode = 3;
      TextureParams mipmapParams = new TextureParams();
      mipmapParams.mipmap = true;
      // Any chosenShip outside 1 to 8, including 0 and negatives, takes the default atlas with
      // exhaustOffset 5.
      switch(BattleHand.chosenShip) {
      default:
         BattleScreen.atlasFile = "NaveRotation5.png";
         BattleScreen.exhaustOffset = 5.0F;
         break;
      case 1:
         BattleScreen.atlasFile = "NaveHand.png";
         BattleScreen.isHighDensity = true;
         BattleScreen.exhaustOffset = 10.0F;
         break;
      case 2:
         BattleScreen.atlasFile = "NaveFlower.png";
         BattleScreen.exhaustOffset = 10.0F;
         break;
      case 3:
         BattleScreen.atlasFile = "NaveFeathers.png";
         break;
      case 4:
         BattleScreen.atlasFile = "NaveHourglass.png";
         BattleScreen.exhaustOffset = 15.0F;
         break;
      case 5:
         BattleScreen.atlasFile = "NaveOrbs.png";
         break;
      case 6:
         BattleScreen.atlasFile = "NaveVirus.png";
         BattleScreen.exhaustOffset = 5.0F;
         break;
      case 7:
         BattleScreen.atlasFile = "NaveButterfly.png";
         BattleScreen.exhaustOffset = 5.0F;
         break;
      case 8:
         BattleScreen.atlasFile = "NaveArrow.png";
         BattleScreen.exhaustOffset = 10.0F;
      }

      // These shared atlases must be queued after the switch, because BattleScreen.atlasFile is
      // only known once the ship has been chosen.
      loader.loadTexture(BattleScreen.bulletAtlasFile, mode1Params, false);
      loader.loadTexture(BattleScreen.backgroundAtlasFile, mode3Params, false);
      loader.loadTexture(BattleScreen.atlasFile, mode3Params, true);
      loader.loadTexture(BattleScreen.iconsAtlasFile, mipmapParams, false);
      loader.loadAsset(BattleScreen.drumLongSound, Sound.class, true);
      loader.loadAsset(BattleScreen.drumMediumSound, Sound.class, true);
      loader.loadAsset(BattleScreen.drumShortSound, Sound.class, true);
      loader.loadAsset(BattleScreen.pauseButtonSound, Sound.class, true);
      loader.loadAsset(BattleScreen.resumeButtonSound, Sound.class, true);
      loader.loadAsset(BattleScreen.appearanceExplosionSound, Sound.class, true);
      loader.loadAsset(BattleScreen.bossAppearanceSound, Sound.class, true);
      // Exactly one case runs. Some sounds, such as CanisMinorShot.ogg, appear in several cases,
      // but each construction queues them only once.
      switch(type) {
      case 0:
         int cepheusState = BattleScene2.INITIAL_STATE;
         // A fresh parameter object for this case, mipmapped with the default mode.
         TextureParams cepheusParams = new TextureParams();
         cepheusParams.mipmap = true;
         loader.loadTexture("CepAtlas.png", cepheusParams, true);
         loader.loadAsset("CepheusHandsWave.ogg", Sound.class, true);
         loader.loadAsset("CepheusWink.ogg", Sound.class, true);
         break;
      case 1:
         int canisMajorIndex = BarkLevel.initialIndex;
         loader.loadAsset("CMa5.png", Texture.class, true);
         loader.loadAsset("CMaEyes2.png", Texture.class, true);
         loader.loadAsset("Bark2.ogg", Sound.class, true);
         break;
      case 2:
         int aquilaPhase = AquilaBoss.INITIAL_PHASE;
         TextureParams lightningParams = new TextureParams();
         lightningParams.mode = 1;
         lightningParams.mipmap = true;
         loader.loadAsset("AquilaBody6.png", Texture.class, true);
         loader.loadAsset("AquilaStormAttack3.png", Texture.class, true);
         loader.loadTexture("LightningSphere2.png", lightningParams, true);
         loader.loadAsset("Aquila9.g3db", EffectModel.class, true);
         loader.loadAsset("LightningFoot.png", Texture.class, true);
         loader.loadTexture("LightningSphereOff.png", lightningParams, true);
         loader.loadAsset("CanisMinorShot.ogg", Sound.class, true);
         loader.loadAsset("CanisMinorShotNormal.ogg", Sound.class, true);
         loader.loadAsset("Lightning0.ogg", Sound.class, true);
         loader.loadAsset("AquilaCry.ogg", Sound.class, true);
         break;
      case 3:
         int cetusIndex = CetusBoss.INITIAL_INDEX;
         loader.loadAsset("Cetus2.g3db", EffectModel.class, true);
         loader.loadAsset("BubbleField2.ogg", Sound.class, true);
         loader.loadAsset("Wave.ogg", Sound.class, true);
         loader.loadAsset("CanisMinorShot.ogg", Sound.class, true);
         break;
      case 4:
         int australisState = BossScreen.initialState;
         TextureParams atlasParams = new TextureParams();
         atlasParams.mode = 3;
         atlasParams.mipmap = true;
         loader.loadTexture("CAAtlas.png", atlasParams, true);
         loader.loadAsset("CAustralis.g3db", EffectModel.class, true);
         loader.loadAsset("ClapSFX3.ogg", Sound.class, true);
         break;
      case 5:
         int pavoPhase = BossLevel.MAX_PHASE_ZERO;
         loader.loadAsset("PTorso.png", Texture.class, true);
         loader.loadAsset("PPrincipalEye.png", Texture.class, true);
         loader.loadAsset("PTailDer.png", Texture.class, true);
         loader.loadAsset("PFeathers.g3db", EffectModel.class, true);
         loader.loadAsset("PavoStartSFX.ogg", Sound.class, true);
         loader.loadAsset("PavoGiantLaserSFX2.ogg", Sound.class, true);
         loader.loadAsset("Wave.ogg", Sound.class, true);
         loader.loadAsset("PTailIzqStatic.png", Texture.class, true);
         break;
      case 6:
         int horologiumPhase = HorologiumBoss.DEFAULT_PHASE;
         TextureParams horologiumParams = new TextureParams();
         horologiumParams.mode = 3;
         horologiumParams.mipmap = true;
         TextureParams horologiumMipmapParams = new TextureParams();
         horologiumMipmapParams.mipmap = true;
         loader.loadTexture("HorologiumHead5.png", horologiumMipmapParams, true);
         loader.loadTexture("HorologiumBeak.png", horologiumParams, true);
         loader.loadTexture("HorologiumBody4.png", horologiumParams, true);
         loader.loadTexture("HorologiumWings.png", horologiumMipmapParams, true);
         loader.loadTexture("HorologiumTail5.png", horologiumParams, true);
         loader.loadTexture("HorologiumWeight2.png", horologiumParams, true);
         loader.loadTexture("HorologiumWeightHemispheres.png", horologiumParams, true);
         loader.loadAsset("HorologiumSFX4.ogg", Sound.class, true);
         loader.loadAsset("HorologiumTimeSave.ogg", Sound.class, true);
         loader.loadAsset("HorologiumTimePast.ogg", Sound.class, true);
         loader.loadAsset("HorologiumWarp3.ogg", Sound.class, true);
         break;
      case 7:
         int canisMinorState = BattleState.ZERO_STATE;
         // Mode 1 without mipmaps, unlike the other mode-1 parameter sets in this file.
         TextureParams orbParams = new TextureParams();
         orbParams.mode = 1;
         loader.loadAsset("CanisMinorStatic.png", Texture.class, true);
         loader.loadTexture("OrbShattered.png", orbParams, true);
         loader.loadAsset("CanisMinorDynamic.png", Texture.class, true);
         loader.loadAsset("CanisMinorShot.ogg", Sound.class, true);
         loader.loadAsset("CanisMinorForming3.ogg", Sound.class, true);
         loader.loadAsset("CanisMinorShotNormal.ogg", Sound.class, true);
         loader.loadAsset("CanisMinorShuffle.ogg", Sound.class, true);
         loader.loadAsset("CorrectSFX.ogg", Sound.class, true);
         loader.loadAsset("WrongSFX.ogg", Sound.class, true);
      }

      // Queued for every boss type, after that boss's own assets.
      loader.loadAsset(BattleScreen.skillUpgradeSound, Sound.class, true);
      loader.loadAsset(BattleScreen.explosionSound, Sound.class, true);
      loader.loadAsset(BattleScreen.explosionReverseSound, Sound.class, true);
      loader.loadAsset(BattleScreen.skillReadySound, Sound.class, true);
      loader.loadAsset(BattleScreen.laserSound, Sound.class, true);
      loader.loadAsset(BattleScreen.timeStopSound, Sound.class, true);
      loader.loadAsset(BattleScreen.doubleShotSound, Sound.class, true);
      loader.loadAsset(BattleScreen.envelopingShotSound, Sound.class, true);
      loader.loadAsset(BattleScreen.fireworkSound, Sound.class, true);
      loader.loadAsset(BattleScreen.fireworkExplosionSound, Sound.class, true);
      loader.loadAsset(BattleScreen.lightningSound, Sound.class, true);
      loader.loadAsset(BattleScreen.bossExplosionSound, Sound.class, true);
      loader.loadAsset(BattleScreen.bossExplosionReverseSound, Sound.class, true);
      loader.loadAsset(BattleScreen.victorySound, Sound.class, true);
      loader.loadAsset(BattleScreen.impactSound, Sound.class, true);
      loader.loadAsset(BattleScreen.bubbleFieldSound, Sound.class, true);
      loader.loadAsset(BattleScreen.coinSound, Sound.class, false);
      // The static music names are assigned right before they are queued, so the names that are
      // loaded match the statics.
      BattleScreen.silenceMusicFile = "Silence.ogg";
      BattleScreen.introMusicFile = "Cop-Show-2085_Looping_INTRO2.ogg";
      loader.loadAsset(BattleScreen.silenceMusicFile, MusicTrack.class, true);
      loader.loadAsset(BattleScreen.introMusicFile, MusicTrack.class, true);
   }

   @Override
   public final void dispose() {
   }

   @Override
   public final boolean isRunning() {
      return true;
   }

   @Override
   public final void update(float delta) {
      if(this.firstFrame) {
         AndroidLauncher launcher = AndroidLauncher.instance;
      }

      // This update call's result decides the switch. When it reports completion, the next screen
      // gets the same AssetLoader, along with bossType and config on the battle path.
      TaskManager assets = this.resources.assets;
      if(assets.update()) {
         if(this.tutorialMode) {
            App.instance.setScreen(new BattleHand(this.resources));
         } else {
            App session = App.instance;
            AssetLoader loader = this.resources;
            byte type = this.bossType;
            AnglePresets starField = this.config;
            BattleScreen screen = new BattleScreen(loader, type, starField);
            session.setScreen(screen);
         }
      }

      // Three more update calls per frame, made whether or not the switch above happened; their
      // results are ignored.
      this.resources.assets.update();
      this.resources.assets.update();
      this.resources.assets.update();
      float frameDelta = delta;
      // Caps the delta at 0.0333, so a 0.1-second stall advances scrollOffset by about 18 instead
      // of 54.
      if(delta > 0.0333) {
         frameDelta = 0.0333F;
      }

      // The ad check runs only on the tutorial path, when the previous screen was a battle and
      // BattleScreen.shakeOffsetX is above 60.
      if(this.resumed && this.tutorialMode && BattleScreen.shakeOffsetX > 60.0F) {
         TaskManager manager = this.resources.assets;
         float progress;
         // The counters are read under the manager's lock, the same lock loadAsset takes.
         synchronized(manager) {
            // With nothing queued, progress counts as complete (1), which avoids dividing by zero.
            if(manager.totalCount == 0) {
               progress = 1.0F;
            } else {
               float loaded = manager.loadedCount;
               int peakTasks = manager.peakTaskCount;
               // Pending tasks count as a fraction of one asset. For example, with totalCount 4,
               // loadedCount 1, peakTaskCount 2 and 1 task left, progress is (1 + 1/2) / 4 =
               // 0.375, capped at 1.
               progress = Math.min(1.0F, (peakTasks > 0 ? loaded + (float)(peakTasks - manager.tasks.size()) / manager.peakTaskCount : loaded) / manager.totalCount);
            }
         }

         // interstitialLoaded is cleared before posting, so each raised flag sends one request;
         // runOnUiThread hands it from this GL thread to the Android UI thread.
         if(progress > 0.15) {
            AdManager host = this.resources.host;
            if(host.interstitialLoaded) {
               host.interstitialLoaded = false;
               AdLoadTask task = new AdLoadTask(host, 2);
               host.activity.runOnUiThread(task);
            }
         }
      }

      GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
      // 32768 adds the coverage buffer bit when coverage sampling is enabled
      int coverageBit = CoreHelper.graphics.bufferFormat.coverageSampling?32768:0;
      // The clear mask is combined with the coverage bit computed above.
      GLES20.glClear(16640 | coverageBit);
      camera.update();
      // The projection is set from the camera just updated, before the batch begins, so the white
      // region uses this frame's camera.
      defaultBatch.setProjection(camera.combined);
      useBatch(defaultBatch);
      batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
      drawRegionRotatedCentered(whiteRegion, 700.0F, 1322.0F, this.scrollOffset);
      this.scrollOffset += 540.0F * frameDelta;
      batch.end();
      if(this.firstFrame) {
         AndroidLauncher launcher = AndroidLauncher.instance;
      }

      // Cleared only after the first full frame has been drawn. The parent update receives the
      // clamped delta.
      this.firstFrame = false;
      super.update(frameDelta);
   }
}
