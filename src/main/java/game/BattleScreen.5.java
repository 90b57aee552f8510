package game;

import android.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import boss.AquilaBoss;
import boss.Arm;
import boss.BarkLevel;
import boss.BattleScene;
import boss.BattleScene2;
import boss.BattleState;
import boss.BossLevel;
import boss.BossScreen;
import boss.CetusBoss;
import boss.HorologiumBoss;
import util.LevelUtil;
import particles.DrawObject;
import particles.Dust;
import particles.Marker;
import collision.Actor;
import collision.HitAnchor;
import collision.Hitbox;
import audio.Sound;
import geometry.Point2;

import java.util.ArrayList;
import java.util.Random;

/**
 * Builds the stage chosen by initStage and resets battle state for it. The static fields hold one
 * shared copy for all instances. For the static final arrays only the reference is fixed, and
 * their contents are rewritten at run time.
 */
public final class BattleScreen extends GameRenderer {
    public static final ArrayList stageObjects;

    public static final float[] miscBuffer;

    public static final float[] aimDirection = {0.0F, -1.0F};

    public final Sound backEffect;
    public final Sound bonusSound;
    public final Sound alarmSound;
    public final Sound doubleShotSfx;
    public final Sound hitEffect;
    public final PoolPoint[] anchorPoints;
    /**
     * Holds Sound objects only, since initStage and updateActors cast each element.
     */
    public final ArrayList actors;
    public final ArrayList animationList;
    public final String backgroundName;
    public final float tileSize;
    public final String finalText;
    public final TextureRegion backgroundTexture2;
    public final TextureRegion barBackground;
    public final TextureRegion moonRegion;
    public final TextureRegion beamRegion;
    public final TextureRegion dotIcon;
    public final TextureRegion backgroundRegion;
    public final TextureRegion boxRegion;
    public final TextureRegion buttonRegion2;
    public final TextureRegion crossA;
    public final TextureRegion arrowRegion3;
    public float barY;
    /**
     * Needs at least 14 entries, because initStage zeroes the first 14.
     */
    public final float[] fadeValues;
    public float barX;
    public int comboCount;
    public boolean explosionSoundPlayed;
    public boolean isPaused2;
    public boolean isActive;

    public static float elapsedTime2;
    public static boolean isPaused;
    /**
     * Set by initStage and read right after the stage switch to fill player segments and health.
     */
    public static BattleScene currentStage;
    public static boolean defeatFlag;
    public static float musicVolume;

