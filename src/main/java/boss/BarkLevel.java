/*
 * Runs a boss fight in which a body called orbit wanders between random points in an 800-wide
 * area. A rope made of eight chained splines is drawn from fixed points to the orbit, and a
 * mirrored cat sprite with eyes is drawn at its position. Each time the orbit reaches its aim
 * point, update advances a three-step phase counter, may spawn hooks that steer toward the player
 * (how many depends on difficulty), and on phase 1 fires a fan of three fireballs with a bark.
 * update also moves and retires hooks, debris and fireballs. renderWorld draws the rope and stores
 * its sampled points, and isFinished tests those points, the orbit, the hooks and the fireballs
 * against the player.
 */
package boss;

import android.opengl.GLES20;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import geom.Point2;

import game.GameRenderer;
import game.PoolPoint;
import game.BattleScreen;
import game.Geometry;
import game.EnumMappings;
import game.SpriteAnimation;
import game.AnglePresets;

import physics.Actor;
import physics.Body;

import audio.Sound;

import particles.DrawObject;
import particles.Dust;
import particles.Explosion;

import com.badlogic.gdx.graphics.Texture;

import java.util.ArrayList;

public final class BarkLevel extends BattleScene
{
	public static final int initialIndex = 0;
	public final float fireballSize = 15;
	/**
	 * clampedLerp maps difficulty 1..5 onto 200..400, so difficulty 3 gives 300. The next two
	 * fields scale the same way and give 450 and 67.5 at difficulty 3.
	 */
	public final float fireballSpeed = (float) Geometry.clampedLerp(1, 5, 200, 400, GameRenderer.difficulty);
	/**
	 * Used as the normal hook speed, with half and double for the other two hook kinds. update
	 * also compares it exactly against each hook's speed to tell the kinds apart.
	 */
	public final float ropeLength = (float) Geometry.clampedLerp(1, 5, 300, 600, GameRenderer.difficulty);
	/**
	 * Degrees per second a hook may turn. At difficulty 3 with deltaTime 1/60 that allows 1.125
	 * degrees per frame.
	 */
	public final float turnRate = (float) Geometry.clampedLerp(1, 5, 45, 90, GameRenderer.difficulty);
	/**
	 * Explosions still homing on the player; once one leaves the play area it moves to debris.
	 */
	public final ArrayList hooks = new ArrayList();
	public final ArrayList fireballs = new ArrayList();
	public final ArrayList debris = new ArrayList();
    /**
     * One array per rope spline, filled by renderWorld and read by isFinished. Rope collisions
     * therefore use the points stored by the latest renderWorld call, and before the first render
     * they hold only what new PoolPoint() starts with.
     */
    public final PoolPoint[] ropeNodes = new PoolPoint[GameRenderer.splineCount];
    public final PoolPoint[] ropeNodesB = new PoolPoint[GameRenderer.splineCount];
    public final PoolPoint[] ropeNodesC = new PoolPoint[GameRenderer.splineCount];
    public final PoolPoint[] ropeNodesD = new PoolPoint[GameRenderer.splineCount];
    public final PoolPoint[] ropeNodesE = new PoolPoint[GameRenderer.splineCount];
    public final PoolPoint[] ropeNodesF = new PoolPoint[GameRenderer.splineCount];
    public final PoolPoint[] ropeNodesG = new PoolPoint[GameRenderer.splineCount];
    public final PoolPoint[] ropeNodesH = new PoolPoint[GameRenderer.splineCount];
	public final float outlineWidth = 30;
	/**
	 * Also passed to drawSplineBeam, so the drawn rope and its hit test share this value.
	 */
	public final float collisionRadius = 15;
	/**
	 * Attack step that cycles 0, 1, 2, advanced each time the orbit reaches its aim point. It
	 * hides the inherited phase, which is why renderWorld reads super.phase.
	 */
	public byte phase = 0;
	/**
	 * Written at the end of every update from the orbit and player positions; renderWorld shifts
	 * the eyes by up to 20 units along it.
	 */
	public final PoolPoint bounce = new PoolPoint(0, 1);
    /**
     * Scratch control points, overwritten for each of the eight splines in turn.
     */
    public final Point2[] controlPoints = new Point2[4];
	public final SpriteAnimation catSprite;
	public final Texture eyesTexture;
	public final Sound barkSound;

