/*
 * Runs a boss fight on an 800 by 1422 field. The constructor lays out 75 spike emitters in a fan
 * around the boss centre, builds a 16-point hit outline and sets timings scaled by
 * GameRenderer.difficulty. update moves subPhase through three steps: an intro animation, a 1.5 s
 * fade, then the fight. In the fight it fires spikes, runs the head laser and eye beam patterns
 * drawn from patternBag, and spawns Dust shots; renderWorld and renderOverlay draw from that
 * state. isFinished tests the player against the same spikes, shots, laser, beam, orbit disc and
 * outline. Spike timings live in static Spike fields that this constructor overwrites, so every
 * spike shares them, and the laser and beam also wait on Spike.cooldown.
 */
package boss;

import game.GameRenderer;
import game.BattleScreen;
import game.EnumMappings;
import game.Geometry;
import game.PoolPoint;
import game.SpriteAnimation;
import game.AnglePresets;

import android.opengl.GLES20;

import anim.AnimationState;
import anim.ModelController;
import attributes.ColorAttribute;
import attributes.FloatAttribute;
import attributes.LightsAttribute;
import audio.Sound;
import core.ObjectArray;
import particles.DrawObject;
import particles.Dust;
import geom.Pointer;
import geom.Quaternion;
import graphics.ArrayIterator;
import com.badlogic.gdx.graphics.Texture;
import util.LevelUtil;
import light.DirectionalLight;
import scene.EffectModel;
import scene.Environment;
import scene.ModelMaterial;
import physics.Actor;
import physics.Body;
import physics.Hitbox;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.google.android.gms.internal.ads.Kb;

import java.util.ArrayList;
import java.util.Random;

/**
 * Fields used here but not declared, such as game, player, orbit, aimPoint, health, maxHealth,
 * speed, shakeTimer and phase, come from BattleScene or above, as do the intersect and takeDamage
 * helpers.
 */
public final class BossLevel extends BattleScene
{
	public static final int MAX_PHASE_ZERO;
	/**
	 * Torso rotation passed to the sprite draw. The intro sets it to -15 times the x part of the
	 * node quaternion, and it keeps its last intro value afterwards.
	 */
	public float tiltAngle;
	/**
	 * Pattern drawn from patternBag: 0 is the head laser (difficulty 2 and up), 1 the double-shot
	 * spike (3 and up), 2 the mirrored spike (4 and up) and 3 the eye beam (5 and up). A pattern
	 * acts only once patternCooldown is at or below zero; the field starts at 0 by default.
	 */
	public short activePattern;
	/**
	 * Subtracted from orbit.position to place the spikes, discs, model and outline. With
	 * orbit.position at (415, 486.01886), all of these are centred on x 400, each with its own y
	 * shift.
	 */
	public final float pivotX;
	public final float pivotY;
	/**
	 * The 75 spike emitters in row-major order: index = row × 5 + column over 15 rows, with column
	 * 4 farthest out. A spike's timer is 0 while idle, negative while charging and positive while
	 * its beam is live.
	 */
	public final ArrayList spikes;
	/**
	 * Number of Spike.arm slots per firing. At 1, the random slot is 0 on every firing and no
	 * extra spikes are armed.
	 */
	public final int laserCount;
	/**
	 * Lifecycle step: 1 is the intro animation, 2 the fade of the spike bases, 3 the fight.
	 * Renders hide most hazards while it is 1, and the outline only counts at 3.
	 */
	public int subPhase;
	public final float bossScale;
	public final Quaternion rotation;
	/**
	 * Counts 1.5 s down in step 2; divided by 1.5 it gives the fade factor.
	 */
	public float phaseTimer;
	/**
	 * RGBA for the spike bases and the large ring in renderWorld. It starts black, becomes
	 * internalColor scaled by the fade during step 2, and is set black again when step 3 begins.
	 */
	public final float[] tintColor;
	public final ColorAttribute bodyColor;
	public final ColorAttribute accentColor;
	/**
	 * Boxed Byte pattern ids not yet drawn. Entries are removed one at a time and the bag is
	 * refilled with 0 .. difficulty-2 once empty, so each id comes up once per round.
	 */
	public final ArrayList patternBag;
	public final float patternInterval;
	/**
	 * Above zero, it counts down to the next draw; at or below zero, the drawn pattern is running.
	 * Patterns 0 to 3 each put it back above zero, at their start or their end.
	 */
	public float patternCooldown;
	/**
	 * Head laser geometry: anchorPos is the fixed start (425, 515), anchorDir the unit aim,
	 * targetPos the far end stepCount away, and headPos the point 12 along the aim.
	 */
	public final PoolPoint anchorPos;
	public final PoolPoint anchorDir;
	public final PoolPoint targetPos;
	public final PoolPoint headPos;
	/**
	 * Eye opening read by renderWorld: 0.5 at rest, lowered by delta on each frame of an eye-beam
	 * charge, and reset to 0.5 when the beam ends.
	 */
	public float faceRadius;
	/**
	 * Eye beam: leftEyeAnchor is the fixed start at (400, 341); rightEyeAnchor is rewritten to the
	 * far end of the aim when a charge starts.
	 */
	public final PoolPoint leftEyeAnchor;
	public final PoolPoint rightEyeAnchor;
	/**
	 * eyeDir is the unit aim, and eyeTarget the point 40 along it, drawn as a dot during the beam
	 * at difficulty 5 and up.
	 */
	public final PoolPoint eyeDir;
	public final PoolPoint eyeTarget;
	/**
	 * Eye beam width for the hit test. The overlay draws the beam's core at this width and its
	 * glow at three times it.
	 */
	public final float shieldRadius;
	public float flashTimer;
	/**
	 * Live Dust shots fired by the outer spikes: update moves and culls them, renderWorld draws
	 * them and isFinished tests them.
	 */
	public final ArrayList hitMarkers;
	/**
	 * Seconds to the next volley, held at 0.5 while the player is at y 600 or above.
	 */
	public float shotTimer;
	public final Texture torsoModel;
	public final Texture eyeModel;
	public final Texture tailLeftModel;
	public final SpriteAnimation tailRightSprite;
	public final EffectModel featherScene;
	public final Kb featherInstance;
	public final ModelController startSequence;
	public final Environment featherModifiers;
	public final int stepCount;
	/**
	 * Body outline polygon, tested only in step 3.
	 */
	public final Hitbox pathSpline;
	public final float laserFullLength;
	/**
	 * Head laser state: equal to laserFullLength means idle, a value between zero and that is the
	 * charge, and at or below zero the laser is live while laserTimer runs down from laserHalf.
	 */
	public float laserLength;
	public final float laserHalf;
	public float laserTimer;
	/**
	 * Used by the double-shot spike: its second charge ends at laserOffset, and the spike is then
	 * live for laserRest.
	 */
	public final float laserOffset;
	public final float laserRest;
	public final float beamLength;
	/**
	 * Eye beam charge, following the scheme described in update; beamTimer holds the live time
	 * left.
	 */
	public float beamCharge;
	public final float beamRest;
	public float beamTimer;
	public final Sound startSound;
	public final Sound laserSound;
	public final Sound waveSound;

	static
	{
		MAX_PHASE_ZERO = 0;
	}

