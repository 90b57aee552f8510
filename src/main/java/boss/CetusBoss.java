/*
 * Runs a boss fight in which the boss alternates between a visible leap (JUMPING) and a hidden
 * swim (UNDERWATER) across an 800 by 1422 field, with a countdown-only SUBMERGE state that also
 * leads into UNDERWATER. update counts stateTimer down, eases the boss from anchorPoint toward
 * aimPoint, and at each state change releases an expanding bubble, a shock ring, hazard pools and,
 * at higher difficulty, bursts of ring projectiles. Hazards start dormant in hazardList. The
 * diving bubble makes them age, and the surfacing bubble moves the ones it touches into
 * ringProjectiles, where they arm after half a second. isFinished hit-tests the boss, rings and
 * rings of bulletList through intersectsCircle, while renderWorld and renderOverlay draw the
 * markers, effects and the 3D model from the same shared state.
 */
package boss;

import game.GameRenderer;
import game.BattleScreen;
import game.Geometry;
import game.EnumMappings;
import game.PoolPoint;
import game.AnglePresets;

import anim.AnimationSpec;
import anim.AnimationState;
import anim.ModelController;
import attributes.LightsAttribute;
import attributes.ColorAttribute;
import attributes.FloatAttribute;
import audio.Sound;
import graphics.ArrayIterator;
import core.ObjectArray;
import light.DirectionalLight;
import physics.Body;
import physics.Actor;
import scene.EffectModel;
import scene.Environment;
import scene.ModelMaterial;

import android.opengl.GLES20;

import com.google.android.gms.internal.ads.Kb;

import geom.Pointer;

import particles.DrawObject;
import particles.Dust;
import particles.Spark;

import java.util.ArrayList;

public final class CetusBoss extends BattleScene
{
    public static final int INITIAL_INDEX = 0;

    /**
     * Placement attempts per dive, not a fixed count: an attempt near an existing hazard is
     * dropped, and each accepted one adds two hazards, so a dive adds at most 320.
     */
    public final int HAZARD_COUNT = 160;
    /**
     * Given to Dust.obtainFading for launched rings, in the argument slot where hazards get
     * SPAWN_AREA_RADIUS.
     */
    public final float PROJECTILE_SPEED = 20f;
    /**
     * Margin by which hazard centres may fall outside the field, and the full drawn scale of a
     * hazard once its fade reaches zero.
     */
    public final float SPAWN_AREA_RADIUS = 25f;
    /**
     * Base size of the ring bursts: half of it at difficulty 3, all of it at 4 and twice it at 5,
     * so 10, 20 and 40 projectiles.
     */
    public final float RING_COUNT = 20f;

    /**
     * Width of the contact band around a bubble's edge, and of the glow drawn for it: a bubble of
     * radius r touches things whose centre is between r - 40 and r + 40 away.
     */
    public final float HAZARD_SIZE = 80f;

    // Bubble released when the boss surfaces; it pulls the hazards it touches into the ring list.
    public Spark currentBubble;

    // Bubble released when the boss dives; it clears idle rings and ages the hazards it touches.
    public Spark secondaryBubble;

    /**
     * Current phase. Its duration comes from the shared AnimatedSprite constants, which the
     * constructor rewrites.
     */
    public AnimatedSprite state;
    /**
     * Counts down from the current phase's duration to zero. Eases and animation times are
     * computed from it rather than from elapsed time.
     */
    public float stateTimer;

    /**
     * Start of the boss's current movement leg. Each phase change copies the boss position here
     * before easing toward aimPoint.
     */
    public final PoolPoint anchorPoint;

    /**
     * Holds two kinds of Dust: launched rings with non-zero speed, and captured hazards with speed
     * 0. Rendering and the diving bubble tell them apart by speed.
     */
    public final ArrayList<Dust> ringProjectiles;
    public final float ringSpeed;
    public final ArrayList<Dust> hazardList;
    /**
     * Minimum distance between a new hazard centre and any hazard already in the list: 320 at
     * difficulty 1, shrinking to 160 at 5.
     */
    public final float spawnSafeDist;
    /**
     * Equal to the underwater duration. A hazard whose fadeRate still equals this value is dormant
     * and is not aged by update.
     */
    public final float hazardLifeTime;

    /**
     * Expanding bubbles, tracked through currentBubble and secondaryBubble. They grow by drag per
     * second up to gravity, then live out their decay.
     */
    public final ArrayList<Spark> bubbleList;
    /**
     * Shock rings that expand the same way as bubbles. They hurt only while still growing, and are
     * drawn as a coloured band around a black disc.
     */
    public final ArrayList<Spark> bulletList;
    public final float bubbleSpeed;
    public final float jumpBubbleSpeed;
    public final float shotSpeed;
    /**
     * Multiplier for shock ring size. It rises by one per dive and stops at 3.
     */
    public int attackLevel;

    /**
     * Copied from the renderer's internal colour each frame and set on model material 3.
     */
    public final ColorAttribute tintColor;
    /**
     * Diffuse colour of material 0. renderOverlay lowers its green and blue with shakeTimer, so
     * the model reddens while shaking.
     */
    public final ColorAttribute colorA;
    public final ColorAttribute colorB;

