/*
 * Runs a boss encounter as a timer-driven state machine over shared public fields. Each frame,
 * update moves dust and spark effects and then switches on LevelUtil.ordinal(subPhase). In its
 * phases the boss body (orbit) flies toward aimPoint, Ring enemies spawn, grow and spin around the
 * target Dust, the rings swap places in pairs, and Dust volleys are spawned waiting and later
 * launched. renderWorld and renderOverlay draw that same state in two passes: they compare
 * subPhase directly, fade by stateTimer and focusFadeTimer, and size every ring by bulletScale.
 * isFinished tests the player against spark rings, rings, dust and the boss body, while
 * handleCollision applies hits, removes dead rings and rewinds subPhase.
 */
package boss;

import android.opengl.GLES20;

import audio.Sound;
import game.EnumMappings;
import game.GameRenderer;
import game.BattleScreen;
import game.Geometry;
import game.SpriteAnimation;
import game.AnglePresets;
import com.badlogic.gdx.graphics.Texture;
import particles.DrawObject;
import particles.Dust;
import particles.Ring;
import particles.Spark;
import physics.Actor;
import physics.Body;
import util.LevelUtil;

import java.util.ArrayList;

/**
 * This is the boss battle in which the boss spawns a ring of enemies around a target, flies into
 * one of them, scatters them and fires dust volleys. All of it is driven by subPhase and stateTimer.
 */
final public class BattleState extends BattleScene
{
    /**
     * Rotation of the most recent evenly spaced volley. Most uses store radians (Math.toRadians of
     * a random 0–360) and convert back to degrees per bullet, but the final burst stores a random
     * 0–360 and adds it straight to angles given in degrees.
     */
    public float angleOffset;
    /**
     * This is the boss's sub-phase. renderOverlay, renderWorld, handleCollision and the cooldown
     * test compare it directly, while update switches on LevelUtil.ordinal(subPhase).
     */
    public int subPhase;
    /**
     * Countdown in seconds whose meaning depends on the phase: the pause at the aim point
     * (stunTime or half of it), the 2 s ring growth, the 10 s burst countdown and the 1 s wait
     * after a ring dies. Most branches test it with <= 0, so a value a frame left negative still
     * counts as expired.
     */
    public float stateTimer;
    /**
     * Speed per second of the target while it dashes toward its anchor. The same value times delta
     * is the snap distance: once the target is closer than one step it is placed on the anchor, so
     * it never overshoots.
     */
    public float chaseSpeed;
    /**
     * Loaded with fadeDuration when the boss reaches the focus ring and counted down to 0 in the
     * next phase; both render passes give it to clampedLerp with fadeDuration and 0 as the ends.
     */
    public float focusFadeTimer;
    public float fadeDuration;
    public float stunTime;
    /**
     * Orbit distance of the rings when fully grown. During growth each ring sits at bulletScale *
     * waveRadius / orbit.radius from the target, so with waveRadius 200 and a boss radius of 40, a
     * ring at bulletScale 20 is 100 away.
     */
    public int waveRadius;
    /**
     * Passed with waveRadius and the target's y to Geometry.interpolateAt, which gives the
     * distance from the target at which each paired ring is placed.
     */
    public int maxRadius;
    /**
     * Full radius of a dust bullet. Waiting dust is created with radius 0 and grown toward this
     * value before launch, and the final burst's spray sizes are derived from it.
     */
    public float spawnRadius;
    /**
     * Time in seconds a swapped pair takes to reach its new spots. Each ring's speed is the pair
     * distance divided by this value, so distance over speed equals it for every pair.
     */
    public float splitDistance;
    /**
     * Passed to Dust.obtainFading in the slot that gets bulletSpeed for launched dust and 0 for
     * waiting dust. The final burst uses it as it stands, and lowers it by 200 to 500 for its
     * inner rings.
     */
    public float burstRadius;
    public float orbitRadius;
    /**
     * Dust per ring in the spoke volley fired on entering the burst countdown at difficulty 5 or
     * more. Spokes are 2π/spokeCount apart, so 8 gives 45° steps.
     */
    public byte spokeCount;
    /**
     * Left out of the radius sync at the end of update, so the player's body keeps its own radius
     * even while it sits in bullets.
     */
    public Actor playerBody;
    /**
     * The ring the boss flies into and whose position it takes in later phases. It is chosen when
     * the growth timer expires and cleared on each restart, so code that reads its body must run
     * in a phase that has one or check for null, as the last step of update does.
     */
    public Ring focusEnemy;
    /**
     * Target size of the ring. Spawning tops enemies up from its current size to this count, so
     * rings still alive keep their place and only the missing slots are filled.
     */
    public int waveCount;
    /**
     * Dust per ring in each evenly spaced volley of the burst countdown, fired at difficulty 1 or
     * more.
     */
    public byte ringCount;
    /**
     * Counts down outside subPhase 2, 3 and 5 and is clamped so it never goes below 0; it is set
     * to 0.75 when a ring spawns.
     */
    public float cooldown;
    /**
     * Counts down and is refilled to 0.4 on the first frame it is at or below 0, so it cycles
     * about every 0.4 s plus one frame.
     */
    public float blinkTimer;
    /**
     * Band width of the spark rings. drawGlow gets it, and isHitByBeam gets it with the spark
     * radius lowered by half of it, so the drawn ring and its hit test use the same value.
     */
    public int effectCount;
    /**
     * Radius shared by every ring and every other non-boss, non-player body in bullets; the end of
     * each update copies it to them. It grows from 0 after a spawn, and new dust is pushed out by
     * it so bullets start at a ring's edge.
     */
    public float bulletScale;
    public float wobbleAngle;
    /**
     * Set when rings spawn and kept true while the target travels to its anchor in the pairing
     * phase; that phase moves on only after it turns false.
     */
    public boolean dashing;
    /**
     * Picked at random on each spawn. It signs the rings' starting spin and, when the burst
     * countdown starts, the sign of their width of 1.045.
     */
    public boolean clockwise;
    /**
     * Picked at random on each spawn; it starts the ring at +π/2 or −π/2 before the per-ring step
     * is added.
     */
    public boolean mirrored;
    /**
     * Recomputed on each frame of the pairing phase. It is true when no ring is tethered, which
     * also holds when the list is empty.
     */
    public boolean allDefeated;
    /**
     * When set, the next pause at the aim point lasts half of stunTime. It is cleared as soon as
     * that pause starts, so it shortens one pause only.
     */
    public boolean extraDash;
    /**
     * Center that the rings orbit and spread from. It moves during pairing and is reset to (400,
     * 400) on each restart.
     */
    public Dust target;
    /**
     * Live rings. Each ring's body is also added to the inherited bullets list at spawn, and each
     * removal path takes it out of both lists.
     */
    public ArrayList enemies;
    /**
     * Scratch list for the pairing pass. Rings move here as they are paired and are appended back
     * afterwards, so no ring is picked twice in one pass; it is empty between frames.
     */
    public ArrayList pendingEnemies;
    /**
     * Spark rings. Each one grows to its gravity value, then waits out its decay before it is
     * recycled.
     */
    public ArrayList effects;
    /**
     * Dust per ring in two rings, both at difficulty 4 or more: the one fired as the burst
     * countdown crosses 1 s and the one fired when the focus ring dies.
     */
    public int ringBullets;
    /**
     * A dust bullet whose speed is exactly 0 is treated as waiting. It sits still, grows in place
     * and is launched later by being given a nonzero speed. update and handleCollision both rely
     * on that 0.0f test, so a launched bullet must never be given speed 0.
     */
    public ArrayList dust;
    public Sound sfxHit;
    public Sound sfxDash;
    public Sound sfxCharge;
    public Sound sfxBurst;
    /**
     * Launch speed of volley dust when its pulse ends, and of the spoke volley.
     */
    public float bulletSpeed;
    /**
     * Growth window of 0.5 s in which waiting dust swells from 0 to spawnRadius before launch; it
     * is reloaded after each launch.
     */
    public float pulseTimer;
    /**
     * Delay of 2 s before the next volley of waiting dust spawns. It only counts down while enough
     * of stateTimer is left for a whole volley.
     */
    public float warnTimer;
    /**
     * Dust in the final burst's spray ring, which also sets each spray bullet's size to burstCount
     * * spawnRadius / sprayCount; burstCount 12, sprayCount 24 and spawnRadius 10 give 5.
     */
    public int sprayCount;
    /**
     * Dust per ring of the final burst. The difficulty 5 inner ring uses half of it, with integer
     * division.
     */
    public int burstCount;
    public Sound chargeSfx;
    public Sound burstSfx;
    public SpriteAnimation nameSprite;
    public Texture nameLabel;
    public float[][] pathPoints;
    /**
     * Distance from the boss to aimPoint when a flight starts. renderWorld divides the remaining
     * distance by it to get progress between 0 and 1.
     */
    public float phaseDuration;

