/*
 * Runs one boss fight: a main body slides sideways to random aim points and fires falling
 * projectiles, while one arm, or two from difficulty 5, moves about below it. update advances the
 * arms, the body's movement and firing, the projectiles, their fading trail copies, the sparks and
 * the two muzzle flash timers. renderWorld draws the body, its pylons, flashes and the beams to
 * the arms, then calls layoutGauges, which sets each gauge animation's frameOffset from its arm
 * and draws it. isFinished reads those frameOffsets to choose which hitbox polygon to test, so arm
 * collisions follow the gauge frames that were last laid out. renderOverlay draws the sparks,
 * trails and projectiles.
 */
package boss;

import android.opengl.GLES20;

import com.badlogic.gdx.graphics.Texture;

import audio.Sound;

import physics.Actor;
import physics.Body;
import physics.Hitbox;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import particles.Arrow;
import particles.DrawObject;
import particles.Spark;

import game.PoolPoint;
import game.BattleScreen;
import game.Geometry;
import game.GameRenderer;
import game.SpriteAnimation;
import game.AnglePresets;
import game.EnumMappings;

import geom.Point2;

import java.util.ArrayList;

/**
 * Holds the whole scene state. The lists are raw ArrayLists of pooled Arrow and Spark objects,
 * cast on every read.
 */
public final class BattleScene2 extends BattleScene {
    public static final int INITIAL_STATE = 0;

    /**
     * Updated every frame. Its limb positions drive the first pair of gauges, the first pair of
     * hitbox checks and four of the beams drawn in renderWorld.
     */
    public Arm leftArm;
    public Arm rightArm; // only active from difficulty 5 on

    public boolean alternateSide; // alternates between the left and right firing points
    public boolean isMoving; // whether the main body is moving toward the aim point
    public byte shotCounter; // cycles through 0..4 each time a move ends

    public int consecutiveShots; // single shots since the last double shot

    /**
     * Indexed by gauge frame number. The same arrays serve both arms, so each check moves the
     * chosen polygon onto the limb before testing it.
     */
    public Hitbox[] leftHitboxes;
    public Hitbox[] rightHitboxes;

    public float leftFlash; // flash intensity, fades with time
    public float rightFlash;

    /**
     * frameOffset on these four animations is written by layoutGauges and read back by isFinished
     * to pick the hitbox frame.
     */
    public SpriteAnimation leftGauge; // laid out for leftArm
    public SpriteAnimation rightGauge; // laid out for leftArm
    public SpriteAnimation leftSpecialGauge;
    public SpriteAnimation rightSpecialGauge;

    public Sound ambientSound;
    public Sound winkSound;

    /**
     * New shots are appended, so the last element is always the newest one; the firing gate in
     * update reads it from the end.
     */
    public ArrayList projectiles;
    /**
     * Each spark's body is cast to Actor for its radius, which grows until it equals gravity;
     * after that decay counts down.
     */
    public ArrayList sparks;

    /**
     * Four control points that every beam in renderWorld overwrites and hands to drawSplineBeam in
     * turn, so at least four entries are needed.
     */
    public Point2[] quadVertices;
    /**
     * Trail copies of live projectiles. They lag behind the real ones and fade by intensity.
     */
    public ArrayList fadingProjectiles;

    public Texture pulse;

    /**
     * Tested as a second collision circle. While the body moves, its x is copied from the body's
     * x.
     */
    public Actor partner;

    /**
     * A single Color reused every frame and reset with the internal color at alpha 0.5 before the
     * pylons are drawn.
     */
    public Color pylonTint;

    public TextureRegion shadowRegion;
    public TextureRegion dotRegion;
    public TextureRegion bulletRegion;
    public TextureRegion sparkRegion;
    public TextureRegion glowRegion;

    public float fadeDelay; // interval delay
    public float trailTimer; // time until the next trail copies are made

    /**
     * Passed to Arrow.obtain for new shots and for trail copies alike.
     */
    public float spawnSpeed;

