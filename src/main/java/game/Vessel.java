/*
 * Holds the player ship's state, and each frame it updates the ship and the effects the ship owns.
 * integrate moves position from tilt readings and any pending touch-drag offset, and clampPosition
 * keeps it inside the play area. explode spends a life and reseeds a burst of Markers.
 * updateBodies walks the bodies list from its last index to its first and chooses a rule by type:
 * rings (PathShape) grow, blasts (Spark) grow, Actor-bodied projectiles move and collide, and
 * Probe beams cast a ray. Each hit goes to BattleScreen.currentStage.handleCollision, with the
 * field current naming the body in hand. After that walk it ages the bubbles and the firework
 * bursts in waves.
 */
package game;

import app.core.Encoder;
import geom.Point2;
import app.geometry.PointScratch;
import boss.BattleScene;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;
import particles.Bouncer;
import particles.DrawObject;
import particles.Dust;
import particles.Explosion;
import particles.Jumper;
import particles.Marker;
import particles.PathShape;
import particles.Spark;
import particles.Trail;
import physics.Actor;
import physics.Body;
import physics.Hitbox;
import physics.Probe;
import physics.Rect;

/**
 * Serializable, but current, hook and hits are transient, so a deserialized Vessel has them as
 * null until they are assigned again.
 */
public final class Vessel implements Serializable {
    public static final ArrayList registry;
    /**
     * These are default RGBA colours, with cabinColor holding only three components. The static
     * block below may replace them when the configuration supplies values.
     */
    public static float[] fillColor;
    public static float[] strokeColor;
    public static float[] hullColor;
    public static float[] cabinColor;
    public ArrayList bubbles;
    public ArrayList waves;
    /**
     * Pending touch-drag offset. integrate adds it to position once and then zeroes it, so each
     * drag delta moves the ship a single time.
     */
    public PoolPoint origin;
    /**
     * While this is negative, integrate leaves the ship frozen. explode takes deltaTime off it.
     * Probes cast their ray only while it is exactly zero.
     */
    public float respawnTimer;
    public PoolPoint position;
    /**
     * integrate copies this from position before each move, so it holds the position of the
     * previous frame.
     */
    public PoolPoint prevPosition;
    public float shotTimer;
    /**
     * When true, updateBodies removes and recycles every Probe-bodied Bouncer instead of updating
     * it.
     */
    public boolean hidden;
    public int lives;
    /**
     * The DrawObjects this vessel owns. updateBodies either recycles a removed entry or hands it
     * to BattleScreen.fadingObjects.
     */
    public ArrayList bodies;
    public Spark emitter;
    /**
     * explode casts the first 20 entries to Marker, so this list needs at least that many Markers
     * before explode runs.
     */
    public ArrayList particles;
    public Point2[] hullPoints;
    public Point2[] deckPoints;
    public Point2[] cabinPoints;
    public float lifetime;
    public float width;
    public int gridWidth;
    public int gridHeight;
    public float depth;
    public Wave[] segments;
    public byte unlockedWeapons;
    public ArrayList links;
    /**
     * The body that updateBodies is handling at the moment. Collision calls and the Explosion and
     * Jumper steps read it rather than the loop variable.
     */
    public transient DrawObject current;
    /**
     * The Probe of the beam cast most recently. Its position and tip are rewritten on every cast.
     */
    public transient Probe hook;
    /**
     * Scratch list of the collidables that the current beam touches. It is cleared at the start of
     * each cast.
     */
    public transient ArrayList hits;

    public static float unlockProgress;

    static {
        registry = new ArrayList();
        fillColor = new float[] { 1.0f, 1.0f, 1.0f, 1.0f };
        strokeColor = new float[] { 0.5f, 0.0f, 1.0f, 1.0f };
        hullColor = new float[] { 1.0f, 1.0f, 1.0f, 1.0f };
        cabinColor = new float[] { 0.13f, 0.12f, 0.5f };

        // The four colours are overridden together, but only internalColor is checked. The other
        // three keys are parsed whatever they hold.
        Encoder encoder = new Encoder();

        if (!App.adHelper.getString("internalColor").isEmpty()) {
            fillColor = (float[]) encoder.parse(float[].class, App.adHelper.getString("internalColor"));
            strokeColor = (float[]) encoder.parse(float[].class, App.adHelper.getString("effectsExternalColor"));
            hullColor = (float[]) encoder.parse(float[].class, App.adHelper.getString("hullColor"));
            cabinColor = (float[]) encoder.parse(float[].class, App.adHelper.getString("cabinColor"));
        }
    }

