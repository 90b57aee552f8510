/*
 * Runs a boss fight in which four flowers orbit a shrinking ring around a fixed center, each
 * carrying thorns that grow, swing and are rebuilt in new layouts, while a 3D torso model and a
 * matching 2D sprite play idle, clap and spin animations. The constructor loads art, the model and
 * its lighting, sets difficulty-scaled values, and fills three random bags of petal indices, thorn
 * kinds and hazard choices. renderWorld steps the torso state machine, which picks a petal and
 * marks it as charging, and then draws the model and sprite. update moves the ring, the petal
 * growth phases, the thorns and the expanding hazard rings, and carries out the charge that
 * renderWorld started. renderOverlay draws what update leaves, and isFinished runs hit tests
 * against the same positions.
 */
package boss;

import game.GameRenderer;
import game.EnumMappings;
import game.AnglePresets;
import game.BattleScreen;
import game.Geometry;
import game.AssetLoader;
import game.PoolPoint;
import game.SpriteAnimation;

import android.opengl.GLES20;

import anim.ModelController;

import attributes.ColorAttribute;
import attributes.FloatAttribute;
import attributes.LightsAttribute;

import audio.Sound;

import physics.Actor;
import physics.Body;

import core.ObjectArray;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.google.android.gms.internal.ads.Kb;

import graphics.ArrayIterator;
import com.badlogic.gdx.graphics.Texture;
import gfx.Mesh;

import light.DirectionalLight;

import geom.Pointer;

import nodes.NodeAnimation;
import nodes.SceneNode;

import java.util.ArrayList;
import java.util.Collections;

import particles.DrawObject;
import particles.Flower;
import particles.GrowthPhase;
import particles.Marker;
import particles.Spark;

import scene.Environment;
import scene.ModelMaterial;
import scene.EffectModel;

import util.LevelUtil;

public final class BossScreen extends BattleScene {

    public static final int initialState = 0;
    /**
     * Seconds between attack picks: 14 - 2 × (difficulty - 1) gives 14 at difficulty 1 and 6 at
     * difficulty 5. attackTimer is reloaded from it whenever a petal starts charging.
     */
    public final float attackCooldown;
    /**
     * Passed to every Flower as its orbit origin; the shadow is drawn on it and the retreat test
     * measures from it.
     */
    public final PoolPoint center;
    /**
     * Beam hit radius at scale 1; isFinished multiplies it by currentScale, the same way it scales
     * the ring radius.
     */
    public final int attackRadius;
    /**
     * Bag of petal indices 0 to 3, drawn without replacement and refilled when empty; at
     * difficulty 1 each fill keeps only two indices.
     */
    public final ArrayList<Byte> attackPool;
    public final Texture atlas;
    /**
     * Expanding ring hazards, one spawned per petal rebuild above difficulty 1; update recycles
     * and removes each one once its decay runs out.
     */
    public final ArrayList<Spark> hazards;
    /**
     * Bag that decides the torso route for an attack: drawing 0 sends it to state 4 and drawing 1
     * sends it to state 8. It holds only 0 up to difficulty 3 and both values from difficulty 4.
     */
    public final ArrayList<Byte> hazardPool;
    /**
     * Bag of pending thorn kinds, read only from difficulty 2 upward; a drawn kind k from 0 to 3
     * becomes nextKind k + 1 on the charging petal.
     */
    public final ArrayList<Byte> thornPool;
    /**
     * The four orbiting flowers; attackPool values index into this list.
     */
    public final ArrayList<Flower> petals;
    /**
     * Orbit speed factor at full ring size; currentSpeed is scaled down from it while the ring
     * shrinks and set back to it after a retreat.
     */
    public final float baseSpeed;
    /**
     * Starting ring scale of 3, restored after a retreat; also the reference scale in the torso
     * and orbit speed formulas.
     */
    public final float phaseScale;
    /**
     * Thorn spin rate that is stored in each Flower's length field; it runs from 0.405 at
     * difficulty 1 to 0.810 at difficulty 5.
     */
    public final float petalSpinSpeed;
    public final TextureRegion thornSegment;
    public final TextureRegion thornSegmentBack;
    public final TextureRegion thornTip;
    public final TextureRegion thornTipBack;
    public final TextureRegion petalBlue;
    public final TextureRegion petalGreen;
    public final TextureRegion petalRegular;
    public final TextureRegion petalRed;
    public final TextureRegion petalOrange;
    public final TextureRegion petalYellow;
    public final TextureRegion petalPurple;
    public final TextureRegion petalCyan;
    public final TextureRegion shadowTexture;
    public final TextureRegion chargeGlow;
    public final EffectModel bossModel;
    public final Kb modelInstance;
    public final SpriteAnimation torsoSprite;
    public final ModelController animator;
    public final Environment environment;
    /**
     * Constants of the state 0 torso speed formula in renderWorld, used as 2.5 and 1.
     */
    public final float minTorsoSpeed;
    public final float maxTorsoSpeed;
    /**
     * Diffuse color that renderWorld puts on the model's material at index 1 each frame, copied
     * from the renderer's internal tint before every model draw.
     */
    public final ColorAttribute shadowColor;
    /**
     * Scratch vector reused to read node translations in renderWorld.
     */
    public final Pointer tempVector;
    public final Sound clapSound;
    /**
     * Recomputed in each overlay frame at hue offsets of 72, 144, 216 and 288 degrees; the petal
     * kinds choose among them.
     */
    public final Color rainbowColor1;
    public final Color rainbowColor2;
    public final Color rainbowColor3;
    public final Color rainbowColor4;
    /**
     * Orbit speed multiplier: baseSpeed × currentScale / phaseScale while the ring shrinks, and
     * exactly 1 once it reaches scale 1.
     */
    public float currentSpeed;
    /**
     * Ring scale: starts at 3, shrinks in update and snaps to exactly 1.0; the exact comparison in
     * state 0 of renderWorld depends on that snap.
     */
    public float currentScale;
    /**
     * Scale change per second, -0.4; it is reset to scaleStepRest when the shrink ends.
     */
    public float scaleStep;
    public final float scaleStepRest;
    /**
     * Shadow rotation in radians, advanced in update with the same direction and speed factors the
     * petals use.
     */
    public float rotation;
    /**
     * Set when the player leaves the ring during state 2. While it is set, state 4 restores the
     * full ring size and state 3 does not start a charge.
     */
    public boolean retreating;
    /**
     * Counts down in state 2. An attack is tried on each frame that it is at or below zero, and it
     * is reloaded only when a petal actually starts charging.
     */
    public float attackTimer;
    /**
     * +1 or -1, flipped at each turn in state 2; it multiplies the first scale argument of the
     * model transform and the sprite's x offset.
     */
    public float facing;
    /**
     * Hold time in state 4: set to 0.5 and counted down by delta times the track speed.
     */
    public float pauseTimer;
    /**
     * Blink clock for the charge glow; the glow shows only while it is positive.
     */
    public float chargeTimer;
    /**
     * Torso state. renderWorld switches on LevelUtil.ordinal(state), so the case labels are the
     * mapped values. The fight starts with state 3.
     */
    public int state;
    /**
     * Petal picked by the last attack; it stays null until the first pick in state 2.
     */
    public Flower chargingPetal;
    /**
     * Scratch reference to the color of the petal being drawn.
     */
    public Color currentColor;
    /**
     * Thorn kind chosen for the charging petal, turned into nextKind as kind + 1.
     */
    public int pendingKind;
    /**
     * +1 or -1, picked at random here and flipped in state 8; it signs the ring rotation, the
     * petal orbits, the thorn spin and the torso track speed in state 0.
     */
    public int direction;

