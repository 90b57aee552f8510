package game;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;

import graphics.FrameBuffer;
import boss.BattleScene;
import evvavex.spacebosses.AndroidLauncher;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import input.Pointer;
import particles.Bouncer;
import particles.DrawObject;
import particles.Dust;
import particles.Explosion;
import particles.Jumper;
import particles.PathShape;
import particles.Spark;
import particles.Trail;
import physics.Actor;
import physics.Body;
import physics.Chain;
import util.LevelUtil;
import java.util.ArrayList;
import java.util.Random;
import sound.Music;
import sound.Sound;

// Battle screen: touch handling for the play, pause and result states, background sprite
// spawning, state changes and weapon spawning.
public final class BattleScreen extends BaseScreen {
    /**
     * Shared with the rest of the game. Quitting nulls it, so code reading it after leaving this
     * screen must handle null.
     */
    public static BattleScene currentStage;
    /**
     * Current screen state, changed through setState. LevelUtil.kind maps it to the touch-handling
     * mode.
     */
    public static int frameCounter;
    public static float elapsedTime2;
    public static boolean isPaused;
    public static boolean defeatFlag;
    public static float effectsVolume;
    public static float musicVolume;
    public static float sensitivity;
    public static final String appTag;
    public static float frameRate;
    public static boolean allowOverflow;
    public float blinkTimer;
    public boolean isPaused2;
    public boolean continued;
    public int introPhase = 1;
    public ArrayList particles = new ArrayList();
    public final TextureRegion[] cloudRegions;
    public final PoolPoint anchor;
    public final ArrayList actors;
    public float laserCharge;
    public float burstCharge;
    public float accelScale;
    public int level;
    public final String tutorialTitle;
    public final float centerX;
    public final float panelY;
    public final float buttonSpacing;
    public final float buttonHeight;
    public final float cardY;
    public final float adButtonX;
    public final float adButtonHeight;
    public final float adButtonY;
    public final float bannerPanelY;
    public final float bonusButtonY;
    public final float bonusButtonWidth;
    public final float adButtonWidth;
    public float leftTextX;
    public float quitButtonX;
    public float buttonY;
    public final float lineSpacing;
    public final TextureRegion backgroundTexture2;
    public final TextureRegion bigShipRegion;
    public final TextureRegion background2;
    public final TextureRegion moonRegion;
    public final TextureRegion beamRegion;
    public final TextureRegion dotIcon;
    public final TextureRegion lightRegion;
    public final Sound engineEffect;
    public final Sound clickEffect;
    public final Sound backEffect;
    public final Sound bombEffect;
    public final Sound alarmSound;
    public final Sound doubleShotSfx;
    public final Sound envelopingShotSfx;
    public final Sound fireworkSfx;
    public final Sound hitEffect;
    public final Sound bubbleFieldSfx;
    public Music audio;

    @Override
    public final boolean isRunning() {
        int state = frameCounter;
        if (state == 3) {
            GameHost gameHost = resources;
            gameHost.unloadAll();
            // The frame buffer is read from currentStage before currentStage is nulled below;
            // reversing these steps would dereference null.
            FrameBuffer buffer = currentStage.frameBuffer;
            if (buffer != null) {
                buffer.dispose();
            }
            currentStage = null;
            GameSprite.pool.clear();
            updateActors();
            App.instance.setScreen(new BossLoadScreen(gameHost));
        } else if (state == 1) {
            setState(2);
        } else {
            setState(1);
        }
        return false;
    }

