/*
 * Declares the calls AppBase makes on its current screen. update, resize and savePreferences must
 * be implemented; refresh, onHide and dispose do nothing unless overridden.
 */
package lifecycle;

/**
 * A screen of the game, driven by the app (libGDX's Screen). update draws and steps one frame;
 * savePreferences runs when the app pauses, onHide when it resumes, and refresh when the screen
 * becomes the current one.
 */
public interface Updatable {
    void update(float delta);

    void resize(int width, int height);

    void savePreferences();

    /**
     * Called on the new screen by setScreen, before it is resized.
     */
    default void refresh() {
    }

    /**
     * Called when the app comes back from a pause, after the sounds were resumed.
     */
    default void onHide() {
    }

    default void dispose() {
    }
}