    public final void initStage(byte stage, StarField starField) {
        // Every object in freePool is moved into activePool and freePool is emptied. addAll must
        // run before clear, or those objects would be dropped from both lists.
        ArrayList activePool = DrawObject.activePool;
        activePool.addAll(DrawObject.freePool);
        DrawObject.freePool.clear();
        stageObjects.clear();
        // Stages 0 and 7 are configured inline here, while 1 to 6 only construct their class. Any
        // other value matches no case and leaves currentStage as it was, and the code after the
        // switch then uses that value.
        switch (stage) {
            case 0:
                BattleScene2 scene = new BattleScene2(stage, starField, this);

                scene.projectiles = new ArrayList();
                scene.spawnSpeed = Geometry.clampedLerp(1.0F, 5.0F, 150.0F, 300.0F, GameRenderer.difficulty);
                scene.shotCounter = 5;
                scene.pendingShots = new ArrayList();
                scene.consecutiveShots = 0;
                // Ten outlines, one per index of leftHitboxes. Indices 0/1, 2/3 and 4/5 hold
                // identical point lists, while 6/7 and 8/9 differ only in a few vertices.
                scene.rightHitboxes = new Hitbox[]{
                        new Hitbox(new PoolPoint[]{
                                new PoolPoint(-27.0F, -134.0F),
                                new PoolPoint(37.0F, -67.0F),
                                new PoolPoint(52.0F, 2.0F),
                                new PoolPoint(50.0F, 148.0F),
                                new PoolPoint(50.0F, 148.0F),
                                new PoolPoint(29.0F, 136.0F),
                                new PoolPoint(-15.0F, 140.0F),
                                new PoolPoint(-37.0F, 55.0F),
                                new PoolPoint(-51.0F, -75.0F),
                                new PoolPoint(-36.0F, -84.0F)
                        }),
                        new Hitbox(new PoolPoint[]{
                                new PoolPoint(-27.0F, -134.0F),
                                new PoolPoint(37.0F, -67.0F),
                                new PoolPoint(52.0F, 2.0F),
                                new PoolPoint(50.0F, 148.0F),
                                new PoolPoint(50.0F, 148.0F),
                                new PoolPoint(29.0F, 136.0F),
                                new PoolPoint(-15.0F, 140.0F),
                                new PoolPoint(-37.0F, 55.0F),
                                new PoolPoint(-51.0F, -75.0F),
                                new PoolPoint(-36.0F, -84.0F)
                        }),
                        new Hitbox(new PoolPoint[]{
                                new PoolPoint(-15.0F, -140.0F),
                                new PoolPoint(39.0F, -62.0F),
                                new PoolPoint(53.0F, 1.0F),
                                new PoolPoint(50.0F, 148.0F),
                                new PoolPoint(50.0F, 148.0F),
                                new PoolPoint(29.0F, 136.0F),
                                new PoolPoint(-15.0F, 140.0F),
                                new PoolPoint(-37.0F, 55.0F),
                                new PoolPoint(-46.0F, -71.0F),
                                new PoolPoint(-26.0F, -71.0F),
                                new PoolPoint(-17.0F, -57.0F),
                                new PoolPoint(-4.0F, -54.0F),
                                new PoolPoint(-23.0F, -83.0F)
                        }),
                        new Hitbox(new PoolPoint[]{
                                new PoolPoint(-15.0F, -140.0F),
                                new PoolPoint(39.0F, -62.0F),
                                new PoolPoint(53.0F, 1.0F),
                                new PoolPoint(50.0F, 148.0F),
                                new PoolPoint(50.0F, 148.0F),
                                new PoolPoint(29.0F, 136.0F),
                                new PoolPoint(-15.0F, 140.0F),
                                new PoolPoint(-37.0F, 55.0F),
                                new PoolPoint(-46.0F, -71.0F),
                                new PoolPoint(-26.0F, -71.0F),
                                new PoolPoint(-17.0F, -57.0F),
                                new PoolPoint(-4.0F, -54.0F),
                                new PoolPoint(-23.0F, -83.0F)
                        }),
                        new Hitbox(new PoolPoint[]{
                                new PoolPoint(-1.0F, -142.0F),
                                new PoolPoint(42.0F, -62.0F),
                                new PoolPoint(53.0F, 1.0F),
                                new PoolPoint(50.0F, 148.0F),
                                new PoolPoint(50.0F, 148.0F),
                                new PoolPoint(29.0F, 136.0F),
                                new PoolPoint(-15.0F, 140.0F),
                                new PoolPoint(-37.0F, 55.0F),
                                new PoolPoint(-40.0F, -61.0F),
                                new PoolPoint(-11.0F, -47.0F),
                                new PoolPoint(-1.0F, -65.0F),
                                new PoolPoint(-13.0F, -90.0F)
                        }),
                        new Hitbox(new PoolPoint[]{
                                new PoolPoint(-1.0F, -142.0F),
                                new PoolPoint(42.0F, -62.0F),
                                new PoolPoint(53.0F, 1.0F),
                                new PoolPoint(50.0F, 148.0F),
                                new PoolPoint(50.0F, 148.0F),
                                new PoolPoint(29.0F, 136.0F),
                                new PoolPoint(-15.0F, 140.0F),
                                new PoolPoint(-37.0F, 55.0F),
                                new PoolPoint(-40.0F, -61.0F),
                                new PoolPoint(-11.0F, -47.0F),
                                new PoolPoint(-1.0F, -65.0F),
                                new PoolPoint(-13.0F, -90.0F)
                        }),
                        new Hitbox(new PoolPoint[]{
                                new PoolPoint(14.0F, -146.0F),
                                new PoolPoint(44.0F, -58.0F),
                                new PoolPoint(53.0F, 1.0F),
                                new PoolPoint(50.0F, 148.0F),
                                new PoolPoint(50.0F, 148.0F),
                                new PoolPoint(29.0F, 136.0F),
                                new PoolPoint(-15.0F, 140.0F),
                                new PoolPoint(-37.0F, 55.0F),
                                new PoolPoint(-36.0F, -43.0F),
                                new PoolPoint(-16.0F, -44.0F),
                                new PoolPoint(-3.0F, 11.0F),
                                new PoolPoint(13.0F, -6.0F),
                                new PoolPoint(0.0F, -52.0F)
                        }),
                        new Hitbox(new PoolPoint[]{
                                new PoolPoint(14.0F, -146.0F),
                                new PoolPoint(44.0F, -58.0F),
                                new PoolPoint(53.0F, 1.0F),
                                new PoolPoint(50.0F, 148.0F),
                                new PoolPoint(50.0F, 148.0F),
                                new PoolPoint(29.0F, 136.0F),
                                new PoolPoint(-15.0F, 140.0F),
                                new PoolPoint(-37.0F, 55.0F),
                                new PoolPoint(-36.0F, -36.0F),
                                new PoolPoint(-8.0F, -31.0F),
                                new PoolPoint(-3.0F, 11.0F),
                                new PoolPoint(13.0F, -6.0F),
                                new PoolPoint(0.0F, -52.0F)
                        }),
                        new Hitbox(new PoolPoint[]{
                                new PoolPoint(28.0F, -148.0F),
                                new PoolPoint(53.0F, 1.0F),
                                new PoolPoint(50.0F, 148.0F),
                                new PoolPoint(50.0F, 148.0F),
                                new PoolPoint(29.0F, 136.0F),
                                new PoolPoint(-15.0F, 140.0F),
                                new PoolPoint(-37.0F, 55.0F),
                                new PoolPoint(-32.0F, -19.0F),
                                new PoolPoint(-8.0F, -23.0F),
                                new PoolPoint(-3.0F, 11.0F),
                                new PoolPoint(13.0F, -6.0F),
                                new PoolPoint(14.0F, -136.0F)
                        }),
                        new Hitbox(new PoolPoint[]{
                                new PoolPoint(28.0F, -148.0F),
                                new PoolPoint(53.0F, 1.0F),
                                new PoolPoint(50.0F, 148.0F),
                                new PoolPoint(50.0F, 148.0F),
                                new PoolPoint(29.0F, 136.0F),
                                new PoolPoint(-15.0F, 140.0F),
                                new PoolPoint(-33.0F, 70.0F),
                                new PoolPoint(-30.0F, -9.0F),
                                new PoolPoint(-4.0F, -9.0F),
                                new PoolPoint(-3.0F, 11.0F),
                                new PoolPoint(13.0F, -6.0F),
                                new PoolPoint(14.0F, -136.0F)
                        })
                };
                scene.alternateSide = true;
                // quadVertices starts with four null slots, which the loop further down fills.
                // That loop must keep the same count of 4.
                scene.quadVertices = new Point2[4];
                scene.tint2 = new com.badlogic.gdx.graphics.Color(1.0F, 1.0F, 1.0F, 1.0F);
                scene.fadingProjectiles = new ArrayList();
                scene.fadeDelay = Geometry.clampedLerp(1.0F, 5.0F, 0.76F, 0.38F, GameRenderer.difficulty);
                // fadeTimer3 starts at the full fadeDelay, so it must follow that assignment. The
                // delay endpoints fall from 0.76 to 0.38 across the 1..5 range.
                scene.fadeTimer3 = scene.fadeDelay;
                scene.pulse = scene.game.getTexture("CepAtlas.png");
                scene.shadowRegion = new TextureRegion(scene.pulse, 0, 0, 335, 540);
                scene.dotRegion = new TextureRegion(scene.pulse, 0, 960, 262, 64);
                scene.bulletRegion = new TextureRegion(scene.pulse, 658, 840, 366, 184);
                scene.sparkRegion = new TextureRegion(scene.pulse, 0, 540, 103, 81);
                scene.glowRegion = new TextureRegion(scene.pulse, 424, 0, 600, 600);
                scene.leftGauge = new SpriteAnimation(scene.glowRegion, 5, 2, 15.0F, 15.0F, true, 0);
                scene.rightGauge = new SpriteAnimation(scene.glowRegion, 5, 2, 15.0F, 15.0F, false, 0);
                scene.leftSpecialGauge = new SpriteAnimation(scene.glowRegion, 5, 2, 15.0F, 15.0F, true, 0);
                scene.rightSpecialGauge = new SpriteAnimation(scene.glowRegion, 5, 2, 15.0F, 15.0F, false, 0);
                scene.pulse.setFilter(7, 2);
                scene.ambientSound = scene.game.loadSound("CepheusHandsWave.ogg");
                scene.sound = scene.game.loadSound("CepheusWink.ogg");
                scene.registerEntity(scene.ambientSound);
                scene.registerEntity(scene.sound);
                scene.health = Geometry.clampedLerp(1.0F, 5.0F, 4793.0F, 16860.0F, GameRenderer.difficulty);
                // maxHealth copies health only after health is computed from difficulty. Swapping
                // the two lines would copy the old value.
                scene.maxHealth = scene.health;
                scene.orbit.center.y = 250.0F;
                scene.orbit.radius = 120.0F;
                scene.scale = 300.0F;
                scene.scale = Geometry.clampedLerp(1.0F, 5.0F, 150.0F, 300.0F, GameRenderer.difficulty);
                float[] direction = aimDirection;
                // aimDirection is static and only its reference is final, so its contents can be
                // changed elsewhere. Stage 0 writes (0, -1) back instead of relying on the
                // initializer.
                direction[0] = 0.0F;
                direction[1] = -1.0F;
                float armSpeed = Geometry.clampedLerp(1.0F, 5.0F, 0.45F, 0.9F, GameRenderer.difficulty);
                scene.leftArm = new Arm(711.0F, scene, armSpeed);
                scene.rightArm = new Arm(355.0F, scene, armSpeed);
                if (scene.leftGauge != null) {
                    scene.leftGauge.frameOffset = 0.0F;
                    scene.rightGauge.frameOffset = 0.0F;
                    scene.leftSpecialGauge.frameOffset = 0.0F;
                    scene.rightSpecialGauge.frameOffset = 0.0F;
                }

                // The left-side hitboxes are the right-side ones mirrored along the x axis.
                scene.leftHitboxes = new Hitbox[10];

                int i;
                // The loop runs over rightHitboxes.length but writes into leftHitboxes, whose size
                // is fixed at 10 above. Both arrays must stay the same length or this throws
                // ArrayIndexOutOfBoundsException. Negating x keeps the vertex order, so each
                // mirrored outline winds the opposite way from its source.
                for (i = 0; i < scene.rightHitboxes.length; ++i) {
                    scene.leftHitboxes[i] = new Hitbox();
                    scene.leftHitboxes[i].points = new PoolPoint[scene.rightHitboxes[i].points.length];

                    for (int j = 0; j < scene.rightHitboxes[i].points.length; ++j) {
                        scene.leftHitboxes[i].points[j] = new PoolPoint();
                        PoolPoint mirrored = scene.leftHitboxes[i].points[j];
                        PoolPoint source = scene.rightHitboxes[i].points[j];
                        mirrored.x = source.x * -1.0F;
                        mirrored.y = source.y;
                    }
                }

                for (i = 0; i < 4; ++i) {
                    scene.quadVertices[i] = new Point2();
                }

                // Left-arm anchors are always added. The right arm's are added only at difficulty
                // 5 and above.
                scene.bullets.add(new HitAnchor(scene.leftArm.upper.anchor));
                scene.bullets.add(new HitAnchor(scene.leftArm.lower.anchor));
                if (difficulty >= 5) {
                    scene.bullets.add(new HitAnchor(scene.rightArm.upper.anchor));
                    scene.bullets.add(new HitAnchor(scene.rightArm.lower.anchor));
                }

                PoolPoint center = scene.orbit.center;
                float centerX = center.x;
                float centerY = center.y;
                float radius = scene.orbit.radius;
                // The partner sits one orbit radius above the orbit center and takes that radius
                // as its second argument. With center y 250 and radius 120 set above, it lands at
                // (center.x, 130) with 120.
                Actor partner = new Actor(new PoolPoint(centerX, centerY - radius), radius);
                scene.partner = partner;
                ArrayList bullets = scene.bullets;
                bullets.add(partner);
                // currentStage is assigned only after the scene is fully built, because the code
                // after the switch reads it.
                currentStage = scene;
                break;


            case 1:
                currentStage = new BarkLevel(stage, starField, this);
                break;
            case 2:
                currentStage = new AquilaBoss(stage, starField, this);
                break;
            case 3:
                currentStage = new CetusBoss(stage, starField, this);
                break;
            case 4:
                currentStage = new BossScreen(stage, starField, this);
                break;
            case 5:
                currentStage = new BossLevel(stage, starField, this);
                break;
            case 6:
                currentStage = new HorologiumBoss(stage, starField, this);
                break;
            case 7:

                BattleState b = new BattleState(stage, starField, this);
                b.allDefeated = true;
                b.enemies = new ArrayList();
                b.pendingEnemies = new ArrayList();
                b.ringEnemies = new ArrayList();
                b.spawnRadius = 15.0F;
                b.angleOffset = 0.0F;
                b.waveCount = 9;
                b.target = Dust.obtainFull(400.0F, 400.0F, Float.NaN, 0.0F, 0.0F, 1, Float.NaN, Float.NaN);
                // pathPoints gets one row per wave, so waveCount must already be set. Only columns
                // 0 to 2 are filled below.
                b.pathPoints = new float[b.waveCount][4];
                b.warnTimer = 2.0F;
                b.pulseTimer = 0.5F;
                b.spokeCount = 6;
                b.chaseSpeed = Geometry.clampedLerp(1.0F, 5.0F, 100.0F, 50.0F, GameRenderer.difficulty);
                b.waveRadius = 300;
                b.maxRadius = 370;
                b.extraDash = true;
                b.stateTimer = 0.0F;
                b.blinkTimer = 0.2F;
                b.phase4 = 1;
                b.cooldown = 0.0F;
                b.playerBody = new Actor(new PoolPoint(0.0F, 0.0F), 400.0F);
                b.effects = new ArrayList();
                b.effectCount = 360;
                b.nameLabel = b.game.getTexture("CanisMinorStatic.png");
                b.nameSprite = new SpriteAnimation(b.game.getTexture("CanisMinorDynamic.png"), 4, 6, 0.8F);
                b.nameSprite.region.texture.setFilter(2, 2);
                b.nameLabel.setFilter(2, 2);
                b.chargeSfx = b.game.loadSound("CanisMinorShot.ogg");
                b.sfxHit = b.game.loadSound("CanisMinorForming3.ogg");
                b.burstSfx = b.game.loadSound("CanisMinorShotNormal.ogg");
                b.sfxDash = b.game.loadSound("CanisMinorShuffle.ogg");
                b.sfxCharge = b.game.loadSound("CorrectSFX.ogg");
                b.sfxBurst = b.game.loadSound("WrongSFX.ogg");
                b.registerEntity(b.chargeSfx);
                b.registerEntity(b.sfxHit);
                b.registerEntity(b.burstSfx);
                b.registerEntity(b.sfxDash);
                b.registerEntity(b.sfxCharge);
                b.registerEntity(b.sfxBurst);
                b.maxHealth = Geometry.clampedLerp(1.0F, 5.0F, 4231.0F, 11912.0F, GameRenderer.difficulty);
                b.health = b.maxHealth;
                // maxHealth divided by 9, the same number as waveCount. For example, maxHealth
                // 4231 gives about 470.1. This must follow the maxHealth assignment.
                b.orbitRadius = b.maxHealth / 9.0F;
                b.orbit.center.x = 400.0F;
                b.orbit.center.y = 400.0F;
                b.bulletSpeed = Geometry.clampedLerp(1.0F, 5.0F, 150.0F, 300.0F, GameRenderer.difficulty);
                b.burstRadius = Geometry.clampedLerp(1.0F, 5.0F, 450.0F, 900.0F, GameRenderer.difficulty);
                b.stunTime = 5.33F;
                // Only difficulties 1 to 5 set ringCount, burstCount and sprayCount here.
                // ringBullets is assigned only at 4 and 5, and this code leaves it unassigned
                // otherwise.
                switch (GameRenderer.difficulty) {
                    case 1:
                        b.ringCount = 1;
                        b.burstCount = 50;
                        b.sprayCount = 13;
                        break;
                    case 2:
                        b.ringCount = 1;
                        b.burstCount = 50;
                        b.sprayCount = 13;
                        break;
                    case 3:
                        b.ringCount = 1;
                        b.burstCount = 50;
                        b.sprayCount = 13;
                        break;
                    case 4:
                        b.ringCount = 1;
                        b.ringBullets = 3;
                        b.burstCount = 50;
                        b.sprayCount = 13;
                        break;
                    case 5:
                        b.ringCount = 3;
                        b.ringBullets = 3;
                        b.burstCount = 50;
                        b.sprayCount = 13;
                        break;
                }

                b.splitDistance = Geometry.clampedLerp(1.0F, 5.0F, 0.5F, 0.25F, GameRenderer.difficulty);
                b.scale = Geometry.clampedLerp(1.0F, 5.0F, 225.0F, 450.0F, GameRenderer.difficulty);
                // fadeDuration is twice splitDistance and must be computed after it: 0.5 gives
                // 1.0, and 0.25 gives 0.5.
                b.fadeDuration = b.splitDistance * 2.0F;
                b.aimAt(400.0F, 400.0F);
                b.orbit.radius = 35.0F;
                // One hue per wave, spread evenly around the color wheel.
                float[] hsv = new float[]{0.0F, 100.0F, 100.0F};

                for (int wave = 0; wave < b.waveCount; ++wave) {
                    // 360 / b.waveCount is integer division done before the multiply. With 9 waves
                    // the step is 40, giving hues 0, 40, ..., 320. A count that does not divide
                    // 360, such as 7, rounds the step down to 51 and leaves a wider gap between
                    // the last hue and 360.
                    hsv[0] = 360 / b.waveCount * wave;
                    int color = Color.HSVToColor(hsv);
                    b.pathPoints[wave][0] = Color.red(color) / 255.0F;
                    b.pathPoints[wave][1] = Color.blue(color) / 255.0F;
                    b.pathPoints[wave][2] = Color.green(color) / 255.0F;
                }

                currentStage = b;
                break;
        }

        // Each of the five hand slots with a nonzero boss id gets a LevelSpec. The first argument
        // is fixed per id, and the second is read from bossTotals by boss id, not by slot. Id 0
        // and ids above 8 leave that slot's segment unchanged.
        for (int slot = 0; slot < 5; ++slot) {
            short bossId = BattleHand.bossSlots[slot];
            if (bossId != 0) {
                switch (bossId) {
                    case 1:
                        currentStage.player.segments[slot] = new LevelSpec(2, BattleHand.bossTotals[bossId]);
                        break;
                    case 2:
                        currentStage.player.segments[slot] = new LevelSpec(13, BattleHand.bossTotals[bossId]);
                        break;
                    case 3:
                        currentStage.player.segments[slot] = new LevelSpec(12, BattleHand.bossTotals[bossId]);
                        break;
                    case 4:
                        currentStage.player.segments[slot] = new LevelSpec(14, BattleHand.bossTotals[bossId]);
                        break;
                    case 5:
                        currentStage.player.segments[slot] = new LevelSpec(4, BattleHand.bossTotals[bossId]);
                        break;
                    case 6:
                        currentStage.player.segments[slot] = new LevelSpec(3, BattleHand.bossTotals[bossId]);
                        break;
                    case 7:
                        currentStage.player.segments[slot] = new LevelSpec(7, BattleHand.bossTotals[bossId]);
                        break;
                    case 8:
                        currentStage.player.segments[slot] = new LevelSpec(5, BattleHand.bossTotals[bossId]);
                }
            }
        }

        // Runs after the switch so every segment starts at the new stage's maxHealth. Both
        // segmentHealth and fadeValues must have at least 14 entries.
        for (int i = 0; i < 14; ++i) {
            currentStage.segmentHealth[i] = currentStage.maxHealth;
            this.fadeValues[i] = 0.0F;
        }

        currentStage.player.links.clear();

        for (int i = 0; i < 20; ++i) {
            ArrayList links = currentStage.player.links;
            PoolPoint position = currentStage.player.position;
            Random random = BattleScene.random;
            // Twenty fresh markers at the player position. The third argument is 2..27, the angle
            // is a whole degree 0..359 converted to radians, and the last argument is 140..239.
            links.add(Marker.obtain(position, 0.0F, random.nextInt(26) + 2, 0.0F, 0.0F, (float) Math.toRadians(random.nextInt(360)), random.nextInt(100) + 140));
        }

        elapsedTime2 = 0.0F;
        Dust.globalScale = 0.0F;
        this.clampCamera(true);
        this.isActive = false;
        this.isPaused2 = false;
        this.explosionSoundPlayed = false;
        this.comboCount = 0;

        // Every element of actors is cast to Sound, so anything else stored there throws
        // ClassCastException here.
        for (int i = 0; i < this.actors.size(); ++i) {
            ((Sound) this.actors.get(i)).reset();
        }

        defeatFlag = false;
        isPaused = false;
    }

