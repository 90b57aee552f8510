// Stand-in for libGDX's Gdx2DPixmap (com.badlogic.gdx.graphics.g2d.Gdx2DPixmap): the size, format
// and pixel memory of an image, kept in Java here (no native gdx2d).
package com.badlogic.gdx.graphics.g2d;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Gdx2DPixmap {
    /** Gdx2DPixmap formats. */
    public static final int GDX2D_FORMAT_ALPHA = 1;
    public static final int GDX2D_FORMAT_LUMINANCE_ALPHA = 2;
    public static final int GDX2D_FORMAT_RGB888 = 3;
    public static final int GDX2D_FORMAT_RGBA8888 = 4;
    public static final int GDX2D_FORMAT_RGB565 = 5;
    public static final int GDX2D_FORMAT_RGBA4444 = 6;

    public final int width;
    public final int height;
    public final int format;
    public final ByteBuffer pixels;

    public Gdx2DPixmap(int width, int height, int format) {
        this.width = width;
        this.height = height;
        this.format = format;
        this.pixels = ByteBuffer.allocateDirect(width * height * bytesPerPixel(format)).order(ByteOrder.nativeOrder());
    }

    /** toGlFormat: the GL pixel format of a Gdx2DPixmap format. */
    public static int A(int format) {
        switch (format) {
            case GDX2D_FORMAT_ALPHA:
                return 6406; // GL_ALPHA
            case GDX2D_FORMAT_LUMINANCE_ALPHA:
                return 6410; // GL_LUMINANCE_ALPHA
            case GDX2D_FORMAT_RGB888:
            case GDX2D_FORMAT_RGB565:
                return 6407; // GL_RGB
            case GDX2D_FORMAT_RGBA8888:
            case GDX2D_FORMAT_RGBA4444:
                return 6408; // GL_RGBA
            default:
                // This stub throws a plain RuntimeException where libGDX throws its
                // GdxRuntimeException, so a catch of that libGDX type does not see it.
                throw new RuntimeException("unknown format: " + format);
        }
    }

    /** toGlType: the GL pixel type of a Gdx2DPixmap format. */
    public static int toGlType(int format) {
        switch (format) {
            case GDX2D_FORMAT_ALPHA:
            case GDX2D_FORMAT_LUMINANCE_ALPHA:
            case GDX2D_FORMAT_RGB888:
            case GDX2D_FORMAT_RGBA8888:
                return 5121; // GL_UNSIGNED_BYTE
            case GDX2D_FORMAT_RGB565:
                return 33635; // GL_UNSIGNED_SHORT_5_6_5
            case GDX2D_FORMAT_RGBA4444:
                return 32819; // GL_UNSIGNED_SHORT_4_4_4_4
            default:
                throw new RuntimeException("unknown format: " + format);
        }
    }

    private static int bytesPerPixel(int format) {
        switch (format) {
            case GDX2D_FORMAT_ALPHA:
                return 1;
            case GDX2D_FORMAT_LUMINANCE_ALPHA:
            case GDX2D_FORMAT_RGB565:
            case GDX2D_FORMAT_RGBA4444:
                return 2;
            case GDX2D_FORMAT_RGB888:
                return 3;
            case GDX2D_FORMAT_RGBA8888:
                return 4;
            default:
                throw new RuntimeException("unknown format: " + format);
        }
    }
}