    /**
     * Keeps the ship inside x in [20, 780] and y in [20, 1402]. For example, x = 800 becomes 780
     * and y = 5 becomes 20, and each axis is clamped on its own.
     */
    public final void clampPosition() {
        float f = position.x;
        if (f > 780.0f) {
            position.x = 780.0f;
        } else if (f < 20.0f) {
            position.x = 20.0f;
        }
        f = position.y;
        if (f > 1402.0f) {
            position.y = 1402.0f;
        } else if (f < 20.0f) {
            position.y = 20.0f;
        }
    }

    public final void integrate(float deltaTime) {
        // A negative respawnTimer freezes the vessel, so prevPosition is left unchanged as well.
        if (respawnTimer < 0.0f) return;
        // prevPosition is saved before any change, so it ends up as this frame's starting point.
        prevPosition.copyFrom(position);

        // Base step of 400 units per second, scaled by a factor that clampedLerp derives from
        // BattleScreen.sensitivity. With deltaTime 0.016 the part before that factor is 6.4.
        float velocityScale = Geometry.clampedLerp(1.0f, 0.0f, 1.0f, 0.67f, BattleScreen.sensitivity) * (400 * deltaTime);
        // Horizontal motion is tiltX times the step, further scaled by a factor that clampedLerp
        // computes from tiltY.
        position.x += Geometry.clampedLerp(0.0f, 10.0f, 1.0f, 1.5f, GameRenderer.tiltY) * (GameRenderer.tiltX * velocityScale);

        // Whichever of tiltY or tiltZ is not the active input gets overwritten from the
        // active one when that one is negative, as -value + 9.82. For example, tiltY = -2 gives
        // tiltZ = 11.82.
        if (!GameRenderer.boundsValid) {
            if (GameRenderer.tiltY < 0.0f) {
                GameRenderer.tiltZ = GameRenderer.tiltY * -1.0f + 9.82f;
            }
        } else {
            if (GameRenderer.tiltZ < 0.0f) {
                GameRenderer.tiltY = GameRenderer.tiltZ * -1.0f + 9.82f;
            }
        }

        // The vertical input source depends on boundsValid, matching the branch above.
        float targetVerticalSpeed = GameRenderer.boundsValid ? (GameRenderer.tiltY - GameRenderer.offsetX) : (-(GameRenderer.tiltZ - GameRenderer.offsetY));
        // The vertical move uses the same velocityScale as the horizontal one, so sensitivity and
        // frame time affect both axes alike.
        position.y += velocityScale * targetVerticalSpeed;
        // A touch-drag moves the ship by the finger's movement since the last frame.
        position.x += origin.x;
        position.y += origin.y;
        origin.x = 0.0f;
        origin.y = 0.0f;
    }

    /**
     * Each call takes deltaTime off the player's respawnTimer and re-arms the emitter burst. The
     * particles list must hold at least 20 Markers.
     */
    public final void explode(float deltaTime) {
        // explode acts on the stage's player for respawnTimer, shotTimer and lives, and on this
        // vessel for emitter, particles and bodies.
        Vessel player = BattleScreen.currentStage.player;
        player.respawnTimer -= deltaTime;
        player.shotTimer = 0.13f;

        // This assigns the same point object rather than copying it, so the emitter's body shares
        // its position with this vessel's position.
        emitter.body.position = position;

        Spark particle = emitter;
        // In updateBodies a Spark's gravity is its target radius and drag is its growth per
        // second. Here the radius starts at 28 and the growth rate is 0.
        particle.gravity = 240.0f;
        particle.drag = 0.0f;
        ((Actor) particle.body).radius = 28.0f;

        for (int i = 0; i < 20; i++) {
            Marker marker = (Marker) particles.get(i);
            Random random = BattleScene.random;

            // Speed is drawn from 2 to 27. The angle is a whole degree from 0 to 359, converted to
            // radians. The last argument is drawn from 140 to 239.
            float speed = random.nextInt(26) + 2;
            float angle = (float) Math.toRadians(random.nextInt(360));
            float lifeMs = random.nextInt(100) + 140;

            marker.init(position, 0.0f, speed, 0.0f, 0.0f, angle, lifeMs);
        }

        BattleScreen.currentStage.player.lives -= 1;

        // Bodies are recycled and cleared only when the lives reach exactly zero, not when they
        // go past zero.
        if (BattleScreen.currentStage.player.lives == 0) {
            for (int i = 0; i < bodies.size(); i++) {
                DrawObject object = (DrawObject) bodies.get(i);
                object.recycle();
            }
            // Each recycled body is dropped from the list as well, so nothing recycled stays in
            // bodies.
            bodies.clear();
        }
    }

