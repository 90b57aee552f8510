/*
 * An abstract boss fight scene. The constructor sets boss health by difficulty and lays out the
 * intro star pattern for the chosen constellation, plus one small pattern per boss slot. It also
 * builds the single player ship with its trail points and particles. Subclasses supply updating,
 * rendering and collision handling. The shared hit tests check the player's swept move from
 * prevPosition to position against polygons, rings, segments and circles, and keep the nearest
 * miss in ship.depth. takeDamage lowers health and, on defeat, may save a new best score and
 * unlock a difficulty before switching to OUTROWHITE. drawBoss renders the scene into an offscreen
 * texture whenever none exists, then draws that texture each frame in a phase-dependent colour.
 */
package boss;

import game.BattleHand;
import game.Geometry;
import game.GameRenderer;
import game.Vessel;
import game.App;
import game.PoolPoint;
import game.BattleScreen;
import game.GameSprite;
import game.AnglePresets;
import game.Wave;
import game.EnumMappings;

import android.opengl.GLES20;

import android.content.SharedPreferences;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.google.android.gms.internal.ads.Bh;

import geom.Pointer;
import geom.Point2;

import particles.DrawObject;
import particles.Bouncer;
import particles.Marker;
import particles.Spark;

import physics.Actor;
import physics.Body;

import app.core.CoreHelper;
import app.core.Encoder;
import core.ObjectArray;
import app.core.TaskException;

import glbuffer.FrameBuffer;
import glbuffer.BufferSpec;
import glbuffer.BufferFormat;

import glutil.Logger;

import gfx.Camera;
import com.badlogic.gdx.graphics.Texture;

import app.backend.ScreenSize;
import audio.Sound;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Random;

public abstract class BattleScene {
    /**
     * Set only by a constructor that receives a star field, and it ends at (400, 400) to match the
     * recentred stars.
     */
    public static PoolPoint constellationCentre;
    /**
     * Shared by every scene for the ship's random particle parameters.
     */
    public static final transient Random random;
    public static final String[] constellationNames;
    public static final String[] bossKeys;
    /**
     * Static and shared by all instances: each constructor given a star field clears it and fills
     * it with this constellation's stars.
     */
    public static final ArrayList starList;
    public static final int effectTheme = -3;
    public static final int tintWhiteWeight = 5;
    public static final int startingStage = 2;
    public static int glowSpinLevel = 2;
    public static int glowRingLevel = 0;
    public static final int BACKGROUND_MODE = 1;
    public static final int GLOW_BY_DIFFICULTY = -1;
    public static int auraSpinLevel = 0;
    public static int auraRingLevel = 0;
    public final static int auraPhaseShift = 3;
    public final static int auraMode = 1;
    public float scale;
    public float maxHealth;
    public float health;
    /**
     * Fourteen entries that start at zero and lose the same amount as health on every hit.
     */
    public float[] segmentHealth;
    /**
     * Reset to 0.73 on every call to takeDamage.
     */
    public float shakeTimer;
    public boolean finished;
    public Vessel[] playerShips;
    public float speed;
    public PoolPoint startPosition;
    /**
     * Null until drawBoss renders into it; takeDamage disposes it and sets it back to null on
     * defeat, which makes the next drawBoss render the scene again.
     */
    public transient FrameBuffer frameBuffer;
    public transient TextureRegion frameRegion;
    public boolean visible;
    public float[] tint;
    public PoolPoint aimPoint;
    public PoolPoint aimDirection;
    public ArrayList bullets;
    public Actor orbit;
    public transient BattleScreen game;
    public int constellationIndex;
    /**
     * GameMode durations are fields on enum constants, so assigning a duration through any scene
     * changes it for every scene.
     */
    public GameMode phase;
    /**
     * Counts the time left in the current phase; drawBoss divides it by that phase's duration to
     * get fade amounts.
     */
    public float fadeTimer;
    public boolean inBattle;
    public Vessel player;

    static {
        // The boss keys are looked up when the class loads, so GameRenderer.bundle must already be
        // set before this class is first used.
        random = new Random();
        constellationNames = new String[8];
        bossKeys = new String[8];
        starList = new ArrayList();
        constellationNames[0] = "CEPHEUS";
        constellationNames[1] = "CANIS MAJOR";
        constellationNames[2] = "AQUILA";
        constellationNames[3] = "CETUS";
        constellationNames[4] = "CORONA AUSTRALIS";
        constellationNames[5] = "PAVO";
        constellationNames[6] = "HOROLOGIUM";
        constellationNames[7] = "CANIS MINOR";
        bossKeys[0] = GameRenderer.bundle.lookup("TheKing");
        bossKeys[1] = GameRenderer.bundle.lookup("TheHound");
        bossKeys[2] = GameRenderer.bundle.lookup("TheEagle");
        bossKeys[3] = GameRenderer.bundle.lookup("TheWhale");
        bossKeys[4] = GameRenderer.bundle.lookup("TheWreath");
        bossKeys[5] = GameRenderer.bundle.lookup("ThePeafowl");
        bossKeys[6] = GameRenderer.bundle.lookup("TheClock");
        bossKeys[7] = GameRenderer.bundle.lookup("ThePrey");
    }