    /**
     * Picks each gauge's frameOffset from the arm's mode, side, direction and progress and from
     * the limb x positions, then draws both gauges at their limbs. Modes other than 1, -1 and 2
     * leave the offsets as they were and only draw. Limb positions are mapped linearly from 40
     * onward. For example, with side 0 and mode 1, a left limb at x = 200 gives (200 - 40) / 320 =
     * half the cycle.
     */
    public static void layoutGauges(Arm arm, SpriteAnimation leftAnim, SpriteAnimation rightAnim) {
        final int mode = arm.mode;
        final Limb left = arm.firstLimb;
        final Limb right = arm.secondLimb;
        if (mode == 1 || mode == -1) {
            if (arm.side == 0) {
                // Moving back with mode -1 spreads the range over 680 instead of 320. With
                // direction 1 and the left limb at 380, (380 - 40) / 680 gives half the cycle;
                // with other directions the right limb is measured from 800.
                if (arm.direction != 0 && mode == -1) {
                    if (arm.direction == 1) {
                        leftAnim.frameOffset = (left.position.x - 40.0f) * leftAnim.cycleLength / 680.0f;
                        rightAnim.frameOffset = leftAnim.frameOffset;
                    } else {
                        leftAnim.frameOffset = (800.0f - right.position.x - 40.0f) * leftAnim.cycleLength / 680.0f;
                        rightAnim.frameOffset = leftAnim.frameOffset;
                    }
                } else {
                    // Past 360 the gauge is held at full length. At exactly 360 the formula
                    // already gives (360 - 40) / 320 = 1, so the clamp joins the ramp without a
                    // jump.
                    if (left.position.x > 360.0f)
                        leftAnim.frameOffset = leftAnim.cycleLength;
                    else
                        leftAnim.frameOffset = (left.position.x - 40.0f) * leftAnim.cycleLength / 320.0f;
                    rightAnim.frameOffset = leftAnim.frameOffset;
                }
            } else {
                // one gauge follows the arm, the other one is kept at the left gauge's full length
                final float lead;
                final float trail;
                final SpriteAnimation active;
                final SpriteAnimation idle;
                // Side 1 measures from the left limb and animates the left gauge. Side -1 mirrors
                // the right limb about 800 and animates the right gauge instead.
                if (arm.side == 1) {
                    lead = left.position.x;
                    trail = 800.0f - right.position.x;
                    active = leftAnim;
                    idle = rightAnim;
                } else {
                    lead = 800.0f - right.position.x;
                    trail = left.position.x;
                    active = rightAnim;
                    idle = leftAnim;
                }
                idle.frameOffset = leftAnim.cycleLength;
                // 720 matches the 680 divisor: (720 - 40) / 680 = 1, so above it the active gauge
                // stays at full length.
                if (lead > 720.0f) {
                    active.frameOffset = active.cycleLength;
                } else if (arm.direction != arm.side && mode == -1) {
                    if (arm.direction == 0)
                        active.frameOffset = (lead - 40.0f) * active.cycleLength / 320.0f;
                    else
                        active.frameOffset = (trail - 40.0f) * active.cycleLength / 680.0f;
                } else {
                    active.frameOffset = (lead - 40.0f) * active.cycleLength / 680.0f;
                }
            }
        } else if (mode == 2) {
            // In mode 2, progress from 0 to 0.5 runs the gauge from full length down to zero. For
            // example, progress 0.25 gives cycleLength - 0.25 * cycleLength / 0.5, which is half
            // the cycle. Progress of 0 or less holds it at full length.
            if (arm.side == 0) {
                if (arm.progress <= 0.0f)
                    leftAnim.frameOffset = leftAnim.cycleLength;
                else
                    leftAnim.frameOffset = leftAnim.cycleLength - arm.progress * leftAnim.cycleLength / 0.5f;
                rightAnim.frameOffset = leftAnim.frameOffset;
            } else {
                final SpriteAnimation active;
                if (arm.side == 1) {
                    rightAnim.frameOffset = rightAnim.cycleLength;
                    active = leftAnim;
                } else {
                    leftAnim.frameOffset = leftAnim.cycleLength;
                    active = rightAnim;
                }
                if (arm.progress <= 0.0f)
                    active.frameOffset = active.cycleLength;
                else
                    active.frameOffset = active.cycleLength - arm.progress * active.cycleLength / 0.5f;
            }
        }
        // x is the midpoint between the limbs and leadX the leading limb's position. For side -1 both
        // are mirrored about 800, so the same test works from the right.
        float x = (left.position.x + right.position.x) / 2.0f;
        float leadX;
        if (arm.side == -1) {
            leadX = 800.0f - right.position.x;
            x = 800.0f - x;
        } else {
            leadX = left.position.x;
        }
        // For example, with the limbs at 100 and 700 and frameWidth 80, x = 400 and distance = 400
        // - 60 = 340, so both gauges are drawn whole. With the limbs at 380 and 420, distance =
        // 400 - 340 = 60, so the second branch is taken and passes 20 and 60 as its two width
        // arguments.
        float distance = x - (leadX - leftAnim.frameWidth / 2.0f);
        if (distance >= leftAnim.frameWidth) {
            GameRenderer.drawAnimatedSpriteByTime(leftAnim, left.position.x, left.position.y);
            GameRenderer.drawAnimatedSpriteByTime(rightAnim, right.position.x, right.position.y);
        } else {
            GameRenderer.drawAnimatedSpriteFlipped(leftAnim, left.position.x, left.position.y, leftAnim.frameWidth - distance, distance, leftAnim.frameHeight);
            GameRenderer.drawAnimatedSpriteFlipped(rightAnim, right.position.x, right.position.y, rightAnim.frameWidth - distance, distance, rightAnim.frameHeight);
        }
    }

