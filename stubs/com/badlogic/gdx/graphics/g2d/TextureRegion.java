// Stand-in for libGDX's TextureRegion (com.badlogic.gdx.graphics.g2d.TextureRegion): a rectangle of a
// texture in pixels and in texture coordinates. The code reads each field under two names
// (a/texture, b/u, c/v, d/u2, e/v2, f/regionWidth, g/regionHeight); this class keeps each pair equal.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Texture;

public class TextureRegion {
    public Texture a;
    public Texture texture;
    public float b;
    public float u;
    public float c;
    public float v;
    public float d;
    public float u2;
    public float e;
    public float v2;
    public int f;
    public int regionWidth;
    public int g;
    public int regionHeight;

    /** The whole texture. */
    public TextureRegion(Texture texture) {
        setTexture(texture);
        setRegion(0, 0, texture.data.getWidth(), texture.data.getHeight());
    }

    /** A rectangle of the texture in pixels, y counted from the top of the image. */
    public TextureRegion(Texture texture, int x, int y, int width, int height) {
        setTexture(texture);
        setRegion(x, y, width, height);
    }

    private void setTexture(Texture texture) {
        this.a = texture;
        this.texture = texture;
    }

    public void setRegion(int x, int y, int width, int height) {
        float invTexWidth = 1.0f / a.data.getWidth();
        float invTexHeight = 1.0f / a.data.getHeight();
        setRegion(x * invTexWidth, y * invTexHeight, (x + width) * invTexWidth, (y + height) * invTexHeight);
        setSize(Math.abs(width), Math.abs(height));
    }

    private void setRegion(float u, float v, float u2, float v2) {
        int texWidth = a.data.getWidth();
        int texHeight = a.data.getHeight();
        int width = Math.round(Math.abs(u2 - u) * texWidth);
        int height = Math.round(Math.abs(v2 - v) * texHeight);
        // A 1x1 region samples the middle of its texel, so stretched draws do not bleed.
        if (width == 1 && height == 1) {
            float adjustX = 0.25f / texWidth;
            u += adjustX;
            u2 -= adjustX;
            float adjustY = 0.25f / texHeight;
            v += adjustY;
            v2 -= adjustY;
        }
        setCoords(u, v, u2, v2);
        setSize(width, height);
    }

    private void setCoords(float u, float v, float u2, float v2) {
        this.b = this.u = u;
        this.c = this.v = v;
        this.d = this.u2 = u2;
        this.e = this.v2 = v2;
    }

    private void setSize(int width, int height) {
        this.f = this.regionWidth = width;
        this.g = this.regionHeight = height;
    }

    public Texture getTexture() {
        return a;
    }

    public int getRegionX() {
        return Math.round(b * a.data.getWidth());
    }

    public int getRegionY() {
        return Math.round(c * a.data.getHeight());
    }

    public int getRegionWidth() {
        return f;
    }

    public int getRegionHeight() {
        return g;
    }

    /** getRegionX. */
    public int c() {
        return getRegionX();
    }

    /** getRegionY. */
    public int d() {
        return getRegionY();
    }

    /** getRegionWidth. */
    public int b() {
        return getRegionWidth();
    }

    /** flip(false, true): swaps v and v2, as a frame buffer's image is stored upside down. */
    public void a() {
        setCoords(b, e, d, c);
    }
}
