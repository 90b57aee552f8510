// Stand-in for libGDX's Texture (com.badlogic.gdx.graphics.Texture, with its TextureData): it
// reports the real width and height of the image, read from the PNG header of the asset it is
// built from, and sends its GL calls to android.opengl.GLES20. The pixels are not uploaded.
package com.badlogic.gdx.graphics;

import android.opengl.GLES20;

import backend.AssetFile;

import java.io.IOException;
import java.io.InputStream;

public class Texture {
    /**
     * The texture data (width and height). The code reads it under four names; all four hold the
     * same object and are never reassigned.
     */
    public final FileData data;
    public final FileData image;
    public final FileData texture;
    public final FileData l;
    public final int glHandle;
    /** TextureFilter values as the code passes them: Nearest = 1 ... MipMapLinearLinear = 7. */
    private int minFilter = 1;
    private int magFilter = 1;

    /** Texture(FileHandle) for an internal file, as new Texture("ShaderTexture.png"). */
    public Texture(String internalPath) {
        this(AssetFile.internal(internalPath));
    }

    public Texture(AssetFile file) {
        this(FileData.read(file));
    }

    /** A texture of the given size whose storage the caller allocates (a frame buffer's attachment). */
    public Texture(int width, int height) {
        this(new FileData(width, height));
    }

    private Texture(FileData data) {
        this.data = data;
        this.image = data;
        this.texture = data;
        this.l = data;
        int[] handles = new int[1];
        GLES20.glGenTextures(1, handles, 0);
        this.glHandle = handles[0];
        bind();
        setFilter(1, 1);
    }

    public void bind() {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, glHandle);
    }

    /** setFilter(TextureFilter min, TextureFilter mag) with the enums as ints 1..7. */
    public void setFilter(int min, int mag) {
        this.minFilter = min;
        this.magFilter = mag;
        bind();
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, glFilter(min));
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, glFilter(mag));
    }

    /** The same call as setFilter; the arguments are TextureFilter values. */
    public void setWrap(int min, int mag) {
        // libGDX's setWrap sets GL_TEXTURE_WRAP_S and GL_TEXTURE_WRAP_T from TextureWrap values,
        // whereas this stub sets the min and mag filters instead.
        setFilter(min, mag);
    }

    /** The same call as setFilter. */
    public void configure(int min, int mag) {
        setFilter(min, mag);
    }

    /** The same call as setFilter. */
    public void y(int min, int mag) {
        setFilter(min, mag);
    }

    public void dispose() {
        // libGDX deletes the handle only while it is non-zero and then zeroes it, so a second
        // dispose does nothing there, whereas this stub deletes the same handle again on every
        // call.
        GLES20.glDeleteTextures(1, new int[] {glHandle}, 0);
    }

    static int glFilter(int filter) {
        switch (filter) {
            case 1:
                return GLES20.GL_NEAREST;
            case 2:
                return GLES20.GL_LINEAR;
            case 4:
                return GLES20.GL_NEAREST_MIPMAP_NEAREST;
            case 5:
                return GLES20.GL_LINEAR_MIPMAP_NEAREST;
            case 6:
                return GLES20.GL_NEAREST_MIPMAP_LINEAR;
            case 3:
            case 7:
                return GLES20.GL_LINEAR_MIPMAP_LINEAR;
            default:
                throw new IllegalArgumentException("Unknown texture filter: " + filter);
        }
    }

    /** TextureData: the size of the image. */
    public static final class FileData {
        private final int width;
        private final int height;

        private FileData(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /** Reads the width and height from the IHDR chunk at the start of a PNG file. */
        static FileData read(AssetFile file) {
            byte[] header = new byte[24];
            try (InputStream in = file.read()) {
                int n = 0;
                while (n < header.length) {
                    int count = in.read(header, n, header.length - n);
                    if (count < 0) {
                        break;
                    }
                    n += count;
                }
            } catch (IOException e) {
                throw new RuntimeException("Couldn't load file: " + file.path(), e);
            }
            // Only a PNG header gives a real size in this stub. A file shorter than 24 bytes
            // leaves the unread bytes at zero. Other formats that libGDX decodes, such as JPEG or
            // BMP, give whatever bytes stand at those offsets.
            return new FileData(readInt(header, 16), readInt(header, 20));
        }

        private static int readInt(byte[] bytes, int offset) {
            return (bytes[offset] & 0xff) << 24 | (bytes[offset + 1] & 0xff) << 16
                    | (bytes[offset + 2] & 0xff) << 8 | bytes[offset + 3] & 0xff;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        /** The same as getHeight. */
        public int d() {
            return height;
        }
    }
}