	/**
	 * Loads the textures, model and sounds, lays out the spikes and outline, then sets the static
	 * Spike timings from difficulty. The laser and beam timings are derived from
	 * Spike.baseInterval, so they must be computed after it is set.
	 */
	public BossLevel(final byte levelId, final AnglePresets starField, final BattleScreen gameScreen)
	{
		super(levelId, starField, gameScreen);
		this.pivotX = 15.0f;
		this.pivotY = -40.0f;
		this.spikes = new ArrayList();
		this.laserCount = 1;
		this.subPhase = 1;
		this.bossScale = 1.0f;
		this.rotation = new Quaternion();
		this.phaseTimer = 1.5f;
		this.tintColor = new float[] { 0.0f, 0.0f, 0.0f, 1.0f };
		final long diffuseType = ColorAttribute.DIFFUSE;
		this.bodyColor = new ColorAttribute(diffuseType, 0.3375f, 0.3375f, 0.3375f, 1.0f);
		final long specularType = ColorAttribute.SPECULAR;
		this.accentColor = new ColorAttribute(specularType, 0.74f, 0.74f, 0.74f, 1.0f);
		this.patternBag = new ArrayList();
		// At difficulty 3 this is 13.5 s and at 5 it is 6.75 s; the first pattern is drawn once
		// this has run down.
		this.patternInterval = 27.0f / (GameRenderer.difficulty - 1);
		this.patternCooldown = this.patternInterval;
		this.anchorPos = new PoolPoint();
		this.anchorDir = new PoolPoint();
		this.targetPos = new PoolPoint();
		this.headPos = new PoolPoint();
		this.faceRadius = 0.5f;
		this.leftEyeAnchor = new PoolPoint(400.0f, 341.0f);
		this.rightEyeAnchor = new PoolPoint(400.0f, 1422.0f);
		this.eyeDir = new PoolPoint(0.0f, 1.0f);
		this.eyeTarget = new PoolPoint();
		this.shieldRadius = 100.0f;
		this.flashTimer = 0.0f;
		this.hitMarkers = new ArrayList();
		this.shotTimer = 0.5f;
		this.torsoModel = this.game.getTexture("PTorso.png");
		this.eyeModel = this.game.getTexture("PPrincipalEye.png");
		this.tailLeftModel = this.game.getTexture("PTailIzqStatic.png");
		this.torsoModel.setFilter(2, 2);
		this.tailLeftModel.setFilter(2, 2);
		this.tailRightSprite = new SpriteAnimation(this.game.getTexture("PTailDer.png"), 5, 7, 2.0f, 3);
		this.featherScene = this.game.loadEffect("PFeathers.g3db");
		// Every material of the loaded scene loses its emissive attribute before featherInstance
		// is built from it.
		final ArrayIterator iterator = this.featherScene.materials.iterator();
		while (iterator.hasNext())
		{
			((ModelMaterial)iterator.next()).remove(ColorAttribute.EMISSIVE);
		}
		this.featherInstance = new Kb(this.featherScene);
		this.featherInstance.d.get(1).set(this.bodyColor);
		this.featherInstance.d.get(1).set(this.accentColor);
		final ModelMaterial bodyMaterial = this.featherInstance.d.get(1);
		final long shininessType = FloatAttribute.SHININESS;
		bodyMaterial.set(new FloatAttribute(shininessType, 3.0f));
		final ModelMaterial laserSignalMaterial = this.featherInstance.d.get(0);
		laserSignalMaterial.set(new ColorAttribute(diffuseType, 0.0f, 0.0f, 0.0f, 1.0f));
		laserSignalMaterial.set(new ColorAttribute(specularType, 0.0f, 0.0f, 0.0f, 0.0f));
		this.featherInstance.d.get(2).set(new ColorAttribute(specularType, 0.0f, 0.0f, 0.0f, 0.0f));
		final Pointer center = this.featherInstance.e.get(1).parts.get(0).meshPart.center;
		center.set(center.x + 100.0f, center.y + 100.0f, center.z + 0.0f);
		this.startSound = this.game.getSound("PavoStartSFX.ogg");
		this.laserSound = this.game.getSound("PavoGiantLaserSFX2.ogg");
		this.waveSound = this.game.getSound("Wave.ogg");
		this.registerEntity(this.startSound);
		this.registerEntity(this.laserSound);
		this.registerEntity(this.waveSound);
		final DirectionalLight light = new DirectionalLight();
		light.set(1.0f, 1.0f, 1.0f, new Pointer(0.0f, 0.1f, -1.0f));
		final LightsAttribute lightsAttribute = new LightsAttribute();
		lightsAttribute.lights.add(light);
		final Environment environment = new Environment();
		environment.set(lightsAttribute);
		final long ambientType = ColorAttribute.AMBIENT_LIGHT;
		environment.set(new ColorAttribute(ambientType, 0.9f, 0.9f, 0.9f, 1.0f));
		(this.startSequence = new ModelController(this.featherInstance)).setAnimation("Start2.0", 1);
		final ModelController startSequence = this.startSequence;
		final AnimationState current = startSequence.current;
		// Restarting at time 0 with speed 0.75, then updating by zero, poses the model at the
		// first intro frame before anything is drawn. update advances it from there in step 1.
		current.time = 0.0f;
		current.speed = 0.75f;
		startSequence.update(0.0f);
		final DirectionalLight fillLight = new DirectionalLight();
		fillLight.set(0.52f, 0.52f, 0.52f, new Pointer(0.0f, 0.1f, -1.0f));
		final DirectionalLight backLight = new DirectionalLight();
		backLight.set(1.3f, 1.3f, 1.3f, new Pointer(0.0f, -16.5f, 1.5f));
		final LightsAttribute featherLights = new LightsAttribute();
		final ObjectArray lights = featherLights.lights;
		lights.add(fillLight);
		lights.add(backLight);
		(this.featherModifiers = new Environment()).set(featherLights);
		this.featherModifiers.set(new ColorAttribute(ambientType, 2.02f, 2.02f, 2.02f, 1.0f));
		// Starting and maximum health both come from difficulty through clampedLerp, with the end
		// values 4284 and 13536.
		this.health = this.maxHealth = Geometry.clampedLerp(1.0f, 5.0f, 4284.0f, 13536.0f, GameRenderer.difficulty);
		BattleScreen.downVector[0] = 0.0f;
		BattleScreen.downVector[1] = -1.0f;
		// The orbit disc, radius 70, is itself a hazard in isFinished, and its position is the
		// reference every centre below is built from.
		this.orbit.radius = 70.0f;
		this.orbit.position.x = this.pivotX + 400.0f;
		this.orbit.position.y = this.pivotY + 526.01886f;
		// Zero during the intro; set to 600 when the intro ends and passed as the draw size of the
		// transition orb.
		this.speed = 0.0f;
		// 2662084 is 800 squared plus 1422 squared, so stepCount is 1631, the field's diagonal
		// truncated. Spike, laser and beam end points are placed this far along their aim.
		this.stepCount = (int)Math.sqrt(2.662084E06);
		// Spikes fan out around the body in 15 rows of 5
		// The fan starts at 3π/2 minus seven steps of 16.5°, so of the 15 rows the middle one (row
		// 7) sits at 3π/2, with 115.5° on each side. The 7 used in the loop below is that middle
		// index.
		float angle = (float)(4.71238898038469 - 7.0 * Math.toRadians(16.5));
		// Example, row 7 column 0: angle is 3π/2 and the row term in spread is 0. odd is 1, so
		// radius starts at 132.5 and offset is 1.95. The origin is 132.5 - 3.8025 = 128.6975 from
		// (400, 426.01886) on the negative y side, at (400, 297.32).
		for (int row = 0; row < 15; ++row)
		{
			// Odd rows start 35 units farther out than even rows, which staggers neighbouring
			// rows.
			final int odd = row % 2;
			float radius;
			if (odd == 0)
			{
				radius = 97.5f;
			}
			else
			{
				radius = 132.5f;
			}
			for (int column = 0; column < 5; ++column)
			{
				// offset grows with the column and with distance from row 7, and its square is
				// taken off the radius. Row 1, column 2: (216/343 × 0.3 + 1.95) × 3 ≈ 6.42, so the
				// radius of 268.5 shrinks by about 41.2 to 227.3.
				final float offset = (float)((Math.pow(Math.abs(7 - row), 3.0) / Math.pow(7, 3.0) * 0.3f + 1.95f) * (odd + column));
				// The row term bends each row toward row 7 by up to 0.09 radians: row 0 adds 0.09
				// and row 14 subtracts it.
				final double spread = 0.09f * (7 - row) / 7 + angle;
				final PoolPoint origin = new PoolPoint((float)(Math.cos(spread) * (radius - offset * offset) + this.orbit.position.x - this.pivotX), (float)(Math.sin(spread) * (radius - offset * offset) + this.orbit.position.y + 0.0 - 100.0 - this.pivotY));
				// The radius is bumped after each column, so the five spikes of a row sit 68 apart
				// before the offset correction.
				radius += 68.0f;
				final Spike spike = new Spike();
				spike.tip = new PoolPoint();
				final Object tipDefault = PoolPoint.ZERO;
				spike.end = new PoolPoint();
				final Object endDefault = PoolPoint.ZERO;
				spike.direction = new PoolPoint();
				// The primary and mirrored firing paths overwrite this with the current
				// Spike.fireThreshold before the timer loop compares against it.
				spike.resetThreshold = Spike.fireThreshold;
				final Color color = Color.WHITE;
				spike.hits = 1;
				spike.origin = origin;
				this.spikes.add(spike);
			}
			angle = (float)(angle + Math.toRadians(16.5));
		}
		// Seeds each direction toward a random point with x in 0..799 and y in 1065..1419;
		// aimPoint is scratch space that update reuses. Every origin lies far below y 1065, so
		// length is never zero here.
		for (int k = 0; k < this.spikes.size(); ++k)
		{
			final Spike spike = (Spike)this.spikes.get(k);
			final PoolPoint aimPoint = this.aimPoint;
			final Random random = BattleScene.random;
			aimPoint.x = (float)random.nextInt(800);
			this.aimPoint.y = (float)(random.nextInt(355) + 1065);
			final double dxSquared = Math.pow(this.aimPoint.x - spike.origin.x, 2.0);
			final float y = this.aimPoint.y;
			final PoolPoint origin = spike.origin;
			final float length = (float)Math.sqrt(dxSquared + Math.pow(y - origin.y, 2.0));
			spike.direction.x = (this.aimPoint.x - origin.x) / length;
			spike.direction.y = (this.aimPoint.y - origin.y) / length;
			spike.tip.x = origin.x + 27.0f * spike.direction.x;
			spike.tip.y = origin.y + 27.0f * spike.direction.y;
			spike.end.x = origin.x + this.stepCount * spike.direction.x;
			spike.end.y = origin.y + this.stepCount * spike.direction.y;
		}
		// Right half of the outline, relative to pathSpline.position. It runs from (0, -25) on the
		// axis out to x 380 and back to (0, -500).
		final PoolPoint[] outline = { new PoolPoint(0.0f, -25.0f), new PoolPoint(320.0f, 75.0f), new PoolPoint(360.0f, 25.0f), new PoolPoint(380.0f, -50.0f), new PoolPoint(365.0f, -200.0f), new PoolPoint(340.0f, -300.0f), new PoolPoint(250.0f, -400.0f), new PoolPoint(200.0f, -450.0f), new PoolPoint(0.0f, -500.0f) };
		final Hitbox pathSpline = new Hitbox(new PoolPoint(0.0f, 0.0f));
		pathSpline.points = new PoolPoint[16];
		final PoolPoint[] vertices = pathSpline.points;
		// Points 0 and 8 lie on the axis and are not mirrored.
		vertices[0] = outline[0];
		vertices[8] = outline[8];
		// The other half of the outline mirrors points 1..7 across the vertical axis
		for (int index = 1; index < 8; ++index)
		{
			pathSpline.points[index] = outline[index];
			final PoolPoint[] mirrored = pathSpline.points;
			// Point i goes to slot 16 - i with x negated: (320, 75) at slot 1 lands at slot 15 as
			// (-320, 75).
			mirrored[mirrored.length - index] = new PoolPoint(0.0f - (outline[index].x - 0.0f), outline[index].y);
		}
		this.pathSpline = pathSpline;
		final PoolPoint[] scaled = this.pathSpline.points;
		// Shrinks every vertex by 0.95 about the outline's origin, so (380, -50) becomes (361,
		// -47.5).
		for (int length = scaled.length, index = 0; index < length; ++index)
		{
			final PoolPoint vertex = scaled[index];
			vertex.x *= 0.95f;
			final PoolPoint vertex2 = scaled[index];
			vertex2.y *= 0.95f;
		}
		// The outline's origin becomes orbit.position minus the pivot, which is (400, 526.01886).
		this.pathSpline.position.copyFrom(this.orbit.position);
		final PoolPoint splinePosition = this.pathSpline.position;
		splinePosition.x -= this.pivotX;
		final PoolPoint splinePosition2 = this.pathSpline.position;
		splinePosition2.y -= this.pivotY;
		// interval is the base spike period derived from difficulty; every timing below is a
		// multiple of it.
		final float interval = Geometry.clampedLerp(1.0f, 5.0f, 1.7f, 0.85f, GameRenderer.difficulty);
		Spike.baseInterval = interval;
		// With interval 1.0, a spike charges for 2 s (its timer runs from 0 to -2) and is then
		// live for 1.5 s, and the next spike may fire 1 s after the last.
		Spike.fireThreshold = -2.0f * interval;
		Spike.cooldown = interval;
		Spike.recoverTime = 1.5f * interval;
		// Difficulty 4 fills the bag with 0, 1 and 2. Difficulty 1 leaves it empty, and the
		// pattern code only runs at difficulty 2 and up.
		for (byte pattern = 0; pattern < GameRenderer.difficulty - 1; ++pattern)
		{
			this.patternBag.add(pattern);
		}
		// With interval 1.0, the head laser charges for 2 s and stays live for 0.5 s. The double
		// shot's second charge runs down to -1.5 and is then live for 0.5 s. The eye beam charges
		// for 4 s and stays live for 0.5 s.
		this.laserFullLength = 2.0f * Spike.baseInterval;
		this.laserLength = this.laserFullLength;
		this.laserHalf = Spike.baseInterval / 2.0f;
		this.laserTimer = this.laserHalf;
		this.laserOffset = -1.5f * Spike.baseInterval;
		this.laserRest = this.laserHalf;
		this.beamLength = 4.0f * Spike.baseInterval;
		this.beamCharge = this.beamLength;
		this.beamRest = this.laserRest;
		this.beamTimer = this.beamRest;
		// Places the player at y 800, above the 600 line below which the outer spikes shoot.
		this.player.position.y = 800.0f;
	}