    public static final int ZERO_STATE = 0;

    /**
     * Only forwards its arguments to BattleScene. None of the lists, sounds or textures declared
     * here is set, so other code must assign them before update, either render pass or
     * handleCollision runs.
     */
    public BattleState(byte constellation, AnglePresets starField,
                       BattleScreen screen) {
        super(constellation, starField, screen);
    }

    /**
     * Draws nothing unless inBattle. Ring outlines appear in this pass only in subPhase 6 and 7,
     * then dots are drawn per phase, and last each dust bullet is drawn as a dot of twice its
     * radius with a black center of its radius on top.
     */
    @Override
    public final void renderOverlay(float delta) {
        if(this.inBattle) {

            // draw the enemy rings with alpha blending
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            GameRenderer.effectBatch.f();
            for(int i = 0; i < this.enemies.size(); ++i) {
                Ring ring = (Ring) this.enemies.get(i);

                // tint the ring toward red while the enemy flashes from a hit
                GameRenderer.setRgba(GameRenderer.transparentColor,
                        Geometry.clampedLerp(0.0f, 0.43f, GameRenderer.hueColorB[0],
                                1.0f, ring.flash),
                        Geometry.clampedLerp(0.0f, 0.43f, GameRenderer.hueColorB[1],
                                0.0f, ring.flash),
                        Geometry.clampedLerp(0.0f, 0.43f, GameRenderer.hueColorB[2],
                                0.0f, ring.flash), 1.0f);
                // In subPhase 7, blackColor keeps the hue's green and blue and only its red is
                // pushed by flash, while in 6 it starts from black. No other phase draws an
                // outline in this pass.
                if(this.subPhase == 7) {
                    GameRenderer.setRgba(GameRenderer.blackColor,
                            Geometry.clampedLerp(0.0f, 0.43f, GameRenderer.hueColorB[0],
                                    0.5f, ring.flash),
                            GameRenderer.hueColorB[1], GameRenderer.hueColorB[2], 1.0f);
                    GameRenderer.drawRingSegment(ring.body.position.x,
                            ring.body.position.y,
                            GameRenderer.blackColor, GameRenderer.transparentColor,
                            this.bulletScale, 0, this.bulletScale);
                } else if(this.subPhase == 6) {
                    GameRenderer.setRgba(GameRenderer.blackColor,
                            Geometry.clampedLerp(0.0f, 0.43f, 0.0f,
                                    0.5f, ring.flash),
                            0.0f, 0.0f, 1.0f);
                    GameRenderer.drawRingSegment(ring.body.position.x,
                            ring.body.position.y,
                            GameRenderer.blackColor, GameRenderer.transparentColor,
                            this.bulletScale, 0, this.bulletScale);
                }
            }

            // restore blend and switch to the sprite batch for icons
            GameRenderer.effectBatch.t();
            GLES20.glDisable(GLES20.GL_BLEND);
            GameRenderer.useBatch(GameRenderer.spareBatch);
            if(this.subPhase == 4) {

                // fade and shrink the focus enemy's dot
                GameRenderer.batch.setColor(GameRenderer.hueColorB[0], GameRenderer.hueColorB[1],
                        GameRenderer.hueColorB[2],
                        Geometry.clampedLerp(this.fadeDuration, 0.0f, 1.0f, 0.0f, this.focusFadeTimer));
                for(int i = 0; i < this.enemies.size(); ++i) {
                    // The search only confirms that the focus ring is still listed; the ring is
                    // drawn once and the loop stops.
                    if(this.enemies.get(i) == this.focusEnemy) {
                        GameRenderer.drawRegionScaled(this.game.dotIcon, this.focusEnemy.body.position.x,
                                this.focusEnemy.body.position.y,
                                Geometry.clampedLerp(this.fadeDuration, 0.0f,
                                        3.0f * this.bulletScale,
                                        this.bulletScale, this.focusFadeTimer));
                        break;
                    }
                }
            } else if(this.subPhase == 6) {

                // draw enemy dots growing during the burst countdown
                GameRenderer.batch.setColor(GameRenderer.hueColorB[0], GameRenderer.hueColorB[1],
                        GameRenderer.hueColorB[2],
                        (10.0f - this.stateTimer) * 1.0f / 10.0f);
                // stateTimer is 10 when subPhase 6 starts, so the alpha (10 − stateTimer) / 10
                // rises from 0 to 1; at stateTimer 4 it is 0.6. The dot size comes from
                // interpolateAt, with stateTimer / 10 as its input and bulletScale and 200 as its
                // ends.
                for(int i = 0; i < this.enemies.size(); ++i) {
                    GameRenderer.drawRegionScaled(this.game.dotIcon, ((Ring) this.enemies.get(i)).body.position.x,
                            ((Ring) this.enemies.get(i)).body.position.y,
                            Geometry.interpolateAt(0.0f, 1.0f, this.bulletScale, 200.0f,
                                    this.stateTimer / 10.0f));
                }
            } else if(this.subPhase == 7) {

                // blink enemy dots
                GameRenderer.batch.setColor(GameRenderer.hueColorB[0], GameRenderer.hueColorB[1],
                        GameRenderer.hueColorB[2],
                        (((int) (this.stateTimer * 10.0f)) % 2 != 0) ? 0.0f : 0.5f);
                // The alpha flips every tenth of a second. stateTimer 0.85 gives (int) 8.5 = 8,
                // which is even, so 0.5; 0.95 gives 9, which is odd, so 0.
                for(int i = 0; i < this.enemies.size(); ++i) {
                    GameRenderer.drawRegionScaled(this.game.dotIcon, ((Ring) this.enemies.get(i)).body.position.x,
                            ((Ring) this.enemies.get(i)).body.position.y, 200.0f);
                }
            }
            // Back to the internal color at full alpha, so the dust dots don't take the phase
            // colors set above.
            GameRenderer.batch.setColor(GameRenderer.internalColor[0], GameRenderer.internalColor[1],
                    GameRenderer.internalColor[2], 1.0f);

            // render dust bullets
            for(int i = 0; i < this.dust.size(); ++i) {
                GameRenderer.drawRegionScaled(this.game.dotIcon, ((Dust) this.dust.get(i)).body.position.x,
                        ((Dust) this.dust.get(i)).body.position.y,
                        ((Actor) ((Dust) this.dust.get(i)).body).radius * 2.0f);
            }

            // render the dark centers of the dust bullets
            GameRenderer.batch.setColor(0.0f, 0.0f, 0.0f, 1.0f);
            // Runs after all the dots are drawn, so each black center lands on top of its own dot
            // rather than under a later one.
            for(int i = 0; i < this.dust.size(); ++i) {
                GameRenderer.drawRegionScaled(this.game.backgroundRegion, ((Dust) this.dust.get(i)).body.position.x,
                        ((Dust) this.dust.get(i)).body.position.y,
                        ((Actor) ((Dust) this.dust.get(i)).body).radius);
            }
            // White again, so later batch draws start untinted.
            GameRenderer.batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        }
    }