    /**
     * Builds the fight: loads art and the model, sets up lighting and audio, places the battle
     * actors, derives the difficulty-scaled values, creates the four petals and fills the attack,
     * thorn and hazard bags.
     */
    public BossScreen(byte constellation, AnglePresets starField, BattleScreen game) {
        super(constellation, starField, game);

        this.petals = new ArrayList<>();
        this.direction = random.nextBoolean() ? 1 : -1;
        this.attackRadius = 80;
        this.baseSpeed = 2;
        this.currentSpeed = baseSpeed;
        this.phaseScale = 3;
        this.currentScale = phaseScale;
        this.scaleStep = -0.4f;
        this.scaleStepRest = scaleStep;
        this.retreating = false;
        this.minTorsoSpeed = 2.5f;
        this.maxTorsoSpeed = 1f;
        this.attackCooldown = 14 - (2 * (GameRenderer.difficulty - 1));
        this.attackTimer = attackCooldown;
        this.shadowColor = new ColorAttribute(ColorAttribute.DIFFUSE, 0, 0, 0, 1);
        this.facing = 1;
        this.tempVector = new Pointer();
        this.state = 3;
        this.rotation = 0;
        this.pauseTimer = 0;
        this.rainbowColor1 = new Color(0, 0, 0, 1);
        this.rainbowColor2 = new Color(0, 0, 0, 1);
        this.rainbowColor3 = new Color(0, 0, 0, 1);
        this.rainbowColor4 = new Color(0, 0, 0, 1);
        this.thornPool = new ArrayList<>();
        this.attackPool = new ArrayList<>();
        this.hazardPool = new ArrayList<>();
        this.hazards = new ArrayList<>();

        center = new PoolPoint(400.0f, 932.0f);

        atlas = game.getTexture("CAAtlas.png");
        atlas.configure(5, 5);
        // Each region is a pixel rectangle given as x, y, width and height in the atlas; the thorn
        // pieces are 80 pixels tall, and the petal layers are 190 or 380 pixels square.
        thornSegment = new TextureRegion(atlas, 0, 0, 13, 80);
        thornSegmentBack = new TextureRegion(atlas, 80, 0, 13, 80);
        thornTip = new TextureRegion(atlas, 13, 0, 30, 80);
        thornTipBack = new TextureRegion(atlas, 93, 0, 67, 80);
        petalBlue = new TextureRegion(atlas, 1666, 0, 190, 190);
        petalPurple = new TextureRegion(atlas, 1856, 0, 190, 190);
        petalRegular = new TextureRegion(atlas, 1285, 257, 380, 380);
        petalRed = new TextureRegion(atlas, 1668, 257, 380, 380);
        petalOrange = new TextureRegion(atlas, 895, 257, 380, 380);
        petalYellow = new TextureRegion(atlas, 1448, 1, 190, 190);
        petalGreen = new TextureRegion(atlas, 495, 256, 380, 380);
        petalCyan = new TextureRegion(atlas, 1205, 9, 190, 190);
        shadowTexture = new TextureRegion(atlas, 0, 1016, 1032, 1032);
        new TextureRegion(atlas, 1892, 1824, 47, 47);
        new TextureRegion(atlas, 1852, 1637, 125, 125);
        chargeGlow = new TextureRegion(atlas, 1605, 913, 400, 400);
        new TextureRegion(atlas, 700, 500, 1, 1);

        bossModel = game.loadEffect("CAustralis.g3db");
        ModelMaterial bossMaterial;
        // Removes the emissive attribute from every material. The for-update clause runs after the
        // body has assigned bossMaterial, so it acts on the material just fetched.
        for (ArrayIterator it = bossModel.materials.iterator(); it.hasNext(); bossMaterial.remove(ColorAttribute.EMISSIVE)) {
            bossMaterial = (ModelMaterial) it.next();
        }
        ((ModelMaterial) bossModel.materials.get(0)).set(new ColorAttribute(ColorAttribute.DIFFUSE, 0.4375f, 0.4375f, 0.4375f, 1));
        ((ModelMaterial) bossModel.materials.get(0)).set(new ColorAttribute(ColorAttribute.SPECULAR, 0.5f, 0.5f, 0.5f, 1));
        ((ModelMaterial) bossModel.materials.get(0)).set(new FloatAttribute(FloatAttribute.SHININESS, 10f));
        ((ModelMaterial) bossModel.materials.get(1)).set(new ColorAttribute(ColorAttribute.SPECULAR, 0, 0, 0, 1));
        modelInstance = new Kb(bossModel);
        short[] indices = new short[((Mesh) bossModel.meshes.first()).indices.count()];
        ((Mesh) bossModel.meshes.first()).readIndices(indices);
        Texture torsoAtlas = game.getTexture("CAAtlas.png");
        torsoSprite = new SpriteAnimation(new TextureRegion(torsoAtlas, 7, 124, 428, 606), 4, 6, 1.833f, 1.833f, false, 2);

        animator = new ModelController(modelInstance);
        // Idle track at speed 0.72; with direction 1 it starts at its end.
        animator.play("TorsoIdle", 1);
        animator.track.speed = 0.72f;
        // State 0 plays the current track at a speed multiplied by -direction, so with direction 1
        // it runs backward from this end point.
        if (direction == 1) {
            animator.track.time = animator.track.duration;
        }

        // One white directional light shining along -z, plus ambient light at 0.9, lights the boss
        // model.
        DirectionalLight light = new DirectionalLight();
        light.set(1f, 1f, 1f,
                new Pointer(0f, 0f, -1f));
        LightsAttribute lightsAttr = new LightsAttribute();
        lightsAttr.lights.add(light);
        environment = new Environment();
        environment.set(lightsAttr);
        environment.set(new ColorAttribute(ColorAttribute.AMBIENT_LIGHT, 0.9f, 0.9f, 0.9f, 1));
        clapSound = game.getSound("ClapSFX3.ogg");
        registerEntity(clapSound);

        // downVector is static on BattleScreen, so pointing it straight down the y axis here
        // affects every reader of that array.
        BattleScreen.downVector[0] = 0.0f;
        BattleScreen.downVector[1] = -1.0f;
        player.position.y = 640.0f;
        // The orbit anchors the torso: the model is placed from orbit.position, the sprite is
        // drawn 65 units below it, and in battle the transition orb is held on it.
        this.orbit.radius = 60.0f;
        this.orbit.position.x = 400.0f;
        this.orbit.position.y = 180.0f;
        this.startPosition.y = 170.0f;
        speed += 50.0f;
        // This later assignment is the one that stays, so the player starts at y = 1022.
        player.position.y = 1022.0f;
        // Health scales with difficulty: 6388 at 1, 11571 at 3 and 16754 at 5.
        maxHealth = Geometry.clampedLerp(1, 5, 6388f, 16754f, GameRenderer.difficulty);
        health = maxHealth;
        petalSpinSpeed = Geometry.clampedLerp(1, 5, 0.405f, 0.810f, GameRenderer.difficulty);
        // Flower scale runs from 0.24 to 0.48 with difficulty.
        float flowerScale = Geometry.clampedLerp(1, 5, 0.24f, 0.48f, GameRenderer.difficulty);
        // Petals start at 45, 135, 225 and 315 degrees on a ring of radius 1200 (400 × scale 3). A
        // Flower's length field is its thorn spin rate, so all four start spinning with the sign
        // of direction.
        petals.add(Flower.obtain(center, currentScale * 400.0f, flowerScale, 0.7853982f));
        ((Flower) petals.get(0)).length = direction * petalSpinSpeed;
        petals.add(Flower.obtain(center, currentScale * 400.0f, flowerScale, 2.3561945f));
        ((Flower) petals.get(1)).length = direction * petalSpinSpeed;
        petals.add(Flower.obtain(center, currentScale * 400.0f, flowerScale, 3.9269907f));
        ((Flower) petals.get(2)).length = direction * petalSpinSpeed;
        petals.add(Flower.obtain(center, currentScale * 400.0f, flowerScale, 5.497787f));
        ((Flower) petals.get(3)).length = petalSpinSpeed * direction;

        // The charge time is derived from the length of the clap animation.
        int i = 0;
        // Walks the NodeAnimation entries until one named TorsoAplausoRegular is found; if none
        // matches, the charge time keeps whatever value it had before.
        while (i < ((ObjectArray) modelInstance.f).size) {
            NodeAnimation clap = (NodeAnimation) ((ObjectArray) modelInstance.f).get(i);
            if (clap.name.equalsIgnoreCase("TorsoAplausoRegular")) {
                // One frame of a 37-frame clip. The charge time is 0.5 / speed + frame × 7/3 + 30
                // × frame / speed, using the idle speed 0.72 set above. For a 1.85 s clip, frame =
                // 0.05 and the result is 0.694 + 0.117 + 2.083 = 2.894 s.
                float frame = clap.duration / 37f;
                // CHARGING is an enum constant, so this value is shared by every BossScreen and
                // every Flower.
                GrowthPhase.CHARGING.growthRate
                        = 0.5f / animator.track.speed
                        + (frame * 7f / 3f + 30f * frame / animator.track.speed);
                break;
            }
            ++i;
        }
        // First thorn kind by difficulty: 1 at difficulties 1 and 2, 2 at 3, 4 at 5, and 0, 1 and
        // 2 at 4. Refills in state 2 use 0 to 1, 0 to 3 or 0 to 2 instead. Difficulty 1 never
        // reads this bag.
        if (GameRenderer.difficulty <= 2) {
            this.thornPool.add((byte) 1);
        } else if (GameRenderer.difficulty == 3) {
            this.thornPool.add((byte) 2);
        } else if (GameRenderer.difficulty == 5) {
            this.thornPool.add((byte) 4);
        } else {
            for (byte j = 0; j < 3; ++j) {
                this.thornPool.add(j);
            }
        }
        for (byte j = 0; j < 4; ++j) {
            this.attackPool.add(j);
        }
        // At difficulty 1 two random indices are dropped, so only two petals can attack in the
        // first round.
        if (GameRenderer.difficulty == 1) {
            attackPool.remove(random.nextInt(attackPool.size()));
            attackPool.remove(random.nextInt(attackPool.size()));
        }
        // One hazard choice, always 0, up to difficulty 3, and two choices from difficulty 4.
        byte hazardAmount = (byte) (GameRenderer.difficulty <= 3 ? 1 : 2);

        for (byte j = 0; j < hazardAmount; ++j) {
            this.hazardPool.add(j);
        }
    }