    @Override
    public final void onSceneTransition(Pointer pointer, Pointer other, boolean inTransition, boolean touchDown) {
        float touchX = pointer.x;
        // flip y into world coordinates
        float touchY = 1422.0F - pointer.y;
        // On release outside a transition the drag offset is zeroed first, so the player stops
        // following the finger before any button in the current state is checked.
        if (!inTransition && !touchDown) {
            PoolPoint origin = currentStage.player.origin;
            origin.x = 0.0F;
            origin.y = 0.0F;
            int kind = LevelUtil.kind(frameCounter);
            if (kind != 0) {
                float threshold = lineSpacing;
                GameHost gameHost = resources;
                if (kind != 1) {
                    if (kind != 2) {
                        if (kind == 3) {
                            if (MathUtil.distanceXY(touchX, touchY, leftTextX, buttonY) < threshold) {
                                resetGame();
                                return;
                            }
                            if (MathUtil.distanceXY(touchX, touchY, quitButtonX, buttonY) < threshold) {
                                gameHost.unloadAll();
                                FrameBuffer buffer = currentStage.frameBuffer;
                                if (buffer != null) {
                                    buffer.dispose();
                                }
                                updateActors();
                                currentStage = null;
                                GameSprite.pool.clear();
                                App.instance.setScreen(new BossLoadScreen(gameHost));
                                return;
                            }
                            // The bonus button is tested only when frameRate is above 60;
                            // otherwise the touch falls through to the store-link checks.
                            if (frameRate > 60.0F) {
                                float halfWidth = bonusButtonWidth / 2.0F;
                                float bonusCenterX = bannerPanelY;
                                if (bonusCenterX - halfWidth < touchX && touchX < halfWidth + bonusCenterX) {
                                    float halfHeight = adButtonY / 2.0F;
                                    float bonusCenterY = bonusButtonY;
                                    if (bonusCenterY - halfHeight < touchY && touchY < halfHeight + bonusCenterY) {
                                        ActivityHelper helper = gameHost.host;
                                        // ready is cleared before the task is posted, so a second
                                        // tap cannot post another task until something sets ready
                                        // again.
                                        if (!helper.ready) {
                                            return;
                                        }
                                        helper.ready = false;
                                        UiTask task = new UiTask(helper, 3);
                                        helper.activity.runOnUiThread(task);
                                        return;
                                    }
                                }
                            }
                            // The store link opens when the touch is inside either the fixed
                            // 600x180 card or the ad button centred at x 400. A touch outside both
                            // does nothing.
                            if (!MathUtil.pointInRect(touchX, touchY, 100.0F, 845.0F, 600.0F, 180.0F)) {
                                float adX = this.adButtonX;
                                float adHeight = this.adButtonHeight;
                                if (!MathUtil.pointInRect(touchX, touchY, 400.0F - adX / 2.0F, cardY - adHeight / 2.0F, adX, adHeight)) {
                                    return;
                                }
                            }
                            AndroidLauncher.instance.startActivity(new Intent("android.intent.action.VIEW",
                                    Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio")));
                            return;
                        }
                    } else {
                        if (MathUtil.distanceXY(touchX, touchY, quitButtonX, buttonY) < threshold) {
                            gameHost.unloadAll();
                            FrameBuffer buffer = currentStage.frameBuffer;
                            if (buffer != null) {
                                buffer.dispose();
                            }
                            updateActors();
                            currentStage = null;
                            GameSprite.pool.clear();
                            App.instance.setScreen(new BossLoadScreen(gameHost));
                            return;
                        }
                        // The rating link is offered only while reviewRequests is not 2 and the
                        // first boss slot is filled. Setting it to 2 on tap makes the offer
                        // one-shot.
                        if (GameSettings.reviewRequests != 2 && GameSettings.bossSlots[0] != 0) {
                            float btnW = this.buttonSpacing;
                            float btnX = centerX - btnW / 2.0F;
                            float btnH = this.buttonHeight;
                            if (MathUtil.pointInRect(touchX, touchY, btnX, panelY - btnH / 2.0F, btnW, btnH)) {
                                GameSettings.reviewRequests = 2;
                                AndroidLauncher.instance.startActivity(new Intent("android.intent.action.VIEW",
                                        Uri.parse("https://play.google.com/store/apps/details?id=com.example.spacebosses")));
                            }
                        }
                    }
                } else {
                    if (MathUtil.distanceXY(touchX, touchY, adButtonWidth, buttonY) < threshold) {
                        setState(1);
                        float volume = effectsVolume;
                        clickEffect.play(volume, 0.5F);
                        return;
                    }
                    if (MathUtil.distanceXY(touchX, touchY, leftTextX, buttonY) < threshold) {
                        resetGame();
                        return;
                    }
                    if (MathUtil.distanceXY(touchX, touchY, quitButtonX, buttonY) < threshold) {
                        gameHost.unloadAll();
                        FrameBuffer buffer = currentStage.frameBuffer;
                        if (buffer != null) {
                            buffer.dispose();
                        }
                        updateActors();
                        currentStage = null;
                        GameSprite.pool.clear();
                        App.instance.setScreen(new BossLoadScreen(gameHost));
                        return;
                    }
                    // The row at y 1097 sets allowOverflow before clampCamera runs and restarts
                    // the blink timer at 5.
                    if (MathUtil.pointInRect(touchX, touchY, 150.0F, 1097.0F, 500.0F, 80.0F)) {
                        allowOverflow = true;
                        this.continued = clampCamera(false);
                        blinkTimer = 5.0F;
                        return;
                    }
                    if (MathUtil.pointInRect(touchX, touchY, 150.0F, 1012.0F, 500.0F, 80.0F)) {
                        // Maps touch x from 380..640 onto 0..1, so x 510 gives 0.5.
                        sensitivity = MathUtil.clampedLerp(380.0F, 640.0F, 0.0F, 1.0F, touchX);
                        return;
                    }
                }
            } else if (MathUtil.pointInRect(touchX, touchY, 675.0F, 0.0F, 125.0F, 125.0F)) {
                setState(2);
                backEffect.setVolume(effectsVolume);
            }
            return;
        }
        // Reached while a touch is down or a transition is in progress, so the sliders and the
        // player drag update continuously instead of only on release.
        int kind = LevelUtil.kind(frameCounter);
        if (kind != 0) {
            if (kind == 1) {
                if (MathUtil.pointInRect(touchX, touchY, 150.0F, 1012.0F, 500.0F, 80.0F)) {
                    sensitivity = MathUtil.clampedLerp(380.0F, 640.0F, 0.0F, 1.0F, touchX);
                    return;
                }
                if (MathUtil.pointInRect(touchX, touchY, 150.0F, 797.0F, 500.0F, 80.0F)) {
                    float volume = MathUtil.clampedLerp(380.0F, 640.0F, 0.0F, 1.0F, touchX);
                    musicVolume = volume;
                    // Music volume is pushed to the live player at once when one exists. Effects
                    // volume is only stored and takes effect on the next play or setVolume call.
                    MediaPlayer player = audio.player;
                    if (player != null) {
                        player.setVolume(volume, volume);
                    }
                    return;
                }
                if (MathUtil.pointInRect(touchX, touchY, 150.0F, 877.0F, 500.0F, 80.0F)) {
                    effectsVolume = MathUtil.clampedLerp(380.0F, 640.0F, 0.0F, 1.0F, touchX);
                    return;
                }
            }
        } else {
            PoolPoint anchor = this.anchor;
            // Touch down records the anchor. Later moves set the player origin as the offset from
            // that anchor, e.g. anchor (100, 200) and touch (130, 180) give origin (30, -20).
            if (touchDown) {
                anchor.x = touchX;
                anchor.y = touchY;
            } else {
                PoolPoint origin = currentStage.player.origin;
                origin.x = touchX - anchor.x;
                origin.y = touchY - anchor.y;
            }
        }
    }

    /**
     * Takes a sprite from GameSprite.pool when one is free, otherwise allocates. With spreadY it
     * is placed anywhere on screen; without it, it sits half a region below the bottom edge.
     */
    public final void spawnParticle(boolean spreadY) {
        Random random = BattleScene.random;
        if (random.nextInt(25) == 0) {
            GameSprite.spriteIdList.isEmpty();
        }
        // Random scale between minScale and maxScale. speedY then remaps that scale from
        // [minScale, maxScale] onto [minScale, 1], so the largest sprites move at speed 1.
        float scale = MathUtil.clampedLerp(0.0F, 1.0F, GameSprite.minScale, GameSprite.maxScale, random.nextFloat());
        ArrayList pool = GameSprite.pool;
        GameSprite item;
        if (!pool.isEmpty()) {
            item = (GameSprite) pool.get(0);
            pool.remove(0);
            item.getClass();
        } else {
            item = new GameSprite();
        }
        item.speedX = scale;
        float min = GameSprite.minScale;
        item.speedY = MathUtil.clampedLerp(min, GameSprite.maxScale, min, 1.0F, scale);
        item.width = scale * GameSprite.speedScale;
        particles.add(item);
        PoolPoint pos = item.sprite;
        TextureRegion[] regions = cloudRegions;
        // The horizontal range grows with the sprite's scale: width 200 at speedX 0.5 gives
        // nextInt(900).
        int offsetX = random.nextInt((int) (regions[0].regionWidth * item.speedX + 800.0F));
        TextureRegion region = regions[0];
        pos.x = region.regionWidth / 2 + offsetX;
        if (spreadY) {
            PoolPoint sp = item.sprite;
            int offsetY = random.nextInt((int) (region.regionHeight * item.speedX + 1422.0F));
            sp.y = regions[0].regionHeight / 2 + offsetY;
        } else {
            item.sprite.y = -region.regionHeight / 2;
        }
    }

    /**
     * frameCounter is assigned first, so the check on frameCounter below sees the new state.
     * States 2 and 4 pause every sound in actors and lay out their buttons. State 3 places the
     * single result button. All other states resume sounds and clear blinkTimer.
     */
    public final void setState(int state) {
        frameCounter = state;
        ArrayList soundList = this.actors;
        boolean flag = false;
        if (state != 2 && state != 4) {
            if (state == 3) {
                float volume = effectsVolume * 0.7F;
                engineEffect.setVolume(volume);
                // The intro phase is advanced only when the result was reached without a pause or
                // defeat flag set.
                if (!isPaused && !defeatFlag) {
                    introPhase = 3;
                    isPaused2 = true;
                }
                quitButtonX = 400.0F;
                buttonY = 1100.0F;
            } else {
                for (int i = 0; i < soundList.size(); i++) {
                    ((Sound) soundList.get(i)).player.autoResume();
                }
                blinkTimer = 0.0F;
            }
        } else {
            for (int i = 0; i < soundList.size(); i++) {
                ((Sound) soundList.get(i)).player.autoPause();
            }
            // State 2 shows two buttons at x 400 and 650. State 4 shifts them to 275 and 525 on
            // the same row.
            if (frameCounter == 2) {
                leftTextX = 400.0F;
                quitButtonX = 650.0F;
                buttonY = 556.0F;
            } else {
                leftTextX = 275.0F;
                quitButtonX = 525.0F;
                buttonY = 556.0F;
            }
        }
        // The screen is kept awake only in state 1. The window flag change is posted to the
        // activity's UI thread.
        boolean keepOn = frameCounter == 1 ? true : flag;
        AndroidLauncher.instance.runOnUiThread(new KeepScreenOnTask(keepOn));
    }

    /**
     * Adds the effects for one shot of weaponType to list. Types outside 0..9 add nothing. Pooled
     * drawables are taken from DrawObject.freePool, searching from the end, and are always added
     * to activePool as well.
     */
    public final void spawnWeapon(ArrayList list, byte weaponType, float x, float y, float velocityX, float velocityY, short lifeSpan) {
        Sound sfx = this.fireworkSfx;
        Body nearest = null;
        Object found = null;
        int idx = 0;
        switch (weaponType) {
            case 0:
                {
                    list.add(Dust.obtainFull(x, y, 1500.0F, velocityX, velocityY, 1, 10.0F, 15.0F));
                    break;
                }
            case 1:
                {
                    sfx.setVolume(effectsVolume * accelScale);
                    // accelScale drops by 0.1 per shot until it is at or below 0.5, so the sound
                    // fades from 1.0 towards half volume over about five shots.
                    float accel = accelScale;
                    if (accel > 0.5F) {
                        accelScale = accel - 0.1F;
                    }
                    int typeId = Jumper.typeId;
                    ArrayList freePool = DrawObject.freePool;
                    int i = freePool.size() - 1;
                    DrawObject drawable;
                    while (true) {
                        if (i < 0) {
                            drawable = null;
                            break;
                        }
                        drawable = (DrawObject) freePool.get(i);
                        if (drawable instanceof Jumper) {
                            break;
                        }
                        i--;
                    }
                    if (drawable == null) {
                        drawable = new Jumper();
                        PoolPoint start = new PoolPoint(0.0F, 0.0F);
                        drawable.body = new Actor(start, 0.0F);
                    } else {
                        // A reused Jumper is taken out of the free pool so it cannot be handed out
                        // twice while active.
                        freePool.remove(drawable);
                    }
                    DrawObject jumper = (Jumper) drawable;
                    jumper.setTransform(0.0F, velocityX, velocityY);
                    jumper.kind = 2;
                    jumper.duration = DrawObject.scaleDuration(70.0F, lifeSpan);
                    jumper.radius = 20.0F;
                    PoolPoint pos = jumper.body.position;
                    pos.x = x;
                    pos.y = y;
                    jumper.lifetime = 1500.0F;
                    jumper.reversed = false;
                    DrawObject.activePool.add(drawable);
                    list.add(jumper);
                    break;
                }
            case 2:
                {
                    sfx.play(effectsVolume * 0.25F, 0.5F);
                    DrawObject blast = Explosion.obtain(x, y, 600.0F, 90.0F, 15.0F, lifeSpan);
                    // The explosion is obtained at (x, y) but then moved to the orbit centre, so
                    // the spawn point only affects obtain itself.
                    PoolPoint center = currentStage.orbit.center;
                    blast.setPosition(center.x, center.y);
                    list.add(blast);
                    break;
                }
            case 3:
                {
                    float best = Float.POSITIVE_INFINITY;
                    // The trail and hit sound exist only when bullets is non-empty, which also
                    // guarantees nearest is set before its position is read.
                    if (!currentStage.bullets.isEmpty()) {
                        float hitVolume = effectsVolume * 0.6F;
                        hitEffect.play(hitVolume, 1.5F);
                        ArrayList bullets = currentStage.bullets;
                        TextureRegion bg = this.background2;
                        float[] fill = ColorPalette.fillColor;
                        float[] stroke = ColorPalette.strokeColor;
                        int segments = Trail.segments;
                        for (; idx < bullets.size(); idx++) {
                            // Linear scan keeps the closest bullet to the shot origin. On equal
                            // distances the first one found wins.
                            float dist = MathUtil.distanceXY(((Body) bullets.get(idx)).position.x, ((Body) bullets.get(idx)).position.y, x, y);
                            if (dist < best) {
                                nearest = (Body) bullets.get(idx);
                                found = nearest;
                                best = dist;
                            }
                        }
                        PoolPoint target = nearest.position;
                        list.add(Trail.obtain(x, y, target.x, target.y, bg, fill, stroke, lifeSpan));
                    }
                    break;
                }
            case 4:
                {
                    int typeId = PathShape.TYPE;
                    ArrayList freePool = DrawObject.freePool;
                    for (int i = freePool.size() - 1; i >= 0; i--) {
                        DrawObject drawable = (DrawObject) freePool.get(i);
                        if (drawable instanceof PathShape) {
                            found = drawable;
                            break;
                        }
                    }
                    if (found == null) {
                        PathShape path = new PathShape();
                        found = path;
                        path.endY = 80.0F;
                        path.points = new ArrayList();
                        PoolPoint start = new PoolPoint(0.0F, 0.0F);
                        path.body = new Actor(start, 0.0F);
                    } else {
                        freePool.remove(found);
                    }
                    DrawObject.activePool.add(found);
                    PathShape path = (PathShape) found;
                    path.setTransform(0.0F, velocityX, velocityY);
                    path.kind = 14;
                    Body body = path.body;
                    PoolPoint pos = body.position;
                    pos.x = x;
                    pos.y = y;
                    ((Actor) body).rotation = 0.0F;
                    path.startX = screenDiagonal;
                    path.startY = 900.0F;
                    path.endX = 0.5F;
                    ArrayList rays = path.points;
                    // A reused PathShape still holds its old points, so they are cleared before
                    // the rings are rebuilt.
                    rays.clear();
                    // Four rings of 20, 40, 60 and 80 dust at radii 250, 500, 750 and 1000, 200
                    // points in all. Doubling the radius doubles the count, so spacing stays near
                    // 78 units, e.g. 2*pi*250/20.
                    for (int i = 0; i < 20.0F; i++) {
                        double angle = 6.283185307179586 / 20.0F * i;
                        rays.add(Dust.obtainWithLife((float) (Math.cos(angle) * 250.0 + x), (float) (Math.sin(angle) * 250.0 + y), 10.0F,
                                0.0F, 90.0F, DrawObject.scaleDuration(8.4F, lifeSpan)));
                        Dust dust = (Dust) rays.get(rays.size() - 1);
                        ((Dust) EnumMappings.getFromEnd(1, rays)).startScale = 0.75F;
                        dust.fadeRate = 0.75F;
                    }
                    for (int i = 0; i < 40.0F; i++) {
                        double angle = 6.283185307179586 / 40.0F * i;
                        rays.add(Dust.obtainWithLife((float) (Math.cos(angle) * 500.0 + x), (float) (Math.sin(angle) * 500.0 + y), 10.0F,
                                0.0F, 90.0F, DrawObject.scaleDuration(8.4F, lifeSpan)));
                        Dust dust = (Dust) rays.get(rays.size() - 1);
                        ((Dust) EnumMappings.getFromEnd(1, rays)).startScale = 0.75F;
                        dust.fadeRate = 0.75F;
                    }
                    for (int i = 0; i < 60.0F; i++) {
                        double angle = 6.283185307179586 / 60.0F * i;
                        rays.add(Dust.obtainWithLife((float) (Math.cos(angle) * 750.0 + x), (float) (Math.sin(angle) * 750.0 + y), 10.0F,
                                0.0F, 90.0F, DrawObject.scaleDuration(8.4F, lifeSpan)));
                        Dust dust = (Dust) rays.get(rays.size() - 1);
                        ((Dust) EnumMappings.getFromEnd(1, rays)).startScale = 0.75F;
                        dust.fadeRate = 0.75F;
                    }
                    // idx is still 0 here because case 4 never touched it before this loop.
                    for (; idx < 80.0F; idx++) {
                        double angle = 6.283185307179586 / 80.0F * idx;
                        rays.add(Dust.obtainWithLife((float) (Math.cos(angle) * 1000.0 + x), (float) (Math.sin(angle) * 1000.0 + y), 10.0F,
                                0.0F, 90.0F, DrawObject.scaleDuration(8.4F, lifeSpan)));
                        Dust dust = (Dust) rays.get(rays.size() - 1);
                        ((Dust) EnumMappings.getFromEnd(1, rays)).startScale = 0.75F;
                        dust.fadeRate = 0.75F;
                    }
                    list.add(path);
                    bubbleFieldSfx.setVolume(effectsVolume);
                    break;
                }
            case 5:
                {
                    // While laserCharge is positive, each shot sets the sound volume to the
                    // current charge and then lowers it by 0.05.
                    float charge = laserCharge;
                    if (charge > 0.0F) {
                        float vol = effectsVolume * charge;
                        doubleShotSfx.setVolume(vol);
                        laserCharge -= 0.05F;
                    }
                    // Two parallel shots, 45 units either side of x and 5 units below y.
                    float leftX = x - 45.0F;
                    float topY = y - 5.0F;
                    list.add(Dust.obtainFull(leftX, topY, 1500.0F, velocityX, velocityY, 4, DrawObject.scaleDuration(2.0F, lifeSpan), 20.0F));
                    list.add(Dust.obtainFull(45.0F + x, topY, 1500.0F, velocityX, velocityY, 4, DrawObject.scaleDuration(2.0F, lifeSpan), 20.0F));
                    Dust.globalScale = 1.0F;
                    break;
                }
            case 6:
                {
                    bombEffect.setVolume(effectsVolume);
                    int typeId = Bouncer.typeId;
                    ArrayList freePool = DrawObject.freePool;
                    for (int i = freePool.size() - 1; i >= 0; i--) {
                        DrawObject drawable = (DrawObject) freePool.get(i);
                        if (drawable instanceof Bouncer) {
                            ((Bouncer) drawable).getClass();
                            found = drawable;
                            break;
                        }
                    }
                    if (found == null) {
                        Bouncer bouncer = new Bouncer();
                        found = bouncer;
                        PoolPoint start = new PoolPoint(0.0F, 0.0F);
                        PoolPoint tail = new PoolPoint(0.0F, 0.0F);
                        // A new Bouncer gets a Chain body. Head and tail are both reset to the
                        // spawn point below, so a reused chain starts collapsed.
                        Chain chain = new Chain(start);
                        chain.tail = tail;
                        chain.length = 10.0F;
                        bouncer.body = chain;
                    } else {
                        freePool.remove(found);
                    }
                    Bouncer bouncer = (Bouncer) found;
                    bouncer.setTransform(0.0F, velocityX, velocityY);
                    bouncer.kind = 3;
                    bouncer.duration = DrawObject.scaleDuration(15.0F, lifeSpan);
                    bouncer.limit = Float.POSITIVE_INFINITY;
                    Body body = bouncer.body;
                    PoolPoint pos = body.position;
                    pos.x = x;
                    pos.y = y;
                    Chain chain = (Chain) body;
                    PoolPoint tail2 = chain.tail;
                    tail2.x = x;
                    tail2.y = y;
                    chain.length = 20.0F;
                    bouncer.radius = 12.5F;
                    bouncer.reversed = true;
                    DrawObject.activePool.add(found);
                    // Inserted at the front of list rather than appended, unlike the other
                    // weapons.
                    list.add(0, bouncer);
                    break;
                }
            case 7:
                {
                    alarmSound.setVolume(effectsVolume);
                    // elapsedTime2 is set even when no stage exists. The buffer drop and colour
                    // reset apply only while currentStage is present.
                    elapsedTime2 = DrawObject.scaleDuration(2.0F, lifeSpan);
                    BattleScene scene = currentStage;
                    if (scene != null) {
                        scene.frameBuffer = null;
                        // All four colour arrays are reset to white in place, so every holder of
                        // these arrays sees the change.
                        float[] color = internalColor;
                        color[0] = 1.0F;
                        color[1] = 1.0F;
                        color[2] = 1.0F;
                        float[] hueA = hueColorA;
                        hueA[0] = 1.0F;
                        hueA[1] = 1.0F;
                        hueA[2] = 1.0F;
                        float[] hueB = hueColorB;
                        hueB[0] = 1.0F;
                        hueB[1] = 1.0F;
                        hueB[2] = 1.0F;
                        float[] hueC = hueColorC;
                        hueC[0] = 1.0F;
                        hueC[1] = 1.0F;
                        hueC[2] = 1.0F;
                    }
                    break;
                }
            case 8:
                {
                    // Volume uses the charge before this shot's decay. burstCharge then drops by
                    // 0.1 per shot until it is at or below 0.5.
                    float vol = effectsVolume * burstCharge;
                    envelopingShotSfx.setVolume(vol);
                    float charge = burstCharge;
                    if (charge > 0.5F) {
                        burstCharge = charge - 0.1F;
                    }
                    // 24 dust at 0.2617993877991494 rad (15 degree) steps cover the full circle,
                    // passed to obtainWithLife in degrees.
                    for (int i = 0; i < 24; i++) {
                        list.add(Dust.obtainWithLife(x, y, 15.0F, 750.0F, (float) Math.toDegrees(i * 0.2617993877991494),
                                DrawObject.scaleDuration(17.5F, lifeSpan)));
                    }
                    break;
                }
            case 9:
                {
                    list.add(Spark.obtain(x, y, 0.0F, velocityX, velocityY, lifeSpan));
                    break;
                }
            default:
                break;
        }
        Random random = BattleScene.random;
    }
}