    public final Sound bubbleSound;
    public final Sound waveSound;
    public final Sound breachSound;

    public final EffectModel model;
    /**
     * Model instance built from model. Its d field holds the instance materials and its g field
     * takes the placement calls in renderOverlay.
     */
    public final Kb modelHolder;

    // Jumping animation.
    public final AnimationSpec jumpAnimation;

    /**
     * Left inactive. renderOverlay sets the clip time from stateTimer and calls update(0), so the
     * animation follows the leap exactly.
     */
    public final ModelController animationController;
    public final Environment environment;

    /**
     * Scales durations, speeds, size and health with GameRenderer.difficulty, builds the model and
     * lighting, and places the boss partway through an opening leap.
     */
    public CetusBoss(byte constellation, AnglePresets starField, BattleScreen screen)
    {
        super(constellation, starField, screen);

        // Durations live on the shared enum constants, so every user of AnimatedSprite sees the
        // values set here.
        AnimatedSprite state = AnimatedSprite.JUMPING;
        // Maps difficulty 1..5 onto 5..2.5 seconds, so difficulty 3 gives 3.75 seconds.
        state.duration = Geometry.clampedLerp(1f, 5f, 5f, 2.5f, GameRenderer.difficulty);
        AnimatedSprite.SUBMERGE.duration = Geometry.clampedLerp(1f, 5f, 0.5f, 0.25f, GameRenderer.difficulty);
        AnimatedSprite.UNDERWATER.duration = Geometry.clampedLerp(1f, 5f, 3f, 1.5f, GameRenderer.difficulty);

        this.state = state;
        // The timer counts down, so starting at 60% of the duration means 40% of the first leap
        // has already passed.
        this.stateTimer = state.duration * 0.6f;

        anchorPoint = new PoolPoint();

        ringProjectiles = new ArrayList<>();
        spawnSafeDist = Geometry.clampedLerp(1f, 5f, 320f, 160f, GameRenderer.difficulty);
        // Read once, after the underwater duration has been set above. Later changes to the enum
        // do not reach this copy.
        hazardLifeTime = AnimatedSprite.UNDERWATER.duration;
        ringSpeed = Geometry.clampedLerp(1f, 5f, 375f, 750f, GameRenderer.difficulty);

        hazardList = new ArrayList<>();
        bubbleList = new ArrayList<>();
        bulletList = new ArrayList<>();

        bubbleSpeed = Geometry.clampedLerp(1f, 5f, 750f, 1500f, GameRenderer.difficulty);
        jumpBubbleSpeed = Geometry.clampedLerp(1f, 5f, 450f, 900f, GameRenderer.difficulty);
        shotSpeed = Geometry.clampedLerp(1f, 5f, 500f, 1000f, GameRenderer.difficulty);
        attackLevel = 1;

        tintColor = new ColorAttribute(ColorAttribute.DIFFUSE, 0f, 0f, 0f, 1f);
        colorA = new ColorAttribute(ColorAttribute.DIFFUSE, 0.3375f, 0.3375f, 0.3375f, 1f);
        colorB = new ColorAttribute(ColorAttribute.SPECULAR, 0.74f, 0.74f, 0.74f, 1f);

        int pointerType = Pointer.TYPE;

        bubbleSound = screen.loadSound("BubbleField2.ogg");
        waveSound = screen.loadSound("Wave.ogg");
        breachSound = screen.loadSound("CanisMinorShot.ogg");

        registerEntity(bubbleSound);
        registerEntity(waveSound);
        registerEntity(breachSound);

        model = screen.loadEffect("Cetus2.g3db");
        // Strips emissive colour from every model material before the instance is created.
        ArrayIterator set = model.materials.iterator();

        while (set.hasNext())
        {
            ModelMaterial modelColor = (ModelMaterial) set.next();
            modelColor.remove(ColorAttribute.EMISSIVE);
        }

        modelHolder = new Kb(model);
        // Material 0 gets the shaded body colours. Materials 1 to 3 get black specular, which
        // turns off their highlights.
        ObjectArray instanceMaterials = (ObjectArray) modelHolder.d;
        ((ModelMaterial) instanceMaterials.get(0)).set(colorA);
        ((ModelMaterial) instanceMaterials.get(0)).set(colorB);
        ((ModelMaterial) instanceMaterials.get(0)).set(new FloatAttribute(FloatAttribute.SHININESS, 10f));
        ((ModelMaterial) instanceMaterials.get(2)).set(new ColorAttribute(ColorAttribute.SPECULAR, 0f, 0f, 0f, 1f));
        ((ModelMaterial) instanceMaterials.get(3)).set(new ColorAttribute(ColorAttribute.SPECULAR, 0f, 0f, 0f, 1f));
        ((ModelMaterial) instanceMaterials.get(1)).set(new ColorAttribute(ColorAttribute.SPECULAR, 0f, 0f, 0f, 1f));

        // Length and speed come from the jump duration, tying one pass of the clip to one leap.
        jumpAnimation = new AnimationSpec("Jumping", state.duration, state.duration, -1);
        animationController = new ModelController(modelHolder);
        animationController.setAnimation(jumpAnimation);
        animationController.active = false;

        // A single white light pointing down the negative z axis, together with strong ambient
        // light, lights the model.
        DirectionalLight lightNode = new DirectionalLight();
        lightNode.set(1f, 1f, 1f, new Pointer(0f, 0f, -1f));
        LightsAttribute light = new LightsAttribute();
        light.lights.add(lightNode);

        environment = new Environment();
        environment.set(light);
        environment.set(new ColorAttribute(ColorAttribute.AMBIENT_LIGHT, 0.9f, 0.9f, 0.9f, 1f));

        // First leg runs from (boss x, 400) toward the top of the field at y = 1422 minus radius.
        // The y position is set straight away from the pre-advanced timer.
        anchorPoint.x = orbit.position.x;
        anchorPoint.y = 400f;

        aimAt(orbit.position.x, 1422f - orbit.radius);
        orbit.position.y = Geometry.easeOutCurve(state.duration, anchorPoint.y, aimPoint.y, stateTimer);

        // Set after aimAt above, so the opening aim uses the radius the boss had before this line.
        orbit.radius = 200f;
        this.scale = Geometry.clampedLerp(1f, 5f, 225f, 450f, GameRenderer.difficulty);
        // Maximum health runs from 4159 at difficulty 1 to 20319 at difficulty 5. Current health
        // starts full.
        health = maxHealth = Geometry.clampedLerp(1f, 5f, 4159f, 20319f, GameRenderer.difficulty);

        // Overwrites a shared static vector that other screens also read.
        BattleScreen.downVector[0] = 0f;
        BattleScreen.downVector[1] = -1f;
    }

