// Stand-in for libGDX's Matrix4 (com.badlogic.gdx.math.Matrix4), with the shortened member names
// this code calls. Column-major 4x4 matrix, as OpenGL and libGDX keep it.
package com.badlogic.gdx.math;

import geom.Pointer;

public class Matrix4 {
    public static final int M00 = 0;
    public static final int M01 = 4;
    public static final int M02 = 8;
    public static final int M03 = 12;
    public static final int M10 = 1;
    public static final int M11 = 5;
    public static final int M12 = 9;
    public static final int M13 = 13;
    public static final int M20 = 2;
    public static final int M21 = 6;
    public static final int M22 = 10;
    public static final int M23 = 14;
    public static final int M30 = 3;
    public static final int M31 = 7;
    public static final int M32 = 11;
    public static final int M33 = 15;

    /** The sixteen values (libGDX's val). */
    public final float[] d = new float[16];

    public Matrix4() {
        b();
    }

    /** idt(): sets this to the identity. */
    public Matrix4 b() {
        java.util.Arrays.fill(d, 0f);
        d[M00] = 1f;
        d[M11] = 1f;
        d[M22] = 1f;
        d[M33] = 1f;
        return this;
    }

    public Matrix4 set(Matrix4 other) {
        System.arraycopy(other.d, 0, d, 0, 16);
        return this;
    }

    /** this = this * other. */
    public Matrix4 mul(Matrix4 other) {
        multiply(d, other.d);
        return this;
    }

    /** translate(x, y, z): this = this * T(x, y, z). */
    public Matrix4 p(float x, float y, float z) {
        d[M03] += d[M00] * x + d[M01] * y + d[M02] * z;
        d[M13] += d[M10] * x + d[M11] * y + d[M12] * z;
        d[M23] += d[M20] * x + d[M21] * y + d[M22] * z;
        d[M33] += d[M30] * x + d[M31] * y + d[M32] * z;
        return this;
    }

    /** scale(x, y, z): this = this * S(x, y, z). */
    public Matrix4 g(float x, float y, float z) {
        for (int row = 0; row < 4; row++) {
            d[row] *= x;
            d[4 + row] *= y;
            d[8 + row] *= z;
        }
        return this;
    }

    /** rotate(axis, degrees): this = this * R(axis, degrees). */
    public Matrix4 e(float axisX, float axisY, float axisZ, float degrees) {
        if (degrees == 0f) {
            return this;
        }
        float[] r = new float[16];
        rotation(r, axisX, axisY, axisZ, degrees);
        multiply(d, r);
        return this;
    }

    /** setToRotation about the y axis (the yaw), the axis argument removed. */
    public Matrix4 n(float degrees) {
        b();
        if (degrees != 0f) {
            rotation(d, 0f, 1f, 0f, degrees);
        }
        return this;
    }

    /** setToTranslation(x, y, z). */
    public Matrix4 o(float x, float y, float z) {
        b();
        d[M03] = x;
        d[M13] = y;
        d[M23] = z;
        return this;
    }

    /** set(translation, rotation quaternion): the seven floats are tx, ty, tz, qx, qy, qz, qw. */
    public Matrix4 h(float tx, float ty, float tz, float qx, float qy, float qz, float qw) {
        float xs = qx * 2f;
        float ys = qy * 2f;
        float zs = qz * 2f;
        float wx = qw * xs;
        float wy = qw * ys;
        float wz = qw * zs;
        float xx = qx * xs;
        float xy = qx * ys;
        float xz = qx * zs;
        float yy = qy * ys;
        float yz = qy * zs;
        float zz = qz * zs;
        d[M00] = 1f - (yy + zz);
        d[M01] = xy - wz;
        d[M02] = xz + wy;
        d[M03] = tx;
        d[M10] = xy + wz;
        d[M11] = 1f - (xx + zz);
        d[M12] = yz - wx;
        d[M13] = ty;
        d[M20] = xz - wy;
        d[M21] = yz + wx;
        d[M22] = 1f - (xx + yy);
        d[M23] = tz;
        d[M30] = 0f;
        d[M31] = 0f;
        d[M32] = 0f;
        d[M33] = 1f;
        return this;
    }

