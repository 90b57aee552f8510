/*
 * A GLSurfaceView whose measured size always comes from the given AnimatedSprite, and whose EGL
 * context is made for the given GL ES version.
 */
package app.view;

import android.content.Context;
import android.opengl.GLSurfaceView;

import app.notify.AnimatedSprite;

/**
 * The GL view the game draws into (libGDX's GLSurfaceView20). Its size comes from the resolution
 * strategy; the renderer is set by ScreenSize.
 */
public final class GameView extends GLSurfaceView {
    public final AnimatedSprite resolutionStrategy;

    public GameView(Context context, AnimatedSprite resolutionStrategy, int glVersion) {
        super(context);
        this.resolutionStrategy = resolutionStrategy;
        // This must run before a renderer is attached, because GLSurfaceView reads it when
        // setRenderer starts the GL thread.
        setEGLContextClientVersion(glVersion);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] measures = this.resolutionStrategy.calcMeasures(widthMeasureSpec, heightMeasureSpec);
        // onMeasure must end with setMeasuredDimension; index 0 is the width and index 1 the
        // height.
        setMeasuredDimension(measures[0], measures[1]);
    }
}