    /**
     * Resets every Sound in actors, the same loop initStage ends with. All elements must be Sound.
     */
    public final void updateActors() {
        for (int i = 0; i < this.actors.size(); ++i) {
            ((Sound) this.actors.get(i)).reset();
        }
    }

    // Writes the anchor position for the given side into miscBuffer at the given offset.
    public final void fillQuadVertices(float size, float offset, int side, int index) {
        // sideOf picks one of eight positions, and any other result writes nothing. Slots index,
        // index + 1, index + 3 and index + 4 are written and index + 2 is never touched, so
        // miscBuffer must hold at least index + 5 entries.
        switch (LevelUtil.sideOf(side)) {
            case 0:
                // Cases 0 to 7 walk the eight corner and edge-middle points of a box in a ring,
                // and both pairs use the same point for a given case. The first pair's x is
                // offset, size / 2 + offset or size + offset, and the second pair's is barX, barX
                // + tileSize / 2 or barX + tileSize.
                miscBuffer[index] = size / 2.0F + offset;
                miscBuffer[index + 1] = 140.0F;
                miscBuffer[index + 3] = this.barX + this.tileSize * 0.5F;
                miscBuffer[index + 4] = this.barY;
                break;
            case 1:
                miscBuffer[index] = size + offset;
                miscBuffer[index + 1] = 140.0F;
                miscBuffer[index + 3] = this.barX + this.tileSize;
                miscBuffer[index + 4] = this.barY;
                break;
            case 2:
                miscBuffer[index] = size + offset;
                // 1422 - 1282 is 140, so this y is 140 - size / 2, and the other cases use 140 or
                // 140 - size. For size 40 the three levels are 140, 120 and 100. The bar y instead
                // grows through barY, barY + tileSize / 2 and barY + tileSize, so the two pairs
                // change y in opposite directions.
                miscBuffer[index + 1] = 1422.0F - size / 2.0F + -1282.0F;
                miscBuffer[index + 3] = this.barX + this.tileSize;
                miscBuffer[index + 4] = this.barY + this.tileSize * 0.5F;
                break;
            case 3:
                miscBuffer[index] = size + offset;
                miscBuffer[index + 1] = 1422.0F - size + -1282.0F;
                miscBuffer[index + 3] = this.barX + this.tileSize;
                miscBuffer[index + 4] = this.barY + this.tileSize;
                break;
            case 4:
                miscBuffer[index] = size / 2.0F + offset;
                miscBuffer[index + 1] = 1422.0F - size + -1282.0F;
                miscBuffer[index + 3] = this.barX + this.tileSize * 0.5F;
                miscBuffer[index + 4] = this.barY + this.tileSize;
                break;
            case 5:
                miscBuffer[index] = offset;
                miscBuffer[index + 1] = 1422.0F - size + -1282.0F;
                miscBuffer[index + 3] = this.barX;
                miscBuffer[index + 4] = this.barY + this.tileSize;
                break;
            case 6:
                miscBuffer[index] = offset;
                miscBuffer[index + 1] = 1422.0F - size / 2.0F + -1282.0F;
                miscBuffer[index + 3] = this.barX;
                miscBuffer[index + 4] = this.barY + this.tileSize * 0.5F;
                break;
            case 7:
                miscBuffer[index] = offset;
                miscBuffer[index + 1] = 140.0F;
                miscBuffer[index + 3] = this.barX;
                miscBuffer[index + 4] = this.barY;
        }

    }
}