	/**
	 * Returns true at the first hazard the player overlaps, using the same state that update and
	 * renderOverlay use. Charging spikes, lasers and beams do not count; only live ones and the
	 * orbit disc do.
	 */
	@Override
	public final boolean isFinished()
	{
		for (int i = 0; i < this.spikes.size(); ++i)
		{
			final Spike spike = (Spike)this.spikes.get(i);
			// Only spikes with a positive timer, meaning a live beam, are tested, along origin to
			// end with 20 as the width argument.
			if (!(spike.timer <= 0.0f) && this.intersectsSegment(spike.origin, spike.end, 20.0f))
			{
				return true;
			}
		}
		for (int j = 0; j < this.hitMarkers.size(); ++j)
		{
			final Dust dust = (Dust)this.hitMarkers.get(j);
			// Each Dust shot is tested as a circle of its body radius.
			if (this.intersectsCircle(dust.body.position, ((Actor)dust.body).radius))
			{
				return true;
			}
		}
		if (this.laserLength <= 0.0f)
		{
			// headPos is moved down 23 to the point renderOverlay draws the laser from. It is
			// moved back on both exits because update and the renderers keep reading it.
			this.headPos.y -= 23.0f;
			if (this.intersectsSegment(this.headPos, this.targetPos, 20.0f))
			{
				this.headPos.y += 23.0f;
				return true;
			}
			this.headPos.y += 23.0f;
		}
		// The eye beam counts only while it is live, with beamCharge at or below zero.
		if (this.beamCharge <= 0.0f && this.intersectsSegment(this.leftEyeAnchor, this.rightEyeAnchor, this.shieldRadius))
		{
			return true;
		}
		// The orbit disc counts in every step, intro included.
		if (this.intersectsCircle(this.orbit.position, this.orbit.radius))
		{
			return true;
		}
		if (this.subPhase == 3 && this.collidesWithPolygon(this.pathSpline.points, this.pathSpline.position))
		{
			return true;
		}
		return false;
	}

