/*
 * Runs a boss fight in which orbs are scattered over an 800 by 1422 field. The boss flies to one
 * orb, charges a random share of the orbs and fires lightning beams. After a set number of charges
 * it switches to storm mode, hopping from orb to orb and consuming each one with shot rings until
 * one orb is left, which it bursts before a new spawn round begins. update drives a phase state
 * machine held in attackPhase and stateTimer, and also moves the spinning shots and burst flashes.
 * renderWorld and renderOverlay draw from that state; along the way they write startPosition.y,
 * briefly shift orbit.position.y and the camera, and advance the sprite and model animations.
 * isFinished tests the player against every hazard list, and handleCollision lets shots damage the
 * boss, and also the charge orb while the fold animation plays.
 */
package boss;

import game.GameRenderer;
import game.BattleScreen;
import game.Geometry;
import game.PoolPoint;
import game.SpriteAnimation;
import game.AnglePresets;
import game.EnumMappings;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.google.android.gms.internal.ads.Kb;

import anim.AnimationSpec;
import anim.AnimationState;
import anim.ModelController;
import attributes.ColorAttribute;
import attributes.FloatAttribute;
import attributes.LightsAttribute;
import audio.Sound;
import core.ObjectArray;
import graphics.ArrayIterator;
import com.badlogic.gdx.graphics.Texture;
import light.DirectionalLight;
import particles.DrawObject;
import particles.Dust;
import particles.Trail;
import physics.Actor;
import physics.Body;
import scene.AttributeSet;
import scene.EffectModel;
import scene.ModelMaterial;
import scene.Environment;
import geom.Pointer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public final class AquilaBoss extends BattleScene {
   public static final int INITIAL_PHASE;
   /**
    * Minimum distance a candidate spawn point must keep from every orb. A value of zero means a
    * fresh random value from 160 to 399 is drawn on the next attempt. It is zeroed after each
    * successful placement, so every new orb gets its own spacing.
    */
   public float spawnSpacing;
   /**
    * Orb the boss is perched on and charging. It is set when the boss arrives in the moving phase,
    * and it is read by the charging, storm and rendering code.
    */
   public Dust chargeOrb;
   /**
    * Orb the boss is flying toward during the moving phase; on arrival it is handed to chargeOrb
    * and set to null.
    */
   public Dust strikeTarget;
   /**
    * Set once chargeCount reaches maxCharges. While it is true, the model is replaced by the storm
    * sprite, no beams are fired, and each charge consumes the orb the boss sits on. It is cleared
    * when the last orb is burst.
    */
   public boolean stormMode;
   /**
    * Number of completed lightning phases since the last reset; it is compared with maxCharges to
    * enter storm mode and zeroed after the final burst.
    */
   public int chargeCount;
   /**
    * Distance from the consumed orb to the last remaining orb, recorded when storm mode leaves one
    * orb. renderOverlay uses it as the range over which that orb's glow brightens and shrinks as
    * the boss approaches.
    */
   public float finalOrbScale;
   public AquilaPhase attackPhase;
   /**
    * Live orbs. Each orb's body is also in the inherited bullets list, so a consumed orb has to be
    * removed from both lists.
    */
   public final ArrayList<Dust> orbs;
   /**
    * Scratch list used only while choosing which orbs to charge; it is empty outside that step.
    */
   public final ArrayList<Dust> reserveOrbs;
   /**
    * Nearest-orb picks from the latest lightning release; the list is cleared when the lightning
    * phase ends.
    */
   public final ArrayList<Dust> targetedOrbs;
   /**
    * Scratch list of orbs away from the screen edges, rebuilt each time a first strike target is
    * chosen.
    */
   public final ArrayList<Dust> candidates;
   /**
    * Holds each row from 0 to 1421 once, so shuffling it gives every spawn attempt a distinct y.
    */
   public final ArrayList<Integer> positionIndices;
   /**
    * Shots fired from orbs. A speed of zero marks a shot still growing in place; otherwise speed
    * is its velocity along direction.
    */
   public final ArrayList<Dust> spinningOrbs;
   /**
    * Countdown for the current phase. Some phases detect their first frame by comparing it exactly
    * with the value they were entered with, so it must be assigned exactly those values and only
    * decremented after the check.
    */
   public float stateTimer;
   public final ArrayList<Trail> beams;
   /**
    * Speed of storm shots (tripled for the nine-shot final burst) and also the speed above which
    * renderOverlay draws a spinning orb as an oriented shot instead of a dot.
    */
   public float orbitRadius;
   /**
    * Number of lightning phases before storm mode: 6 at difficulty 5 and up, 4 at difficulty 4, 2
    * at difficulty 1, and 3 otherwise.
    */
   public final int maxCharges;
   /**
    * Flying speed copied into the inherited scale field for normal moves; chargeSpeed replaces it
    * for storm hops.
    */
   public final float normalSpeed;
   public final float chargeSpeed;
   public final ColorAttribute baseColor;
   public final ColorAttribute accentColor;
   /**
    * darkColor and flashColor are rewritten every frame of the storm start to blend the first
    * model material between baseColor or accentColor and the background colour.
    */
   public final ColorAttribute flashColor;
   public final ColorAttribute darkColor;
   /**
    * Tint for the model's second material, overwritten each frame with GameRenderer.internalColor.
    */
   public final ColorAttribute blackColor;
   /**
    * Short flashes whose remaining field is their time left in seconds; that field also drives
    * their fade.
    */
   public final ArrayList<DrawObject> burstEffects;
   /**
    * darkRgba and whiteRgba are the end colours passed to every beam trail.
    */
   public final float[] darkRgba;
   public final float[] whiteRgba;
   /**
    * Second end of the boss's hit segment, 182 above orbit.position in y. It is refreshed at the
    * end of each update and read by isFinished.
    */
   public final PoolPoint lastPosition;
   public final Texture bodyTexture;
   public final SpriteAnimation sphereAnim;
   public final SpriteAnimation footAnim;
   public final SpriteAnimation stormAttackAnim;
   public final AnimationSpec flapState;
   public final AnimationSpec foldState;
   public final Texture sphereOffTexture;
   public final Sound shotSound;
   public final Sound shotNormalSound;
   public final Sound boltSound;
   public final Sound crySound;
   public final EffectModel model;
   public final Kb modelInstance;
   public final ModelController animController;
   /**
    * Lighting for the model: a single white directional light along negative z, plus 0.9 grey
    * ambient.
    */
   public final Environment effectGroup;

   /**
    * Builds the boss at 350 in y with a hit circle of radius 50, starting in the spawn phase with
    * a two-second timer. Values scaled by difficulty come from Geometry.clampedLerp over
    * difficulty 1 to 5. At difficulty 3, for example, the normal speed is 225 and the charge speed
    * is 750.
    */
   public AquilaBoss(byte id, AnglePresets starField, BattleScreen screen) {
      super(id, starField, screen);
      this.attackPhase = AquilaPhase.CREATING;
      this.orbs = new ArrayList<>();
      this.reserveOrbs = new ArrayList<>();
      this.targetedOrbs = new ArrayList<>();
      this.candidates = new ArrayList<>();
      this.positionIndices = new ArrayList<>();
      this.spinningOrbs = new ArrayList<>();
      this.stateTimer = 2.0F;
      this.beams = new ArrayList<>();
      this.orbitRadius = 400.0F;
      byte difficulty = GameRenderer.difficulty;
      this.maxCharges = difficulty >= 5 ? 6 : (difficulty < 4 ? (difficulty == 1 ? 2 : 3) : 4);
      this.normalSpeed = Geometry.clampedLerp(1.0F, 5.0F, 150.0F, 300.0F, difficulty);
      this.chargeSpeed = Geometry.clampedLerp(1.0F, 5.0F, 500.0F, 1000.0F, GameRenderer.difficulty);
      this.baseColor = new ColorAttribute(ColorAttribute.TINT, 0.4375F, 0.4375F, 0.4375F, 1.0F);
      this.accentColor = new ColorAttribute(ColorAttribute.HIGHLIGHT, 0.5F, 0.5F, 0.5F, 1.0F);
      this.flashColor = new ColorAttribute(ColorAttribute.HIGHLIGHT, 0.5F, 0.5F, 0.5F, 1.0F);
      this.darkColor = new ColorAttribute(ColorAttribute.TINT, 0.4375F, 0.4375F, 0.4375F, 1.0F);
      this.blackColor = new ColorAttribute(ColorAttribute.TINT, 0.0F, 0.0F, 0.0F, 1.0F);
      this.burstEffects = new ArrayList<>();
      this.darkRgba = new float[]{0.0F, 0.0F, 0.0F, 1.0F};
      this.whiteRgba = new float[]{1.0F, 1.0F, 1.0F, 1.0F};
      this.lastPosition = new PoolPoint();
      Actor orbit = this.orbit;
      orbit.radius = 50.0F;
      // The inherited scale field holds the boss's current flying speed; the moving case of update
      // multiplies aimDirection by it.
      this.scale = this.normalSpeed;
      orbit.position.y = 350.0F;
      // At difficulty 3 this gives 9036.5 hit points, halfway between 4033 and 14040.
      this.health = this.maxHealth = Geometry.clampedLerp(1.0F, 5.0F, 4033.0F, 14040.0F, GameRenderer.difficulty);
      // This replaces the 400 default set above: 200 at difficulty 1, up to 400 at difficulty 5.
      this.orbitRadius = Geometry.clampedLerp(1.0F, 5.0F, 200.0F, 400.0F, GameRenderer.difficulty);

      // One entry per row; the count matches the 1422 field height that update's bounds check and
      // renderOverlay's y flip also use.
      for (int index = 0; index < 1422; ++index) {
         this.positionIndices.add(index);
      }

      this.bodyTexture = screen.getTexture("AquilaBody6.png");
      Texture texture = screen.getTexture("LightningSphere2.png");
      this.sphereAnim = new SpriteAnimation(texture, 5, 5, 1.0F, 3);
      texture = screen.getTexture("LightningFoot.png");
      this.footAnim = new SpriteAnimation(texture, 5, 5, 1.0F, 3);
      texture = screen.getTexture("AquilaStormAttack3.png");
      this.stormAttackAnim = new SpriteAnimation(texture, 1, 5, 0.3F, 3);
      this.flapState = new AnimationSpec("Flapping", 0.15F, 0.3F, -1);
      this.foldState = new AnimationSpec("Folding", 0.5F, 0.5F, 1);
      this.sphereOffTexture = screen.getTexture("LightningSphereOff.png");
      this.stormAttackAnim.region.texture.setFilter(2, 2);
      this.sphereAnim.region.texture.setFilter(7, 2);
      this.sphereOffTexture.setFilter(7, 2);
      this.shotSound = screen.loadSound("CanisMinorShot.ogg");
      this.shotNormalSound = screen.loadSound("CanisMinorShotNormal.ogg");
      this.boltSound = screen.loadSound("Lightning0.ogg");
      this.crySound = screen.loadSound("AquilaCry.ogg");
      this.registerEntity(this.shotSound);
      this.registerEntity(this.shotNormalSound);
      this.registerEntity(this.boltSound);
      this.registerEntity(this.crySound);
      this.model = screen.loadEffect("Aquila9.g3db");
      // Strips ColorAttribute.UNUSED from every material before the first material is given its
      // tint, highlight and shininess.
      ArrayIterator iterator = this.model.materials.iterator();

      while (iterator.hasNext()) {
         ((ModelMaterial) iterator.next()).remove(ColorAttribute.UNUSED);
      }

      AttributeSet part = (ModelMaterial) this.model.materials.get(0);
      part.set(new ColorAttribute(ColorAttribute.TINT, 0.4375F, 0.4375F, 0.4375F, 1.0F));
      part = (ModelMaterial) this.model.materials.get(0);
      part.set(new ColorAttribute(ColorAttribute.HIGHLIGHT, 0.5F, 0.5F, 0.5F, 1.0F));
      part = (ModelMaterial) this.model.materials.get(0);
      part.set(new FloatAttribute(FloatAttribute.SHININESS, 10.0F));
      this.modelInstance = new Kb(this.model);
      this.animController = new ModelController(this.modelInstance);
      this.animController.play(this.flapState);
      // The light is white and points along negative z.
      DirectionalLight light = new DirectionalLight();
      light.set(1.0F, 1.0F, 1.0F, new Pointer(0.0F, 0.0F, -1.0F));
      LightsAttribute lights = new LightsAttribute();
      lights.lights.add(light);
      this.effectGroup = new Environment();
      this.effectGroup.set(lights);
      this.effectGroup.set(new ColorAttribute(ColorAttribute.AMBIENT, 0.9F, 0.9F, 0.9F, 1.0F));

      // attackPhase was set to CREATING above, so only the first branch runs here. The other branch
      // reads chargeOrb, which is still null at this point.
      this.startPosition.y = this.attackPhase != AquilaPhase.STARTINGSTORM ? this.bodyTexture.data.getHeight() / 4.0F : Geometry.clampedLerp(0.0F, AquilaPhase.STARTINGSTORM.duration / 2.0F, this.chargeOrb.body.position.y, this.bodyTexture.data.getHeight() / 4.0F, this.stateTimer);
   }

   /**
    * Reports whether the player touches any hazard, returning true on the first hit. It tests, in
    * order: the boss's own circle; outside storm mode, the player's distance to the segment from
    * orbit.position to lastPosition, against orbit.radius; the spinning orbs; the orbs; and the
    * beam heads, using a fixed radius of 30.
    */
   @Override
   public final boolean isFinished() {
      Actor orbit = this.orbit;
      if (this.intersectsCircle(orbit.position, orbit.radius)) {
         return true;
      } else if (!this.stormMode && Geometry.pointSegmentDistance(this.player.position, this.orbit.position, this.lastPosition) < this.orbit.radius) {
         return true;
      } else {
         // Orbs are tested with their current radius, so a growing orb becomes harder to avoid as
         // it grows.
         for (int index = 0; index < this.spinningOrbs.size(); ++index) {
            Body body = this.spinningOrbs.get(index).body;
            if (this.intersectsCircle(body.position, ((Actor) body).radius)) {
               return true;
            }
         }

         for (int index = 0; index < this.orbs.size(); ++index) {
            Body body = this.orbs.get(index).body;
            if (this.intersectsCircle(body.position, ((Actor) body).radius)) {
               return true;
            }
         }

         // Only the head of each beam, which is drawn as a 30-unit dot, is tested; the trail
         // behind it is not.
         for (int index = 0; index < this.beams.size(); ++index) {
            if (this.intersectsCircle(this.beams.get(index).body.position, 30.0F)) {
               return true;
            }
         }

         return false;
      }
   }

   /**
    * Applies a shot when it hits the boss's body circle, or the charge orb while the fold
    * animation is current. Because && binds tighter than ||, the fold condition guards only the
    * charge-orb test. Shots that hit other orbs are ignored.
    */
   @Override
   public final void handleCollision(Body body, DrawObject bullet, float delta) {
      if (body == this.orbit || this.animController.current == this.foldState && body == this.chargeOrb.body) {
         this.takeDamage(bullet, delta);
         bullet.update();
      }
   }

   /**
    * Draws the beam region at the boss during battle. It is hidden in storm mode except during the
    * storm start. It moves game.transitionOrb to the boss and stores the vertical offset in
    * startPosition.y, overwriting that value on every frame it runs.
    */
   @Override
   public final void renderWorld(float delta) {
      GameRenderer.useBatch(GameRenderer.spareBatch);
      if (this.phase == GameMode.BATTLE && (!this.stormMode || this.attackPhase == AquilaPhase.STARTINGSTORM)) {
         PoolPoint effectPosition = this.game.transitionOrb.body.position;
         PoolPoint position = this.orbit.position;
         effectPosition.x = position.x;
         effectPosition.y = position.y;
         float[] color = GameRenderer.internalColor;
         float alpha = 1.0F;
         color[3] = 1.0F;
         GameRenderer.hueColorA[3] = 0.0F;
         GameRenderer.batch.setColor(color[0], color[1], color[2], color[3]);
         // As stateTimer falls from half the phase duration to zero, alpha drops from 1 to 0; at a
         // quarter of the duration it is 0.5.
         if (this.attackPhase == AquilaPhase.STARTINGSTORM) {
            alpha = Geometry.clampedLerp(0.0F, AquilaPhase.STARTINGSTORM.duration / 2.0F, 0.0F, 1.0F, this.stateTimer);
         }

         float offsetY;
         if (this.attackPhase != AquilaPhase.STARTINGSTORM) {
            offsetY = this.bodyTexture.data.getHeight() / 4.0F;
         } else {
            // The offset is relative to transitionOrb. At half the duration it is a quarter of the
            // body texture's height; at zero it is chargeOrb's y minus the boss's y, so the
            // drawing lands on the charge orb.
            float effectY = this.game.transitionOrb.body.position.y;
            offsetY = Geometry.clampedLerp(0.0F, AquilaPhase.STARTINGSTORM.duration / 2.0F, this.chargeOrb.body.position.y, this.bodyTexture.data.getHeight() / 4.0F + effectY, this.stateTimer) - this.game.transitionOrb.body.position.y;
         }

         this.startPosition.y = offsetY;
         PoolPoint shadowPosition = this.game.transitionOrb.body.position;
         GameRenderer.drawRegionScaled(this.game.beamRegion, shadowPosition.x, shadowPosition.y + offsetY, this.speed * alpha);
      }
   }

   /**
    * Draws the boss layers from back to front: HUD fading, storm sprite, burst flashes, spawn
    * flashes, spinning orbs, orb backings, beams, charged-orb halos and spheres, the 3D model with
    * its flat body and feet, and faint repeats of orbs the body covers. Several objects are drawn
    * twice, a coloured shape first and a smaller black one over it, so the passes must keep this
    * order.
    */
   @Override
   public final void renderOverlay(float delta) {
      ArrayList<Dust> orbs = this.orbs;

      // Orbs close to the HUD elements make them fade out
      for (int index = 0; index < orbs.size(); ++index) {
         PoolPoint orbPosition = orbs.get(index).body.position;
         // The weapon HUD alpha is capped between 0.125 and 1 by the orb's distance to the HUD
         // segment, over 50 to 100 units. An orb 75 away gives 0.5625.
         float limit = Geometry.clampedLerp(50.0F, 100.0F, 0.125F, 1.0F, Geometry.pointSegmentDistance(orbPosition, this.game.weaponHudStart, this.game.weaponHudEnd));
         // Each orb can only lower an alpha, so after the loop each HUD element holds the cap set
         // by the orb nearest to it.
         if (this.game.weaponHudAlpha > limit) {
            this.game.weaponHudAlpha = limit;
         }

         limit = Geometry.clampedLerp(59.0F, 118.0F, 0.5F, 1.0F, Geometry.distanceBetween(orbPosition, this.game.healthPos));
         if (this.game.livesAlpha > limit) {
            this.game.livesAlpha = limit;
         }

         limit = Geometry.clampedLerp(59.0F, 118.0F, 0.5F, 1.0F, Geometry.distanceBetween(orbPosition, this.game.iconPos));
         if (this.game.pauseButtonAlpha > limit) {
            this.game.pauseButtonAlpha = limit;
         }

         limit = Geometry.clampedLerp(50.0F, 100.0F, 0.5F, 1.0F, Geometry.pointSegmentDistance(orbPosition, this.game.bossBarStart, this.game.bossBarEnd));
         if (this.game.bossBarAlpha > limit) {
            this.game.bossBarAlpha = limit;
         }
      }

      // In storm mode the model is hidden, and an animated storm sprite is drawn at the boss,
      // turned toward the flight direction. Its colour moves from hueColorC toward pure red as
      // shakeTimer goes from 0 to 0.43.
      if (this.stormMode && this.attackPhase != AquilaPhase.STARTINGSTORM) {
         GameRenderer.useBatch(GameRenderer.defaultBatch);
         float[] hue = GameRenderer.hueColorC;
         GameRenderer.batch.setColor(Geometry.clampedLerp(0.0F, 0.43F, hue[0], 1.0F, this.shakeTimer), Geometry.clampedLerp(0.0F, 0.43F, hue[1], 0.0F, this.shakeTimer), Geometry.clampedLerp(0.0F, 0.43F, hue[2], 0.0F, this.shakeTimer), 1.0F);
         float x = this.orbit.position.x;
         float y = this.orbit.position.y;
         float angle = (float) Math.toDegrees(Geometry.angle(0.0F, 0.0F, this.aimDirection.x, this.aimDirection.y));
         SpriteAnimation anim = this.stormAttackAnim;
         anim.advance(delta);
         int width = anim.frameWidth;
         float originX = width / 2;
         int height = anim.frameHeight;
         float originY = height / 2;
         PoolPoint frame = anim.frames[anim.frameIndex];
         // The y value is converted as 1422 minus y, and the heading angle is negated, before the
         // frame at frames[frameIndex] is drawn centred on the boss.
         GameRenderer.batch.A(anim.region.texture, x - originX, 1422.0F - y - originY, originX, originY, width, height, 1.0F, 1.0F, -angle, (int) frame.x, (int) frame.y, width, height, anim.reversed, false);
      }

      GameRenderer.useBatch(GameRenderer.spareBatch);

      // Alpha follows the time left: 0.25 seconds left gives 0.5. The 0.75-second foot flashes
      // therefore stay opaque for their first 0.25 seconds.
      for (int index = 0; index < this.burstEffects.size(); ++index) {
         float[] color = GameRenderer.internalColor;
         GameRenderer.batch.setColor(color[0], color[1], color[2], Geometry.clampedLerp(0.0F, 0.5F, 0.0F, 1.0F, this.burstEffects.get(index).remaining));
         GameRenderer.drawRegionScaled(this.game.dotIcon, this.burstEffects.get(index).body.position.x, this.burstEffects.get(index).body.position.y, 100.0F);
      }

      // While orbs spawn, every orb, including orbs left from earlier rounds, gets a white flash.
      // The flash grows from 0 to 40 as stateTimer drops from 2 to 1.5, reaching 20 at 1.75.
      if (this.attackPhase == AquilaPhase.CREATING) {
         float[] color = GameRenderer.internalColor;
         GameRenderer.batch.setColor(color[0], color[1], color[2], 1.0F);

         for (int index = 0; index < orbs.size(); ++index) {
            GameRenderer.drawRegionScaled(this.game.dotIcon, orbs.get(index).body.position.x, orbs.get(index).body.position.y, Geometry.clampedLerp(1.5F, 2.0F, 40.0F, 0.0F, this.stateTimer));
         }
      }

      // Outer layer of each spinning orb. Shots faster than orbitRadius get the coloured outline
      // rotated 90 degrees past their heading; slower or growing orbs get a coloured disc twice
      // their radius. The black pass further down is drawn over this.
      for (int index = 0; index < this.spinningOrbs.size(); ++index) {
         Dust orb = this.spinningOrbs.get(index);
         if (orb.speed > this.orbitRadius) {
            float[] color = GameRenderer.hueColorC;
            GameRenderer.batch.setColor(color[0], color[1], color[2], 1.0F);
            PoolPoint position = orb.body.position;
            GameRenderer.drawRegionRotatedCentered(this.game.shotOutlineRegion, position.x, position.y, orb.rotation + 90.0F);
         } else {
            float[] color = GameRenderer.hueColorB;
            GameRenderer.batch.setColor(color[0], color[1], color[2], 1.0F);
            Body body = orb.body;
            GameRenderer.drawRegionScaled(this.game.dotIcon, body.position.x, body.position.y, ((Actor) body).radius * 2.0F);
         }
      }

      // Backing disc for uncharged orbs. With one orb left at difficulty 3 or higher, it is
      // darkened by the distance fade. During the storm start, the charge orb's disc goes from
      // black to internalColor as the phase runs out. Otherwise it is plain black.
      for (int index = 0; index < orbs.size(); ++index) {
         if (!orbs.get(index).charged) {
            if (GameRenderer.difficulty >= 3 && orbs.size() == 1) {
               // fade is 0 at a distance of finalOrbScale or more and 1 at distance 0; with
               // finalOrbScale at 300 and the boss 150 away, it is 0.5.
               float fade = Geometry.clampedLerp(this.finalOrbScale, 0.0F, 0.0F, 1.0F, Geometry.distanceBetween(this.orbit.position, orbs.get(0).body.position));
               SpriteBatch batch = GameRenderer.batch;
               Color color = batch.t;
               batch.setColor(color.r * fade, color.g * fade, color.b * fade, 1.0F);
            } else if (this.attackPhase == AquilaPhase.STARTINGSTORM && orbs.get(index) == this.chargeOrb) {
               float fade = Geometry.clampedLerp(0.0F, AquilaPhase.STARTINGSTORM.duration, 1.0F, 0.0F, this.stateTimer);
               float[] color = GameRenderer.internalColor;
               GameRenderer.batch.setColor(color[0] * fade, color[1] * fade, color[2] * fade, 1.0F);
            } else {
               GameRenderer.batch.setColor(0.0F, 0.0F, 0.0F, 1.0F);
            }

            GameRenderer.drawRegionScaled(this.game.backgroundRegion, orbs.get(index).body.position.x, orbs.get(index).body.position.y, ((Actor) orbs.get(index).body).radius * 0.9F);
         }
      }

      for (int index = 0; index < orbs.size(); ++index) {
         if (!orbs.get(index).charged) {
            float[] color = GameRenderer.internalColor;
            GameRenderer.batch.setColor(color[0], color[1], color[2], color[3]);
            // The scale is 2.2 radii divided by the sphere animation's frame height, so a frame of
            // that height spans 88 units around a 40-radius orb.
            GameRenderer.drawTextureScaled(this.sphereOffTexture, orbs.get(index).body.position.x, orbs.get(index).body.position.y, ((Actor) orbs.get(index).body).radius * 1.1F / this.sphereAnim.frameHeight * 2.0F, ((Actor) orbs.get(index).body).radius * 1.1F / this.sphereAnim.frameHeight * 2.0F);
         }
      }

      float[] hue = GameRenderer.hueColorB;
      GameRenderer.batch.setColor(hue[0], hue[1], hue[2], 1.0F);

      for (int index = 0; index < this.beams.size(); ++index) {
         Trail beam = this.beams.get(index);
         GameRenderer.drawRegionScaled(this.game.dotIcon, beam.body.position.x, beam.body.position.y, 30.0F);

         // Alternate the alpha of the beam's vertex colors to make it flicker
         for (int vertex = beam.vertexOffset + 2; vertex < beam.vertices.length; vertex += 5) {
            float[] color = GameRenderer.hueColorB;
            // The float at vertexOffset + 2, and every fifth float after it, is overwritten with a
            // packed colour. Alpha depends on the array index: with an offset of 0, indices 2 and
            // 7 get 255, 12 and 17 get 0, and 22 starts the pattern over.
            beam.vertices[vertex] = Color.toFloatBits((int) (color[0] * 255.0F), (int) (color[1] * 255.0F), (int) (color[2] * 255.0F), vertex % 20 > 10 ? 0 : 255);
         }

         GameRenderer.spareBatch.drawVertices(this.game.atlas, beam.vertices, beam.vertices.length);
      }

      // Charged orbs get a coloured halo 2.5 radii wide under their sphere.
      for (int index = 0; index < orbs.size(); ++index) {
         if (orbs.get(index).charged) {
            float[] color = GameRenderer.hueColorB;
            GameRenderer.batch.setColor(color[0], color[1], color[2], 1.0F);
            GameRenderer.drawRegionScaled(this.game.dotIcon, orbs.get(index).body.position.x, orbs.get(index).body.position.y, ((Actor) orbs.get(index).body).radius * 2.5F);
         }
      }

      GameRenderer.batch.setColor(0.0F, 0.0F, 0.0F, 1.0F);

      for (int index = 0; index < this.spinningOrbs.size(); ++index) {
         Dust orb = this.spinningOrbs.get(index);
         if (orb.speed > this.orbitRadius) {
            PoolPoint position = orb.body.position;
            GameRenderer.drawRegionRotatedCentered(this.game.shotFillRegion, position.x, position.y, orb.rotation + 90.0F);
         } else {
            Body body = orb.body;
            GameRenderer.drawRegionScaled(this.game.backgroundRegion, body.position.x, body.position.y, ((Actor) body).radius);
         }
      }

      // At difficulty 3 or higher, the last remaining orb gets a glow that brightens and shrinks
      // from 8 radii to 1 radius as the boss closes in. With finalOrbScale at 300 and a distance
      // of 150, the glow is 4.5 radii wide at alpha 0.5.
      if (GameRenderer.difficulty >= 3 && orbs.size() == 1) {
         float[] color = GameRenderer.internalColor;
         GameRenderer.batch.setColor(color[0], color[1], color[2], Geometry.clampedLerp(this.finalOrbScale, 0.0F, 0.0F, 1.0F, Geometry.distanceBetween(this.orbit.position, orbs.get(0).body.position)));
         GameRenderer.drawRegionScaled(this.game.dotIcon, orbs.get(0).body.position.x, orbs.get(0).body.position.y, Geometry.clampedLerp(this.finalOrbScale, 0.0F, ((Actor) orbs.get(0).body).radius * 8.0F, ((Actor) orbs.get(0).body).radius, Geometry.distanceBetween(this.orbit.position, orbs.get(0).body.position)));
      }

      // The sphere animation advances once here. The charged spheres below and the faint repeats
      // at the end pass 0, so all charged orbs show the same frame without advancing it again.
      this.sphereAnim.stateTime += delta;

      // A black centre of 0.8 radii is drawn over each halo before the sphere frame.
      for (int index = 0; index < orbs.size(); ++index) {
         if (orbs.get(index).charged) {
            if (GameRenderer.difficulty >= 3 && orbs.size() == 1) {
               float fade = Geometry.clampedLerp(this.finalOrbScale, 0.0F, 0.0F, 1.0F, Geometry.distanceBetween(this.orbit.position, orbs.get(0).body.position));
               SpriteBatch batch = GameRenderer.batch;
               Color color = batch.t;
               batch.setColor(color.r * fade, color.g * fade, color.b * fade, 1.0F);
            } else {
               GameRenderer.batch.setColor(0.0F, 0.0F, 0.0F, 1.0F);
            }

            GameRenderer.drawRegionScaled(this.game.backgroundRegion, orbs.get(index).body.position.x, orbs.get(index).body.position.y, ((Actor) orbs.get(index).body).radius * 0.8F);
         }
      }

      for (int index = 0; index < orbs.size(); ++index) {
         if (orbs.get(index).charged) {
            float[] color = GameRenderer.internalColor;
            GameRenderer.batch.setColor(color[0], color[1], color[2], color[3]);
            float[] tint = GameRenderer.blackColor;
            GameRenderer.setRgba(tint, 1.0F, 1.0F, 1.0F, 1.0F);
            GameRenderer.updateHueColor(tint, 0.0F, false);
            float x = orbs.get(index).body.position.x;
            float y = orbs.get(index).body.position.y;
            float scaleX = ((Actor) orbs.get(index).body).radius * 1.1F / this.sphereAnim.frameHeight * 2.0F;
            float scaleY = ((Actor) orbs.get(index).body).radius * 1.1F / this.sphereAnim.frameHeight * 2.0F;
            GameRenderer.drawAnimatedSpriteStretched(this.sphereAnim, x, y, scaleX, scaleY, 0.0F);
         }
      }

      // Outside storm mode, and during the storm start, the boss is drawn as the 3D model plus the
      // flat body texture.
      if (!this.stormMode || this.attackPhase == AquilaPhase.STARTINGSTORM) {
         GameRenderer.batch.t();
         PoolPoint orbitPosition = this.orbit.position;
         float baseY = orbitPosition.y;
         // While flapping, orbit.position.y is raised for drawing only: by up to 10 while moving
         // or 20 otherwise, following the animation's progress. It is put back to baseY after the
         // body is drawn, so update never sees the raised value.
         if (this.animController.current == this.flapState) {
            float bob = this.attackPhase == AquilaPhase.MOVING ? 10.0F : 20.0F;
            AnimationState progress = this.animController.progress;
            orbitPosition.y = Geometry.clampedLerp(0.0F, progress.duration, baseY, bob + baseY, progress.time);
         }

         // The model is rendered with the camera shifted to the side
         Pointer cameraPosition = GameRenderer.camera.position;
         // The shift is undone after modelBatch.end(); both changes must stay paired, or the
         // camera would drift 200 units per frame.
         cameraPosition.set(cameraPosition.x + 200.0F, cameraPosition.y + 0.0F, cameraPosition.z + 0.0F);
         // Model y is flipped against 1280 and offset by 41. During the storm start it moves from
         // the boss toward the charge orb over the last half of the phase, while scale shrinks
         // from 0.55 to 0.
         float modelY = this.attackPhase != AquilaPhase.STARTINGSTORM ? 1280.0F - this.orbit.position.y + 41.0F : Geometry.clampedLerp(0.0F, AquilaPhase.STARTINGSTORM.duration / 2.0F, 1280.0F - this.chargeOrb.body.position.y + 126.0F + BattleScene.startingStage, 1280.0F - this.orbit.position.y + 41.0F, this.stateTimer);
         float scale = 0.55F;
         if (this.attackPhase == AquilaPhase.STARTINGSTORM) {
            scale = Geometry.clampedLerp(0.0F, AquilaPhase.STARTINGSTORM.duration / 2.0F, 0.0F, 0.55F, this.stateTimer);
         }

         // The model animation runs at half speed while orbs spawn.
         this.animController.update(this.attackPhase == AquilaPhase.CREATING ? 0.5F * delta : delta);
         GameRenderer.modelBatch.begin(GameRenderer.camera);
         Kb modelInstance = this.modelInstance;
         modelInstance.g.h(this.orbit.position.x, modelY, -250.0F, 0.0F, 0.0F, 0.0F, 0.0F);
         modelInstance.g.e(1.0F, 0.0F, 0.0F, -30.0F);
         modelInstance.g.g(scale, scale, scale);
         ObjectArray materials = (ObjectArray) modelInstance.d;
         // During the storm start, the first material's tint moves from baseColor at the phase
         // start to internalColor at its end, and its highlight moves from accentColor to black.
         // Other phases restore the fixed baseColor and accentColor.
         if (this.attackPhase == AquilaPhase.STARTINGSTORM) {
            float duration = AquilaPhase.STARTINGSTORM.duration;
            float[] color = GameRenderer.internalColor;
            Color dark = this.darkColor.color;
            dark.r = Geometry.clampedLerp(0.0F, duration, color[0], this.baseColor.color.r, this.stateTimer);
            dark.g = Geometry.clampedLerp(0.0F, duration, color[1], this.baseColor.color.g, this.stateTimer);
            dark.b = Geometry.clampedLerp(0.0F, duration, color[2], this.baseColor.color.b, this.stateTimer);
            ((ModelMaterial) materials.get(0)).set(this.darkColor);
            Color flash = this.flashColor.color;
            flash.r = Geometry.clampedLerp(0.0F, duration, 0.0F, this.accentColor.color.r, this.stateTimer);
            flash.g = Geometry.clampedLerp(0.0F, duration, 0.0F, this.accentColor.color.g, this.stateTimer);
            flash.b = Geometry.clampedLerp(0.0F, duration, 0.0F, this.accentColor.color.b, this.stateTimer);
            ((ModelMaterial) materials.get(0)).set(this.flashColor);
         } else {
            ((ModelMaterial) materials.get(0)).set(this.baseColor);
            ((ModelMaterial) materials.get(0)).set(this.accentColor);
         }

         // The second material always takes internalColor.
         Color black = this.blackColor.color;
         float[] color = GameRenderer.internalColor;
         black.r = color[0];
         black.g = color[1];
         black.b = color[2];
         ((ModelMaterial) materials.get(1)).set(this.blackColor);
         GameRenderer.modelBatch.render(modelInstance, this.effectGroup);
         GameRenderer.modelBatch.end();
         cameraPosition = GameRenderer.camera.position;
         cameraPosition.set(cameraPosition.x + -200.0F, cameraPosition.y + 0.0F, cameraPosition.z + 0.0F);
         GameRenderer.useBatch(GameRenderer.overlayBatch);
         // The flat body is tinted red in proportion to shakeTimer: white at 0 and full red at
         // 0.43.
         GameRenderer.batch.setColor(1.0F, Geometry.clampedLerp(0.0F, 0.43F, 1.0F, 0.0F, this.shakeTimer), Geometry.clampedLerp(0.0F, 0.43F, 1.0F, 0.0F, this.shakeTimer), 1.0F);
         float[] tint = GameRenderer.blackColor;
         if (this.attackPhase == AquilaPhase.STARTINGSTORM) {
            GameRenderer.setRgba(tint, Geometry.clampedLerp(0.0F, 0.43F, color[0], 1.0F, this.shakeTimer), Geometry.clampedLerp(0.0F, 0.43F, color[1], 0.0F, this.shakeTimer), Geometry.clampedLerp(0.0F, 0.43F, color[2], 0.0F, this.shakeTimer), 1.0F);
            GameRenderer.updateHueColor(tint, Geometry.clampedLerp(0.0F, AquilaPhase.STARTINGSTORM.duration, 1.0F, 0.0F, this.stateTimer), false);
         } else {
            GameRenderer.setRgba(tint, 1.0F, 1.0F, 1.0F, 1.0F);
            GameRenderer.updateHueColor(tint, 0.0F, false);
         }

         // The body sits 73 above orbit in y. During the storm start it slides to the charge orb
         // and shrinks to nothing over the last half of the phase, matching the model.
         float bodyY;
         if (this.attackPhase != AquilaPhase.STARTINGSTORM) {
            bodyY = this.orbit.position.y + 73.0F;
         } else {
            bodyY = Geometry.clampedLerp(0.0F, AquilaPhase.STARTINGSTORM.duration / 2.0F, this.chargeOrb.body.position.y, this.orbit.position.y + 73.0F, this.stateTimer);
         }

         float bodyScale;
         if (this.attackPhase != AquilaPhase.STARTINGSTORM) {
            bodyScale = 1.0F;
         } else {
            bodyScale = Geometry.clampedLerp(0.0F, AquilaPhase.STARTINGSTORM.duration / 2.0F, 0.0F, 1.0F, this.stateTimer);
         }

         GameRenderer.drawTextureScaled(this.bodyTexture, this.orbit.position.x, bodyY, bodyScale, bodyScale);
         if (this.animController.current == this.flapState) {
            this.orbit.position.y = baseY;
         }

         // At difficulty 5 and above, the feet are drawn while moving or spawning, 101 to each
         // side and 112 above the body. The second foot is mirrored through reversed, which is
         // reset before the next frame's first draw.
         if (GameRenderer.difficulty >= 5 && (this.attackPhase == AquilaPhase.MOVING || this.attackPhase == AquilaPhase.CREATING)) {
            GameRenderer.useBatch(GameRenderer.spareBatch);
            GameRenderer.batch.setColor(color[0], color[1], color[2], color[3]);
            SpriteAnimation foot = this.footAnim;
            foot.reversed = false;
            float footY = bodyY + 112.0F;
            GameRenderer.drawAnimatedSpriteStretched(foot, this.orbit.position.x + 101.0F, footY, 0.75F, 0.75F, delta);
            foot.reversed = true;
            // Both feet share one animation, which the first draw has advanced this frame.
            GameRenderer.drawAnimatedSpriteStretched(foot, this.orbit.position.x - 101.0F, footY, 0.75F, 0.75F, 0.0F);
         }
      }

      GameRenderer.useBatch(GameRenderer.spareBatch);

      // Orbs behind the boss body are drawn again faintly on top of it
      for (int index = 0; index < orbs.size(); ++index) {
         if (this.chargeOrb != orbs.get(index)) {
            PoolPoint orbPosition = orbs.get(index).body.position;
            PoolPoint position = this.orbit.position;
            // An orb counts as covered when it lies within half the body height of the body's
            // centre, taken as a quarter of the height above orbit. The charge orb is never
            // repeated here.
            if (Geometry.distanceXY(orbPosition.x, orbPosition.y, position.x, this.bodyTexture.data.getHeight() / 4.0F + position.y) < this.bodyTexture.data.getHeight() / 2.0F) {
               GameRenderer.batch.setColor(0.0F, 0.0F, 0.0F, 0.25F);
               GameRenderer.drawRegionScaled(this.game.backgroundRegion, orbPosition.x, orbPosition.y, ((Actor) orbs.get(index).body).radius * 0.9F);
               float[] color = GameRenderer.internalColor;
               GameRenderer.batch.setColor(color[0], color[1], color[2], 0.25F);
               float scaleX = ((Actor) orbs.get(index).body).radius * 1.1F / this.sphereAnim.frameHeight * 2.0F;
               float scaleY = ((Actor) orbs.get(index).body).radius * 1.1F / this.sphereAnim.frameHeight * 2.0F;
               if (!orbs.get(index).charged) {
                  GameRenderer.drawTextureScaled(this.sphereOffTexture, orbPosition.x, orbPosition.y, scaleX, scaleY);
               } else {
                  GameRenderer.drawAnimatedSpriteStretched(this.sphereAnim, orbPosition.x, orbPosition.y, scaleX, scaleY, 0.0F);
               }
            }
         }
      }
   }

   /**
    * Advances one frame. It moves spinning orbs and burst flashes, runs the phase state machine,
    * grows the charge orb while the boss folds, and refreshes lastPosition for isFinished.
    */
   @Override
   public final void update(float delta) {
      ArrayList<Integer> positionIndices = this.positionIndices;
      AnimationSpec foldState = this.foldState;
      ArrayList<Dust> targetedOrbs = this.targetedOrbs;
      float orbitRadius = this.orbitRadius;
      Sound shotNormalSound = this.shotNormalSound;
      ArrayList<Dust> spinningOrbs = this.spinningOrbs;

      for (int index = 0; index < spinningOrbs.size(); ++index) {
         Dust orb = spinningOrbs.get(index);
         float timer = orb.speed;
         // A growing orb gains 60 radius per second, clamped at 30, and then starts flying at
         // speed 200. At a delta of 1/60 that is one unit per frame, or 30 frames.
         if (timer == 0.0F) {
            // Grow until full size, then start flying
            Actor body = (Actor) orb.body;
            if ((body.radius = delta / 0.5F * 30.0F + body.radius) >= 30.0F) {
               body.radius = 30.0F;
               orb.speed = 200.0F;
            }
         } else {
            Body body = orb.body;
            PoolPoint position = body.position;
            float[] velocity = orb.direction;
            // Position advances along direction, scaled by the orb's speed and delta.
            float x = EnumMappings.multiplyAdd(velocity[0], timer, delta, position.x);
            position.x = x;
            float y = EnumMappings.multiplyAdd(velocity[1], timer, delta, position.y);
            position.y = y;
            float radius = ((Actor) body).radius;
            // An orb is removed once it is fully outside the 800 by 1422 field; index steps back
            // because remove shifts the later orbs down.
            if (x + radius < 0.0F || x - radius > 800.0F || y + radius < 0.0F || y - radius > 1422.0F) {
               spinningOrbs.get(index).recycle();
               spinningOrbs.remove(index);
               --index;
            }
         }
      }

      ArrayList<DrawObject> burstEffects = this.burstEffects;

      // Each flash counts down its remaining time and is recycled and removed at zero or below.
      for (int index = 0; index < burstEffects.size(); ++index) {
         burstEffects.get(index).remaining -= delta;
         if (burstEffects.get(index).remaining <= 0.0F) {
            burstEffects.get(index).recycle();
            burstEffects.remove(index);
            --index;
         }
      }

      ModelController animController = this.animController;
      Random random = BattleScene.random;
      ArrayList<Dust> orbs = this.orbs;
      // Cases follow attackPhase.ordinal(), in this order: spawning orbs, flying to a target,
      // charging, lightning, and the storm start.
      switch (this.attackPhase.ordinal()) {
         case 0:
            // Exact equality picks the first frame of the spawn phase, since stateTimer is set to
            // exactly 2 on entry and is only decremented further down.
            if (this.stateTimer == 2.0F) {
               Collections.shuffle(positionIndices);

               // Runs up to 1422 placement attempts, one per shuffled row, each with a random x
               // from 0 to 799. A point is rejected if it is closer than spawnSpacing to any orb,
               // including orbs from earlier rounds. If no orbs exist, the first attempt always
               // succeeds, so the list is never empty when a target is chosen below.
               for (int index = 0; index < 1422; ++index) {
                  if (this.spawnSpacing == 0.0F) {
                     this.spawnSpacing = random.nextInt(240) + 160.0F;
                  }

                  float x = random.nextInt(800);
                  float y = positionIndices.get(index);
                  boolean tooClose = false;

                  for (int other = 0; other < orbs.size(); ++other) {
                     if (Geometry.distanceXY(orbs.get(other).body.position.x, orbs.get(other).body.position.y, x, y) < this.spawnSpacing) {
                        tooClose = true;
                        break;
                     }
                  }

                  if (!tooClose) {
                     // The new orb's body also goes into bullets, and spawnSpacing is zeroed so
                     // the next orb draws a fresh spacing.
                     orbs.add(Dust.obtainAt(x, y, Float.NaN, Float.NaN));
                     Body body = orbs.get(orbs.size() - 1).body;
                     this.bullets.add(body);
                     this.spawnSpacing = 0.0F;
                  }
               }
            } else {
               // Orbs smaller than 40 grow from 0 at stateTimer 1 to 40 at stateTimer 0, reaching
               // 20 at 0.5. Orbs already at 40 from earlier rounds are left alone.
               for (int index = 0; index < orbs.size(); ++index) {
                  if (((Actor) orbs.get(index).body).radius < 40.0F) {
                     Actor body = (Actor) orbs.get(index).body;
                     body.radius = Geometry.clampedLerp(1.0F, 0.0F, 0.0F, 40.0F, this.stateTimer);
                  }
               }
            }

            // When the timer runs out, every orb is forced to exactly 40, because the last frame's
            // interpolation may stop short of it.
            if ((this.stateTimer -= delta) <= 0.0F) {
               for (int index = 0; index < orbs.size(); ++index) {
                  ((Actor) orbs.get(index).body).radius = 40.0F;
               }

               this.attackPhase = AquilaPhase.MOVING;
               this.chargeOrb = null;
               ArrayList<Dust> candidates = this.candidates;
               candidates.clear();

               // Prefer orbs away from the screen edges
               for (int index = 0; index < orbs.size(); ++index) {
                  Dust orb = orbs.get(index);
                  PoolPoint position = orb.body.position;
                  float y = position.y;
                  // The window keeps candidates at least 350 from the bottom of the field, 120
                  // from the top and 50 from each side.
                  if (y > 350.0F && y < 1302.0F) {
                     float x = position.x;
                     if (x > 50.0F && x < 750.0F) {
                        candidates.add(orb);
                     }
                  }
               }

               if (!candidates.isEmpty()) {
                  this.strikeTarget = candidates.get(random.nextInt(candidates.size()));
               } else {
                  this.strikeTarget = orbs.get(random.nextInt(orbs.size()));
               }

               PoolPoint target = this.strikeTarget.body.position;
               // The boss heads for a point 300 lower in y than the orb.
               this.aimAt(target.x, target.y - 300.0F);
            }
            break;
         // The boss moves along aimDirection at the speed held in scale. It has arrived once the
         // remaining distance is less than one frame's step.
         case 1: {
            PoolPoint position = this.orbit.position;
            PoolPoint aim = this.aimDirection;
            float speed = this.scale;
            position.x = EnumMappings.multiplyAdd(aim.x, speed, delta, position.x);
            position.y = EnumMappings.multiplyAdd(aim.y, speed, delta, position.y);
            if (Geometry.distanceBetween(position, this.aimPoint) < this.scale * delta) {
               this.chargeOrb = this.strikeTarget;
               this.strikeTarget = null;
               // In storm mode, arrival either bursts the last orb or starts an immediate charge.
               // Otherwise the fold animation is queued and a normal charge begins.
               if (this.stormMode) {
                  // With one orb left, it bursts into 9 shots 40 degrees apart at three times
                  // orbitRadius (difficulty 3 and up) or 3 shots 120 degrees apart at orbitRadius,
                  // all from a random base angle. The orb leaves orbs and bullets, and the boss
                  // resets to a fresh spawn round at normal speed, flapping.
                  if (orbs.size() == 1) {
                     float baseAngle = random.nextFloat() * 360.0F;
                     byte difficulty = GameRenderer.difficulty;
                     int count = difficulty >= 3 ? 9 : 3;

                     for (int index = 0; index < count; ++index) {
                        PoolPoint origin = this.chargeOrb.body.position;
                        float timer = difficulty >= 3 ? 3.0F * orbitRadius : orbitRadius;
                        spinningOrbs.add(Dust.obtainFading(origin.x, origin.y, timer, 360.0F / count * index + baseAngle, 15.0F));
                     }

                     if (difficulty >= 3) {
                        this.shotSound.play(BattleScreen.effectsVolume);
                     } else {
                        shotNormalSound.play(BattleScreen.effectsVolume);
                     }

                     PoolPoint origin = this.chargeOrb.body.position;
                     burstEffects.add(Dust.obtainAt(origin.x, origin.y, Float.NaN, Float.NaN));
                     burstEffects.get(burstEffects.size() - 1).remaining = 0.5F;
                     orbs.remove(this.chargeOrb);
                     this.bullets.remove(this.chargeOrb.body);
                     this.chargeOrb.recycle();
                     this.stormMode = false;
                     this.chargeCount = 0;
                     this.scale = this.normalSpeed;
                     this.attackPhase = AquilaPhase.CREATING;
                     this.stateTimer = 2.0F;
                     animController.play(this.flapState);
                  } else {
                     // Charging is entered at its full duration so that case 2 recognises its
                     // first frame.
                     this.stateTimer = (this.attackPhase = AquilaPhase.CHARGING).duration;
                  }
               } else {
                  // The fold animation is queued by filling the controller's pending-switch fields
                  // directly from foldState.
                  AquilaPhase charging = this.attackPhase = AquilaPhase.CHARGING;
                  animController.nextName = foldState.name;
                  animController.nextTransitionTime = foldState.transitionTime;
                  animController.nextDuration = foldState.duration;
                  animController.nextEnabled = true;
                  animController.nextLoopCount = foldState.loopCount;
                  animController.switchPending = true;
                  animController.next = foldState;
                  byte difficulty = GameRenderer.difficulty;
                  // At difficulty 5 and up, the landing orb is charged at once with stateTimer at
                  // 0. Case 2 then skips choosing charged orbs and releases on its first update.
                  // Lower difficulties charge normally over the full duration.
                  if (difficulty >= 5) {
                     this.chargeOrb.charged = true;
                     this.stateTimer = 0.0F;
                  } else {
                     this.stateTimer = charging.duration;
                  }

                  // Foot flashes appear 101 to each side and 184 (73 + 111) above the boss,
                  // lasting 0.75 seconds.
                  if (difficulty >= 5) {
                     PoolPoint origin = this.orbit.position;
                     burstEffects.add(Dust.obtainAt(origin.x + 101.0F, origin.y + 73.0F + 111.0F, Float.NaN, Float.NaN));
                     burstEffects.get(burstEffects.size() - 1).remaining = 0.75F;
                     origin = this.orbit.position;
                     burstEffects.add(Dust.obtainAt(origin.x - 101.0F, origin.y + 73.0F + 111.0F, Float.NaN, Float.NaN));
                     burstEffects.get(burstEffects.size() - 1).remaining = 0.75F;
                  }
               }
            }
            break;
         }
         case 2: {
            // First frame of charging, detected by exact equality with the duration the phase was
            // entered with.
            if (this.stateTimer == AquilaPhase.CHARGING.duration) {
               if (!this.stormMode) {
                  // Outside storm mode, earlier beams are recycled and all charge flags are
                  // cleared before a new random set is charged.
                  for (int index = 0; index < this.beams.size(); ++index) {
                     this.beams.get(index).recycle();
                  }

                  this.beams.clear();

                  for (int index = 0; index < orbs.size(); ++index) {
                     orbs.get(index).charged = false;
                  }

                  // Charge a random share of the orbs
                  ArrayList<Dust> reserveOrbs = this.reserveOrbs;
                  int charged = 0;

                  while (true) {
                     int limit;
                     if (GameRenderer.difficulty >= 2) {
                        // limit stays fixed because picked orbs only move between orbs and
                        // reserveOrbs, and since it never exceeds the total, orbs is not empty
                        // when nextInt is called. For example, 7 orbs at difficulty 3 charge 7 / 3
                        // = 2, and 2 orbs at difficulty 2 or 3 charge none.
                        limit = (reserveOrbs.size() + orbs.size()) / (GameRenderer.difficulty >= 4 ? 2 : 3);
                     } else {
                        limit = 1;
                     }

                     if (charged >= limit) {
                        break;
                     }

                     Dust orb = orbs.get(random.nextInt(orbs.size()));
                     orb.charged = true;
                     orbs.remove(orb);
                     reserveOrbs.add(orb);
                     ++charged;
                  }

                  // Charged orbs rejoin at the end of the list.
                  orbs.addAll(reserveOrbs);
                  reserveOrbs.clear();
               } else {
                  // In storm mode only the orb the boss sits on is charged. With stateTimer at 0,
                  // the release below happens in this same update.
                  this.chargeOrb.charged = true;
                  this.stateTimer = 0.0F;
               }
            }

            float timer = this.stateTimer - delta;
            this.stateTimer = timer;
            if (GameRenderer.difficulty >= 4) {
               // Calling the duration D, the test is true only on the frame where stateTimer moves
               // from above D/2 to at or below it, as in going from 1.01 to 0.99 with D = 2. It
               // never fires when charging began at 0.
               float half = AquilaPhase.CHARGING.duration / 2.0F;
               // Fires once when the timer crosses the halfway mark
               if ((timer <= half) != (timer + delta <= half)) {
                  float baseAngle = random.nextFloat() * 360.0F;

                  for (int index = 0; index < 3; ++index) {
                     PoolPoint origin = this.chargeOrb.body.position;
                     // Three growing orbs 120 degrees apart start at the charge orb with speed and
                     // radius 0, then are pushed 80 units (40 × 2) out along their own direction.
                     spinningOrbs.add(Dust.obtainFading(origin.x, origin.y, 0.0F, index * 120.0F + baseAngle, 0.0F));
                     PoolPoint position = spinningOrbs.get(spinningOrbs.size() - 1).body.position;
                     position.x = EnumMappings.multiplyAdd(((Dust) EnumMappings.getFromEnd(1, spinningOrbs)).direction[0], 40.0F, 2.0F, position.x);
                     PoolPoint last = ((Dust) EnumMappings.getFromEnd(1, spinningOrbs)).body.position;
                     last.y = EnumMappings.multiplyAdd(((Dust) EnumMappings.getFromEnd(1, spinningOrbs)).direction[1], 40.0F, 2.0F, last.y);
                  }

                  shotNormalSound.playPitched(BattleScreen.effectsVolume * 0.6F, 0.75F);
               }
            }

            // When the timer runs out, every charged orb releases, with a bolt sound outside storm
            // mode.
            if (this.stateTimer <= 0.0F) {
               if (!this.stormMode) {
                  this.boltSound.play(BattleScreen.effectsVolume * 0.6F);
               }

               // Each charged orb targets the nearest other orb with a nonzero radius.
               for (int index = 0; index < orbs.size(); ++index) {
                  if (orbs.get(index).charged) {
                     float nearestDistance = Float.POSITIVE_INFINITY;
                     Dust nearest = null;

                     for (int other = 0; other < orbs.size(); ++other) {
                        if (other != index && ((Actor) orbs.get(other).body).radius != 0.0F) {
                           float distance = Geometry.distanceBetween(orbs.get(index).body.position, orbs.get(other).body.position);
                           if (distance < nearestDistance) {
                              nearest = orbs.get(other);
                              nearestDistance = distance;
                           }
                        }
                     }

                     targetedOrbs.add(nearest);
                     // The boss hops to that nearest orb at chargeSpeed, leaving three shots at
                     // orbitRadius and consuming the orb it sat on. That orb is the only charged
                     // one in storm mode, so it sits at index, and index steps back after its
                     // removal.
                     if (this.stormMode) {
                        PoolPoint target = nearest.body.position;
                        this.aimAt(target.x, target.y);
                        this.scale = this.chargeSpeed;
                        this.strikeTarget = nearest;
                        this.attackPhase = AquilaPhase.MOVING;
                        float baseAngle = random.nextFloat() * 360.0F;

                        for (int shot = 0; shot < 3; ++shot) {
                           PoolPoint origin = this.chargeOrb.body.position;
                           spinningOrbs.add(Dust.obtainFading(origin.x, origin.y, orbitRadius, shot * 120.0F + baseAngle, 15.0F));
                        }

                        shotNormalSound.play(BattleScreen.effectsVolume);
                        PoolPoint origin = this.chargeOrb.body.position;
                        burstEffects.add(Dust.obtainAt(origin.x, origin.y, Float.NaN, Float.NaN));
                        burstEffects.get(burstEffects.size() - 1).remaining = 0.5F;
                        orbs.remove(this.chargeOrb);
                        this.bullets.remove(this.chargeOrb.body);
                        --index;
                        this.chargeOrb.recycle();
                        // With one orb left, the hop distance becomes the range used by
                        // renderOverlay's last-orb glow.
                        if (orbs.size() == 1) {
                           this.finalOrbScale = nearestDistance;
                        }
                     } else {
                        // The beam goes to the player when the player is nearer than the nearest
                        // orb, and otherwise to that orb. No beam is made when the chosen target
                        // is 1000 or more away.
                        float playerDistance = Geometry.distanceBetween(orbs.get(index).body.position, this.player.position);
                        if (playerDistance < nearestDistance) {
                           if (playerDistance < 1000.0F) {
                              float x = orbs.get(index).body.position.x;
                              float y = orbs.get(index).body.position.y;
                              PoolPoint playerPosition = this.player.position;
                              this.beams.add(Trail.obtain(x, y, playerPosition.x, playerPosition.y, this.game.fillRegion, this.darkRgba, this.whiteRgba, (short) 0));
                           }
                        } else if (nearestDistance < 1000.0F) {
                           float x = orbs.get(index).body.position.x;
                           float y = orbs.get(index).body.position.y;
                           PoolPoint target = nearest.body.position;
                           this.beams.add(Trail.obtain(x, y, target.x, target.y, this.game.fillRegion, this.darkRgba, this.whiteRgba, (short) 0));
                        }

                        AquilaPhase lightning = AquilaPhase.LIGHTNING;
                        this.attackPhase = lightning;
                        // Lightning lasts half its duration on the first charge at difficulty 5
                        // and up.
                        this.stateTimer = GameRenderer.difficulty >= 5 && this.chargeCount == 0 ? lightning.duration * 0.5F : lightning.duration;
                     }
                  }
               }
            }
            break;
         }
         // When lightning ends, chargeCount decides between another charge and storm mode; with
         // maxCharges at 3, the end of the third lightning phase starts the storm.
         case 3:
            if ((this.stateTimer -= delta) <= 0.0F) {
               targetedOrbs.clear();
               if (++this.chargeCount >= this.maxCharges) {
                  this.stormMode = true;
                  animController.remainingLoops = 1;
                  this.stateTimer = (this.attackPhase = AquilaPhase.STARTINGSTORM).duration;
                  this.crySound.playPitched(BattleScreen.effectsVolume * 0.75F, 0.75F);

                  // Beams are recycled and all charge flags cleared, so that in storm mode the
                  // charge orb is the only charged orb.
                  for (int index = 0; index < this.beams.size(); ++index) {
                     this.beams.get(index).recycle();
                  }

                  this.beams.clear();

                  for (int index = 0; index < orbs.size(); ++index) {
                     orbs.get(index).charged = false;
                  }
               } else {
                  // Re-entering at the full duration makes case 2 pick a fresh random set of
                  // charged orbs.
                  this.stateTimer = (this.attackPhase = AquilaPhase.CHARGING).duration;
               }
            }
            break;
         // When the storm start ends, the boss snaps onto the charge orb and charging begins,
         // which in storm mode releases at once.
         case 4:
            if ((this.stateTimer -= delta) <= 0.0F) {
               this.stateTimer = (this.attackPhase = AquilaPhase.CHARGING).duration;
               PoolPoint position = this.orbit.position;
               PoolPoint target = this.chargeOrb.body.position;
               position.x = target.x;
               position.y = target.y;
            }
            break;
         default:
            break;
      }

      // While folding, except during the storm start, the charge orb grows from 40 to 80 with the
      // animation's progress; handleCollision accepts hits on it during this time.
      if (animController.current == foldState && this.attackPhase != AquilaPhase.STARTINGSTORM) {
         Actor body = (Actor) this.chargeOrb.body;
         AnimationState progress = animController.progress;
         body.radius = Geometry.clampedLerp(0.0F, progress.duration, 40.0F, 80.0F, progress.time);
      }

      // lastPosition sits 182 above the boss in y and ends the hit segment that isFinished tests
      // outside storm mode.
      PoolPoint position = this.orbit.position;
      PoolPoint lastPosition = this.lastPosition;
      lastPosition.x = position.x;
      lastPosition.y = position.y + 182.0F;
   }

   static {
      INITIAL_PHASE = 0;
   }
}