	public BarkLevel(byte index, final AnglePresets backgroundStars, final BattleScreen parent)
	{
		super(index, backgroundStars, parent);
		for (int i = 0; i < controlPoints.length; i++)
		{
			controlPoints[i] = new Point2();
		}
		final Texture catTexture = parent.getTexture("CMa5.png");
        final TextureRegion catRegion = new TextureRegion(catTexture);
        catSprite = new SpriteAnimation(catRegion, 7, 4, 1, 1, false, 0);
        catRegion.a.y(2, 2);
		eyesTexture = parent.getTexture("CMaEyes2.png");
		barkSound = parent.getSound("Bark2.ogg");
		registerEntity(barkSound);
		// 474 is also the upper bound for aim y in update and the y limit for rope collisions in
		// isFinished.
		orbit.position.y = 474;
		orbit.radius = 60 * 2;
		// Orbit travel speed per second in update; 337.5 at difficulty 3. maxHealth below is
		// 9475.5 at difficulty 3.
		scale = (float) Geometry.clampedLerp(1, 5, 225, 450, GameRenderer.difficulty);
		maxHealth = (float) Geometry.clampedLerp(1, 5, 5598, 13353, GameRenderer.difficulty);
		health = maxHealth;
		// downVector is static on BattleScreen, so this value holds for every reader until
		// something else writes it.
		BattleScreen.downVector[0] = 0;
		BattleScreen.downVector[1] = -1;
		// With radius 120, x falls in [120, 680) and y in [120, 474).
		aimAt(random.nextInt((int) (800 - orbit.radius * 2)) + orbit.radius, random.nextInt((int) (474 - orbit.radius)) + orbit.radius);
		// All eight arrays have length splineCount, so one loop fills them all.
		for (int i = 0; i < ropeNodes.length; i++)
		{
			ropeNodes[i] = new PoolPoint();
			ropeNodesB[i] = new PoolPoint();
			ropeNodesC[i] = new PoolPoint();
			ropeNodesD[i] = new PoolPoint();
			ropeNodesE[i] = new PoolPoint();
			ropeNodesF[i] = new PoolPoint();
			ropeNodesG[i] = new PoolPoint();
			ropeNodesH[i] = new PoolPoint();
		}
	}