	/**
	 * Any Actor body that reaches this scene deals damage through takeDamage, then
	 * drawObject.update() runs; other bodies are ignored.
	 */
	@Override
	public final void handleCollision(final Body body, final DrawObject drawObject, final float delta)
	{
		if (body instanceof Actor)
		{
			this.takeDamage(drawObject, delta);
			drawObject.update();
		}
	}

	/**
	 * Draws in layers: the transition orb, then the 2D torso and tails in glowBatch under the
	 * GLES20 state set here, then the shot and spike discs, the model in two passes, and the eye
	 * while an eye beam is in progress.
	 */
	@Override
	public final void renderWorld(final float delta)
	{
		GameRenderer.useBatch(GameRenderer.spareBatch);
		// The orb is centred on the boss and given speed as its size, which is 600 once the intro
		// ends.
		if (this.phase == GameMode.BATTLE && this.subPhase != 1)
		{
			this.game.transitionOrb.body.position.x = this.orbit.position.x - this.pivotX;
			this.game.transitionOrb.body.position.y = this.orbit.position.y - 100.0f - this.pivotY;
			GameRenderer.internalColor[3] = 1.0f;
			GameRenderer.hueColorA[3] = 0.0f;
			GameRenderer.batch.setColor(GameRenderer.internalColor[0], GameRenderer.internalColor[1], GameRenderer.internalColor[2], GameRenderer.internalColor[3]);
			GameRenderer.drawRegionScaled(this.game.beamRegion, this.game.transitionOrb.body.position.x, this.game.transitionOrb.body.position.y, this.speed);
		}
		GameRenderer.batch.t();
		final Color bodyTint = this.bodyColor.color;
		// g and b are recomputed from r and shakeTimer every frame while r is left alone, so the
		// body and accent tints follow shakeTimer.
		bodyTint.g = Geometry.clampedLerp(0.0f, 0.43f, bodyTint.r, 0.0f, this.shakeTimer);
		bodyTint.b = Geometry.clampedLerp(0.0f, 0.43f, bodyTint.r, 0.0f, this.shakeTimer);
		final Color accentTint = this.accentColor.color;
		accentTint.g = Geometry.clampedLerp(0.0f, 0.43f, accentTint.r, 0.0f, this.shakeTimer);
		accentTint.b = Geometry.clampedLerp(0.0f, 0.43f, accentTint.r, 0.0f, this.shakeTimer);
		// During the intro internalColor is forced to black; the shader uniform and every
		// internalColor draw below read it.
		if (this.subPhase == 1)
		{
			GameRenderer.internalColor[0] = 0.0f;
			GameRenderer.internalColor[1] = 0.0f;
			GameRenderer.internalColor[2] = 0.0f;
		}
		GLES20.glDepthFunc(513);
		GameRenderer.useBatch(GameRenderer.glowBatch);
		GLES20.glEnable(2929);
		GLES20.glDepthMask(true);
		GameRenderer.batch.setColor(1.0f, 1.0f, 1.0f, 0.5f);
		GameRenderer.shaderSimple.setUniform("u_effectsInternalColor", GameRenderer.internalColor);
		final Texture torsoModel = this.torsoModel;
		// Integer halves of the texture size put its centre at (400, 634): a 512 by 256 texture
		// gives x 144 and y 506.
		final float x = 400.0f - torsoModel.image.getWidth() / 2;
		final float y = 634.0f - torsoModel.image.getHeight() / 2;
		final float originX = torsoModel.image.getWidth() / 2;
		final float originY = torsoModel.image.getHeight() / 2;
		final int width = torsoModel.image.getWidth();
		final int height = torsoModel.image.getHeight();
		((SpriteBatch)GameRenderer.batch).A(torsoModel, x, y, originX, originY, (float)width, (float)height, 0.825f, 0.825f, this.tiltAngle, 0, 0, torsoModel.image.getWidth(), torsoModel.image.getHeight(), false, false);
		GameRenderer.shaderSimple.setUniform("u_effectsInternalColor", GameRenderer.internalColor);
		GameRenderer.drawTextureCentered(this.tailLeftModel, 117.0, 790.0);
		final SpriteAnimation tailRightSprite = this.tailRightSprite;
		float frameDelta;
		// The right tail animates only while the head laser is idle in step 3; otherwise it gets a
		// zero delta.
		if (this.laserLength == this.laserFullLength && this.subPhase == 3)
		{
			frameDelta = delta;
		}
		else
		{
			frameDelta = 0.0f;
		}
		GameRenderer.drawAnimatedSprite(tailRightSprite, 685.0f, 769.0f, frameDelta);
		GLES20.glDepthMask(false);
		GameRenderer.batch.t();
		GLES20.glDisable(2929);
		GLES20.glClear(256);
		GameRenderer.useBatch(GameRenderer.spareBatch);
		GameRenderer.batch.setColor(GameRenderer.internalColor[0], GameRenderer.internalColor[1], GameRenderer.internalColor[2], 1.0f);
		// Outer discs for every shot are drawn first and the black cores after, so no core ends up
		// under a neighbour's outer disc.
		for (int i = 0; i < this.hitMarkers.size(); ++i)
		{
			final Dust dust = (Dust)this.hitMarkers.get(i);
			GameRenderer.drawRegionScaled(this.game.dotIcon, dust.body.position.x, dust.body.position.y, ((Actor)dust.body).radius * 2.0f);
		}
		GameRenderer.batch.setColor(0.0f, 0.0f, 0.0f, 1.0f);
		for (int j = 0; j < this.hitMarkers.size(); ++j)
		{
			final Dust marker = (Dust)this.hitMarkers.get(j);
			GameRenderer.drawRegionScaled(this.game.backgroundRegion, marker.body.position.x, marker.body.position.y, ((Actor)marker.body).radius);
		}
		// From step 2 on, the spike bases are drawn in tintColor, which fades from internalColor
		// to black during step 2.
		if (this.subPhase != 1)
		{
			GameRenderer.batch.setColor(this.tintColor[0], this.tintColor[1], this.tintColor[2], this.tintColor[3]);
			for (int k = 0; k < this.spikes.size(); ++k)
			{
				final Spike spike = (Spike)this.spikes.get(k);
				GameRenderer.drawRegionScaled(this.game.backgroundRegion, spike.origin.x, spike.origin.y, 60.000004f);
			}
			GameRenderer.drawRegionScaled(this.game.backgroundRegion, this.orbit.position.x - this.pivotX, this.orbit.position.y - 110.0f - this.pivotY - 70.0f, 70.0f);
			// The small centre dot is shown only at difficulty 4 and below.
			if (GameRenderer.difficulty <= 4)
			{
				GameRenderer.batch.setColor(GameRenderer.internalColor[0], GameRenderer.internalColor[1], GameRenderer.internalColor[2], 1.0f);
				GameRenderer.drawRegionScaled(this.game.backgroundRegion, this.orbit.position.x - this.pivotX, this.orbit.position.y - 110.0f - this.pivotY, 12.5f);
			}
			// The last spike of each row, the one update fires and the one that shoots Dust, gets
			// a dot while its beam is not live.
			for (int l = 0; l < this.spikes.size(); ++l)
			{
				if ((l + 1) % 5 == 0 && !(((Spike)this.spikes.get(l)).timer > 0.0f))
				{
					GameRenderer.batch.setColor(GameRenderer.internalColor[0], GameRenderer.internalColor[1], GameRenderer.internalColor[2], 1.0f);
					GameRenderer.drawRegionScaled(this.game.backgroundRegion, ((Spike)this.spikes.get(l)).origin.x, ((Spike)this.spikes.get(l)).origin.y, 10.0f);
				}
			}
			GameRenderer.drawRegionScaled(this.game.backgroundRegion, this.orbit.position.x - this.pivotX, this.orbit.position.y - 110.0f - this.pivotY, 87.5f);
			GameRenderer.batch.setColor(0.0f, 0.0f, 0.0f, 1.0f);
			GameRenderer.drawRegionScaled(this.game.backgroundRegion, this.orbit.position.x - this.pivotX, this.orbit.position.y - 110.0f - this.pivotY, 70.0f);
			// The colour set on d.get(0) signals the head laser: red while idle, hueColorB while
			// it charges or is live.
			if (this.laserLength == this.laserFullLength)
			{
				this.featherInstance.d.get(0).set(new ColorAttribute(ColorAttribute.DIFFUSE, 1.0f, 0.0f, 0.0f, 1.0f));
			}
			else
			{
				this.featherInstance.d.get(0).set(new ColorAttribute(ColorAttribute.DIFFUSE, GameRenderer.hueColorB[0], GameRenderer.hueColorB[1], GameRenderer.hueColorB[2], 1.0f));
			}
		}
		GameRenderer.batch.t();
		GameRenderer.modelBatch.begin(GameRenderer.camera);
		// The instance is drawn twice. This pass shows only part 0 of e.get(1) and shifts it by
		// headPos minus anchorPos, 12 units along the laser aim, plus 7 on the second axis in step
		// 3; an aim of (1, 0) moves it 12 on x. The 1422-minus-y term mirrors the field's y.
		this.featherInstance.g.h(this.orbit.position.x - this.pivotX + (this.headPos.x - this.anchorPos.x), 1422.0f - this.orbit.position.y - 336.0f + this.pivotY + (this.anchorPos.y - this.headPos.y) + ((this.subPhase == 3) ? 7 : 0), -213.0f, 0.0f, 0.0f, 0.0f, 0.0f);
		this.featherInstance.g.e(1.0f, 0.0f, 0.0f, 15.0f);
		this.featherInstance.g.g(this.bossScale * 0.63f, 0.63f, 0.63f);
		this.featherInstance.e.get(1).parts.get(2).enabled = false;
		this.featherInstance.e.get(1).parts.get(1).enabled = false;
		this.featherInstance.e.get(1).parts.get(0).enabled = true;
		GameRenderer.modelBatch.render(this.featherInstance, this.featherModifiers);
		// The second pass sits at the unshifted centre, with parts 1 and 2 shown and part 0
		// hidden.
		this.featherInstance.g.h(this.orbit.position.x - this.pivotX, 1422.0f - this.orbit.position.y - 336.0f + this.pivotY, -210.0f, 0.0f, 0.0f, 0.0f, 0.0f);
		this.featherInstance.g.e(1.0f, 0.0f, 0.0f, 15.0f);
		this.featherInstance.g.g(this.bossScale * 0.63f, 0.63f, 0.63f);
		this.featherInstance.e.get(1).parts.get(2).enabled = true;
		this.featherInstance.e.get(1).parts.get(1).enabled = true;
		this.featherInstance.e.get(1).parts.get(0).enabled = false;
		GameRenderer.modelBatch.render(this.featherInstance, this.featherModifiers);
		GameRenderer.modelBatch.end();
		// The eye is drawn whenever an eye beam is charging or live.
		if (this.beamCharge != this.beamLength)
		{
			GameRenderer.useBatch(GameRenderer.defaultBatch);
			GameRenderer.batch.setColor(GameRenderer.internalColor[0], GameRenderer.internalColor[1], GameRenderer.internalColor[2], 1.0f);
			final Texture eyeModel = this.eyeModel;
			final float eyeX = this.orbit.position.x - this.pivotX - eyeModel.image.getWidth() / 2.0f;
			final float eyeY = this.orbit.position.y - 110.0f - this.pivotY - 49.0f - this.eyeModel.image.getHeight() / 2.0f;
			final float eyeWidth = this.eyeModel.image.getWidth();
			// The eye closes as faceRadius runs down
			final float eyeHeight = Geometry.clampedLerp(0.0f, 0.5f, this.eyeModel.image.getHeight(), 0.0f, this.faceRadius);
			final float eyeOriginX = eyeModel.image.getWidth() / 2.0f;
			final float eyeOriginY = eyeModel.image.getHeight() / 2.0f;
			((SpriteBatch)GameRenderer.batch).A(eyeModel, eyeX, 1422.0f - eyeY - eyeHeight, eyeOriginX, eyeOriginY, eyeWidth, eyeHeight, 1.0f, 1.0f, 0.0f, 0, 0, eyeModel.image.getWidth(), eyeModel.image.getHeight(), false, false);
			GameRenderer.batch.t();
		}
	}

