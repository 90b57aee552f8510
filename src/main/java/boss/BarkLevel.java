package boss;

import android.opengl.GLES20;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import geom.Point2;

import game.BaseScreen;
import game.FrameOrigin;
import game.GameScreen;
import game.MathUtil;
import game.Motion;
import game.SpriteAnimation;
import game.StarField;

import physics.Actor;
import physics.Body;

import audio.Sound;

import particles.DrawObject;
import particles.Dust;
import particles.Explosion;

import graphics.Texture;

import java.util.ArrayList;

/**
 * Boss level with a rope of eight spline segments ending at the boss. It spawns homing hooks,
 * their leftover debris and fireballs by phase and difficulty.
 */
public final class BarkLevel extends BaseLevel
{
	public static final int initialIndex = 0;
	public final float fireballSize = 15;
	/**
	 * Scaled by difficulty from 200 at 1 to 400 at 5, so 300 at difficulty 3.
	 */
	public final float fireballSpeed = (float) MathUtil.clampedLerp(1, 5, 200, 400, BaseScreen.difficulty);
	public final float ropeLength = (float) MathUtil.clampedLerp(1, 5, 300, 600, BaseScreen.difficulty);
	public final float turnRate = (float) MathUtil.clampedLerp(1, 5, 45, 90, BaseScreen.difficulty);
	/**
	 * Holds Explosion objects. fireballs holds Dust, and debris holds hooks that left the screen.
	 */
	public final ArrayList hooks = new ArrayList();
	public final ArrayList fireballs = new ArrayList();
	public final ArrayList debris = new ArrayList();
    public final FrameOrigin[] ropeNodes = new FrameOrigin[BaseScreen.splineCount];
    public final FrameOrigin[] ropeNodesB = new FrameOrigin[BaseScreen.splineCount];
    public final FrameOrigin[] ropeNodesC = new FrameOrigin[BaseScreen.splineCount];
    public final FrameOrigin[] ropeNodesD = new FrameOrigin[BaseScreen.splineCount];
    public final FrameOrigin[] ropeNodesE = new FrameOrigin[BaseScreen.splineCount];
    public final FrameOrigin[] ropeNodesF = new FrameOrigin[BaseScreen.splineCount];
    public final FrameOrigin[] ropeNodesG = new FrameOrigin[BaseScreen.splineCount];
    public final FrameOrigin[] ropeNodesH = new FrameOrigin[BaseScreen.splineCount];
	public final float outlineWidth = 30;
	public final float collisionRadius = 15;
	public byte phase = 0;
	public final FrameOrigin bounce = new FrameOrigin(0, 1);
    public final Point2[] controlPoints = new Point2[4];
	public final SpriteAnimation catSprite;
	public final Texture eyesTexture;
	public final Sound barkSound;

	public BarkLevel(byte index, final StarField backgroundStars, final GameScreen parent)
	{
		super(index, backgroundStars, parent);
		// Reused by every spline in renderWorld, so no points are allocated per frame.
		for (int i = 0; i < controlPoints.length; i++)
		{
			controlPoints[i] = new Point2();
		}
		final Texture catTexture = parent.getTexture("CMa5.png");
        final TextureRegion tmpRegion = new TextureRegion(catTexture);
        catSprite = new SpriteAnimation(tmpRegion, 7, 4, 1, 1, false, 0);
        tmpRegion.a.y(2, 2);
		eyesTexture = parent.getTexture("CMaEyes2.png");
		barkSound = parent.getAtlas("Bark2.ogg");
		registerSound(barkSound);
		actor.position.y = 474;
		// Radius 120, which the spawn ranges in spawnAt calls depend on.
		actor.radius = 60 * 2;
		spawnDistance = (float) MathUtil.clampedLerp(1, 5, 225, 450, BaseScreen.difficulty);
		maxSpeed = (float) MathUtil.clampedLerp(1, 5, 5598, 13353, BaseScreen.difficulty);
		speed = maxSpeed;
		GameScreen.downVector[0] = 0;
		GameScreen.downVector[1] = -1;
		spawnAt(random.nextInt((int) (800 - actor.radius * 2)) + actor.radius, random.nextInt((int) (474 - actor.radius)) + actor.radius);
		// Rope nodes are allocated once. renderWorld only rewrites their coordinates each frame.
		for (int i = 0; i < ropeNodes.length; i++)
		{
			ropeNodes[i] = new FrameOrigin();
			ropeNodesB[i] = new FrameOrigin();
			ropeNodesC[i] = new FrameOrigin();
			ropeNodesD[i] = new FrameOrigin();
			ropeNodesE[i] = new FrameOrigin();
			ropeNodesF[i] = new FrameOrigin();
			ropeNodesG[i] = new FrameOrigin();
			ropeNodesH[i] = new FrameOrigin();
		}
	}