    /**
     * Clamps every thorn's reach into the range from minLength to maxLength of its flower. The max
     * test comes first, so if the bounds cross, maxLength wins.
     */
    public static void clampThorns(Flower petal) {
        float length;
        for (int i = petal.thorns.size() - 1; i >= 0; i--) {
            length = ((Marker) petal.thorns.get(i)).length;
            if (length >= petal.maxLength) {
                ((Marker) petal.thorns.get(i)).length = petal.maxLength;
            } else if (length <= petal.minLength) {
                ((Marker) petal.thorns.get(i)).length = petal.minLength;
            }
        }
    }

    /**
     * Moves one flower's thorns for a frame according to LevelUtil.ordinal(kind). extension counts
     * the distance covered in the current stroke; when it reaches maxLength, swing flips sign and
     * extension restarts at 0, so the thorns oscillate. Cases 2 and 4 read thorns 0 to 7 and rely
     * on the eight-thorn layouts that update builds for those kinds. Other kinds do nothing here.
     */
    public static void swingThorns(Flower petal, float delta) {
        switch (LevelUtil.ordinal(petal.kind)) {
            case 2:
                // Example: with growSpeed 300 and a maxLength of 150, one stroke lasts 0.5 s.
                if (petal.extension < petal.maxLength) {
                    petal.extension = petal.extension + (delta * petal.growSpeed);
                    // Even thorns extend by delta × growSpeed × swing. Odd thorns go through
                    // multiplyAdd with -1 in place of that plain sum.
                    for (int j = 0; j < 8; j++) {
                        if (j % 2 == 0) {
                            ((Marker) petal.thorns.get(j)).length
                                    = ((Marker) petal.thorns.get(j)).length + (delta * petal.growSpeed) * petal.swing;
                        } else {
                            ((Marker) petal.thorns.get(j)).length = EnumMappings.multiplyAdd(delta * petal.growSpeed,
                                    petal.swing, -1f, ((Marker) petal.thorns.get(j)).length);
                        }
                    }
                    // The thorns are clamped every frame, so they stop at the bounds while
                    // extension keeps counting.
                    clampThorns(petal);
                } else {
                    clampThorns(petal);
                    // With swing negated, the next stroke reverses both the even and the odd
                    // thorns.
                    petal.swing *= -1;
                    petal.extension = 0f;
                }
                break;
            case 3:
                // pause at or above 0 means resting, and -1 means moving. A rest before a stroke
                // with negative swing lasts 0.04 s, and a rest before a positive stroke lasts 0.4
                // s.
                if (petal.pause >= 0) {
                    if (petal.swing < 0 && petal.pause >= 0.04f || petal.swing > 0 && petal.pause >= 0.4f) {
                        petal.pause = -1f;
                    } else {
                        petal.pause = petal.pause + delta;
                    }
                } else if (petal.extension < petal.maxLength
                        && (petal.swing != -1 || petal.extension < petal.maxLength - 90f)) {
                    // A stroke with swing -1 stops 90 short of maxLength. extension and every
                    // thorn step through multiplyAdd with a factor of 2.
                    petal.extension = EnumMappings.multiplyAdd(delta, petal.growSpeed,
                            2, petal.extension);
                    for (int i = petal.thorns.size() - 1; i >= 0; i--) {
                        ((Marker) petal.thorns.get(i)).length = EnumMappings.multiplyAdd(delta * petal.growSpeed,
                                petal.swing, 2, ((Marker) petal.thorns.get(i)).length);
                    }
                    clampThorns(petal);
                } else {
                    // Flip, then rest: setting pause back to 0 restarts the rest timer above.
                    petal.swing *= -1;
                    petal.pause = 0f;
                    petal.extension = 0f;
                }
                break;
            case 4:
                // Here extension only times the stroke. Thorn reach changes every frame below,
                // including the frame that flips swing, and it is clamped only at the flip.
                if (petal.extension < petal.maxLength) {
                    petal.extension = petal.extension + (delta * petal.growSpeed);
                } else {
                    clampThorns(petal);
                    petal.swing *= -1;
                    petal.extension = 0f;
                }
                for (int j = 0; j < 8; j++) {
                    ((Marker) petal.thorns.get(j)).length
                            = ((Marker) petal.thorns.get(j)).length + (delta * petal.growSpeed) * petal.swing;
                }
                break;
        }
    }

