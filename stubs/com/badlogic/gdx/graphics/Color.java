// Stand-in for libGDX's com.badlogic.gdx.graphics.Color: an RGBA colour of floats in 0..1.
package com.badlogic.gdx.graphics;

public class Color {
    public static final Color WHITE = new Color(1.0f, 1.0f, 1.0f, 1.0f);
    public static final Color BLACK = new Color(0.0f, 0.0f, 0.0f, 1.0f);
    public static final Color MAGENTA = new Color(1.0f, 0.0f, 1.0f, 1.0f);

    public float r;
    public float g;
    public float b;
    public float a;

    public Color() {
    }

    public Color(float r, float g, float b, float a) {
        set(r, g, b, a);
    }

    /**
     * Channels are stored as given in this stub, whereas libGDX's Color.set clamps each one to
     * 0..1.
     */
    public Color set(float r, float g, float b, float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
        return this;
    }

    public Color set(Color color) {
        return set(color.r, color.g, color.b, color.a);
    }

    /**
     * Packs 0..255 channels as ABGR into a float, as vertex colours are sent. The lowest bit of
     * the alpha byte is cleared so the bits never form a NaN.
     */
    public static float toFloatBits(int r, int g, int b, int a) {
        int bits = a << 24 | b << 16 | g << 8 | r;
        return Float.intBitsToFloat(bits & 0xfeffffff);
    }

    public static float toFloatBits(float r, float g, float b, float a) {
        return toFloatBits((int) (255 * r), (int) (255 * g), (int) (255 * b), (int) (255 * a));
    }
}
