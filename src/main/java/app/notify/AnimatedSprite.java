/*
 * Two unrelated helpers share this class. One gives a view the whole width and height its parent
 * offers. The other sends info and error lines to the Android log. Nothing here reads kind; each
 * caller uses the methods that fit its instance.
 */
package app.notify;

import android.util.Log;
import android.view.View;

/**
 * Two small launcher helpers merged into one class by the shrinker; kind tells them apart. Kind 6
 * sizes the game view to fill all the room its parent offers (libGDX's FillResolutionStrategy);
 * kind 4 writes the app's log lines to the Android log (libGDX's AndroidApplicationLogger).
 */
public final class AnimatedSprite {
    public final int kind;

    public AnimatedSprite(int kind) {
        this.kind = kind;
    }

    /**
     * The width and height for the view's onMeasure: all the room offered.
     */
    public final int[] calcMeasures(int widthMeasureSpec, int heightMeasureSpec) {
        // getSize drops the mode bits, so an EXACTLY or AT_MOST spec carrying 1080 yields 1080
        // either way. An UNSPECIFIED spec yields whatever size it carries.
        return new int[]{View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec)};
    }

    public final void log(String tag, String message) {
        Log.i(tag, message);
    }

    public final void error(String tag, String message) {
        Log.e(tag, message);
    }
}