    /** setToOrtho2D(0, 0, width, height), the constant arguments removed. */
    public Matrix4 m(float width, float height) {
        return setToOrtho(0f, width, 0f, height, 0f, 1f);
    }

    public Matrix4 setToOrtho(float left, float right, float bottom, float top, float near, float far) {
        b();
        d[M00] = 2f / (right - left);
        d[M11] = 2f / (top - bottom);
        d[M22] = -2f / (far - near);
        d[M03] = -(right + left) / (right - left);
        d[M13] = -(top + bottom) / (top - bottom);
        d[M23] = -(far + near) / (far - near);
        return this;
    }

    /** A view rotation looking along direction with the given up (no translation). */
    public Matrix4 setToLookAt(Pointer direction, Pointer up) {
        float[] f = normalized(direction.x, direction.y, direction.z);
        float[] s = normalized(f[1] * up.z - f[2] * up.y, f[2] * up.x - f[0] * up.z, f[0] * up.y - f[1] * up.x);
        float[] u = normalized(s[1] * f[2] - s[2] * f[1], s[2] * f[0] - s[0] * f[2], s[0] * f[1] - s[1] * f[0]);
        b();
        d[M00] = s[0];
        d[M01] = s[1];
        d[M02] = s[2];
        d[M10] = u[0];
        d[M11] = u[1];
        d[M12] = u[2];
        d[M20] = -f[0];
        d[M21] = -f[1];
        d[M22] = -f[2];
        return this;
    }

    /** inv(): inverts this matrix in place; a singular matrix is left as it is. */
    public Matrix4 inv() {
        float[] m = d;
        float[] inv = new float[16];
        inv[0] = m[5] * m[10] * m[15] - m[5] * m[11] * m[14] - m[9] * m[6] * m[15] + m[9] * m[7] * m[14]
                + m[13] * m[6] * m[11] - m[13] * m[7] * m[10];
        inv[4] = -m[4] * m[10] * m[15] + m[4] * m[11] * m[14] + m[8] * m[6] * m[15] - m[8] * m[7] * m[14]
                - m[12] * m[6] * m[11] + m[12] * m[7] * m[10];
        inv[8] = m[4] * m[9] * m[15] - m[4] * m[11] * m[13] - m[8] * m[5] * m[15] + m[8] * m[7] * m[13]
                + m[12] * m[5] * m[11] - m[12] * m[7] * m[9];
        inv[12] = -m[4] * m[9] * m[14] + m[4] * m[10] * m[13] + m[8] * m[5] * m[14] - m[8] * m[6] * m[13]
                - m[12] * m[5] * m[10] + m[12] * m[6] * m[9];
        inv[1] = -m[1] * m[10] * m[15] + m[1] * m[11] * m[14] + m[9] * m[2] * m[15] - m[9] * m[3] * m[14]
                - m[13] * m[2] * m[11] + m[13] * m[3] * m[10];
        inv[5] = m[0] * m[10] * m[15] - m[0] * m[11] * m[14] - m[8] * m[2] * m[15] + m[8] * m[3] * m[14]
                + m[12] * m[2] * m[11] - m[12] * m[3] * m[10];
        inv[9] = -m[0] * m[9] * m[15] + m[0] * m[11] * m[13] + m[8] * m[1] * m[15] - m[8] * m[3] * m[13]
                - m[12] * m[1] * m[11] + m[12] * m[3] * m[9];
        inv[13] = m[0] * m[9] * m[14] - m[0] * m[10] * m[13] - m[8] * m[1] * m[14] + m[8] * m[2] * m[13]
                + m[12] * m[1] * m[10] - m[12] * m[2] * m[9];
        inv[2] = m[1] * m[6] * m[15] - m[1] * m[7] * m[14] - m[5] * m[2] * m[15] + m[5] * m[3] * m[14]
                + m[13] * m[2] * m[7] - m[13] * m[3] * m[6];
        inv[6] = -m[0] * m[6] * m[15] + m[0] * m[7] * m[14] + m[4] * m[2] * m[15] - m[4] * m[3] * m[14]
                - m[12] * m[2] * m[7] + m[12] * m[3] * m[6];
        inv[10] = m[0] * m[5] * m[15] - m[0] * m[7] * m[13] - m[4] * m[1] * m[15] + m[4] * m[3] * m[13]
                + m[12] * m[1] * m[7] - m[12] * m[3] * m[5];
        inv[14] = -m[0] * m[5] * m[14] + m[0] * m[6] * m[13] + m[4] * m[1] * m[14] - m[4] * m[2] * m[13]
                - m[12] * m[1] * m[6] + m[12] * m[2] * m[5];
        inv[3] = -m[1] * m[6] * m[11] + m[1] * m[7] * m[10] + m[5] * m[2] * m[11] - m[5] * m[3] * m[10]
                - m[9] * m[2] * m[7] + m[9] * m[3] * m[6];
        inv[7] = m[0] * m[6] * m[11] - m[0] * m[7] * m[10] - m[4] * m[2] * m[11] + m[4] * m[3] * m[10]
                + m[8] * m[2] * m[7] - m[8] * m[3] * m[6];
        inv[11] = -m[0] * m[5] * m[11] + m[0] * m[7] * m[9] + m[4] * m[1] * m[11] - m[4] * m[3] * m[9]
                - m[8] * m[1] * m[7] + m[8] * m[3] * m[5];
        inv[15] = m[0] * m[5] * m[10] - m[0] * m[6] * m[9] - m[4] * m[1] * m[10] + m[4] * m[2] * m[9]
                + m[8] * m[1] * m[6] - m[8] * m[2] * m[5];
        float det = m[0] * inv[0] + m[1] * inv[4] + m[2] * inv[8] + m[3] * inv[12];
        // A singular matrix is returned unchanged here, whereas libGDX's inv throws a
        // RuntimeException for a non-invertible matrix.
        if (det == 0f) {
            return this;
        }
        for (int i = 0; i < 16; i++) {
            m[i] = inv[i] / det;
        }
        return this;
    }

