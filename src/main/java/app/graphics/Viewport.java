/*
 * Callers call resize whenever the surface size changes and pass touch points through unproject.
 * resize sets every field that apply and unproject read, so it must come before either. The camera
 * keeps the world size given at construction, and apply writes that size back each time.
 */
package app.graphics;

import android.opengl.GLES20;

import geom.Pointer;
import gfx.BaseCamera;

/**
 * How the world is shown on the screen (libGDX's FitViewport): the camera's world, 800 by 1422
 * when the screens build it, is scaled by one factor to fit the screen whole and centred, which
 * leaves bars on two sides. x, y, width and height are the rectangle on the screen in pixels, y
 * counted up from the bottom as glViewport takes it.
 */
public final class Viewport {
    public final BaseCamera camera;
    /**
     * Fixed when the viewport is built; apply restores them to the camera every time, whatever
     * else changed its viewport size.
     */
    public final float worldWidth;
    public final float worldHeight;
    public int x;
    public int y;
    public int width;
    public int height;
    /**
     * Kept for unproject, which flips touch y with it.
     */
    public int screenHeight;

    /**
     * The world size is the camera's viewport when the viewport is built.
     */
    public Viewport(BaseCamera camera) {
        this.camera = camera;
        this.worldWidth = camera.viewportWidth;
        this.worldHeight = camera.viewportHeight;
    }

    /**
     * Fits the world into a screen of the given size and applies it. A 1080 by 2400 screen is
     * taller than the world, so the width sets the scale (1.35): the world takes 1080 by 1920
     * pixels, with 240 pixels left above and below.
     */
    public final void resize(int screenWidth, int screenHeight, boolean centerCamera) {
        // Compares aspect ratios. 2400/1080 ≈ 2.22 is above 1422/800 ≈ 1.78, so the width limits
        // the scale. A wider screen uses the height instead and leaves bars at the sides.
        float scale = (float) screenHeight / screenWidth > this.worldHeight / this.worldWidth
                ? screenWidth / this.worldWidth : screenHeight / this.worldHeight;
        // Rounded to whole pixels: 1422 × 1.35 = 1919.7 becomes 1920.
        int viewportWidth = Math.round(this.worldWidth * scale);
        int viewportHeight = Math.round(this.worldHeight * scale);
        // Integer division: with an odd leftover, such as 5 pixels, the left or bottom bar gets 2
        // and the other gets 3.
        this.x = (screenWidth - viewportWidth) / 2;
        this.y = (screenHeight - viewportHeight) / 2;
        this.width = viewportWidth;
        this.height = viewportHeight;
        this.screenHeight = screenHeight;
        apply(centerCamera);
    }

    /**
     * Makes GL draw into this rectangle and gives the camera the world size again; with
     * centerCamera the camera is also put at the world's centre.
     */
    public final void apply(boolean centerCamera) {
        GLES20.glViewport(this.x, this.y, this.width, this.height);
        BaseCamera baseCamera = this.camera;
        baseCamera.viewportWidth = this.worldWidth;
        baseCamera.viewportHeight = this.worldHeight;
        if (centerCamera) {
            baseCamera.position.set(this.worldWidth / 2.0f, this.worldHeight / 2.0f, 0.0f);
        }
        // Called after the size and position are set, so the camera works from the values just
        // set.
        baseCamera.update();
    }

    /**
     * Turns a touch point, in pixels with y counted down from the top of the screen, into world
     * coordinates through the camera.
     */
    public final Pointer unproject(Pointer screenCoords) {
        // The argument itself is changed. On a 2400-pixel-high screen the top row, y 0, becomes
        // 2399 in bottom-up pixels.
        screenCoords.y = this.screenHeight - screenCoords.y - 1.0f;
        // The fitted rectangle is passed, so a touch on a bar maps to a point outside the world.
        return this.camera.unproject(screenCoords, this.x, this.y, this.width, this.height);
    }
}