    /**
     * Returns true as soon as one hit is found, checking the boss during a leap, then armed rings,
     * then growing shock rings.
     */
    @Override
    public final boolean isFinished()
    {
        if (state == AnimatedSprite.JUMPING && intersectsCircle(orbit.position, orbit.radius))
            return true;

        for (int i = 0; i < ringProjectiles.size(); i++)
        {
            Dust dust = ringProjectiles.get(i);

            // Rings still fading in, including hazards captured less than 0.5 s ago, cannot hit
            // yet.
            if (dust.fadeRate > 0f)
                continue;

            if (intersectsCircle(dust.body.position, ((Actor) dust.body).radius))
                return true;
        }

        for (int i = 0; i < bulletList.size(); i++)
        {
            Spark spark = bulletList.get(i);

            // A shock ring that has reached full size only fades out and can no longer hit.
            if (((Actor) spark.body).radius == spark.gravity)
                continue;

            if (intersectsCircle(spark.body.position, ((Actor) spark.body).radius))
                return true;
        }

        return false;
    }

    /**
     * Only hits on the boss body apply damage. Anything else passed here is ignored.
     */
    @Override
    public final void handleCollision(Body body, DrawObject projectile, float delta)
    {
        if (body == orbit)
        {
            takeDamage(projectile, delta);
            projectile.update();
        }
    }

    /**
     * Draws the 2D boss marker with the spare batch. Its colour is set before the alpha change
     * below, so that change shows from the next frame.
     */
    @Override
    public final void renderWorld(float delta)
    {
        GameRenderer.useBatch(GameRenderer.spareBatch);
        GameRenderer.batch.setColor(GameRenderer.internalColor[0], GameRenderer.internalColor[1], GameRenderer.internalColor[2], GameRenderer.internalColor[3]);

        // While the boss is above water, the transition orb is moved onto the boss and the beam is
        // drawn there at the current speed.
        if (phase == GameMode.BATTLE && (state == AnimatedSprite.JUMPING || state == AnimatedSprite.SUBMERGE))
        {
            PoolPoint actorPos = orbit.position;
            PoolPoint effectPos = game.transitionOrb.body.position;

            effectPos.x = actorPos.x;
            effectPos.y = actorPos.y;

            GameRenderer.internalColor[3] = 1f;
            GameRenderer.hueColorA[3] = 0f;

            GameRenderer.drawRegionScaled(game.beamRegion, effectPos.x, effectPos.y, speed);
        }

        // While submerged, the marker size follows 1 - (2t - 1)^2 for normalised time t. This is 0
        // at both ends and 1 at the midpoint, so t = 0.25 gives 0.75 and the size peaks at half
        // the boss radius, 100 for radius 200.
        if (state == AnimatedSprite.UNDERWATER)
        {
            GameRenderer.drawRegionScaled(
                game.beamRegion,
                orbit.position.x,
                orbit.position.y,
                Geometry.clampedLerp(
                    0f,
                    1f,
                    speed,
                    orbit.radius * 0.5f,
                    (float) (-1d * Math.pow((Geometry.clampedLerp(0f, AnimatedSprite.UNDERWATER.duration, 0f, 1f, stateTimer) - 0.5f) * 2f, 2) + 1d)
                )
            );
        }
    }