    /**
     * Walks bodies from the end toward index 0, so removing the entry at i does not skip the next
     * one to visit. Spark and Actor hits are found with circle tests, Rect hits with a rectangle
     * test and Hitbox hits with a polygon test. Each is reported through handleCollision.
     */
    public final void updateBodies(ArrayList collidables, float deltaTime) {
        int i = bodies.size() - 1;

        while (i >= 0) {
            DrawObject body = (DrawObject) bodies.get(i);

            // Set before the type checks, so handleCollision and the later steps all see the body
            // being processed.
            current = body;

            if (body instanceof PathShape) {
                PathShape particle = (PathShape) body;
                // For a ring, endX is the lifetime left, startX the radius to reach, startY the
                // growth per second and endY the width of its band. Once endX reaches zero the
                // ring is removed.
                if (particle.endX <= 0.0f) {
                    bodies.remove(particle);
                    particle.recycle();
                } else {
                    Actor actor = (Actor) particle.body;
                    if (actor.radius != particle.startX) {
                        float growth = particle.startY * deltaTime;
                        // Growth is capped at the target. For example, radius 40, startY 100 and
                        // deltaTime 0.05 give 45, but a startX of 43 stops it at 43.
                        if (actor.radius + growth >= particle.startX) {
                            actor.radius = particle.startX;
                        } else {
                            actor.radius += growth;
                        }

                        float distance;

                        // This loop walks forward while removing from the same list.
                        for (int j = 0; j < bodies.size(); j++) {
                            DrawObject other = (DrawObject) bodies.get(j);
                            // This removes kind-5 Dust with zero speed and no pending delay
                            // whose distance lies within radius ± endY/2. For example, radius 50
                            // and endY 10 give a band from 45 to 55.
                            if (other.type == 5 && other.speed == 0.0f && ((Dust) other).fadeRate <= 0.0f) {
                                distance = Geometry.distanceBetween(other.body.position, particle.body.position);
                                if (((Actor) particle.body).radius - particle.endY / 2.0f - distance <= 0.0f
                                        && distance - (particle.endY / 2.0f + ((Actor) particle.body).radius) <= 0.0f) {
                                    bodies.remove(other);
                                    other.recycle();
                                    // Removing an entry before i shifts this ring down one index,
                                    // so i is lowered to keep pointing at it. The j-- re-examines
                                    // the entry that moved into slot j.
                                    if (j < i) {
                                        i--;
                                    }
                                    j--;
                                }
                            }
                        }
                        // Dust held by the ring in points is released into bodies once it lies
                        // inside the ring's band. Each released entry is taken out of points, and
                        // j-- followed by j++ keeps the index on the next entry.
                        int j = 0;
                        while (j < particle.points.size()) {
                            Dust other = (Dust) particle.points.get(j);
                            distance = Geometry.distanceBetween(other.body.position, particle.body.position);
                            if (((Actor) particle.body).radius - particle.endY / 2.0f - distance <= 0.0f
                                    && distance - (particle.endY / 2.0f + ((Actor) particle.body).radius) <= 0.0f) {
                                bodies.add(other);
                                particle.points.remove(other);
                                j--;
                            }
                            j++;
                        }
                    } else {
                        // This runs only once the ring is at full radius, so its lifetime starts
                        // counting after growth ends.
                        particle.endX -= deltaTime;
                    }
                }
            } else if (body instanceof Spark) {
                Spark spark = (Spark) body;

                // decay is a Spark's lifetime. Like a ring's, it counts down only after the radius
                // has reached its target.
                if (spark.decay <= 0.0f) {
                    bodies.remove(spark);
                    spark.recycle();
                } else {
                    Actor actor = (Actor) spark.body;

                    if (actor.radius == spark.gravity) {
                        spark.decay -= deltaTime;
                    } else {
                        // Same capped growth as the rings. While the radius is still below
                        // gravity, the Spark is tested against the collidables every frame.
                        float growth = spark.drag * deltaTime;

                        if (actor.radius + growth >= spark.gravity) {
                            actor.radius = spark.gravity;
                        } else {
                            actor.radius += growth;
                        }

                        int j = collidables.size() - 1;

                        while (j >= 0) {
                            if (collidables.get(j) instanceof Actor) {
                                Actor other = (Actor) collidables.get(j);
                                double dist = Math.sqrt(
                                        Math.pow(current.body.position.x - other.position.x, 2)
                                                + Math.pow(current.body.position.y - other.position.y, 2));
                                // Circle against circle: a hit needs the centre distance to be
                                // less than the sum of both radii. The Spark stays in bodies after
                                // a hit, so it can hit several collidables, and the same ones
                                // again next frame.
                                if (dist < (other.radius + ((Actor) spark.body).radius)) {
                                    BattleScreen.currentStage.handleCollision(other, current, deltaTime);
                                }
                            } else if (collidables.get(j) instanceof Hitbox) {

                            }

                            j--;
                        }
                    }
                }
            } else {
                if (body.body instanceof Actor) {

                    // Dust particles with a pending delay only count it down this frame.
                    boolean isBeat = body instanceof Dust && ((Dust) body).fadeRate > 0.0f;
                    if (isBeat) {
                        ((Dust) body).fadeRate -= deltaTime;
                        // continue skips the i-- at the bottom of the loop, so the index is
                        // lowered here.
                        i--;
                        continue;
                    }
                    // Update using velocity and damping.

                    if (!(body instanceof Trail)) {
                        // Trail bodies skip this step and stay where they are.
                        body.body.position.x = EnumMappings.multiplyAdd(body.direction[0], body.speed, deltaTime,
                                body.body.position.x);
                        body.body.position.y = EnumMappings.multiplyAdd(body.direction[1], body.speed, deltaTime,
                                body.body.position.y);
                    }

                    // Handle tail updates.

                    if (body instanceof Explosion) {
                        Explosion missile = (Explosion) body;

                        // Shifts the trail history back one slot, dropping the oldest, then stores
                        // the new position in slot 0. With length 4, slots 0 to 2 move to 1 to 3.
                        for (int j = missile.trail.length - 1; j >= 1; j--) {
                            missile.trail[j].x = missile.trail[j - 1].x;
                            missile.trail[j].y = missile.trail[j - 1].y;
                        }

                        missile.trail[0].x = current.body.position.x;
                        missile.trail[0].y = current.body.position.y;

                        // facing is the angle in degrees from the point that subtractProduct
                        // derives from this step's motion to the new position. difference is the
                        // angle from that same point to the stage's orbit, minus facing.
                        float facing = (float) Math
                                .toDegrees(Geometry.angle(
                                        EnumMappings.subtractProduct(body.direction[0], body.speed, deltaTime,
                                                body.body.position.x),
                                        EnumMappings.subtractProduct(body.direction[1], body.speed, deltaTime,
                                                body.body.position.y),
                                        body.body.position.x, body.body.position.y));

                        float difference = (float) Math.toDegrees(Geometry.angle(EnumMappings.subtractProduct(body.direction[0], body.speed, deltaTime, body.body.position.x), EnumMappings.subtractProduct(body.direction[1], body.speed, deltaTime, body.body.position.y), BattleScreen.currentStage.orbit.position.x, BattleScreen.currentStage.orbit.position.y))
                                - facing;

                        // Wraps the difference into [-180, 180] so the turn takes the short way
                        // round. For example, 190 becomes -170.
                        while (difference < -180.0f)
                            difference += 360.0f;
                        while (difference > 180.0f)
                            difference -= 360.0f;

                        missile.rotation = facing;

                        // Turning is capped at turnRate * deltaTime. With turnRate 90 and
                        // deltaTime 0.1 the cap is 9 degrees, so a difference of 5 turns 5 and a
                        // difference of -30 turns -9.
                        if (Math.abs(difference) < missile.turnRate * deltaTime)
                            Geometry.rotate(missile.direction, difference);
                        else
                            Geometry.rotate(missile.direction, Math.signum(difference) * missile.turnRate * deltaTime);

                        // life only decreases here. This method never removes a body because its
                        // life has run out.
                        missile.life -= deltaTime;
                    }

                    if (current instanceof Jumper) {
                        Jumper jumper = (Jumper) current;
                        jumper.jumpTimer += deltaTime;
                        // Subtracting 0.02 rather than zeroing keeps the remainder. For example,
                        // 0.015 + 0.016 = 0.031 spawns one bubble and leaves 0.011. At most one
                        // bubble is spawned per frame.
                        if (jumper.jumpTimer > 0.02f) {
                            jumper.jumpTimer -= 0.02f;
                            bubbles.add(Dust.obtainAt(current.body.position.x, current.body.position.y, Float.NaN,
                                    BattleScene.random.nextInt(360)));
                        }
                    }

                    // If out of range, recycle and remove.
                    if (current.body.position.y < -36.0f || current.body.position.y > 1458.0f
                            || current.body.position.x < -36.0f || current.body.position.x > 836.0f) {

                        bodies.remove(current);
                        current.recycle();

                    } else {

                        // Else check for collisions.

                        if (!(current instanceof Trail) || ((Trail) current).halfWidth == 0.5f) {

                            int j = collidables.size() - 1;

                            while (j >= 0) {

                                if (collidables.get(j) instanceof Actor) {
                                    Actor object = (Actor) collidables.get(j);
                                    // Only the collidable's radius counts here, so the moving body
                                    // is treated as a point.
                                    if (Math.sqrt(Math.pow(current.body.position.x - object.position.x, 2)
                                            + Math.pow(current.body.position.y - object.position.y, 2)) < object.radius) {
                                        BattleScreen.currentStage.handleCollision(object, current, deltaTime);
                                        // A non-Trail that hits something moves to fadingObjects and
                                        // is not recycled here. The break limits each body to one
                                        // collision per step.
                                        if (!(current instanceof Trail)) {
                                            BattleScreen.fadingObjects.add(current);
                                            bodies.remove(current);
                                        }
                                        break;
                                    }

                                } else if (collidables.get(j) instanceof Rect) {

                                    Rect object = (Rect) collidables.get(j);

                                    // The rectangle is passed as its corner at position minus the
                                    // half extents, plus its full width and height.
                                    if (Geometry.pointInRect(current.body.position.x, current.body.position.y,
                                            object.position.x - object.halfWidth, object.position.y - object.halfHeight,
                                            object.halfWidth * 2.0f, object.halfHeight * 2.0f)) {
                                        BattleScreen.currentStage.handleCollision(object, current, deltaTime);
                                        if (!(current instanceof Trail)) {
                                            BattleScreen.fadingObjects.add(current);
                                            bodies.remove(current);
                                        }
                                        break;
                                    }

                                } else {

                                    Hitbox object = (Hitbox) collidables.get(j);

                                    // A point-in-polygon test of the body's position against the
                                    // Hitbox's points.
                                    if (Geometry.polygonContains(object.points, current.body.position)) {
                                        BattleScreen.currentStage.handleCollision(object, current, deltaTime);
                                        if (!(current instanceof Trail)) {
                                            BattleScreen.fadingObjects.add(current);
                                            bodies.remove(current);
                                        }
                                        break;
                                    }
                                }

                                j--;
                            }
                        }

                        // halfWidth doubles as a Trail's lifetime. It is removed and recycled once
                        // this reaches zero or less.
                        if (current instanceof Trail) {
                            ((Trail) current).halfWidth -= deltaTime;
                            if (((Trail) current).halfWidth <= 0.0f) {
                                bodies.remove(current);
                                current.recycle();
                            }
                        }
                    }
                } else if (body.body instanceof Probe) {

                    // If docked or the cooldown has run out, recycle and remove.

                    Bouncer bouncer = (Bouncer) body;

                    // A probe survives only while undocked and its cooldown is positive. It casts
                    // a ray only while respawnTimer is exactly zero.
                    if (!hidden) {

                        // The cooldown counts down every frame while the probe lives. The ray is
                        // cast only on frames when respawnTimer is exactly zero.
                        if (!(bouncer.cooldown <= 0.0f)) {

                            bouncer.cooldown -= deltaTime;

                            if (respawnTimer == 0.0f) {

                                // Activate probe, update and set direction along velocity.

                                hook = (Probe) bouncer.body;

                                // The ray starts from a point computed from the vessel's position,
                                // the bouncer direction and 20.
                                hook.position.x = EnumMappings.multiplyAdd(bouncer.direction[0], 20.0f, 0, position.x);
                                hook.position.y = EnumMappings.multiplyAdd(bouncer.direction[1], 20.0f, 0, position.y);

                                // The tip is placed 2000 units along the direction. That is longer
                                // than the diagonal of the region bodies may occupy, about 1730
                                // units for 872 by 1494.
                                hook.tip.x = hook.position.x + bouncer.direction[0] * 2000.0f;
                                hook.tip.y = hook.position.y + bouncer.direction[1] * 2000.0f;

                                hits.clear();

                                // Check for collisions and add to list.
                                int j = collidables.size() - 1;

                                while (j >= 0) {

                                    if (collidables.get(j) instanceof Actor) {

                                        Actor object = (Actor) collidables.get(j);

                                        // Comparing squared values avoids a square root. For
                                        // example, radii 5 and 15 give a threshold of 400, so a
                                        // distance of 19 (361) hits.
                                        if (Geometry.pointSegmentDistanceSquared(object.position, hook.position,
                                                hook.tip) < (hook.radius + object.radius)
                                                        * (hook.radius + object.radius)) {
                                            hits.add(object);
                                        }

                                    } else if (collidables.get(j) instanceof Rect) {

                                        Rect object = (Rect) collidables.get(j);

                                        // Corners are rebuilt on every cast from the current
                                        // position and half extents, in the order (-w,+h),
                                        // (+w,+h), (+w,-h), (-w,-h). Neighbouring pairs therefore
                                        // form the four edges.
                                        object.corners[0].x = object.position.x - object.halfWidth;
                                        object.corners[0].y = object.position.y + object.halfHeight;

                                        object.corners[1].x = object.position.x + object.halfWidth;
                                        object.corners[1].y = object.position.y + object.halfHeight;

                                        object.corners[2].x = object.position.x + object.halfWidth;
                                        object.corners[2].y = object.position.y - object.halfHeight;

                                        object.corners[3].x = object.corners[0].x;
                                        object.corners[3].y = object.position.y - object.halfHeight;

                                        // k trails vertex and starts at the last index, so the
                                        // edges are (0,3), (1,0), (2,1) and (3,2), closing the
                                        // outline. One touching edge is enough to add the
                                        // rectangle.
                                        for (int k = object.corners.length - 1, vertex = 0; vertex < object.corners.length; vertex++) {

                                            if (Geometry.segmentDistance(hook.position, hook.tip,
                                                    object.corners[vertex], object.corners[k]) <= hook.radius) {
                                                hits.add(object);
                                                break;
                                            }

                                            k = vertex;
                                        }

                                    } else {

                                        Hitbox object = (Hitbox) collidables.get(j);

                                        // The same edge walk as for rectangles, run over the
                                        // Hitbox points, with the last point joined back to the
                                        // first.
                                        for (int k = object.points.length - 1, vertex = 0; vertex < object.points.length; vertex++) {

                                            if (Geometry.segmentDistance(hook.position, hook.tip,
                                                    object.points[vertex], object.points[k]) <= hook.radius) {
                                                hits.add(object);
                                                break;
                                            }

                                            k = vertex;
                                        }
                                    }

                                    j--;
                                }

                                // If collisions occurred determine closest and handle collision at that point.
                                if (!hits.isEmpty()) {
                                    // minimum starts at the full ray length, and another hit
                                    // replaces nearest only when it is strictly closer. If no hit
                                    // is closer, hits.get(0) is handled and the tip stays at that
                                    // length.
                                    Body nearest = (Body) hits.get(0);
                                    float minimum = Geometry.distanceBetween(hook.position, hook.tip);

                                    for (int index = hits.size() - 1; index >= 0; index--) {
                                        Body other = (Body) hits.get(index);
                                        float distance = Float.POSITIVE_INFINITY;

                                        if (other instanceof Actor) {

                                            // The following line reads Geometry.scratchB as the
                                            // closest point on the ray to the Actor's centre.
                                            // Along-ray distance to that point is reduced by the
                                            // radius scaled through circleEase, then clamped at
                                            // zero.
                                            Geometry.closestPointOnSegment(hook.position, hook.tip, other.position);
                                            distance = (float) ((Geometry.distanceBetween(Geometry.scratchB, hook.position))
                                                    - ((Actor) other).radius
                                                            * Geometry.circleEase(1.0f - Geometry.distanceBetween(
                                                                    Geometry.scratchB, other.position) / ((Actor) other).radius, 2.0));

                                            if (distance < 0.0f) {
                                                distance = 0.0f;
                                            }

                                        } else {
                                            Hitbox entity = (Hitbox) other;

                                            // If the ray starts inside the polygon, the distance
                                            // is zero and this Hitbox wins unless an earlier hit
                                            // is also zero.
                                            if (Geometry.polygonContains(entity.points, hook.position)) {
                                                distance = 0.0f;
                                            } else {

                                                int k = entity.points.length - 1;
                                                int vertex = 0;

                                                while (true) {
                                                    if (vertex < entity.points.length) {

                                                        // Compute segment distance.
                                                        PoolPoint pointA = entity.points[vertex];
                                                        float startX = pointA.x;
                                                        float startY = pointA.y;
                                                        PoolPoint pointB = entity.points[k];
                                                        float endX = pointB.x;
                                                        float endY = pointB.y;
                                                        float px = hook.position.x;
                                                        float py = hook.position.y;

                                                        float deltaX = endX - startX;
                                                        float deltaY = endY - startY;
                                                        float lengthSq = deltaX * deltaX + deltaY * deltaY;

                                                        Point2 closest;

                                                        // A zero-length edge has no direction, so its single
                                                        // point is used as the closest point.
                                                        if (lengthSq == 0.0f) {

                                                            // PointScratch.scratch is one shared point,
                                                            // overwritten for each edge. Its value is read
                                                            // straight away, before the next edge.
                                                            closest = PointScratch.scratch;
                                                            closest.x = startX;
                                                            closest.y = startY;

                                                        } else {

                                                            // t is the projection onto the edge, clamped to its
                                                            // ends. For edge (0,0)-(10,0) and point (4,3), t =
                                                            // 0.4, the closest point is (4,0) and the distance
                                                            // is 3. For point (-2,1), t = -0.2 gives (0,0) and a
                                                            // distance of about 2.24.
                                                            float t = ((px - startX) * deltaX + (py - startY) * deltaY) / lengthSq;

                                                            if (t < 0.0f) {
                                                                closest = PointScratch.scratch;
                                                                closest.x = startX;
                                                                closest.y = startY;
                                                            } else if (t > 1.0f) {
                                                                closest = PointScratch.scratch;
                                                                closest.x = endX;
                                                                closest.y = endY;
                                                            } else {
                                                                closest = PointScratch.scratch;
                                                                closest.x = startX + t * deltaX;
                                                                closest.y = startY + t * deltaY;
                                                            }
                                                        }

                                                        float dxToClosest = px - closest.x;
                                                        float dyToClosest = py - closest.y;
                                                        float segmentDistance = (float) Math.sqrt(dxToClosest * dxToClosest + dyToClosest * dyToClosest);

                                                        if (segmentDistance < distance) {
                                                            distance = segmentDistance;
                                                        }

                                                        // Assigns the old vertex to k and then advances
                                                        // vertex, so the next edge starts where this one
                                                        // ended.
                                                        k = vertex++;

                                                    } else {
                                                        break;
                                                    }
                                                }
                                            }
                                        }

                                        if (distance < minimum) {
                                            minimum = distance;
                                            nearest = other;
                                        }
                                    }

                                    // Only the nearest hit is reported, and the tip is pulled back
                                    // to it, so the beam ends at what it struck.
                                    BattleScreen.currentStage.handleCollision(nearest, current, deltaTime);
                                    hook.tip.x = hook.position.x + bouncer.direction[0] * minimum;
                                    hook.tip.y = hook.position.y + bouncer.direction[1] * minimum;
                                }
                            }

                        } else {
                            // The cooldown has run out, so the probe is dropped and recycled.
                            bodies.remove(body);
                            current.recycle();
                        }

                    } else {
                        // The vessel is hidden, so the probe is dropped whatever its cooldown.
                        bodies.remove(body);
                        current.recycle();
                    }
                }
            }

            i--;
        }

        // Update pulse beat particles.

        i = bubbles.size() - 1;

        while (i >= 0) {
            ((Dust) bubbles.get(i)).fadeRate += deltaTime;
            ((Dust) bubbles.get(i)).lifeTicks = BattleScene.random.nextLong();
            if (((Dust) bubbles.get(i)).fadeRate > 1.0f) {
                ((Dust) bubbles.get(i)).recycle();
                // remove(i) takes an int, so this removes by index, which is right because i
                // counts down from the end.
                bubbles.remove(i);
            }
            i--;
        }

        // Update firework bursts and particles.

        i = waves.size() - 1;

        while (i >= 0) {
            ((FireworkData) waves.get(i)).createdAt = BattleScene.random.nextLong();
            ((FireworkData) waves.get(i)).startY = ((FireworkData) waves.get(i)).startX > 0.75f
                    ? 1.0f
                    : ((FireworkData) waves.get(i)).startX / 0.75f;
            ((FireworkData) waves.get(i)).startY = (float) (-(Math.pow(((FireworkData) waves.get(i)).startY, 2))
                + 2 * ((FireworkData) waves.get(i)).startY);

            int j = ((FireworkData) waves.get(i)).particles.size() - 1;

            while (j >= 0) {
                ((Marker) ((FireworkData) waves.get(i)).particles.get(j)).radius = ((FireworkData) waves.get(i)).startY
                        * ((Marker) ((FireworkData) waves.get(i)).particles.get(j)).length;
                ((Marker) ((FireworkData) waves.get(i)).particles.get(j)).body.position.x = (float) (Math
                        .cos(((Marker) ((FireworkData) waves.get(i)).particles.get(j)).angle)
                        * ((Marker) ((FireworkData) waves.get(i)).particles.get(j)).radius
                        + ((Marker) ((FireworkData) waves.get(i)).particles.get(j)).origin.x);
                ((Marker) ((FireworkData) waves.get(i)).particles.get(j)).body.position.y = (float) (Math
                        .sin(((Marker) ((FireworkData) waves.get(i)).particles.get(j)).angle)
                        * ((Marker) ((FireworkData) waves.get(i)).particles.get(j)).radius
                        + ((Marker) ((FireworkData) waves.get(i)).particles.get(j)).origin.y);
                j--;
            }

            ((FireworkData) waves.get(i)).startX += deltaTime;
            (((FireworkData) waves.get(i)).owner).y += ((FireworkData) waves.get(i)).radius * deltaTime;

            // The second test implies the first, so a burst ends once startX passes 2.75. That is
            // 0.75 of expansion plus 2 more.
            if (((FireworkData) waves.get(i)).startX > 0.75f
                    && ((FireworkData) waves.get(i)).startX - 0.75f > 2.0f) {
                FireworkData burst = (FireworkData) waves.get(i);
                waves.remove(burst);
                // Rather than being recycled one by one, the burst's Markers are moved from the
                // active pool to the free pool.
                DrawObject.activePool.removeAll(burst.particles);
                DrawObject.freePool.addAll(burst.particles);
            }
            i--;
        }
    }

}