    /**
     * Draws the sparks as glow rings, the beam under the boss, the ring outlines while visible,
     * and then the boss's label and animated sprite. Everything sized by slideProgress shrinks to
     * nothing as the boss reaches the focus ring and grows back on the return flight.
     */
    @Override
    public final void renderWorld(float delta) {

        // calculate progress of the boss flying toward or away from its aim point
        float slideProgress = 1.0f;
        // phaseDuration is 0 until a flight sets it, and this test then keeps progress at 1 rather
        // than dividing by zero. With phaseDuration 300 and 75 left, subPhase 3 gives 0.25 and
        // subPhase 1 gives 0.75.
        if(this.phaseDuration != 0.0f) {
            if(this.subPhase == 3) {
                slideProgress = Geometry.distanceBetween(this.orbit.position,
                        this.aimPoint) / this.phaseDuration;
            } else if(this.subPhase == 1) {
                slideProgress = 1.0f - Geometry.distanceBetween(this.orbit.position,
                        this.aimPoint) / this.phaseDuration;
            }
        }

        // render spark effects as glowing rings
        for(int i = 0; i < this.effects.size(); ++i) {
            if(GameRenderer.batch.j) {
                GameRenderer.batch.t();
            }
            // Each spark is drawn at its current radius, so the ring grows on screen as update
            // enlarges it.
            Spark spark = (Spark) this.effects.get(i);
            GameRenderer.setRgba(GameRenderer.hueColorC, GameRenderer.internalColor[0],
                    GameRenderer.internalColor[1], GameRenderer.internalColor[2], 0.0f);
            GameRenderer.drawGlow(spark.body.position.x,
                    spark.body.position.y, GameRenderer.internalColor,
                    GameRenderer.hueColorC, ((Actor) spark.body).radius,
                    this.effectCount);
        }

        // switch to beam batch and render the player effect under the boss
        GameRenderer.useBatch(GameRenderer.spareBatch);
        // Drawn only in battle and while ordinal(subPhase) is at most 2. transitionOrb is moved
        // onto the boss first on each frame, and the beam size is speed * slideProgress, so the
        // beam tracks the boss and shrinks with it.
        if(this.phase == GameMode.BATTLE && LevelUtil.ordinal(
                this.subPhase) <= 2) {
            this.game.transitionOrb.body.position.x = this.orbit.position.x;
            this.game.transitionOrb.body.position.y = this.orbit.position.y;
            GameRenderer.internalColor[3] = 1.0f;
            GameRenderer.hueColorA[3] = 0.0f;
            GameRenderer.batch.setColor(GameRenderer.internalColor[0],
                    GameRenderer.internalColor[1],
                    GameRenderer.internalColor[2],
                    GameRenderer.internalColor[3]);
            GameRenderer.drawRegionScaled(this.game.beamRegion,
                    this.game.transitionOrb.body.position.x,
                    this.game.transitionOrb.body.position.y,
                    this.speed * slideProgress);
        }

        // Ring outlines for the world pass. Unlike the overlay pass, this one draws them in the
        // earlier phases.
        if(this.visible) {
            GameRenderer.batch.t();
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            GameRenderer.effectBatch.f();
            for(int i = 0; i < this.enemies.size(); ++i) {
                Ring ring = (Ring) this.enemies.get(i);

                // tint the ring toward red while the enemy flashes from a hit
                GameRenderer.setRgba(GameRenderer.transparentColor,
                        Geometry.clampedLerp(0.0f, 0.43f, GameRenderer.hueColorB[0],
                                1.0f, ring.flash),
                        Geometry.clampedLerp(0.0f, 0.43f, GameRenderer.hueColorB[1],
                                0.0f, ring.flash),
                        Geometry.clampedLerp(0.0f, 0.43f, GameRenderer.hueColorB[2],
                                0.0f, ring.flash), 1.0f);
                // The focus ring fades by focusFadeTimer in phase 4. The other rings are drawn only
                // while ordinal(subPhase) is below 5.
                if(this.subPhase == 4 && ring == this.focusEnemy) {

                    // fade the focus enemy's ring out
                    GameRenderer.setRgba(GameRenderer.blackColor,
                            Geometry.clampedLerp(this.fadeDuration, 0.0f, GameRenderer.transparentColor[0],
                                    0.0f, this.focusFadeTimer),
                            Geometry.clampedLerp(this.fadeDuration, 0.0f, GameRenderer.transparentColor[1],
                                    0.0f, this.focusFadeTimer),
                            Geometry.clampedLerp(this.fadeDuration, 0.0f, GameRenderer.transparentColor[2],
                                    0.0f, this.focusFadeTimer), 1.0f);
                    GameRenderer.drawRingSegment(ring.body.position.x,
                            ring.body.position.y,
                            GameRenderer.blackColor, GameRenderer.transparentColor,
                            this.bulletScale, 0, this.bulletScale);
                } else if(LevelUtil.ordinal(this.subPhase) < 5) {
                    GameRenderer.setRgba(GameRenderer.blackColor,
                            Geometry.clampedLerp(0.0f, 0.43f, 0.0f, 0.5f,
                                    ring.flash), 0.0f, 0.0f, 1.0f);
                    GameRenderer.drawRingSegment(ring.body.position.x,
                            ring.body.position.y,
                            GameRenderer.blackColor, GameRenderer.transparentColor,
                            this.bulletScale, 0, this.bulletScale);
                }
            }
            GameRenderer.effectBatch.t();
            GLES20.glDisable(GLES20.GL_BLEND);
        }

        // render the boss label and sprite while it is on the field
        if(!this.visible || LevelUtil.ordinal(this.subPhase) > 2) {
            return;
        }
        GameRenderer.useBatch(GameRenderer.overlayBatch);
        GameRenderer.batch.setColor(1.0f, Geometry.clampedLerp(0.0f,
                0.43f, 1.0f, 0.0f, this.shakeTimer),
                Geometry.clampedLerp(0.0f,
                        0.43f, 1.0f, 0.0f, this.shakeTimer), 1.0f);
        float beamHeight;
        // This is the last argument to drawAnimatedSpriteStretched. In subPhase 2 it is 2 −
        // stateTimer while rings exist (1.5 at stateTimer 0.5) and 2 + stateTimer once they are
        // gone; in subPhase 3 it is a fixed 2, and otherwise 0.
        if(this.subPhase == 2) {
            beamHeight = this.enemies.isEmpty()
                    ? 2.0f + this.stateTimer
                    : 2.0f - this.stateTimer;
        } else if(this.subPhase == 3) {
            beamHeight = 2.0f;
        } else {
            beamHeight = 0.0f;
        }

        // render the label scaled by slide progress
        GameRenderer.setRgba(GameRenderer.blackColor,
                Geometry.clampedLerp(0.0f,
                        0.43f, GameRenderer.internalColor[0],
                        1.0f, this.shakeTimer),
                Geometry.clampedLerp(0.0f,
                        0.43f, GameRenderer.internalColor[1],
                        0.0f, this.shakeTimer),
                Geometry.clampedLerp(0.0f,
                        0.43f, GameRenderer.internalColor[2],
                        0.0f, this.shakeTimer), 1.0f);
        GameRenderer.updateHueColor(GameRenderer.blackColor,
                1.0f - slideProgress, true);
        // The label sits on the boss and bobs up to 6 units with sin(wobbleAngle). It is scaled on
        // both axes by slideProgress, so at progress 0 it has no size.
        GameRenderer.drawTextureScaled(this.nameLabel,
                this.orbit.position.x, this.orbit.position.y
                        + (float) Math.sin((double) this.wobbleAngle) * 6.0f,
                slideProgress * 1.0f, slideProgress * 1.0f);

        // render the animated boss sprite
        GameRenderer.setRgba(GameRenderer.blackColor,
                Geometry.clampedLerp(0.0f,
                        0.43f, GameRenderer.internalColor[0],
                        1.0f, this.shakeTimer),
                Geometry.clampedLerp(0.0f,
                        0.43f, GameRenderer.internalColor[1],
                        0.0f, this.shakeTimer),
                Geometry.clampedLerp(0.0f,
                        0.43f, GameRenderer.internalColor[2],
                        0.0f, this.shakeTimer), 1.0f);
        GameRenderer.updateHueColor(GameRenderer.blackColor,
                1.0f - slideProgress, true);
        // The sprite hangs slideProgress * 106 below the label's bob point; at progress 0.5 that
        // is 53 units.
        GameRenderer.drawAnimatedSpriteStretched(this.nameSprite,
                this.orbit.position.x,
                this.orbit.position.y
                        - slideProgress * 106.0f
                        + (float) Math.sin((double) this.wobbleAngle) * 6.0f,
                slideProgress * 1.0f,
                slideProgress * 1.0f, beamHeight);
        GameRenderer.batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        GameRenderer.batch.t();
    }