    /**
     * Returns true on the first contact the player has with any hazard, and false only when none
     * of them touch. Cheap circle tests come first. Each arm limb then gets a box test before its
     * polygon test, and the sparks and projectiles are checked last.
     */
    @Override
    public final boolean isFinished() {
        // player touches the main body or its partner
        if (intersectsCircle(this.orbit.position, this.orbit.radius)) return true;
        if (intersectsCircle(this.partner.position, this.partner.radius)) return true;
        // player hit the left arm
        Arm arm = this.leftArm;
        PoolPoint part = arm.firstLimb.position;
        PoolPoint player = this.player.position;
        Hitbox[] hitboxes = this.leftHitboxes;
        // The box is 90 to each side of the limb and 200 above and below it. Only inside it is the
        // frame polygon tested.
        if (part.x - 40.0f - 50.0f < player.x && player.x < part.x + 40.0f + 50.0f // bounds check first
                && part.y - 150.0f - 50.0f < player.y && player.y < part.y + 150.0f + 50.0f) {
            SpriteAnimation gauge = this.leftGauge;
            // Converts the gauge's time offset to a frame number. For example, an offset of 0.35
            // with a frameDuration of 0.1 gives frame 3. Offsets past the last frame, such as the
            // full cycleLength that layoutGauges often sets, are pinned to the last frame.
            int frame = (int) (gauge.frameOffset / gauge.frameDuration);
            if (frame >= gauge.frames.length)
                frame = gauge.frames.length - 1;
            // The polygon is stored once per frame and tested at its position, so it is moved onto
            // this limb first.
            hitboxes[frame].position.x = part.x;
            hitboxes[frame].position.y = part.y;
            if (collidesWithPolygon(hitboxes[frame].points, hitboxes[frame].position)) return true;
        }
        // player hit the right arm
        part = arm.secondLimb.position;
        player = this.player.position;
        hitboxes = this.rightHitboxes;
        if (part.x - 40.0f - 50.0f < player.x && player.x < part.x + 40.0f + 50.0f // bounds check first
                && part.y - 150.0f - 50.0f < player.y && player.y < part.y + 150.0f + 50.0f) {
            SpriteAnimation gauge = this.rightGauge;
            int frame = (int) (gauge.frameOffset / gauge.frameDuration);
            if (frame >= gauge.frames.length)
                frame = gauge.frames.length - 1;
            hitboxes[frame].position.x = part.x;
            hitboxes[frame].position.y = part.y;
            if (collidesWithPolygon(hitboxes[frame].points, hitboxes[frame].position)) return true;
        }
        // The second arm reuses the same two hitbox arrays but reads the frame from its own
        // special gauges.
        if (GameRenderer.difficulty >= 5) {
            // player hit left special arm
            arm = this.rightArm;
            part = arm.firstLimb.position;
            player = this.player.position;
            hitboxes = this.leftHitboxes;
            if (part.x - 40.0f - 50.0f < player.x && player.x < part.x + 40.0f + 50.0f // bounds check first
                    && part.y - 150.0f - 50.0f < player.y && player.y < part.y + 150.0f + 50.0f) {
                SpriteAnimation gauge = this.leftSpecialGauge;
                int frame = (int) (gauge.frameOffset / gauge.frameDuration);
                if (frame >= gauge.frames.length)
                    frame = gauge.frames.length - 1;
                hitboxes[frame].position.x = part.x;
                hitboxes[frame].position.y = part.y;
                if (collidesWithPolygon(hitboxes[frame].points, hitboxes[frame].position)) return true;
            }
            // player hit right special arm
            part = arm.secondLimb.position;
            player = this.player.position;
            hitboxes = this.rightHitboxes;
            if (part.x - 40.0f - 50.0f < player.x && player.x < part.x + 40.0f + 50.0f // bounds check first
                    && part.y - 150.0f - 50.0f < player.y && player.y < part.y + 150.0f + 50.0f) {
                SpriteAnimation gauge = this.rightSpecialGauge;
                int frame = (int) (gauge.frameOffset / gauge.frameDuration);
                if (frame >= gauge.frames.length)
                    frame = gauge.frames.length - 1;
                hitboxes[frame].position.x = part.x;
                hitboxes[frame].position.y = part.y;
                if (collidesWithPolygon(hitboxes[frame].points, hitboxes[frame].position)) return true;
            }
        }
        // player hit the sparks
        for (int i = 0; i < this.sparks.size(); ++i) {
            Spark spark = (Spark) this.sparks.get(i);
            // A spark hurts only while its radius is still growing. Once its radius has reached
            // gravity, it is only fading out and is skipped.
            if (((Actor) spark.body).radius == spark.gravity) continue;
            if (intersectsCircle(spark.body.position, ((Actor) spark.body).radius))
                return true;
        }
        // player hit the projectiles
        for (int i = 0; i < this.projectiles.size(); ++i) {
            Arrow p = (Arrow) this.projectiles.get(i);
            // Variant 0 is the small single shot; any other variant uses the large hitbox.
            if (p.variant == 0) {
                if (collidesWithPolygon(Arrow.normalHitbox.points, p.body.position)) return true;
            } else {
                if (collidesWithPolygon(Arrow.largeHitbox.points, p.body.position)) return true;
            }
        }

        return false;
    }

    @Override
    public final void handleCollision(Body body, DrawObject shot, float delta) {
        // Only hits on an Actor body apply damage; any other body type is ignored.
        if (body instanceof Actor) {
            takeDamage(shot, delta);
            shot.update();
        }
    }

    /**
     * Sets none of this class's own fields. update and the render methods use the arms, lists,
     * gauges, regions, sounds and quadVertices without null checks, so these must be assigned
     * before either is called.
     */
    public BattleScene2(byte constellation, AnglePresets starField, BattleScreen game) {
        super(constellation, starField, game);
    }

