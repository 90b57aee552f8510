// Stand-in for libGDX's Camera (com.badlogic.gdx.graphics.Camera), under the name this code calls
// it: position, orientation, the projection and view matrices, and projecting points between the
// world and the screen.
package gfx;

import com.badlogic.gdx.math.Matrix4;

import geom.Pointer;

public abstract class BaseCamera {
    public final Pointer position = new Pointer();
    public final Pointer direction = new Pointer(0.0f, 0.0f, -1.0f);
    public final Pointer up = new Pointer(0.0f, 1.0f, 0.0f);
    public final Matrix4 projection = new Matrix4();
    public final Matrix4 view = new Matrix4();
    /** projection * view. */
    public final Matrix4 combined = new Matrix4();
    /** The inverse of combined. */
    public final Matrix4 invProjectionView = new Matrix4();
    public float near = 1.0f;
    public float far = 100.0f;
    public float viewportWidth;
    public float viewportHeight;

    /** Recomputes the matrices from position, direction, up and the viewport. */
    public abstract void update();

    /** view = the look-along-direction rotation times the translation by -position. */
    void updateView() {
        // No frustum is kept or refreshed here, unlike libGDX's cameras, whose update also updates
        // their frustum.
        Matrix4 translation = new Matrix4().o(-position.x, -position.y, -position.z);
        view.setToLookAt(direction, up).mul(translation);
        combined.set(projection).mul(view);
        invProjectionView.set(combined).inv();
    }

    /**
     * World coordinates to screen coordinates in the given viewport, y counted up from its
     * bottom; z becomes the depth, 0 at near and 1 at far.
     */
    public Pointer project(Pointer worldCoords, float viewportX, float viewportY, float viewportWidth,
            float viewportHeight) {
        transform(worldCoords, combined);
        worldCoords.x = viewportWidth * (worldCoords.x + 1.0f) / 2.0f + viewportX;
        worldCoords.y = viewportHeight * (worldCoords.y + 1.0f) / 2.0f + viewportY;
        worldCoords.z = (worldCoords.z + 1.0f) / 2.0f;
        return worldCoords;
    }

    /** The same call as project. */
    public Pointer setViewport(Pointer worldCoords, float viewportX, float viewportY, float viewportWidth,
            float viewportHeight) {
        return project(worldCoords, viewportX, viewportY, viewportWidth, viewportHeight);
    }

    /**
     * Screen coordinates to world coordinates. Unlike libGDX, which reads the screen height from
     * Gdx.graphics to flip y, this takes y already counted up from the bottom of the screen (GL
     * window coordinates, as glViewport takes them): the caller flips a touch's y with
     * screenHeight - y - 1. z is the depth, 0 at near and 1 at far.
     */
    public Pointer unproject(Pointer screenCoords, float viewportX, float viewportY, float viewportWidth,
            float viewportHeight) {
        screenCoords.x = 2.0f * (screenCoords.x - viewportX) / viewportWidth - 1.0f;
        screenCoords.y = 2.0f * (screenCoords.y - viewportY) / viewportHeight - 1.0f;
        screenCoords.z = 2.0f * screenCoords.z - 1.0f;
        return transform(screenCoords, invProjectionView);
    }

    /** The vector times the matrix, with the perspective divide (Vector3.prj). */
    private static Pointer transform(Pointer v, Matrix4 matrix) {
        float[] m = matrix.d;
        float w = 1.0f / (v.x * m[Matrix4.M30] + v.y * m[Matrix4.M31] + v.z * m[Matrix4.M32] + m[Matrix4.M33]);
        return v.set((v.x * m[Matrix4.M00] + v.y * m[Matrix4.M01] + v.z * m[Matrix4.M02] + m[Matrix4.M03]) * w,
                (v.x * m[Matrix4.M10] + v.y * m[Matrix4.M11] + v.z * m[Matrix4.M12] + m[Matrix4.M13]) * w,
                (v.x * m[Matrix4.M20] + v.y * m[Matrix4.M21] + v.z * m[Matrix4.M22] + m[Matrix4.M23]) * w);
    }
}