    /**
     * Each frame first ticks the cooldown and moves dust and sparks, then runs the phase machine.
     * After that it decays ring flashes, copies bulletScale to the ring bodies, advances blink and
     * wobble, and pins the boss to the focus ring. The copy follows the phase machine, so a
     * bulletScale changed this frame reaches the bodies in the same frame.
     */
    @Override
    public final void update(float delta) {
        float spreadA, spreadB, spreadC, spreadD, baseAngle;

        // tick the cooldown outside of phases 2, 3 and 5
        if(this.subPhase != 2
                && this.subPhase != 3 && this.subPhase != 5) {
            this.cooldown -= delta;
            if(this.cooldown < 0.0f) {
                this.cooldown = 0.0f;
            }
        }

        // move dust bullets and remove off-screen ones
        for(int i = 0; i < this.dust.size(); ++i) {
            ((Dust) this.dust.get(i)).body.position.x = EnumMappings.multiplyAdd(
                    ((Dust) this.dust.get(i)).direction[0], ((Dust) this.dust.get(i)).speed,
                    delta, ((Dust) this.dust.get(i)).body.position.x);
            ((Dust) this.dust.get(i)).body.position.y = EnumMappings.multiplyAdd(
                    ((Dust) this.dust.get(i)).direction[1], ((Dust) this.dust.get(i)).speed,
                    delta, ((Dust) this.dust.get(i)).body.position.y);
            // A bullet is culled only once its whole circle is off the 800 × 1422 field: with
            // radius 10, x = −11 is removed and x = −9 is kept. Waiting dust has speed 0, so it
            // never moves and leaves only by the other removal paths.
            float radius = ((Actor) ((Dust) this.dust.get(i)).body).radius;
            if(((Dust) this.dust.get(i)).body.position.x + radius < 0.0f
                    || ((Dust) this.dust.get(i)).body.position.x - radius > 800.0f
                    || ((Dust) this.dust.get(i)).body.position.y + radius < 0.0f
                    || ((Dust) this.dust.get(i)).body.position.y - radius > 1422.0f) {
                ((Dust) this.dust.get(i)).recycle();
                // The bullet is recycled before it is removed, and the index then steps back so
                // that the element which slid into this slot is checked too.
                this.dust.remove(i);
                --i;
            }
        }

        // grow spark effects, then count down and recycle them
        for(int i = 0; i < this.effects.size(); ++i) {
            Spark spark = (Spark) this.effects.get(i);
            // A spark first grows by drag per second until its radius reaches gravity. It then
            // loses delta from decay on each frame and is recycled once decay is at or below 0.
            if(spark.decay <= 0.0f) {
                spark.recycle();
                this.effects.remove(i);
                --i;
            } else {
                Actor sparkBody = (Actor) spark.body;
                // The exact equality works because the growth branch sets the radius to gravity
                // itself once the radius reaches it.
                if(sparkBody.radius == spark.gravity) {
                    spark.decay -= delta;
                } else {
                    sparkBody.radius += spark.drag * delta;
                    if(sparkBody.radius >= spark.gravity) {
                        sparkBody.radius = spark.gravity;
                    }
                }
            }
        }

        // boss phase state machine
        switch(LevelUtil.ordinal(this.subPhase)) {
            // The first branch flies the boss to aimPoint and loads stateTimer on arrival; the
            // second counts that down and then spawns the ring. Snap rule: when the squared
            // distance is under (scale·delta)², one more step would reach or pass the point, so
            // the boss is placed on it. At scale 600 and 60 frames a second, that is within 10
            // units.
            case 0:

                // move to the aim point, then wait before spawning the ring
                if(this.stateTimer <= 0.0f) {
                    if(Math.pow(this.aimPoint.x - this.orbit.position.x, 2.0)
                            + Math.pow(this.aimPoint.y - this.orbit.position.y, 2.0)
                            < this.scale * delta * this.scale * delta) {
                        this.orbit.position.x = this.aimPoint.x;
                        this.orbit.position.y = this.aimPoint.y;
                        this.stateTimer = this.extraDash ? this.stunTime / 2.0f
                                : this.stunTime;
                        this.extraDash = false;
                    } else {
                        this.orbit.position.x = EnumMappings.multiplyAdd(
                                this.aimDirection.x, this.scale, delta,
                                this.orbit.position.x);
                        this.orbit.position.y = EnumMappings.multiplyAdd(
                                this.aimDirection.y, this.scale, delta,
                                this.orbit.position.y);
                    }
                } else {
                    this.stateTimer -= delta;
                    if(this.stateTimer <= 0.0f) {
                        this.subPhase = 2;
                        this.sfxHit.play(BattleScreen.effectsVolume);
                        this.dashing = true;
                        this.cooldown = 0.75f;
                        // The rings are spread evenly on top of the ±π/2 start and a fixed 0.314
                        // rad offset. waveCount 5 gives 2π/5 ≈ 1.257 rad, which is 72°, between
                        // neighbours.
                        float angleInc = (float) (2.0 * Math.PI
                                / (double) this.waveCount);
                        this.clockwise = random.nextBoolean();
                        this.mirrored = random.nextBoolean();

                        // fill the ring of enemies around the target
                        for(int n = this.enemies.size(); n < this.waveCount; ++n) {
                            this.enemies.add(Ring.obtain(this.target.body.position,
                                    (float) this.waveRadius, this.bulletScale,
                                    3.135f * (float) (this.clockwise ? 1 : -1),
                                    (float) ((double) (this.mirrored ? 1 : -1)
                                            * (Math.PI / 2.0)
                                            + (angleInc * (float) n
                                            + 0.3141592653589793)),
                                    this.orbitRadius));
                            this.bullets.add(((Ring) this.enemies.get(this.enemies.size() - 1)).body);
                            Ring ring = (Ring) this.enemies.get(n);
                            ring.body.position.x = (float) (Math.cos(ring.angle) * ring.radius
                                    + ring.center.x);
                            ring.body.position.y = (float) (Math.sin(ring.angle) * ring.radius
                                    + ring.center.y);
                        }
                        // Rings start at radius 0 and grow over the 2 s loaded here.
                        this.bulletScale = 0.0f;
                        this.stateTimer = 2.0f;

                        // spawn a spark at the target
                        Spark spark = Spark.obtain(Float.NaN, Float.NaN, Float.NaN, Float.NaN,
                                Float.NaN, (short) 0);
                        spark.reset(this.target.body.position.x,
                                this.target.body.position.y, 1500.0f, 1000.0f);
                        this.effects.add(spark);
                    }
                }
                break;
            // While stateTimer runs, the rings grow and spin. When it expires, the boss picks a
            // random ring, aims at it, records the flight length and switches to the flight toward
            // it.
            case 1:
                if(this.stateTimer <= 0.0f) {
                    if(!this.enemies.isEmpty()) {

                        // pick a random enemy to fly into
                        this.bulletScale = this.orbit.radius;
                        this.focusEnemy = (Ring) this.enemies.get(random.nextInt(
                                        this.enemies.size()));
                        this.aimAt(this.focusEnemy.body.position.x,
                                this.focusEnemy.body.position.y);
                        this.phaseDuration = Geometry.distanceBetween(
                                this.orbit.position, this.aimPoint);
                        this.subPhase = 3;
                        break;
                    }
                    // With no enemies left, the timer keeps running below zero, and subPhase becomes
                    // 1 once it reaches -2.
                    if((this.stateTimer -= delta) <= -2.0f) {
                        this.subPhase = 1;
                    }
                    break;
                }

                // grow the enemies and spin them around the target
                this.stateTimer -= delta;
                // Growth is linear over the 2 s. With a boss radius of 40, stateTimer 2 gives 0, 1
                // gives 20 and 0 gives 40.
                this.bulletScale = this.orbit.radius - this.stateTimer
                        * this.orbit.radius / 2.0f;
                for(int i = 0; i < this.enemies.size(); ++i) {
                    Ring ring = (Ring) this.enemies.get(i);
                    // Only the upper bound is wrapped. A ring spinning the other way lets angle
                    // fall below zero, which cos and sin accept.
                    ring.angle = ring.width * delta + ring.angle;
                    if((double) ring.angle > 2.0 * Math.PI) {
                        ring.angle = (float) ((double) ring.angle - 2.0 * Math.PI);
                    }
                    // Positions are rebuilt around the target's current position on each frame, so
                    // the rings follow the target and spread out as bulletScale grows.
                    ring.body.position.x = (float) (Math.cos(ring.angle)
                            * (double) (this.bulletScale * (float) this.waveRadius / this.orbit.radius)
                            + this.target.body.position.x);
                    ring.body.position.y = (float) (Math.sin(ring.angle)
                            * (double) (this.bulletScale * (float) this.waveRadius / this.orbit.radius)
                            + this.target.body.position.y);
                }
                break;
            // The same snap rule as the first approach, now aimed at the focus ring chosen in the
            // previous phase.
            case 2:

                // fly into the focus enemy, then let the ring drift away
                if(Math.pow(this.aimPoint.x - this.orbit.position.x, 2.0)
                        + Math.pow(this.aimPoint.y - this.orbit.position.y, 2.0)
                        < this.scale * delta * this.scale * delta) {
                    this.orbit.position.x = this.aimPoint.x;
                    this.orbit.position.y = this.aimPoint.y;
                    this.subPhase = 4;
                    // On arrival the boss body is taken out of bullets, so it stops colliding.
                    // focusFadeTimer then starts its full countdown, which drives the fade drawn in
                    // both render passes.
                    this.finished = true;
                    // dashing has been true since the rings spawned, so after this setPosition
                    // call the pairing phase moves the target toward target.anchor along
                    // target.direction.
                    this.target.setPosition(400.0f, 711.0f);
                    this.bullets.remove(this.orbit);
                    this.focusFadeTimer = this.fadeDuration;
                } else {
                    this.orbit.position.x = EnumMappings.multiplyAdd(
                            this.aimDirection.x, this.scale, delta,
                            this.orbit.position.x);
                    this.orbit.position.y = EnumMappings.multiplyAdd(
                            this.aimDirection.y, this.scale, delta,
                            this.orbit.position.y);
                }
                break;
            // Waits out the fade that both render passes draw, then sets subPhase 5.
            case 3:
                if((this.focusFadeTimer -= delta) <= 0.0f) {
                    this.subPhase = 5;
                }
                break;
            // If no ring is tethered on entry, a pairing starts at once. If every ring has settled
            // while the target is still dashing, the rings are paired again on that frame, so
            // swaps repeat until the target arrives.
            case 4:

                // all enemies are settled when none is tethered
                this.allDefeated = true;
                for(int i = 0; i < this.enemies.size(); ++i) {
                    if(((Ring) this.enemies.get(i)).tethered) {
                        this.allDefeated = false;
                    }
                }
                // Moving on waits until the target has finished its move and every ring has
                // settled. The burst countdown then runs 10 s, the span over which renderOverlay
                // fades the dots in.
                if(!this.dashing && this.allDefeated) {
                    // Each ring's width becomes 1.045 with the spawn's spin sign. player.hidden,
                    // which isFinished sets when a spark ring touches the player, is cleared here.
                    this.subPhase = 6;
                    this.angleOffset = 0.0f;
                    this.stateTimer = 10.0f;
                    this.warnTimer = 2.0f;
                    this.pulseTimer = 0.5f;
                    for(int i = 0; i < this.enemies.size(); ++i) {
                        ((Ring) this.enemies.get(i)).width = (float) (this.clockwise ? 1
                                : -1) * 1.045f;
                    }
                    this.player.hidden = false;
                    if(GameRenderer.difficulty >= 5) {

                        // fire spokes of dust from every enemy
                        this.burstSfx.play(BattleScreen.effectsVolume);
                        // The spokes are spaced 2π/spokeCount apart around a random start and
                        // converted to degrees per bullet. They are created with bulletSpeed and
                        // full radius, so they move at once instead of waiting.
                        this.angleOffset = (float) Math.toRadians(random.nextFloat() * 360.0f);
                        for(int i = 0; i < this.enemies.size(); ++i) {
                            for(int j = 0; j < this.spokeCount; ++j) {
                                this.dust.add(Dust.obtainFading(((Ring) this.enemies.get(i)).body.position.x,
                                        ((Ring) this.enemies.get(i)).body.position.y, this.bulletSpeed,
                                        (float) Math.toDegrees(2.0 * Math.PI / (double) this.spokeCount * (double) j + (double) this.angleOffset),
                                        this.spawnRadius));
                                ((Dust) this.dust.get(this.dust.size() - 1)).body.position.x += this.bulletScale
                                        * ((Dust) EnumMappings.getFromEnd(1, this.dust)).direction[0];
                                ((Dust) EnumMappings.getFromEnd(1,
                                        this.dust)).body.position.y += this.bulletScale
                                        * ((Dust) EnumMappings.getFromEnd(1, this.dust)).direction[1];
                            }
                        }
                    }
                    break;
                }
                // The rings and their anchors shift by the same step as the target, so the
                // formation and any pending swap spots keep their places relative to it.
                if(this.dashing) {

                    // move the target to its anchor, carrying the enemies along
                    if(Math.pow(this.target.anchor.x
                                    - this.target.body.position.x, 2.0)
                            + Math.pow(this.target.anchor.y
                            - this.target.body.position.y, 2.0)
                            < this.chaseSpeed * delta * this.chaseSpeed * delta) {
                        this.target.body.position.x = this.target.anchor.x;
                        this.target.body.position.y = this.target.anchor.y;
                        this.dashing = false;
                    } else {
                        this.target.body.position.x = EnumMappings.multiplyAdd(
                                this.target.direction[0], this.chaseSpeed,
                                delta, this.target.body.position.x);
                        this.target.body.position.y = EnumMappings.multiplyAdd(
                                this.target.direction[1], this.chaseSpeed,
                                delta, this.target.body.position.y);
                        for(int i = 0; i < this.enemies.size(); ++i) {
                            ((Ring) this.enemies.get(i)).body.position.x += this.target.direction[0]
                                    * this.chaseSpeed * delta;
                            ((Ring) this.enemies.get(i)).body.position.y += this.target.direction[1]
                                    * this.chaseSpeed * delta;
                            ((Ring) this.enemies.get(i)).anchor.x += this.target.direction[0]
                                    * this.chaseSpeed * delta;
                            ((Ring) this.enemies.get(i)).anchor.y += this.target.direction[1]
                                    * this.chaseSpeed * delta;
                        }
                    }
                }
                if(this.allDefeated) {

                    // pair up random enemies and send each to the other's side
                    this.sfxDash.play(BattleScreen.effectsVolume * 0.75f);
                    // Each pass draws two distinct rings at random. With an odd count, the last
                    // ring stays untethered where it is. Each new spot lies on the partner's side
                    // of the target, at the distance interpolateAt gives for the target's y.
                    while(this.enemies.size() > 1) {
                        Ring ringA = (Ring) this.enemies.get(random.nextInt(this.enemies.size()));
                        this.enemies.remove(ringA);
                        this.pendingEnemies.add(ringA);
                        Ring ringB = (Ring) this.enemies.get(random.nextInt(this.enemies.size()));
                        this.enemies.remove(ringB);
                        this.pendingEnemies.add(ringB);
                        // normalDist is the partner's distance from the target; dividing the
                        // offset by it gives a unit vector.
                        float normalDist = (float) Math.sqrt(Math.pow(ringB.body.position.x
                                - this.target.body.position.x, 2.0)
                                + Math.pow(ringB.body.position.y
                                - this.target.body.position.y, 2.0));
                        ringA.setPosition(Geometry.interpolateAt(
                                        400.0f, 711.0f, (float) this.waveRadius,
                                        this.maxRadius, this.target.body.position.y)
                                        * ((ringB.body.position.x - this.target.body.position.x)
                                        / normalDist)
                                        + this.target.body.position.x,
                                Geometry.interpolateAt(
                                        400.0f, 711.0f, (float) this.waveRadius,
                                        this.maxRadius, this.target.body.position.y)
                                        * ((ringB.body.position.y - this.target.body.position.y)
                                        / normalDist)
                                        + this.target.body.position.y);
                        ringA.tethered = true;
                        // This second distance is measured after ringA.setPosition, and from
                        // ringA's body position.
                        normalDist = (float) Math.sqrt(Math.pow(ringA.body.position.x
                                - this.target.body.position.x, 2.0)
                                + Math.pow(ringA.body.position.y
                                - this.target.body.position.y, 2.0));
                        ringB.setPosition(Geometry.interpolateAt(
                                        400.0f, 711.0f, (float) this.waveRadius,
                                        this.maxRadius, this.target.body.position.y)
                                        * ((ringA.body.position.x - this.target.body.position.x)
                                        / normalDist)
                                        + this.target.body.position.x,
                                Geometry.interpolateAt(
                                        400.0f, 711.0f, (float) this.waveRadius,
                                        this.maxRadius, this.target.body.position.y)
                                        * ((ringA.body.position.y - this.target.body.position.y)
                                        / normalDist)
                                        + this.target.body.position.y);
                        ringB.tethered = true;
                        // speed is used in the tethered move below, and both rings of
                        // a pair share it. A pair 300 apart with splitDistance 0.5 gets speed 600.
                        ringB.speed = (ringA.speed = Geometry.distanceBetween(
                                ringA.body.position, ringB.body.position)
                                / this.splitDistance);
                    }
                    // Putting the rings back in pairing order leaves the list shuffled. The
                    // scratch list is cleared so the next pass starts empty.
                    this.enemies.addAll(this.pendingEnemies);
                    this.pendingEnemies.clear();
                    break;
                }
                // A tethered ring moves at its pair speed along its direction and is snapped onto
                // its anchor once within one step. Clearing tethered there lets allDefeated turn
                // true on a later frame.
                for(int i = 0; i < this.enemies.size(); ++i) {
                    Ring ring = (Ring) this.enemies.get(i);
                    if(ring.tethered) {
                        if(Math.pow(ring.anchor.x - ring.body.position.x, 2.0)
                                + Math.pow(ring.anchor.y - ring.body.position.y, 2.0)
                                < ring.speed * delta * ring.speed * delta) {
                            ring.body.position.x = ring.anchor.x;
                            ring.body.position.y = ring.anchor.y;
                            ring.tethered = false;
                        } else {

                            // move the enemy toward its anchor
                            ring.body.position.x = EnumMappings.multiplyAdd(
                                    ring.direction[0], ring.speed,
                                    delta, ring.body.position.x);
                            ring.body.position.y = EnumMappings.multiplyAdd(
                                    ring.direction[1], ring.speed,
                                    delta, ring.body.position.y);
                        }
                    }
                }
                break;
            // The burst countdown. While stateTimer counts down from 10, volleys of waiting dust
            // are spawned, grown and launched. At 0, the remaining waiting dust is launched and
            // every ring except the focus ring is removed.
            case 5:
                if(this.stateTimer <= 0.0f) {
                    if(GameRenderer.difficulty >= 4) {

                        // release the waiting dust bullets
                        for(int i = 0; i < this.dust.size(); ++i) {
                            // Waiting dust is launched here at a fixed 200 with full radius, not
                            // at bulletSpeed. Below difficulty 4 it is left waiting.
                            if(((Dust) this.dust.get(i)).speed == 0.0f) {
                                ((Actor) ((Dust) this.dust.get(i)).body).radius = this.spawnRadius;
                                ((Dust) this.dust.get(i)).speed = 200.0f;
                            }
                        }
                    }
                    for(int i = 0; i < this.enemies.size(); ++i) {
                        Ring ring = (Ring) this.enemies.get(i);
                        if(ring != this.focusEnemy) {

                            // remove non-focus enemies from enemies and bullets lists
                            this.enemies.remove(ring);
                            this.bullets.remove(ring.body);
                            // Stepping back means the next ring, which slid into this slot, is not
                            // skipped.
                            --i;
                        }
                    }
                    // subPhase 7 with 1 s on the timer is the phase in which renderOverlay blinks
                    // the dots.
                    this.subPhase = 7;
                    this.stateTimer = 1.0f;
                    break;
                }
                this.stateTimer -= delta;

                // grow the waiting dust bullets, then launch them
                if(this.warnTimer <= 0.0f) {
                    this.pulseTimer -= delta;
                    for(int i = 0; i < this.dust.size(); ++i) {
                        // As pulseTimer falls across the 0.5 s window, each waiting bullet's size
                        // runs from 0 up to spawnRadius.
                        if(((Dust) this.dust.get(i)).speed == 0.0f) {
                            ((Actor) ((Dust) this.dust.get(i)).body).radius = Geometry.clampedLerp(
                                    0.5f, 0.0f,
                                    0.0f, this.spawnRadius, this.pulseTimer);
                        }
                    }
                    if(this.pulseTimer <= 0.0f) {
                        for(int i = 0; i < this.dust.size(); ++i) {
                            if(((Dust) this.dust.get(i)).speed == 0.0f) {
                                ((Dust) this.dust.get(i)).speed = this.bulletSpeed;
                            }
                        }
                        this.burstSfx.play(BattleScreen.effectsVolume);
                        this.warnTimer = 2.0f;
                        this.pulseTimer = 0.5f;
                    }
                } else if(this.stateTimer > this.pulseTimer + this.warnTimer
                        && (this.warnTimer -= delta) <= 0.0f) {
                    // Four random spreads of −90° to 90°, shared by every ring in this volley;
                    // each is used as a mirrored pair around the base angle.
                    spreadA = random.nextFloat() * 180.0f - 90.0f;
                    spreadB = random.nextFloat() * 180.0f - 90.0f;
                    spreadC = random.nextFloat() * 180.0f - 90.0f;
                    spreadD = random.nextFloat() * 180.0f - 90.0f;

                    // spawn waiting dust from each enemy at spread angles
                    for(int i = 0; i < this.enemies.size(); ++i) {
                        // Per ring, this adds 5 waiting bullets at difficulty 2 to 4 and 9 at 5 or
                        // more, plus ringCount more at 1 or more. At difficulty 5, with ringCount
                        // 6 and 4 rings, one volley adds (9 + 6) × 4 = 60 bullets.
                        if(GameRenderer.difficulty >= 2) {
                            // baseAngle is Geometry.angle of the ring and the target, in degrees
                            // and turned 180°.
                            baseAngle = (float) (Math.toDegrees(
                                    Geometry.angle(((Ring) this.enemies.get(i)).body.position.x,
                                            ((Ring) this.enemies.get(i)).body.position.y,
                                            this.target.body.position.x,
                                            this.target.body.position.y))
                                    - 180.0);
                            this.dust.add(Dust.obtainFading(((Ring) this.enemies.get(i)).body.position.x,
                                    ((Ring) this.enemies.get(i)).body.position.y, 0.0f,
                                    baseAngle, 0.0f));
                            ((Dust) this.dust.get(this.dust.size() - 1)).body.position.x += this.bulletScale
                                    * ((Dust) EnumMappings.getFromEnd(1, this.dust)).direction[0];
                            ((Dust) EnumMappings.getFromEnd(1,
                                    this.dust)).body.position.y += this.bulletScale
                                    * ((Dust) EnumMappings.getFromEnd(1, this.dust)).direction[1];
                            this.dust.add(Dust.obtainFading(((Ring) this.enemies.get(i)).body.position.x,
                                    ((Ring) this.enemies.get(i)).body.position.y, 0.0f,
                                    baseAngle + spreadA, 0.0f));
                            ((Dust) this.dust.get(this.dust.size() - 1)).body.position.x += this.bulletScale
                                    * ((Dust) EnumMappings.getFromEnd(1, this.dust)).direction[0];
                            ((Dust) EnumMappings.getFromEnd(1,
                                    this.dust)).body.position.y += this.bulletScale
                                    * ((Dust) EnumMappings.getFromEnd(1, this.dust)).direction[1];
                            this.dust.add(Dust.obtainFading(((Ring) this.enemies.get(i)).body.position.x,
                                    ((Ring) this.enemies.get(i)).body.position.y, 0.0f,
                                    baseAngle - spreadA, 0.0f));
                            ((Dust) this.dust.get(this.dust.size() - 1)).body.position.x += this.bulletScale
                                    * ((Dust) EnumMappings.getFromEnd(1, this.dust)).direction[0];
                            ((Dust) EnumMappings.getFromEnd(1,
                                    this.dust)).body.position.y += this.bulletScale
                                    * ((Dust) EnumMappings.getFromEnd(1, this.dust)).direction[1];
                            this.dust.add(Dust.obtainFading(((Ring) this.enemies.get(i)).body.position.x,
                                    ((Ring) this.enemies.get(i)).body.position.y, 0.0f,
                                    baseAngle + spreadB, 0.0f));
                            ((Dust) this.dust.get(this.dust.size() - 1)).body.position.x += this.bulletScale
                                    * ((Dust) EnumMappings.getFromEnd(1, this.dust)).direction[0];
                            ((Dust) EnumMappings.getFromEnd(1,
                                    this.dust)).body.position.y += this.bulletScale
                                    * ((Dust) EnumMappings.getFromEnd(1, this.dust)).direction[1];
                            this.dust.add(Dust.obtainFading(((Ring) this.enemies.get(i)).body.position.x,
                                    ((Ring) this.enemies.get(i)).body.position.y, 0.0f,
                                    baseAngle - spreadB, 0.0f));
                            ((Dust) this.dust.get(this.dust.size() - 1)).body.position.x += this.bulletScale
                                    * ((Dust) EnumMappings.getFromEnd(1, this.dust)).direction[0];
                            ((Dust) EnumMappings.getFromEnd(1,
                                    this.dust)).body.position.y += this.bulletScale
                                    * ((Dust) EnumMappings.getFromEnd(1, this.dust)).direction[1];
                            if(GameRenderer.difficulty >= 5) {
                                this.dust.add(Dust.obtainFading(((Ring) this.enemies.get(i)).body.position.x,
                                        ((Ring) this.enemies.get(i)).body.position.y, 0.0f,
                                        baseAngle + spreadC, 0.0f));
                                ((Dust) this.dust.get(this.dust.size() - 1)).body.position.x += this.bulletScale
                                        * ((Dust) EnumMappings.getFromEnd(1, this.dust)).direction[0];
                                ((Dust) EnumMappings.getFromEnd(1,
                                        this.dust)).body.position.y += this.bulletScale
                                        * ((Dust) EnumMappings.getFromEnd(1, this.dust)).direction[1];
                                this.dust.add(Dust.obtainFading(((Ring) this.enemies.get(i)).body.position.x,
                                        ((Ring) this.enemies.get(i)).body.position.y, 0.0f,
                                        baseAngle - spreadC, 0.0f));
                                ((Dust) this.dust.get(this.dust.size() - 1)).body.position.x += this.bulletScale
                                        * ((Dust) EnumMappings.getFromEnd(1, this.dust)).direction[0];
                                ((Dust) EnumMappings.getFromEnd(1,
                                        this.dust)).body.position.y += this.bulletScale
                                        * ((Dust) EnumMappings.getFromEnd(1, this.dust)).direction[1];
                                this.dust.add(Dust.obtainFading(((Ring) this.enemies.get(i)).body.position.x,
                                        ((Ring) this.enemies.get(i)).body.position.y, 0.0f,
                                        baseAngle + spreadD, 0.0f));
                                ((Dust) this.dust.get(this.dust.size() - 1)).body.position.x += this.bulletScale
                                        * ((Dust) EnumMappings.getFromEnd(1, this.dust)).direction[0];
                                ((Dust) EnumMappings.getFromEnd(1,
                                        this.dust)).body.position.y += this.bulletScale
                                        * ((Dust) EnumMappings.getFromEnd(1, this.dust)).direction[1];
                                this.dust.add(Dust.obtainFading(((Ring) this.enemies.get(i)).body.position.x,
                                        ((Ring) this.enemies.get(i)).body.position.y, 0.0f,
                                        baseAngle - spreadD, 0.0f));
                                ((Dust) this.dust.get(this.dust.size() - 1)).body.position.x += this.bulletScale
                                        * ((Dust) EnumMappings.getFromEnd(1, this.dust)).direction[0];
                                ((Dust) EnumMappings.getFromEnd(1,
                                        this.dust)).body.position.y += this.bulletScale
                                        * ((Dust) EnumMappings.getFromEnd(1, this.dust)).direction[1];
                            }
                        }
                        if(GameRenderer.difficulty >= 1) {
                            // The evenly spaced ring gets a new random rotation for each ring.
                            this.angleOffset = (float) Math.toRadians(random.nextFloat() * 360.0f);
                            for(int j = 0; j < (int) this.ringCount; ++j) {
                                this.dust.add(Dust.obtainFading(((Ring) this.enemies.get(i)).body.position.x,
                                        ((Ring) this.enemies.get(i)).body.position.y, 0.0f,
                                        (float) Math.toDegrees(2.0 * Math.PI / (double) this.ringCount * (double) j
                                                + (double) this.angleOffset),
                                        0.0f));
                                ((Dust) this.dust.get(this.dust.size() - 1)).body.position.x += this.bulletScale
                                        * ((Dust) EnumMappings.getFromEnd(1, this.dust)).direction[0];
                                ((Dust) EnumMappings.getFromEnd(1,
                                        this.dust)).body.position.y += this.bulletScale
                                        * ((Dust) EnumMappings.getFromEnd(1, this.dust)).direction[1];
                            }
                        }
                    }
                }
                // In the last second, stateTimer + delta is the value before this frame's
                // decrement. The ring below therefore fires on just one frame, the one on which
                // the timer crosses 1.
                if(GameRenderer.difficulty >= 4) {
                    if(this.stateTimer < 1.0f) {

                        // spawn a final ring of dust around every enemy once the timer passes 1
                        if(this.stateTimer + delta > 1.0f) {
                            for(int i = 0; i < this.enemies.size(); ++i) {
                                this.angleOffset = (float) Math.toRadians(random.nextFloat() * 360.0f);
                                for(int j = 0; j < this.ringBullets; ++j) {
                                    this.dust.add(Dust.obtainFading(((Ring) this.enemies.get(i)).body.position.x,
                                            ((Ring) this.enemies.get(i)).body.position.y, 0.0f,
                                            (float) Math.toDegrees(2.0 * Math.PI / (double) this.ringBullets * (double) j
                                                    + (double) this.angleOffset),
                                            0.0f));
                                    ((Dust) this.dust.get(this.dust.size() - 1)).body.position.x += this.bulletScale
                                            * ((Dust) EnumMappings.getFromEnd(1, this.dust)).direction[0];
                                    ((Dust) EnumMappings.getFromEnd(1,
                                            this.dust)).body.position.y += this.bulletScale
                                            * ((Dust) EnumMappings.getFromEnd(1, this.dust)).direction[1];
                                }
                            }
                        }
                        // Runs after the pulse growth above, so in the last second it sets the
                        // size of every waiting bullet, whatever volley it came from, growing it
                        // to spawnRadius as the timer reaches 0.
                        for(int i = 0; i < this.dust.size(); ++i) {
                            if(((Dust) this.dust.get(i)).speed == 0.0f) {
                                ((Actor) ((Dust) this.dust.get(i)).body).radius = Geometry.clampedLerp(1.0f,
                                        0.0f, 0.0f, this.spawnRadius, this.stateTimer);
                            }
                        }
                    }
                }
                break;
            // Waits out the 1 s set by the previous phase or by a ring death, then fires the final
            // burst from the focus ring and restarts.
            case 6:
                if(this.stateTimer > 0.0f) {
                    this.stateTimer -= delta;
                    break;
                }

                // clear the enemies and fire rings of dust from the focus enemy
                this.enemies.clear();
                // Clearing bullets and re-adding only the boss drops every ring body, so no ring
                // collides any more, though focusEnemy is still read below.
                this.bullets.clear();
                this.bullets.add(this.orbit);
                this.chargeSfx.play(BattleScreen.effectsVolume);
                this.angleOffset = random.nextFloat() * 360.0f;
                // Counting i down from burstCount to 1 gives the same evenly spaced angles as
                // counting 0 to burstCount − 1; burstCount 12 gives 30° steps. This burst works in
                // degrees, so angleOffset is a random 0–360 added directly.
                for(int i = this.burstCount; i > 0; --i) {
                    this.dust.add(Dust.obtainFading(this.focusEnemy.body.position.x,
                            this.focusEnemy.body.position.y, this.burstRadius,
                            360.0f / (float) this.burstCount * (float) i
                                    + this.angleOffset, this.spawnRadius));
                }
                if(GameRenderer.difficulty >= 3) {
                    this.angleOffset = random.nextFloat() * 360.0f;
                    for(int i = this.burstCount; i > 0; --i) {
                        // Slower copies trail the burst as inner rings; their launch value is
                        // burstRadius lowered by 500, or by 350 at difficulty 5 or more.
                        this.dust.add(Dust.obtainFading(this.focusEnemy.body.position.x,
                                this.focusEnemy.body.position.y, this.burstRadius
                                        - (float) (GameRenderer.difficulty >= 5
                                        ? 350
                                        : 500),
                                360.0f / (float) this.burstCount * (float) i
                                        + this.angleOffset, this.spawnRadius));
                    }
                    this.angleOffset = random.nextFloat() * 360.0f;
                    for(int i = this.sprayCount; i > 0; --i) {
                        // The spray has sprayCount bullets, each sized so that all of them
                        // together add up to burstCount × spawnRadius.
                        this.dust.add(Dust.obtainFading(this.focusEnemy.body.position.x,
                                this.focusEnemy.body.position.y, this.burstRadius
                                        - (float) (GameRenderer.difficulty >= 5
                                        ? 200
                                        : 250),
                                360.0f / (float) this.sprayCount * (float) i
                                        + this.angleOffset,
                                (float) this.burstCount * this.spawnRadius
                                        / (float) this.sprayCount));
                    }
                }
                if(GameRenderer.difficulty >= 5) {
                    this.angleOffset = random.nextFloat() * 360.0f;
                    // burstCount / 2 is integer division, while the angle step divides by
                    // burstCount / 2 as a float. For an even count such as 12, that gives 6
                    // bullets 60° apart, each of size 2 × spawnRadius.
                    for(int i = this.burstCount / 2; i > 0; --i) {
                        this.dust.add(Dust.obtainFading(this.focusEnemy.body.position.x,
                                this.focusEnemy.body.position.y, this.burstRadius
                                        - 425.0f, 360.0f / ((float) this.burstCount / 2.0f) * (float) i
                                        + this.angleOffset,
                                (float) this.burstCount * this.spawnRadius
                                        / ((float) this.burstCount / 2.0f)));
                    }
                    this.angleOffset = random.nextFloat() * 360.0f;
                    for(int i = this.burstCount; i > 0; --i) {
                        this.dust.add(Dust.obtainFading(this.focusEnemy.body.position.x,
                                this.focusEnemy.body.position.y, this.burstRadius
                                        - 500.0f, 360.0f / (float) this.burstCount * (float) i
                                        + this.angleOffset, this.spawnRadius));
                    }
                }

                // restart from the focus enemy's position toward the center
                this.target.body.position.x = 400.0f;
                this.target.body.position.y = 400.0f;
                this.orbit.position.x = this.focusEnemy.body.position.x;
                this.orbit.position.y = this.focusEnemy.body.position.y;
                this.aimAt(this.target.body.position.x,
                        this.target.body.position.y);
                this.subPhase = 1;
                this.finished = false;
                this.phaseDuration = Geometry.distanceBetween(this.orbit.position,
                        this.aimPoint);
                this.focusEnemy = null;
                break;
            default:
                break;
        }

        // decay each enemy flash value
        for(int i = 0; i < this.enemies.size(); ++i) {
            // flash is set to 0.73 by a hit and decays only while positive, so it can end a frame
            // slightly below 0 and stay there.
            if(((Ring) this.enemies.get(i)).flash > 0.0f) {
                ((Ring) this.enemies.get(i)).flash -= delta;
            }
        }

        // sync all other bullet sizes to the current bullet scale
        for(int i = 0; i < this.bullets.size(); ++i) {
            // Every body in bullets other than the boss and the player is treated as an Actor and
            // given bulletScale, so all rings share one radius.
            if((Body) this.bullets.get(i) != this.orbit && (Body) this.bullets.get(
                    i) != this.playerBody) {
                ((Actor) this.bullets.get(i)).radius = this.bulletScale;
            }
        }

        if(this.blinkTimer > 0.0f) {
            this.blinkTimer -= delta;
        } else {
            this.blinkTimer = 0.4f;
        }
        // wobbleAngle goes to Math.sin as radians. It advances 4 per second and is reduced by a
        // full turn (2π) once it reaches one.
        this.wobbleAngle += 4.0f * delta;
        if(this.wobbleAngle >= (float) (2.0 * Math.PI)) {
            this.wobbleAngle -= (float) (2.0 * Math.PI);
        }

        // keep the boss on the focus enemy during phases 5 and 6
        if((this.subPhase == 5 || this.subPhase == 6)
                && this.focusEnemy != null) {
            // Runs after the phase machine, so a phase entered this frame takes effect at once.
            // The null check covers the restart paths that clear focusEnemy.
            this.orbit.position.x = this.focusEnemy.body.position.x;
            this.orbit.position.y = this.focusEnemy.body.position.y;
        }
    }

