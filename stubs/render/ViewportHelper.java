// Stand-in for libGDX's HdpiUtils (com.badlogic.gdx.graphics.glutils.HdpiUtils), under the name
// this code calls it: sets the GL viewport in screen pixels.
package render;

import android.opengl.GLES20;

/**
 * Has no glScissor and no HDPI mode, unlike libGDX's HdpiUtils.
 */
public final class ViewportHelper {
    private ViewportHelper() {
    }

    /** glViewport: on Android logical and back-buffer pixels are the same. */
    public static void setViewport(int x, int y, int width, int height) {
        GLES20.glViewport(x, y, width, height);
    }
}