    /** getTranslation(Vector3). */
    public Pointer getTranslation(Pointer out) {
        return out.set(d[M03], d[M13], d[M23]);
    }

    /** a = a * b, both column-major. */
    private static void multiply(float[] a, float[] b) {
        float[] r = new float[16];
        for (int col = 0; col < 4; col++) {
            for (int row = 0; row < 4; row++) {
                float sum = 0f;
                for (int k = 0; k < 4; k++) {
                    sum += a[k * 4 + row] * b[col * 4 + k];
                }
                r[col * 4 + row] = sum;
            }
        }
        System.arraycopy(r, 0, a, 0, 16);
    }

    /** Writes the rotation about the (normalised) axis into the upper 3x3 of an identity. */
    private static void rotation(float[] out, float axisX, float axisY, float axisZ, float degrees) {
        // A zero-length axis stays zero here, so the upper 3x3 becomes cos(angle) times the
        // identity, nearly all zeros at 90 degrees. libGDX's quaternion path gives no rotation at
        // all for a zero axis.
        float[] axis = normalized(axisX, axisY, axisZ);
        double rad = Math.toRadians(degrees);
        float c = (float) Math.cos(rad);
        float s = (float) Math.sin(rad);
        float t = 1f - c;
        float x = axis[0];
        float y = axis[1];
        float z = axis[2];
        java.util.Arrays.fill(out, 0f);
        out[M00] = c + x * x * t;
        out[M01] = x * y * t - z * s;
        out[M02] = x * z * t + y * s;
        out[M10] = y * x * t + z * s;
        out[M11] = c + y * y * t;
        out[M12] = y * z * t - x * s;
        out[M20] = z * x * t - y * s;
        out[M21] = z * y * t + x * s;
        out[M22] = c + z * z * t;
        out[M33] = 1f;
    }

    private static float[] normalized(float x, float y, float z) {
        float len = (float) Math.sqrt(x * x + y * y + z * z);
        if (len == 0f) {
            return new float[] {x, y, z};
        }
        return new float[] {x / len, y / len, z / len};
    }
}