    @Override
    public final void update(float delta) {
        this.leftArm.update(delta);
        // The second arm only moves at difficulty 5 and up, the same threshold at which isFinished
        // and renderWorld use it.
        if (GameRenderer.difficulty >= 5) this.rightArm.update(delta);

        final ArrayList allProjectiles = this.projectiles;

        // movement of the main body and firing
        if (isMoving) { // move toward the aim point
            // Only x is compared because the aim point always shares the body's y. Stopping once
            // less than one step (scale * delta) remains keeps the body from overshooting and
            // jittering around the target.
            if (Math.abs(this.orbit.position.x - aimPoint.x) < scale * delta) { // stop the movement
                isMoving = false;
            } else {
                final PoolPoint position = this.orbit.position;
                final float x = position.x = EnumMappings.multiplyAdd(aimDirection.x, scale, delta, position.x);
                position.y = EnumMappings.multiplyAdd(aimDirection.y, scale, delta, position.y);
                // Only x is copied, so the partner follows the body sideways and keeps its own y.
                partner.position.x = x;
            }
        } else {
            // Advanced once each time a move ends, wrapping back to 0 after 4: a value of 4
            // becomes 5 and then 0.
            this.shotCounter = (byte) (this.shotCounter + 1);
            if (this.shotCounter >= 5) this.shotCounter = (byte) (this.shotCounter - 5);

            // A shot can only be fired at the moment a move ends, so there is at most one per
            // move. It also waits until the newest projectile is more than 1422 / difficulty below
            // the body. At difficulty 2 that spacing is 711, so higher difficulty packs the shots
            // closer.
            if (allProjectiles.isEmpty() || ((Arrow) EnumMappings.getFromEnd(1, allProjectiles)).body.position.y > 1422 / GameRenderer.difficulty + this.orbit.position.y) {
                // From difficulty 2, every third shot is a large centered one that lights both
                // flashes: single, single, large, single, single, large. At difficulty 1
                // consecutiveShots is never reset, and every shot is a single.
                if (GameRenderer.difficulty >= 2 && this.consecutiveShots >= 2) {
                    allProjectiles.add(Arrow.obtain(this.orbit.position.x, this.orbit.position.y, spawnSpeed, (byte) 1));
                    winkSound.play(BattleScreen.effectsVolume, 0.9f);
                    this.consecutiveShots = 0;
                    this.leftFlash = 1.0f;
                    this.rightFlash = 1.0f;
                } else {
                    ++this.consecutiveShots;
                    // Singles alternate between x - 54 and x + 54, the same points where
                    // renderWorld draws the flashes. The flash is lit on the side that fired
                    // before the flag flips.
                    allProjectiles.add(Arrow.obtain(this.orbit.position.x + (alternateSide ? -54 : 54), this.orbit.position.y, spawnSpeed, (byte) 0));
                    winkSound.play(BattleScreen.effectsVolume, 0.75f);
                    if (alternateSide)
                        this.leftFlash = 1.0f;
                    else
                        this.rightFlash = 1.0f;
                    this.alternateSide = !this.alternateSide;
                }
            }

            // nextInt(n) returns 0 to n - 1, so the aim x lies between radius and 800 - radius.
            // For example, a radius of 100 gives nextInt(600) + 100, which is 100 to 699.
            this.aimPoint.x = random.nextInt((int) (800.0f - this.orbit.radius * 2)) + this.orbit.radius;
            this.aimPoint.y = this.orbit.position.y;
            // The aim point has the body's y, so distance is the absolute x gap and the direction
            // comes out as (1, 0) or (-1, 0).
            final float distance = (float) Math.sqrt(Math.pow(this.aimPoint.x - this.orbit.position.x, 2.0d) + Math.pow(this.aimPoint.y - this.orbit.position.y, 2.0d));
            this.aimDirection.x = (this.aimPoint.x - this.orbit.position.x) / distance;
            this.aimDirection.y = (this.aimPoint.y - this.orbit.position.y) / distance;

            // The move starts next frame. Its stop test lets the body halt within one step of the
            // aim point instead of passing it.
            isMoving = true;
        }
        // Removal uses i-- so the element shifted into slot i is not skipped. The trail and spark
        // loops below do the same.
        for (int i = 0; i < allProjectiles.size(); ++i) {
            final Arrow p = (Arrow) allProjectiles.get(i);
            // Projectiles are recycled once they are more than lifetime (15, or 30 for the large
            // variant) below the bottom edge at 1422.
            if (p.body.position.y - p.lifetime > 1422) {
                p.recycle();
                allProjectiles.remove(i--);
            } else {
                p.body.position.y = p.body.position.y + p.speed * delta;
            }
        }
        // Every fadeDelay of accumulated time, each live projectile leaves one trail copy at its
        // current position with the same variant.
        this.trailTimer -= delta;
        final ArrayList trails = this.fadingProjectiles;
        if (this.trailTimer < 0.0f) {
            for (int i = 0; i < allProjectiles.size(); ++i) {
                final Arrow old = (Arrow) allProjectiles.get(i);
                trails.add(Arrow.obtain(old.body.position.x, old.body.position.y, this.spawnSpeed, (byte) old.variant));
            }
            this.trailTimer = this.fadeDelay;
        }
        for (int i = 0; i < trails.size(); ++i) {
            final Arrow old = (Arrow) trails.get(i);
            // Trail copies move at 0.8 of their speed (normal) or 0.6 (large), so they fall behind
            // the shot that made them.
            old.body.position.y = old.body.position.y + old.speed * delta * (old.variant == 0 ? 0.8f : 0.6f);
            // The fade rate comes from Geometry.clampedLerp with the difficulty as input. A copy
            // is recycled once its intensity reaches zero.
            old.intensity -= Geometry.clampedLerp(1.0f, 5.0f, 0.25f, 0.5f, GameRenderer.difficulty) * delta;
            if (old.intensity <= 0.0f) {
                old.recycle();
                trails.remove(i--);
            }
        }

        for (int i = 0; i < this.sparks.size(); ++i) {
            final Spark spark = (Spark) this.sparks.get(i);
            if (spark.decay <= 0.0f) {
                spark.recycle();
                this.sparks.remove(i--);
                continue;
            }

            // Sparks grow by drag * delta per frame and snap to gravity when the next step would
            // reach or pass it. For example, radius 90, drag 100, gravity 100 and delta 0.2 gives
            // 110, so the radius becomes 100. From the next frame decay counts down, and the spark
            // is removed once decay is zero or less.
            if (((Actor) spark.body).radius == spark.gravity)
                spark.decay -= delta;
            else if (((Actor) spark.body).radius + spark.drag * delta >= spark.gravity)
                ((Actor) spark.body).radius = spark.gravity;
            else
                ((Actor) spark.body).radius += spark.drag * delta;
        }
        // Flash values keep decreasing below zero. Rendering only draws them while they are
        // positive, so setting 1.0 gives a flash that fades over 1.0 of accumulated delta.
        this.leftFlash -= delta;
        this.rightFlash -= delta;
    }

