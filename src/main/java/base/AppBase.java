/*
 * Forwards each frame, resize, pause and resume to the current Updatable screen, and does nothing
 * while screen is null. setScreen swaps the reference and sizes the new screen from
 * CoreHelper.graphics.
 */
package base;

import app.core.CoreHelper;

import lifecycle.Updatable;

/**
 * The app the game loop drives (libGDX's Game): it holds the current screen and hands each
 * frame, resize, pause and resume to it.
 */
public abstract class AppBase {
    /**
     * Null until the first setScreen. setScreen(null) also leaves it null, which turns render,
     * resize, pause and resume into no-ops.
     */
    public Updatable screen;

    /**
     * Runs once, on the game thread, when the surface first exists.
     */
    public abstract void create();

    /**
     * The new screen becomes current, then is shown and resized to the screen. The old one is
     * only dropped; it is read as screen until this call, so a new screen built before it can
     * still see which screen it replaces.
     */
    public void setScreen(Updatable next) {
        this.screen = next;
        if (next != null) {
            next.refresh();
            // Sizes the new screen at once from the stored width and height, so it is laid out
            // before any later resize arrives.
            next.resize(CoreHelper.graphics.width, CoreHelper.graphics.height);
        }
    }

    public void render(float delta) {
        if (this.screen != null) {
            this.screen.update(delta);
        }
    }

    public void resize(int width, int height) {
        if (this.screen != null) {
            this.screen.resize(width, height);
        }
    }

    public void pause() {
        if (this.screen != null) {
            this.screen.savePreferences();
        }
    }

    public void resume() {
        if (this.screen != null) {
            this.screen.onHide();
        }
    }

    public void dispose() {
    }
}