    /**
     * difficulty is expected to be 1 to 5, because it indexes the five-entry health table and
     * effectColors. For example, difficulty 3 gives 12592 health.
     */
    public BattleScene(byte constellation, AnglePresets starField, BattleScreen screen) {
        int difficultyIndex = GameRenderer.difficulty - 1;
        this.health = maxHealth = (new float[]{4228.0F, 7689.0F, 12592.0F, 19650.0F, 31765.0F})[difficultyIndex];
        segmentHealth = new float[14];
        shakeTimer = 0;
        finished = false;
        playerShips = new Vessel[1];
        speed = 350f;
        startPosition = new PoolPoint();

        frameBuffer = null;
        frameRegion = null;
        visible = true;

        // Blend the difficulty colour towards white
        float[] effectColor = GameRenderer.effectColors[GameRenderer.difficulty - 1];
        // Each channel becomes (c + 5) / 6. A channel of 0.2 gives 5.2 / 6 ≈ 0.867, and a channel
        // of 1 stays 1; alpha is fixed at 1.
        tint = new float[]{(effectColor[0] + tintWhiteWeight) / (tintWhiteWeight + 1f),
                (effectColor[1] + tintWhiteWeight) / (tintWhiteWeight + 1f),
                (effectColor[2] + tintWhiteWeight) / (tintWhiteWeight + 1f), 1f};

        aimPoint = new PoolPoint(0.0F, 0.0F);
        aimDirection = new PoolPoint(1.0F, 0.0F);
        bullets = new ArrayList();
        // The orbit actor is the origin that aimAt measures from, and it is later added to
        // bullets.
        orbit = new Actor(new PoolPoint(400.0F, 100.0F), 100.0F);
        Math.pow(GameRenderer.difficulty, 2.0);

        game = screen;
        constellationIndex = constellation;
        phase = GameMode.STARS;
        // phase is STARS at this point, so this line sets GameMode.STARS.duration for every scene.
        // Hard mode shortens it from 10 to 4 seconds.
        phase.duration = 10f;
        if (BattleScreen.hardMode) {
            phase.duration = 4f;
        }

        // The second and third star phases are also shortened in hard mode, to 2 seconds each.
        GameMode.STARSSECOND.duration = 5f;
        if (BattleScreen.hardMode) {
            GameMode.STARSSECOND.duration = 2f;
        }

        GameMode.STARSTHIRD.duration = 3f;
        if (BattleScreen.hardMode) {
            GameMode.STARSTHIRD.duration = 2f;
        }

        // Without a star field the scene starts directly in BATTLE. starList, constellationCentre
        // and the boss-slot registry are then left as they were.
        if (starField != null) {
            phase = GameMode.STARS;
            // highestBeatenBoss 0 starts with MOTIONSENSORINFO instead of STARS; fadeTimer takes the
            // duration of whichever phase was chosen.
            if (BattleHand.highestBeatenBoss == 0) {
                phase = GameMode.MOTIONSENSORINFO;
            }

            fadeTimer = phase.duration;
            starList.clear();
            PoolPoint p = new PoolPoint();
            float left = Float.MAX_VALUE;
            float bottom = Float.MAX_VALUE;
            float right = Float.MIN_VALUE;
            float top = Float.MIN_VALUE;

            // A star belongs to this constellation when its frameCount equals the constellation
            // index.
            for (int i = 0; i < starField.stars.size(); ++i) {
                if (((GameSprite) starField.stars.get(i)).frameCount == constellation) {
                    p.x = ((GameSprite) starField.stars.get(i)).sprite.x;
                    p.y = ((GameSprite) starField.stars.get(i)).sprite.y;
                    p.z = ((GameSprite) starField.stars.get(i)).sprite.z;
                    // Rotate the star around the scene centre by the constellation's angles
                    Matrix4 trans = new Matrix4();
                    trans.o(p.x, p.y, p.z);
                    trans.p(400f - p.x, 640f - p.y, 200f - p.z);
                    trans.e(1, 0, 0, -starField.positions[constellation * 2]);
                    trans.e(0, 1, 0, -starField.positions[(constellation * 2) + 1]);
                    trans.p(-(400f - p.x), -(640f - p.y), -(200f - p.z));
                    // The position is read by transforming a zero point, so the result comes only
                    // from the offsets built into trans.
                    Pointer newP = new Pointer(0, 0, 0);
                    newP.transform(trans);
                    GameSprite starSprite = new GameSprite();
                    // Only x, y and height are copied onto the new sprite; z is left at its
                    // default.
                    starList.add(starSprite);
                    ((GameSprite) starList.get(starList.size() - 1)).sprite.x = newP.x;
                    ((GameSprite) starList.get(starList.size() - 1)).sprite.y = newP.y;
                    ((GameSprite) starList.get(starList.size() - 1)).height =
                            ((GameSprite) starField.stars.get(i)).height;

                    if (((GameSprite) starList.get(starList.size() - 1)).sprite.x < left) {
                        left = ((GameSprite) starList.get(starList.size() - 1)).sprite.x;
                    }

                    if (((GameSprite) starList.get(starList.size() - 1)).sprite.x > right) {
                        right = ((GameSprite) starList.get(starList.size() - 1)).sprite.x;
                    }

                    if (((GameSprite) starList.get(starList.size() - 1)).sprite.y < bottom) {
                        bottom = ((GameSprite) starList.get(starList.size() - 1)).sprite.y;
                    }

                    if (((GameSprite) starList.get(starList.size() - 1)).sprite.y > top) {
                        top = ((GameSprite) starList.get(starList.size() - 1)).sprite.y;
                    }
                }
            }

            // The centre is the middle of the bounding box of the rotated stars. maxDist becomes
            // the larger half-extent: for x 100..300 and y 200..260, the centre is (200, 230) and
            // maxDist is 100.
            constellationCentre = new PoolPoint((left + right) / 2f, (bottom + top) / 2f);
            float maxDist = 0.0F;
            if (maxDist < Math.abs(constellationCentre.x - left) && true) {
                maxDist = Math.abs(constellationCentre.x - left);
            }

            if (maxDist < Math.abs(constellationCentre.x - right) && true) {
                maxDist = Math.abs(constellationCentre.x - right);
            }

            if (maxDist < Math.abs(constellationCentre.y - bottom) && true) {
                maxDist = Math.abs(constellationCentre.y - bottom);
            }

            if (maxDist < Math.abs(constellationCentre.y - top) && true) {
                maxDist = Math.abs(constellationCentre.y - top);
            }

            // Scale the stars (by at most 2) and move them to the middle of the screen
            for (int i = 0; i < starList.size(); ++i) {
                PoolPoint starPos = ((GameSprite) starList.get(i)).sprite;
                float centreY = constellationCentre.y;
                float dy = centreY - ((GameSprite) starList.get(i)).sprite.y;
                // scale is 250 / maxDist, capped at 2 but with no lower limit, so large patterns
                // shrink. maxDist 100 gives 2.5, capped to 2. maxDist 500 gives 0.5. A single star
                // gives maxDist 0, an infinite scale that is capped to 2, and offsets of 0.
                float scale = 250.0F / maxDist;
                // This simplifies to 400 + (centreY - y) * scale, so the pattern is centred on y =
                // 400 and mirrored vertically. With centreY 230, y 260 and scale 2, y becomes 400
                // - 60 = 340.
                starPos.y = dy * (scale < 1.0F || !(scale > 2.0F) ? scale : 2.0F) + centreY
                        - (constellationCentre.y - 400.0F);
                starPos = ((GameSprite) starList.get(i)).sprite;
                float centreX = constellationCentre.x;
                float dx = centreX - ((GameSprite) starList.get(i)).sprite.x;
                if (!(scale < 1.0F) && scale > 2.0F) {
                    scale = 2.0F;
                }

                // This simplifies to 400 + (x - centreX) * scale: centred on x = 400 with no
                // mirroring, unlike y.
                starPos.x = centreX - dx * scale - (constellationCentre.x - 400.0F);
            }

            // The stars now sit around (400, 400), so the stored centre is moved to match.
            constellationCentre.y = 400.0F;
            constellationCentre.x = 400.0F;
        } else {
            phase = GameMode.BATTLE;
            inBattle = true;
        }

        Vessel[] ships = playerShips;
        Vessel ship = new Vessel();
        ship.respawnTimer = 0.0F;
        ship.shotTimer = 0.13F;
        ship.lives = 3;
        ship.bodies = new ArrayList();
        ship.particles = new ArrayList<>();
        ship.hullPoints = new Point2[14];
        ship.deckPoints = new Point2[15];
        ship.cabinPoints = new Point2[15];
        ship.lifetime = 0.03125F;
        ship.width = 0.03125F;
        ship.gridWidth = 0;
        ship.gridHeight = 1;
        ship.depth = 0.0F;
        // One segment per filled skill slot. On defeat, takeDamage reads every slot, so all of them must be
        // filled by then.
        ship.segments = new Wave[BattleHand.filledSlots];
        ship.links = new ArrayList<>();
        ship.hits = new ArrayList<>();
        ship.bubbles = new ArrayList<>();
        ship.waves = new ArrayList<>();
        ship.origin = new PoolPoint();
        // position and prevPosition start equal, so the first swept hit test covers a zero-length
        // move.
        ship.position = new PoolPoint(400.0F, 1066.5F);
        ship.prevPosition = new PoolPoint(400.0F, 1066.5F);
        ship.bodies.clear();
        int i = 0;
        // The first point sits on the ship, the second 33 + exhaustOffset above it, and each later one
        // at exhaustOffset + i * 50. Example with exhaustOffset 0: y = 1066.5, 1099.5, 1166.5, 1216.5.
        ship.hullPoints[i] = new Point2(ship.position.x, ship.position.y);
        ++i;
        ship.hullPoints[i] =
                new Point2(ship.position.x, ship.position.y + 33.0F + BattleScreen.exhaustOffset);
        ++i;

        // i restarts at 2, so slots 0 and 1 keep the two points set above.
        for (i = 2; i < ship.hullPoints.length; ++i) {
            ship.hullPoints[i] =
                    new Point2(ship.position.x, ship.position.y + BattleScreen.exhaustOffset + i * 50);
        }

        // The deck and cabin trails use the same layout as the hull, with 15 points instead of 14.
        i = 0;
        ship.deckPoints[i] = new Point2(ship.position.x, ship.position.y);
        ++i;
        ship.deckPoints[i] =
                new Point2(ship.position.x, ship.position.y + 33.0F + BattleScreen.exhaustOffset);
        ++i;

        for (i = 2; i < ship.deckPoints.length; ++i) {
            ship.deckPoints[i] =
                    new Point2(ship.position.x, ship.position.y + BattleScreen.exhaustOffset + i * 50);
        }

        i = 0;
        ship.cabinPoints[i] = new Point2(ship.position.x, ship.position.y);
        ++i;
        ship.cabinPoints[i] =
                new Point2(ship.position.x, ship.position.y + 33.0F + BattleScreen.exhaustOffset);
        ++i;

        for (i = 2; i < ship.cabinPoints.length; ++i) {
            ship.cabinPoints[i] =
                    new Point2(ship.position.x, ship.position.y + BattleScreen.exhaustOffset + i * 50);
        }

        // Twenty markers start at the ship. Each gets a random value in 2..27, a random
        // whole-degree angle in 0..359 converted to radians, and a random value in 140..239.
        for (int j = 0; j < 20; ++j) {
            ship.particles.add(Marker.obtain(ship.position, 0.0F, random.nextInt(26) + 2,
                    0.0F, 0.0F, (float) Math.toRadians(random.nextInt(360)), random.nextInt(100) + 140));
        }

        ship.emitter = Spark.obtainAt(ship.position, 240.0F, 0.0F);
        // unlockProgress is static, so building a scene resets it for every Vessel.
        Vessel.unlockProgress = 0.0F;
        ships[0] = ship;
        // player is the same object as playerShips[0]; the hit tests and takeDamage work through
        // it.
        player = playerShips[0];
        if (starField != null) {
            // The registry is rebuilt with five lists, one per boss slot k, each filled with that
            // slot's scaled star points.
            Vessel.registry.clear();
            Vessel.registry.add(new ArrayList());
            Vessel.registry.add(new ArrayList());
            Vessel.registry.add(new ArrayList());
            Vessel.registry.add(new ArrayList());
            Vessel.registry.add(new ArrayList());

            for (int k = 0; k < 5; ++k) {
                PoolPoint p = new PoolPoint();
                float left = Float.MAX_VALUE;
                float bottom = Float.MAX_VALUE;
                float right = Float.MIN_VALUE;
                float top = Float.MIN_VALUE;

                for (int m = 0; m < starField.stars.size(); ++m) {
                    // bossSlots values are 1-based: a slot value v selects stars with frameCount v
                    // - 1 and the angle pair at positions[(v - 1) * 2].
                    if (((GameSprite) starField.stars.get(m)).frameCount == BattleHand.bossSlots[k] - 1) {
                        p.x = ((GameSprite) starField.stars.get(m)).sprite.x;
                        p.y = ((GameSprite) starField.stars.get(m)).sprite.y;
                        p.z = ((GameSprite) starField.stars.get(m)).sprite.z;
                        Matrix4 trans = new Matrix4();
                        trans.o(p.x, p.y, p.z);
                        trans.p(400.0F - p.x, 640.0F - p.y, 200.0F - p.z);
                        trans.e(1, 0, 0, -starField.positions[(BattleHand.bossSlots[k] - 1) * 2]);
                        trans.e(0, 1, 0, -starField.positions[(BattleHand.bossSlots[k] - 1) * 2 + 1]);
                        trans.p(-(400.0F - p.x), -(640.0F - p.y), -(200.0F - p.z));
                        Pointer newP = new Pointer(0, 0, 0);
                        newP.transform(trans);
                        PoolPoint starPoint = new PoolPoint(newP.x, newP.y);
                        ((List) Vessel.registry.get(k)).add(starPoint);
                        if (starPoint.x < left) {
                            left = starPoint.x;
                        }

                        if (starPoint.x > right) {
                            right = starPoint.x;
                        }

                        if (starPoint.y < bottom) {
                            bottom = starPoint.y;
                        }

                        if (starPoint.y > top) {
                            top = starPoint.y;
                        }
                    }
                }

                PoolPoint centre = new PoolPoint((left + right) / 2.0F, (bottom + top) / 2.0F);
                float maxDist = 0.0F;
                if (maxDist < Math.abs(centre.x - left) && true) {
                    maxDist = Math.abs(centre.x - left);
                }

                if (maxDist < Math.abs(centre.x - right) && true) {
                    maxDist = Math.abs(centre.x - right);
                }

                if (maxDist < Math.abs(centre.y - bottom) && true) {
                    maxDist = Math.abs(centre.y - bottom);
                }

                if (maxDist < Math.abs(centre.y - top) && true) {
                    maxDist = Math.abs(centre.y - top);
                }

                // Scale the points (by at most 2) relative to the constellation centre
                for (int j = 0; j < ((List) Vessel.registry.get(k)).size(); ++j) {
                    PoolPoint starPoint = (PoolPoint) ((List) Vessel.registry.get(k)).get(j);
                    float centreY = centre.y;
                    float dy = centreY - ((PoolPoint) ((List) Vessel.registry.get(k)).get(j)).y;
                    // Same scaling rule as the intro pattern, but with a target of 135 instead of
                    // 250.
                    float scale = 135.0F / maxDist;
                    // This simplifies to (centre.y - y) * scale and, for x, to (x - centre.x) *
                    // scale. The points are therefore centred on (0, 0) with y mirrored. For a
                    // centre of (100, 100), maxDist 90 and a point at (150, 90), the scale is 1.5
                    // and the point becomes (75, 15).
                    starPoint.y = dy * (scale < 1.0F || !(scale > 2.0F) ? scale : 2.0F) + centreY - centre.y;
                    starPoint = (PoolPoint) ((List) Vessel.registry.get(k)).get(j);
                    float centreX = centre.x;
                    float dx = centreX - ((PoolPoint) ((List) Vessel.registry.get(k)).get(j)).x;
                    if (!(scale < 1.0F) && scale > 2.0F) {
                        scale = 2.0F;
                    }

                    starPoint.x = centreX - dx * scale - centre.x;
                }
            }
        }

        // The orbit actor becomes part of bullets, so takeDamage clearing bullets on defeat also
        // removes it.
        bullets.add(orbit);
        GameRenderer.internalColor[3] = 1.0F;
        GameRenderer.hueColorA[3] = 0.0F;
    }