    /**
     * Draws bubbles, shock rings, hazards and rings in that order, then the 3D model over them
     * while the boss is above water.
     */
    @Override
    public final void renderOverlay(float delta)
    {
        if (inBattle)
        {
            for (int i = 0; i < bubbleList.size(); i++)
            {
                // The sprite batch is ended before each glow, since drawGlow is drawn outside it.
                if (GameRenderer.batch.j)
                    GameRenderer.batch.t();

                Spark spark = bubbleList.get(i);

                float x = spark.body.position.x;
                float y = spark.body.position.y;

                // The outer glow colour is the inner one with zero alpha, so the band fades out
                // toward its edge.
                GameRenderer.setRgba(GameRenderer.extraColor, GameRenderer.internalColor[0], GameRenderer.internalColor[1], GameRenderer.internalColor[2], 0f);
                GameRenderer.drawGlow(
                        x,
                        y,
                        GameRenderer.internalColor,
                        GameRenderer.extraColor,
                        ((Actor) spark.body).radius + HAZARD_SIZE / 2f,
                        HAZARD_SIZE
                );
            }

            // Shock rings use the effect batch with standard alpha blending, which is switched off
            // again once all rings are drawn.
            if (!bulletList.isEmpty())
            {
                if (GameRenderer.batch.j)
                    GameRenderer.batch.t();

                GLES20.glEnable(GLES20.GL_BLEND);

                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

                GameRenderer.effectBatch.f();

                for (int i = bulletList.size() - 1; i >= 0; i--)
                {
                    Spark bullet = bulletList.get(i);

                    float x = bullet.body.position.x;
                    float y = bullet.body.position.y;

                    // Alpha is twice the remaining decay, capped at 1, so a ring fades out over
                    // its last half second. Decay 0.3 gives alpha 0.6.
                    GameRenderer.setRgba(GameRenderer.blackColor, 0, 0, 0, 0);
                    GameRenderer.setRgba(
                        GameRenderer.transparentColor,
                        GameRenderer.internalColor[0], GameRenderer.internalColor[1], GameRenderer.internalColor[2],
                        bullet.decay * 2f > 1f ? 1f : bullet.decay * 2f
                    );

                    float radius = ((Actor) bullet.body).radius;

                    // A coloured band 25 units wide sits just outside the current radius. A black
                    // disc drawn next fills the inside.
                    GameRenderer.drawRingSegment(
                        x,
                            y,
                            GameRenderer.blackColor,
                            GameRenderer.transparentColor,
                            radius + 25f,
                            100,
                            radius
                    );

                    x = bullet.body.position.x;
                    y = bullet.body.position.y;

                    GameRenderer.setRgba(GameRenderer.blackColor, 0, 0, 0, 0);
                    GameRenderer.setRgba(
                            GameRenderer.transparentColor,
                            0f, 0f, 0f,
                            bullet.decay * 2f > 1f ? 1f : bullet.decay * 2f
                    );

                    GameRenderer.drawRingSegment(
                            x,
                            y,
                            GameRenderer.blackColor,
                            GameRenderer.transparentColor,
                            ((Actor) bullet.body).radius,
                            75,
                            0f
                    );
                }

                GameRenderer.effectBatch.t();

                GLES20.glDisable(GLES20.GL_BLEND);
            }

            // Everything after this point returns to the sprite batch.
            GameRenderer.useBatch(GameRenderer.spareBatch);

            for (int i = 0; i < hazardList.size(); i++)
            {
                Dust dust = hazardList.get(i);
                GameRenderer.batch.setColor(GameRenderer.hueColorB[0], GameRenderer.hueColorB[1], GameRenderer.hueColorB[2], 1f);
                // Scale eases from 0 to SPAWN_AREA_RADIUS as fadeRate runs from the hazard
                // lifetime down to 0. Dormant hazards therefore get no size and do not show.
                GameRenderer.drawRegionScaled(
                    game.beamRegion,
                    dust.body.position.x,
                    dust.body.position.y,
                    Geometry.easeOutCurve(hazardLifeTime, 0f, SPAWN_AREA_RADIUS, dust.fadeRate)
                );
            }

            for (int i = 0; i < ringProjectiles.size(); i++)
            {
                Dust dust = ringProjectiles.get(i);

                // Captured hazards (speed 0) keep the hazard colour, and launched rings take the
                // internal colour.
                if (dust.speed == 0f)
                    GameRenderer.batch.setColor(GameRenderer.hueColorB[0], GameRenderer.hueColorB[1], GameRenderer.hueColorB[2], 1f);
                else
                    GameRenderer.batch.setColor(GameRenderer.internalColor[0], GameRenderer.internalColor[1], GameRenderer.internalColor[2], 1f);

                float radius = ((Actor) dust.body).radius;

                // Scale shrinks from four times the radius at fadeRate 0.5 to twice the radius at
                // 0. With radius 20 that is 80 down to 40 as the ring arms.
                GameRenderer.drawRegionScaled(
                    game.dotIcon,
                    dust.body.position.x,
                    dust.body.position.y,
                    Geometry.clampedLerp(0.5f, 0f, radius * 4f, radius * 2f, dust.fadeRate)
                );
            }

            // This second pass draws black cores after all coloured dots, so no dot covers another
            // ring's core.
            for (int i = 0; i < ringProjectiles.size(); i++)
            {
                Dust dust = ringProjectiles.get(i);

                GameRenderer.batch.setColor(0f, 0f, 0f, 1f);

                GameRenderer.drawRegionScaled(
                    game.backgroundRegion,
                    dust.body.position.x,
                    dust.body.position.y,
                    ((Actor) dust.body).radius
                );
            }
        }

        if (state == AnimatedSprite.JUMPING || state == AnimatedSprite.SUBMERGE)
        {
            if (GameRenderer.batch.j)
                GameRenderer.batch.t();

            // Green and blue fall from the red value at shakeTimer 0 to 0 at 0.43. With red at
            // 0.3375, the model goes from grey to pure red.
            colorA.color.g = Geometry.clampedLerp(0f, 0.43f, colorA.color.r, 0f, shakeTimer);
            colorA.color.b = Geometry.clampedLerp(0f, 0.43f, colorA.color.r, 0f, shakeTimer);

            colorB.color.g = Geometry.clampedLerp(0f, 0.43f, colorB.color.r, 0f, shakeTimer);
            colorB.color.b = Geometry.clampedLerp(0f, 0.43f, colorB.color.r, 0f, shakeTimer);

            if (state == AnimatedSprite.JUMPING)
            {
                AnimationState node = animationController.current;

                // Clip time is eased from the countdown, so the clip reaches its end just as the
                // leap lands.
                node.time = Geometry.easeOutCurve(AnimatedSprite.JUMPING.duration, 0f, node.duration, stateTimer);
                animationController.update(0f);
            }

            // Far plane must reach the model, which is placed 4800 or more units down the z axis.
            GameRenderer.camera.far = 5000f;

            GameRenderer.modelBatch.x(GameRenderer.camera);

            if (state == AnimatedSprite.JUMPING)
            {
                // 1422 - y turns screen y, which grows downward, into model space, which grows
                // upward.
                modelHolder.g.h(orbit.position.x, 1422f - orbit.position.y, -4800f, 0f, 0f, 0f, 0f);

                // Turns the model around z to face the aim direction. The 90 degree offset lines
                // the model's forward axis up with screen angles.
                modelHolder.g.e(
                    0f,
                    0f,
                    1f,
                    (float) -Math.toDegrees(
                        Geometry.angle(
                            0f,
                            0f,
                            aimDirection.x,
                            aimDirection.y
                        ))
                        + 90f
                );
            }
            else if (state == AnimatedSprite.SUBMERGE)
            {
                // While submerging, the model sinks from depth 4800 to 6800 as the timer runs out.
                modelHolder.g.h(orbit.position.x, 1422f - orbit.position.y, Geometry.clampedLerp(AnimatedSprite.SUBMERGE.duration, 0f, -4800f, -6800f, stateTimer), 0f, 0f, 0f, 0f);

                modelHolder.g.e(
                        0f,
                        0f,
                        1f,
                        (float) -Math.toDegrees(
                                Geometry.angle(
                                        0f,
                                        0f,
                                        aimDirection.x,
                                        aimDirection.y
                                ))
                                + 90f
                );
            }
            else
            {
                modelHolder.g.h(orbit.position.x, 1422f - orbit.position.y, -1800f, 0f, 0f, 0f, 0f);

                modelHolder.g.e(
                    0f,
                    0f,
                    1f,
                    (float) -Math.toDegrees(
                        Geometry.angle(
                            orbit.position.x,
                            orbit.position.y,
                            player.position.x,
                            player.position.y
                        ))
                        + 90f
                );
            }

            // Tips the model 90 degrees about x after the facing turn, so the body lies in the
            // view plane, then keeps unit scale.
            modelHolder.g.e(1f, 0f, 0f, 90f);
            modelHolder.g.g(1f, 1f, 1f);

            tintColor.color.r = GameRenderer.internalColor[0];
            tintColor.color.g = GameRenderer.internalColor[1];
            tintColor.color.b = GameRenderer.internalColor[2];

            ((ModelMaterial) ((ObjectArray) modelHolder.d).get(3)).set(tintColor);
            // Material 3 gets the fresh tint before the instance is rendered with the shared
            // environment.
            GameRenderer.modelBatch.y(modelHolder, environment);

            GameRenderer.modelBatch.t();
        }
    }