	@Override
	public final boolean isFinished()
	{
		// Touching the boss, any hook, any fireball or, below y 474, any rope segment ends the
		// level. Rope segments use the points stored by the last renderWorld call, so collisions
		// trail rendering by one frame.
		if (hitsCircle(actor.position, actor.radius))
		{
			return true;
		}
		for (int i = 0; i < hooks.size(); i++)
		{
			if (hitsCircle(((Actor) ((Explosion) hooks.get(i)).body).position, ((Actor) ((Explosion) hooks.get(i)).body).radius))
			{
				return true;
			}
		}
		for (int i = 0; i < fireballs.size(); i++)
		{
			if (hitsCircle(((Actor) ((Dust) fireballs.get(i)).body).position, ((Actor) ((Dust) fireballs.get(i)).body).radius))
			{
				return true;
			}
		}
		if (vessel.position.y < 474)
		{
			// Stops one short of the end because each check pairs node i with node i + 1.
			for (int i = 0; i < ropeNodes.length - 1; i++)
			{
				if (segmentHit(ropeNodes[i], ropeNodes[i + 1], collisionRadius))
				{
					return true;
				}
				if (segmentHit(ropeNodesB[i], ropeNodesB[i + 1], collisionRadius))
				{
					return true;
				}
				if (segmentHit(ropeNodesC[i], ropeNodesC[i + 1], collisionRadius))
				{
					return true;
				}
				if (segmentHit(ropeNodesD[i], ropeNodesD[i + 1], collisionRadius))
				{
					return true;
				}
				if (segmentHit(ropeNodesE[i], ropeNodesE[i + 1], collisionRadius))
				{
					return true;
				}
				if (segmentHit(ropeNodesF[i], ropeNodesF[i + 1], collisionRadius))
				{
					return true;
				}
				if (segmentHit(ropeNodesG[i], ropeNodesG[i + 1], collisionRadius))
				{
					return true;
				}
				if (segmentHit(ropeNodesH[i], ropeNodesH[i + 1], collisionRadius))
				{
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public final void handleCollision(Body body, DrawObject particle, float deltaTime)
	{
		// Only hits on the boss body are handled. Other bodies are ignored.
		if (body == actor)
		{
			applyHit(particle, deltaTime);
			particle.update();
		}
	}

	@Override
	public final void renderWorld(final float deltaTime)
	{
		BaseScreen.useBatch(BaseScreen.spareBatch);
		if (gameMode == GameMode.BATTLE)
		{
			parent.playerEffect.body.position.x = actor.position.x;
			parent.playerEffect.body.position.y = actor.position.y;
			BaseScreen.internalColor[3] = 1;
			BaseScreen.hueColorA[3] = 0;
			BaseScreen.batch.setColor(BaseScreen.internalColor[0], BaseScreen.internalColor[1], BaseScreen.internalColor[2], BaseScreen.internalColor[3]);
			BaseScreen.drawRegionScaled(parent.beamRegion, parent.playerEffect.body.position.x, parent.playerEffect.body.position.y, scale);
		}

		// Each rope segment is drawn as a spline; its sampled points are kept for collision checks
        controlPoints[0].x = 303;
        controlPoints[0].y = 35;
        controlPoints[1].x = 207;
        controlPoints[1].y = 68;
        controlPoints[2].x = 250;
        controlPoints[2].y = 130;
        controlPoints[3].x = 181;
        controlPoints[3].y = 180;
		// Each spline starts at the previous one's last control point, so the rope stays one
		// unbroken line. BaseScreen.splinePoints is shared, so each copy loop must run before the
		// next drawSplineBeam call overwrites it.
		BaseScreen.drawSplineBeam(parent.splineRegion, controlPoints, BaseScreen.internalColor, collisionRadius, outlineWidth, false);
		for (int i = 0; i < ropeNodes.length; i++)
		{
			ropeNodes[i].x = BaseScreen.splinePoints[i].x;
			ropeNodes[i].y = BaseScreen.splinePoints[i].y;
		}

        controlPoints[0].x = 181;
        controlPoints[0].y = 180;
        controlPoints[1].x = 111;
        controlPoints[1].y = 230;
        controlPoints[2].x = 54;
        controlPoints[2].y = 134;
        controlPoints[3].x = 128;
        controlPoints[3].y = 98;
		BaseScreen.drawSplineBeam(parent.splineRegion, controlPoints, BaseScreen.internalColor, collisionRadius, outlineWidth, true);
		for (int i = 0; i < ropeNodesB.length; i++)
		{
			ropeNodesB[i].x = BaseScreen.splinePoints[i].x;
			ropeNodesB[i].y = BaseScreen.splinePoints[i].y;
		}

        controlPoints[0].x = 128;
        controlPoints[0].y = 98;
        controlPoints[1].x = 201;
        controlPoints[1].y = 61;
        controlPoints[2].x = 199;
        controlPoints[2].y = 134;
        controlPoints[3].x = 249;
        controlPoints[3].y = 69;
		BaseScreen.drawSplineBeam(parent.splineRegion, controlPoints, BaseScreen.internalColor, collisionRadius, outlineWidth, true);
		for (int i = 0; i < ropeNodesC.length; i++)
		{
			ropeNodesC[i].x = BaseScreen.splinePoints[i].x;
			ropeNodesC[i].y = BaseScreen.splinePoints[i].y;
		}

        controlPoints[0].x = 249;
        controlPoints[0].y = 69;
        controlPoints[1].x = 298;
        controlPoints[1].y = 3;
        controlPoints[2].x = 505;
        controlPoints[2].y = 4;
        controlPoints[3].x = 556;
        controlPoints[3].y = 69;
		BaseScreen.drawSplineBeam(parent.splineRegion, controlPoints, BaseScreen.internalColor, collisionRadius, outlineWidth, true);
		for (int i = 0; i < ropeNodesD.length; i++)
		{
			ropeNodesD[i].x = BaseScreen.splinePoints[i].x;
			ropeNodesD[i].y = BaseScreen.splinePoints[i].y;
		}

        controlPoints[0].x = 556;
        controlPoints[0].y = 69;
        controlPoints[1].x = 606;
        controlPoints[1].y = 133;
        controlPoints[2].x = 476;
        controlPoints[2].y = 231;
        controlPoints[3].x = 282;
        controlPoints[3].y = 228;
		BaseScreen.drawSplineBeam(parent.splineRegion, controlPoints, BaseScreen.internalColor, collisionRadius, outlineWidth, true);
		for (int i = 0; i < ropeNodesE.length; i++)
		{
			ropeNodesE[i].x = BaseScreen.splinePoints[i].x;
			ropeNodesE[i].y = BaseScreen.splinePoints[i].y;
		}

        controlPoints[0].x = 282;
        controlPoints[0].y = 228;
        controlPoints[1].x = 88;
        controlPoints[1].y = 224;
        controlPoints[2].x = -55;
        controlPoints[2].y = 348;
        controlPoints[3].x = 126;
        controlPoints[3].y = 415;
		BaseScreen.drawSplineBeam(parent.splineRegion, controlPoints, BaseScreen.internalColor, collisionRadius, outlineWidth, true);
		for (int i = 0; i < ropeNodesF.length; i++)
		{
			ropeNodesF[i].x = BaseScreen.splinePoints[i].x;
			ropeNodesF[i].y = BaseScreen.splinePoints[i].y;
		}

        controlPoints[0].x = 126;
        controlPoints[0].y = 415;
        controlPoints[1].x = 309;
        controlPoints[1].y = 482;
        controlPoints[2].x = 723;
        controlPoints[2].y = 476;
        controlPoints[3].x = 747;
        controlPoints[3].y = 283;
		BaseScreen.drawSplineBeam(parent.splineRegion, controlPoints, BaseScreen.internalColor, collisionRadius, outlineWidth, true);
		BaseScreen.batch.setColor(0, 0, 0, 1);
		BaseScreen.drawRegionScaled(parent.backgroundRegion, 228, 97, 13.5f);
		for (int i = 0; i < ropeNodesG.length; i++)
		{
			ropeNodesG[i].x = BaseScreen.splinePoints[i].x;
			ropeNodesG[i].y = BaseScreen.splinePoints[i].y;
		}

        controlPoints[0].x = 747;
        controlPoints[0].y = 283;
        controlPoints[1].x = 772;
        controlPoints[1].y = 90;
        // The last segment bends through a point 200 below the boss in y and ends on the boss.
        controlPoints[2].x = actor.position.x;
        controlPoints[2].y = actor.position.y - 200;
        controlPoints[3].x = actor.position.x;
        controlPoints[3].y = actor.position.y;
		BaseScreen.drawSplineBeam(parent.splineRegion, controlPoints, BaseScreen.internalColor, collisionRadius, outlineWidth, true);
		for (int i = 0; i < ropeNodesH.length; i++)
		{
			ropeNodesH[i].x = BaseScreen.splinePoints[i].x;
			ropeNodesH[i].y = BaseScreen.splinePoints[i].y;
		}
		BaseScreen.batch.setColor(0, 0, 0, 1);
		BaseScreen.drawRegionScaled(parent.backgroundRegion, actor.position.x, actor.position.y - 80, 90);
		// Depth testing and writing are on only for the cat and eyes. Afterward they are turned
		// off and the depth buffer cleared, so later draws start with no depth left over.
		GLES20.glDepthFunc(GLES20.GL_LESS);
		BaseScreen.useBatch(BaseScreen.glowBatch);
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		GLES20.glDepthMask(true);
		// Green and blue go from 1 at fade 0 to 0 at fade 0.43 and beyond, tinting the cat from
		// white to red. At fade 0.215 both are 0.5.
		BaseScreen.batch.setColor(1, (float) MathUtil.clampedLerp(0, 0.43f, 1, 0, fade), (float) MathUtil.clampedLerp(0, 0.43f, 1, 0, fade), 1);
		BaseScreen.shaderPlain.F("u_effectsInternalColor", BaseScreen.internalColor);
		// The cat is drawn twice, the second mirrored by an x scale of -1, each offset by half a
		// frame width from the centre.
		BaseScreen.drawAnimatedSpriteStretched(catSprite, actor.position.x - (int) (catSprite.frameWidth / 2f), actor.position.y, 1, 1, -deltaTime);
		BaseScreen.drawAnimatedSpriteStretched(catSprite, actor.position.x + (int) (catSprite.frameWidth / 2f), actor.position.y, -1, 1, 0);
		BaseScreen.batch.setColor(1, 0, 0, 1);
		// bounce is the unit direction from the boss to the vessel, set at the end of update, so
		// the eyes shift up to 20 toward the player.
		double eyesX = actor.position.x + (bounce.x * 20);
		float eyesY = actor.position.y + (bounce.y * 20) - 10 - catSprite.frameHeight / 2f + 131;
		// The eyes drop 35 when stateTime equals cycleLength, as set at each bark, and 0 when
		// stateTime is 0. A stateTime halfway through the cycle gives 17.5, since the sine easing
		// is symmetric.
		final float displacement = (float) MathUtil.clampedLerp(1, 0, 35, 0, MathUtil.easeInOutSine(MathUtil.clampedLerp(catSprite.cycleLength, 0, 1, 0, catSprite.stateTime)));
		BaseScreen.drawTextureCentered(eyesTexture, eyesX, eyesY + displacement);
		GLES20.glDepthMask(false);
		BaseScreen.batch.t();
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glClear (GLES20.GL_DEPTH_BUFFER_BIT);
	}

	@Override
	public final void renderOverlay(final float deltaTime)
	{
		if (active == true)
		{
			BaseScreen.useBatch(BaseScreen.spareBatch);
			for (int i = 0; i < hooks.size(); i++)
			{
				// Alpha follows life, clamped to 0..1.
				BaseScreen.batch.setColor(BaseScreen.hueColorB[0], BaseScreen.hueColorB[1], BaseScreen.hueColorB[2], (float) MathUtil.clampedLerp(0, 1, 0, 1, ((Explosion) hooks.get(i)).life));
				BaseScreen.drawRegionScaled(parent.dotIcon, ((Explosion) hooks.get(i)).center.x, ((Explosion) hooks.get(i)).center.y, 40);
				BaseScreen.batch.setColor(BaseScreen.hueColorB[0], BaseScreen.hueColorB[1], BaseScreen.hueColorB[2], 1);
				// Resamples the trail into 14 evenly spread points, e.g. for a 30-point trail j =
				// 1 reads index 0, j = 7 reads 15 and j = 14 reads 29.
				for (int j = 1; j < 15; j++)
				{
					Explosion.splineBuffer[j] = ((Explosion) hooks.get(i)).trail[(int) MathUtil.clampedLerp(1, 14, 0, ((Explosion) hooks.get(i)).trail.length - 1, j)];
				}
				// Entries 0 and 15 repeat their neighbours as end control points for the 16-entry
				// buffer.
				Explosion.splineBuffer[0] = Explosion.splineBuffer[1];
				Explosion.splineBuffer[15] = Explosion.splineBuffer[14];
				BaseScreen.drawSplineLine(parent.lineRegion, Explosion.splineBuffer, 20);
				BaseScreen.drawRegionRotatedAt(parent.buttonRegion, ((Explosion) hooks.get(i)).body.position.x, ((Explosion) hooks.get(i)).body.position.y, ((Actor) ((Explosion) hooks.get(i)).body).radius / parent.arrowRegion2.g * 2f, ((Explosion) hooks.get(i)).heading + 90);
			}
			for (int i = 0; i < debris.size(); i++)
			{
				BaseScreen.batch.setColor(BaseScreen.hueColorB[0], BaseScreen.hueColorB[1], BaseScreen.hueColorB[2], (float) MathUtil.clampedLerp(0, 1, 0, 1, ((Explosion) debris.get(i)).life));
				BaseScreen.drawRegionScaled(parent.dotIcon, ((Explosion) debris.get(i)).center.x, ((Explosion) debris.get(i)).center.y, 40);
				BaseScreen.batch.setColor(BaseScreen.hueColorB[0], BaseScreen.hueColorB[1], BaseScreen.hueColorB[2], 1);
				for (int j = 1; j < 15; j++)
				{
					Explosion.splineBuffer[j] = ((Explosion) debris.get(i)).trail[(int) MathUtil.clampedLerp(1, 14, 0, ((Explosion) debris.get(i)).trail.length - 1, j)];
				}
				Explosion.splineBuffer[0] = Explosion.splineBuffer[1];
				Explosion.splineBuffer[15] = Explosion.splineBuffer[14];
				BaseScreen.drawSplineLine(parent.lineRegion, Explosion.splineBuffer, 20);
			}
			// Black arrowheads come after every trail line so they sit on top.
			BaseScreen.batch.setColor(0, 0, 0, 1);
			for (int i = 0; i < hooks.size(); i++)
			{
				BaseScreen.drawRegionRotatedAt(parent.arrowRegion2, ((Explosion) hooks.get(i)).body.position.x, ((Explosion) hooks.get(i)).body.position.y, ((Actor) ((Explosion) hooks.get(i)).body).radius / parent.arrowRegion2.g * 2f, ((Explosion) hooks.get(i)).heading + 90);
			}
			BaseScreen.batch.setColor(BaseScreen.internalColor[0], BaseScreen.internalColor[1], BaseScreen.internalColor[2], 1);
			for (int i = 0; i < fireballs.size(); i++)
			{
				BaseScreen.drawRegionScaled(parent.dotIcon, ((Dust) fireballs.get(i)).body.position.x, ((Dust) fireballs.get(i)).body.position.y, ((Actor) ((Dust) fireballs.get(i)).body).radius * 2);
			}
			// A black disc of diameter radius is drawn over each coloured disc of diameter radius
			// * 2, leaving a ring.
			BaseScreen.batch.setColor(0, 0, 0, 1);
			for (int i = 0; i < fireballs.size(); i++)
			{
				BaseScreen.drawRegionScaled(parent.backgroundRegion, ((Dust) fireballs.get(i)).body.position.x, ((Dust) fireballs.get(i)).body.position.y, ((Actor) ((Dust) fireballs.get(i)).body).radius);
			}
		}
	}

	@Override
	public final void update(float deltaTime)
	{
		// The boss snaps to its target once it is within one frame's step, then picks a new one.
		// The new x falls in [radius, 800 - radius) and y in [radius, 474). With radius 120 that
		// is x 120..679 and y 120..473, and both random bounds must stay positive.
		if (MathUtil.distanceBetween(actor.position, target) < spawnDistance * deltaTime)
		{
			actor.position.x = target.x;
			actor.position.y = target.y;
			spawnAt(random.nextInt((int) (800 - actor.radius * 2)) + actor.radius, random.nextInt((int) (474 - actor.radius)) + actor.radius);
			// Hooks come on phase 0, on phase 2 from difficulty 2, and on every phase from difficulty 3
			if (phase == 0 || (BaseScreen.difficulty >= 2 && phase == 2) || BaseScreen.difficulty >= 3)
			{
				boolean spawnHook = false;
				// From difficulty 4, one half-length hook is kept alive whenever none exists. Only
				// when that hook is already present does spawning fall through to the other kinds.
				if (BaseScreen.difficulty >= 4)
				{
					spawnHook = true;
					for (int i = 0; i < hooks.size(); i++)
					{
						// Hook kinds are told apart only by their size: ropeLength / 2, ropeLength
						// and ropeLength * 2. The three values must stay distinct, and this exact
						// float match only holds while sizes are stored unchanged.
						if (((Explosion) hooks.get(i)).size == ropeLength / 2)
						{
							spawnHook = false;
							break;
						}
					}
					if (spawnHook == true)
					{
						hooks.add(Explosion.obtain(actor.position.x, actor.position.y - 50, ropeLength / 2, turnRate, 60, (short) 0));
						((Explosion) hooks.get(hooks.size() - 1)).setPosition(vessel.position.x, vessel.position.y);
						// On phase 1 the bark sound plays instead of the firework sound.
						if (phase != 1)
						{
							parent.fireworkSfx.play(GameScreen.effectsVolume * 0.25f, 0.5f);
						}
					}
				}
				if (spawnHook == false)
				{
					spawnHook = false;
					// At difficulty 5 on phase 1, a pair of double-length hooks spawns 200 to
					// either side, but only when no double-length hook remains.
					if (BaseScreen.difficulty >= 5 && phase == 1)
					{
						spawnHook = true;
						for (int i = 0; i < hooks.size(); i++)
						{
							if (((Explosion) hooks.get(i)).size == ropeLength * 2)
							{
								spawnHook = false;
								break;
							}
						}
						if (spawnHook == true)
						{
							hooks.add(Explosion.obtain(actor.position.x - 200, actor.position.y - 100, ropeLength * 2, turnRate, 15, (short) 0));
							((Explosion) hooks.get(hooks.size() - 1)).setPosition(vessel.position.x, vessel.position.y);
							hooks.add(Explosion.obtain(actor.position.x + 200, actor.position.y - 100, ropeLength * 2, turnRate, 15, (short) 0));
							((Explosion) hooks.get(hooks.size() - 1)).setPosition(vessel.position.x, vessel.position.y);
						}
					}
					if (spawnHook == false)
					{
						byte hookCount = 0;
						for (int i = 0; i < hooks.size(); i++)
						{
							if (((Explosion) hooks.get(i)).size == ropeLength)
							{
								hookCount++;
							}
						}
						// Regular hooks are capped at the current difficulty level, counting only
						// hooks of size ropeLength.
						if (hookCount < BaseScreen.difficulty)
						{
							hooks.add(Explosion.obtain(actor.position.x, actor.position.y - 50, ropeLength, turnRate, (float) 30, (short) 0));
							((Explosion) hooks.get(hooks.size() - 1)).setPosition(vessel.position.x, vessel.position.y);
							if (phase != 1)
							{
								parent.fireworkSfx.play(GameScreen.effectsVolume * 0.25f, 0.5f);
							}
						}
					}
				}
			}
			// Phase 1 fires three fireballs at 70, 90 and 110 degrees. It also resets the sprite
			// to cycleLength, which the eye offset in renderWorld reads.
			if (phase == 1)
			{
				fireballs.add(Dust.obtainFading(actor.position.x, actor.position.y + 100, fireballSpeed, 90, fireballSize));
				fireballs.add(Dust.obtainFading(actor.position.x, actor.position.y + 100, fireballSpeed, 110, fireballSize));
				fireballs.add(Dust.obtainFading(actor.position.x, actor.position.y + 100, fireballSpeed, 70, fireballSize));
				catSprite.stateTime = catSprite.cycleLength;
				barkSound.play(GameScreen.effectsVolume);
			}
			// Phase cycles 0, 1, 2, then back to 0.
			if (++phase >= 3)
			{
				phase -= 3;
			}
		}
		else
		{
			actor.position.x = Motion.advance(anchor.x, spawnDistance, deltaTime, actor.position.x);
			actor.position.y = Motion.advance(anchor.y, spawnDistance, deltaTime, actor.position.y);
		}
		float heading;
		float changeHeading;
		for (int i = 0; i < hooks.size(); i++)
		{
			Explosion explosion = (Explosion) hooks.get(i);
			final float previousX = explosion.body.position.x;
			final float previousY = explosion.body.position.y;
			explosion.body.position.x = Motion.advance(explosion.velocity[0], explosion.size, deltaTime, previousX);
			explosion.body.position.y = Motion.advance(explosion.velocity[1], explosion.size, deltaTime, previousY);
			for (int j = explosion.trail.length - 1; j >= 1; j--)
			{
				explosion.trail[j].x = explosion.trail[j - 1].x;
				explosion.trail[j].y = explosion.trail[j - 1].y;
			}
			explosion.trail[0].x = explosion.body.position.x;
			explosion.trail[0].y = explosion.body.position.y;
			heading = (float) Math.toDegrees(MathUtil.angle(previousX, previousY, explosion.body.position.x, explosion.body.position.y));
			changeHeading = (float) Math.toDegrees(MathUtil.angle(previousX, previousY, vessel.position.x, vessel.position.y)) - heading;
			// Wraps the turn into -180..180 so the hook turns the short way, e.g. 350 becomes -10.
			while (changeHeading < -180)
			{
				changeHeading += 360;
			}
			while (changeHeading > 180)
			{
				changeHeading -= 360;
			}
			explosion.heading = heading;
			// Turning is capped at turnRate * deltaTime degrees per frame. At difficulty 1
			// (turnRate 45) and deltaTime 0.02 that is at most 0.9 degrees.
			if (Math.abs(changeHeading) < explosion.turnRate * deltaTime)
			{
				MathUtil.rotate(explosion.velocity, changeHeading);
			}
			else
			{
				MathUtil.rotate(explosion.velocity, Math.signum(changeHeading) * explosion.turnRate * deltaTime);
			}
			explosion.life = explosion.life - deltaTime;
			// A hook leaving the 800 by 1422 area, radius included, becomes debris rather than
			// being recycled, so its trail can keep drawing. Stepping i back keeps the next hook
			// from being skipped after the removal.
			if ((explosion.body.position.x + ((Actor) explosion.body).radius < 0 || explosion.body.position.x - ((Actor) explosion.body).radius > 800 || explosion.body.position.y + ((Actor) explosion.body).radius < 0 || explosion.body.position.y - ((Actor) explosion.body).radius > 1422))
			{
				debris.add(hooks.get(i));
				hooks.remove(i);
				i--;
			}
		}
		for (int i = 0; i < debris.size(); i++)
		{
			Explosion explosion = (Explosion) debris.get(i);
			explosion.body.position.x = Motion.advance(explosion.velocity[0], explosion.size, deltaTime, explosion.body.position.x);
			explosion.body.position.y = Motion.advance(explosion.velocity[1], explosion.size, deltaTime, explosion.body.position.y);
			for (int j = explosion.trail.length - 1; j >= 1; j--)
			{
				explosion.trail[j].x = explosion.trail[j - 1].x;
				explosion.trail[j].y = explosion.trail[j - 1].y;
			}
			explosion.trail[0].x = explosion.body.position.x;
			explosion.trail[0].y = explosion.body.position.y;
			explosion.life = explosion.life - deltaTime;
			// Debris is recycled only once the oldest trail point is out of bounds, so the whole
			// trail drains off screen first.
			if ((explosion.trail[explosion.trail.length - 1].x + ((Actor) explosion.body).radius < 0 || explosion.trail[explosion.trail.length - 1].x - ((Actor) explosion.body).radius > 800 || explosion.trail[explosion.trail.length - 1].y + ((Actor) explosion.body).radius < 0 || explosion.trail[explosion.trail.length - 1].y - ((Actor) explosion.body).radius > 1422))
			{
				((Explosion) debris.get(i)).recycle();
				debris.remove(i);
				i--;
			}
		}
		for (int i = 0; i < fireballs.size(); i++)
		{
			Dust particle = (Dust) fireballs.get(i);
			particle.body.position.x = Motion.advance(particle.velocity[0], particle.size, deltaTime, particle.body.position.x);
			particle.body.position.y = Motion.advance(particle.velocity[1], particle.size, deltaTime, particle.body.position.y);
			if ((particle.body.position.x + ((Actor) particle.body).radius < 0 || particle.body.position.x - ((Actor) particle.body).radius > 800 || particle.body.position.y + ((Actor) particle.body).radius < 0 || particle.body.position.y - ((Actor) particle.body).radius > 1422))
			{
				((Dust) fireballs.get(i)).recycle();
				fireballs.remove(i);
				i--;
			}
		}
		for (int i = 0; i < hooks.size(); i++)
		{
			Explosion explosion = (Explosion) hooks.get(i);
			float distanceToButtons = MathUtil.pointSegmentDistance(explosion.body.position, parent.continueButtonPos, parent.restartButtonPos);
			// A hook within 50 of the segment between the continue and restart buttons caps
			// elapsedTime at 0.125, and one at 100 or more caps it at 1. Across several hooks the
			// smallest cap wins.
			float maxTime = (float) MathUtil.clampedLerp(50, 100, 0.125f, 1, distanceToButtons);
			if (parent.elapsedTime > maxTime)
			{
				parent.elapsedTime = maxTime;
			}
		}
		// Its result is read from MathUtil.scratchDir, so nothing may run in between and overwrite
		// it.
		MathUtil.normalizeDirection(actor.position, vessel.position);
		bounce.x = MathUtil.scratchDir.x;
		bounce.y = MathUtil.scratchDir.y;
	}
}
