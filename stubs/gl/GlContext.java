// Stand-in for libGDX's GL20 handle (Gdx.gl, com.badlogic.gdx.backends.android.AndroidGL20), under
// the name this code calls it; every call goes to android.opengl.GLES20. The no-argument members are
// named by the code; what each sets is inferred from where it is called (before drawing with alpha
// blending, and enable(3042) = GL_BLEND after it).
package gl;

import android.opengl.GLES20;

public class GlContext {
    public void enable(int capability) {
        GLES20.glEnable(capability);
    }

    /** glEnable(GL_BLEND). */
    public void enableBlend() {
        GLES20.glEnable(GLES20.GL_BLEND);
    }

    /** glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA). */
    public void applyBlendMode() {
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    /** The same call as enableBlend. */
    public void saveState() {
        enableBlend();
    }

    /** The same call as applyBlendMode. */
    public void resetState() {
        applyBlendMode();
    }

    /** Turns blending on or off. */
    public void setEnabled(boolean enabled) {
        if (enabled) {
            GLES20.glEnable(GLES20.GL_BLEND);
        } else {
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }
}
