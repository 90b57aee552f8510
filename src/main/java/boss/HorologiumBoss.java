/*
 * Runs one boss fight as a BattleScene. update moves a swinging pendulum weight around lowPoint
 * and four hands around center. It also steps a head (orbit) between fixed points, the player's
 * position and a set of orbs, and after an orb run it drives a second head image at targetPoint.
 * renderWorld and renderOverlay draw that state, while isFinished and handleCollision turn it into
 * hit tests and damage. All motion uses scaleDelta, which doubles for a while after each
 * projectile expires. At difficulty 5 and above, update saves a deep copy made by the copy
 * constructor, then later installs that copy as BattleScreen.currentStage, keeping the present
 * health, lives and weapons.
 */
package boss;

import static game.Geometry.circleEase;
import static game.Geometry.clampedLerp;
import static game.Geometry.closestPointOnSegment;
import static game.Geometry.distanceBetween;
import static game.Geometry.pointSegmentDistanceSquared;
import static java.lang.Math.PI;
import static java.lang.Math.cos;
import static java.lang.Math.pow;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;
import static java.lang.Math.toDegrees;
import static java.lang.Math.toRadians;

import game.FireworkData;
import game.GameRenderer;
import game.BattleScreen;
import game.GameSprite;
import game.EnumMappings;
import game.Geometry;
import game.BattleHand;
import game.PoolPoint;
import game.Wave;
import game.SpriteAnimation;
import game.AnglePresets;
import game.BodyState;
import game.Vessel;

import android.opengl.GLES20;

import com.badlogic.gdx.graphics.Color;

import geom.Point2;

import physics.Actor;
import physics.Body;

import audio.Sound;

import com.badlogic.gdx.graphics.Texture;

import util.LevelUtil;

import particles.DrawObject;
import particles.Dust;
import particles.Leaf;
import particles.Marker;
import particles.Spark;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Horologium boss fight.
 */
public final class HorologiumBoss extends BattleScene {

	/**
	 * The copy constructor leaves these texture, animation and sound fields unset. loadTextures
	 * fills them through game, so a snapshot needs game assigned and loadTextures called before it
	 * is drawn or heard, as the restore in update does.
	 */
	public transient Texture headTexture;
	public transient SpriteAnimation beakAnimation;
	public transient Texture bodyTexture;
	public transient SpriteAnimation wingsAnimation;
	public transient Texture tailTexture;
	public transient Texture weightTexture;
	public transient Texture weightHemispheresTexture;
	/**
	 * Snapshot taken by update at a save and installed as the live stage at the restore. The copy
	 * constructor passes it on by reference, so a snapshot holds whatever snapshot its source
	 * held.
	 */
	public HorologiumBoss clone;
	public Sound attackSound;
	public Sound warpSound;

	public Sound timeSaveSound;

	public Sound timePastSound;

	/**
	 * Head speed for ordinary moves. currentSpeed switches between this, dashSpeed for climbs and
	 * chaseSpeed for orb legs, and a stun's end restores one of them.
	 */
	public final float baseSpeed;
	public float currentSpeed;
	/**
	 * Starts at 1. It becomes 2 when a hand crossing picks an ordinary attack and 3 when it starts
	 * an orb run. The head is hidden and left out of hit tests only while it is 3 and isIdle is
	 * false. The switch in update dispatches on LevelUtil.phaseKind(subPhase), not on the raw
	 * value.
	 */
	public int subPhase;
	public static final int DEFAULT_PHASE = 0;
	/**
	 * Pivot of all four hands and of the tension ring. restPosition has the same coordinates, and
	 * the head is sent to restPosition.y - 115, which is y 359.
	 */
	public final PoolPoint center;
	public final PoolPoint restPosition;
	/**
	 * Kept between 0 and 45. It falls 40 per second while the head moves and rises 80 per second
	 * while it rests, and it sets both swingTick and the radius of the ring drawn at center.
	 */
	public float tension;
	public final ArrayList<Marker> particles;
	/**
	 * Recomputed each update as tension * maxTick / 45, so 0 to 35 with maxTick 35. It is the line
	 * width of the hand strokes (the background stroke is three times wider) and the thickness
	 * passed to intersectsSegment.
	 */
	public float swingTick;
	public final Marker leftWing;
	public final Marker rightWing;
	public final Marker tailArm;
	public final Marker bodyArm;
	public float maxTick;
	/**
	 * Swinging weight. update recomputes its angle from spinAngle and places its body on a circle
	 * of pendulum.radius around lowPoint.
	 */
	public final Leaf pendulum;
	public final ArrayList<Spark> projectiles;
	public final PoolPoint topPoint;
	public final PoolPoint midPoint;
	public final PoolPoint lowPoint;
	public final PoolPoint bottomPoint;
	/**
	 * Ranges from 0 to 0.2. The hands turn only while it is above 0 and count in isFinished only
	 * once it reaches 0.2. Overlay alphas use attackCharge / 0.2, so they run from 0 to 1.
	 */
	public float attackCharge;
	/**
	 * True between saving a snapshot and restoring it. While true, a ghost weight and tail are
	 * drawn at weightPivot, and the weight blinks during the last second before the restore.
	 */
	public boolean isWeighted;
	/**
	 * Scaled seconds until the next save or restore. After a save it is drawn from [7, 14). At a
	 * restore the snapshot gets a fresh [7, 14) and the discarded instance gets [1, 2).
	 */
	public float nextEventTimer;
	public final Leaf weightPivot;
	/**
	 * Set to 2.5 on a save and decays by scaleDelta to 0. Draws divide it by 2.5, and the ghost
	 * tail by a further 2, so their alphas start at 1 and 0.5.
	 */
	public float flashAlpha;
	public float hitFlashTimer;

	/**
	 * Copies of the game's background stars, made only when this object is built as a snapshot.
	 * Restoring installs them as game.backgroundStars. The main constructor leaves it empty.
	 */
	public final ArrayList<GameSprite> debris;

	/**
	 * True from the end of an orb run until the slam that follows has visited every orb. The slam
	 * waits for cooldown to reach 0 and then for pauseTimer to run out.
	 */
	public boolean isSlamming;
	/**
	 * Falls every update and may go negative. Orb runs and slams start only once it is at most 0.
	 * Each reset gives (r + 3 + n) / 3 * orb count, with r in [0, 1) and n in 0..6. For example, 2
	 * orbs and a draw of r 0, n 6 give 9 / 3 * 2 = 6.
	 */
	public float cooldown;
	/**
	 * Targets of the orb run and the slam, placed on the pendulum's arc. The list is cleared when
	 * the slam ends.
	 */
	public final ArrayList<BodyState> orbs;

	/**
	 * Index into attackOrder, so orbs.get(attackOrder.get(targetIndex)) is the orb currently being
	 * approached.
	 */
	public int targetIndex;
	/**
	 * Position of the second head image during a slam. It moves along direction toward startPoint,
	 * and lastTarget's hit body is built on it.
	 */
	public PoolPoint targetPoint;
	public PoolPoint startPoint;
	public PoolPoint direction;
	public boolean wasAimed;
	/**
	 * Together with wasAimed, selects one of four steps on each arrival during an orb run or a
	 * slam; see update.
	 */
	public boolean isIdle;
	public float chaseSpeed;

	/**
	 * Orb indices in shuffled order, each once, or twice at difficulty 4 and above.
	 */
	public final ArrayList<Byte> attackOrder;
	public boolean firstStrike;
	public boolean isMoving;
	public float stunTimer;
	public float pauseTimer;
	public final float dashSpeed;
	public float lungeRatio;
	public float maxDistance;
	public boolean isFacingForward;
	public final Point2[] hitboxes;
	/**
	 * Hit body for the second head image. It is in bullets only while that image is shown, and
	 * handleCollision damages the boss for shots on it as well as on orbit.
	 */
	public final Body lastTarget;
	/**
	 * Snapshot used by the time event. The copy constructor shows which parts are duplicated and
	 * which are shared.
	 */
	public final HorologiumBoss copy() {
		return new HorologiumBoss(this);
	}

	/**
	 * Scratch point used while placing orbs. The copy constructor shares this object between a
	 * snapshot and its source.
	 */
	public PoolPoint lastAim;

	/**
	 * Bag of attack numbers, drawn without replacement on each hand crossing that does not start
	 * an orb run.
	 */
	public final ArrayList<Byte> attackPool;
	/**
	 * Factor applied to delta to get scaleDelta: 1 normally and 2 shortly after a projectile
	 * expires.
	 */
	public float rageMultiplier;
	/**
	 * Counts down by raw delta and is set to 3 when a projectile expires. rageMultiplier follows
	 * it: 2 until it drops to 0.375, then back down to 1 at 0.
	 */
	public float idleTimer;

	/**
	 * While positive, a ring is drawn at the head. When it runs out, a Spark projectile is
	 * launched from there.
	 */
	public float sparkTimer;