	/**
	 * Draws every glow pass first and the cores after, so cores sit on top of glows. The order is
	 * spike beams, eye beam and head laser, then charging indicators from step 2 on, then dots
	 * over live spike origins.
	 */
	@Override
	public final void renderOverlay(final float delta)
	{
		GameRenderer.useBatch(GameRenderer.spareBatch);
		// At difficulty 5 and up, a dot marks eyeTarget while an eye beam is in progress.
		if (GameRenderer.difficulty >= 5 && this.beamCharge != this.beamLength)
		{
			GameRenderer.batch.setColor(Color.BLACK);
			GameRenderer.drawRegionScaled(this.game.backgroundRegion, this.eyeTarget.x, this.eyeTarget.y, 13.0f);
		}
		// Head glow while the laser charges or is live.
		if (this.laserLength != this.laserFullLength)
		{
			GameRenderer.batch.setColor(GameRenderer.hueColorB[0], GameRenderer.hueColorB[1], GameRenderer.hueColorB[2], 1.0f);
			GameRenderer.drawRegionScaled(this.game.beamRegion, this.headPos.x, this.headPos.y - 23.0f, 45.0f);
		}
		// Glow of each live spike beam, from origin to end.
		for (int i = 0; i < this.spikes.size(); ++i)
		{
			final Spike spike = (Spike)this.spikes.get(i);
			if (spike.timer <= 0.0f)
			{
				continue;
			}
			GameRenderer.batch.setColor(GameRenderer.internalColor[0], GameRenderer.internalColor[1], GameRenderer.internalColor[2], 1.0f);
			GameRenderer.drawRegionAlongLine(this.game.barBackground, spike.origin.x, spike.origin.y, spike.end.x, spike.end.y, 60.0f);
			GameRenderer.drawRegionScaled(this.game.dotIcon, spike.origin.x, spike.origin.y, 65.0f);
		}
		// Eye beam glow while live, three times shieldRadius wide.
		if (this.beamCharge < this.beamLength && this.beamCharge <= 0.0f)
		{
			GameRenderer.drawRegionAlongLine(this.game.barBackground, this.leftEyeAnchor.x, this.leftEyeAnchor.y, this.rightEyeAnchor.x, this.rightEyeAnchor.y, 3.0f * this.shieldRadius);
			GameRenderer.drawRegionScaled(this.game.dotIcon, this.leftEyeAnchor.x, this.leftEyeAnchor.y, 213.0f);
		}
		if (this.laserLength <= 0.0f)
		{
			GameRenderer.drawRegionAlongLine(this.game.barBackground, this.anchorPos.x, this.anchorPos.y, this.targetPos.x, this.targetPos.y, 60.0f);
			GameRenderer.drawRegionScaled(this.game.dotIcon, this.headPos.x, this.headPos.y - 23.0f, 65.0f);
		}
		for (int j = 0; j < this.spikes.size(); ++j)
		{
			final Spike spike = (Spike)this.spikes.get(j);
			if (spike.timer <= 0.0f)
			{
				continue;
			}
			GameRenderer.batch.setColor(Color.BLACK);
			GameRenderer.drawRegionAlongLine(this.game.fillRegion, spike.origin.x, spike.origin.y, spike.end.x, spike.end.y, 20.0f);
		}
		if (this.beamCharge <= 0.0f)
		{
			GameRenderer.drawRegionScaled(this.game.dotIcon, this.leftEyeAnchor.x, this.leftEyeAnchor.y, 72.0f);
			GameRenderer.drawRegionAlongLine(this.game.fillRegion, this.leftEyeAnchor.x, this.leftEyeAnchor.y, this.rightEyeAnchor.x, this.rightEyeAnchor.y, this.shieldRadius);
		}
		if (this.laserLength <= 0.0f)
		{
			GameRenderer.drawRegionScaled(this.game.beamRegion, this.headPos.x, this.headPos.y - 23.0f, 26.0f);
			GameRenderer.drawRegionAlongLine(this.game.fillRegion, this.headPos.x, this.headPos.y - 23.0f, this.targetPos.x, this.targetPos.y, 20.0f);
		}
		if (this.subPhase != 1)
		{
			for (int k = 0; k < this.spikes.size(); ++k)
			{
				final Spike spike = (Spike)this.spikes.get(k);
				// Charging spikes: a normal spike, or a double-shot spike on its first charge
				// (hits 2), shows a ring with a black tip. hits above 1 adds two discs at one
				// third and two thirds of the way to the tip.
				if (spike.timer < 0.0f && (!spike.burst || spike.hits >= 2))
				{
					GameRenderer.batch.setColor(GameRenderer.hueColorB[0], GameRenderer.hueColorB[1], GameRenderer.hueColorB[2], 1.0f);
					GameRenderer.drawRegionScaled(this.game.backgroundRegion, spike.origin.x, spike.origin.y, 40.0f);
					if (spike.hits > 1)
					{
						GameRenderer.batch.setColor(Color.BLACK);
						GameRenderer.drawRegionScaled(this.game.backgroundRegion, spike.origin.x + (spike.tip.x - spike.origin.x) / 3.0f, spike.origin.y + (spike.tip.y - spike.origin.y) / 3.0f, 31.0f);
						GameRenderer.batch.setColor(GameRenderer.hueColorB[0], GameRenderer.hueColorB[1], GameRenderer.hueColorB[2], 1.0f);
						GameRenderer.drawRegionScaled(this.game.backgroundRegion, spike.origin.x + (spike.tip.x - spike.origin.x) / 3.0f * 2.0f, spike.origin.y + (spike.tip.y - spike.origin.y) / 3.0f * 2.0f, 22.0f);
					}
					GameRenderer.batch.setColor(Color.BLACK);
					GameRenderer.drawRegionScaled(this.game.backgroundRegion, spike.tip.x, spike.tip.y, 13.0f);
				}
				else if (spike.timer < 0.0f && spike.burst && spike.hits < 2)
				{
					// A double-shot spike on its second charge, with hits back at 1, shows a
					// different marker.
					GameRenderer.batch.setColor(GameRenderer.internalColor[0], GameRenderer.internalColor[1], GameRenderer.internalColor[2], 1.0f);
					GameRenderer.drawRegionScaled(this.game.dotIcon, spike.origin.x, spike.origin.y, 65.0f);
					GameRenderer.batch.setColor(Color.BLACK);
					GameRenderer.drawRegionScaled(this.game.beamRegion, spike.origin.x, spike.origin.y, 26.0f);
				}
			}
		}
		GameRenderer.batch.setColor(0.0f, 0.0f, 0.0f, 1.0f);
		// Black dots over the origins of live spikes, drawn last.
		for (int l = 0; l < this.spikes.size(); ++l)
		{
			final Spike spike = (Spike)this.spikes.get(l);
			if (spike.timer <= 0.0f)
			{
				continue;
			}
			GameRenderer.drawRegionScaled(this.game.dotIcon, spike.origin.x, spike.origin.y, 23.4f);
		}
		GameRenderer.batch.t();
	}