    /**
     * The contains check looks only at game.sounds. A sound already there is skipped, so it is
     * never added to animationList a second time. takeDamage stops everything in animationList on
     * defeat.
     */
    public final void registerEntity(Sound sound) {
        if (!this.game.sounds.contains(sound)) {
            this.game.sounds.add(sound);
            this.game.animationList.add(sound);
        }

    }

    /**
     * points are relative to pos. The ship's current and previous positions are shifted into that
     * local frame and shifted back before returning, so nothing between the two shifts may leave
     * the method early. An empty array runs neither loop and returns false.
     */
    public final boolean collidesWithPolygon(PoolPoint[] points, PoolPoint pos) {
        Vessel ship = player;
        ship.position.x -= pos.x;
        ship.position.y -= pos.y;
        ship.prevPosition.x -= pos.x;
        ship.prevPosition.y -= pos.y;
        boolean collides = false;
        // i trails j by one, so each pass tests the edge from points[i] to points[j], starting
        // with the closing edge from the last point to the first.
        int i = points.length - 1;

        float iterX;
        float iterY;
        float curX;
        float curY;
        int j;
        // Ray casting: is the ship inside the polygon?
        for (j = 0; j < points.length; ++j) {
            iterX = points[i].y;
            curX = ship.position.y;
            iterY = points[j].y;
            curY = ship.position.y;
            // The edge counts only if its endpoints lie on opposite sides of the ship's y. This
            // also means the division below never has a zero denominator.
            if (iterX > curX != iterY > curY) {
                float minX = ship.position.x;
                iterX = points[i].x;
                curX = points[j].x;
                // The crossing point's x is found by interpolating along the edge at the ship's y.
                // Each crossing to the right of the ship flips collides, so an odd count means the
                // ship is inside.
                if (minX < (ship.position.y - points[j].y) * (iterX - curX) / (points[i].y - points[j].y) + curX) {
                    collides = !collides;
                }
            }

            i = j;
        }

        // If the ship ends outside, its whole move is tested against every edge. A distance of
        // exactly zero means the path crossed an edge during the frame, which still counts as a
        // hit.
        if (!collides) {
            j = points.length - 1;

            for (i = 0; i < points.length; j = i++) {
                float distance =
                        Geometry.segmentDistance(ship.prevPosition, ship.position, points[i], points[j]);
                if (distance == 0.0F) {
                    collides = true;
                } else if (distance < ship.depth) {
                    ship.depth = distance;
                }
            }
        }

        ship.position.x += pos.x;
        ship.position.y += pos.y;
        ship.prevPosition.x += pos.x;
        ship.prevPosition.y += pos.y;
        return collides;
    }