    /**
     * Returns true on the first hit found by three tests. The first treats each thorn as a segment
     * from its flower center to its tip, with tolerance 8.25. The second is the ring beam. The
     * third covers each hazard whose radius is still growing toward its gravity limit; hazards at
     * full size only fade and no longer count.
     */
    @Override
    public final boolean isFinished() {
        for (int i = petals.size() - 1; i >= 0; i--) {
            for (int j = petals.get(i).thorns.size() - 1; j >= 0; j--) {
                if (intersectsSegment(petals.get(i).body.position,
                        ((Marker) petals.get(i).thorns.get(j)).body.position,
                        8.25f)) {
                    return true;
                }
            }
        }
        // Ring radius is 400 x currentScale with attackRadius scaled the same way: 1200 and 240 at
        // full size, 400 and 80 once shrunk to 1.
        if (isHitByBeam(center, 400.0f * currentScale, attackRadius * currentScale)) {
            return true;
        }
        for (int i = hazards.size() - 1; i >= 0; i--) {
            // The radius equals gravity only after update has snapped it there, so this exact
            // comparison is reliable.
            if (((Actor) hazards.get(i).body).radius != hazards.get(i).gravity) {
                if (intersectsCircle(hazards.get(i).target, ((Actor) hazards.get(i).body).radius)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Damage goes through takeDamage before the object's own update runs.
     */
    @Override
    public final void handleCollision(Body body, DrawObject object, float delta) {
        takeDamage(object, delta);
        object.update();
    }

    /**
     * Steps the torso state machine and draws the 3D torso and its 2D sprite. States advance only
     * here, so attack picks and charge starts depend on this method being called each frame.
     */
    @Override
    public final void renderWorld(float delta) {
        GameRenderer.useBatch(GameRenderer.spareBatch);
        if (phase == GameMode.BATTLE) {
            // The ship is held on the boss body during the battle.
            game.transitionOrb.body.position.x = orbit.position.x;
            game.transitionOrb.body.position.y = orbit.position.y;
            GameRenderer.internalColor[3] = 1.0f;
            GameRenderer.hueColorA[3] = 0.0f;
            GameRenderer.batch.setColor(GameRenderer.internalColor[0], GameRenderer.internalColor[1], GameRenderer.internalColor[2], GameRenderer.internalColor[3]);
            // The beam is drawn at the orb, raised by startPosition.y and scaled by speed.
            GameRenderer.drawRegionScaled(game.beamRegion, game.transitionOrb.body.position.x,
                    game.transitionOrb.body.position.y + startPosition.y, speed);
        }
        GameRenderer.batch.t();
        // Through its case labels the switch forms a loop: case 3 moves to state 5, case 5 to 7,
        // case 7 to 9, and case 9 back to 3. Case 2 launches attacks through state 4 or 8, case 4
        // leads to 6 and then 3, and case 1 leads straight to 3.
        switch (LevelUtil.ordinal(state)) {
            case 0: {
                // Torso speed follows the arena shrink: at currentScale = 3 it is 2.5 + 0.75 - 1 =
                // 2.25, at currentScale = 1 it is 3.25 - 2.5 = 0.75.
                float torsoSpeed = minTorsoSpeed + 0.75f
                        - ((phaseScale - currentScale) * (minTorsoSpeed - maxTorsoSpeed) / (phaseScale - 1.0f) + maxTorsoSpeed);
                animator.track.speed = torsoSpeed * (direction * -1);
                // Keeps the track between frames 29 and 57 of an 86-frame clip. Running backward
                // with direction 1, it jumps to 57 before dropping under 29; running forward, it
                // jumps back to 29 once past 57.
                if (direction == 1) {
                    float frame = animator.track.duration / 86f;
                    if (animator.track.time - delta < frame * 29f) {
                        animator.track.time = frame * 57f;
                    }
                } else {
                    float frame = animator.track.duration / 86f;
                    if (animator.track.time + delta > 57f * frame) {
                        animator.track.time = frame * 29f;
                    }
                }
                animator.update(delta);
                // updateArena clamps currentScale to exactly 1.0, so this equality is reached once
                // the shrink ends.
                if (currentScale == 1.0f) {
                    state = 2;
                }
                break;
            }
            case 2:
                // Near 1.23 s the track is rewound by about 0.817 s and the boss turns round.
                // Sprite flip, facing and the mesh passed to flipTriangles all change together
                // so they stay in step.
                if (animator.track.time >= 1.23f - delta) {
                    animator.track.time -= (0.81667f - delta);
                    torsoSprite.reversed = !torsoSprite.reversed;
                    facing *= -1f;
                    AssetLoader.flipTriangles((Mesh) bossModel.meshes.first());
                }
                animator.update(delta);
                // A player farther from the ring center than the ring radius (1200 at scale 3)
                // starts a retreat through state 4.
                if (Math.sqrt((float) (Math.pow(player.position.y - center.y, 2.0)
                        + Math.pow(player.position.x - center.x, 2.0))) > currentScale * 400.0f) {
                    retreating = true;
                    state = 4;
                } else {
                    // The attack countdown runs only while the player is inside the ring.
                    attackTimer -= delta;
                    if (attackTimer <= 0f) {
                        // Draws a petal index from the bag; when the bag empties, it is refilled
                        // with 0 to 3.
                        int i = random.nextInt(attackPool.size());
                        byte t = attackPool.get(i);
                        attackPool.remove(i);
                        if (attackPool.isEmpty()) {
                            for (byte j = 0; j < 4; ++j) {
                                attackPool.add(j);
                            }
                            // At difficulty 1 a refill keeps two shuffled indices. For a shuffled
                            // list [a, b, c, d], equal kinds at a and b leave [a, c]; otherwise
                            // [a, b] is left.
                            if (GameRenderer.difficulty == 1) {
                                Collections.shuffle(attackPool);
                                if (petals.get(attackPool.get(0).byteValue()).kind
                                        == petals.get(attackPool.get(1).byteValue()).kind) {
                                    attackPool.remove(1);
                                    attackPool.remove(2);
                                } else {
                                    attackPool.remove(2);
                                    attackPool.remove(2);
                                }
                            }
                        }
                        // Only a STABLE petal can be charged. Otherwise the index is used up and
                        // attackTimer stays at or below zero, so another draw happens on the next
                        // frame.
                        if (petals.get(t).phase == GrowthPhase.STABLE) {
                            if (GameRenderer.difficulty >= 2) {
                                i = random.nextInt(thornPool.size());
                                pendingKind = thornPool.get(i).byteValue();
                                thornPool.remove(i);
                                if (thornPool.isEmpty()) {
                                    for (byte j = 0; j
                                            < (GameRenderer.difficulty <= 2 ? 2
                                            : (GameRenderer.difficulty >= 5 ? 4 : 3)); ++j) {
                                        thornPool.add(j);
                                    }
                                }
                            } else {
                                // At difficulty 1 a kind-1 petal gets pending kind 1, so its next
                                // kind is 2; any other petal gets pending kind 0, so its next kind
                                // is 1.
                                pendingKind = petals.get(t).kind == 1 ? 1 : 0;
                            }
                            // pendingKind values 0 to 3 become nextKind 1 to 4; any other value
                            // leaves nextKind as it was.
                            switch (pendingKind) {
                                case 1:
                                    petals.get(t).nextKind = 2;
                                    break;
                                case 2:
                                    petals.get(t).nextKind = 3;
                                    break;
                                case 0:
                                    petals.get(t).nextKind = 1;
                                    break;
                                case 3:
                                    petals.get(t).nextKind = 4;
                                    break;
                            }
                            chargingPetal = petals.get(t);
                            // t is reused for the hazard bag draw. With only 0 in the bag, every
                            // attack goes through state 4; from difficulty 4 the bag yields 0 and
                            // 1 in random order.
                            i = random.nextInt(hazardPool.size());
                            t = hazardPool.get(i);
                            hazardPool.remove(i);
                            if (hazardPool.isEmpty()) {
                                for (byte j = 0; j
                                        < (GameRenderer.difficulty <= 3 ? 1 : 2); ++j) {
                                    hazardPool.add(j);
                                }
                            }
                            if (t == 0) {
                                state = 4;
                                // This break leaves the state switch, so state 8 is not set.
                                break;
                            }
                            state = 8;
                        }
                    }
                }
                break;
            case 3:
                // When the idle track ends, the picked petal starts charging unless the torso is
                // retreating; in either case the clap plays next.
                animator.update(delta);
                if (animator.track.time >= animator.track.duration) {
                    if (!retreating) {
                        chargingPetal.phase = GrowthPhase.CHARGING;
                        chargingPetal.phaseTime = 0f;
                        attackTimer = attackCooldown;
                    }
                    animator.play("TorsoAplausoRegular", 1);
                    animator.track.speed = 0.75f;
                    state = 5;
                }
                break;
            case 1:
                animator.update(delta);
                // Waits until the track sits at time 0 or has reached its end, then returns to
                // idle.
                if (animator.track.time != 0f && !(animator.track.time >= animator.track.duration)) {
                    break;
                }
                animator.play("TorsoIdle", 1);
                animator.track.speed = 0.75f;
                animator.track.time = 0f;
                state = 3;
                break;
            case 8:
                // At frame 46 of 58 the clap lands: every petal's thorn spin is negated, direction
                // flips, chargingPetal's phaseTime jumps to the charge time, and the clap sound
                // plays.
                if (animator.track.time + (delta * animator.track.speed)
                        > (animator.track.duration / 58f) * 46f) {
                    random.nextFloat();
                    for (int i = 0; i < petals.size(); ++i) {
                        petals.get(i).length *= -1f;
                    }
                    direction *= -1;
                    state = 10;
                    chargingPetal.phaseTime = GrowthPhase.CHARGING.growthRate;
                    clapSound.play(BattleScreen.effectsVolume);
                } else {
                    animator.update(delta);
                }
                break;
            case 4:
                // Plays the track until past frame 30 of 37, then holds for 0.5 scaled by track
                // speed. After the hold, a retreat restores the full ring size and base speed, and
                // state 6 plays the track at speed 3.
                if (pauseTimer > 0f) {
                    pauseTimer -= delta * animator.track.speed;
                    if (pauseTimer <= 0f) {
                        if (retreating) {
                            currentScale = phaseScale;
                            currentSpeed = baseSpeed;
                            retreating = false;
                        }
                        state = 6;
                        animator.track.speed = 3f;
                    }
                } else {
                    animator.update(delta);
                    if (animator.track.time > (animator.track.duration / 37f) * 30f) {
                        pauseTimer = 0.5f;
                    }
                }
                break;
            case 5:
                // Plays the clap forward. On reaching the end, state 7 takes over with speed -1,
                // and the clap sound plays.
                if (animator.track.time + (delta * animator.track.speed) > animator.track.duration) {
                    state = 7;
                    animator.track.speed = -1;
                    clapSound.play(BattleScreen.effectsVolume);
                } else {
                    animator.update(delta);
                }
                break;
            case 6:
                // Once the next step would take the time below zero, idle restarts at time 0 with
                // one loop and speed 0.72. update(0) poses the model at that frame before it is
                // drawn.
                if (animator.track.time + (delta * animator.track.speed) < 0) {
                    animator.play("TorsoIdle", 1);
                    animator.track.time = 0;
                    animator.track.loopCount = 1;
                    animator.track.speed = 0.72f;
                    animator.update(0f);
                    state = 3;
                } else {
                    animator.update(delta);
                }
                break;
            case 7:
                animator.update(delta);
                // When the next step would pass the end, TorsoGiro starts, the picked petal begins
                // charging, and attackTimer is reloaded.
                if (animator.track.time + (delta * animator.track.speed) > animator.track.duration) {
                    animator.play("TorsoGiro", 1);
                    state = 9;
                    chargingPetal.phase = GrowthPhase.CHARGING;
                    chargingPetal.phaseTime = 0f;
                    attackTimer = attackCooldown;
                }
                break;
            case 9:
                // The same return to idle as in state 6, taken when TorsoGiro would pass its end.
                if (animator.track.time + (delta * animator.track.speed) > animator.track.duration) {
                    animator.play("TorsoIdle", 1);
                    animator.track.time = 0;
                    animator.track.loopCount = 1;
                    animator.track.speed = 0.72f;
                    animator.update(0f);
                    state = 3;
                } else {
                    animator.update(delta);
                }
                break;
        }
        // The camera moves 200 to the right only for the model pass and is moved back right after
        // it; the two shifts must stay paired.
        GameRenderer.camera.position.set(GameRenderer.camera.position.x + 200.0f,
                GameRenderer.camera.position.y + 0.0f, GameRenderer.camera.position.z + 0.0f);
        GameRenderer.modelBatch.begin(GameRenderer.camera);
        modelInstance.g.h(orbit.position.x,
                1280.0f - orbit.position.y - 220.0f, -250.0f, 0.0f, 0.0f, 0.0f, 0.0f);
        modelInstance.g.e(1f, 0f, 0f, 30f);
        modelInstance.g.g(facing * 0.37f, 0.37f, 0.37f);
        shadowColor.color.r = GameRenderer.internalColor[0];
        shadowColor.color.g = GameRenderer.internalColor[1];
        shadowColor.color.b = GameRenderer.internalColor[2];
        ((ModelMaterial) ((ObjectArray) modelInstance.d).get(1)).set(shadowColor);
        GameRenderer.modelBatch.render(modelInstance, environment);
        GameRenderer.modelBatch.end();

        GameRenderer.camera.position.set(GameRenderer.camera.position.x + -200.0f,
                GameRenderer.camera.position.y + 0.0f, GameRenderer.camera.position.z + 0.0f);

        GameRenderer.useBatch(GameRenderer.defaultBatch);
        // Green and blue fall from 1 to 0 as shakeTimer goes from 0 to 0.43, tinting the torso
        // red.
        GameRenderer.batch.setColor(1, Geometry.clampedLerp(0f, 0.43f, 1f, 0f, shakeTimer), Geometry.clampedLerp(0f, 0.43f, 1f, 0f, shakeTimer), 1);
        // TorsoCircle lifts the sprite, the spin section of TorsoGiro scrubs its frames by track
        // time (frame 21.5 of 58 sits halfway from frameDuration to cycleLength), and any other track
        // shows frame 0 shifted by the node's x.
        if (animator.track.animation.name.equalsIgnoreCase("TorsoCircle")) {
            ((SceneNode) ((SceneNode) ((SceneNode) ((ObjectArray) modelInstance.e).get(0)).children.get(0)).children.get(0))
                    .transform.getTranslation(tempVector);
            // Only a positive z lift raises the sprite, scaled by the same 0.37 factor as the
            // model.
            float drawY = tempVector.z * 0.37f;
            GameRenderer.drawAnimatedSpriteStretched(torsoSprite, orbit.position.x, orbit.position.y - 65.0f + (drawY > 0 ? drawY : 0), 1.15f, 1.15f, 0f);
        } else if (animator.track.animation.name.equalsIgnoreCase("TorsoGiro")
                && !(animator.track.time < (14 * (animator.track.duration / 58f)))
                && !(animator.track.time > (29 * (animator.track.duration / 58f)))) {
            // Blend the sprite frame across the spin section of the animation.
            torsoSprite.stateTime = (torsoSprite.cycleLength - torsoSprite.frameDuration)
                    * (animator.track.time - (14 * (animator.track.duration / 58f)))
                    / ((29 * (animator.track.duration / 58f))
                    - (14 * (animator.track.duration / 58f)))
                    + torsoSprite.frameDuration;
            torsoSprite.reversed = facing == -1;
            GameRenderer.drawAnimatedSpriteStretched(torsoSprite, orbit.position.x, orbit.position.y - 65.0f, 1.15f, 1.15f, 0f);
        } else {
            // Outside the spin, frame 0 is shown unflipped and shifted by the first child node's x
            // translation times 0.37 and facing.
            torsoSprite.stateTime = 0f;
            torsoSprite.reversed = false;
            float drawX = orbit.position.x;
            ((SceneNode) ((SceneNode) ((ObjectArray) modelInstance.e).get(0))
                    .children.get(0)).transform.getTranslation(tempVector);
            GameRenderer.drawAnimatedSpriteStretched(torsoSprite, tempVector.x * 0.37f * facing + drawX, orbit.position.y - 65.0f, 1.15f, 1.15f, 0);
        }
        GameRenderer.batch.t();
    }

    /**
     * Draws the ring shadow, the petals in two layers with their thorns between the layers, the
     * charge glow and the hazard rings. The rainbow colors are refreshed even when not in battle;
     * everything else is skipped then.
     */
    @Override
    public final void renderOverlay(float delta) {
        // Four hues spaced 72 degrees apart; the shared hue is restored afterwards.
        float hue = GameRenderer.hsvState[0];
        // Example: with a hue of 300, the four colors get 12, 84, 156 and 228 degrees. HSVToColor
        // also reads the saturation and value already held in hsvState, and each channel is scaled
        // from 0 to 255 down to 0 to 1.
        GameRenderer.hsvState[0] += 72;
        if (GameRenderer.hsvState[0] > 360.0f) {
            GameRenderer.hsvState[0] %= 360.0f;
        }
        int rgb = android.graphics.Color.HSVToColor(GameRenderer.hsvState);
        rainbowColor1.r = android.graphics.Color.red(rgb) / 255.0f;
        rainbowColor1.g = android.graphics.Color.green(rgb) / 255.0f;
        rainbowColor1.b = android.graphics.Color.blue(rgb) / 255.0f;
        GameRenderer.hsvState[0] += 72;
        if (GameRenderer.hsvState[0] > 360.0f) {
            GameRenderer.hsvState[0] %= 360.0f;
        }
        rgb = android.graphics.Color.HSVToColor(GameRenderer.hsvState);
        rainbowColor2.r = android.graphics.Color.red(rgb) / 255.0f;
        rainbowColor2.g = android.graphics.Color.green(rgb) / 255.0f;
        rainbowColor2.b = android.graphics.Color.blue(rgb) / 255.0f;
        GameRenderer.hsvState[0] += 72;
        if (GameRenderer.hsvState[0] > 360.0f) {
            GameRenderer.hsvState[0] %= 360.0f;
        }
        rgb = android.graphics.Color.HSVToColor(GameRenderer.hsvState);
        rainbowColor3.r = android.graphics.Color.red(rgb) / 255.0f;
        rainbowColor3.g = android.graphics.Color.green(rgb) / 255.0f;
        rainbowColor3.b = android.graphics.Color.blue(rgb) / 255.0f;
        GameRenderer.hsvState[0] += 72;
        if (GameRenderer.hsvState[0] > 360.0f) {
            GameRenderer.hsvState[0] %= 360.0f;
        }
        rgb = android.graphics.Color.HSVToColor(GameRenderer.hsvState);
        rainbowColor4.r = android.graphics.Color.red(rgb) / 255.0f;
        rainbowColor4.g = android.graphics.Color.green(rgb) / 255.0f;
        rainbowColor4.b = android.graphics.Color.blue(rgb) / 255.0f;
        GameRenderer.hsvState[0] = hue;

        if (!inBattle) {
            return;
        }
        GameRenderer.useBatch(GameRenderer.defaultBatch);

        GameRenderer.batch.setColor(GameRenderer.internalColor[0],
                GameRenderer.internalColor[1],
                GameRenderer.internalColor[2],
                GameRenderer.internalColor[3]);
        // The shadow is scaled by currentScale and turned by rotation converted to degrees.
        GameRenderer.drawRegionScaledCentered(shadowTexture, center.x, center.y,
                currentScale,
                (float) Math.toDegrees(rotation));
        // Back pass: kinds 2, 3, 4 and 5 take fixed colors, and every other kind takes the first
        // rainbow color. Unlike swingThorns, these switches use the raw kind value.
        for (int i = petals.size() - 1; i >= 0; i--) {
            switch (petals.get(i).kind) {
                case 2:
                    currentColor = rainbowColor2;
                    break;
                case 3:
                    currentColor = rainbowColor3;
                    break;
                case 4:
                    currentColor = rainbowColor4;
                    break;
                case 5:
                    currentColor = Color.MAGENTA;
                    break;
                default:
                    currentColor = rainbowColor1;
                    break;
            }
            // The base petal layer is drawn at half brightness and half alpha, using the red,
            // orange or green region for kinds 2 to 4 and the regular region otherwise.
            GameRenderer.batch.setColor(currentColor.r / 2, currentColor.g / 2,
                    currentColor.b / 2, 0.5f);
            switch (petals.get(i).kind) {
                case 2:
                    GameRenderer.drawRegionRotatedCentered(petalRed, petals.get(i).body.position.x,
                            petals.get(i).body.position.y,
                            (float) Math.toDegrees(petals.get(i).angle));
                    break;
                case 3:
                    GameRenderer.drawRegionRotatedCentered(petalOrange,
                            petals.get(i).body.position.x,
                            petals.get(i).body.position.y,
                            (float) Math.toDegrees(petals.get(i).angle));
                    break;
                case 4:
                    GameRenderer.drawRegionRotatedCentered(petalGreen,
                            petals.get(i).body.position.x,
                            petals.get(i).body.position.y,
                            (float) Math.toDegrees(petals.get(i).angle));
                    break;
                default:
                    GameRenderer.drawRegionRotatedCentered(petalRegular, petals.get(i).body.position.x,
                            petals.get(i).body.position.y,
                            (float) Math.toDegrees(petals.get(i).angle));
                    break;
            }
            GameRenderer.batch.setColor(GameRenderer.internalColor[0],
                    GameRenderer.internalColor[1],
                    GameRenderer.internalColor[2],
                    1.0f);
            // The glow appears only on the charging petal while it is in CHARGING, and only while
            // chargeTimer is positive, which gives a blink of 0.15 s on and 0.15 s off.
            if (petals.get(i) == chargingPetal
                    && petals.get(i).phase == GrowthPhase.CHARGING) {
                if (chargeTimer > 0f) {
                    GameRenderer.drawRegionCentered(chargeGlow, petals.get(i).body.position.x, petals.get(i).body.position.y);
                }
            }
            // Each front thorn is a segment region drawn along the line from the flower center to
            // the thorn tip, plus the tip region rotated to that line's angle.
            GameRenderer.batch.setColor(currentColor.r, currentColor.g, currentColor.b, 1f);
            for (int j = petals.get(i).thorns.size() - 1; j >= 0; --j) {
                float degrees = (float) Math.toDegrees(Geometry.angle(
                        petals.get(i).body.position.x, petals.get(i).body.position.y,
                        ((Marker) petals.get(i).thorns.get(j)).body.position.x,
                        ((Marker) petals.get(i).thorns.get(j)).body.position.y));

                GameRenderer.drawRegionAlongLine(thornSegment, petals.get(i).body.position.x,
                        petals.get(i).body.position.y,
                        ((Marker) petals.get(i).thorns.get(j)).body.position.x,
                        ((Marker) petals.get(i).thorns.get(j)).body.position.y, 60);

                GameRenderer.drawRegionRotatedCentered(thornTip, ((Marker) petals.get(i).thorns.get(j)).body.position.x,
                        ((Marker) petals.get(i).thorns.get(j)).body.position.y, degrees);
            }
        }
        // Second pass: the back thorn pieces first, then the top petal layer (purple, yellow, cyan
        // or blue), so each petal's top layer covers the roots of its own thorns.
        for (int i = petals.size() - 1; i >= 0; i--) {
            switch (petals.get(i).kind) {
                case 2:
                    currentColor = rainbowColor2;
                    break;
                case 3:
                    currentColor = rainbowColor3;
                    break;
                case 4:
                    currentColor = rainbowColor4;
                    break;
                case 5:
                    currentColor = Color.MAGENTA;
                    break;
                default:
                    currentColor = rainbowColor1;
                    break;
            }
            GameRenderer.batch.setColor(currentColor.r, currentColor.g, currentColor.b,
                    1);
            for (int j = petals.get(i).thorns.size() - 1; j >= 0; --j) {
                float degrees = (float) Math.toDegrees(Geometry.angle(
                        petals.get(i).body.position.x, petals.get(i).body.position.y,
                        ((Marker) petals.get(i).thorns.get(j)).body.position.x,
                        ((Marker) petals.get(i).thorns.get(j)).body.position.y));
                GameRenderer.drawRegionAlongLine(thornSegmentBack, petals.get(i).body.position.x,
                        petals.get(i).body.position.y,
                        ((Marker) petals.get(i).thorns.get(j)).body.position.x,
                        ((Marker) petals.get(i).thorns.get(j)).body.position.y, 60);
                GameRenderer.drawRegionRotatedCentered(thornTipBack, ((Marker) petals.get(i).thorns.get(j)).body.position.x,
                        ((Marker) petals.get(i).thorns.get(j)).body.position.y, degrees);
            }
            GameRenderer.batch.setColor(currentColor.r, currentColor.g, currentColor.b,
                    1);
            switch (petals.get(i).kind) {
                case 2:
                    GameRenderer.batch.setColor(GameRenderer.batch.t.r, GameRenderer.batch.t.g,
                            GameRenderer.batch.t.b, 1);
                    GameRenderer.drawRegionRotatedCentered(petalPurple,
                            petals.get(i).body.position.x,
                            petals.get(i).body.position.y,
                            (float) Math.toDegrees(petals.get(i).angle));
                    break;
                case 3:
                    GameRenderer.batch.setColor(GameRenderer.batch.t.r, GameRenderer.batch.t.g,
                            GameRenderer.batch.t.b, 1);
                    GameRenderer.drawRegionRotatedCentered(petalYellow,
                            petals.get(i).body.position.x,
                            petals.get(i).body.position.y,
                            (float) Math.toDegrees(petals.get(i).angle));
                    break;
                case 4:
                    GameRenderer.batch.setColor(GameRenderer.batch.t.r, GameRenderer.batch.t.g,
                            GameRenderer.batch.t.b, 1);
                    GameRenderer.drawRegionRotatedCentered(petalCyan,
                            petals.get(i).body.position.x,
                            petals.get(i).body.position.y,
                            (float) Math.toDegrees(petals.get(i).angle));
                    break;
                default:
                    GameRenderer.batch.setColor(GameRenderer.batch.t.r, GameRenderer.batch.t.g,
                            GameRenderer.batch.t.b, 1);
                    GameRenderer.drawRegionRotatedCentered(petalBlue,
                            petals.get(i).body.position.x,
                            petals.get(i).body.position.y,
                            (float) Math.toDegrees(petals.get(i).angle));
                    break;
            }
        }
        GameRenderer.batch.t();
        // Blending is enabled only around this batch. Both ring calls use the shared GameRenderer
        // color arrays, which are rewritten before each call.
        if (!hazards.isEmpty()) {
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(770, 771);
            GameRenderer.effectBatch.begin();
            for (int i = hazards.size() - 1; i >= 0; i--) {
                float x = hazards.get(i).target.x;
                float y = hazards.get(i).target.y;
                float[] innerColor = GameRenderer.blackColor;
                float[] outerColor = GameRenderer.transparentColor;
                GameRenderer.setRgba(innerColor, 0, 0, 0, 0);
                // Alpha is min(1, 2 × decay): full until decay falls to 0.5, then fading, for
                // example 0.6 at decay 0.3.
                GameRenderer.setRgba(outerColor, GameRenderer.internalColor[0], GameRenderer.internalColor[1], GameRenderer.internalColor[2],
                        (hazards.get(i).decay * 2.0f) > 1.0f ? 1.0f
                                : (hazards.get(i).decay * 2.0f));
                GameRenderer.drawRingSegment(x, y, innerColor, outerColor,
                        ((Actor) hazards.get(i).body).radius
                                + (25),
                        (25 * 4), ((Actor) hazards.get(i).body).radius);
                x = hazards.get(i).target.x;
                y = hazards.get(i).target.y;
                // The second ring uses black at the same alpha.
                GameRenderer.setRgba(innerColor, 0, 0, 0, 0);
                GameRenderer.setRgba(outerColor, 0, 0, 0,
                        (hazards.get(i).decay * 2.0f) > 1.0f ? 1.0f
                                : (hazards.get(i).decay * 2.0f));
                GameRenderer.drawRingSegment(x, y, innerColor, outerColor, ((Actor) hazards.get(i).body).radius,
                        (25 * 3), 0);
            }
            GameRenderer.effectBatch.end();
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

    /**
     * Advances the hazards, the ring shrink, the petal growth phases, the orbits, the thorn
     * positions and the glow clock. It never changes the torso state; renderWorld marks
     * chargingPetal as CHARGING, and this method carries the charge out.
     */
    @Override
    public final void update(float delta) {
        // Iterating backward keeps indices valid while recycled hazards are removed. A hazard
        // grows by drag × delta, snaps to gravity so the equality tests here and in isFinished
        // hold, then fades as decay drops to 0.
        for (int i = hazards.size() - 1; i >= 0; --i) {
            if (hazards.get(i).decay <= 0.0f) {
                hazards.get(i).recycle();
                hazards.remove(i);
            } else {
                if (((Actor) hazards.get(i).body).radius == hazards.get(i).gravity) {
                    hazards.get(i).decay -= delta;
                } else {
                    if (((Actor) hazards.get(i).body).radius + hazards.get(i).drag * delta
                            >= hazards.get(i).gravity) {
                        ((Actor) hazards.get(i).body).radius
                                = hazards.get(i).gravity;
                    } else {
                        ((Actor) hazards.get(i).body).radius
                                += (hazards.get(i).drag * delta);
                    }
                }
            }
        }
        // Shrinks the arena from 3 at 0.4 per second, reaching 1 after 5 s; speed follows in
        // proportion, 2 x 2 / 3 = 1.33 at scale 2. At the clamp currentSpeed becomes 1.0 and scaleStep
        // its resting value.
        if (currentScale > 1.0f) {
            currentScale = currentScale + (scaleStep * delta);
            currentSpeed = baseSpeed * currentScale / phaseScale;
            if (currentScale < 1.0f) {
                currentScale = 1.0f;
                currentSpeed = 1.0f;
                scaleStep = scaleStepRest;
            }
        }
        // The shadow turns through multiplyAdd with the first petal's angularSpeed, direction and
        // currentSpeed, the same factors each petal uses below.
        rotation = EnumMappings.multiplyAdd(((Flower) petals.get(0)).angularSpeed * direction, currentSpeed, delta, rotation);
        for (int i = petals.size() - 1; i >= 0; i--) {
            float thornAngle;
            // phaseTime is advanced before the switch, so a phase change resets it to 0 after this
            // frame's step.
            petals.get(i).phaseTime = petals.get(i).phaseTime + delta;
            // case 0 waits GROWINGPETALS.growthRate before moving to GROWINGTHORNS, case 1 grows
            // thorns and ends in STABLE, case 2 only swings, and case 3 swings and rebuilds once
            // CHARGING.growthRate has passed.
            switch (petals.get(i).phase.ordinal()) {
                case 0:
                    if (!(petals.get(i).phaseTime < GrowthPhase.GROWINGPETALS.growthRate)) {
                        petals.get(i).phase = GrowthPhase.GROWINGTHORNS;
                        petals.get(i).phaseTime = 0.0f;
                    }
                    break;
                case 1:
                    // Thorns grow linearly to maxLength; with a 1 s rate and maxLength 200, for
                    // example, 0.25 s gives a reach of 50. For kind 3 only thorns at even list
                    // positions are set.
                    if (petals.get(i).phaseTime < GrowthPhase.GROWINGTHORNS.growthRate) {
                        for (int j = petals.get(i).thorns.size() - 1; j >= 0; --j) {
                            Marker thorn = (Marker) petals.get(i).thorns.get(j);
                            if (petals.get(i).kind != 3
                                    || (petals.get(i).thorns.indexOf(thorn) % 2 == 0)) {
                                thorn.length
                                        = petals.get(i).phaseTime * petals.get(i).maxLength
                                        / GrowthPhase.GROWINGTHORNS.growthRate;
                            }
                        }
                    } else {
                        // At the end every growing thorn snaps to exactly maxLength before the
                        // flower turns STABLE.
                        for (int j = petals.get(i).thorns.size() - 1; j >= 0; --j) {
                            Marker thorn = (Marker) petals.get(i).thorns.get(j);
                            if (petals.get(i).kind != 3
                                    || (petals.get(i).thorns.indexOf(thorn) % 2 == 0)) {
                                thorn.length = petals.get(i).maxLength;
                            }
                        }
                        petals.get(i).phase = GrowthPhase.STABLE;
                        petals.get(i).phaseTime = 0.0f;
                    }
                    break;
                case 3:
                    swingThorns(petals.get(i), delta);
                    if (petals.get(i).phaseTime > GrowthPhase.CHARGING.growthRate) {
                        // Return the old thorns to the pool and grow a fresh set.
                        DrawObject.activePool.removeAll(petals.get(i).thorns);
                        DrawObject.freePool.addAll(petals.get(i).thorns);
                        petals.get(i).thorns.clear();
                        // The first thorn gets a random angle of a whole degree from 0 to 359 plus
                        // a fraction of one, converted to radians; the other thorns are spaced
                        // evenly from it.
                        float baseDegrees = random.nextInt(360);
                        petals.get(i).thorns.add(Marker.obtain(petals.get(i).body.position, 0f, 0f, 0.6f, 0f,
                                (float) Math.toRadians(baseDegrees + random.nextFloat()), 0f));
                        // Each rebuild starts a stroke with swing -1, takes nextKind as the new
                        // kind, and resets minLength to 50 and growSpeed to 300.
                        petals.get(i).swing = -1;
                        petals.get(i).extension = 0.0f;
                        petals.get(i).kind = petals.get(i).nextKind;
                        petals.get(i).minLength = 50f;
                        petals.get(i).growSpeed = 300f;
                        // Layouts by LevelUtil.ordinal(kind), with the flower's length as thorn
                        // spin: 3 gives six thorns 60 degrees apart without spin, 1 gives three at
                        // 120 degrees spinning twice as fast, 0 gives four at 90 degrees, 2 gives
                        // eight at 45 degrees with minLength 0, and 4 gives eight at 45 degrees
                        // without spin.
                        switch (LevelUtil.ordinal(petals.get(i).kind)) {
                            case 3:
                                petals.get(i).length = 0;
                                for (int j = 1; j < 6; ++j) {
                                    thornAngle = (float) (j
                                            * (Math.PI / 3f) + ((Marker) petals.get(i).thorns.get(0)).angle);
                                    petals.get(i).thorns.add(Marker.obtain(petals.get(i).body.position, 0f, 0f, 0.01f, 0f, thornAngle, 0));
                                }
                                break;
                            case 1:
                                petals.get(i).length = petalSpinSpeed * 2f * direction;
                                for (int j = 1; j < 3; ++j) {
                                    thornAngle = (float) (j
                                            * (Math.PI * 2f / 3f) + ((Marker) petals.get(i).thorns.get(0)).angle);
                                    petals.get(i).thorns.add(Marker.obtain(petals.get(i).body.position, 0f, 0f, 0.01f, 0f, thornAngle, 0));
                                }
                                break;
                            case 0:
                                petals.get(i).length = petalSpinSpeed * direction;
                                for (int j = 1; j < 4; ++j) {
                                    thornAngle = (float) (j
                                            * (Math.PI / 2f) + ((Marker) petals.get(i).thorns.get(0)).angle);
                                    petals.get(i).thorns.add(Marker.obtain(
                                            petals.get(i).body.position, 0f, 0f, 0.01f, 0f, thornAngle, 0));
                                }
                                break;
                            case 2:
                                petals.get(i).length = petalSpinSpeed * direction;
                                petals.get(i).minLength = 0f;
                                for (int j = 1; j < 8; ++j) {
                                    thornAngle = (float) (j
                                            * (Math.PI / 4f) + ((Marker) petals.get(i).thorns.get(0)).angle);
                                    petals.get(i).thorns.add(Marker.obtain(
                                            petals.get(i).body.position, 0f, 0f, 0.01f, 0f, thornAngle, 0));
                                }
                                break;
                            case 4:
                                petals.get(i).length = 0;
                                for (int j = 1; j < 8; ++j) {
                                    thornAngle = (float) (j
                                            * (Math.PI / 4f) + ((Marker) petals.get(i).thorns.get(0)).angle);
                                    petals.get(i).thorns.add(Marker.obtain(
                                            petals.get(i).body.position, 0f, 0f, 0.01f, 0f, thornAngle, 0));
                                }
                                break;
                        }
                        // The flower goes back to GROWINGPETALS, so its new thorns grow again once
                        // case 1 is reached.
                        petals.get(i).phase = GrowthPhase.GROWINGPETALS;
                        petals.get(i).phaseTime = 0.0f;
                        // Above difficulty 1 a hazard is spawned whose target is the flower's own
                        // position object, so the ring follows the flower as it orbits.
                        if (GameRenderer.difficulty > 1) {
                            Spark spark = Spark.obtain(Float.NaN, Float.NaN, Float.NaN,
                                    Float.NaN, Float.NaN, (short) 0);
                            spark.reset(Float.NaN, Float.NaN, 300.0f, 600.0f);
                            spark.target = petals.get(i).body.position;
                            hazards.add(spark);
                        }
                    }
                    break;
                case 2:
                    swingThorns(petals.get(i), delta);
                    break;
            }
            // The ring radius follows currentScale: 400 × 3 = 1200 at the start. For example, an
            // origin of (400, 932), an angle of 45 degrees and a radius of 1200 place the flower
            // at about (1248.5, 1780.5).
            petals.get(i).radius = currentScale * 400.0f;
            petals.get(i).angle = EnumMappings.multiplyAdd(
                    petals.get(i).angularSpeed * direction,
                    currentSpeed, delta, petals.get(i).angle);
            // Only the upper bound is wrapped; with direction -1 the angle falls below zero, which
            // cos and sin accept.
            if (petals.get(i).angle > (2.0f * Math.PI)) {
                petals.get(i).angle -= 2.0f * Math.PI;
            }
            petals.get(i).body.position.x = (float) (petals.get(i).origin.x
                    + Math.cos(petals.get(i).angle) * petals.get(i).radius);
            petals.get(i).body.position.y = (float) (petals.get(i).origin.y
                    + Math.sin(petals.get(i).angle) * petals.get(i).radius);
            for (int j = petals.get(i).thorns.size() - 1; j >= 0; --j) {
                Marker thorn = (Marker) petals.get(i).thorns.get(j);
                // Each thorn spins by the flower's length per second, and its tip sits at the
                // thorn's own length from the flower center.
                thorn.angle += petals.get(i).length * delta;
                if (thorn.angle > (2.0f * Math.PI)) {
                    thorn.angle -= 2.0f * Math.PI;
                }
                thorn.body.position.x
                        = (float) (petals.get(i).body.position.x + thorn.length
                        * Math.cos(thorn.angle));
                thorn.body.position.y
                        = (float) (petals.get(i).body.position.y + thorn.length
                        * Math.sin(thorn.angle));
            }
        }
        // Once chargeTimer passes 0.15 it drops by 0.3, so it stays near the range -0.15 to 0.15
        // and is positive for about half of each 0.3 s cycle.
        chargeTimer += delta;
        if (chargeTimer > 0.15f) {
            chargeTimer -= 0.15f * 2f;
        }
    }
}