    /**
     * Advances the state machine, then ages hazards and rings, applies bubble contacts, grows and
     * expires bubbles and shock rings, and moves rings. Contacts use the radii left by the
     * previous frame.
     */
    @Override
    public final void update(float delta)
    {
        float dryVelocity = bubbleSpeed;
        float flingVelocity = jumpBubbleSpeed;

        ArrayList<Spark> projectileList = bulletList;
        float basicSpeed = shotSpeed;

        ArrayList<Spark> bubbleList = this.bubbleList;
        PoolPoint diveDepth = anchorPoint;
        PoolPoint bossPos = orbit.position;

        ArrayList<Dust> hazardList = this.hazardList;
        ArrayList<Dust> rings = ringProjectiles;

        // Behavior depending on boss state.
        switch (state)
        {
            // A leap eases out from anchorPoint to aimPoint. When it lands, the boss dives,
            // releases effects, and picks its next surfacing point.
            case JUMPING :
            {
                stateTimer -= delta;

                bossPos.x = Geometry.easeOutCurve(AnimatedSprite.JUMPING.duration, diveDepth.x, aimPoint.x, stateTimer);
                bossPos.y = Geometry.easeOutCurve(AnimatedSprite.JUMPING.duration, diveDepth.y, aimPoint.y, stateTimer);

                if (stateTimer <= 0f)
                {
                    state = AnimatedSprite.UNDERWATER;
                    stateTimer = AnimatedSprite.UNDERWATER.duration;

                    float soundVolume = BattleScreen.effectsVolume;
                    waveSound.play(soundVolume, 0.75f);

                    if (GameRenderer.difficulty >= 3)
                        breachSound.play(BattleScreen.effectsVolume * 0.25f);

                    // Leaving bullets while the boss is hidden ties into handleCollision, which
                    // only damages the boss body when it is hit.
                    bullets.remove(orbit);
                    // Surfaces at a random x that keeps the whole body on screen, at y equal to
                    // the radius. With radius 200 the x range is 200 to 599.
                    aimAt(random.nextInt((int) (800f - orbit.radius * 2)) + orbit.radius, orbit.radius);

                    diveDepth.x = orbit.position.x;
                    diveDepth.y = orbit.position.y;

                    Spark bubble;

                    bubble = Spark.obtain(
                        Float.NaN,
                        Float.NaN,
                        Float.NaN,
                        Float.NaN,
                        Float.NaN,
                        (short) 0
                    );
                    // The diving bubble grows toward the screen diagonal and is tracked as
                    // secondaryBubble, so its contacts clear rings and wake hazards.
                    bubble.reset(orbit.position.x, orbit.position.y, GameRenderer.screenDiagonal, dryVelocity);
                    bubbleList.add(bubble);
                    secondaryBubble = bubble;

                    bubble = Spark.obtain(
                        Float.NaN,
                        Float.NaN,
                        Float.NaN,
                        Float.NaN,
                        Float.NaN,
                        (short) 0
                    );
                    // Shock ring size is one third of shotSpeed times attackLevel. It grows at 93%
                    // of the bubble speed.
                    bubble.reset(orbit.position.x, orbit.position.y, basicSpeed / 3f * attackLevel, dryVelocity * 0.93f);
                    projectileList.add(bubble);

                    if (attackLevel < 3) attackLevel++;

                    for (int attempt = 0; attempt < HAZARD_COUNT; attempt++)
                    {
                        // Candidate centres may lie up to SPAWN_AREA_RADIUS outside the 800 by
                        // 1422 field on every side.
                        float centerX = random.nextInt((int) (SPAWN_AREA_RADIUS * 2 + 800f)) - SPAWN_AREA_RADIUS;
                        float centerY = random.nextInt((int) (SPAWN_AREA_RADIUS * 2 + 1422f)) - SPAWN_AREA_RADIUS;

                        boolean canSpawn = true;

                        // The check includes hazards added earlier in this loop, so spacing holds
                        // within one dive as well as against older hazards.
                        for (int j = 0; j < hazardList.size(); j++)
                        {
                            Dust hazard = hazardList.get(j);

                            // If there are any hazards nearby, do not create this one.
                            if (Geometry.distanceXY(centerX, centerY, hazard.body.position.x, hazard.body.position.y) < spawnSafeDist)
                            {
                                canSpawn = false;
                                break;
                            }
                        }

                        if (!canSpawn)
                            continue;

                        // Each accepted spot also gets a twin mirrored across aimPoint's x.
                        hazardList.add(Dust.obtainFading(centerX, centerY, 0f, 90f, SPAWN_AREA_RADIUS));
                        // Starting at the full lifetime leaves the hazard dormant. Only a touch
                        // from the diving bubble starts its countdown.
                        hazardList.get(hazardList.size() - 1).fadeRate = this.hazardLifeTime;

                        // The twin is placed at 2 * aimPoint.x - centerX. With aimPoint.x = 300
                        // and centerX = 100, the twin lands at x = 500. It is not checked against
                        // spawnSafeDist.
                        hazardList.add(Dust.obtainFading(aimPoint.x - centerX + aimPoint.x, centerY, 0f, 90f, SPAWN_AREA_RADIUS));
                        hazardList.get(hazardList.size() - 1).fadeRate = this.hazardLifeTime;
                    }

                    if (GameRenderer.difficulty >= 3)
                    {
                        float offset = (float) Math.toRadians(random.nextFloat() * 360f);

                        // Angles are evenly spaced from a random start: 10 rings give a 36 degree
                        // step, converted back to degrees for obtainFading.
                        for (int i = 0; i < RING_COUNT * 0.5f; i++)
                            rings.add(Dust.obtainFading(orbit.position.x, orbit.position.y, ringSpeed * 0.47f, (float) Math.toDegrees(Math.PI * 2 / (RING_COUNT * 0.5f) * i + offset), PROJECTILE_SPEED));
                    }

                    if (GameRenderer.difficulty >= 4)
                    {
                        float offset = (float) Math.toRadians(random.nextFloat() * 360f);

                        for (int i = 0; i < RING_COUNT; i++)
                            rings.add(Dust.obtainFading(orbit.position.x, orbit.position.y, ringSpeed * 0.73f, (float) Math.toDegrees(Math.PI * 2 / RING_COUNT * i + offset), PROJECTILE_SPEED));
                    }

                    if (GameRenderer.difficulty >= 5)
                    {
                        float offset = (float) Math.toRadians(random.nextFloat() * 360f);

                        for (int i = 0; i < RING_COUNT * 2f; i++)
                            rings.add(Dust.obtainFading(orbit.position.x, orbit.position.y, ringSpeed, (float) Math.toDegrees(Math.PI * 2 / (RING_COUNT * 2f) * i + offset), PROJECTILE_SPEED));
                    }
                }
            }
            break;

            // A swim eases in from the dive point to the surfacing point. On arrival the boss
            // leaps toward the top again and releases the surfacing bubble.
            case UNDERWATER :
            {
                stateTimer -= delta;
                bossPos.x = Geometry.easeInCurve(AnimatedSprite.UNDERWATER.duration, diveDepth.x, aimPoint.x, stateTimer);
                bossPos.y = Geometry.easeInCurve(AnimatedSprite.UNDERWATER.duration, diveDepth.y, aimPoint.y, stateTimer);

                if (stateTimer <= 0f)
                {
                    state = AnimatedSprite.JUMPING;
                    bubbleSound.play(BattleScreen.effectsVolume, 0.7f);
                    stateTimer = AnimatedSprite.JUMPING.duration;

                    animationController.setAnimation(jumpAnimation);
                    animationController.current.time = 0f;

                    // The new leap aims straight up, to the top edge less the radius.
                    aimAt(orbit.position.x, 1422f - orbit.radius);

                    diveDepth.x = orbit.position.x;
                    diveDepth.y = orbit.position.y;

                    // Re-entering bullets lets hits damage the boss again during the leap.
                    bullets.add(orbit);

                    Spark bubble = Spark.obtain(
                        Float.NaN,
                        Float.NaN,
                        Float.NaN,
                        Float.NaN,
                        Float.NaN,
                        (short) 0
                    );
                    // The surfacing bubble is tracked as currentBubble, so any hazard its edge
                    // touches is turned into an arming ring.
                    bubble.reset(orbit.position.x, orbit.position.y, GameRenderer.screenDiagonal, flingVelocity);
                    bubbleList.add(bubble);
                    currentBubble = bubble;

                    if (GameRenderer.difficulty >= 2)
                    {
                        bubble = Spark.obtain(
                            Float.NaN,
                            Float.NaN,
                            Float.NaN,
                            Float.NaN,
                            Float.NaN,
                            (short) 0
                        );
                        // From difficulty 2, a smaller shock ring, 0.7 of the dive ring size, is
                        // released on surfacing.
                        bubble.reset(orbit.position.x, orbit.position.y, basicSpeed / 3f * attackLevel * 0.7f, dryVelocity * 0.6f);
                        projectileList.add(bubble);
                        waveSound.play(BattleScreen.effectsVolume * 0.25f, 0.75f);
                    }
                }
            }
            break;

            // Only counts down, then enters UNDERWATER with the same retargeting as a landed leap.
            case SUBMERGE :
            {
                stateTimer -= delta;

                if (stateTimer <= 0f)
                {
                    state = AnimatedSprite.UNDERWATER;
                    stateTimer = AnimatedSprite.UNDERWATER.duration;

                    bullets.remove(orbit);
                    aimAt(random.nextInt((int) (800f - orbit.radius * 2)) + orbit.radius, orbit.radius);

                    diveDepth.x = orbit.position.x;
                    diveDepth.y = orbit.position.y;
                }
            }
            break;
        }

        for (int i = 0; i < hazardList.size(); i++)
        {
            // Only hazards strictly between 0 and their lifetime tick down. Dormant ones wait for
            // the diving bubble, and spent ones rest at 0.
            if (hazardList.get(i).fadeRate > 0f && hazardList.get(i).fadeRate < this.hazardLifeTime)
            {
                hazardList.get(i).fadeRate -= delta;

                if (hazardList.get(i).fadeRate <= 0f)
                    hazardList.get(i).fadeRate = 0f;
            }
        }

        // Counts each ring's arming delay down to 0. isFinished ignores the ring until then.
        for (int i = 0; i < rings.size(); i++)
        {
            if (rings.get(i).fadeRate > 0f)
            {
                rings.get(i).fadeRate -= delta;

                if (rings.get(i).fadeRate <= 0f)
                {
                    rings.get(i).fadeRate = 0f;
                }
            }
        }

        for (int i = 0; i < bubbleList.size(); i++)
        {
            Spark spark = bubbleList.get(i);

            // Touched hazards move into rings with speed 0 and fadeRate 0.5, so they stay in place
            // and arm after half a second.
            if (spark == currentBubble)
            {
                for (int j = 0; j < hazardList.size(); j++)
                {
                    Dust circle = hazardList.get(j);
                    float distance = Geometry.distanceBetween(circle.body.position, spark.body.position);
                    float radius = ((Actor) spark.body).radius;

                    // Both tests together mean the distance lies within HAZARD_SIZE / 2 of the
                    // bubble radius. Radius 300 touches centres 260 to 340 away.
                    if (radius - HAZARD_SIZE / 2f - distance <= 0 && distance - (HAZARD_SIZE / 2f + radius) <= 0)
                    {
                        rings.add(circle);
                        hazardList.remove(circle);

                        // This steps back so the element that shifted into index j is not skipped.
                        j--;
                        circle.fadeRate = 0.5f;
                    }
                }
            }
            else if (spark == secondaryBubble)
            {
                for (int j = 0; j < rings.size(); j++)
                {
                    Dust circle = rings.get(j);

                    // Only captured hazards are cleared. Launched rings pass through the diving
                    // bubble.
                    if (circle.speed != 0f)
                        continue;

                    float distance = Geometry.distanceBetween(circle.body.position, spark.body.position);
                    float radius = ((Actor) spark.body).radius;

                    if (radius - HAZARD_SIZE / 2f - distance <= 0 && distance - (HAZARD_SIZE / 2f + radius) <= 0)
                    {
                        rings.get(j).recycle();
                        rings.remove(j);
                        j--;
                    }
                }

                for (int j = 0; j < hazardList.size(); j++)
                {
                    Dust circle = hazardList.get(j);

                    // Only dormant hazards are nudged below their lifetime here. After that, the
                    // general hazard loop keeps aging them every frame.
                    if (!(circle.fadeRate < hazardLifeTime))
                    {
                        float distance = Geometry.distanceBetween(circle.body.position, spark.body.position);
                        float radius = ((Actor) spark.body).radius;

                        if (radius - HAZARD_SIZE / 2f - distance <= 0 && distance - (HAZARD_SIZE / 2f + radius) <= 0)
                            circle.fadeRate -= delta;
                    }
                }
            }
        }

        // Bubbles first spend their decay once fully grown. When it runs out, the tracking
        // reference is cleared so contacts stop, and the bubble is recycled.
        for (int i = 0; i < bubbleList.size(); i++)
        {
            Spark bubble = bubbleList.get(i);

            if (bubble.decay <= 0f)
            {
                if (currentBubble == bubble)
                    currentBubble = null;
                else if (secondaryBubble == bubble)
                    secondaryBubble = null;

                bubble.recycle();
                bubbleList.remove(i);
                i--;
                continue;
            }

            Actor body = (Actor) bubble.body;

            // Growth snaps to gravity on the frame it would pass it. The exact equality checked
            // here is what starts the decay.
            if (body.radius == bubble.gravity)
            {
                bubble.decay -= delta;
            }
            else
            {
                if (body.radius + bubble.drag * delta >= bubble.gravity)
                    body.radius = bubble.gravity;
                else
                    body.radius += bubble.drag * delta;
            }
        }

        // Shock rings follow the same grow-then-decay cycle as bubbles. They are recycled once
        // decay reaches zero.
        for (int i = 0; i < projectileList.size(); i++)
        {
            Spark bullet = projectileList.get(i);

            if (bullet.decay <= 0f)
            {
                if (currentBubble == bullet)
                    currentBubble = null;
                else if (secondaryBubble == bullet)
                    secondaryBubble = null;

                bullet.recycle();
                projectileList.remove(i);
                i--;
                continue;
            }

            Actor body = (Actor) bullet.body;

            if (body.radius == bullet.gravity)
            {
                bullet.decay -= delta;
            }
            else
            {
                if (body.radius + bullet.drag * delta >= bullet.gravity)
                    body.radius = bullet.gravity;
                else
                    body.radius += bullet.drag * delta;
            }
        }

        for (int i = 0; i < rings.size(); i++)
        {
            Dust dust = rings.get(i);

            // Moves each ring by direction times speed times delta. Captured hazards have speed 0
            // and stay put.
            dust.body.position.x = EnumMappings.multiplyAdd(dust.direction[0], dust.speed, delta, dust.body.position.x);
            dust.body.position.y = EnumMappings.multiplyAdd(dust.direction[1], dust.speed, delta, dust.body.position.y);

            float radius = ((Actor) dust.body).radius;

            // A ring is recycled only once it lies entirely outside the 800 by 1422 field, with
            // its radius included in the test.
            if (dust.body.position.x + radius < 0f || dust.body.position.x - radius > 800f || dust.body.position.y + radius < 0f || dust.body.position.y - radius > 1422f)
            {
                rings.get(i).recycle();
                rings.remove(i);
                i--;
            }
        }
    }
}