    /**
     * A shot's duration is its damage. For a stopped shot it is scaled by delta, making it damage
     * per second; otherwise it is applied in full. For example, duration 40 stopped at delta 0.016
     * takes 0.64 health.
     */
    public final void takeDamage(DrawObject shot, float delta) {
        this.game.onHitEvent(shot);
        this.health -= shot.duration * (shot.stopped ? delta : 1.0F);

        for (int i = 0; i < 14; i++) {
            segmentHealth[i] -= shot.duration * (shot.stopped ? delta : 1.0F);
        }

        // Defeat runs on the first hit that brings health to zero or below. Later hits would run
        // this block again, since health is not clamped.
        if (this.health <= 0.0F) {
            String currentConstellation = constellationNames[constellationIndex];
            this.game.music.stop();
            Vessel ship = this.player;

            // Every body of type 3 is treated as a Bouncer and has its cooldown zeroed.
            for (int i = ship.bodies.size() - 1; i >= 0; --i) {
                if (((DrawObject) ship.bodies.get(i)).type == 3) {
                    ((Bouncer) ship.bodies.get(i)).cooldown = 0.0F;
                }
            }

            // The score is the ship's remaining lives. App.cache must hold an int array for this
            // constellation name, indexed by difficulty - 1.
            int score = ship.lives;
            HashMap scores = App.cache;
            int[] best = (int[]) scores.get(currentConstellation);
            byte difficulty = GameRenderer.difficulty;
            int difficultyIndex = difficulty - 1;
            if (score > best[difficultyIndex]) {
                int newScore = ship.lives;
                Encoder encoder = new Encoder();
                BattleScreen.collectedIndices.clear();
                int counter = ((int[]) scores.get(currentConstellation))[GameRenderer.difficulty - 1];

                // Adds one index for each life above the old best, using difficultyIndex * 3 +
                // counter. Difficulty 2 with an old best of 1 and 3 lives adds 4 and 5.
                for (; counter < newScore; ++counter) {
                    ArrayList indices = BattleScreen.collectedIndices;
                    indices.add(Integer.valueOf(difficultyIndex * 3 + counter));
                    Objects.toString(indices.get(indices.size() - 1));
                }

                BattleScreen.flashTimer = 1.0F;
                // newSkill and skillUpgraded always end up opposite.
                BattleScreen.newSkill = BattleHand.bossTotals[BattleHand.selectedBoss] == 0;
                BattleScreen.skillUpgraded = !BattleScreen.newSkill;
                HashMap savedScores = App.cache;
                ((int[]) savedScores.get(currentConstellation))[GameRenderer.difficulty - 1] = newScore;
                App.adHelper.o(EnumMappings.concat2(currentConstellation, "HighScore"),
                        encoder.encode(savedScores.get(currentConstellation)));
                Bh preferences = App.adHelper;
                // If an editor is pending, it is applied and the field holding it is cleared.
                SharedPreferences.Editor editor = (SharedPreferences.Editor) preferences.f;
                if (editor != null) {
                    editor.apply();
                    preferences.f = null;
                }

                // Unlock the next difficulty once every boss piece of this one is collected
                if (difficulty == BattleHand.unlockedDifficulty && difficultyIndex < 4) {
                    boolean allCollected = true;
                    for (int piece = 0; piece < BattleHand.bossPieceCounts.length; ++piece) {
                        if (BattleHand.bossPieceCounts[piece][difficultyIndex] == 0) {
                            allCollected = false;
                            break;
                        }
                    }

                    if (allCollected) {
                        // The selected boss is reset to 1, and the next difficulty level is
                        // stored. The in-memory unlockedDifficulty is left as it is here;
                        // difficultyUnlocked flags the change.
                        BattleHand.selectedBoss = 1;
                        App.adHelper.m("SelectedBoss", 1);
                        App.adHelper.m("UnlockedDifficulty", BattleHand.unlockedDifficulty + 1);
                        Bh unlockPreferences = App.adHelper;
                        SharedPreferences.Editor unlockEditor = (SharedPreferences.Editor) unlockPreferences.f;
                        if (unlockEditor != null) {
                            unlockEditor.apply();
                            unlockPreferences.f = null;
                        }

                        BattleHand.difficultyUnlocked = true;
                    }
                }

                // Runs only when a new best score was recorded, after any unlock changes.
                BattleHand.computeBossTotals();
            }

            // Every skill segment goes back to its base weight with a zero minimum.
            for (int i = 0; i < ship.segments.length; ++i) {
                Wave segment = ship.segments[i];
                segment.weight = segment.baseWeight;
                segment.minWeight = 0.0F;
            }

            BattleScreen.freezeTimer = 0.0F;
            this.bullets.clear();
            // Switches to the white outro. fadeTimer takes OUTROWHITE's duration, so the outro
            // fade in drawBoss starts from zero.
            this.phase = GameMode.OUTROWHITE;
            this.fadeTimer = this.phase.duration;
            // Disposing and nulling the buffer makes the next drawBoss re-render the scene. With
            // health at or below zero, that render skips the black internalColor step.
            if (this.frameBuffer != null) {
                this.frameBuffer.dispose();
            }
            this.frameBuffer = null;
            this.inBattle = false;

            // Runs in reverse order, so the list is not walked forwards while sounds are stopped.
            for (int i = this.game.animationList.size() - 1; i >= 0; --i) {
                ((Sound) this.game.animationList.get(i)).stop();
            }
        }

        shakeTimer = 0.73F;
    }