	/**
	 * Returns true as soon as one of the inherited intersect checks reports a hit. The checks
	 * cover the four hands (only at full attackCharge, with swingTick as thickness), the pendulum
	 * weight, the head unless it is hidden in an orb run, and the second head image under the same
	 * condition that draws it. Projectiles count only while they are still growing.
	 */
	@Override
	public boolean isFinished() {
		if (attackCharge >= 0.2f) {
			boolean hit = intersectsSegment(leftWing.body.position, center, swingTick);
			if (hit) {
				return true;
			}
			hit = intersectsSegment(rightWing.body.position, center, swingTick);
			if (hit) {
				return true;
			}

			hit = intersectsSegment(tailArm.body.position, center, swingTick);
			if (hit) {
				return true;
			}

			hit = intersectsSegment(bodyArm.body.position, center, swingTick);
			if (hit) {
				return true;
			}
		}
		boolean hit = intersectsCircle(pendulum.body.position, ((Actor) pendulum.body).radius);
		if (hit) {
			return true;
		}
		// The head is skipped only while subPhase is 3 and isIdle is false, the same condition that
		// hides it in renderOverlay.
		if (subPhase != 3 || isIdle) {
			hit = intersectsCircle(this.orbit.position, this.orbit.radius);
			if (hit) {
				return true;
			}
		}
		if (isSlamming) {
			if (cooldown <= 0) {
				if (isIdle) {
					hit = intersectsCircle(targetPoint, this.orbit.radius);
					if (hit) {
						return true;
					}
				}
			}
		}

		for (int i = 0; i < this.projectiles.size(); i += 1) {
			Spark projectile = (Spark) this.projectiles.get(i);
			Actor projectileBody = (Actor) projectile.body;
			// A projectile counts only while its radius is still growing toward gravity. Once
			// update snaps the radius to gravity, the projectile only fades.
			if (projectileBody.radius != projectile.gravity) {
				hit = intersectsCircle(projectileBody.position, projectileBody.radius);
				if (hit) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Damages the boss only when the shot hits the head body (orbit) or the second head image's
	 * body (lastTarget). Other entries in bullets, such as the pendulum weight's body, take no
	 * damage. shot.update() runs after takeDamage.
	 */
	@Override
	public void handleCollision(Body body, DrawObject shot, float delta) {
		if (body == this.orbit || body == this.lastTarget) {
			takeDamage(shot, delta);
			shot.update();
		}
	}

	/**
	 * Draws the back layer: a glow at the head while in battle and the head is shown, a ghost tail
	 * at weightPivot during a snapshot, the live tail, the wing animation twice, and the body.
	 * Each batch is ended before the next one is used.
	 */
	@Override
	public void renderWorld(float delta) {
		GameRenderer.useBatch(GameRenderer.spareBatch);
		if (phase == GameMode.BATTLE) {
			if (subPhase != 3 || isIdle) {
				// transitionOrb is moved onto the head every frame so the glow is drawn there.
				this.game.transitionOrb.body.position.x = this.orbit.position.x;
				this.game.transitionOrb.body.position.y = this.orbit.position.y;
				GameRenderer.internalColor[3] = 1f;
				GameRenderer.hueColorA[3] = 0f;
				GameRenderer.batch.setColor(GameRenderer.internalColor[0], GameRenderer.internalColor[1],
						GameRenderer.internalColor[2], GameRenderer.internalColor[3]);
				GameRenderer.drawRegionScaled(this.game.beamRegion, this.game.transitionOrb.body.position.x,
						this.game.transitionOrb.body.position.y, this.speed);
			}
		}
		GameRenderer.batch.end();
		GameRenderer.useBatch(GameRenderer.defaultBatch);
		if (this.isWeighted) {
			// Ghost tail at the saved swing angle. Its alpha starts at 2.5 / 2.5 / 2 = 0.5, half
			// that of the ghost weight.
			GameRenderer.batch.setColor(1, 1, 1, this.flashAlpha / 2.5f / 2);
			GameRenderer.drawTextureRotated(this.tailTexture, 400,
					this.bottomPoint.y, (float) toDegrees(this.weightPivot.angle - PI / 2),
					this.tailTexture.texture.getWidth() / 2, 0);
		}
		GameRenderer.batch.setColor(1, 1, 1, 0.5f);
		// Drawn at bottomPoint, which has lowPoint's coordinates (the pendulum's pivot). It is
		// rotated by the pendulum angle minus 90 degrees about an origin at half the texture width
		// and zero height.
		GameRenderer.drawTextureRotated(this.tailTexture, 400, this.bottomPoint.y,
				(float) toDegrees(this.pendulum.angle - PI / 2),
				this.tailTexture.texture.getWidth() / 2, 0);
		GameRenderer.batch.setColor(Color.WHITE);
		GameRenderer.batch.end();
		GameRenderer.uiBatch.begin();
		GameRenderer.updateInternalColor();
		GameRenderer.drawAnimatedSpriteUi(wingsAnimation, 656, midPoint.y - 14, delta);
		// The flag is flipped only for the second draw, at x 144, and then flipped back, so the
		// next frame starts from the same value. 656 and 144 are each 256 from x 400.
		wingsAnimation.reversed = !wingsAnimation.reversed;
		GameRenderer.drawAnimatedSpriteUi(wingsAnimation, 144, midPoint.y - 14, delta);
		wingsAnimation.reversed = !wingsAnimation.reversed;
		GameRenderer.uiBatch.end();
		GameRenderer.useBatch(GameRenderer.defaultBatch);
		GameRenderer.batch.setColor(1, 1, 1, 1);
		GameRenderer.drawTextureCentered(this.bodyTexture, 400.0, midPoint.y + 81);
		GameRenderer.batch.end();
	}

	/**
	 * Draws the front layer in this order. First come the hand strokes, dots and particles faded
	 * by attackCharge, then the weight with its glow or blink. Next is a beam from above topPoint
	 * to the head, or to the current orb while the head is hidden, then the head and beak. Spark
	 * and projectile rings, orb rings, the tension ring at center and the second head image
	 * follow. Each GL blend enable is matched by a disable after its batch ends.
	 */
	@Override
	public void renderOverlay(float delta) {
		if (this.inBattle) {
			GameRenderer.useBatch(GameRenderer.spareBatch);
			// Alpha attackCharge / 0.2 fades the hand strokes in as the charge fills, from 0 to 1.
			GameRenderer.batch.setColor(GameRenderer.internalColor[0], GameRenderer.internalColor[1],
					GameRenderer.internalColor[2], this.attackCharge / 0.2f);
			GameRenderer.drawRegionAlongLine(game.barBackground, this.center.x, this.center.y,
					this.leftWing.body.position.x, this.leftWing.body.position.y, this.swingTick * 3);
			GameRenderer.batch.setColor(GameRenderer.internalColor[0], GameRenderer.internalColor[1],
					GameRenderer.internalColor[2], this.attackCharge / 0.2f);
			GameRenderer.drawRegionAlongLine(game.barBackground, this.center.x, this.center.y,
					this.rightWing.body.position.x, this.rightWing.body.position.y, this.swingTick * 3);
			GameRenderer.batch.setColor(0, 0, 0, this.attackCharge / 0.2f);
			GameRenderer.drawRegionAlongLine(game.fillRegion, this.center.x, this.center.y,
					this.leftWing.body.position.x, this.leftWing.body.position.y, this.swingTick);

			// Dots reach full alpha at half charge: 0.1 / 0.2 * 2 = 1.
			GameRenderer.batch.setColor(GameRenderer.internalColor[0], GameRenderer.internalColor[1],
					GameRenderer.internalColor[2], Math.min(this.attackCharge / 0.2f * 2, 1f));
			GameRenderer.drawRegionScaled(game.dotIcon,
					this.leftWing.body.position.x, this.leftWing.body.position.y, 75);
			GameRenderer.batch.setColor(0, 0, 0, this.attackCharge / 0.2f);
			GameRenderer.drawRegionAlongLine(game.fillRegion, this.center.x, this.center.y,
					this.rightWing.body.position.x, this.rightWing.body.position.y, this.swingTick);
			GameRenderer.batch.setColor(GameRenderer.internalColor[0], GameRenderer.internalColor[1],
					GameRenderer.internalColor[2], Math.min(this.attackCharge / 0.2f * 2, 1f));
			GameRenderer.drawRegionScaled(game.dotIcon,
					this.rightWing.body.position.x, this.rightWing.body.position.y, 75);
			for (int i = 0; i < this.particles.size(); i += 1) {
				Marker particle = (Marker) this.particles.get(i);
				// Particles grow and fade in as their radius falls toward center. At radius 200
				// the alpha factor is (1 - 200 / 250) * 2 = 0.4 and the size factor is 0.2. From
				// radius 125 inward the alpha factor is capped at 1.
				GameRenderer.batch.setColor(GameRenderer.internalColor[0], GameRenderer.internalColor[1],
						GameRenderer.internalColor[2],
						Math.min((1 - particle.radius / 250) * 2, 1) * this.attackCharge / 0.2f);
				GameRenderer.drawRegionScaled(game.dotIcon,
						particle.body.position.x,
						particle.body.position.y,
						(1 - particle.radius / 250) * ((Actor) particle.body).radius);
			}
			if (this.isWeighted) {
				// Blink in the last second before the next time event
				if (this.nextEventTimer < 1 && (int) (this.nextEventTimer * 20) / 3 % 2 == 0) {
					GameRenderer.batch.setColor(Color.BLACK);
				} else {
					GameRenderer.batch.setColor(GameRenderer.internalColor[0], GameRenderer.internalColor[1],
							GameRenderer.internalColor[2], 1f);
					GameRenderer.drawRegionScaled(game.beamRegion, this.pendulum.body.position.x,
							this.pendulum.body.position.y, ((Actor) this.pendulum.body).radius * 1.5f);
				}
			} else {
				GameRenderer.batch.setColor(Color.BLACK);
			}
			// Weight fill, drawn with whichever colour the branch above left set.
			GameRenderer.drawRegionScaled(this.game.backgroundRegion, this.pendulum.body.position.x,
					this.pendulum.body.position.y,
					((Actor) this.pendulum.body).radius);
			GameRenderer.batch.end();
		}
		GameRenderer.useBatch(GameRenderer.defaultBatch);

		if (this.isWeighted) {
			// Ghost weight at the saved pivot. Its alpha is 1 right after a save and fades with
			// flashAlpha.
			GameRenderer.batch.setColor(0, 0, 0, this.flashAlpha / 2.5f);
			GameRenderer.drawTextureRotated(this.weightHemispheresTexture, this.pendulum.body.position.x,
					this.pendulum.body.position.y, (float) toDegrees(this.pendulum.angle - PI / 2),
					this.weightHemispheresTexture.texture.getWidth() / 2,
					this.weightHemispheresTexture.texture.getHeight() / 2);
			GameRenderer.batch.setColor(1, 1, 1, this.flashAlpha / 2.5f);
			GameRenderer.drawTextureRotated(this.weightTexture, this.weightPivot.body.position.x,
					this.weightPivot.body.position.y, (float) toDegrees(this.weightPivot.angle - PI / 2), this.weightTexture.texture.getWidth() / 2,
					this.weightTexture.texture.getHeight() / 2);
		}
		if (this.isWeighted) {
			// Same blink as in the battle branch. (int)(t * 20) / 3 changes parity every 0.15 s.
			// For example, t 0.95 gives 19 / 3 = 6, even, so black; t 0.85 gives 17 / 3 = 5, odd,
			// so coloured.
			if (this.nextEventTimer < 1 && (int) (this.nextEventTimer * 20) / 3 % 2 == 0) {
				GameRenderer.batch.setColor(Color.BLACK);
			} else {
				GameRenderer.batch.setColor(GameRenderer.internalColor[0], GameRenderer.internalColor[1],
						GameRenderer.internalColor[2], 1f);
			}
		} else {
			GameRenderer.batch.setColor(Color.BLACK);
		}
		GameRenderer.drawTextureRotated(this.weightHemispheresTexture, this.pendulum.body.position.x, this.pendulum.body.position.y,
				(float) toDegrees(this.pendulum.angle - PI / 2), this.weightHemispheresTexture.texture.getWidth() / 2,
				this.weightHemispheresTexture.texture.getHeight() / 2);
		GameRenderer.batch.setColor(Color.WHITE);
		GameRenderer.drawTextureRotated(this.weightTexture, this.pendulum.body.position.x,
				this.pendulum.body.position.y,
				(float) toDegrees(this.pendulum.angle - PI / 2),
				this.weightTexture.texture.getWidth() / 2, this.weightTexture.texture.getHeight() / 2);
		GameRenderer.batch.end();
		GameRenderer.useBatch(GameRenderer.spareBatch);
		// transparentColor is shared renderer state. setRgba rewrites it here, and it is rewritten
		// again below for the rings.
		float[] color = GameRenderer.transparentColor;
		GameRenderer.setRgba(color, GameRenderer.internalColor[0], GameRenderer.internalColor[1],
				GameRenderer.internalColor[2], 0.5f);
		// While the head is hidden in an orb run, the beam ends at the current orb instead of at
		// the head. hitboxes holds the three spline control points and is reused every frame.
		if (subPhase == 3 && !isIdle) {
			hitboxes[0].x = 400;
			hitboxes[0].y = topPoint.y + 100;
			hitboxes[1].x = 400;
			hitboxes[1].y = topPoint.y;
			hitboxes[2].x = orbs.get(attackOrder.get(targetIndex)).position.x;
			hitboxes[2].y = orbs.get(attackOrder.get(targetIndex)).position.y;
			GameRenderer.drawSplineBeam(game.fillRegion, hitboxes, color, 10, 14, false);
		}else {
			hitboxes[0].x = 400;
			hitboxes[0].y = topPoint.y + 100;
			hitboxes[1].x = 400;
			hitboxes[1].y = topPoint.y;
			hitboxes[2].x = this.orbit.position.x;
			hitboxes[2].y = 	this.orbit.position.y;
			GameRenderer.drawSplineBeam(game.fillRegion, hitboxes, color, 10, 14, false);

			GameRenderer.useBatch(GameRenderer.defaultBatch);
			// Green and blue fall from 1 at shakeTimer 0 to 0 at shakeTimer 0.43, reading
			// clampedLerp as mapping its last argument from the first pair of values onto the
			// second.
			GameRenderer.batch.setColor(1, clampedLerp(0f, 0.43f, 1f, 0f, shakeTimer),
					clampedLerp(0f, 0.43f, 1f, 0f, shakeTimer), 1f);

			GameRenderer.drawAnimatedSprite(this.beakAnimation, this.orbit.position.x,
					this.orbit.position.y + 51, beakAnimation.stateTime);
			GameRenderer.drawTextureCentered(this.headTexture, this.orbit.position.x, this.orbit.position.y - 15);
		}
		GameRenderer.batch.end();
		if (this.inBattle) {

			GLES20.glEnable(GLES20.GL_BLEND);
			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			GameRenderer.effectBatch.begin();

			// The ring shrinks with sparkTimer (size 120 at 1, 60 at 0.5), while its edge alpha, 1
			// - sparkTimer, rises.
			if (sparkTimer > 0) {
				float x = this.orbit.position.x;
				float y = this.orbit.position.y - 30;
				float[] innerBlack = GameRenderer.blackColor;
				float[] outerBlack = GameRenderer.transparentColor;
				GameRenderer.setRgba(innerBlack, GameRenderer.internalColor[0], GameRenderer.internalColor[1],
						GameRenderer.internalColor[2], 1.0f);
				GameRenderer.setRgba(outerBlack, GameRenderer.internalColor[0], GameRenderer.internalColor[1],
						GameRenderer.internalColor[2], (1 - sparkTimer) * 1);
				float size = sparkTimer * 120;
				GameRenderer.drawRingSegment(x, y, innerBlack, outerBlack, size, 0, size);
			}
			for (int i = 0; i < this.projectiles.size(); i += 1) {
				Spark particle = (Spark) this.projectiles.get(i);
				float x = particle.body.position.x;
				float y = particle.body.position.y;
				float[] innerBlack = GameRenderer.blackColor;
				// Projectile rings have a fully transparent centre and an edge alpha of twice the
				// remaining decay.
				GameRenderer.setRgba(innerBlack, 0, 0, 0, 0f);
				float[] outerBlack = GameRenderer.transparentColor;
				GameRenderer.setRgba(outerBlack, GameRenderer.internalColor[0], GameRenderer.internalColor[1],
						GameRenderer.internalColor[2], particle.decay * 2);
				float size = ((Actor) particle.body).radius;
				GameRenderer.drawRingSegment(x, y, innerBlack, outerBlack, size, 50, size);
			}

			GameRenderer.effectBatch.end();
			GLES20.glDisable(GLES20.GL_BLEND);
		}
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		GameRenderer.hudBatch.begin();

		// Orb rings are drawn during subPhase 3 or whenever cooldown has run out, which covers the
		// slam. updateBrightness runs once per draw.
		if (subPhase == 3 || cooldown <= 0) {
			GameRenderer.setRgba(GameRenderer.blackColor, 0, 0, 0, 0f);
			for (int i = 0; i < this.orbs.size(); i += 1) {
				BodyState target = this.orbs.get(i);
				target.updateBrightness();
				GameRenderer.drawRing(target, delta, false);
			}
		}
		GameRenderer.hudBatch.end();
		GLES20.glDisable(GLES20.GL_BLEND);
		if (this.inBattle) {

			GLES20.glEnable(GLES20.GL_BLEND);
			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			GameRenderer.effectBatch.begin();

			{
				float x = this.center.x;
				float y = this.center.y;
				float[] innerBlack = GameRenderer.blackColor;
				GameRenderer.setRgba(innerBlack, 0, 0, 0, Math.min(attackCharge / 0.2f * 2, 1f));
				float[] outerBlack = GameRenderer.transparentColor;
				GameRenderer.setRgba(outerBlack, GameRenderer.internalColor[0], GameRenderer.internalColor[1],
						GameRenderer.internalColor[2], Math.min(attackCharge / 0.2f * 2, 1f));
				// The ring radius equals tension, so the ring swells to 45 while the head rests
				// and shrinks while it moves.
				float size = tension;
				GameRenderer.drawRingSegment(x, y, innerBlack, outerBlack, size, 0, size);
			}

			GameRenderer.effectBatch.end();
			GLES20.glDisable(GLES20.GL_BLEND);
		}
		// Second head image: a beam from the current orb to targetPoint, with two control points
		// placed on the orb, and a head whose beak is fixed at cycleLength. The condition matches
		// the test in isFinished.
		if (this.isSlamming) {
			if (this.cooldown <= 0) {
				if (this.isIdle) {
					GameRenderer.useBatch(GameRenderer.spareBatch);
					float[] color1 = GameRenderer.transparentColor;
					GameRenderer.setRgba(color1, GameRenderer.internalColor[0], GameRenderer.internalColor[1],
							GameRenderer.internalColor[2], 0.5f);
					hitboxes[0].x = orbs.get(attackOrder.get(targetIndex)).position.x;
					hitboxes[0].y =  orbs.get(attackOrder.get(targetIndex)).position.y;
					hitboxes[1].x = orbs.get(attackOrder.get(targetIndex)).position.x;
					hitboxes[1].y =  orbs.get(attackOrder.get(targetIndex)).position.y;
					hitboxes[2].x = this.targetPoint.x;
					hitboxes[2].y =  this.targetPoint.y;
					GameRenderer.drawSplineBeam(game.fillRegion, hitboxes, color1, 10, 14, false);

					GameRenderer.useBatch(GameRenderer.defaultBatch);

					GameRenderer.drawAnimatedSprite(this.beakAnimation, this.targetPoint.x, this.targetPoint.y + 51,
							this.beakAnimation.cycleLength);
					GameRenderer.drawTextureCentered(this.headTexture, this.targetPoint.x, this.targetPoint.y - 15);
					GameRenderer.batch.end();
				}
			}
		}
	}

	/**
	 * Records the launch distance so that update can compute lungeRatio as remaining distance /
	 * maxDistance, which is 1 at launch and 0 on arrival. A zero-length aim leaves maxDistance at
	 * 0, and the ratio then divides by it.
	 */
	@Override
	public void aimAt(float x, float y) {
		super.aimAt(x, y);
		this.maxDistance = distanceBetween(this.orbit.position, this.aimPoint);
	}

	/**
	 * Advances one frame in a fixed order: spark launch, scaleDelta, snapshot timing, pendulum,
	 * second head image, head step, hands with subPhase changes on the left hand's crossing, hand
	 * bending, orb pulses, particles, tension, arrival handling, stun, projectiles and flashes.
	 * Later steps read positions written earlier in the same frame; for example, bending uses this
	 * frame's pendulum position. Arrival means the squared distance to the goal has fallen below
	 * one step, speed * scaleDelta, squared.
	 */
	@Override
	public void update(float delta) {
		if (sparkTimer > 0) {
			sparkTimer -= delta;
			if (sparkTimer < 0) {
				sparkTimer = 0;
				// The Spark is obtained with NaN fields and then set up by reset at the head's x
				// and its y minus 30. decay is halved after the reset.
				Spark projectile = Spark.obtain(Float.NaN, Float.NaN, Float.NaN, Float.NaN,
						Float.NaN, (short) 0);
				projectile.reset(this.orbit.position.x, this.orbit.position.y - 30, 250, 800);
				projectile.decay /= 2;
				this.projectiles.add(projectile);
			}
		}
		// idleTimer drops by raw delta, while everything after this uses scaleDelta. With
		// idleTimer at 0.1875 the multiplier is 1.5, so a 16 ms frame advances the fight by 24 ms.
		float scaleDelta = delta * (this.rageMultiplier = clampedLerp(0, 0.375f, 1, 2, idleTimer -= delta));

		if (this.flashAlpha > 0) {
			this.flashAlpha -= scaleDelta;
			if (this.flashAlpha < 0) {
				this.flashAlpha = 0;
			}
		}
		// Time events run only at difficulty 5 and above, and their timer counts scaled time.
		if (GameRenderer.difficulty >= 5) {
			if (this.nextEventTimer <= 0) {
				if (!this.isWeighted) {
					// Save a snapshot of the fight to return to later
					timeSaveSound.play(BattleScreen.effectsVolume);
					this.clone = null;
					// The pool is emptied right before copy(), so the canonicalize calls in the
					// copy constructor and its lookup of lastTarget start from an empty pool.
					PoolPoint.POOL.clear();
					this.clone = copy();
					this.isWeighted = true;
					// weightPivot fixes the pendulum's current position and angle, which is where
					// the ghost weight and ghost tail are drawn.
					this.weightPivot.body.position.x = this.pendulum.body.position.x;
					this.weightPivot.body.position.y = this.pendulum.body.position.y;
					this.weightPivot.angle = this.pendulum.angle;
					this.flashAlpha = 2.5f;
					// nextFloat gives [0, 1) and nextInt(7) gives 0 to 6, so the timer falls in
					// [7, 14).
					nextEventTimer = random.nextFloat() + 7 + random.nextInt(7);

				} else {
					// Return to the saved snapshot
					this.clone.health = this.health;
					// Health, lives, respawn timer, segments and weapons carry over from the
					// present. Everything else in the snapshot, such as positions, phases, orbs
					// and timers, rolls back.
					this.clone.player.lives = this.player.lives;
					this.clone.player.respawnTimer = this.player.respawnTimer;
					this.clone.player.segments = this.player.segments;
					this.clone.player.unlockedWeapons = this.player.unlockedWeapons;
					this.clone.nextEventTimer = random.nextFloat() + 7 + random.nextInt(7);
					// game must be assigned before loadTextures, which loads textures and sounds
					// through it.
					this.clone.game = this.game;
					this.clone.loadTextures();
					// Animation times are carried over so that the wings and beak continue from
					// their present frame.
					this.clone.wingsAnimation.stateTime = this.wingsAnimation.stateTime;
					this.clone.wingsAnimation.reversed = this.wingsAnimation.reversed;
					this.clone.wingsAnimation.forward = this.wingsAnimation.forward;

					this.clone.beakAnimation.stateTime = this.beakAnimation.stateTime;
					this.clone.beakAnimation.forward = this.beakAnimation.forward;

					// hitFlashTimer 1 tints the clear colour at half the internal colour, fading
					// over one second of scaled time.
					this.clone.hitFlashTimer = 1;
					// The snapshot's copy of the game's background stars replaces the live list.
					this.game.backgroundStars = this.clone.debris;

					// From here the snapshot is the live stage. The rest of this update still runs
					// on the old instance, which also gets its pools cleared, isWeighted reset and
					// its timer set to [1, 2).
					BattleScreen.currentStage = this.clone;
					clone.timePastSound.play(BattleScreen.effectsVolume);
					DrawObject.getFreePool().clear();
					DrawObject.getActivePool().clear();
					GameSprite.pool.clear();
					this.isWeighted = false;
					nextEventTimer = random.nextFloat() + 1;

				}
			} else {
				nextEventTimer -= scaleDelta;
			}
		}
		// The angle swings around PI/2 with amplitude baseAngle, and its frequency is scaled by 1
		// / sqrt(radius), as for a simple pendulum. spinAngle advances by spinSpeed once per call,
		// not scaled by delta.
		this.pendulum.angle = (float) (cos(sqrt(1.0f / this.pendulum.radius) * this.pendulum.spinAngle)
				* this.pendulum.baseAngle + PI / 2);
		this.pendulum.body.position.x = (float) (cos(this.pendulum.angle) * this.pendulum.radius + lowPoint.x);
		this.pendulum.body.position.y = (float) (sin(this.pendulum.angle) * this.pendulum.radius + lowPoint.y);
		this.pendulum.spinAngle += this.pendulum.spinSpeed;
		// The slam runs only at difficulty 2 and above, after cooldown, while isSlamming is true,
		// and after pauseTimer (1 s when the slam is set up) runs out.
		if (GameRenderer.difficulty >= 2) {
			if (this.cooldown <= 0) {
				if (this.isSlamming) {
					if (this.pauseTimer > 0) {
						this.pauseTimer -= scaleDelta;
					} else {
						// targetPoint moves along the unit vector direction at chaseSpeed. Within
						// one step of startPoint it snaps there, and the (wasAimed, isIdle) step
						// advances.
						this.targetPoint.x = EnumMappings.multiplyAdd(this.direction.x, this.chaseSpeed, scaleDelta,
								this.targetPoint.x);
						this.targetPoint.y = EnumMappings.multiplyAdd(this.direction.y, this.chaseSpeed, scaleDelta,
								this.targetPoint.y);
						PoolPoint point = this.targetPoint;
						PoolPoint point1 = this.startPoint;
						if (pow(point1.x - point.x, 2) + pow(point1.y - point.y, 2) < this.chaseSpeed * scaleDelta
								* this.chaseSpeed * scaleDelta) {
							this.targetPoint.x = this.startPoint.x;
							this.targetPoint.y = this.startPoint.y;
							// First arrival at an orb: the image appears and lastTarget joins
							// bullets. startPoint is pushed 470 further along the unchanged
							// direction, so the image overshoots, and the orb's pulse starts.
							if (!wasAimed && !isIdle) {
								isIdle = true;
								warpSound.play(BattleScreen.effectsVolume);
								bullets.add(lastTarget);
								this.startPoint.x += this.direction.x * 470;
								this.startPoint.y += this.direction.y * 470;
								orbs.get(attackOrder.get(targetIndex)).phase += scaleDelta * PI * 5;
							} else if (!wasAimed && isIdle) {
								wasAimed = true;
								aimTargetPointAt(orbs.get(attackOrder.get(targetIndex)).position.x,
										orbs.get(attackOrder.get(targetIndex)).position.y);
							} else if (wasAimed && isIdle) {
								this.isIdle = false;
								bullets.remove(lastTarget);
								aimTargetPointAt(topPoint.x, topPoint.y);
							} else if (wasAimed && !isIdle) {
								wasAimed = false;
								if (this.targetIndex == attackOrder.size() - 1) {
									this.targetIndex = 0;
									cooldown = (random.nextFloat() + 3 + random.nextInt(7)) / 3 * orbs.size();
									this.isSlamming = false;
									this.orbs.clear();
									this.isIdle = true;
								} else {
									this.targetIndex += 1;
									aimTargetPointAt(orbs.get(attackOrder.get(this.targetIndex)).position.x,
											orbs.get(attackOrder.get(this.targetIndex)).position.y);
								}
							}
						}
					}

				}
			}
		}
		// The head moves only while isMoving is true and stunTimer has run out. lungeRatio from
		// the previous update sets the beak frame: counted from the start when facing forward,
		// from the end otherwise.
		if (this.isMoving && this.stunTimer <= 0) {
			this.orbit.position.x = EnumMappings.multiplyAdd(this.aimDirection.x, this.currentSpeed, scaleDelta,
					this.orbit.position.x);
			this.orbit.position.y = EnumMappings.multiplyAdd(this.aimDirection.y, this.currentSpeed, scaleDelta,
					this.orbit.position.y);
			if (this.isFacingForward) {
				this.beakAnimation.stateTime = this.lungeRatio * this.beakAnimation.cycleLength;
			} else {
				this.beakAnimation.stateTime = this.beakAnimation.cycleLength
						- this.lungeRatio * this.beakAnimation.cycleLength;
			}
		}
		// The hands turn only while attackCharge is above 0.
		if (this.attackCharge > 0) {

			this.leftWing.angle += this.leftWing.angularSpeed * scaleDelta;
			// A frame on which the angle wraps skips the crossing test below.
			if (this.leftWing.angle > 2 * PI) {
				this.leftWing.angle = (float) (this.leftWing.angle - 2 * PI);

			} else if (this.leftWing.angle > 3 * PI / 2
					&& this.leftWing.angle - this.leftWing.angularSpeed * scaleDelta < 3 * PI / 2) {
				// The hand just passed three quarters of a turn
				if (this.subPhase == 1) {

					// An orb run starts only at difficulty 2 and above, with cooldown expired and
					// no slam pending. Otherwise an ordinary attack is drawn from attackPool.
					if (GameRenderer.difficulty >= 2 && this.cooldown <= 0 && !this.isSlamming) {
						if (this.subPhase == 1) {
							this.subPhase = 3;
							this.currentSpeed = dashSpeed;
							this.firstStrike = true;
							this.isMoving = true;
							this.isFacingForward = true;
							// Up to 50 tries place orbs at random points on the pendulum's arc,
							// using the swing formula with random.nextInt() as the spin. A try
							// closer than twice an existing orb's size to that orb is dropped.
							// Placement stops at 3 orbs at difficulty 3 and above, or at 1 below
							// that. When orbs starts empty, the first try always succeeds.
							for (int i = 0; i < 50; i += 1) {
								float angle = (float) (cos(sqrt(1.0f / this.pendulum.radius) * random.nextInt())
										* this.pendulum.baseAngle + PI / 2);
								this.lastAim.set((float) (cos(angle) * this.pendulum.radius + this.lowPoint.x),
										(float) (sin(angle) * this.pendulum.radius + this.lowPoint.y));
								boolean isValid = true;
								// Keep new orbs apart from the existing ones
								for (int j = 0; j < orbs.size(); j += 1) {
									if (distanceBetween(this.lastAim, orbs.get(j).position) < (orbs.get(j).size * 2)) {
										isValid = false;
										break;
									}
								}
								if (isValid) {
									this.orbs.add(new BodyState(this.lastAim.x, this.lastAim.y, GameRenderer.internalColor,
											GameRenderer.blackColor, 70, 1, 5));
								}
								if (orbs.size() >= (GameRenderer.difficulty >= 3 ? 3 : 1)) {
									break;
								}
							}
							// attackOrder gets each orb index once, or twice at difficulty 4 and
							// above (3 orbs give 6 entries), and is then shuffled.
							this.attackOrder.clear();
							for (byte index = 0; index < orbs.size(); index++) {
								this.attackOrder.add(index);
								if (GameRenderer.difficulty >= 4) {
									this.attackOrder.add(index);

								}
							}
							Collections.shuffle(this.attackOrder);
							// The run begins with a climb to topPoint at dashSpeed.
							aimAt(this.topPoint.x, this.topPoint.y);
						}
					} else {
						// The drawn value is removed. When the pool empties, it is refilled with 0
						// up to (difficulty > 3 ? 1 : 0) plus an extra 0, giving {0, 0} or {0, 1,
						// 0}. A drawn 1 goes back in while rageMultiplier is above 1. subPhase
						// then becomes 2, and the head climbs to topPoint at dashSpeed.
						int attackIndex = random.nextInt(this.attackPool.size());
						byte attack = attackPool.get(attackIndex);
						attackPool.remove(attackIndex);
						if (this.attackPool.isEmpty()) {
							for (byte i = 0; i < (GameRenderer.difficulty > 3 ? 2 : 1); i += 1) {
								this.attackPool.add(i);
							}
							this.attackPool.add((byte) 0);
						}
						if (attack == 1) {
							if (rageMultiplier > 1) {
								this.attackPool.add((byte) 1);
							}
						}

						aimAt(topPoint.x, topPoint.y);
						subPhase = 2;
						attackSound.play(BattleScreen.effectsVolume * 0.5f);
						this.currentSpeed = dashSpeed;
						firstStrike = true;
						this.isMoving = true;
						this.isFacingForward = true;
					}

				}
			}
			// The right hand turns and wraps but has no crossing test.
			this.rightWing.angle += this.rightWing.angularSpeed * scaleDelta;
			if (this.rightWing.angle > 2 * PI) {
				this.rightWing.angle = (float) (this.rightWing.angle - 2 * PI);
			}

		}
		// Hand tips sit on circles of their own radius around center, before any bending.
		this.leftWing.body.position.x = (float) (this.center.x + cos(this.leftWing.angle) * this.leftWing.radius);
		this.leftWing.body.position.y = (float) (this.center.y + sin(this.leftWing.angle) * this.leftWing.radius);
		this.rightWing.body.position.x = (float) (this.center.x + cos(this.rightWing.angle) * this.rightWing.radius);
		this.rightWing.body.position.y = (float) (this.center.y + sin(this.rightWing.angle) * this.rightWing.radius);
		// Hands bend around the pendulum weight
		Actor weightBody = (Actor) this.pendulum.body;
		// If the weight's centre is within its radius of a hand segment, the hand is shortened.
		// closestPointOnSegment writes into the shared Geometry.scratchB, which is read right
		// after. The ease argument is 1 when the segment passes through the weight's centre and 0
		// when it only grazes the edge. That argument scales how much of the weight's radius is
		// taken off the hand.
		if (pointSegmentDistanceSquared(weightBody.position, this.center, this.leftWing.body.position) < weightBody.radius
				* weightBody.radius) {
			closestPointOnSegment(this.center, this.leftWing.body.position, weightBody.position);
			PoolPoint closest = Geometry.scratchB;
			float distance = (float) (distanceBetween(closest, this.center)
					- circleEase(1 - distanceBetween(closest, weightBody.position) / weightBody.radius, 2.0)
					* (double) weightBody.radius);
			this.leftWing.body.position.x = (float) (this.center.x + cos(this.leftWing.angle) * distance);
			this.leftWing.body.position.y = (float) (this.center.y + sin(this.leftWing.angle) * distance);
		}
		if (pointSegmentDistanceSquared(weightBody.position, this.center, this.rightWing.body.position) < weightBody.radius
				* weightBody.radius) {
			closestPointOnSegment(this.center, this.rightWing.body.position, weightBody.position);
			PoolPoint closest = Geometry.scratchB;
			float distance = (float) (distanceBetween(closest, this.center)
					- circleEase(1 - distanceBetween(closest, weightBody.position) / weightBody.radius, 2.0)
					* (double) weightBody.radius);
			this.rightWing.body.position.x = (float) (this.center.x + cos(this.rightWing.angle) * distance);
			this.rightWing.body.position.y = (float) (this.center.y + sin(this.rightWing.angle) * distance);
		}
		// tailArm and bodyArm are recomputed each frame from the left and right hand angles plus
		// half their own step, not accumulated, so each stays alongside its hand. The same bending
		// as above follows.
		this.tailArm.angle = this.tailArm.angularSpeed * scaleDelta / 2 + this.leftWing.angle;
		if (this.tailArm.angle > 2 * PI) {
			this.tailArm.angle = (float) (this.tailArm.angle - 2 * PI);
		}
		this.tailArm.body.position.x = (float) (this.center.x + cos(this.tailArm.angle) * this.tailArm.radius);
		this.tailArm.body.position.y = (float) (this.center.y + sin(this.tailArm.angle) * this.tailArm.radius);
		this.bodyArm.angle = this.bodyArm.angularSpeed * scaleDelta / 2 + this.rightWing.angle;
		if (this.bodyArm.angle > 2 * PI) {
			this.bodyArm.angle = (float) (this.bodyArm.angle - 2 * PI);
		}
		this.bodyArm.body.position.x = (float) (this.center.x + cos(this.bodyArm.angle) * this.bodyArm.radius);
		this.bodyArm.body.position.y = (float) (this.center.y + sin(this.bodyArm.angle) * this.bodyArm.radius);
		if (pointSegmentDistanceSquared(weightBody.position, this.center, this.tailArm.body.position) < weightBody.radius
				* weightBody.radius) {
			closestPointOnSegment(this.center, this.tailArm.body.position, weightBody.position);
			PoolPoint closest = Geometry.scratchB;
			float distance = (float) (distanceBetween(closest, this.center)
					- circleEase(1 - distanceBetween(closest, weightBody.position) / weightBody.radius, 2.0)
					* (double) weightBody.radius);
			this.tailArm.body.position.x = (float) (this.center.x + cos(this.tailArm.angle) * distance);
			this.tailArm.body.position.y = (float) (this.center.y + sin(this.tailArm.angle) * distance);
		}
		if (pointSegmentDistanceSquared(weightBody.position, this.center, this.bodyArm.body.position) < weightBody.radius
				* weightBody.radius) {
			closestPointOnSegment(this.center, this.bodyArm.body.position, weightBody.position);
			PoolPoint closest = Geometry.scratchB;
			float distance = (float) (distanceBetween(closest, this.center)
					- circleEase(1 - distanceBetween(closest, weightBody.position) / weightBody.radius, 2.0)
					* (double) weightBody.radius);
			this.bodyArm.body.position.x = (float) (this.center.x + cos(this.bodyArm.angle) * distance);
			this.bodyArm.body.position.y = (float) (this.center.y + sin(this.bodyArm.angle) * distance);
		}
		// cooldown keeps falling below 0. The checks only test for <= 0.
		this.cooldown -= scaleDelta;
		for (int i = 0; i < orbs.size(); i += 1) {
			BodyState orb = orbs.get(i);
			// A pulse starts when code elsewhere in this class adds to phase. It then runs at 5 *
			// PI per scaled second until it passes 5 * PI, about one second, and resets to 0.
			if (orb.phase > 0) {
				orb.phase += scaleDelta * PI * 5;
				if (orb.phase > 5 * PI) {
					orb.phase = 0;
				}
			}
		}
		for (int i = 0; i < this.particles.size(); i += 1) {
			Marker particle = (Marker) this.particles.get(i);
			particle.radius += particle.decay * scaleDelta;
			particle.body.position.x = (float) (particle.origin.x + cos(particle.angle) * particle.radius);
			particle.body.position.y = (float) (particle.origin.y + sin(particle.angle) * particle.radius);
			// Removing while looping forward needs i -= 1, so the element that shifts into slot i
			// is not skipped.
			if (particle.radius <= 0) {
				particle.recycle();
				this.particles.remove(i);
				i -= 1;
			}
		}
		if (this.isMoving) {
			// For example, 300 left of a 600 launch distance gives a lungeRatio of 0.5.
			this.lungeRatio = (float) (distanceBetween(this.orbit.position, this.aimPoint) / this.maxDistance);
			this.tension -= scaleDelta * 40;
			if (tension < 0) {
				tension = 0;
			}
		} else {
			this.tension += scaleDelta * 80;
			if (this.tension > 45) {
				this.tension = 45;
			}
			// random.nextInt(1) is always 0, so a particle is added on every update while the head
			// rests.
			if (random.nextInt(1) == 0) {
				float angle = (float) toRadians(random.nextInt(360));
				particles.add(Marker.obtain(this.center, 250, 20, 0, -350, angle, Float.NaN));
			}
		}
		// For example, a tension of 27.5 gives 27.5 * 35 / 45, about 21.4.
		this.swingTick = this.tension * this.maxTick / 45;
		switch (LevelUtil.phaseKind(subPhase)) {
			case 0 : {
				if (this.isMoving) {
					if (pow(this.aimPoint.x - this.orbit.position.x, 2) + pow(aimPoint.y - orbit.position.y, 2) < this.currentSpeed
							* scaleDelta * this.currentSpeed * scaleDelta) {
						// With firstStrike set, an arrival turns the head toward restPosition.y -
						// 115. Otherwise the head snaps to aimPoint and stops. Once firstStrike is
						// false, attackCharge refills by scaleDelta, taking 0.2 scaled seconds
						// from 0.
						if (this.firstStrike) {
							aimAt(this.restPosition.x, this.restPosition.y - 115);
							this.firstStrike = false;
							this.isFacingForward = false;
						} else {
							this.orbit.position.x = this.aimPoint.x;
							this.orbit.position.y = this.aimPoint.y;
							this.isMoving = false;
						}
					}
				}
				if (!this.firstStrike) {
					if (this.attackCharge < 0.2f) {
						this.attackCharge += scaleDelta;
						if (this.attackCharge > 0.2f) {
							this.attackCharge = 0.2f;
						}
					}
				}
				break;

			}
			case 1 : {

				if (pow(this.aimPoint.x - this.orbit.position.x, 2) + pow(this.aimPoint.y - this.orbit.position.y, 2) < this.currentSpeed * scaleDelta
						* this.currentSpeed * scaleDelta) {
					// From the top, the head lunges at the player's current position after a 0.1 s
					// hold. On the next arrival it returns to the top and subPhase goes back to 1.
					if (this.firstStrike) {
						aimAt(player.position.x, player.position.y);

						this.firstStrike = false;
						this.stunTimer = 0.1f;
						this.isFacingForward = false;
					} else {
						this.aimAt(topPoint.x, topPoint.y);
						this.subPhase = 1;
						this.firstStrike = true;
						this.isFacingForward = true;
					}
				}
				// The charge drains during the lunge, so the hands stop turning once it reaches 0.
				if (!this.firstStrike) {
					if (this.attackCharge > 0) {
						this.attackCharge -= scaleDelta;
						if (attackCharge < 0) {
							this.attackCharge = 0;
						}
					}
				}
				break;
			}
			case 2 : {
				if (pow(this.aimPoint.x - this.orbit.position.x, 2) + pow(aimPoint.y - orbit.position.y, 2) < this.currentSpeed * scaleDelta
						* this.currentSpeed * scaleDelta) {
					// After the climb, every leg of the orb run uses chaseSpeed.
					this.currentSpeed = this.chaseSpeed;
					if (this.firstStrike) {
						aimAt(orbs.get(attackOrder.get(this.targetIndex)).position.x,
								orbs.get(attackOrder.get(this.targetIndex)).position.y);

						this.firstStrike = false;
						this.stunTimer = 0.1f;
						this.isFacingForward = false;

					} else {
						this.orbit.position.x = this.aimPoint.x;
						this.orbit.position.y = this.aimPoint.y;
						// At an orb with isIdle true: the head hides and leaves bullets. It then
						// overshoots 470 along aimDirection without being re-aimed, and the orb's
						// pulse starts.
						if (!wasAimed && isIdle) {
							isIdle = false;
							warpSound.play(BattleScreen.effectsVolume);
							bullets.remove(orbit);
							this.aimPoint.x += this.aimDirection.x * 470;
							this.aimPoint.y += this.aimDirection.y * 470;
							orbs.get(attackOrder.get(this.targetIndex)).phase += scaleDelta * PI * 5;
						} else if (!wasAimed && !isIdle) {
							wasAimed = true;
							aimAt(orbs.get(attackOrder.get(this.targetIndex)).position.x,
									orbs.get(attackOrder.get(this.targetIndex)).position.y);
							this.isFacingForward = false;
						} else if (wasAimed && !isIdle) {
							isIdle = true;
							bullets.add(orbit);
							aimAt(topPoint.x, topPoint.y);
							this.isFacingForward = true;
						} else if (wasAimed && isIdle) {
							wasAimed = false;
							this.isFacingForward = false;
							if (this.targetIndex == attackOrder.size() - 1) {
								this.targetIndex = 0;
								cooldown = (random.nextFloat() + 3 + random.nextInt(7)) / 3 * orbs.size();
								this.isSlamming = true;
								this.pauseTimer = 1;
								this.aimTargetPointAt(orbs.get(attackOrder.get(this.targetIndex)).position.x,
										orbs.get(attackOrder.get(this.targetIndex)).position.y);
								this.subPhase = 1;
								this.aimAt(restPosition.x, restPosition.y - 115);
								this.isIdle = false;
								this.currentSpeed = this.baseSpeed;
								break;
							} else {
								this.targetIndex += 1;
								aimAt(orbs.get(attackOrder.get(this.targetIndex)).position.x,
										orbs.get(attackOrder.get(this.targetIndex)).position.y);
							}
						}

					}
				}
				if (!this.firstStrike) {
					if (this.attackCharge > 0) {
						this.attackCharge -= scaleDelta;
						if (this.attackCharge < 0) {
							this.attackCharge = 0;
						}
					}
				}
				break;

			}
		}

		if (this.stunTimer > 0) {
			this.stunTimer -= scaleDelta;
			if (this.stunTimer <= 0) {
				// Ends the 0.1 s hold at an arrival. The head resumes at chaseSpeed while subPhase
				// is 3, and at baseSpeed otherwise.
				currentSpeed = (subPhase != 3 ? baseSpeed : this.chaseSpeed);
			}
		}

		// Projectiles grow by drag per second until the radius is snapped to exactly gravity,
		// which keeps the equality test elsewhere reliable. They then fade as decay counts down.
		// At decay 0 they are recycled, with i -= 1 so none is skipped, and idleTimer 3 doubles
		// the pace.
		for (int i = 0; i < this.projectiles.size(); i += 1) {

			Spark projectile = (Spark) this.projectiles.get(i);
			Actor projectileBody = (Actor) projectile.body;
			if (projectile.decay <= 0) {
				projectile.recycle();
				this.projectiles.remove(i);
				i -= 1;
				idleTimer = 3;
			} else if (projectileBody.radius == projectile.gravity) {
				projectile.decay -= scaleDelta;
			} else {
				if (projectileBody.radius + projectile.drag * scaleDelta >= projectile.gravity) {
					projectileBody.radius = projectile.gravity;
				} else {
					projectileBody.radius += projectile.drag * scaleDelta;
				}
			}
		}
		// The wing animation runs on scaled time, so it speeds up with rageMultiplier.
		this.wingsAnimation.stateTime += scaleDelta;

		if (this.hitFlashTimer > 0) {
			hitFlashTimer -= scaleDelta;
			// The clear colour is half the internal colour at hitFlashTimer 1, fading toward 0.
			game.clearColor[0] = GameRenderer.internalColor[0] * this.hitFlashTimer / 1.0f * 0.5f;
			game.clearColor[1] = GameRenderer.internalColor[1] * this.hitFlashTimer / 1.0f * 0.5f;
			game.clearColor[2] = GameRenderer.internalColor[2] * this.hitFlashTimer / 1.0f * 0.5f;
		}
	}

	/**
	 * Sets up a fresh fight. Speeds, health and hand speed are interpolated over difficulty 1 to
	 * 5; at difficulty 3 that gives baseSpeed 1125, chaseSpeed 3750, dashSpeed 300 and health
	 * 8728.5. center is at (400, 474), topPoint at y 200, midPoint at 360, and lowPoint and
	 * bottomPoint at 510. loadTextures runs before beakAnimation is used at the end.
	 */
	public HorologiumBoss(byte id, AnglePresets field, BattleScreen game) {
		super(id, field, game);
		float difficulty = GameRenderer.difficulty;
		this.baseSpeed = clampedLerp(1f, 5f, 750f, 1500f, difficulty);
		this.currentSpeed = baseSpeed;
		this.subPhase = 1;
		this.center = new PoolPoint(400, 474);
		this.restPosition = new PoolPoint(400, 474);
		this.tension = 27.5f;
		this.particles = new ArrayList<>();
		this.maxTick = 35;
		Math.sqrt(2.662084E06);
		this.projectiles = new ArrayList<>();
		this.topPoint = new PoolPoint(400, 200);
		this.midPoint = new PoolPoint(400, this.topPoint.y + 160);
		this.lowPoint = new PoolPoint(400, this.midPoint.y + 150);
		this.bottomPoint = new PoolPoint(400, this.lowPoint.y);
		this.attackCharge = 0.2f;
		this.isWeighted = false;
		// The first time event falls in [7, 14) scaled seconds.
		this.nextEventTimer = random.nextFloat() + 7 + random.nextInt(7);
		this.flashAlpha = 0;
		this.hitFlashTimer = 0;
		this.debris = new ArrayList<>();
		this.isSlamming = false;

		this.cooldown = (random.nextFloat() + 3 + random.nextInt(7));
		this.orbs = new ArrayList<>();
		this.targetIndex = 0;
		this.targetPoint = new PoolPoint();
		this.startPoint = new PoolPoint();
		this.direction = new PoolPoint();
		this.isIdle = true;
		this.chaseSpeed = clampedLerp(1f, 5f, 2500f, 5000f, difficulty);
		this.attackOrder = new ArrayList<>();
		this.firstStrike = false;
		this.isMoving = true;
		this.stunTimer = 0;
		this.pauseTimer = 0;
		this.dashSpeed = clampedLerp(1f, 5f, 200f, 400f, difficulty);
		this.lungeRatio = 0;
		this.maxDistance = 0;
		this.isFacingForward = true;
		this.hitboxes = new Point2[3];
		this.lastAim = new PoolPoint();
		this.attackPool = new ArrayList<>();
		this.rageMultiplier = 1;
		this.idleTimer = 0;
		this.sparkTimer = 0;
		loadTextures();
		this.health = this.maxHealth = clampedLerp(1f, 5f, 4587f, 12870f, difficulty);
		BattleScreen.downVector[0] = 0;
		BattleScreen.downVector[1] = -1;

		// The head starts at topPoint with radius 50, and targetPoint starts there too, so the
		// first slam aims from topPoint.
		this.orbit.radius = 50;
		this.orbit.position.x = this.topPoint.x;
		this.orbit.position.y = this.topPoint.y;
		this.targetPoint.x = this.topPoint.x;
		this.targetPoint.y = this.topPoint.y;
		float swingSpeed = clampedLerp(1f, 5f, 1.2f, 2.4f, difficulty);

		this.leftWing = Marker.obtain(this.center, 1500, 0, swingSpeed, 0, -3.9269907f, 0);
		// The right hand and bodyArm turn at one twelfth of the left hand's angularSpeed.
		this.rightWing = Marker.obtain(this.center, 1500, 0, this.leftWing.angularSpeed / 12, 0,
				0.7853982f, 0);

		this.tailArm = Marker.obtain(this.center, 1500, 0, this.leftWing.angularSpeed, 0,
				-3.9269907f, 0);
		this.bodyArm = Marker.obtain(this.center, 1500, 0, this.leftWing.angularSpeed / 12, 0,
				0.7853982f, 0);

		this.pendulum = Leaf.obtain(new PoolPoint(this.lowPoint.x, this.lowPoint.y),
				(float) toRadians(40.0), this.leftWing.angularSpeed * 0.2f / 1.8f);
		// The weight's position is computed once here with the same formula update uses, so it is
		// set before the first update and before the weight's body is registered below.
		this.pendulum.spinAngle = this.pendulum.orbitSpeed / 2;
		this.pendulum.angle = (float) (cos(sqrt(1.0f / this.pendulum.radius) * this.pendulum.spinAngle)
				* this.pendulum.baseAngle + PI / 2);
		this.pendulum.body.position.x = (float) (cos(this.pendulum.angle) * this.pendulum.radius + this.lowPoint.x);
		this.pendulum.body.position.y = (float) (sin(this.pendulum.angle) * this.pendulum.radius + this.lowPoint.y);

		// weightPivot starts at the pivot. It takes the pendulum's pose only when a snapshot is
		// saved.
		this.weightPivot = Leaf.obtain(new PoolPoint(this.lowPoint.x, this.lowPoint.y),
				(float) toRadians(45.0), this.pendulum.spinSpeed);
		aimAt(this.center.x, this.center.y - 115);
		// lastTarget is built on targetPoint for the second head image and joins bullets only
		// during a slam.
		this.lastTarget = new Actor(targetPoint, this.orbit.radius);
		// The weight gets its own entry in bullets. handleCollision matches only orbit and
		// lastTarget, so shots on it deal no damage.
		this.bullets.add(new Actor(this.pendulum.body.position, ((Actor) this.pendulum.body).radius));

		this.hitboxes[0] = new Point2();
		this.hitboxes[1] = new Point2();
		this.hitboxes[2] = new Point2();

		this.player.position.y = 1244.25f;
		beakAnimation.stateTime = beakAnimation.cycleLength;
		// Initial attackPool: {0, 0}, or {0, 1, 0} above difficulty 3.
		for (byte i = 0; i < (GameRenderer.difficulty > 3 ? 2 : 1); i += 1) {
			this.attackPool.add(i);
		}
		this.attackPool.add((byte) 0);
		this.speed *= 0.5f;
	}

	/**
	 * Loads every texture, animation and sound this boss draws or plays through game, and
	 * registers the sounds. It is also called on a restored snapshot, because the copy constructor
	 * does not fill these fields.
	 */
	public final void loadTextures() {
		this.headTexture = this.game.getTexture("HorologiumHead5.png");
		this.beakAnimation = new SpriteAnimation(this.game.getTexture("HorologiumBeak.png"), 5, 2, 0.16666667f);

		this.bodyTexture = this.game.getTexture("HorologiumBody4.png");
		this.wingsAnimation = new SpriteAnimation(this.game.getTexture("HorologiumWings.png"), 6, 4, 1, 1);

		this.tailTexture = this.game.getTexture("HorologiumTail5.png");
		this.weightTexture = this.game.getTexture("HorologiumWeight2.png");
		this.weightHemispheresTexture = this.game.getTexture("HorologiumWeightHemispheres.png");
		this.weightTexture.setWrap(7, 2);
		this.weightHemispheresTexture.setWrap(7, 2);
		this.tailTexture.setWrap(7, 2);
		this.headTexture.setWrap(7, 2);
		this.beakAnimation.region.texture.setWrap(7, 2);
		this.bodyTexture.setWrap(7, 2);

		this.attackSound = this.game.getSound("HorologiumSFX4.ogg");
		this.timeSaveSound = this.game.getSound("HorologiumTimeSave.ogg");
		this.timePastSound = this.game.getSound("HorologiumTimePast.ogg");
		this.warpSound = this.game.getSound("HorologiumWarp3.ogg");
		registerEntity(attackSound);
		registerEntity(timeSaveSound);
		registerEntity(timePastSound);
		registerEntity(warpSound);
	}

	/**
	 * Sets startPoint to the goal and direction to the unit vector from targetPoint toward it. For
	 * example, from (400, 200) to (400, 510) the distance is 310 and direction is (0, 1). If the
	 * goal equals targetPoint, the distance is 0 and both components become NaN. Unlike aimAt, it
	 * does not move the head.
	 */
	public final void aimTargetPointAt(float x, float y) {
		this.startPoint.x = x;
		this.startPoint.y = y;
		float distance = (float) sqrt(pow(this.startPoint.y - this.targetPoint.y, 2)
				+ pow(x - this.targetPoint.x, 2));
		this.direction.x = ((this.startPoint.x - this.targetPoint.x) / distance);
		this.direction.y = ((this.startPoint.y - this.targetPoint.y) / distance);
	}

	/**
	 * Builds a deep snapshot of other for the time event. Base fields are set from scratch and
	 * then overwritten from other. The player is rebuilt, and bullets, particles, projectiles,
	 * hands, pendulum, orbs and stars are copied. Layout points, baseSpeed and dashSpeed are
	 * recomputed from the current difficulty instead. Textures, sounds and game are left for the
	 * restore to fill. update empties PoolPoint.POOL before calling copy(), and the lastTarget
	 * match below looks up through that pool.
	 */
	public HorologiumBoss(HorologiumBoss other) {
		// Health comes from a difficulty table indexed by difficulty - 1 and is overwritten from
		// other a few lines down.
		this.health = this.maxHealth = (new float[]{4228f, 7689f, 12592f, 19650f, 31765f})[GameRenderer.difficulty - 1];
		this.segmentHealth = new float[14];
		this.shakeTimer = 0;
		this.finished = false;
		this.playerShips = new Vessel[1];
		this.speed = 350;
		this.startPosition = new PoolPoint();
		this.frameBuffer = null;
		this.frameRegion = null;
		this.visible = true;
		float[] baseColor = GameRenderer.effectColors[GameRenderer.difficulty - 1];
		float whiteWeight = tintWhiteWeight;
		float whiteWeightPlusOne = tintWhiteWeight + 1;
		// Blends each channel of the difficulty color toward 1, e.g. tintWhiteWeight 3 and a channel of
		// 0 give 0.75. Replaced by other.tint below.
		this.tint = new float[]{(baseColor[0] + whiteWeight) / whiteWeightPlusOne, (baseColor[1] + whiteWeight) / whiteWeightPlusOne,
				(baseColor[2] + whiteWeight) / whiteWeightPlusOne, 1};
		this.aimPoint = new PoolPoint(0, 0);
		this.aimDirection = new PoolPoint(1, 0);
		this.bullets = new ArrayList<>();
		// orbit is replaced below by the copy found in bullets, or rebuilt when other.orbit is not
		// in bullets.
		this.orbit = new Actor(new PoolPoint(400, 100), 100);
		Math.pow(GameRenderer.difficulty, 2.0);
		this.health = other.health;
		this.maxHealth = other.maxHealth;
		this.shakeTimer = other.shakeTimer;

		// Player copy: positions are canonicalized, and point arrays, links, bubbles, waves and
		// particles are duplicated element by element. bodies and unlockedWeapons are the same
		// objects as the original's. segments starts as a new array, which the restore replaces
		// with the live one.
		Vessel original = other.player;
		Vessel vessel = new Vessel();
		vessel.respawnTimer = 0;
		vessel.shotTimer = 0.13f;
		vessel.lives = 3;
		vessel.bodies = new ArrayList<>();
		vessel.particles = new ArrayList<>();
		vessel.hullPoints = new Point2[14];
		vessel.deckPoints = new Point2[15];
		vessel.cabinPoints = new Point2[15];
		vessel.lifetime = 0.03125f;
		vessel.width = 0.03125f;
		vessel.gridWidth = 0;
		vessel.gridHeight = 1;
		vessel.depth = 0;
		vessel.segments = new Wave[BattleHand.filledSlots];
		vessel.links = new ArrayList<>();
		vessel.hits = new ArrayList<>();
		vessel.bubbles = new ArrayList<>();
		vessel.waves = new ArrayList<>();
		vessel.origin = new PoolPoint();
		vessel.respawnTimer = original.respawnTimer;
		vessel.position = original.position.canonicalize();
		vessel.prevPosition = original.prevPosition.canonicalize();
		vessel.shotTimer = original.shotTimer;
		vessel.lives = original.lives;
		vessel.bodies = original.bodies;
		for (int i = 0; i < vessel.hullPoints.length; i += 1) {
			Point2 point = original.hullPoints[i];
			vessel.hullPoints[i] = new Point2(point.x, point.y);
		}
		for (int i = 0; i < vessel.deckPoints.length; i += 1) {
			Point2 point = original.deckPoints[i];
			vessel.deckPoints[i] = new Point2(point.x, point.y);
		}
		for (int i = 0; i < vessel.cabinPoints.length; i += 1) {
			Point2 point = original.cabinPoints[i];
			vessel.cabinPoints[i] = new Point2(point.x, point.y);
		}
		vessel.lifetime = original.lifetime;
		vessel.width = 0.03125f;
		vessel.gridWidth = original.gridWidth;
		vessel.gridHeight = original.gridHeight;
		vessel.depth = original.depth;
		for (int i = 0; i < original.links.size(); i += 1) {
			vessel.links.add(((Marker) original.links.get(i)).copy());
		}
		for (int i = 0; i < original.bubbles.size(); i += 1) {
			Dust dust = (Dust) original.bubbles.get(i);
			Dust dustCopy = new Dust(dust);
			dustCopy.body = dust.body.copy();
			dustCopy.startScale = dust.startScale;
			dustCopy.fadeRate = dust.fadeRate;
			vessel.bubbles.add(dustCopy);
		}
		for (int i = 0; i < original.waves.size(); i += 1) {
			FireworkData burst = (FireworkData) original.waves.get(i);
			FireworkData burstCopy = new FireworkData();
			burstCopy.particles = new ArrayList<>();
			burstCopy.startX = 0;
			burstCopy.startY = 0;
			burstCopy.radius = 15;
			burstCopy.trailLength = 12;
			burstCopy.startColor = new float[4];
			burstCopy.endColor = new float[4];
			burstCopy.owner = burst.owner.canonicalize();
			for (Marker spark : (ArrayList<Marker>) burst.particles) {
				burstCopy.particles.add(spark.copy());
			}
			burstCopy.startX = burst.startX;
			burstCopy.startY = burst.startY;
			burstCopy.radius = burst.radius;
			burstCopy.trailLength = burst.trailLength;
			int[] order = burst.angles;
			burstCopy.angles = new int[order.length];
			for (int j = 0; j < order.length; j += 1) {
				burstCopy.angles[j] = order[j];
			}
			float[] innerColor = burst.startColor;
			burstCopy.startColor = new float[]{innerColor[0], innerColor[1], innerColor[2], innerColor[3]};
			float[] outerColor = burst.endColor;
			burstCopy.endColor = new float[]{outerColor[0], outerColor[1], outerColor[2], outerColor[3]};
			burstCopy.done = burst.done;
			vessel.waves.add(burstCopy);
		}
		vessel.emitter = original.emitter.copy();
		for (int i = 0; i < original.particles.size(); i += 1) {
			vessel.particles.add(((Marker) original.particles.get(i)).copy());
		}
		vessel.unlockedWeapons = original.unlockedWeapons;
		this.player = vessel;
		this.playerShips[0] = vessel;
		this.speed = other.speed;
		this.phase = other.phase;
		this.constellationIndex = other.constellationIndex;
		this.visible = other.visible;
		this.inBattle = other.inBattle;
		this.tint = new float[]{other.tint[0], other.tint[1], other.tint[2], other.tint[3]};
		// Bullets are copied in order. The copy of other.orbit is picked back out with getFromEnd,
		// so orbit refers to an entry of this list.
		for (int i = 0; i < other.bullets.size(); i += 1) {
			Body bullet = (Body) other.bullets.get(i);
			this.bullets.add(bullet.copy());
			if (bullet == other.orbit) {
				this.orbit = (Actor) EnumMappings.getFromEnd(1, this.bullets);
			}
		}

		// Second setup pass matching the main constructor. The fields below then take other's
		// values, and the final fields are assigned only here.
		float difficulty = GameRenderer.difficulty;
		this.baseSpeed = clampedLerp(1f, 5f, 750f, 1500f, difficulty);
		this.currentSpeed = baseSpeed;
		this.subPhase = 1;
		this.center = new PoolPoint(400, 474);
		this.restPosition = new PoolPoint(400, 474);
		this.tension = 27.5f;
		this.particles = new ArrayList<>();
		this.maxTick = 35;
		Math.sqrt(2.662084E06);
		this.projectiles = new ArrayList<>();
		this.topPoint = new PoolPoint(400, 200);
		this.midPoint = new PoolPoint(400, this.topPoint.y + 160);
		this.lowPoint = new PoolPoint(400, this.midPoint.y + 150);
		this.bottomPoint = new PoolPoint(400, this.lowPoint.y);
		this.attackCharge = 0.2f;
		this.isWeighted = false;
		this.nextEventTimer = random.nextFloat() + 7 + random.nextInt(7);
		this.flashAlpha = 0;
		this.hitFlashTimer = 0;
		this.debris = new ArrayList<>();
		this.isSlamming = false;

		this.cooldown = (random.nextFloat() + 3 + random.nextInt(7));
		this.orbs = new ArrayList<>();
		this.targetIndex = 0;
		this.targetPoint = new PoolPoint();
		this.startPoint = new PoolPoint();
		this.direction = new PoolPoint();
		this.isIdle = true;
		this.chaseSpeed = clampedLerp(1f, 5f, 2500f, 5000f, difficulty);
		this.attackOrder = new ArrayList<>();
		this.firstStrike = false;
		this.isMoving = true;
		this.stunTimer = 0;
		this.pauseTimer = 0;
		this.dashSpeed = clampedLerp(1f, 5f, 200f, 400f, difficulty);
		this.lungeRatio = 0;
		this.maxDistance = 0;
		this.isFacingForward = true;
		this.hitboxes = new Point2[3];
		this.lastAim = new PoolPoint();
		this.attackPool = new ArrayList<>();
		this.rageMultiplier = 1;
		this.idleTimer = 0;
		this.sparkTimer = 0;
		// aimPoint and aimDirection are canonicalized, replacing the ones made at the top.
		this.aimPoint = other.aimPoint.canonicalize();
		this.aimDirection = other.aimDirection.canonicalize();
		this.currentSpeed = other.currentSpeed;
		this.subPhase = other.subPhase;
		this.tension = other.tension;
		for (int i = 0; i < other.particles.size(); i += 1) {
			this.particles.add(((Marker) other.particles.get(i)).copy());
		}
		this.pendulum = other.pendulum.copy();
		for (int i = 0; i < other.projectiles.size(); i += 1) {
			this.projectiles.add(((Spark) other.projectiles.get(i)).copy());
		}
		this.leftWing = other.leftWing.copy();
		this.rightWing = other.rightWing.copy();
		this.tailArm = other.tailArm.copy();
		this.bodyArm = other.bodyArm.copy();
		this.isWeighted = other.isWeighted;
		this.nextEventTimer = other.nextEventTimer;
		// clone is shared, not copied.
		this.clone = other.clone;
		this.weightPivot = other.weightPivot.copy();
		this.flashAlpha = other.flashAlpha;
		float beakTime = other.beakAnimation.stateTime;
		this.isSlamming = other.isSlamming;
		this.cooldown = other.cooldown;
		// Orb copies get a canonicalized position but share the tints and glows arrays with the
		// original.
		for (int i = 0; i < other.orbs.size(); i += 1) {
			BodyState orb = other.orbs.get(i);
			BodyState orbCopy = new BodyState();
			orbCopy.position = orb.position.canonicalize();
			orbCopy.tints = orb.tints;
			orbCopy.glows = orb.glows;
			orbCopy.size = orb.size;
			orbCopy.baseBrightness = orb.baseBrightness;
			orbCopy.alpha = orb.alpha;
			orbCopy.angle = orb.angle;
			orbCopy.phase = orb.phase;
			orbCopy.brightness = orb.brightness;
			this.orbs.add(orbCopy);
		}
		this.targetIndex = other.targetIndex;
		for (int i = 0; i < other.attackOrder.size(); i += 1) {
			this.attackOrder.add(other.attackOrder.get(i));
		}
		this.targetPoint = other.targetPoint.canonicalize();
		this.startPoint = other.startPoint.canonicalize();
		this.direction = other.direction.canonicalize();
		this.wasAimed = other.wasAimed;
		this.isIdle = other.isIdle;
		this.chaseSpeed = other.chaseSpeed;
		this.firstStrike = other.firstStrike;
		this.isMoving = other.isMoving;
		this.lungeRatio = other.lungeRatio;
		this.maxDistance = other.maxDistance;
		this.isFacingForward = other.isFacingForward;

		for (int i = 0; i < 3; i += 1) {
			this.hitboxes[i] = new Point2();
		}
		// If the second head image's body is in other's bullets, its copy is the bullet whose
		// position is, by identity, the object PoolPoint.POOL holds for the original position.
		// Otherwise lastTarget gets a standalone copy.
		Body target = null;
		if (other.bullets.contains(other.lastTarget)) {
			// Reuse the copied bullet that shares the copied position
			for (int i = 0; i < this.bullets.size(); i += 1) {
				Body bullet = (Body) this.bullets.get(i);
				if (PoolPoint.POOL.get(other.lastTarget.position) == bullet.position) {
					target = bullet;
					break;
				}
			}
		} else {
			target = other.lastTarget.copy();
		}
		this.lastTarget = target;
		// While the head was out of bullets during an orb run, no copy of it was made above, so
		// orbit is copied directly.
		if (!bullets.contains(orbit)) {
			Actor otherOrbit = other.orbit;
			Actor orbitCopy = new Actor(otherOrbit);
			orbitCopy.radius = otherOrbit.radius;
			this.orbit = orbitCopy;
		}
		// The game's live stars become debris, which a restore installs as game.backgroundStars.
		for (int i = 0; i < other.game.backgroundStars.size(); i += 1) {
			GameSprite sprite = (GameSprite) other.game.backgroundStars.get(i);
			GameSprite spriteCopy = new GameSprite(0);
			spriteCopy.sprite = new PoolPoint();
			spriteCopy.colorRgba = new float[4];
			spriteCopy.sprite = sprite.sprite.canonicalize();
			spriteCopy.speedX = sprite.speedX;
			spriteCopy.accelerationY = sprite.accelerationY;
			spriteCopy.speedY = sprite.speedY;
			spriteCopy.width = sprite.width;
			spriteCopy.frameCount = sprite.frameCount;
			float[] spriteColor = sprite.colorRgba;
			spriteCopy.colorRgba = new float[]{spriteColor[0], spriteColor[1], spriteColor[2], spriteColor[3]};
			this.debris.add(spriteCopy);
		}
		this.swingTick = other.swingTick;
		this.maxTick = other.maxTick;
		this.attackCharge = other.attackCharge;
		this.stunTimer = other.stunTimer;
		this.pauseTimer = other.pauseTimer;
		// lastAim is shared by reference with other.
		this.lastAim = other.lastAim;
		// attackPool is copied value by value, so draws from either snapshot do not affect the
		// other.
		for (byte i = 0; i < other.attackPool.size(); i += 1) {
			this.attackPool.add(other.attackPool.get(i));
		}
		this.rageMultiplier = other.rageMultiplier;
		this.idleTimer = other.idleTimer;
		this.sparkTimer = other.sparkTimer;

	}

}