    @Override
    public final void renderOverlay(float parallax) {
        // Draws nothing unless inBattle. The sparks go first with alpha blending enabled, then the
        // trails and projectiles on the default batch.
        if (inBattle) {
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

            final ArrayList swirls = sparks;

            GameRenderer.effectBatch.f();
            for (int i = 0; i < swirls.size(); ++i) {
                final Spark spark = (Spark) swirls.get(i);

                final float x = spark.body.position.x;
                final float y = spark.body.position.y;
                GameRenderer.setRgba(GameRenderer.blackColor, 0, 0, 0, 0);
                // The alpha is min(1, decay * 2), so a spark stays opaque until its last 0.5 of
                // decay. For example, decay 0.3 gives alpha 0.6.
                GameRenderer.setRgba(GameRenderer.transparentColor, GameRenderer.internalColor[0], GameRenderer.internalColor[1], GameRenderer.internalColor[2], spark.decay * 2 > 1 ? 1 : spark.decay * 2);
                // Two rings per spark share this alpha. The first uses the internal color with
                // radius + 25 and radius, the second black with radius and 0.
                GameRenderer.drawRingSegment(x, y, GameRenderer.blackColor, GameRenderer.transparentColor, ((Actor) spark.body).radius + 25, 100, ((Actor) spark.body).radius);
                GameRenderer.setRgba(GameRenderer.blackColor, 0, 0, 0, 0);
                GameRenderer.setRgba(GameRenderer.transparentColor, 0, 0, 0, spark.decay * 2 > 1 ? 1 : spark.decay * 2);
                GameRenderer.drawRingSegment(spark.body.position.x, spark.body.position.y, GameRenderer.blackColor, GameRenderer.transparentColor, ((Actor) spark.body).radius, 75, 0);
            }
            GameRenderer.effectBatch.t();
            GLES20.glDisable(GLES20.GL_BLEND);

            GameRenderer.useBatch(GameRenderer.defaultBatch);
            // Alpha and scale both follow intensity. At intensity 0.6, a normal copy is drawn at
            // scale 0.3 and a large one at 0.6.
            for (int i = 0; i < this.fadingProjectiles.size(); ++i) {
                final Arrow p = (Arrow) this.fadingProjectiles.get(i);
                if (p.variant == 0) {
                    GameRenderer.batch.setColor(GameRenderer.internalColor[0], GameRenderer.internalColor[1], GameRenderer.internalColor[2], p.intensity);
                    GameRenderer.drawRegionScaledCentered(this.dotRegion, p.body.position.x, p.body.position.y, p.intensity * 0.5f, p.intensity * 0.5f);
                } else {
                    GameRenderer.batch.setColor(GameRenderer.internalColor[0], GameRenderer.internalColor[1], GameRenderer.internalColor[2], p.intensity);
                    GameRenderer.drawRegionScaledCentered(this.dotRegion, p.body.position.x, p.body.position.y, p.intensity, p.intensity);
                }
            }
            // Each shot is the bullet region in the internal color with the dot region in black on
            // top. Normal shots are drawn at half scale, large ones at full size.
            for (int i = 0; i < this.projectiles.size(); ++i) {
                final Arrow p = (Arrow) this.projectiles.get(i);
                if (p.variant == 0) {
                    GameRenderer.batch.setColor(GameRenderer.internalColor[0], GameRenderer.internalColor[1], GameRenderer.internalColor[2], 1);
                    GameRenderer.drawRegionScaledCentered(this.bulletRegion, p.body.position.x, p.body.position.y, 0.5f, 0.5f);
                    GameRenderer.batch.setColor(0, 0, 0, 1);
                    GameRenderer.drawRegionScaledCentered(this.dotRegion, p.body.position.x, p.body.position.y, 0.5f, 0.5f);
                } else {
                    GameRenderer.batch.setColor(GameRenderer.internalColor[0], GameRenderer.internalColor[1], GameRenderer.internalColor[2], 1);
                    GameRenderer.drawRegionCentered(this.bulletRegion, p.body.position.x, p.body.position.y);
                    GameRenderer.batch.setColor(0, 0, 0, 1);
                    GameRenderer.drawRegionCentered(this.dotRegion, p.body.position.x, p.body.position.y);
                }
            }
            // Resets the tint so later draws on this batch are not colored by the last projectile.
            GameRenderer.batch.setColor(Color.WHITE);
            GameRenderer.batch.t();
        }
    }