    /**
     * The beam is a ring of the given radius and thickness around centre. It hits when the ship
     * lies in the band radius ± thickness/2, or when the ship crossed the radius line since the
     * last frame. For radius 100 and thickness 20, distance 95 gives outside -15 and inside -5, a
     * hit. Distance 80 gives inside 10, so gap is 10.
     */
    public final boolean isHitByBeam(PoolPoint centre, float radius, float thickness) {
        Vessel ship = this.player;
        float distance = Geometry.distanceBetween(ship.position, centre);
        float halfThickness = thickness / 2.0F;
        float outside = distance - (radius + halfThickness);
        float inside = radius - halfThickness - distance;
        float gap = Math.max(inside, outside);
        float prevDistance = Geometry.distanceBetween(ship.prevPosition, centre);
        if (inside <= 0.0F && outside <= 0.0F
                || Math.signum(distance - radius) != Math.signum(prevDistance - radius)) {
            return true;
        }

        if (gap < ship.depth) {
            ship.depth = gap;
        }

        return false;
    }

    /**
     * Hits when the ship's path from prevPosition to position comes within half the thickness of
     * the segment. Thickness 10 with a distance of 4 gives a gap of -1, a hit.
     */
    public final boolean intersectsSegment(PoolPoint start, PoolPoint end, float thickness) {
        Vessel ship = this.player;
        float gap = Geometry.segmentDistance(ship.prevPosition, ship.position, start, end) - thickness / 2.0F;
        if (gap <= 0.0F) {
            return true;
        } else {
            if (gap < ship.depth) {
                ship.depth = gap;
            }

            return false;
        }
    }