    /**
     * Despite its name, returns true when the player touches a ring, a dust bullet or, while
     * ordinal(subPhase) is at most 2, the boss body. Spark rings don't end it; they only set
     * player.hidden, and they are checked first so that the flag is set even when a later test
     * returns.
     */
    @Override
    public final boolean isFinished() {

        // flag the player as hit by an expanding spark ring
        for(Spark effectSpark : (ArrayList<Spark>) this.effects) {
            if(this.isHitByBeam(effectSpark.body.position,
                    ((Actor) effectSpark.body).radius - (float) this.effectCount / 2.0f,
                    (float) this.effectCount)) {
                this.player.hidden = true;
            }
        }

        // check enemy collision with the player
        for(int i = 0; i < this.enemies.size(); ++i) {
            // Rings are tested with bulletScale because update copies it into every ring body's
            // radius.
            if(this.intersectsCircle(((Ring) this.enemies.get(i)).body.position,
                    this.bulletScale)) {
                return true;
            }
        }

        // check dust bullet collision with the player
        for(int i = 0; i < this.dust.size(); ++i) {
            if(this.intersectsCircle(((Dust) this.dust.get(i)).body.position,
                    ((Actor) ((Dust) this.dust.get(i)).body).radius)) {
                return true;
            }
        }

        // check boss body collision with the player
        if(LevelUtil.ordinal(this.subPhase) <= 2) {
            if(this.intersectsCircle(this.orbit.position,
                    this.orbit.radius)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Applies one hit from bullet to body and then handles at most one dead ring, rewinding
     * subPhase. When health has run out, it snaps the boss onto the focus ring, and it ends by
     * calling bullet.update.
     */
    @Override
    public final void handleCollision(Body body, DrawObject bullet, float delta) {

        // damage the boss or the enemy whose body was hit
        if(this.orbit == body) {
            takeDamage(bullet, delta);
        } else {
            for(int i = 0; i < this.enemies.size(); ++i) {
                // The match is by reference: the body that was hit must share the ring's position
                // object, not just have equal coordinates.
                if(body.position == ((Ring) this.enemies.get(i)).body.position) {
                    ((Ring) this.enemies.get(i)).flash = 0.73f;
                    ((Ring) this.enemies.get(i)).spin -= bullet.duration
                            * (bullet.stopped ? delta : 1.0f);
                    // spin works as the ring's hit points, and the ring is removed once it is at
                    // or below 0. It loses bullet.duration once, or duration × delta per frame for
                    // a stopped bullet, so duration 5 costs 5 at once or 0.08 in a 0.016 s frame.
                    // A hit on the focus ring also damages the boss, while other rings report to
                    // onHitEvent.
                    if(this.enemies.get(i) == this.focusEnemy) {
                        takeDamage(bullet, delta);
                        break;
                    }
                    this.game.onHitEvent(bullet);
                    break;
                }
            }
        }

        // remove dead enemies and handle phase transitions
        for(int i = 0; i < this.enemies.size(); ++i) {
            if(((Ring) this.enemies.get(i)).spin <= 0.0f) {
                // Any enemy death first discards all dust still waiting (speed 0), while launched
                // dust stays. Every path below ends in break, so at most one dead ring is handled
                // per call.
                for(int j = 0; j < this.dust.size(); ++j) {
                    if(((Dust) this.dust.get(j)).speed == 0.0f) {
                        this.dust.remove(this.dust.get(j));
                        --j;
                    }
                }
                // The focus ring's death ends the attack early. At difficulty 4 or more, every
                // ring, the focus ring included, fires ringBullets dust at speed 200 with full
                // radius; then the same restart as the final burst runs, with stateTimer 0.
                if(this.enemies.get(i) == this.focusEnemy) {

                    // the focus enemy died: fire dust rings from every enemy and restart
                    this.sfxCharge.play(BattleScreen.effectsVolume);
                    if(GameRenderer.difficulty >= 4) {
                        for(int j = 0; j < this.enemies.size(); ++j) {
                            this.angleOffset = (float) Math.toRadians(random.nextFloat() * 360.0f);
                            for(int k = 0; k < this.ringBullets; ++k) {
                                this.dust.add(Dust.obtainFading(((Ring) this.enemies.get(j)).body.position.x,
                                        ((Ring) this.enemies.get(j)).body.position.y, 200.0f,
                                        (float) Math.toDegrees(2.0 * Math.PI / (double) this.ringBullets * (double) k
                                                + (double) this.angleOffset),
                                        this.spawnRadius));
                            }
                        }
                    }

                    // clear enemies and bullets, keep only the boss body
                    this.enemies.clear();
                    this.bullets.clear();
                    this.bullets.add(this.orbit);

                    // move the target to the center and aim at it from the focus enemy
                    this.target.body.position.x = 400.0f;
                    this.target.body.position.y = 400.0f;
                    this.orbit.position.x = this.focusEnemy.body.position.x;
                    this.orbit.position.y = this.focusEnemy.body.position.y;
                    this.aimAt(this.target.body.position.x,
                            this.target.body.position.y);
                    this.subPhase = 1;
                    this.finished = false;
                    this.phaseDuration = Geometry.distanceBetween(this.orbit.position,
                            this.aimPoint);
                    this.focusEnemy = null;
                    this.stateTimer = 0.0f;
                    break;
                }

                // another enemy died: keep only the focus enemy
                for(int j = 0; j < this.enemies.size(); ++j) {
                    Ring ring = (Ring) this.enemies.get(j);
                    if(ring != this.focusEnemy) {
                        this.enemies.remove(ring);
                        this.bullets.remove(ring.body);
                        --j;
                    }
                }
                // If another ring dies while subPhase is 2, the boss goes back to 1. In any other
                // phase it goes to 7, whose 1 s timer drives the blinking dots in renderOverlay.
                if(this.subPhase == 2) {
                    this.subPhase = 1;
                } else {
                    this.subPhase = 7;
                    this.sfxBurst.play(BattleScreen.effectsVolume * 0.75f);
                }
                this.stateTimer = 1.0f;
                break;
            }
        }
        // Reached with a live focus ring only, because the restart path above has already cleared
        // focusEnemy. Both the boss and transitionOrb are moved onto that ring once health is at
        // or below 0.
        if(this.health <= 0.0f && this.focusEnemy != null) {
            this.game.transitionOrb.body.position.x = this.focusEnemy.body.position.x;
            this.game.transitionOrb.body.position.y = this.focusEnemy.body.position.y;
            this.orbit.position.x = this.focusEnemy.body.position.x;
            this.orbit.position.y = this.focusEnemy.body.position.y;
        }
        // Runs on every call, after all the bookkeeping above.
        bullet.update();
    }
}