    @Override
    public final void renderWorld(float parallax) {
        GameRenderer.useBatch(GameRenderer.spareBatch);

        // During BATTLE the transition orb is moved onto the body and the beam region is drawn
        // there, scaled by speed.
        if (phase == GameMode.BATTLE) {
            this.game.transitionOrb.body.position.x = this.orbit.position.x;
            this.game.transitionOrb.body.position.y = this.orbit.position.y;

            // These shared color arrays are changed here, so any later draw that reads them sees
            // alpha 1 and 0.
            GameRenderer.internalColor[3] = 1.0f;
            GameRenderer.hueColorA[3] = 0.0f;
            GameRenderer.batch.setColor(GameRenderer.internalColor[0], GameRenderer.internalColor[1], GameRenderer.internalColor[2], GameRenderer.internalColor[3]);
            GameRenderer.drawRegionScaled(this.game.beamRegion, this.game.transitionOrb.body.position.x, this.game.transitionOrb.body.position.y, this.speed);
        }

        // Four 20-long vertical stubs, at x ± 20 from y + 240 and at x ± 100 from y + 150. Each is
        // a 14-wide tinted line with a 10-wide black line over it, leaving a 2-wide tinted edge on
        // each side. The beams below start at the stubs' lower ends.
        this.pylonTint.set(GameRenderer.internalColor[0], GameRenderer.internalColor[1], GameRenderer.internalColor[2], 0.5f);
        GameRenderer.batch.setColor(this.pylonTint);
        GameRenderer.drawRegionAlongLine(this.game.fillRegion, this.orbit.position.x - 20.0f, this.orbit.position.y + 240.0f, this.orbit.position.x - 20.0f, this.orbit.position.y + 260.0f, 14.0f);
        GameRenderer.batch.setColor(Color.BLACK);
        GameRenderer.drawRegionAlongLine(this.game.fillRegion, this.orbit.position.x - 20.0f, this.orbit.position.y + 240.0f, this.orbit.position.x - 20.0f, this.orbit.position.y + 260.0f, 10.0f);
        GameRenderer.batch.setColor(this.pylonTint);
        GameRenderer.drawRegionAlongLine(this.game.fillRegion, this.orbit.position.x + 20.0f, this.orbit.position.y + 240.0f, this.orbit.position.x + 20.0f, this.orbit.position.y + 260.0f, 14.0f);
        GameRenderer.batch.setColor(Color.BLACK);
        GameRenderer.drawRegionAlongLine(this.game.fillRegion, this.orbit.position.x + 20.0f, this.orbit.position.y + 240.0f, this.orbit.position.x + 20.0f, this.orbit.position.y + 260.0f, 10.0f);

        GameRenderer.batch.setColor(this.pylonTint);
        GameRenderer.drawRegionAlongLine(this.game.fillRegion, this.orbit.position.x - 100.0f, this.orbit.position.y + 150.0f, this.orbit.position.x - 100.0f, this.orbit.position.y + 170.0f, 14.0f);
        GameRenderer.batch.setColor(Color.BLACK);
        GameRenderer.drawRegionAlongLine(this.game.fillRegion, this.orbit.position.x - 100.0f, this.orbit.position.y + 150.0f, this.orbit.position.x - 100.0f, this.orbit.position.y + 170.0f, 10.0f);
        GameRenderer.batch.setColor(this.pylonTint);
        GameRenderer.drawRegionAlongLine(this.game.fillRegion, this.orbit.position.x + 100.0f, this.orbit.position.y + 150.0f, this.orbit.position.x + 100.0f, this.orbit.position.y + 170.0f, 14.0f);
        GameRenderer.batch.setColor(Color.BLACK);
        GameRenderer.drawRegionAlongLine(this.game.fillRegion, this.orbit.position.x + 100.0f, this.orbit.position.y + 150.0f, this.orbit.position.x + 100.0f, this.orbit.position.y + 170.0f, 10.0f);

        GameRenderer.useBatch(GameRenderer.defaultBatch);
        // Red stays 1 while green and blue come from clampedLerp on shakeTimer, tinting the shadow
        // region.
        GameRenderer.batch.setColor(1, Geometry.clampedLerp(0, 0.43f, 1, 0, this.shakeTimer), Geometry.clampedLerp(0, 0.43f, 1, 0, this.shakeTimer), 1);
        GameRenderer.drawRegionCentered(this.shadowRegion, this.orbit.position.x, this.orbit.position.y);

        // Flashes are drawn only while their timer is positive. The right one is the same region
        // mirrored by a horizontal scale of -1.
        if (this.leftFlash > 0.0f) {
            GameRenderer.batch.setColor(GameRenderer.internalColor[0], GameRenderer.internalColor[1], GameRenderer.internalColor[2], this.leftFlash);
            GameRenderer.drawRegionCentered(this.sparkRegion, this.orbit.position.x - 54.0f, this.orbit.position.y + 11.0f);
        }
        if (this.rightFlash > 0.0f) {
            GameRenderer.batch.setColor(GameRenderer.internalColor[0], GameRenderer.internalColor[1], GameRenderer.internalColor[2], this.rightFlash);
            GameRenderer.drawRegionScaledCentered(this.sparkRegion, this.orbit.position.x + 54.0f, this.orbit.position.y + 11.0f, -1.0f, 1.0f);
        }

        // A second layer at the same flash points draws the beam region with a scale of 50, on the
        // spare batch.
        GameRenderer.useBatch(GameRenderer.spareBatch);
        if (this.leftFlash > 0.0f) {
            GameRenderer.batch.setColor(GameRenderer.internalColor[0], GameRenderer.internalColor[1], GameRenderer.internalColor[2], this.leftFlash);
            GameRenderer.drawRegionScaled(this.game.beamRegion, this.orbit.position.x - 54.0f, this.orbit.position.y + 11.0f, 50.0f);
        }
        if (this.rightFlash > 0.0f) {
            GameRenderer.batch.setColor(GameRenderer.internalColor[0], GameRenderer.internalColor[1], GameRenderer.internalColor[2], this.rightFlash);
            GameRenderer.drawRegionScaled(this.game.beamRegion, this.orbit.position.x + 54.0f, this.orbit.position.y + 11.0f, 50.0f);
        }

        // lines from the main body to the arms
        GameRenderer.setRgba(GameRenderer.blackColor, GameRenderer.internalColor[0], GameRenderer.internalColor[1], GameRenderer.internalColor[2], 0.5f);
        Point2 rel;

        rel = this.quadVertices[0];
        rel.x = this.orbit.position.x - 100.0f;
        rel.y = this.orbit.position.y + 170.0f;
        rel = this.quadVertices[1];
        rel.x = this.orbit.position.x - 100.0f;
        rel.y = this.leftArm.firstLimb.position.y + 500.0f;
        rel = this.quadVertices[2];
        rel.x = this.leftArm.firstLimb.position.x - 25.0f;
        rel.y = this.leftArm.firstLimb.position.y + 150.0f + 500.0f;
        rel = this.quadVertices[3];
        rel.x = this.leftArm.firstLimb.position.x;
        rel.y = this.leftArm.firstLimb.position.y + 150.0f - 30.0f;
        GameRenderer.drawSplineBeam(this.game.fillRegion, this.quadVertices, GameRenderer.blackColor, 10.0f, 14.0f, false);

        rel = this.quadVertices[0];
        rel.x = this.orbit.position.x + 100.0f;
        rel.y = this.orbit.position.y + 170.0f;
        rel = this.quadVertices[1];
        rel.x = this.orbit.position.x + 100.0f;
        rel.y = this.leftArm.secondLimb.position.y + 500.0f;
        rel = this.quadVertices[2];
        rel.x = this.leftArm.secondLimb.position.x + 25.0f;
        rel.y = this.leftArm.secondLimb.position.y + 150.0f + 500.0f;
        rel = this.quadVertices[3];
        rel.x = this.leftArm.secondLimb.position.x;
        rel.y = this.leftArm.secondLimb.position.y + 150.0f - 30.0f;
        GameRenderer.drawSplineBeam(this.game.fillRegion, this.quadVertices, GameRenderer.blackColor, 10.0f, 14.0f, false);

        rel = this.quadVertices[0];
        rel.x = this.orbit.position.x - 20.0f;
        rel.y = this.orbit.position.y + 260.0f;
        rel = this.quadVertices[1];
        rel.x = this.orbit.position.x - 20.0f;
        rel.y = this.leftArm.firstLimb.position.y + 600.0f;
        rel = this.quadVertices[2];
        rel.x = this.leftArm.firstLimb.position.x - 25.0f;
        rel.y = this.leftArm.firstLimb.position.y + 150.0f + 600.0f;
        rel = this.quadVertices[3];
        rel.x = this.leftArm.firstLimb.position.x - 25.0f;
        rel.y = this.leftArm.firstLimb.position.y + 150.0f - 30.0f;
        GameRenderer.drawSplineBeam(this.game.fillRegion, this.quadVertices, GameRenderer.blackColor, 10.0f, 14.0f, false);

        rel = this.quadVertices[0];
        rel.x = this.orbit.position.x + 20.0f;
        rel.y = this.orbit.position.y + 260.0f;
        rel = this.quadVertices[1];
        rel.x = this.orbit.position.x + 20.0f;
        rel.y = this.leftArm.secondLimb.position.y + 600.0f;
        rel = this.quadVertices[2];
        rel.x = this.leftArm.secondLimb.position.x + 25.0f;
        rel.y = this.leftArm.secondLimb.position.y + 150.0f + 600.0f;
        rel = this.quadVertices[3];
        rel.x = this.leftArm.secondLimb.position.x + 25.0f;
        rel.y = this.leftArm.secondLimb.position.y + 150.0f - 30.0f;
        GameRenderer.drawSplineBeam(this.game.fillRegion, this.quadVertices, GameRenderer.blackColor, 10.0f, 14.0f, false);

        // The second arm's beams start from the same four stubs as the first arm's.
        if (GameRenderer.difficulty >= 5) {
            rel = this.quadVertices[0];
            rel.x = this.orbit.position.x - 100.0f;
            rel.y = this.orbit.position.y + 170.0f;
            rel = this.quadVertices[1];
            rel.x = this.orbit.position.x - 100.0f;
            rel.y = this.rightArm.firstLimb.position.y + 500.0f;
            rel = this.quadVertices[2];
            rel.x = this.rightArm.firstLimb.position.x - 25.0f;
            rel.y = this.rightArm.firstLimb.position.y + 150.0f + 500.0f;
            rel = this.quadVertices[3];
            rel.x = this.rightArm.firstLimb.position.x;
            rel.y = this.rightArm.firstLimb.position.y + 150.0f - 30.0f;
            GameRenderer.drawSplineBeam(this.game.fillRegion, this.quadVertices, GameRenderer.blackColor, 10.0f, 14.0f, false);

            rel = this.quadVertices[0];
            rel.x = this.orbit.position.x + 100.0f;
            rel.y = this.orbit.position.y + 170.0f;
            rel = this.quadVertices[1];
            rel.x = this.orbit.position.x + 100.0f;
            rel.y = this.rightArm.secondLimb.position.y + 500.0f;
            rel = this.quadVertices[2];
            rel.x = this.rightArm.secondLimb.position.x + 25.0f;
            rel.y = this.rightArm.secondLimb.position.y + 150.0f + 500.0f;
            rel = this.quadVertices[3];
            rel.x = this.rightArm.secondLimb.position.x;
            rel.y = this.rightArm.secondLimb.position.y + 150.0f - 30.0f;
            GameRenderer.drawSplineBeam(this.game.fillRegion, this.quadVertices, GameRenderer.blackColor, 10.0f, 14.0f, false);

            rel = this.quadVertices[0];
            rel.x = this.orbit.position.x - 20.0f;
            rel.y = this.orbit.position.y + 260.0f;
            rel = this.quadVertices[1];
            rel.x = this.orbit.position.x - 20.0f;
            rel.y = this.rightArm.firstLimb.position.y + 600.0f;
            rel = this.quadVertices[2];
            rel.x = this.rightArm.firstLimb.position.x - 25.0f;
            rel.y = this.rightArm.firstLimb.position.y + 150.0f + 600.0f;
            rel = this.quadVertices[3];
            rel.x = this.rightArm.firstLimb.position.x - 25.0f;
            rel.y = this.rightArm.firstLimb.position.y + 150.0f - 30.0f;
            GameRenderer.drawSplineBeam(this.game.fillRegion, this.quadVertices, GameRenderer.blackColor, 10.0f, 14.0f, false);

            rel = this.quadVertices[0];
            rel.x = this.orbit.position.x + 20.0f;
            rel.y = this.orbit.position.y + 260.0f;
            rel = this.quadVertices[1];
            rel.x = this.orbit.position.x + 20.0f;
            rel.y = this.rightArm.secondLimb.position.y + 600.0f;
            rel = this.quadVertices[2];
            rel.x = this.rightArm.secondLimb.position.x + 25.0f;
            rel.y = this.rightArm.secondLimb.position.y + 150.0f + 600.0f;
            rel = this.quadVertices[3];
            rel.x = this.rightArm.secondLimb.position.x + 25.0f;
            rel.y = this.rightArm.secondLimb.position.y + 150.0f - 30.0f;
            GameRenderer.drawSplineBeam(this.game.fillRegion, this.quadVertices, GameRenderer.blackColor, 10.0f, 14.0f, false);
        }

        GameRenderer.batch.t();

        // Gauges are laid out only while visible. While hidden, the frameOffsets that isFinished
        // reads keep their last values.
        if (visible) {
            GameRenderer.uiBatch.f();
            GameRenderer.updateInternalColor();

            layoutGauges(this.leftArm, this.leftGauge, this.rightGauge);
            // The second arm drives its own pair of special gauges, which isFinished reads for
            // that arm's hitbox frames.
            if (GameRenderer.difficulty >= 5) layoutGauges(this.rightArm, this.leftSpecialGauge, this.rightSpecialGauge);
            GameRenderer.uiBatch.t();
        }
    }
}