    public final boolean intersectsCircle(PoolPoint centre, float radius) {
        Vessel ship = this.player;
        // The gap is the distance from centre to the ship's move segment, minus the radius. A gap
        // of zero or less means the move touched the circle.
        float gap = Geometry.pointSegmentDistance(centre, ship.position, ship.prevPosition) - radius;
        if (gap <= 0.0F) {
            return true;
        } else {
            if (gap < ship.depth) {
                ship.depth = gap;
            }

            return false;
        }
    }

    public final void drawBoss(float delta) {
        // Runs when no offscreen texture exists: on first use, and again after defeat disposes it.
        if (this.frameBuffer == null) {
            // Render the scene once into an offscreen buffer
            FrameBuffer buffer = new FrameBuffer();
            buffer.textures = new ObjectArray();
            BufferSpec spec = new BufferSpec();
            ObjectArray colorAttachments = new ObjectArray();
            spec.attachments = colorAttachments;
            // The buffer is a 1422 by 1422 square with one colour attachment and a depth
            // attachment.
            spec.width = 1422;
            spec.height = 1422;
            int colorFormat = Gdx2DPixmap.A(EnumMappings.mapFormatId(7));
            int frameBufferDataType = EnumMappings.mapFormatId(7);
            int dataType;
            // The mapped format picks the pixel data type. Any value outside 1..6 throws
            // TaskException before anything is created.
            switch (frameBufferDataType) {
                case 1:
                case 2:
                case 3:
                case 4:
                    dataType = 5121;
                    break;
                case 5:
                    dataType = 33635;
                    break;
                case 6:
                    dataType = 32819;
                    break;
                default:
                    throw new TaskException(EnumMappings.concatWithInt("unknown format: ", frameBufferDataType), 0);
            }

            BufferFormat bufFormat = new BufferFormat();
            bufFormat.width = colorFormat;
            bufFormat.height = colorFormat;
            bufFormat.type = dataType;
            colorAttachments.add(bufFormat);
            Logger depthBuffer = new Logger(3);
            depthBuffer.format = 33189;
            spec.depthBuffer = depthBuffer;
            spec.hasDepth = true;
            buffer.spec = spec;
            buffer.create();
            this.frameBuffer = buffer;
            (this.frameRegion = new TextureRegion((Texture) buffer.textures.first())).a();
            FrameBuffer target = this.frameBuffer;
            GLES20.glBindFramebuffer(36160, target.handle);
            BufferSpec targetSpec = target.spec;
            GLES20.glViewport(0, 0, targetSpec.width, targetSpec.height);
            // Cleared to white with zero alpha, so areas left undrawn are transparent.
            GLES20.glClearColor(1.0F, 1.0F, 1.0F, 0.0F);
            GLES20.glClear(16640);
            // All six batches and the camera are switched to the 1422 square while the subclass
            // renders. The camera's zoom is saved first so it can be restored afterwards.
            Matrix4 projection = new Matrix4();
            projection.m(1422.0F, 1422.0F);
            GameRenderer.defaultBatch.setProjection(projection);
            GameRenderer.uiBatch.setProjection(projection);
            GameRenderer.overlayBatch.setProjection(projection);
            GameRenderer.effectBatch.setProjection(projection);
            GameRenderer.glowBatch.setProjection(projection);
            GameRenderer.hudBatch.setProjection(projection);
            Camera camera = GameRenderer.camera;
            float savedZoom = camera.zoom;
            camera.zoom = 1.0F;
            camera.resize(1422.0F);
            camera = GameRenderer.camera;
            camera.position.z += 200.0F;
            camera.far = 5000.0F;
            camera.near = 1.0F;
            camera.update();
            if (this.health > 0.0F) {
                GameRenderer.setRgba(GameRenderer.internalColor, 0.0F, 0.0F, 0.0F, 1.0F);
            }

            // The subclass draws the world and then the overlay into the offscreen buffer.
            renderWorld(delta);
            renderOverlay(delta);
            ScreenSize screen = CoreHelper.graphics;
            int screenWidth = screen.width;
            int screenHeight = screen.height;
            // Restores the screen target, the screen-sized viewport, an 800-unit camera, the saved
            // zoom and the camera projection on every batch. Anything drawn afterwards would
            // otherwise still go to the 1422 setup.
            GLES20.glBindFramebuffer(36160, 0);
            GLES20.glViewport(0, 0, screenWidth, screenHeight);
            GameRenderer.camera.resize(800.0F);
            camera = GameRenderer.camera;
            camera.position.z += 200.0F;
            camera.far = 5000.0F;
            camera.near = 1.0F;
            camera.zoom = savedZoom;
            camera.update();
            GameRenderer.defaultBatch.setProjection(GameRenderer.camera.combined);
            GameRenderer.uiBatch.setProjection(GameRenderer.camera.combined);
            GameRenderer.overlayBatch.setProjection(GameRenderer.camera.combined);
            GameRenderer.effectBatch.setProjection(GameRenderer.camera.combined);
            GameRenderer.glowBatch.setProjection(GameRenderer.camera.combined);
            GameRenderer.hudBatch.setProjection(GameRenderer.camera.combined);
            CoreHelper.gl.setEnabled(false);
        }

        // Every phase except BATTLE and OUTROWHITE draws the stored texture through the default
        // batch. The cases match on GameMode ordinals, so they depend on the enum's declaration
        // order.
        if (this.phase != GameMode.OUTROWHITE && this.phase != GameMode.BATTLE) {
            GameRenderer.useBatch(GameRenderer.defaultBatch);
            switch (this.phase.ordinal()) {
                case 6:
                    // Black whose alpha grows as fadeTimer runs down: 1.5 seconds left of a
                    // 3-second SILHOUETTE gives alpha 0.5.
                    GameRenderer.batch.setColor(0.0F, 0.0F, 0.0F,
                            1.0F - this.fadeTimer / GameMode.SILHOUETTE.duration);
                    break;
                case 7:
                    SpriteBatch batch = GameRenderer.batch;
                    // Grey brightening towards white as COLOURING runs out; other intro phases
                    // draw in the batch's current colour.
                    float brightness = 1.0F - this.fadeTimer / GameMode.COLOURING.duration;
                    batch.setColor(brightness, brightness, brightness, 1.0F);
            }

            GameRenderer.batch.B(this.frameRegion);
            // The colour is reset to white afterwards, so the fade does not carry into later
            // draws.
            GameRenderer.batch.setColor(Color.WHITE);
            GameRenderer.batch.t();
        } else {
            GameRenderer.useBatch(GameRenderer.overlayBatch);
            GameRenderer.updateInternalColor();
            switch (this.phase.ordinal()) {
                case 8:
                    // The tint is forced to white here, replacing the blended difficulty tint for
                    // the rest of the scene's life.
                    this.tint[0] = 1.0F;
                    this.tint[1] = 1.0F;
                    this.tint[2] = 1.0F;
                    GameRenderer.updateHueColor(this.tint, 0.5F, false);
                    GameRenderer.drawTextureScaled(this.frameRegion.a, this.frameRegion.f / 2.0F,
                            this.frameRegion.g / 2.0F, 1.0F, -1.0F);
                    break;
                case 9:
                    this.tint[0] = 1.0F;
                    this.tint[1] = 1.0F;
                    this.tint[2] = 1.0F;
                    GameRenderer.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                    // The hue amount rises from 0 to 1 as OUTROWHITE runs out: 0.25 seconds left
                    // of 1 gives 0.75.
                    GameRenderer.updateHueColor(this.tint, 1.0F - this.fadeTimer / GameMode.OUTROWHITE.duration, false);
                    GameRenderer.drawTextureScaled(this.frameRegion.a, this.frameRegion.f / 2.0F,
                            this.frameRegion.g / 2.0F, 1.0F, -1.0F);
            }

            GameRenderer.batch.t();
        }

    }

    /**
     * Stores the target and the unit vector from the orbit actor to it. From (400, 100) to (700,
     * 500) the length is 500 and the direction is (0.6, 0.8). A target equal to the orbit position
     * gives a zero length and NaN components.
     */
    public void aimAt(float x, float y) {
        this.aimPoint.x = x;
        this.aimPoint.y = y;
        float length = (float) Math.sqrt(Math.pow(x - this.orbit.position.x, 2.0D) +
                Math.pow(this.aimPoint.y - this.orbit.position.y, 2.0D));
        this.aimDirection.x = (this.aimPoint.x - this.orbit.position.x) / length;
        this.aimDirection.y = (this.aimPoint.y - this.orbit.position.y) / length;
    }

    public abstract boolean isFinished();

    public abstract void handleCollision(Body body, DrawObject shot, float delta);

    public abstract void renderWorld(float delta);

    public abstract void renderOverlay(float delta);

    public abstract void update(float delta);

    /**
     * Leaves every field at its Java default: no arrays, lists, ship or health are created.
     */
    public BattleScene() {}
}
