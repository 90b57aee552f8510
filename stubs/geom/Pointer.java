// Stand-in for libGDX's Vector3 (com.badlogic.gdx.math.Vector3), under the name this code calls it.
package geom;

import com.badlogic.gdx.math.Matrix4;

public class Pointer {
    /** Read by CetusBoss into a local it never uses; no Vector3 member matches it. */
    public static int TYPE;

    public float x;
    public float y;
    public float z;

    public Pointer() {
    }

    public Pointer(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Pointer set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    /** Vector3.set(Vector3). */
    public Pointer copyFrom(Pointer other) {
        return set(other.x, other.y, other.z);
    }

    /** Vector3.mul(Matrix4): this = matrix * (this, 1), without the perspective divide. */
    public Pointer mul(Matrix4 matrix) {
        float[] m = matrix.d;
        return set(x * m[Matrix4.M00] + y * m[Matrix4.M01] + z * m[Matrix4.M02] + m[Matrix4.M03],
                x * m[Matrix4.M10] + y * m[Matrix4.M11] + z * m[Matrix4.M12] + m[Matrix4.M13],
                x * m[Matrix4.M20] + y * m[Matrix4.M21] + z * m[Matrix4.M22] + m[Matrix4.M23]);
    }

    public Pointer transform(Matrix4 matrix) {
        return mul(matrix);
    }
}