	/**
	 * Runs each frame: moves and culls shots, fires volleys, then advances the step in subPhase.
	 * In the fight the order matters: the laser and beam check Spike.cooldown before the fire code
	 * resets it, so their charge starts on a frame where the spike cooldown has run out.
	 */
	@Override
	public final void update(final float delta)
	{
		if (this.flashTimer > 0.0f)
		{
			this.flashTimer -= delta;
		}
		for (int i = 0; i < this.hitMarkers.size(); ++i)
		{
			final Dust dust = (Dust)this.hitMarkers.get(i);
			// Position is rebuilt from direction, speed and delta through multiplyAdd.
			dust.body.position.x = EnumMappings.multiplyAdd(dust.direction[0], dust.speed, delta, dust.body.position.x);
			dust.body.position.y = EnumMappings.multiplyAdd(dust.direction[1], dust.speed, delta, dust.body.position.y);
			final float radius = ((Actor)dust.body).radius;
			if (dust.body.position.x + radius < 0.0f || dust.body.position.x - radius > 800.0f || dust.body.position.y + radius < 0.0f || dust.body.position.y - radius > 1422.0f)
			{
				((Dust)this.hitMarkers.get(i)).recycle();
				// Shots outside the field by more than their radius are recycled. i is stepped
				// back after removal so that the next shot, now at i, is not skipped.
				this.hitMarkers.remove(i--);
			}
		}
		// Volleys fire only while the player is below y 600.
		if (this.player.position.y < 600.0f)
		{
			this.shotTimer -= delta;
			if (this.shotTimer < 0.0f)
			{
				this.shotTimer = 0.5f;
				// Every fifth spike fires a shot at the head
				for (int j = 0; j < this.spikes.size(); ++j)
				{
					if ((j + 1) % 5 == 0)
					{
						final Spike spike = (Spike)this.spikes.get(j);
						// One Dust per row, so 15 per volley, fired from the outer spike and
						// oriented by the angle between the boss centre and that spike.
						final Dust obtainFading = Dust.obtainFading(spike.origin.x, spike.origin.y, 200.0f, (float)Math.toDegrees(Geometry.angle(this.orbit.position.x - this.pivotX, this.orbit.position.y - 110.0f - this.pivotY, spike.origin.x, spike.origin.y)), 25.0f);
						this.hitMarkers.add(obtainFading);
					}
				}
			}
		}
		else
		{
			// Reset so the first volley comes 0.5 s after the player crosses below 600.
			this.shotTimer = 0.5f;
		}
		// The cases move subPhase from 1 to 2 (case 0) and from 2 to 3 (case 1); nothing moves it
		// back. The fight logic runs only in case 2.
		switch (LevelUtil.ordinalOf(this.subPhase))
		{
		case 0:
		{
			// Advances the intro animation. When its loopCount reaches 0 the fight begins: step 2,
			// the start sound, the red signal colour and speed 600.
			this.startSequence.update(delta);
			if (this.startSequence.current.loopCount == 0)
			{
				this.subPhase = 2;
				this.startSound.play(BattleScreen.effectsVolume);
				this.featherInstance.d.get(0).set(new ColorAttribute(ColorAttribute.DIFFUSE, 1.0f, 0.0f, 0.0f, 1.0f));
				this.speed = 600.0f;
			}
			// Rotation of the animated node as a quaternion, taken from its transform matrix
			final Matrix4 transform = this.featherInstance.e.get(0).children.get(1).transform;
			// Values are read as index row + 4 × column. The branch is chosen by the trace, then
			// by the largest diagonal entry, so the root is taken of the largest quantity and the
			// divisions stay well conditioned.
			final float[] values = transform.d;
			final float m00 = values[0];
			final float m01 = values[4];
			final float m02 = values[8];
			final float m10 = values[1];
			final float m11 = values[5];
			final float m12 = values[9];
			final float m20 = values[2];
			final float m21 = values[6];
			final float m22 = values[10];
			final float trace = m00 + m11 + m22;
			if (trace >= 0.0f)
			{
				final float root = (float)Math.sqrt(trace + 1.0f);
				this.rotation.w = 0.5f * root;
				final float inverse = 0.5f / root;
				this.rotation.x = (m21 - m12) * inverse;
				this.rotation.y = (m02 - m20) * inverse;
				this.rotation.z = (m10 - m01) * inverse;
			}
			else if (m00 > m11 && m00 > m22)
			{
				final float root = (float)Math.sqrt(1.0 + m00 - m11 - m22);
				this.rotation.x = 0.5f * root;
				final float inverse = 0.5f / root;
				this.rotation.y = (m10 + m01) * inverse;
				this.rotation.z = (m02 + m20) * inverse;
				this.rotation.w = (m21 - m12) * inverse;
			}
			else if (m11 > m22)
			{
				final float root = (float)Math.sqrt(1.0 + m11 - m00 - m22);
				this.rotation.y = 0.5f * root;
				final float inverse = 0.5f / root;
				this.rotation.x = (m10 + m01) * inverse;
				this.rotation.z = (m21 + m12) * inverse;
				this.rotation.w = (m02 - m20) * inverse;
			}
			else
			{
				final float root = (float)Math.sqrt(1.0 + m22 - m00 - m11);
				this.rotation.z = 0.5f * root;
				final float inverse = 0.5f / root;
				this.rotation.x = (m02 + m20) * inverse;
				this.rotation.y = (m21 + m12) * inverse;
				this.rotation.w = (m10 - m01) * inverse;
			}
			// For the identity transform, the trace is 3, root 2, w 1 and x 0, so the tilt is 0. A
			// 60° rotation about x gives x = sin 30° = 0.5 and a tilt of -7.5.
			this.tiltAngle = -15.0f * this.rotation.x;
			break;
		}
		case 1:
		{
			this.phaseTimer -= delta;
			if (this.phaseTimer <= 0.0f)
			{
				this.subPhase = 3;
				this.featherInstance.d.get(0).set(new ColorAttribute(ColorAttribute.DIFFUSE, 1.0f, 0.0f, 0.0f, 1.0f));
				final float[] tintColor = this.tintColor;
				this.tintColor[2] = (tintColor[1] = (tintColor[0] = 0.0f));
				break;
			}
			// Halfway through, with phaseTimer at 0.75, fade is 0.5 and tintColor is half of
			// internalColor.
			final float fade = this.phaseTimer / 1.5f;
			this.tintColor[0] = GameRenderer.internalColor[0] * fade;
			this.tintColor[1] = GameRenderer.internalColor[1] * fade;
			this.tintColor[2] = GameRenderer.internalColor[2] * fade;
			break;
		}
		case 2:
		{
			// Shared cooldown between spike firings; the fire code below resets it.
			Spike.cooldown -= delta;
			if (GameRenderer.difficulty >= 2 && this.patternCooldown > 0.0f)
			{
				// Patterns are drawn only at difficulty 2 and up, and only while patternCooldown
				// is still positive. Once it reaches zero, the pick stays until the pattern puts
				// the cooldown back.
				this.patternCooldown -= delta;
				if (this.patternCooldown <= 0.0f)
				{
					// Patterns are drawn from a bag that refills once empty
					final int pick = BattleScene.random.nextInt(this.patternBag.size());
					// remove is given the int index pick, so the drawn entry is removed by
					// position, not by value.
					this.activePattern = (short)((Byte)this.patternBag.get(pick)).byteValue();
					this.patternBag.remove(pick);
					if (this.patternBag.isEmpty())
					{
						for (int pattern = 0; pattern < GameRenderer.difficulty - 1; ++pattern)
						{
							this.patternBag.add((byte)pattern);
						}
					}
				}
			}
			// Head laser, with interval 1.0: it waits for Spike.cooldown, charges for 2 s, plays
			// the laser sound as it goes live and stays live for 0.5 s. It then rearms and puts
			// patternCooldown back to patternInterval.
			if (GameRenderer.difficulty >= 2 && this.activePattern == 0 && this.patternCooldown <= 0.0f)
			{
				if (this.laserLength == this.laserFullLength)
				{
					if (Spike.cooldown <= 0.0f)
					{
						this.laserLength -= delta;
					}
				}
				else if (this.laserLength > 0.0f)
				{
					this.laserLength -= delta;
					if (this.laserLength <= 0.0f)
					{
						this.game.laserSfx.playPitched(BattleScreen.effectsVolume, 0.95f);
					}
				}
				else
				{
					this.laserTimer -= delta;
					if (this.laserTimer <= 0.0f)
					{
						this.patternCooldown = this.patternInterval;
						this.laserLength = this.laserFullLength;
						this.laserTimer = this.laserHalf;
					}
				}
			}
			else
			{
				// Outside an active head-laser pattern, the aim follows the player each frame.
				// During the pattern this block is skipped, so the aim stays where it was when the
				// pattern began.
				this.anchorPos.x = 425.0f;
				this.anchorPos.y = (float)(110 + 405);
				this.aimPoint.x = this.player.position.x;
				this.aimPoint.y = this.player.position.y;
				final double dxSquared = Math.pow(this.aimPoint.x - this.anchorPos.x, 2.0);
				final float y = this.aimPoint.y;
				final PoolPoint anchorPos = this.anchorPos;
				final float length = (float)Math.sqrt(dxSquared + Math.pow(y - anchorPos.y, 2.0));
				this.anchorDir.x = (this.aimPoint.x - anchorPos.x) / length;
				this.anchorDir.y = (this.aimPoint.y - anchorPos.y) / length;
				// For example, with the player straight right of anchorPos, anchorDir is (1, 0),
				// headPos is (437, 515) and targetPos is (2056, 515).
				this.targetPos.x = anchorPos.x + this.stepCount * this.anchorDir.x;
				this.targetPos.y = anchorPos.y + this.stepCount * this.anchorDir.y;
				this.headPos.x = anchorPos.x + 12.0f * this.anchorDir.x;
				this.headPos.y = anchorPos.y + 12.0f * this.anchorDir.y;
			}
			if (GameRenderer.difficulty >= 5 && this.activePattern == 3 && this.patternCooldown <= 0.0f)
			{
				// The eye beam uses the same scheme. beamCharge equal to beamLength means idle, a
				// positive value below it is the charge, and at or below zero the beam is live for
				// beamRest.
				if (this.beamCharge == this.beamLength)
				{
					// The aim is taken only on the first charging frame; later frames keep it. The
					// target y is held at 474 or above, so a player at y 300 is aimed at as if at
					// 474.
					if (Spike.cooldown <= 0.0f)
					{
						this.beamCharge -= delta;
						this.faceRadius -= delta;
						float targetY;
						if (this.player.position.y > 474.0f)
						{
							targetY = this.player.position.y;
						}
						else
						{
							targetY = 474.0f;
						}
						this.rightEyeAnchor.x = this.player.position.x;
						this.rightEyeAnchor.y = targetY;
						final double dxSquared = Math.pow(this.rightEyeAnchor.x - this.leftEyeAnchor.x, 2.0);
						final float y = this.rightEyeAnchor.y;
						final PoolPoint leftEyeAnchor = this.leftEyeAnchor;
						final float length = (float)Math.sqrt(dxSquared + Math.pow(y - leftEyeAnchor.y, 2.0));
						this.eyeDir.x = (this.rightEyeAnchor.x - leftEyeAnchor.x) / length;
						this.eyeDir.y = (this.rightEyeAnchor.y - leftEyeAnchor.y) / length;
						// The end point is then pushed stepCount along the aim from leftEyeAnchor.
						this.rightEyeAnchor.x = leftEyeAnchor.x + this.stepCount * this.eyeDir.x;
						this.rightEyeAnchor.y = leftEyeAnchor.y + this.stepCount * this.eyeDir.y;
						this.eyeTarget.x = leftEyeAnchor.x + 40.0f * this.eyeDir.x;
						this.eyeTarget.y = leftEyeAnchor.y + 40.0f * this.eyeDir.y;
					}
				}
				else if (this.beamCharge > 0.0f)
				{
					this.beamCharge -= delta;
					this.faceRadius -= delta;
					// This check runs only while the charge was still positive at the start of the
					// frame, so the sound plays once, on the frame the charge drops below zero.
					if (this.beamCharge < 0.0f)
					{
						this.laserSound.play(BattleScreen.effectsVolume);
					}
				}
				else
				{
					// The beam stays live for beamRest; then everything is rearmed, faceRadius
					// included.
					this.beamTimer -= delta;
					if (this.beamTimer <= 0.0f)
					{
						this.patternCooldown = this.patternInterval;
						this.beamCharge = this.beamLength;
						this.beamTimer = this.beamRest;
						this.faceRadius = 0.5f;
					}
				}
			}
			if (Spike.cooldown <= 0.0f)
			{
				// Fire the last spike of a random row
				int index = BattleScene.random.nextInt(this.spikes.size() / 5) * 5 + 4;
				// For example, nextInt(15) = 2 picks row 2, index 14.
				final Spike spike = (Spike)this.spikes.get(index);
				// A busy pick returns from update at once, so the spike timers below are not
				// advanced this frame. Spike.cooldown stays expired and a new pick is tried on the
				// next call.
				if (spike.timer != 0.0f)
				{
					return;
				}
				// Arming a primary spike clears burst, restarts the shared cooldown, refreshes
				// resetThreshold and nudges the timer below zero so it counts as charging.
				spike.burst = false;
				Spike.cooldown = Spike.baseInterval;
				spike.resetThreshold = Spike.fireThreshold;
				spike.timer -= delta;
				// nextInt(1) returns 0, so this branch runs on every firing and the spike is aimed
				// at the player's current position.
				if (BattleScene.random.nextInt(1) == 0)
				{
					this.aimPoint.x = this.player.position.x;
					this.aimPoint.y = this.player.position.y;
					final double dxSquared = Math.pow(this.aimPoint.x - spike.origin.x, 2.0);
					final float y = this.aimPoint.y;
					final PoolPoint origin = spike.origin;
					final float length = (float)Math.sqrt(dxSquared + Math.pow(y - origin.y, 2.0));
					spike.direction.x = (this.aimPoint.x - origin.x) / length;
					spike.direction.y = (this.aimPoint.y - origin.y) / length;
					spike.end.x = origin.x + this.stepCount * spike.direction.x;
					spike.end.y = origin.y + this.stepCount * spike.direction.y;
				}
				spike.tip.x = spike.origin.x + 27.0f * spike.direction.x;
				spike.tip.y = spike.origin.y + 27.0f * spike.direction.y;
				final int armed = BattleScene.random.nextInt(this.laserCount);
				Spike.arm(spike, armed);
				for (int slot = 0; slot < this.laserCount; ++slot)
				{
					if (slot != armed)
					{
						index = BattleScene.random.nextInt(this.spikes.size());
						if (((Spike)this.spikes.get(index)).timer == 0.0f)
						{
							((Spike)this.spikes.get(index)).timer -= delta;
							Spike.arm((Spike)this.spikes.get(index), slot);
						}
					}
				}
				// Double shot, with interval 1.0: the spike charges for 2 s and is live for 1.5 s.
				// It then drops to hits 1, charges again down to -1.5 and is live for 0.5 s, then
				// goes idle and resets patternCooldown.
				if (GameRenderer.difficulty >= 3 && this.activePattern == 1 && this.patternCooldown <= 0.0f)
				{
					spike.hits = 2;
					spike.burst = true;
					// The sum is patternInterval - 1.5 × interval, for example 7.5 with
					// patternInterval 9 and interval 1.0. Being positive, it halts the pattern
					// gates until it runs out or the double shot ends and sets it to
					// patternInterval.
					this.patternCooldown = Spike.fireThreshold + Spike.recoverTime + this.laserOffset + this.laserRest + this.patternInterval;
				}
				if (GameRenderer.difficulty >= 4 && this.activePattern == 2 && this.patternCooldown <= 0.0f)
				{
					// The spike in the mirrored row fires at the mirrored target
					final Spike mirror = (Spike)this.spikes.get((this.spikes.size() / 5 - 1 - (index - 4) / 5) * 5 + 4);
					// Index 9 (row 1) maps to row 13, index 69. Row 7 maps to itself, whose timer
					// the primary firing has just decremented by delta.
					if (mirror.timer != 0.0f)
					{
						return;
					}
					Spike.cooldown = Spike.baseInterval;
					mirror.resetThreshold = Spike.fireThreshold;
					// The sum is patternInterval - 0.5 × interval, for example 8.5 with
					// patternInterval 9 and interval 1.0.
					this.patternCooldown = Spike.fireThreshold + Spike.recoverTime + this.patternInterval;
					mirror.timer -= delta;
					if (BattleScene.random.nextInt(1) == 0)
					{
						// Mirrored aim: the player's x is reflected across the field's width of
						// 800, so x 200 becomes 600.
						this.aimPoint.x = 800.0f - this.player.position.x;
						this.aimPoint.y = this.player.position.y;
						final double dxSquared = Math.pow(this.aimPoint.x - mirror.origin.x, 2.0);
						final float y = this.aimPoint.y;
						final PoolPoint origin = mirror.origin;
						final float length = (float)Math.sqrt(dxSquared + Math.pow(y - origin.y, 2.0));
						mirror.direction.x = (this.aimPoint.x - origin.x) / length;
						mirror.direction.y = (this.aimPoint.y - origin.y) / length;
						mirror.end.x = origin.x + this.stepCount * mirror.direction.x;
						mirror.end.y = origin.y + this.stepCount * mirror.direction.y;
					}
					mirror.tip.x = mirror.origin.x + 27.0f * mirror.direction.x;
					mirror.tip.y = mirror.origin.y + 27.0f * mirror.direction.y;
					final int mirrorArmed = BattleScene.random.nextInt(this.laserCount);
					Spike.arm(mirror, mirrorArmed);
					for (int slot = 0; slot < this.laserCount; ++slot)
					{
						if (slot != mirrorArmed)
						{
							final int other = BattleScene.random.nextInt(this.spikes.size());
							if (((Spike)this.spikes.get(other)).timer == 0.0f)
							{
								((Spike)this.spikes.get(other)).timer -= delta;
								Spike.arm((Spike)this.spikes.get(other), slot);
							}
						}
					}
				}
			}
			// Advances every non-idle spike. A normal spike runs from just below zero down to
			// resetThreshold, jumps to recoverTime and counts down, and goes idle when that
			// positive timer would cross zero.
			for (int s = 0; s < this.spikes.size(); ++s)
			{
				final Spike current = (Spike)this.spikes.get(s);
				if (current.timer == 0.0f)
				{
					continue;
				}
				// A sign change between timer and timer - delta marks the end of a live period;
				// with one hit left, the spike stops here.
				if (Math.signum(current.timer - delta) != Math.signum(current.timer) && current.hits == 1)
				{
					current.timer = 0.0f;
					if (current.burst)
					{
						this.patternCooldown = this.patternInterval;
					}
				}
				else
				{
					// With hits above 1, the crossing uses up a hit and the timer runs on below
					// zero into a second charge.
					if (Math.signum(current.timer - delta) != Math.signum(current.timer) && current.hits > 1)
					{
						--current.hits;
					}
					current.timer -= delta;
				}
				// A double-shot spike on its second charge ends that charge at laserOffset and is
				// then live for laserRest.
				if (current.burst && current.hits < 2)
				{
					if (current.timer <= this.laserOffset)
					{
						current.timer = this.laserRest;
						this.game.laserSfx.playPitched(BattleScreen.effectsVolume, 0.95f);
					}
				}
				else if (current.timer <= current.resetThreshold)
				{
					// End of a normal charge: the spike is live for recoverTime, with the laser
					// sound.
					current.timer = Spike.recoverTime;
					this.game.laserSfx.playPitched(BattleScreen.effectsVolume, 0.95f);
				}
			}
			break;
		}
		}
	}
}