	/**
	 * Returns true on the first contact found: the orbit circle, any hook body, any fireball body,
	 * or, only while player.position.y is below 474, any rope segment. Returns false when none of
	 * these checks passes.
	 */
	@Override
	public final boolean isFinished()
	{
		if (intersectsCircle(orbit.position, orbit.radius))
		{
			return true;
		}
		for (int i = 0; i < hooks.size(); i++)
		{
			if (intersectsCircle(((Actor) ((Explosion) hooks.get(i)).body).position, ((Actor) ((Explosion) hooks.get(i)).body).radius))
			{
				return true;
			}
		}
		for (int i = 0; i < fireballs.size(); i++)
		{
			if (intersectsCircle(((Actor) ((Dust) fireballs.get(i)).body).position, ((Actor) ((Dust) fireballs.get(i)).body).radius))
			{
				return true;
			}
		}
		if (player.position.y < 474)
		{
			// Each i tests the segment from point i to point i + 1 on all eight ropes, so
			// splineCount points give splineCount - 1 segments per rope.
			for (int i = 0; i < ropeNodes.length - 1; i++)
			{
				if (intersectsSegment(ropeNodes[i], ropeNodes[i + 1], collisionRadius))
				{
					return true;
				}
				if (intersectsSegment(ropeNodesB[i], ropeNodesB[i + 1], collisionRadius))
				{
					return true;
				}
				if (intersectsSegment(ropeNodesC[i], ropeNodesC[i + 1], collisionRadius))
				{
					return true;
				}
				if (intersectsSegment(ropeNodesD[i], ropeNodesD[i + 1], collisionRadius))
				{
					return true;
				}
				if (intersectsSegment(ropeNodesE[i], ropeNodesE[i + 1], collisionRadius))
				{
					return true;
				}
				if (intersectsSegment(ropeNodesF[i], ropeNodesF[i + 1], collisionRadius))
				{
					return true;
				}
				if (intersectsSegment(ropeNodesG[i], ropeNodesG[i + 1], collisionRadius))
				{
					return true;
				}
				if (intersectsSegment(ropeNodesH[i], ropeNodesH[i + 1], collisionRadius))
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
		// Only hits on the orbit do anything: the particle goes to takeDamage with deltaTime, then
		// the particle is updated. Collisions with other bodies are ignored.
		if (body == orbit)
		{
			takeDamage(particle, deltaTime);
			particle.update();
		}
	}

	@Override
	public final void renderWorld(final float deltaTime)
	{
		GameRenderer.useBatch(GameRenderer.spareBatch);
		// The beam is drawn only while the inherited mode is BATTLE. transitionOrb is moved onto
		// the orbit first so the beam sits on it.
		if (super.phase == GameMode.BATTLE)
		{
			game.transitionOrb.body.position.x = orbit.position.x;
			game.transitionOrb.body.position.y = orbit.position.y;
			GameRenderer.internalColor[3] = 1;
			GameRenderer.hueColorA[3] = 0;
			GameRenderer.batch.setColor(GameRenderer.internalColor[0], GameRenderer.internalColor[1], GameRenderer.internalColor[2], GameRenderer.internalColor[3]);
			GameRenderer.drawRegionScaled(game.beamRegion, game.transitionOrb.body.position.x, game.transitionOrb.body.position.y, speed);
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
		// unbroken line. GameRenderer.splinePoints is shared, so each copy loop must run before the
		// next drawSplineBeam call overwrites it.
		GameRenderer.drawSplineBeam(game.moonRegion, controlPoints, GameRenderer.internalColor, collisionRadius, outlineWidth, false);
		for (int i = 0; i < ropeNodes.length; i++)
		{
			ropeNodes[i].x = GameRenderer.splinePoints[i].x;
			ropeNodes[i].y = GameRenderer.splinePoints[i].y;
		}

        controlPoints[0].x = 181;
        controlPoints[0].y = 180;
        controlPoints[1].x = 111;
        controlPoints[1].y = 230;
        controlPoints[2].x = 54;
        controlPoints[2].y = 134;
        controlPoints[3].x = 128;
        controlPoints[3].y = 98;
		GameRenderer.drawSplineBeam(game.moonRegion, controlPoints, GameRenderer.internalColor, collisionRadius, outlineWidth, true);
		for (int i = 0; i < ropeNodesB.length; i++)
		{
			ropeNodesB[i].x = GameRenderer.splinePoints[i].x;
			ropeNodesB[i].y = GameRenderer.splinePoints[i].y;
		}

        controlPoints[0].x = 128;
        controlPoints[0].y = 98;
        controlPoints[1].x = 201;
        controlPoints[1].y = 61;
        controlPoints[2].x = 199;
        controlPoints[2].y = 134;
        controlPoints[3].x = 249;
        controlPoints[3].y = 69;
		GameRenderer.drawSplineBeam(game.moonRegion, controlPoints, GameRenderer.internalColor, collisionRadius, outlineWidth, true);
		for (int i = 0; i < ropeNodesC.length; i++)
		{
			ropeNodesC[i].x = GameRenderer.splinePoints[i].x;
			ropeNodesC[i].y = GameRenderer.splinePoints[i].y;
		}

        controlPoints[0].x = 249;
        controlPoints[0].y = 69;
        controlPoints[1].x = 298;
        controlPoints[1].y = 3;
        controlPoints[2].x = 505;
        controlPoints[2].y = 4;
        controlPoints[3].x = 556;
        controlPoints[3].y = 69;
		GameRenderer.drawSplineBeam(game.moonRegion, controlPoints, GameRenderer.internalColor, collisionRadius, outlineWidth, true);
		for (int i = 0; i < ropeNodesD.length; i++)
		{
			ropeNodesD[i].x = GameRenderer.splinePoints[i].x;
			ropeNodesD[i].y = GameRenderer.splinePoints[i].y;
		}

        controlPoints[0].x = 556;
        controlPoints[0].y = 69;
        controlPoints[1].x = 606;
        controlPoints[1].y = 133;
        controlPoints[2].x = 476;
        controlPoints[2].y = 231;
        controlPoints[3].x = 282;
        controlPoints[3].y = 228;
		GameRenderer.drawSplineBeam(game.moonRegion, controlPoints, GameRenderer.internalColor, collisionRadius, outlineWidth, true);
		for (int i = 0; i < ropeNodesE.length; i++)
		{
			ropeNodesE[i].x = GameRenderer.splinePoints[i].x;
			ropeNodesE[i].y = GameRenderer.splinePoints[i].y;
		}

        controlPoints[0].x = 282;
        controlPoints[0].y = 228;
        controlPoints[1].x = 88;
        controlPoints[1].y = 224;
        controlPoints[2].x = -55;
        controlPoints[2].y = 348;
        controlPoints[3].x = 126;
        controlPoints[3].y = 415;
		GameRenderer.drawSplineBeam(game.moonRegion, controlPoints, GameRenderer.internalColor, collisionRadius, outlineWidth, true);
		for (int i = 0; i < ropeNodesF.length; i++)
		{
			ropeNodesF[i].x = GameRenderer.splinePoints[i].x;
			ropeNodesF[i].y = GameRenderer.splinePoints[i].y;
		}

        controlPoints[0].x = 126;
        controlPoints[0].y = 415;
        controlPoints[1].x = 309;
        controlPoints[1].y = 482;
        controlPoints[2].x = 723;
        controlPoints[2].y = 476;
        controlPoints[3].x = 747;
        controlPoints[3].y = 283;
		GameRenderer.drawSplineBeam(game.moonRegion, controlPoints, GameRenderer.internalColor, collisionRadius, outlineWidth, true);
		GameRenderer.batch.setColor(0, 0, 0, 1);
		// ropeNodesG is copied after this draw, which relies on drawRegionScaled leaving
		// splinePoints as the seventh spline left them.
		GameRenderer.drawRegionScaled(game.backgroundRegion, 228, 97, 13.5f);
		for (int i = 0; i < ropeNodesG.length; i++)
		{
			ropeNodesG[i].x = GameRenderer.splinePoints[i].x;
			ropeNodesG[i].y = GameRenderer.splinePoints[i].y;
		}

        controlPoints[0].x = 747;
        controlPoints[0].y = 283;
        controlPoints[1].x = 772;
        controlPoints[1].y = 90;
        // Only this last spline depends on the orbit: it ends on the orbit, and its third control
        // point has the same x and a y 200 less. All earlier splines are fixed.
        controlPoints[2].x = orbit.position.x;
        controlPoints[2].y = orbit.position.y - 200;
        controlPoints[3].x = orbit.position.x;
        controlPoints[3].y = orbit.position.y;
		GameRenderer.drawSplineBeam(game.moonRegion, controlPoints, GameRenderer.internalColor, collisionRadius, outlineWidth, true);
		for (int i = 0; i < ropeNodesH.length; i++)
		{
			ropeNodesH[i].x = GameRenderer.splinePoints[i].x;
			ropeNodesH[i].y = GameRenderer.splinePoints[i].y;
		}
		GameRenderer.batch.setColor(0, 0, 0, 1);
		GameRenderer.drawRegionScaled(game.backgroundRegion, orbit.position.x, orbit.position.y - 80, 90);
		// Depth testing with depth writes is turned on only for the cat and its eyes.
		GLES20.glDepthFunc(GLES20.GL_LESS);
		GameRenderer.useBatch(GameRenderer.glowBatch);
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		GLES20.glDepthMask(true);
		// Green and blue go from 1 when shakeTimer is 0 to 0 when it reaches 0.43, so the sprite
		// turns from white to red while shakeTimer rises.
		GameRenderer.batch.setColor(1, (float) Geometry.clampedLerp(0, 0.43f, 1, 0, shakeTimer), (float) Geometry.clampedLerp(0, 0.43f, 1, 0, shakeTimer), 1);
		GameRenderer.shaderSimple.F("u_effectsInternalColor", GameRenderer.internalColor);
		// The cat is drawn twice, the second copy mirrored with x scale -1 and a full frame width
		// to the right of the first. Only the first call passes a time step (-deltaTime); the
		// second passes 0.
		GameRenderer.drawAnimatedSpriteStretched(catSprite, orbit.position.x - (int) (catSprite.frameWidth / 2f), orbit.position.y, 1, 1, -deltaTime);
		GameRenderer.drawAnimatedSpriteStretched(catSprite, orbit.position.x + (int) (catSprite.frameWidth / 2f), orbit.position.y, -1, 1, 0);
		GameRenderer.batch.setColor(1, 0, 0, 1);
		// The eyes sit at the orbit plus up to 20 units along bounce, so they shift with the
		// direction update stored.
		double eyesX = orbit.position.x + (bounce.x * 20);
		float eyesY = orbit.position.y + (bounce.y * 20) - 10 - catSprite.frameHeight / 2f + 131;
		// The inner lerp maps stateTime cycleLength to 1 and 0 to 0, and the outer one maps that
		// eased value to 35 down to 0. Right after a bark sets stateTime to cycleLength, the eyes
		// are raised by 35, and the offset reaches 0 when stateTime is 0.
		final float displacement = (float) Geometry.clampedLerp(1, 0, 35, 0, Geometry.easeInOutSine(Geometry.clampedLerp(catSprite.cycleLength, 0, 1, 0, catSprite.stateTime)));
		GameRenderer.drawTextureCentered(eyesTexture, eyesX, eyesY + displacement);
		// Depth writes and testing are turned off and the depth buffer is cleared, so later
		// drawing is not tested against the cat's depth.
		GLES20.glDepthMask(false);
		GameRenderer.batch.t();
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glClear (GLES20.GL_DEPTH_BUFFER_BIT);
	}

	@Override
	public final void renderOverlay(final float deltaTime)
	{
		// Nothing is drawn while visible is false.
		if (visible == true)
		{
			GameRenderer.useBatch(GameRenderer.spareBatch);
			for (int i = 0; i < hooks.size(); i++)
			{
				// Head alpha follows life: 0.5 gives 0.5, 1 or more gives 1, 0 or less gives 0.
				GameRenderer.batch.setColor(GameRenderer.hueColorB[0], GameRenderer.hueColorB[1], GameRenderer.hueColorB[2], (float) Geometry.clampedLerp(0, 1, 0, 1, ((Explosion) hooks.get(i)).life));
				GameRenderer.drawRegionScaled(game.dotIcon, ((Explosion) hooks.get(i)).center.x, ((Explosion) hooks.get(i)).center.y, 40);
				GameRenderer.batch.setColor(GameRenderer.hueColorB[0], GameRenderer.hueColorB[1], GameRenderer.hueColorB[2], 1);
				// Fills buffer slots 1..14 by spreading j over the whole trail. With a trail of 30
				// points, j = 1 reads index 0, j = 14 reads index 29, and j = 7 reads (6/13)·29 =
				// 13.38, truncated to 13.
				for (int j = 1; j < 15; j++)
				{
					Explosion.splineBuffer[j] = ((Explosion) hooks.get(i)).trail[(int) Geometry.clampedLerp(1, 14, 0, ((Explosion) hooks.get(i)).trail.length - 1, j)];
				}
				// The outer slots copy their neighbours, so the line has one point before its
				// first sample and one after its last.
				Explosion.splineBuffer[0] = Explosion.splineBuffer[1];
				Explosion.splineBuffer[15] = Explosion.splineBuffer[14];
				GameRenderer.drawSplineLine(game.moonRegion, Explosion.splineBuffer, 20);
				// buttonRegion is drawn here in the hue colour. The black arrow on the same spot
				// is drawn later, in its own loop, so it lands above every trail.
				GameRenderer.drawRegionRotatedAt(game.buttonRegion, ((Explosion) hooks.get(i)).body.position.x, ((Explosion) hooks.get(i)).body.position.y, ((Actor) ((Explosion) hooks.get(i)).body).radius / game.arrowRegion2.g * 2f, ((Explosion) hooks.get(i)).rotation + 90);
			}
			// Retired hooks keep their fading dot and trail but get no head.
			for (int i = 0; i < debris.size(); i++)
			{
				GameRenderer.batch.setColor(GameRenderer.hueColorB[0], GameRenderer.hueColorB[1], GameRenderer.hueColorB[2], (float) Geometry.clampedLerp(0, 1, 0, 1, ((Explosion) debris.get(i)).life));
				GameRenderer.drawRegionScaled(game.dotIcon, ((Explosion) debris.get(i)).center.x, ((Explosion) debris.get(i)).center.y, 40);
				GameRenderer.batch.setColor(GameRenderer.hueColorB[0], GameRenderer.hueColorB[1], GameRenderer.hueColorB[2], 1);
				for (int j = 1; j < 15; j++)
				{
					Explosion.splineBuffer[j] = ((Explosion) debris.get(i)).trail[(int) Geometry.clampedLerp(1, 14, 0, ((Explosion) debris.get(i)).trail.length - 1, j)];
				}
				Explosion.splineBuffer[0] = Explosion.splineBuffer[1];
				Explosion.splineBuffer[15] = Explosion.splineBuffer[14];
				GameRenderer.drawSplineLine(game.moonRegion, Explosion.splineBuffer, 20);
			}
			GameRenderer.batch.setColor(0, 0, 0, 1);
			for (int i = 0; i < hooks.size(); i++)
			{
				GameRenderer.drawRegionRotatedAt(game.arrowRegion2, ((Explosion) hooks.get(i)).body.position.x, ((Explosion) hooks.get(i)).body.position.y, ((Actor) ((Explosion) hooks.get(i)).body).radius / game.arrowRegion2.g * 2f, ((Explosion) hooks.get(i)).rotation + 90);
			}
			GameRenderer.batch.setColor(GameRenderer.internalColor[0], GameRenderer.internalColor[1], GameRenderer.internalColor[2], 1);
			// Each fireball is drawn as a dot in internalColor at twice its radius, then a black
			// backgroundRegion at its radius in a second pass.
			for (int i = 0; i < fireballs.size(); i++)
			{
				GameRenderer.drawRegionScaled(game.dotIcon, ((Dust) fireballs.get(i)).body.position.x, ((Dust) fireballs.get(i)).body.position.y, ((Actor) ((Dust) fireballs.get(i)).body).radius * 2);
			}
			GameRenderer.batch.setColor(0, 0, 0, 1);
			for (int i = 0; i < fireballs.size(); i++)
			{
				GameRenderer.drawRegionScaled(game.backgroundRegion, ((Dust) fireballs.get(i)).body.position.x, ((Dust) fireballs.get(i)).body.position.y, ((Actor) ((Dust) fireballs.get(i)).body).radius);
			}
		}
	}

	@Override
	public final void update(float deltaTime)
	{
		// When the orbit is within one frame's travel of its aim point, it snaps onto the point
		// instead of stepping past it, then picks a new one.
		if (Geometry.distanceBetween(orbit.position, aimPoint) < scale * deltaTime)
		{
			orbit.position.x = aimPoint.x;
			orbit.position.y = aimPoint.y;
			aimAt(random.nextInt((int) (800 - orbit.radius * 2)) + orbit.radius, random.nextInt((int) (474 - orbit.radius)) + orbit.radius);
			// Hooks come on phase 0, on phase 2 from difficulty 2, and on every phase from difficulty 3
			if (phase == 0 || (GameRenderer.difficulty >= 2 && phase == 2) || GameRenderer.difficulty >= 3)
			{
				boolean spawnHook = false;
				// From difficulty 4, one hook at half speed is kept alive. When one already
				// exists, spawnHook stays false and the other kinds are tried instead.
				if (GameRenderer.difficulty >= 4)
				{
					spawnHook = true;
					for (int i = 0; i < hooks.size(); i++)
					{
						// Hook kinds are told apart only by exact equality of speed with the value
						// passed to obtain.
						if (((Explosion) hooks.get(i)).speed == ropeLength / 2)
						{
							spawnHook = false;
							break;
						}
					}
					if (spawnHook == true)
					{
						hooks.add(Explosion.obtain(orbit.position.x, orbit.position.y - 50, ropeLength / 2, turnRate, 60, (short) 0));
						((Explosion) hooks.get(hooks.size() - 1)).setPosition(player.position.x, player.position.y);
						if (phase != 1)
						{
							game.fireworkSfx.play(BattleScreen.effectsVolume * 0.25f, 0.5f);
						}
					}
				}
				if (spawnHook == false)
				{
					spawnHook = false;
					// At difficulty 5 on phase 1, a pair of double-speed hooks spawns 200 to
					// either side of the orbit, unless a double-speed hook already exists.
					if (GameRenderer.difficulty >= 5 && phase == 1)
					{
						spawnHook = true;
						for (int i = 0; i < hooks.size(); i++)
						{
							if (((Explosion) hooks.get(i)).speed == ropeLength * 2)
							{
								spawnHook = false;
								break;
							}
						}
						if (spawnHook == true)
						{
							hooks.add(Explosion.obtain(orbit.position.x - 200, orbit.position.y - 100, ropeLength * 2, turnRate, 15, (short) 0));
							((Explosion) hooks.get(hooks.size() - 1)).setPosition(player.position.x, player.position.y);
							hooks.add(Explosion.obtain(orbit.position.x + 200, orbit.position.y - 100, ropeLength * 2, turnRate, 15, (short) 0));
							((Explosion) hooks.get(hooks.size() - 1)).setPosition(player.position.x, player.position.y);
						}
					}
					if (spawnHook == false)
					{
						// Counts normal-speed hooks; new ones spawn until the count reaches the
						// difficulty, for example up to three at difficulty 3.
						byte hookCount = 0;
						for (int i = 0; i < hooks.size(); i++)
						{
							if (((Explosion) hooks.get(i)).speed == ropeLength)
							{
								hookCount++;
							}
						}
						if (hookCount < GameRenderer.difficulty)
						{
							hooks.add(Explosion.obtain(orbit.position.x, orbit.position.y - 50, ropeLength, turnRate, (float) 30, (short) 0));
							((Explosion) hooks.get(hooks.size() - 1)).setPosition(player.position.x, player.position.y);
							if (phase != 1)
							{
								game.fireworkSfx.play(BattleScreen.effectsVolume * 0.25f, 0.5f);
							}
						}
					}
				}
			}
			// Phase 1 fires three fireballs at angles 70, 90 and 110. Resetting stateTime to
			// cycleLength sets off the eye displacement in renderWorld.
			if (phase == 1)
			{
				fireballs.add(Dust.obtainFading(orbit.position.x, orbit.position.y + 100, fireballSpeed, 90, fireballSize));
				fireballs.add(Dust.obtainFading(orbit.position.x, orbit.position.y + 100, fireballSpeed, 110, fireballSize));
				fireballs.add(Dust.obtainFading(orbit.position.x, orbit.position.y + 100, fireballSpeed, 70, fireballSize));
				catSprite.stateTime = catSprite.cycleLength;
				barkSound.play(BattleScreen.effectsVolume);
			}
			// phase counts 0, 1, 2 and wraps back to 0.
			if (++phase >= 3)
			{
				phase -= 3;
			}
		}
		else
		{
			// Between aim points the orbit moves along aimDirection at scale units per second.
			orbit.position.x = EnumMappings.multiplyAdd(aimDirection.x, scale, deltaTime, orbit.position.x);
			orbit.position.y = EnumMappings.multiplyAdd(aimDirection.y, scale, deltaTime, orbit.position.y);
		}
		float heading;
		float changeHeading;
		for (int i = 0; i < hooks.size(); i++)
		{
			Explosion explosion = (Explosion) hooks.get(i);
			final float previousX = explosion.body.position.x;
			final float previousY = explosion.body.position.y;
			explosion.body.position.x = EnumMappings.multiplyAdd(explosion.direction[0], explosion.speed, deltaTime, previousX);
			explosion.body.position.y = EnumMappings.multiplyAdd(explosion.direction[1], explosion.speed, deltaTime, previousY);
			// Shifts the trail back one slot, dropping the oldest point, and stores the new
			// position in slot 0.
			for (int j = explosion.trail.length - 1; j >= 1; j--)
			{
				explosion.trail[j].x = explosion.trail[j - 1].x;
				explosion.trail[j].y = explosion.trail[j - 1].y;
			}
			explosion.trail[0].x = explosion.body.position.x;
			explosion.trail[0].y = explosion.body.position.y;
			heading = (float) Math.toDegrees(Geometry.angle(previousX, previousY, explosion.body.position.x, explosion.body.position.y));
			// The bearing to the player is wrapped into [-180, 180] so the hook turns the short
			// way. For example, a heading of 170 and a bearing of -170 give -340, which wraps to
			// +20.
			changeHeading = (float) Math.toDegrees(Geometry.angle(previousX, previousY, player.position.x, player.position.y)) - heading;
			while (changeHeading < -180)
			{
				changeHeading += 360;
			}
			while (changeHeading > 180)
			{
				changeHeading -= 360;
			}
			explosion.rotation = heading;
			// The turn is capped at turnRate · deltaTime per frame, keeping only the sign of
			// larger differences.
			if (Math.abs(changeHeading) < explosion.turnRate * deltaTime)
			{
				Geometry.rotate(explosion.direction, changeHeading);
			}
			else
			{
				Geometry.rotate(explosion.direction, Math.signum(changeHeading) * explosion.turnRate * deltaTime);
			}
			explosion.life = explosion.life - deltaTime;
			// A hook counts as gone once its whole circle is outside the 800 by 1422 area.
			if ((explosion.body.position.x + ((Actor) explosion.body).radius < 0 || explosion.body.position.x - ((Actor) explosion.body).radius > 800 || explosion.body.position.y + ((Actor) explosion.body).radius < 0 || explosion.body.position.y - ((Actor) explosion.body).radius > 1422))
			{
				// The hook moves to debris, and i is decremented so the element that shifted into
				// slot i is not skipped.
				debris.add(hooks.get(i));
				hooks.remove(i);
				i--;
			}
		}
		// Retired hooks fly straight on without steering.
		for (int i = 0; i < debris.size(); i++)
		{
			Explosion explosion = (Explosion) debris.get(i);
			explosion.body.position.x = EnumMappings.multiplyAdd(explosion.direction[0], explosion.speed, deltaTime, explosion.body.position.x);
			explosion.body.position.y = EnumMappings.multiplyAdd(explosion.direction[1], explosion.speed, deltaTime, explosion.body.position.y);
			for (int j = explosion.trail.length - 1; j >= 1; j--)
			{
				explosion.trail[j].x = explosion.trail[j - 1].x;
				explosion.trail[j].y = explosion.trail[j - 1].y;
			}
			explosion.trail[0].x = explosion.body.position.x;
			explosion.trail[0].y = explosion.body.position.y;
			explosion.life = explosion.life - deltaTime;
			// Debris is recycled only when the oldest trail point has left the area, so the whole
			// trail leaves the screen first.
			if ((explosion.trail[explosion.trail.length - 1].x + ((Actor) explosion.body).radius < 0 || explosion.trail[explosion.trail.length - 1].x - ((Actor) explosion.body).radius > 800 || explosion.trail[explosion.trail.length - 1].y + ((Actor) explosion.body).radius < 0 || explosion.trail[explosion.trail.length - 1].y - ((Actor) explosion.body).radius > 1422))
			{
				((Explosion) debris.get(i)).recycle();
				debris.remove(i);
				i--;
			}
		}
		// Fireballs fly straight and are recycled once their whole circle is outside the area.
		for (int i = 0; i < fireballs.size(); i++)
		{
			Dust particle = (Dust) fireballs.get(i);
			particle.body.position.x = EnumMappings.multiplyAdd(particle.direction[0], particle.speed, deltaTime, particle.body.position.x);
			particle.body.position.y = EnumMappings.multiplyAdd(particle.direction[1], particle.speed, deltaTime, particle.body.position.y);
			if ((particle.body.position.x + ((Actor) particle.body).radius < 0 || particle.body.position.x - ((Actor) particle.body).radius > 800 || particle.body.position.y + ((Actor) particle.body).radius < 0 || particle.body.position.y - ((Actor) particle.body).radius > 1422))
			{
				((Dust) fireballs.get(i)).recycle();
				fireballs.remove(i);
				i--;
			}
		}
		// This loop only lowers weaponHudAlpha.
		for (int i = 0; i < hooks.size(); i++)
		{
			Explosion explosion = (Explosion) hooks.get(i);
			float distanceToHud = Geometry.pointSegmentDistance(explosion.body.position, game.weaponHudStart, game.weaponHudEnd);
			// A hook within 50 of the segment from weaponHudStart to weaponHudEnd caps
			// weaponHudAlpha at 0.125, and one at 100 or more caps it at 1. Across several hooks the
			// smallest cap wins.
			float alphaLimit = Geometry.clampedLerp(50, 100, 0.125f, 1, distanceToHud);
			if (game.weaponHudAlpha > alphaLimit)
			{
				game.weaponHudAlpha = alphaLimit;
			}
		}
		// Its result is read from Geometry.scratchDir, so nothing may run in between and overwrite
		// it.
		Geometry.normalizeDirection(orbit.position, player.position);
		// bounce is read by renderWorld for the eye offset.
		bounce.x = Geometry.scratchDir.x;
		bounce.y = Geometry.scratchDir.y;
	}
}
